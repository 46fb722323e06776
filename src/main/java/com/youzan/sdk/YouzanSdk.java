/*
 * Holds process-wide SDK state and the user session flow. init stores an AppInfo and a Context
 * once, and only in the app's main process; the getters and the user agent suffix read that
 * AppInfo, so they need a successful init first. loadUserInfo posts a UserInfo's fields to the
 * shop endpoint with a UserInfoCallback. injectUserInfo pushes a UserInfo into a page and records
 * it in the UserSession holder, and clear wipes cookies, web storage and that stored user.
 */
package com.youzan.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.youzan.sdk.util.CookieHelper;
import com.youzan.sdk.http.HttpClient;
import com.youzan.sdk.http.AppInfo;
import com.youzan.sdk.http.SimpleCallback;
import com.youzan.sdk.login.SessionCookieQuery;
import com.youzan.sdk.login.UserInfoCallback;
import com.youzan.sdk.login.UserSession;

import java.util.List;

/**
 * SDK接口类
 *
 */
public final class YouzanSdk {

    /**
     * Null until init succeeds; getAppId, getAppSecret, getUserAgentSuffix and getUserAgent
     * dereference it directly.
     */
    private static AppInfo appInfo;

    private static Context appContext;

    /**
     * 初始化 SDK
     * 只在主进程中生效，且只初始化一次
     *
     * @param context ApplicationContext
     * @param appId   商家APPID
     */
    public static void init(Context context, String appId) {
        try {
            boolean initialized;
            if (context != null) {

                // The current process name is found by matching this pid among the running app
                // processes; it stays null if no entry matches.
                final int myPid = android.os.Process.myPid();
                String processName = null;

                if (context != null) {
                    final ActivityManager activityManager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {

                        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                        if (processInfos != null) {
                            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                                if (info.pid == myPid) {
                                    processName = info.processName;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Main process check: the default process is named after the package, so a
                // secondary process such as com.app:remote fails and init leaves the state
                // untouched.
                initialized = processName != null && processName.equals(context.getPackageName());
            } else {
                initialized = false;
            }

            // Both fields must still be null, so only the first successful call stores anything;
            // later calls, even with another appId, are ignored.
            if (initialized && YouzanSdk.appInfo == null && YouzanSdk.appContext == null) {
                YouzanSdk.appInfo = new AppInfo(context, appId);
                YouzanSdk.appContext = context;
            }
        } catch (Throwable e) {
            // Any Throwable is caught and printed, so a failed init leaves the fields as they were
            // instead of propagating.
            e.printStackTrace();
        }
    }

    public static String getAppId() {
        return appInfo.appId;
    }

    public static String getAppSecret() {
        return appInfo.appSecret;
    }

    static String getUserAgentSuffix() {
        return appInfo.kdtId;
    }

    public static String getUserAgent() {
        return appInfo.userAgent;
    }

    /**
     * 加载用户信息
     *
     */
    public static void loadUserInfo(final UserInfo userinfo) {
        loadUserInfo(userinfo, null);
    }

    /**
     * 加载用户信息
     *
     */
    public static void loadUserInfo(final UserInfo userinfo, SimpleCallback callback) {
        if (userinfo != null) {
            // Mutates the caller's object: customer_type is set to the user agent suffix before
            // the request, so the suffix also appears in later toJson output. A null userinfo
            // posts nothing and never calls the callback.
            userinfo.setCustomerType(getUserAgentSuffix());
            final Context context = appContext;
            if (userinfo != null) {
                // Every parameter comes from a getter, so unset fields are sent as empty strings
                // and gender as "0".
                final String requestUrl = "https://wap.shop.example/v2/buyer/union/index.json";
                SessionCookieQuery cookieQuery = new SessionCookieQuery();
                cookieQuery.setUrl(requestUrl)
                        .addParam("user_id", userinfo.getUserId())
                        .addParam("user_name", userinfo.getUserName())
                        .addParam("telephone", userinfo.getTelephone())
                        .addParam("avatar", userinfo.getAvatar())
                        .addParam("gender", userinfo.getGender())
                        .addParam("nick_name", userinfo.getNickName())
                        .addParam("customer_type", userinfo.getCustomerType())
                        .post(new UserInfoCallback(callback, context, userinfo));
            }
        }
    }

    /**
     * 注入用户信息到H5页面代码中，可通过反复调用注入用户信息
     *
     */
    public static void injectUserInfo(WebView webView, UserInfo userinfo) {
        if (webView != null && userinfo != null) {
            HttpClient.passUserInfoToJs(webView, userinfo);
            // Overwrites any earlier session user; getUserInfo returns this object until clear or
            // the next inject.
            UserSession.Holder.getInstance().userInfo = userinfo;
        }
    }

    /**
     * 是否开启开发者模式<br/>
     * 开发者模式会打开 {@link android.webkit.WebView} Debug调试
     */
    public static void setDebug(boolean enable) {
        Logger2.setEnabled(enable);

        // android 4.4以上版本的 WebView 可以打开调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // DEBUG模式下开启 WebView 调试
            WebView.setWebContentsDebuggingEnabled(enable);
        }
    }

    /**
     * 用此方法将清空 Cookie，以及 WebView 所有数据，并清除用户信息
     *
     * @param context 用于清除 Cookie
     */
    public static void clear(Context context) {
        CookieHelper.removeAllCookies(context);
        CookieHelper.clearWebStorage();
        UserSession.Holder.getInstance().userInfo = null;
    }


    public static UserInfo getUserInfo() {
        return UserSession.Holder.getInstance().userInfo;
    }
}
