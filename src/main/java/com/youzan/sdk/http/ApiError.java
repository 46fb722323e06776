/*
 * Error code and message passed to request callbacks. ApiRequest builds one from a fixed code in
 * the 100s for local failures, or from a YouzanException's code and message; the JSON constructor
 * reads the server's "code" and "msg" fields.
 */
package com.youzan.sdk.http;

import org.json.JSONObject;

public class ApiError {

    static int CODE_UNKNOWN = 100;

    static int CODE_NULL_RESPONSE = 101;

    private static int CODE_102 = 102;

    private static int CODE_103 = 103;

    static int CODE_EMPTY_API = 104;

    private static int CODE_105 = 105;

    static int CODE_MISSING_APP_CREDENTIALS = 106;

    private int code;

    private String message;

    /**
     * Solve JSONObject
     */
    ApiError(JSONObject object) {
        // A null object leaves code at 0 and message at null.
        if (object != null) {
            // optInt gives 0 and optString gives "" when the field is absent.
            this.code = object.optInt("code");
            this.message = object.optString("msg");
        }
    }

    /**
     * Set message only
     */
    ApiError(String message) {
        this.code = 0;
        this.message = message;
    }

    ApiError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
