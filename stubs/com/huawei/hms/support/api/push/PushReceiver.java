// Stand-in for the Huawei HMS push SDK (not served): the receiver the Huawei push service sends
// to. onReceive hands a token to onToken, a pass-through message to onPushMsg, a notification
// event to onEvent and the connection state to onPushState.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_EVENT = "event_type";
    public static final String EXTRA_PUSH_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra(EXTRA_TOKEN)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        }
        if (intent.hasExtra(EXTRA_MESSAGE)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), extras);
        }
        if (intent.hasExtra(EXTRA_EVENT)) {
            try {
                onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), extras);
            } catch (IllegalArgumentException | NullPointerException ignored) {
                // not an event this receiver knows
            }
        }
        if (intent.hasExtra(EXTRA_PUSH_STATE)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean connected) {
    }
}
