// Stand-in for the Umeng push SDK (served as com.umeng.umsdk:push:6.0.1, whose classes can't be
// loaded on a JVM: they lack stack map frames): the device's push client. The Umeng push server
// can't be reached here, so turning push on and adding or removing an alias report failure to
// their callbacks, on the main thread; the notification count setting is kept on the device.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_DISPLAY_NUMBER = "display_notification_number";
    private static final String NO_SERVER_CODE = "-1";
    private static final String NO_SERVER = "the Umeng push server can't be reached";

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Marks a screen's start for the push service's statistics, which go nowhere here. */
    public void onAppStart() {
    }

    public void enable(final IUmengCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(NO_SERVER_CODE, NO_SERVER);
            }
        });
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        reportAliasFailure(callback);
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        reportAliasFailure(callback);
    }

    public void setDisplayNotificationNumber(int number) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_DISPLAY_NUMBER, number).apply();
    }

    private void reportAliasFailure(final UTrack.ICallBack callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(false, NO_SERVER);
            }
        });
    }
}
