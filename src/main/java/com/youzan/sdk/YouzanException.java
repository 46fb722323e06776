package com.youzan.sdk;

/**
 * An error of an SDK request, with the code and message that the caller receives as an ApiError.
 * Errors without a code of their own get 100, the code of an unknown error.
 */
public class YouzanException extends Exception {

    private final int code;
    private final String msg;

    public YouzanException(String msg) {
        this(100, msg);
    }

    public YouzanException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
