/*
 * Static WebView helpers. initSettings turns on JavaScript, storage and layout options,
 * removeJsInterfaces drops built-in bridge objects, appendUserAgent extends the UA, setDebugging
 * toggles remote debugging and hasRedirectUri checks a URL's query. Each WebView method returns
 * quietly when given null, and initSettings and appendUserAgent log that case.
 */
package com.youzan.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.sdk.Logger2;

/**
 * 初始话 WebView 设置工具类
 */
public final class WebViewSettings {

    private static final String REDIRECT_URI_PARAM = "redirect_uri";

    /**
     * 初始化 WebView 参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(final WebView webView) {
        if (webView != null) {
            try {
                final Context context = webView.getContext();
                final WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                // LOAD_NO_CACHE fetches every resource from the network and ignores the HTTP
                // cache.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setAppCacheEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setLoadsImagesAutomatically(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSavePassword(false);
                settings.setSaveFormData(false);

                // 支持HTML5 本地存储
                settings.setDomStorageEnabled(true);
                // 支持Datebases
                settings.setDatabaseEnabled(true);

                // 低版本SDK 需要设置数据库地址
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Before API 19 the database path is set explicitly so database storage works;
                    // it points at the app's own data directory.
                    settings.setDatabasePath("/data/data/" + context.getPackageName() + "/databases/");
                }
            } catch (Exception e) {
                // Any settings failure is logged and printed, leaving whatever settings were
                // applied before it in place.
                Logger2.warn("WARNING: Init WebView Failed");
                e.printStackTrace();
            }
        } else {
            Logger2.log("WebView Is Null On Init WebView Parameter");
        }
    }

    /**
     * 移除 JS 接口
     *
     * @param webView 待处理的 {@link WebView}
     */
    public static void removeJsInterfaces(final WebView webView) {
        // These three names are interfaces that some WebView versions add on their own; removing
        // them keeps page scripts from calling them.
        if (webView != null) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 设置是否可以被调试
     *
     * @param isEnable true = DEBUG，false = Online
     */
    public static void setDebugging(final boolean isEnable) {
        // android 4.4以上版本的 WebView 可以打开调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isEnable);
        }
    }

    /**
     * 追加 UA 信息
     *
     * @param webView    待处理的 WebView
     * @param customerId 追加到 UA 的标识
     * @param umengId    追加在标识之后的字符串，可为 null
     */
    public static void appendUserAgent(final WebView webView, final String customerId, final String umengId) {
        if (webView != null) {
            if (!TextUtils.isEmpty(customerId)) {
                // A null umengId becomes empty, so the UA then ends with the customerId and a
                // trailing space. For example, a UA of Mozilla/5.0 … with kdt123 and u9 gives
                // Mozilla/5.0 … kdt123 u9.
                final String track = (umengId == null) ? "" : umengId;
                final WebSettings settings = webView.getSettings();
                final String userAgent = settings.getUserAgentString() + " " + customerId + " " + track;
                settings.setUserAgentString(userAgent);
            } else {
                Logger2.warn("YouzanJsBridge Find User Agent Is Null, so You\'d Better Set By Yourself");
            }
        } else {
            Logger2.log("You Must Invoke inject() Before UA() With Using YouzanJsBridge Class");
        }
    }

    /**
     * 判断 URL 中是否有redirect_uri
     *
     * @param url 需要判断的地址
     * @return 是否有这个参数
     */
    public static boolean hasRedirectUri(String url) {
        try {
            // True only when redirect_uri is present with a non-empty value: ?redirect_uri=x gives
            // true and ?redirect_uri= gives false. A null or non-hierarchical URL makes Uri throw,
            // which is caught and returns false.
            return !TextUtils.isEmpty(Uri.parse(url).getQueryParameter(REDIRECT_URI_PARAM));
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
