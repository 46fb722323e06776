/*
 * One bridge handler: the name it is dispatched under and the callback that runs it.
 */
package com.youzan.sdk.jsbridge.core;

public interface BridgeMethod {
    String getHandlerName();

    void handle(BridgeHost bridgeHost, String json);
}
