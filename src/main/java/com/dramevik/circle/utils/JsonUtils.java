/*
 * Null-tolerant readers for org.json objects that return a default instead of throwing: "" for
 * strings, 0 for numbers and an empty JSONArray for arrays, whenever the object is null, the key
 * is absent or the read fails. The get* methods are aliases that delegate to the matching opt*
 * methods, and isStatusOne tests a reply's status field.
 */
package com.dramevik.circle.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Whether a reply is a JSON object whose "status" is "1", as a saved follow or cancel is
     * answered. "-1" (request failed), a blank body or any other status is not.
     */
    public static boolean isStatusOne(String body) {
        try {
            // optString gives "" for an absent key, so a reply without "status" counts as false; a
            // body that doesn't parse as a JSON object throws JSONException and is false too.
            return "1".equals(new JSONObject(body).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    public static String optString(JSONObject object, String key) {
        String value = "";
        // has is checked first so an absent key skips the throwing getter and keeps the default.
        if (object != null && object.has(key)) {
            try {
                value = object.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    public static long optLong(JSONObject object, String key) {
        long   value = 0;
        if (object != null && object.has(key)) {
            try {
                // Absent or unreadable values give 0, so a caller can't tell them from a stored 0.
                value = object.getLong(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static JSONArray optJSONArray(JSONObject object, String key) {
        JSONArray value = new JSONArray();
        if (object != null && object.has(key)) {
            try {
                value = object.getJSONArray(key);
                // An empty array found under the key is swapped for a fresh empty one; on every
                // path the result is non-null.
                if (value == null || value.length() <= 0) {
                    value = new JSONArray();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                value = new JSONArray();
            }
        }
        return value;
    }

    public static int optInt(JSONObject object, String key) {
        int   value = 0;
        if (object != null && object.has(key)) {
            try {
                value = object.getInt(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /** Same as optString: "" when the object is null, the key is absent or the value can't be read. */
    public static String getString(JSONObject object, String key) {
        return optString(object, key);
    }

    public static int getInt(JSONObject object, String key) {
        return optInt(object, key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return optJSONArray(object, key);
    }

    /**
     * Differs from getJSONArray only in the case of its name; both delegate to optJSONArray.
     */
    public static JSONArray getJsonArray(JSONObject object, String key) {
        return optJSONArray(object, key);
    }
}
