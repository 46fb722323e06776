/*
 * Sends one-way statistics hits as HTTP GET requests whose responses are ignored. Each method
 * builds a query string by plain concatenation onto one of five base addresses, logs the caller's
 * message and the full address, then hands the address to HttpHelper.getIgnoreResponse. Most
 * variants add source=and_app and the device id from NetworkUtils; the ten-argument sendEventStat
 * uses tag and plat=3 instead. Values are inserted without URL encoding, so callers must pass text
 * that is already safe in a query, and a null value appears as the text "null".
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.net.HttpHelper;

public class StatsTracker {
    /**
     * Each base ends with "?", so the builders append type= or tag= directly.
     */
    public static final String APP_STAT_URL = "https://stats.host.example/app_tj.htm?";
    public static final String APP_STAT_GIF_URL = "https://stats.host.example/app_tj.gif?";
    public static final String CLICK_STAT_URL = "https://stats.host.example/click_tj.htm?";
    public static final String ADVERT_CLICK_URL = "https://stats.host.example/advert_click.htm?";
    public static final String EVENTS_STAT_URL = "https://stats.host.example/events.gif?";


    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStat(Context context, String msg, String type, String p1) {
        // Example: type "5" and p1 "a" give APP_STAT_URL followed by
        // type=5&source=and_app&deviceid=<device id>&p1=a.
        String url = APP_STAT_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        // No result reaches the caller, and failures are not reported.
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStat(Context context, String msg, String type, String p1, String p2) {
        // Same as the one-value form, with &p2 appended after p1.
        String url = APP_STAT_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1 + "&p2=" + p2;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStat(Context context, String msg, String type, String p1, String p2, String p3) {
        // Query order follows argument order: type, source, deviceid, p1, p2, p3.
        String url = APP_STAT_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1 + "&p2=" + p2 + "&p3=" + p3;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStatGif(Context context, String msg, String type, String p1) {
        // Same query as the one-value sendAppStat, sent to the gif endpoint instead.
        String url = APP_STAT_GIF_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的，返回发送的地址
     */
    public static String buildAppStatGifUrl(String msg, String type, String p1, String p2, String p3) {
        // The millisecond timestamp makes each returned address differ even for identical values.
        // The hit is sent at once through the application context, so the returned address has
        // already been requested, and requesting it again sends a second hit.
        String url = APP_STAT_GIF_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1
                + "&p2=" + p2 + "&p3=" + p3 + "&ts=" + System.currentTimeMillis();
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(SampleApplicationLike.applicationContext, url);
        return url;
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStatGif(Context context, String msg, String type, String p1, String p2) {

        // Two-value gif form; unlike buildAppStatGifUrl it adds no timestamp.
        String url = APP_STAT_GIF_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1
                + "&p2=" + p2;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStatGif(Context context, String msg, String type, String p1, String p2, String p3) {

        // Three-value gif form: the buildAppStatGifUrl query without ts, and nothing is returned.
        String url = APP_STAT_GIF_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1 + "&p2=" + p2
                + "&p3=" + p3;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStat(Context context, String msg, String type, String p1, String p2, String p3, String p4) {

        // Four-value form on the htm endpoint.
        String url = APP_STAT_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1 + "&p2=" + p2 + "&p3=" + p3 + "&p4=" + p4;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 统计 app相关的
     */
    public static void sendAppStatGif(Context context, String msg, String type, String p1, String p2, String p3, String p4) {

        // Four-value form on the gif endpoint.
        String url = APP_STAT_GIF_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&p1=" + p1 + "&p2=" + p2 + "&p3=" + p3 + "&p4=" + p4;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    public static void sendReferStat(Context context, String msg, String type, String refer, String landpage) {

        // referer and landpage take the place of the numbered values; both go in raw, so an
        // address passed as refer must already be encoded or its own ? and & would split the
        // query.
        String url = APP_STAT_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&referer=" + refer + "&landpage=" + landpage;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 发送 点击统计
     */
    public static void sendClickStat(Context context, String msg, String type, String tid, String place) {

        // Click hits identify the item by tid and its position by place, on CLICK_STAT_URL.
        String url = CLICK_STAT_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "&tid=" + tid + "&place=" + place;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }


    /**
     * 发送 统计 广告的点击
     */
    public static void sendAdvertClickStat(Context context, String msg, String type, String tid, String place) {

        // Same query shape as sendClickStat, sent to ADVERT_CLICK_URL.
        String url = ADVERT_CLICK_URL + "type=" + type + "&source=and_app&deviceid=" + NetworkUtils.getDeviceId() + "" + "&tid=" + tid + "&place=" + place;
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /**
     * 统计 事件，mid、obj、ret 为空时不拼接
     */
    public static void sendEventStat(Context context, String msg, String tag, String type, String tid, String flag, String slot, String mid, String obj, String ret) {

        // Unlike the other builders this adds no source or deviceid; tag, type, tid, flag and slot
        // are always included even when empty, e.g. slot "" gives "&slot=".
        String url = EVENTS_STAT_URL + "tag=" + tag + "&plat=3&type=" + type + "&tid=" + tid + "&flag=" + flag + "&slot=" + slot
                + (TextUtils.isEmpty(mid) ? "" : ("&mid=" + mid))
                + (TextUtils.isEmpty(obj) ? "" : ("&obj=" + obj))
                + (TextUtils.isEmpty(ret) ? "" : ("&ret=" + ret));
        Logger2.error("appStat", " web analyze url : " + msg);
        Logger2.error("appStat", " web analyze url : " + url);
        Logger2.info("StatTag", msg + ":" + url);
        HttpHelper.getIgnoreResponse(context, url);
    }

    /** The same as sendAppStat with three values, from the application context. */
    public static void sendEventStat(String msg, String type, String p1, String p2, String p3) {
        sendAppStat(SampleApplicationLike.applicationContext, msg, type, p1, p2, p3);
    }
}
