/*
 * Clears the UIKit cache, the chat context and the login sync status in that order, in one call.
 */
package com.dramevik.chat.login;

import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.dramevik.chat.ChatContext;

public class ChatCacheCleaner {

    public static void clearAll() {
        NimUIKit.clearCache();
        ChatContext.reset();
        LoginSyncDataStatusObserver.getInstance().reset();
    }
}
