// Stand-in of the app's headline servers (api.*: articles, atlases, videos, audio): what editors
// publish comes from stubs/data (news_recommend and the lists of each channel); praises, shares,
// clicks, plays and comments that the app sends are counted in the Store and added to the counts
// of the data files.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONObject;

final class NewsApi {

    private NewsApi() {
    }

    static String handle(Req r) {
        String path = r.path.toLowerCase();
        String kind = path.contains("/videochannel/") ? "video" : path.contains("/imgchannel/") ? "image"
                : path.contains("/soundschannel/") ? "sound" : null;
        if (kind != null) {
            String id = r.any("Id", "id");
            if (path.endsWith("praise.aspx")) {
                return count(kind, "praise", id);
            }
            if (path.endsWith("share.aspx")) {
                return count(kind, "share", id);
            }
            if (path.endsWith("click.aspx")) {
                return count(kind, "view", id);
            }
            if (path.endsWith("soundsplay.aspx")) {
                return count(kind, "view", id);
            }
        }
        return null;
    }

    private static String count(String kind, String what, String id) {
        if (id.isEmpty() || find(kind, id) == null) {
            return Store.obj("status", "0", "msg", "not found").toJSONString();
        }
        Store.add("counts", "cid", Store.obj("kind", kind, "what", what, "id", id, "time", Store.now()));
        return Store.obj("status", "1", "msg", "ok").toJSONString();
    }

    /** The published item of the kind with that id (Id of the recommend rows), or null. */
    static JSONObject find(String kind, String id) {
        String type = "video".equals(kind) ? "7" : "image".equals(kind) ? "8" : "sound".equals(kind) ? "9" : "0";
        for (JSONObject row : Store.find("news_recommend", null)) {
            if (type.equals(row.getString("Type")) && (id.equals(row.getString("Id")) || id.equals(row.getString("AdId")))) {
                return row;
            }
        }
        return null;
    }

    private static int counted(final String kind, final String what, final String id) {
        return Store.count("counts", row -> kind.equals(row.getString("kind")) && what.equals(row.getString("what")) && id.equals(row.getString("id")));
    }

    private static String kindOf(JSONObject row) {
        String type = row.getString("Type");
        return "7".equals(type) ? "video" : "8".equals(type) ? "image" : "9".equals(type) ? "sound" : "article";
    }

    /** A copy of a published row with the counts of what the app sent added. */
    static JSONObject withCounts(JSONObject row) {
        JSONObject out = (JSONObject) row.clone();
        String kind = kindOf(row);
        final String id = row.getString("Id") != null ? row.getString("Id") : row.getString("AdId");
        if (id == null) {
            return out;
        }
        add(out, "PraiseCount", counted(kind, "praise", id));
        add(out, "ShareCount", counted(kind, "share", id));
        add(out, "ViewCount", counted(kind, "view", id));
        add(out, "PlayCount", counted(kind, "view", id));
        add(out, "CommentCount", Store.count("comments", c -> kind.equals(c.getString("kind")) && id.equals(c.getString("id"))));
        return out;
    }

    private static void add(JSONObject row, String key, int n) {
        if (row.containsKey(key)) {
            row.put(key, String.valueOf(Store.num(row, key) + n));
        }
    }
}
