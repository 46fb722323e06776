package com.dramevik.circle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.Glide;
import com.common.core.EventDispatcher;
import com.common.core.PhotoPaths;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.net.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: text checks, sizes, the signed-in state and the camera.
 */
public class AppUtils {

    /** The preferences file holding the login and the user's data. */
    public static final String PREFS_NAME = "Note.sample.roiding.com";

    /** The camera writes here; set by takePhoto, read back in onActivityResult (request 10002). */
    public static File photoFile;

    public static final int REQUEST_TAKE_PHOTO = 10002;

    /** Event sent when a sign-in has finished: params[0] is a Boolean, true on success. */
    public static final int EVENT_LOGIN_FINISHED = 12293;

    private static final String FORUM_API_URL = "https://bbs-api.forum.example/interface/app/index.php";
    private static final String API_KEY_SALT = "YOUR_API_KEY_SALT";

    // ---- text ----

    /** True for null, "" and whitespace only. */
    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Full-width letters, digits and signs (and the ideographic space) as their half-width forms. */
    public static String toHalfWidth(String value) {
        if (value == null) {
            return "";
        }
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /** Reads the text back as UTF-8, so the request carries it in UTF-8. */
    public static String repairUtf8(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new String(value.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ---- time ----

    /**
     * A unix time in seconds as text: "刚刚" under a minute, then minutes, hours and days ago,
     * and the date from 30 days on.
     */
    public static String formatTimeAgo(long seconds) {
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A unix time in seconds (as text) shown as "yyyy-MM-dd HH:mm"; other text is returned as is. */
    public static String formatDateMinutes(String seconds) {
        if (isBlank(seconds)) {
            return "";
        }
        try {
            long value = Long.parseLong(seconds.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(value * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /** A "yyyy-MM-dd" date in milliseconds; 0 when it is empty or can't be read. */
    public static long parseDateToMillis(String date) {
        if (isBlank(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The key sent with the news and essence lists: the MD5 of a salt and the current hour. */
    public static String buildHourlyToken() {
        String hour = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA).format(new Date());
        try {
            return SignUtil.md5(API_KEY_SALT + hour);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---- sizes ----

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    private static DisplayMetrics displayMetrics() {
        return SampleApplicationLike.applicationContext.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    /** Draws the view, laid out at its measured size, into a new bitmap. */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    // ---- camera ----

    /** Opens the camera writing to a new file in the picture folder; the result comes as request 10002. */
    public static void takePhoto(Activity activity) {
        photoFile = new File(PhotoPaths.getPictureFilePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Clears Glide's disk cache; Glide wants this off the main thread. */
    public static void clearGlideDiskCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SampleApplicationLike.applicationContext).clearDiskCache();
            }
        }).start();
    }

    // ---- sign-in ----

    private static SharedPreferences prefs() {
        return SampleApplicationLike.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps how the user signed in, for the next start's automatic sign-in (LaunchActivity reads
     * it). code: 1 account and password, 2 QQ, 3 Sina, 4 WeChat, 5 phone and code.
     */
    public static void saveLoginWay(String code, String account, String password, String accessToken, String unionId) {
        prefs().edit()
                .putString("login_way_code", code)
                .putString("login_way_account", account)
                .putString("login_way_psd", password)
                .putString("login_way_accessToken", accessToken)
                .putString("login_way_unionId", unionId)
                .commit();
    }

    public static void saveLoginWay(String code, String account, String password, String accessToken) {
        saveLoginWay(code, account, password, accessToken, "");
    }

    public static void saveLoginInfo(String code, String account, String password, String accessToken, String unionId) {
        saveLoginWay(code, account, password, accessToken, unionId);
    }

    /** Keeps the uid and auth of a sign-in and hands them to the web views' cookies. */
    public static void saveAuth(Context context, String uid, String auth) {
        UserUtil.saveUid(context, uid);
        UserUtil.saveAuth(context, auth);
        CookieHelper.syncAuthCookies(context, uid, auth);
    }

    /**
     * After a successful sign-in: keeps uid and auth, marks the user signed in, sets the push
     * alias, tells the screens ("personal_login" with login_flag "login", then the sign-in finished
     * event) and logs in to chat and loads the profile.
     */
    public static void onLoginSuccess(Context context, String uid, String auth) {
        saveAuth(context, uid, auth);
        UserUtil.setLoggedIn(context, true);
        StatisticsUtils.onEvent(context, "登录流程", "登录成功");
        StatisticsUtils.onEvent(context, "登录状态", "已登录", uid, 1, "已登录" + uid);
        StatisticsUtils.setUser(context, uid, null);
        PushAgent.getInstance(context).addAlias(uid, "DrameVikChe", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
        MiPushClient.setAlias(context, uid, null);
        Intent intent = new Intent("personal_login");
        Bundle bundle = new Bundle();
        bundle.putString("login_flag", "login");
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
        ImLoginHelper.loadUserInfo(context, uid, null);
        EventDispatcher.notifyListeners(EVENT_LOGIN_FINISHED, Boolean.TRUE);
    }

    /** The same, with the auth kept by an earlier saveAuth. */
    public static void onLoginSuccess(Context context, String uid) {
        onLoginSuccess(context, uid, UserUtil.getAuth(context));
    }

    /** Forgets the signed-in user: uid, auth, the automatic sign-in and the profile. */
    public static void clearUserData() {
        Context context = SampleApplicationLike.applicationContext;
        saveLoginWay("", "", "", "", "");
        UserUtil.saveUid(context, "");
        UserUtil.saveAuth(context, "");
        UserUtil.saveAid(context, "");
        UserUtil.saveNickname(context, "");
        UserUtil.saveAvatar(context, "");
        UserUtil.saveVerifyIcon(context, "");
    }

    /** Counts the app's starts (UserUtil's open times). */
    public static void onAppLaunch() {
        Context context = SampleApplicationLike.applicationContext;
        UserUtil.setOpenTimes(context, UserUtil.getOpenTimes(context) + 1);
    }

    /**
     * Makes sure chat is logged in as accountId; handler (may be null) gets what 1 when it is, or
     * what 0 when the chat login fails.
     */
    public static void checkChatStatus(Context context, String accountId, Handler handler) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else {
            ImLoginHelper.login(context, accountId, handler);
        }
    }

    /**
     * Asks the forum whether the signed-in user may not speak. The answer's "forbidden" (1 or
     * true) gives the result and its "reason" replaces ChatNoSpeak.forbiddenReason. A failed
     * request answers false.
     */
    public static void checkUserForbidden(Context context, final HttpHelper.BooleanCallback callback) {
        RequestParams params = new RequestParams();
        params.put("type", "user");
        params.put("action", "checkForbidden");
        params.put("uid", UserUtil.getUid(context));
        HttpHelper.postWithContext(context, FORUM_API_URL, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean forbidden = false;
                if (msg.what == 1 && !isBlank((String) msg.obj)) {
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        forbidden = object.optInt("forbidden", 0) == 1 || object.optBoolean("forbidden", false);
                        String reason = object.optString("reason");
                        if (forbidden && !TextUtils.isEmpty(reason)) {
                            ChatNoSpeak.forbiddenReason = reason;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(forbidden);
            }
        });
    }
}
