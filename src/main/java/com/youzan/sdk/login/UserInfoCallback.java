package com.youzan.sdk.login;

import android.content.Context;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.UserInfo;
import com.youzan.sdk.http.ApiError;
import com.youzan.sdk.http.ResultCallback2;
import com.youzan.sdk.http.SimpleCallback;
import com.youzan.sdk.util.CookieHelper;

/**
 * Receives the session cookie that SessionCookieQuery got for a user: installs it in the WebView
 * cookie store, stores the user in the session and then tells the caller.
 */
public final class UserInfoCallback implements ResultCallback2<Object> {

    private final SimpleCallback callback;
    private final Context context;
    private final UserInfo userInfo;

    public UserInfoCallback(SimpleCallback callback, Context context, UserInfo userInfo) {
        this.callback = callback;
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public void onSuccess(Object cookie) {
        CookieHelper.syncCookie(context, cookie == null ? null : cookie.toString());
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
}
