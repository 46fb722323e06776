package com.dramevik.chat.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.NimUIKit;

/**
 * The IM account and token of the last login, kept in preferences so that the IM can log in again
 * by itself at the next start (see ChatInitHelper).
 */
public class AccountConfig {

    private static final String PREFS = "chat_account";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

    public static void saveAccountId(String account) {
        save(KEY_ACCOUNT, account);
    }

    public static String getAccountId() {
        return get(KEY_ACCOUNT);
    }

    public static void savePassword(String token) {
        save(KEY_TOKEN, token);
    }

    public static String getPassword() {
        return get(KEY_TOKEN);
    }

    private static void save(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static SharedPreferences prefs() {
        Context context = NimUIKit.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
