/*
 * Static string get/put/remove helpers over two private SharedPreferences files. clearCache wipes
 * only the "EasyCache" file, so values put with putLongTermCache survive it. Writes use commit(),
 * which blocks until the write finishes and returns whether it succeeded. Reads return "" for a
 * missing key, which cannot be told apart from a stored empty string.
 */
package com.dramevik.circle.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Android SharedPreferences 缓存类
 *
 */
public class SharedPrefsCache {
    /**
     * Backing file for the ordinary cache; clearCache empties all of it.
     */
    private static final String cacheName = "EasyCache";

    /**
     * 清空缓存
     */
    public static void clearCache(Context context) {
        context.getSharedPreferences(cacheName, Activity.MODE_PRIVATE).edit()
                .clear().commit();
    }

    /**
     * 移除key对应的值
     */
    public static void removeCache(Context context, String key) {
        context.getSharedPreferences(cacheName, Activity.MODE_PRIVATE).edit()
                .remove(key).commit();
    }

    /**
     * put缓存
     */
    public static boolean putCache(Context context, String key, String value) {
        return context.getSharedPreferences(cacheName, Activity.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * 获取缓存值
     *
     * @return 如果不存在返回空字符串
     */
    public static String getCache(Context context, String key) {
        return context.getSharedPreferences(cacheName, Activity.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * Backing file for long-term values, removed only key by key.
     */
    private static final String LongCacheName = "saveLongTimeData";

    /**
     * put持久缓存
     */
    public static boolean putLongTermCache(Context context, String key, String value) {
        return context.getSharedPreferences(LongCacheName, Activity.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * 获取持久缓存值
     *
     * @return 如果不存在返回空字符串
     */
    public static String getLongTermCache(Context context, String key) {
        return context.getSharedPreferences(LongCacheName, Activity.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * 清除持久缓存
     */
    public static boolean removeLongTermCache(Context context, String key){
        return context.getSharedPreferences(LongCacheName, Activity.MODE_PRIVATE)
                .edit()
                .remove(key)
                .commit();
    }
}
