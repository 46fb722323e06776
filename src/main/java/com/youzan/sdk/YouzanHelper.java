/*
 * Static entry points that forward to the util and http helpers: process cookie checking, pushing
 * a UserInfo into the page, WebView setup, and clearing cookies and web storage.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.youzan.sdk.util.CookieHelper;
import com.youzan.sdk.util.ProcessCookieChecker;
import com.youzan.sdk.util.WebViewSettings;
import com.youzan.sdk.http.HttpClient;

public final class YouzanHelper {


    public static boolean checkProcessCookie(Activity activity, String host, boolean logFlag) {
        return ProcessCookieChecker.check(activity, host, logFlag);
    }

    /**
     * 发送用户信息到 Js 中
     */
    public static void passUserInfoToJs(WebView webView, UserInfo userInfo) {
        HttpClient.passUserInfoToJs(webView, userInfo);
    }

    /**
     * 初始化 WebView 参数
     */
    public static void sharePage(WebView webView) {
        // Applies WebViewSettings.initSettings only; the share trigger itself is in
        // JsCaller.sharePage and YouzanJsBridge.sharePage.
        WebViewSettings.initSettings(webView);
    }


    /**
     * 清空 WebView 的 Cookie
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        CookieHelper.removeAllCookies(context);
    }


    /**
     * 清除 WebStorage 所有数据
     */
    public static void clearWebStorage() {

        CookieHelper.clearWebStorage();
    }

}
