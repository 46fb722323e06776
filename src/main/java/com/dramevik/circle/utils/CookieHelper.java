/*
 * Writes cookies into the WebView CookieManager and persists them. syncAuthCookies stores the user
 * id and the auth value as two named cookies for the forum domain. syncCookie builds a
 * "name=value;domain=…;path=…" string, sets it, then syncs it (before Lollipop) or flushes it
 * (Lollipop and later). clearCookies removes every cookie.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {

    public static void syncAuthCookies(Context context, String uid, String auth) {
        syncCookie(context, ".forum-host.example", "ForHelp_ajaxuid", uid, ".forum-host.example", "/");
        syncCookie(context, ".forum-host.example", "AbcfN_authapp", auth, ".forum-host.example", "/");
    }

    public static void  syncCookie(Context context, final String url, final String cookieName, final String cookieValue, final String cookieDomain, final String cookiePath) {
        try {
            Logger2.error("cookieTag", "Nat: webView.syncCookie.url : " + url);
            // An empty name writes nothing; it is only logged.
            if (TextUtils.isEmpty(cookieName)) {
                Logger2.error("cookieTag", "cookieName is null ");
            } else {
                String value = TextUtils.isEmpty(cookieValue) ? "" : cookieValue;
                String domain = TextUtils.isEmpty(cookieDomain) ? "" : cookieDomain;
                String path = TextUtils.isEmpty(cookiePath) ? "/" : cookiePath;
                // Creating the sync manager is needed before CookieSyncManager.getInstance() in
                // the sync branch below.
                CookieSyncManager.createInstance(context);

                // noinspection deprecation
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                // cookieName is used inside the format string, so a % in the name is read as a
                // specifier and can throw; the catch below absorbs that.
                final String cookieStr = String.format(cookieName + "=%s", value)
                        + String.format(";domain=%s", domain)
                        + String.format(";path=%s", path);

                cookieManager.setCookie(url, cookieStr);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }

                // Read back only to confirm a cookie exists for the URL; its value is not logged.
                String newCookie = cookieManager.getCookie(url);
                if (newCookie != null) {
                    // the cookie holds the login token, so only its presence is logged
                    Logger2.error("cookieTag", "Nat: webView.syncCookie.newCookie set");

                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers cannot tell whether the cookie was
            // written.
            Logger2.error("cookieTag", "Nat: webView.syncCookie failed : " + e.toString());
        }
    }

    public static void clearCookies(Context context){
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // No sync or flush follows here.
        cookieManager.removeAllCookie();
    }
}
