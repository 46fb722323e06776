package com.youzan.sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.youzan.sdk.Logger2;

/**
 * Tells whether the WebView cookie store of this process holds the shop's session cookie for a
 * host.
 */
public final class ProcessCookieChecker {

    private static final String SESSION_COOKIE = "KDTSESSIONID";

    private ProcessCookieChecker() {
    }

    /**
     * @param logFlag when true the cookies found for the host are logged
     */
    public static boolean check(Activity activity, String host, boolean logFlag) {
        if (activity == null || TextUtils.isEmpty(host)) {
            return false;
        }
        String cookies;
        try {
            cookies = CookieManager.getInstance().getCookie(host);
        } catch (Throwable e) {
            return false;
        }
        if (logFlag) {
            Logger2.log("cookies of " + host + ": " + cookies);
        }
        return cookies != null && cookies.contains(SESSION_COOKIE);
    }
}
