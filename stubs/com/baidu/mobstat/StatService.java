// Stand-in for Baidu Mobile Stats (served as com.baidu.mobstat:mtj-sdk:4.0.7.6, whose classes can't
// be loaded on a JVM: they lack stack map frames): screen visits and events. The stats server
// can't be reached here, so they are written to the log (tag StatService): each screen's time
// from onResume to onPause (with the channel, user id and user properties set), and each event
// with its label and count or duration.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    private static final Map<String, Long> resumedAt = new HashMap<>();
    private static String appChannel = "";
    private static String userId = "";
    private static Map<String, String> userProperty = new HashMap<>();
    private static boolean on;

    public static synchronized void onResume(Activity activity) {
        if (activity != null) {
            resumedAt.put(activity.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        String page = activity.getClass().getName();
        Long start = resumedAt.remove(page);
        if (start != null) {
            Log.d(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms, channel " + appChannel
                    + ", user " + userId + " " + userProperty);
        }
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.d(TAG, "event " + eventId + " label " + label + " x" + acc);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.d(TAG, "event " + eventId + " label " + label + " " + milliseconds + " ms");
    }

    /** Turns the collection of crash and other reports on (flags as the SDK defines them). */
    public static synchronized void setOn(Context context, int flags) {
        on = flags != 0;
    }

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannel) {
        appChannel = channel == null ? "" : channel;
    }

    public static synchronized void setUserId(Context context, String id) {
        userId = id == null ? "" : id;
    }

    public static synchronized void setUserProperty(Context context, Map<String, String> properties) {
        userProperty = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }
}
