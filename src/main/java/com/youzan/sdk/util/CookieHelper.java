/*
 * Wraps the WebView cookie and storage singletons. It wipes all cookies across API levels, clears
 * WebStorage, writes a cookie string for the shop site and pulls the session cookie out of HTTP
 * response headers. The clearing and syncing calls swallow their exceptions, while
 * findSessionCookie reports failure with YouzanException.
 */
package com.youzan.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.YouzanException;

import java.util.List;
import java.util.Map;

/**
 * 内部工具类
 */
public final class CookieHelper {

    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    private static final String SITE_URL = "https://shop.example";
    private static final String SESSION_COOKIE_NAME = "KDTSESSIONID";

    /**
     * A static helper to erase all cookies.
     *
     * @param context the {@link Context} to use
     */
    @SuppressWarnings("deprecation")
    public static void removeAllCookies(final Context context) {
       try {
           // From API 22, the asynchronous removeAllCookies followed by flush persists the wipe.
           // Older releases need a CookieSyncManager, which is created from the context, so a null
           // context there removes nothing.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
               CookieManager.getInstance().removeAllCookies(null);
               CookieManager.getInstance().flush();
           } else if (context != null) {
               // The closing sync call forces the removals to be written rather than waiting for
               // the manager's periodic sync.
               final CookieSyncManager manager = CookieSyncManager.createInstance(context);
               manager.startSync();

               final CookieManager cookieManager = CookieManager.getInstance();
               cookieManager.removeAllCookie();
               cookieManager.removeSessionCookie();

               manager.stopSync();
               manager.sync();
           }

       }catch (Exception e){

       }
    }

    /**
     * 清理 {@link android.webkit.WebStorage}
     */
    public static void clearWebStorage() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
            // ignored
        }
    }

    public static void syncCookie(Context context, String cookieStr) {
        if(!TextUtils.isEmpty(cookieStr)) {
            try {
                // createInstance runs first because CookieSyncManager.getInstance throws if no
                // instance exists. The cookie is stored for the shop's base URL, and sync forces
                // it out. Any failure is silently dropped, and the success log runs only if none
                // occurred.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(SITE_URL, cookieStr);

                CookieSyncManager.getInstance().sync();
                Logger2.log("cookie sync info success");
            }catch (Throwable e){

            }
        }else{
            Logger2.log("cookie stream is null");
        }
    }

    /**
     * 内部方法，用于找 Response 中的 Session cookie
     *
     * @param headers Response Header
     * @return 能找到就返回，否则抛出 {@link YouzanException} 异常
     * @throws YouzanException 返回异常说明
     */
    public static String findSessionCookie(Map<String, List<String>> headers) throws YouzanException {
        if (headers == null) {
            throw new YouzanException("response header is null, I think it's impossible");
        }

        // The header name is compared ignoring case, so set-cookie also matches, and a null key,
        // as for a status line entry, simply doesn't match. The first value containing
        // KDTSESSIONID is returned whole with its attributes, so KDTSESSIONID=abc; Path=/ comes
        // back unchanged.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (SET_COOKIE_HEADER.equalsIgnoreCase(entry.getKey())) {

                List<String> cookies = entry.getValue();
                if (cookies != null) {
                    for (String item : cookies) {
                        if (item.contains(SESSION_COOKIE_NAME)) {
                            return item;
                        }
                    }
                }
            }
        }
        throw new YouzanException("response header haven't cookie");
    }
}
