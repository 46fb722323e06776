/*
 * Receives a request's outcome from ApiRequest: the parsed model on success, otherwise an
 * ApiError.
 */
package com.youzan.sdk.http;

/**
 * 请求接口时的总回调接口，请求成功或者失败时都会被回调。
 */
public interface ResultCallback2<MODEL> {

    void onSuccess(MODEL model);

    /**
     * @param error 请求失败后返回的错误信息
     */
    void onError(ApiError error);
}
