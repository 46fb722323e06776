package com.dramevik.chat;

import android.content.Context;
import android.graphics.Color;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.dramevik.chat.main.activity.ConversationListActivity;
import com.dramevik.circle.R;

/**
 * The chat's shared state: the application context and the IM account that is logged in.
 */
public class ChatContext {

    private static Context context;

    private static String account;

    public static void setContext(Context context) {
        ChatContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Called after an IM login: the account that the chat screens now belong to.
     */
    public static void switchAccount(String account) {
        ChatContext.account = account;
    }

    /**
     * Called at logout: forgets the account.
     */
    public static void reset() {
        account = null;
    }

    /**
     * The notification settings used until the user changes them: ring and vibrate as ChatConfig
     * holds them, a green light, and a tap opens the conversation list.
     */
    public static StatusBarNotificationConfig createDefaultConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = ConversationListActivity.class;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        config.ring = com.dramevik.chat.config.preference.ChatConfig.isSoundEnabled();
        config.vibrate = com.dramevik.chat.config.preference.ChatConfig.isVibrateEnabled();
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        return config;
    }
}
