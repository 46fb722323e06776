/*
 * WebView whose three constructors each finish by running the same setup through WebViewSettings
 * on this view.
 */
package com.youzan.sdk.jsbridge.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.util.WebViewSettings;

public class BridgeWebView2 extends WebView {

    public BridgeWebView2(Context context) {
        super(context);
        initBridge();
    }

    public BridgeWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    public BridgeWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBridge();
    }

    /**
     * initSettings runs before removeJsInterfaces, and both run after the superclass constructor
     * has built the view.
     */
    private void initBridge() {
        WebViewSettings.initSettings(this);
        WebViewSettings.removeJsInterfaces(this);
    }
}
