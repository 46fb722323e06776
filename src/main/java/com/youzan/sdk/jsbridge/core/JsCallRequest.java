/*
 * Parses one JSON prompt message from the page into a method name and an optional string argument,
 * and keeps the raw text for toString, equals and hashCode.
 */
package com.youzan.sdk.jsbridge.core;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsCallRequest {
    public String method;
    public String arg;
    public boolean parsed = false;
    private String rawJson;

    public JsCallRequest(String rawJson) {
        parseJson(rawJson);
    }

    public final boolean isParsed() {
        return parsed;
    }

    private void markParsed(boolean flag) {
        this.parsed = flag;
    }

    public final String getArg() {
        return arg;
    }

    private void setArg(String param) {
        this.arg = param;
    }

    public final String getMethod() {
        return method;
    }

    private void setMethod(String method) {
        this.method = method;
    }

    /**
     * Example: {"method":"getUserInfo","types":["string"],"args":["{}"]} gives method getUserInfo
     * and arg "{}"; a missing types, args or method key throws, leaves parsed false and is only
     * printed.
     */
    private void parseJson(String json) {
        rawJson = json;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray requestTypeArray = obj.getJSONArray("types");
                JSONArray requestParamsArray = obj.getJSONArray("args");
                method = obj.getString("method");
                String type = requestTypeArray.length() > 0 ? requestTypeArray.getString(0) : null;
                // A first type other than "string", or an empty types array, leaves arg null while
                // the request still counts as parsed.
                if ("string".equalsIgnoreCase(type)) {
                    if (requestParamsArray.length() > 0) {
                        arg = requestParamsArray.optString(0);
                    }
                }
                markParsed(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final String toString() {
        return rawJson;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JsCallRequest that = (JsCallRequest) o;

        // Two requests are equal exactly when their raw JSON strings match, with two null strings
        // counting as a match.
        return !(rawJson != null ? !rawJson.equals(that.rawJson) : that.rawJson != null);

    }

    public final int hashCode() {
        return rawJson.hashCode();
    }
}
