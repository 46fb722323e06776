package com.dramevik.chat.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.dramevik.chat.ChatContext;
import com.dramevik.chat.config.preference.AccountConfig;
import com.dramevik.chat.config.preference.ChatConfig;
import com.dramevik.chat.session.extension.StickerAttachment;

/**
 * Sets up the NetEase IM. init(Context) starts the SDK once, from the application's onCreate: with
 * the account of the last login (so the SDK logs in again by itself) and the saved notification
 * settings. init() is called by the chat screens and after each login: it makes sure the SDK is
 * started and registers the app's own message types once.
 */
public class ChatInitHelper {

    private static boolean sdkStarted;

    private static boolean registered;

    public static synchronized void init(Context context) {
        if (sdkStarted) {
            return;
        }
        ChatContext.setContext(context);
        NimUIKit.init(context);
        NIMClient.init(context, loginInfo(), options());
        sdkStarted = true;
    }

    public static synchronized void init() {
        if (!sdkStarted) {
            Context context = ChatContext.getContext() != null ? ChatContext.getContext() : NimUIKit.getContext();
            if (context == null) {
                return;
            }
            init(context);
        }
        if (!registered) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new StickerAttachment.Parser());
            NIMClient.toggleNotification(ChatConfig.isNotificationEnabled());
            registered = true;
        }
    }

    private static LoginInfo loginInfo() {
        String account = AccountConfig.getAccountId();
        String token = AccountConfig.getPassword();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            ChatContext.switchAccount(account);
            return new LoginInfo(account, token);
        }
        return null;
    }

    private static SDKOptions options() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
        if (config == null) {
            config = ChatContext.createDefaultConfig();
            ChatConfig.saveStatusBarConfig(config);
        }
        options.statusBarNotificationConfig = config;
        return options;
    }
}
