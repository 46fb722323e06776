/*
 * Logs a user into the shop web pages by exchanging user details for a session cookie and logs
 * them out again. syncUserCookie posts the fields of UserInfo through SessionCookieQuery, writes
 * the returned Set-Cookie value into the WebView CookieManager, and then records the user in
 * UserSession. logout clears cookies, web storage and the stored user.
 */
package com.youzan.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.UserInfo;
import com.youzan.sdk.constants.ApiMethodNames;
import com.youzan.sdk.http.ApiError;
import com.youzan.sdk.http.ResultCallback2;
import com.youzan.sdk.http.SimpleCallback;
import com.youzan.sdk.util.CookieHelper;

public final class CookieLogin {
    /**
     * logout, clear session cookie.
     */
    public static void logout(Context context) {
        // Cookies, web storage and the session user are all cleared, so no web page keeps the old
        // login.
        CookieHelper.removeAllCookies(context);
        CookieHelper.clearWebStorage();
        UserSession.Holder.getInstance().setUserInfo(null);
    }

    /**
     * A null userInfo returns without invoking the callback.
     */
    private static void requestUserCookie(final Context context, final UserInfo userInfo, final SimpleCallback callback) {
        if (null == userInfo) {
            return;
        }

        SessionCookieQuery query = new SessionCookieQuery();
        // The explicit URL skips the credential check, but the user fields are only sent when SDK
        // credentials are set, because only signing builds the POST body.
        query.setUrl(ApiMethodNames.KDTUNION_INDEX_URL)
                .addParam("user_id", userInfo.getUserId())
                .addParam("user_name", userInfo.getUserName())
                .addParam("telephone", userInfo.getTelephone())
                .addParam("avatar", userInfo.getAvatar())
                .addParam("gender", userInfo.getGender())
                .addParam("nick_name", userInfo.getNickName())
                .addParam("customer_type", userInfo.getCustomerType())
                .post(new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The response is the Set-Cookie header value chosen by
                        // SessionCookieQuery; the user is recorded only after a successful query.
                        syncCookieString(response);
                        UserSession.Holder.getInstance().setUserInfo(userInfo);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        Logger2.log(error.getMessage());
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    // CookieSyncManager.createInstance must run before getInstance, which
                    // otherwise throws.
                    private void syncCookieString(String cookieStr) {
                        if (!TextUtils.isEmpty(cookieStr)) {
                            try {
                                CookieSyncManager.createInstance(context);
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.setAcceptCookie(true);
                                // The cookie is set for the shop domain so pages loaded from it
                                // carry the session.
                                cookieManager.setCookie("https://shop.example", cookieStr);
                                CookieSyncManager.getInstance().sync();
                                Logger2.log("cookie sync info success");
                            } catch (Throwable t) {
                            }
                        } else {
                            // An empty cookie is only logged, and onSuccess is still called after
                            // this method returns.
                            Logger2.log("cookie stream is null");
                        }
                    }
                });
    }

    /**
     * Public entry point; a null userInfo returns without calling the callback.
     */
    public static void syncUserCookie(Context context, UserInfo userInfo, SimpleCallback callback) {

        if (null == userInfo) {
            return;
        }
        requestUserCookie(context, userInfo, callback);
    }
}
