// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): the kit's user settings,
// kept in the app's preferences (in memory when there is no context).
package com.netease.nim.uikit;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences {

    private static final String PREFS = "nim_uikit_user";
    private static final String KEY_EAR_PHONE_MODE = "ear_phone_mode";

    private static boolean earPhoneModeInMemory;

    public static boolean isEarPhoneModeEnable() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getBoolean(KEY_EAR_PHONE_MODE, false) : earPhoneModeInMemory;
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeInMemory = enable;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_EAR_PHONE_MODE, enable).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = NimUIKit.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
