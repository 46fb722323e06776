/*
 * Supplies bridge handlers with the Activity and WebView a call belongs to.
 */
package com.youzan.sdk.jsbridge.core;

import android.app.Activity;
import android.webkit.WebView;

public interface BridgeHost {
    Activity getActivity();

    WebView getWebView();
}
