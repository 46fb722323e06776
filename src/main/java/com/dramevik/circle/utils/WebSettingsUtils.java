/*
 * Applies one set of WebSettings to a web view and appends device and user fields to its user
 * agent, in three variants; it also asks the user about page geolocation requests. All three
 * configure methods enable JavaScript, zoom with hidden controls, wide viewport, geolocation and
 * no caching. Each then appends HOSTAPP, NETWORK, IMEI, PLATFORM, USERID, DID, DEVICE, SYSTEM and
 * APPTYPE fields, with USERID 0 when the uid is blank. configureBridgeWebView can run again on the
 * same view: when the fields are already present it cuts the agent at USERID and rebuilds only the
 * tail.
 */
package com.dramevik.circle.utils;

import com.dramevik.chat.core.util.InstallUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class WebSettingsUtils {

    /**
     * Same settings as configureWebView; only the user agent step differs, because it checks for
     * fields left by an earlier call.
     */
    public static void configureBridgeWebView(Context context, BridgeWebView webView) {
        WebSettings setting = webView.getSettings();

        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);// 显示放大缩小 controler
        setting.setJavaScriptEnabled(true);//必须

        setting.setUseWideViewPort(true);// 可任意比例缩放
        setting.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口

        // LOAD_NO_CACHE fetches every resource from the network and never uses the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDatabaseEnabled(true);//开启 database 存储
        // getDir creates the app-private directory if needed; the geolocation permission store
        // lives there.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationDatabasePath(dir);
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);//开启 DOM Storage
        // setDisplayZoomControls exists from API 11 and hides the on-screen zoom buttons while
        // pinch zoom stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setting.setDisplayZoomControls(false);
        }
        // The mixed content setting exists from API 21; compatibility mode lets some plain-http
        // content load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //补充useragent
        String userAgent = setting.getUserAgentString();
        String netWork = String.valueOf(NetworkUtils.getNetworkType(context));
        String imei = NetworkUtils.getImei(context);
        // A blank uid writes USERID/0 in place of a real id.
        if (AppUtils.isBlank(UserUtil.getUid(context))) {
            // All four fields present means an earlier call already extended this agent.
            if (userAgent.contains("HOSTAPP/") && userAgent.contains("NETWORK/") && userAgent.contains("IMEI/") && userAgent.contains("USERID/")) {
                // lastIndexOf finds the latest USERID/ field. For "... HOSTAPP/x NETWORK/1 IMEI/y
                // PLATFORM/ANDROIDAPP USERID/5 DID/...", everything from USERID/ on is cut and the
                // trailing PLATFORM/ANDROIDAPP removed. PLATFORM/ANDROIDAPP, the new USERID and
                // the rest are then added back, keeping the earlier HOSTAPP, NETWORK and IMEI.
                int useridPosition = userAgent.lastIndexOf("USERID/");
                // A field at position 0 leaves the agent as it was.
                if (useridPosition > 0) {
                    // The regex removes PLATFORM/ANDROIDAPP and any spaces only at the very end,
                    // so that field is not written twice.
                    userAgent = userAgent.substring(0, useridPosition).replaceAll("PLATFORM/ANDROIDAPP\\s*$", "");
                    setting.setUserAgentString(userAgent.trim() + " PLATFORM/ANDROIDAPP USERID/" + "0" + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE");
                }
            } else {
                // First call on this view: every field is appended after the system agent.
                setting.setUserAgentString(userAgent.trim() + " HOSTAPP/" + InstallUtil.getCachedVersionName(context) + " NETWORK/" + netWork + " IMEI/" + imei + " PLATFORM/ANDROIDAPP USERID/" + "0" + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE");
            }

            // The final agent is logged at error level.
            Logger2.error("appTag", "setJsWebView  uid-0->" + setting.getUserAgentString());
        } else {
            if (userAgent.contains("HOSTAPP/") && userAgent.contains("NETWORK/") && userAgent.contains("IMEI/") && userAgent.contains("USERID/")) {
                int useridPosition = userAgent.lastIndexOf("USERID/");
                if (useridPosition > 0) {
                    userAgent = userAgent.substring(0, useridPosition).replaceAll("PLATFORM/ANDROIDAPP\\s*$", "");
                    // The same rebuild as the blank-uid branch, with the real uid.
                    setting.setUserAgentString(userAgent.trim() + " PLATFORM/ANDROIDAPP USERID/" + UserUtil.getUid(context) + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE");
                }
            } else {
                // First call for a logged-in user: the full set is appended with the real uid.
                setting.setUserAgentString(userAgent.trim() + " HOSTAPP/" + InstallUtil.getCachedVersionName(context) + " NETWORK/" + netWork + " IMEI/" + imei + " PLATFORM/ANDROIDAPP USERID/" + UserUtil.getUid(context) + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE");
            }

            Logger2.error("appTag", "setJsWebView  uid-->" + setting.getUserAgentString());
        }
    }

    /**
     * Unlike configureBridgeWebView, it does not look for fields already in the agent; each call
     * appends the full set to whatever agent the view holds.
     */
    public static void configureWebView(Context context, WebView webView) {
        WebSettings setting = webView.getSettings();

        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);// 显示放大缩小 controler
        setting.setJavaScriptEnabled(true);//必须

        setting.setUseWideViewPort(true);// 可任意比例缩放
        setting.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口

        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDatabaseEnabled(true);//开启 database 存储
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationDatabasePath(dir);
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);//开启 DOM Storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setting.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //补充useragent
        String userAgent = setting.getUserAgentString();
        String netWork = String.valueOf(NetworkUtils.getNetworkType(context));
        String imei = NetworkUtils.getImei(context);
        // A blank uid writes USERID/0.
        if (AppUtils.isBlank(UserUtil.getUid(context))) {

            userAgent = userAgent.trim() + " HOSTAPP/" + InstallUtil.getCachedVersionName(context) + " NETWORK/" + netWork + " IMEI/" + imei + " PLATFORM/ANDROIDAPP USERID/" + "0" + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE";
            setting.setUserAgentString(userAgent);


            Logger2.error("appTag", " web   ua  0:   " + userAgent);
        } else {
            userAgent = userAgent.trim() + " HOSTAPP/" + InstallUtil.getCachedVersionName(context) + " NETWORK/" + netWork + " IMEI/" + imei + " PLATFORM/ANDROIDAPP USERID/" + UserUtil.getUid(context) + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE";
            setting.setUserAgentString(userAgent);
            Logger2.error("appTag", " web   ua  :   " + userAgent);
        }
    }

    /**
     * Has the same user agent step as configureWebView. It leaves database and DOM storage at
     * their defaults, sets no geolocation database path, and uses a different mixed content mode.
     */
    public static void configureWebViewCompat(Context context, WebView webView) {
        WebSettings setting = webView.getSettings();

        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);// 显示放大缩小 controler
        setting.setJavaScriptEnabled(true);//必须


        setting.setUseWideViewPort(true);// 可任意比例缩放
        setting.setGeolocationEnabled(true);
        setting.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口

        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setting.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //补充useragent
        String userAgent = setting.getUserAgentString();
        String netWork = String.valueOf(NetworkUtils.getNetworkType(context));
        String imei = NetworkUtils.getImei(context);
        // A blank uid writes USERID/0, otherwise the real uid.
        if (AppUtils.isBlank(UserUtil.getUid(context))) {

            userAgent = userAgent.trim() + " HOSTAPP/" + InstallUtil.getCachedVersionName(context) + " NETWORK/" + netWork + " IMEI/" + imei + " PLATFORM/ANDROIDAPP USERID/" + "0" + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE";
            setting.setUserAgentString(userAgent);


            Logger2.error("appTag", " web   ua  0:   " + userAgent);
        } else {
            userAgent = userAgent.trim() + " HOSTAPP/" + InstallUtil.getCachedVersionName(context) + " NETWORK/" + netWork + " IMEI/" + imei + " PLATFORM/ANDROIDAPP USERID/" + UserUtil.getUid(context) + " DID/" + NetworkUtils.getDeviceId() + " DEVICE/" + Build.MODEL + " SYSTEM/" + Build.VERSION.RELEASE + " APPTYPE/CIRCLE";
            setting.setUserAgentString(userAgent);
            Logger2.error("appTag", " web   ua  :   " + userAgent);
        }
    }

    /**
     * Asks the user whether the page at origin may read the location; a cancelled dialog refuses.
     */
    public static void askLocationPermission(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // Each outcome calls callback.invoke once with retain set to false, so the answer is not
        // remembered and the page's next request asks again.
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Second argument true allows this origin for the current request only.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
