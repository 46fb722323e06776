// Stand-in for the JsBridge library (com.github.lzyzsd, not served): receives an answer, from the
// page for a native call or from a native handler for a page's call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
