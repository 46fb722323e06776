// Stand-in for the JsBridge library (com.github.lzyzsd, not served): the WebViewClient of a
// BridgeWebView. When a page has loaded it gives the page the bridge script, so that the page's
// window.WebViewJavascriptBridge reaches the view's handlers.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.injectBridgeScript();
        }
    }

}
