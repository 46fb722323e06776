/*
 * WebViewClient that keeps a weak link to an activity, tracks page loading, and leaves each URL
 * navigation decision to YouzanHelper.checkProcessCookie.
 */
package com.youzan.sdk.jsbridge.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.YouzanHelper;

import java.lang.ref.WeakReference;

public class BridgeWebViewClient extends WebViewClient {

    private WeakReference<Activity> activityRef;
    /**
     * Set in onPageStarted and cleared in onPageFinished.
     */
    private boolean pageLoading;

    public BridgeWebViewClient() {
    }

    public BridgeWebViewClient(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoading = true;
    }

    public void setActivity(Activity activity) {
        // A weak reference lets the activity be collected while this client is still attached to a
        // WebView.
        this.activityRef = new WeakReference<Activity>(activity);
    }

    protected Activity getActivity() {
        // Null when no activity was set or when it has already been collected.
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageLoading || url.startsWith("about:")) {
            pageLoading = false;
        }
    }

    //SSL 证书错误时取消加载
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL itself, and the activity passed
        // along may be null.
        return YouzanHelper.checkProcessCookie(getActivity(), url, true);
    }
}
