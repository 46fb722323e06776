/*
 * Collects optional Chrome and WebView client listeners for a YouzanJsBridge that is created up
 * front; build then installs the clients and wires them to the bridge's dispatcher.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.jsbridge.web.BridgeChromeClient;
import com.youzan.sdk.jsbridge.web.BridgeWebViewClient;

public final class YouzanBridgeBuilder {

    private final YouzanJsBridge youzanJsBridge;

    YouzanBridgeBuilder(final Activity activity, final WebView webView) {

        youzanJsBridge = new YouzanJsBridge(activity, webView);
    }

    public final YouzanBridgeBuilder addWebChromeClientListener(final BridgeChromeClient chromeClient) {
        youzanJsBridge.setChromeClient(chromeClient);

        return this;
    }

    public final YouzanBridgeBuilder addWebViewClientListener(final BridgeWebViewClient webViewClient) {
        youzanJsBridge.setWebViewClient(webViewClient);

        return this;
    }

    /**
     * applyClients must run first, because it replaces unset clients with defaults and attach
     * calls methods on both clients.
     */
    public final YouzanJsBridge build() {
        youzanJsBridge.applyClients();
        youzanJsBridge.attach();
        return youzanJsBridge;
    }
}
