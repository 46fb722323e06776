/*
 * Contract for routing a named bridge call with its argument once a host is set.
 */
package com.youzan.sdk.jsbridge.core;

public interface JsDispatcher {
    JsDispatcher setHost(BridgeHost host);

    boolean dispatch(String method, String json);
}
