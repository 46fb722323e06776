/*
 * Static broadcast helpers. The first unregisters a receiver without failing when it is not
 * registered. The second sends a fixed refresh-start action. The third sends any action with
 * optional extras. The send methods return without broadcasting when the context is null.
 */
package com.dramevik.circle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * @类名 BroadcastHelper
 * @功能 该类用于简化大部分广播的操作
 */
public class BroadcastHelper {
    /**
     * 注销接收器
     * 主要是为了捕获IllegalArgumentException
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null receiver is skipped. Unregistering goes through the application context. The
        // IllegalArgumentException thrown for a receiver that is not registered there is
        // swallowed, so repeated calls do not crash.
        if (null != receiver) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * 该方法用于发送刷新开始广播
     */
    public static void sendRefreshStartBroadcast(Context context, boolean flag) {
        // Only a true flag sends anything, and the intent carries just the action with no extras.
        if (null != context && true == flag) {
            Intent intent = new Intent("truck_home_circle_msg_refresh_start");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 发送自定义action、bundle广播
     * @param context   context
     * @param action    action
     * @param bundle    bundle
     */
    public static void sendActionBroadcast(Context context, String action, Bundle bundle)
    {
        // An empty action would make an intent with no usable action, so the call returns before
        // building one.
        if ((null == context) || TextUtils.isEmpty(action))
        {
            return;
        }

        Intent intent = new Intent(action);
        // With a null bundle the broadcast goes out as a bare action; extras are copied only when
        // present.
        if (null != bundle)
        {
            intent.putExtras(bundle);
        }

        context.sendBroadcast(intent);
    }
}
