// Stand-in for the Meizu push SDK (not served): a status the push service reports (code and message).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {

    private final String code;
    private final String message;

    public SubTagsStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SubTagsStatus{code=" + code + ", message=" + message + "}";
    }
}
