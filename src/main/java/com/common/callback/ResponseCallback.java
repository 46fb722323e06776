package com.common.callback;

import org.json.JSONObject;

/**
 * Hooks of a get/post request made through SendUtil: onRequestStart, then onResponseData and
 * onResult (which leads to onSuccess or onError) or onNetworkError, and always onRequestEnd.
 */
public interface ResponseCallback {

    /** Params are key, value, key, value... */
    void get(int requestId, String url, String... params);

    void post(int requestId, String url, String... params);

    void onRequestStart(int requestId);

    void onResponseData(int requestId, JSONObject response);

    void onResult(int requestId, JSONObject result);

    void onSuccess(int requestId, JSONObject result);

    void onError(int requestId, String errMsg);

    void onNetworkError(int requestId);

    void onRequestEnd(int requestId);
}
