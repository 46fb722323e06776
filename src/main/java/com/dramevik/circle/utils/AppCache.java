package com.dramevik.circle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named texts kept between starts (the forum's club and section lists), in a preferences file of
 * their own.
 */
public class AppCache {

    private static final String CACHE_NAME = "AppCache";

    private static AppCache instance;

    private final SharedPreferences prefs;

    private AppCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppCache(context);
        }
        return instance;
    }

    /** The text kept under key, or null when there is none. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    /** Drops every text kept here. */
    public void clear() {
        prefs.edit().clear().commit();
    }
}
