/*
 * Reports success or an ApiError for operations that produce no value, such as cookie sync.
 */
package com.youzan.sdk.http;

public interface SimpleCallback {
    void onSuccess();

     void onError(ApiError error);
}
