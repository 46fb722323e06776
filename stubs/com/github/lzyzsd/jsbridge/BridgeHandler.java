// Stand-in for the JsBridge library (com.github.lzyzsd, not served): a native handler that a page
// calls by name; it answers through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
