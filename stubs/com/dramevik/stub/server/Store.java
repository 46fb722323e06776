// Stand-in of the app's servers: the in-memory store. Each table is a list of JSON rows; a table
// named like a file of stubs/data (what editors publish: news, atlases, videos, brands, regions,
// ...) starts with that file's rows, every other table starts empty and is filled by what the app
// sends (accounts, threads, replies, dynamics, likes, cars, resumes, orders). Nothing is written
// back to the files.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

    interface Filter {
        boolean keep(JSONObject row);
    }

    private static final Map<String, List<JSONObject>> TABLES = new HashMap<String, List<JSONObject>>();

    private Store() {
    }

    static File dataDir() {
        return new File(System.getProperty("stub.data", "stubs/data"));
    }

    /** The table's rows (live list; callers hold the Store lock while they change it). */
    static synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            File file = new File(dataDir(), name + ".json");
            if (file.isFile()) {
                try {
                    JSONArray array = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    for (int i = 0; i < array.size(); i++) {
                        rows.add(array.getJSONObject(i));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("can't read " + file, e);
                }
            }
            TABLES.put(name, rows);
        }
        return rows;
    }

    /** A copy of the rows that the filter keeps (all rows when it is null), in table order. */
    static synchronized List<JSONObject> find(String name, Filter filter) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(name)) {
            if (filter == null || filter.keep(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose key holds the value (compared as text), or null. */
    static synchronized JSONObject get(String name, String key, String value) {
        for (JSONObject row : table(name)) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row; when it has no value under idKey it gets the next number of the table. */
    static synchronized JSONObject add(String name, String idKey, JSONObject row) {
        if (idKey != null && (row.getString(idKey) == null || row.getString(idKey).isEmpty())) {
            row.put(idKey, String.valueOf(nextId(name, idKey)));
        }
        table(name).add(row);
        return row;
    }

    static synchronized boolean remove(String name, Filter filter) {
        boolean removed = false;
        List<JSONObject> rows = table(name);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (filter.keep(rows.get(i))) {
                rows.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    static synchronized int count(String name, Filter filter) {
        return find(name, filter).size();
    }

    /** One more than the greatest number under idKey (ids of data files and of added rows). */
    static synchronized long nextId(String name, String idKey) {
        long max = 0;
        for (JSONObject row : table(name)) {
            try {
                max = Math.max(max, Long.parseLong(row.getString(idKey)));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return max + 1;
    }

    /** Page (1-based) of the list, size rows a page; empty beyond the last page. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 10;
        }
        int from = (page - 1) * size;
        if (from >= rows.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The rows newest first by the number under idKey. */
    static List<JSONObject> newestFirst(List<JSONObject> rows, final String idKey) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.sort(out, (a, b) -> Long.compare(num(b, idKey), num(a, idKey)));
        return out;
    }

    static long num(JSONObject row, String key) {
        try {
            return Long.parseLong(String.valueOf(row.get(key)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String nowSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The rows as a JSON array of copies (a row given twice in one answer is written out twice). */
    static JSONArray array(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows) {
            a.add(row.clone());
        }
        return a;
    }

    /** A JSON object of key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }
}
