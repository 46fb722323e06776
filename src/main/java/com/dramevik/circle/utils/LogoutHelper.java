/*
 * Logs the current user out across push aliases, analytics, cookies, stored user data, chat caches
 * and login flags, then the store SDK and the chat session. It finishes the calling activity and
 * notifies listeners last.
 */
package com.dramevik.circle.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.core.EventDispatcher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dramevik.chat.login.ChatCacheCleaner;
import com.dramevik.chat.config.preference.AccountConfig;
import com.dramevik.circle.SampleApplicationLike;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.xiaomi.mipush.sdk.MiPushClient;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LogoutHelper {

    public static void logout(Activity activity) {

        // 清除桌面图标角标
        ShortcutBadger.removeCount(activity);
        PushAgent mPushAgent = PushAgent.getInstance(SampleApplicationLike.applicationContext);
        // Both alias removals read UserUtil.getUid(), and they run before any user data below
        // is cleared.
        mPushAgent.removeAlias(UserUtil.getUid(), "DrameVikChe", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean b, String s) {

            }
        });

        MiPushClient.unsetAlias(activity, UserUtil.getUid(), null);

        // Two analytics events record the logout before any user data is removed.
        StatisticsUtils.onEvent(activity, "登录流程", "退出登录");
        StatisticsUtils.onEvent(activity, "登录状态", "未登录", 1, "未登录");

        CookieHelper.syncAuthCookies(activity, "", "");
        AppUtils.clearUserData();
        AccountConfig.saveAccountId("");
        // 清除缓存
        ChatCacheCleaner.clearAll();
        // 保存登录状态
        UserUtil.setLoggedIn(activity, false);
        // 发广播
        Intent mIntent = new Intent("personal_login");
        Bundle mBundle = new Bundle();
        // 参数传递
        mBundle.putString("login_flag", "logout");
        mIntent.putExtras(mBundle);
        activity.sendBroadcast(mIntent);

        com.youzan.sdk.YouzanSdk.clear(activity);

        CollectionManager.syncInterestLabels(activity);
        // The activity is finished before the chat SDK logout and the final event; those steps
        // still run in this call while the screen closes.
        activity.finish();
        // 聊天SDK登出
        NIMClient.getService(AuthService.class).logout();
        // 清空聊天登录标记
        UserUtil.setChatLoginFlag(activity, "");
        // Listeners registered for event 4129 are notified last, after all the state above has
        // been cleared.
        EventDispatcher.notifyListeners(4129);

    }
}
