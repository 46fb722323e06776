/*
 * Reads and writes the signed-in user's account, profile, push, chat, forum and media settings in
 * one SharedPreferences file, AppUtils.PREFS_NAME, opened private to the app. Every getter and
 * setter goes through prefs, which uses the application context when given null, so the
 * Context-less forms and callers passing null reach the same file. Strings go through getString
 * and putString, which use "" as the empty value; booleans default to false and ints to 0. Some
 * keys are built per account, user, circle or date from a fixed prefix or suffix.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevik.circle.SampleApplicationLike;

/**
 * The signed-in user's data and the user's settings, kept in the preferences file
 * AppUtils.PREFS_NAME. Getters return "" (or 0 / false) when nothing was saved. The forms without a
 * Context read through the application context.
 */
public class UserUtil {

    /**
     * These strings are the stored keys: changing one leaves data saved under the old key unread
     * by the getters, and two constants sharing a value would overwrite each other.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_AID = "aid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_CHAT_LOGIN_FLAG = "chat_login_flag";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_HEAD_PIC = "head_pic";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_USER_LEVEL = "user_level";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_IS_VERIFIED = "is_verified";
    private static final String KEY_VERIFY_ICON = "verify_icon";
    private static final String KEY_PROVINCE = "user_province";
    private static final String KEY_CITY = "user_city";
    private static final String KEY_REGION = "user_region";
    private static final String KEY_CAR_BRAND = "car_brand";
    private static final String KEY_SCORE = "score";
    private static final String KEY_IS_ADMIN = "is_admin";
    private static final String KEY_NAME = "buyer_name";
    private static final String KEY_PHONE = "buyer_phone";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_NOTIFY_ID = "notify_id";
    private static final String KEY_DRAFT_TITLE = "draft_title";
    private static final String KEY_DRAFT_CONTENT = "draft_content";
    private static final String KEY_OPEN_TIMES = "open_times";
    private static final String KEY_GUIDE_SHOWN = "circle_guide_shown";
    private static final String KEY_NEW_MESSAGE = "flag_new_message";
    private static final String KEY_IMAGE_AUTO_PLAY_CELLULAR = "image_auto_play_cellular";
    private static final String KEY_IMAGE_AUTO_PLAY_CLOSED = "image_auto_play_closed";
    private static final String KEY_MEDIA_AUTO_PLAY_CELLULAR = "media_auto_play_cellular";
    private static final String KEY_MEDIA_AUTO_PLAY_CLOSED = "media_auto_play_closed";

    /**
     * A null context means the application context; the file name and mode are the same either
     * way, so both reach one store.
     */
    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : SampleApplicationLike.applicationContext;
        return ctx.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A missing key reads as "", the same value putString stores for null, so callers can test
        // for emptiness without a null check.
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // commit() writes synchronously, so the value is on disk when the setter returns.
        prefs(context).edit().putString(key, value == null ? "" : value).commit();
    }

    private static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, so flags such as is_login start cleared on a fresh
        // install.
        return prefs(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    // ---- account ----

    public static String getUid(Context context) {
        return getString(context, KEY_UID);
    }

    public static String getUid() {
        return getUid(null);
    }

    public static void saveUid(Context context, String uid) {
        // A null uid is stored as "", and getUid then returns "".
        putString(context, KEY_UID, uid);
    }

    public static String getAuth(Context context) {
        return getString(context, KEY_AUTH);
    }

    public static String getAuth() {
        return getAuth(null);
    }

    public static void saveAuth(Context context, String auth) {
        putString(context, KEY_AUTH, auth);
    }

    /** The user's account id in the truck friends circle. */
    public static String getAid(Context context) {
        return getString(context, KEY_AID);
    }

    public static void saveAid(Context context, String aid) {
        putString(context, KEY_AID, aid);
    }

    /** A third-party sign-in's access token. */
    public static void saveAccessToken(Context context, String accessToken) {
        putString(context, KEY_ACCESS_TOKEN, accessToken);
    }

    public static boolean isLoggedIn(Context context) {
        return getBoolean(context, KEY_IS_LOGIN);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // Stored apart from uid and auth; setting it false leaves those values in place.
        putBoolean(context, KEY_IS_LOGIN, loggedIn);
    }

    public static void setChatLoginFlag(Context context, String flag) {
        putString(context, KEY_CHAT_LOGIN_FLAG, flag);
    }

    // ---- profile ----

    public static String getNickname(Context context) {
        return getString(context, KEY_NICKNAME);
    }

    public static void saveNickname(Context context, String nickname) {
        putString(context, KEY_NICKNAME, nickname);
    }

    public static String getAvatar(Context context) {
        return getString(context, KEY_HEAD_PIC);
    }

    public static void saveAvatar(Context context, String headPic) {
        putString(context, KEY_HEAD_PIC, headPic);
    }

    public static void saveAvatarUrl(Context context, String avatarUrl) {
        putString(context, KEY_AVATAR_URL, avatarUrl);
    }

    public static int getUserLevel(Context context) {
        // Stored with putInt rather than as a string; 0 when never saved.
        return prefs(context).getInt(KEY_USER_LEVEL, 0);
    }

    public static void saveUserLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_USER_LEVEL, level).commit();
    }

    public static void saveGender(Context context, String gender) {
        putString(context, KEY_GENDER, gender);
    }

    public static void saveRemark(Context context, String remark) {
        putString(context, KEY_REMARK, remark);
    }

    /** 1 when the user is verified, else 0. */
    public static int getVerifyStatus(Context context) {
        // Turns the stored boolean into a number: after saveIsVerified(true) this gives 1;
        // otherwise, or when never saved, 0.
        return getBoolean(context, KEY_IS_VERIFIED) ? 1 : 0;
    }

    public static void saveIsVerified(Context context, boolean verified) {
        putBoolean(context, KEY_IS_VERIFIED, verified);
    }

    public static String getVerifyIcon(Context context) {
        return getString(context, KEY_VERIFY_ICON);
    }

    public static void saveVerifyIcon(Context context, String iconUrl) {
        putString(context, KEY_VERIFY_ICON, iconUrl);
    }

    public static void saveProvince(Context context, String province) {
        putString(context, KEY_PROVINCE, province);
    }

    public static void saveCity(Context context, String city) {
        putString(context, KEY_CITY, city);
    }

    public static void saveRegion(Context context, String region) {
        putString(context, KEY_REGION, region);
    }

    public static void saveCarBrand(Context context, String carBrand) {
        putString(context, KEY_CAR_BRAND, carBrand);
    }

    public static void saveScore(Context context, int score) {
        prefs(context).edit().putInt(KEY_SCORE, score).commit();
    }

    public static boolean isAdmin(Context context) {
        return getBoolean(context, KEY_IS_ADMIN);
    }

    // ---- the low-price purchase form ----

    public static String getName(Context context) {
        return getString(context, KEY_NAME);
    }

    public static void saveName(Context context, String name) {
        putString(context, KEY_NAME, name);
    }

    public static String getPhone(Context context) {
        return getString(context, KEY_PHONE);
    }

    public static void savePhone(Context context, String phone) {
        putString(context, KEY_PHONE, phone);
    }

    // ---- push ----

    public static String getPushToken(Context context) {
        return getString(context, KEY_PUSH_TOKEN);
    }

    public static void savePushToken(Context context, String token) {
        putString(context, KEY_PUSH_TOKEN, token);
    }

    public static int getNotifyId(Context context) {
        return prefs(context).getInt(KEY_NOTIFY_ID, 0);
    }

    public static void saveNotifyId(Context context, int id) {
        prefs(context).edit().putInt(KEY_NOTIFY_ID, id).commit();
    }

    // ---- chat ----

    /** The server time of the last official message list seen by this account. */
    public static String getLastTime(Context context, String account) {
        // One key per account: account "42" reads "last_time_42", and a null account concatenates
        // to "last_time_null".
        return getString(context, "last_time_" + account);
    }

    public static void saveLastTime(Context context, String account, String time) {
        putString(context, "last_time_" + account, time);
    }

    // ---- forum ----

    public static String getDraftTitle(Context context) {
        return getString(context, KEY_DRAFT_TITLE);
    }

    public static void saveDraftTitle(Context context, String title) {
        // Title and content use separate keys, so each is saved on its own; saving null stores "".
        putString(context, KEY_DRAFT_TITLE, title);
    }

    public static String getDraftContent(Context context) {
        return getString(context, KEY_DRAFT_CONTENT);
    }

    public static void saveDraftContent(Context context, String content) {
        putString(context, KEY_DRAFT_CONTENT, content);
    }

    /** Whether the user's own interest circle has been approved. */
    public static boolean hasCircle(Context context, String uid) {
        // Keyed by user id, so each account on the device has its own flag: uid "42" reads
        // "circle_created_42".
        return getBoolean(context, "circle_created_" + uid);
    }

    public static void saveCircleCreated(Context context, String uid, boolean created) {
        putBoolean(context, "circle_created_" + uid, created);
    }

    /** The date the message mark of a circle was last shown. */
    public static String getCircleDate(Context context, String circleId) {
        // The circle id comes first in the key, e.g. "7forumCircleMsgDate" for circle "7"; the
        // suffix must match the one saveCircleMsgDate writes.
        return getString(context, circleId + "forumCircleMsgDate");
    }

    public static void saveCircleMsgDate(Context context, String circleId, String date) {
        putString(context, circleId + "forumCircleMsgDate", date);
    }

    public static boolean isCircleMsgClicked(Context context, String circleId, String date) {
        // The date is part of the key, so a new date gives a new, unset key that reads false until
        // setCircleMsgRead or markMsgClicked writes it.
        return getBoolean(context, circleId + "forumCircleMsgIsClick" + date);
    }

    public static void setCircleMsgRead(Context context, String circleId, String date, boolean read) {
        putBoolean(context, circleId + "forumCircleMsgIsClick" + date, read);
    }

    /** key is circleId + "forumCircleMsgIsClick" + date, as isCircleMsgClicked reads it. */
    public static void markMsgClicked(Context context, String key) {
        // Writes true under a key the caller builds; a key built any other way than in
        // isCircleMsgClicked is never read back.
        putBoolean(context, key, true);
    }

    public static boolean hasNewMessage(Context context) {
        // saveFlag(context, "flag_new_message", value) writes the flag read here.
        return getBoolean(context, KEY_NEW_MESSAGE);
    }

    public static void saveFlag(Context context, String key, boolean value) {
        // Writes any boolean under the key exactly as given, with no prefix, into the same file as
        // the named keys.
        putBoolean(context, key, value);
    }

    public static boolean isGuideShown() {
        // One flag for the whole install rather than per user.
        return getBoolean(null, KEY_GUIDE_SHOWN);
    }

    public static void markGuideShown() {
        putBoolean(null, KEY_GUIDE_SHOWN, true);
    }

    public static void setAdHidden(Context context, String aid, boolean hidden) {
        // Stored as "ad_hidden_" + aid, one flag per aid.
        putBoolean(context, "ad_hidden_" + aid, hidden);
    }

    public static int getOpenTimes(Context context) {
        // Only holds the number; callers count by reading it, adding, and writing it back with
        // setOpenTimes.
        return prefs(context).getInt(KEY_OPEN_TIMES, 0);
    }

    public static void setOpenTimes(Context context, int times) {
        prefs(context).edit().putInt(KEY_OPEN_TIMES, times).commit();
    }

    /**
     * Once-a-day marks: true when key was already recorded on date. A first call on a new date
     * records it and returns false.
     */
    public static boolean isRecorded(Context context, String key, String date) {
        // The last date recorded for key, or "" when none, kept under "record_" + key.
        String recorded = getString(context, "record_" + key);
        // Example: with "a" stored, a call with "b" finds no match, writes "b" and returns false,
        // and the next call with "b" returns true. A null date never matches and, through
        // putString, stores "".
        if (date != null && date.equals(recorded)) {
            return true;
        }
        // Recording inside the check is what makes only the first call for each date return false.
        putString(context, "record_" + key, date);
        return false;
    }

    /** The recharge notice is checked for a signed-in user only. */
    public static boolean needsRechargeCheck(Context context) {
        // True once the saved uid is not blank by AppUtils.isBlank.
        return !AppUtils.isBlank(getUid(context));
    }

    // ---- media settings: Wi-Fi only (both flags false), also on cellular, or closed ----

    public static boolean isImageAutoPlayOnCellular(Context context) {
        // Each of the image and media settings uses two separately stored flags; every setter
        // writes one flag and leaves the other as it was.
        return getBoolean(context, KEY_IMAGE_AUTO_PLAY_CELLULAR);
    }

    public static void setImageAutoPlayOnCellular(Context context, boolean value) {
        putBoolean(context, KEY_IMAGE_AUTO_PLAY_CELLULAR, value);
    }

    public static boolean isImageAutoPlayClosed(Context context) {
        return getBoolean(context, KEY_IMAGE_AUTO_PLAY_CLOSED);
    }

    public static void setImageAutoPlayClosed(Context context, boolean value) {
        putBoolean(context, KEY_IMAGE_AUTO_PLAY_CLOSED, value);
    }

    public static boolean isMediaAutoPlayOnCellular(Context context) {
        return getBoolean(context, KEY_MEDIA_AUTO_PLAY_CELLULAR);
    }

    public static void setMediaAutoPlayOnCellular(Context context, boolean value) {
        putBoolean(context, KEY_MEDIA_AUTO_PLAY_CELLULAR, value);
    }

    public static boolean isMediaAutoPlayClosed(Context context) {
        return getBoolean(context, KEY_MEDIA_AUTO_PLAY_CLOSED);
    }

    public static void setMediaAutoPlayClosed(Context context, boolean value) {
        putBoolean(context, KEY_MEDIA_AUTO_PLAY_CLOSED, value);
    }
}
