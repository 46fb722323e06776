/*
 * Reads and writes one private SharedPreferences file reached through NimUIKit's context. When
 * that context is null, the boolean getters return their default, getStatusBarConfig returns null
 * and the setters do nothing. Each of the three switches is true until it is set. The status bar
 * config is stored as one JSON string: saveStatusBarConfig writes the fields, and
 * getStatusBarConfig starts from ChatContext's defaults and lays the saved fields over them.
 */
package com.dramevik.chat.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.dramevik.chat.ChatContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's chat notification settings (notify at all, sound, vibrate) and the IM's status bar
 * notification config, kept in preferences.
 */
public class ChatConfig {

    private static final String PREFS = "chat_config";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    public static boolean isNotificationEnabled() {
        return getBoolean(KEY_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        saveBoolean(KEY_NOTIFICATION, enabled);
    }

    public static boolean isSoundEnabled() {
        return getBoolean(KEY_SOUND, true);
    }

    public static void setSoundEnabled(boolean enabled) {
        saveBoolean(KEY_SOUND, enabled);
    }

    public static boolean isVibrateEnabled() {
        return getBoolean(KEY_VIBRATE, true);
    }

    public static void setVibrateEnabled(boolean enabled) {
        saveBoolean(KEY_VIBRATE, enabled);
    }

    /**
     * The saved config, or null when none has been saved yet.
     */
    public static StatusBarNotificationConfig getStatusBarConfig() {
        SharedPreferences prefs = prefs();
        // A missing context and a never-saved config both lead to null.
        String json = prefs == null ? null : prefs.getString(KEY_STATUS_BAR_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            // The entrance screen and icon are not saved: they come from the defaults.
            StatusBarNotificationConfig config = ChatContext.createDefaultConfig();
            // Missing keys keep the default's value; for example, a string without "ring" falls
            // back to the current sound switch, which createDefaultConfig reads from this class.
            config.ring = jo.optBoolean("ring", config.ring);
            config.vibrate = jo.optBoolean("vibrate", config.vibrate);
            // Sound and the downtime times become null when missing, not the default's value.
            config.notificationSound = jo.optString("notificationSound", null);
            config.ledARGB = jo.optInt("ledARGB", config.ledARGB);
            config.ledOnMs = jo.optInt("ledOnMs", config.ledOnMs);
            config.ledOffMs = jo.optInt("ledOffMs", config.ledOffMs);
            // optBoolean without a fallback gives false for a missing key, unlike ring and vibrate
            // above.
            config.hideContent = jo.optBoolean("hideContent");
            config.downTimeToggle = jo.optBoolean("downTimeToggle");
            config.downTimeBegin = jo.optString("downTimeBegin", null);
            config.downTimeEnd = jo.optString("downTimeEnd", null);
            config.titleOnlyShowAppName = jo.optBoolean("titleOnlyShowAppName");
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveStatusBarConfig(StatusBarNotificationConfig config) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("ring", config.ring);
            jo.put("vibrate", config.vibrate);
            jo.put("notificationSound", config.notificationSound);
            jo.put("ledARGB", config.ledARGB);
            jo.put("ledOnMs", config.ledOnMs);
            jo.put("ledOffMs", config.ledOffMs);
            jo.put("hideContent", config.hideContent);
            jo.put("downTimeToggle", config.downTimeToggle);
            jo.put("downTimeBegin", config.downTimeBegin);
            jo.put("downTimeEnd", config.downTimeEnd);
            jo.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but later reads in this process already see the
        // new string.
        prefs.edit().putString(KEY_STATUS_BAR_CONFIG, jo.toString()).apply();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        // The defaults also apply when no context is available yet.
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    private static void saveBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = NimUIKit.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
