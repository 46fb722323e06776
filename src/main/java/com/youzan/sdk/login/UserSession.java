/*
 * Holds the logged-in user for the whole process in a single instance. CookieLogin stores the user
 * after a successful cookie sync and clears it on logout. The public field can also be written
 * directly.
 */
package com.youzan.sdk.login;

import com.youzan.sdk.UserInfo;

/**
 * User Session hold User info
 */
public final class UserSession {

    public UserInfo userInfo;

    public static UserSession getInstance() {
        return Holder.getInstance();
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The instance is created when Holder is first loaded, that is, on the first getInstance call.
     */
    public static final class Holder {
        private static final UserSession instance = new UserSession();

        private Holder() {
        }

        public static UserSession getInstance() {
            return instance;
        }
    }
}
