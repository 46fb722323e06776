package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.util.Map;

/**
 * Event statistics, sent through Baidu's StatService. An event has a category (the event id), an
 * action and an optional label; they are sent as the event id and "action|label". The forms
 * without a Context use the application context.
 */
public class StatisticsUtils {

    private static final String TAG = "StatisticsUtils";

    private static Context appContext(Context context) {
        return context != null ? context : SampleApplicationLike.applicationContext;
    }

    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    private static void send(Context context, String category, String label, int value) {
        Context ctx = appContext(context);
        Logger2.info(TAG, category + " : " + label + " : " + value);
        if (ctx == null || TextUtils.isEmpty(category)) {
            return;
        }
        StatService.onEvent(ctx, category, label, value);
    }

    public static void onEvent(Context context, String category) {
        send(context, category, "", 1);
    }

    public static void onEvent(Context context, String category, String action) {
        send(context, category, join(action), 1);
    }

    public static void onEvent(Context context, String category, String action, String label) {
        send(context, category, join(action, label), 1);
    }

    public static void onEvent(Context context, String category, String action, String label, String extra) {
        send(context, category, join(action, label, extra), 1);
    }

    public static void onEvent(Context context, String category, String action, String label, String extra, String extra2) {
        send(context, category, join(action, label, extra, extra2), 1);
    }

    public static void onEvent(Context context, String category, String action, String label, int value) {
        send(context, category, join(action, label), value);
    }

    /** userId is the user the event concerns. */
    public static void onEvent(Context context, String category, String action, String label, int value, String userId) {
        send(context, category, join(action, label, userId), value);
    }

    public static void onEvent(Context context, String category, int value, String label) {
        send(context, category, join(label), value);
    }

    public static void onEvent(String category, String action) {
        onEvent((Context) null, category, action);
    }

    public static void onEvent(String category, String action, String label) {
        onEvent((Context) null, category, action, label);
    }

    public static void onEvent(Context context, String category, String action, int value, String label) {
        send(context, category, join(action, label), value);
    }

    public static void onEvent(String category, String action, int value, String label) {
        onEvent((Context) null, category, action, value, label);
    }

    public static void onEvent(String category, String action, String label, int value, String userId) {
        onEvent((Context) null, category, action, label, value, userId);
    }

    /** duration: how long the action took, as the caller measured it. */
    public static void onEventDuration(Context context, String category, long duration, String label) {
        Context ctx = appContext(context);
        Logger2.info(TAG, category + " : " + label + " : " + duration);
        if (ctx == null || TextUtils.isEmpty(category)) {
            return;
        }
        StatService.onEventDuration(ctx, category, label, duration);
    }

    public static void onPageView(Context context, String page) {
        send(context, "page_view", page, 1);
    }

    public static void onPageView(Context context, String page, String title, String url) {
        send(context, page, join(title, url), 1);
    }

    /**
     * A page view sent to the measurement protocol at ApiUrls.gaCollectUrl: v protocol version,
     * tid tracking id, cid client id, t hit type, dh host, dp path, dt title.
     */
    public static void onPageView(Context context, String v, String tid, String cid, String t, String dh, String dp, String dt) {
        String url = ApiUrls.gaCollectUrl + "v=" + encode(v) + "&tid=" + encode(tid) + "&cid=" + encode(cid)
                + "&t=" + encode(t) + "&dh=" + encode(dh) + "&dp=" + encode(dp) + "&dt=" + encode(dt);
        Logger2.info(TAG, url);
        HttpHelper.getIgnoreResponse(appContext(context), url);
    }

    /**
     * An event hit sent to the measurement protocol: v protocol version, tid tracking id, cid client
     * id, uid user id, an app name, av app version, t hit type, ec category, ea action, el label.
     */
    public static void onEvent(Context context, String v, String tid, String cid, String uid, String an, String av,
                               String t, String ec, String ea, String el) {
        String url = ApiUrls.gaCollectUrl + "v=" + encode(v) + "&tid=" + encode(tid) + "&cid=" + encode(cid)
                + "&uid=" + encode(uid) + "&an=" + encode(an) + "&av=" + encode(av) + "&t=" + encode(t)
                + "&ec=" + encode(ec) + "&ea=" + encode(ea) + "&el=" + encode(el);
        Logger2.info(TAG, url);
        HttpHelper.getIgnoreResponse(appContext(context), url);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static void setUser(Context context, String userId, Map<String, String> properties) {
        Context ctx = appContext(context);
        if (ctx == null) {
            return;
        }
        StatService.setUserId(ctx, userId);
        if (properties != null) {
            StatService.setUserProperty(ctx, properties);
        }
    }
}
