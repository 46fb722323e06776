// Stand-in for the JsBridge library (com.github.lzyzsd, not served): takes the page's messages
// that name no handler. It has no work for them and answers with an empty string.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
