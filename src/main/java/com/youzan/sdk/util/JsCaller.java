/*
 * Pushes SDK events into the page by loading javascript: URLs that call
 * window.YouzanJSBridge.trigger; each method logs instead of acting when its inputs are null.
 */
package com.youzan.sdk.util;

import android.webkit.WebView;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.UserInfo;

/**
 * 专门用于与 JS 交互的一些方法
 *
 */
public final class JsCaller {

    /**
     * 发送用户信息到 Js 中，调用此方法会在 Js 环境下触发 `window.YouzanJSBridge.trigger("userInfoReady", userInfo)` 事件
     *
     */
    public static void passUserInfoToJs(WebView webView, UserInfo mUserInfo) {
        if (webView != null && mUserInfo != null) {
            //将用户资料 存储到H5页面
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\"," + mUserInfo.toJson() + ")");
        } else {
            Logger2.log("WebView Is Null On passUserInfoToJs");
        }
    }

    /**
     * 在 Js 环境下触发分享事件
     *
     */
    public static void sharePage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        } else {
            Logger2.log("WebView Is Null On sharePage");
        }
    }
}
