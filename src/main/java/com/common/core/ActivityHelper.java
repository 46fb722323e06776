/*
 * Static helpers shared by the screens: toasts through one reused Toast, dp-to-pixel conversion,
 * soft keyboard control, coloured and bold text built with spans, loopj RequestParams from
 * key/value arrays, window flags, Glide loading, and system calls for version name, dialling and
 * contacts. Helpers without a Context argument use the application context kept in
 * SampleApplicationLike.app_application. Many methods only forward to one implementation, such as
 * the dp conversions to dip2px and the keyboard ones to hideSoftInput, so a change to that
 * implementation reaches every alias.
 */
package com.common.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.recharge.model.PhoneModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用的界面工具：提示、尺寸换算、软键盘、文字样式、图片加载、请求参数
 */
public class ActivityHelper {

    /** Colour of a highlighted part when the caller gives none. */
    private static final String DEFAULT_HIGHLIGHT = "#1571E5";

    /**
     * Created on the first showToast and then reused for the life of the process, so a new message
     * replaces the text of the one on screen instead of queueing behind it.
     */
    private static Toast toast;

    private static Context appContext() {
        return SampleApplicationLike.app_application;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 提示
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * One toast is reused, so a new message replaces the one on screen. Empty messages are not
     * shown.
     */
    public static void showToast(String message) {
        // Besides empty messages, nothing is shown while the application context is still null.
        if (TextUtils.isEmpty(message) || appContext() == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(appContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToast(int resId) {
        if (appContext() == null) {
            return;
        }
        // Resolves the string with the application context, then follows the same path as a text
        // message.
        showToast(appContext().getString(resId));
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showError(String errMsg) {
        showToast(errMsg);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 尺寸
    // ///////////////////////////////////////////////////////////////////////////

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 1.5, 3
        // dp is 4.5 + 0.5 = 5 px, and at density 2, 10 dp is 20.5, cast to 20 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(appContext(), dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(appContext(), dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp2px(float dpValue) {
        return dip2px(appContext(), dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * Pixel size of a size in dp (callers pass sizes such as 30, not resource ids).
     */
    public static int getResourceSize(Context context, int sizeDp) {
        // e.g. 30 at density 2 gives 60 px.
        return dip2px(context, sizeDp);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 软键盘
    // ///////////////////////////////////////////////////////////////////////////

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view the decor view supplies the window token, so the keyboard can still
        // be closed.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // A focused view asks for the keyboard directly; without one, toggleSoftInput is used,
        // which closes the keyboard instead if it was already open.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static boolean isKeyboardShowing(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // True only when the input method is active and some view has focus; it does not measure
        // the keyboard on screen. Unlike the other keyboard helpers, the activity must not be
        // null.
        return imm != null && imm.isActive() && activity.getCurrentFocus() != null;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 文字
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Counts of ten thousand and more are shown in 万 with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String formatCount(long count) {
        if (count >= 10000) {
            // Divides as float and rounds to one decimal, so 99999 gives "10.0万"; String.format
            // follows the default locale, which decides the decimal mark.
            return String.format("%.1f万", count / 10000f);
        }
        return String.valueOf(count);
    }

    public static String formatCount(String count) {
        // Null or empty gives "0"; text that is not a whole number after trimming is returned
        // unchanged, e.g. "1.5k" stays "1.5k".
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * head + colored + tail, with only the middle part in the given colour.
     */
    public static CharSequence buildColorText(String color, String head, String colored, String tail) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(nonNull(head));
        int start = builder.length();
        builder.append(nonNull(colored));
        // EXCLUSIVE_EXCLUSIVE keeps the tail appended next from taking the colour; with an empty
        // middle part the span has zero length and nothing is coloured.
        builder.setSpan(new ForegroundColorSpan(parseColor(color)), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(nonNull(tail));
        return builder;
    }

    /**
     * before + keyword + after, with the keyword highlighted.
     */
    public static CharSequence highlightKeyword(String color, String before, String keyword, String after) {
        return buildColorText(color, before, keyword, after);
    }

    /**
     * The name in bold and colour, then the content and the tail, e.g. a comment "name：content".
     */
    public static CharSequence buildStyledText(String color, String name, String content, String tail) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(nonNull(name));
        // Both spans cover only the name, because they are set before content and tail are
        // appended and are exclusive at both ends.
        builder.setSpan(new ForegroundColorSpan(parseColor(color)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(nonNull(content));
        builder.append(nonNull(tail));
        return builder;
    }

    public static CharSequence buildSpannedText(String color, String name, String content, String tail) {
        return buildStyledText(color, name, content, tail);
    }

    public static CharSequence formatResumeText(String color, String head, String colored, String tail) {
        return buildColorText(color, head, colored, tail);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static int parseColor(String color) {
        try {
            // Null, empty or unparsable colours fall back to the default highlight instead of
            // throwing.
            return Color.parseColor(TextUtils.isEmpty(color) ? DEFAULT_HIGHLIGHT : color);
        } catch (IllegalArgumentException e) {
            return Color.parseColor(DEFAULT_HIGHLIGHT);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 请求参数
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Params are given as key, value, key, value... An odd last key is dropped.
     */
    public static RequestParams buildParams(String... params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params != null) {
            // Stepping by two and stopping while a pair is incomplete drops an odd last key; a
            // repeated key keeps its last value at the position where it first appeared. For
            // example ("a","1","b") gives {a=1}.
            for (int i = 0; i + 1 < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
        }
        return new RequestParams(map);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Activity 栈
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Closes the soft keyboard of a screen that is being left. The caller finishes the screen (or
     * asks first, e.g. about a draft).
     */
    public static void handleBack(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Like handleBack, does nothing but hide the soft keyboard; no activity is finished here.
     */
    public static void onExit(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Also only hides the soft keyboard; the open screens stay open.
     */
    public static void finishAll(Activity activity) {
        hideSoftInput(activity);
    }

    public static void removeActivity(Activity activity) {
        // Takes the activity out of the shared ActivityManager2 list without finishing it.
        ActivityManager2.getInstance().removeActivity(activity);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 窗口
    // ///////////////////////////////////////////////////////////////////////////

    public static void setStatusBarVisible(boolean visible, Activity activity) {
        // FLAG_FULLSCREEN hides the status bar, so visible clears it and hidden adds it.
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarTransparent(Window window, boolean transparent) {
        if (transparent) {
            // A translucent status bar lets the layout draw behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 图片
    // ///////////////////////////////////////////////////////////////////////////

    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }

    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void loadResource(ImageView view, int resId) {
        // dontAnimate shows the resource without the fade-in, and SOURCE keeps the source data in
        // Glide's disk cache.
        Glide.with(view.getContext()).load(resId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 系统
    // ///////////////////////////////////////////////////////////////////////////

    public static String getVersionName(Context context) {
        try {
            // Returns an empty string when the package can't be found, so callers get text either
            // way.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; NEW_TASK
        // lets a non-activity context start it too.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the address book: one PhoneModel per contact with all its numbers, spaces and dashes
     * removed. Returns an empty list when nothing can be read.
     */
    public static List<PhoneModel> getContacts(Context context) {
        Map<String, PhoneModel> contacts = new LinkedHashMap<String, PhoneModel>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The query yields one row per phone number; rows of the same contact are merged by
            // CONTACT_ID, and the LinkedHashMap keeps contacts in the order the query returns
            // them.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                PhoneModel model = contacts.get(id);
                if (model == null) {
                    model = new PhoneModel();
                    // The name comes from the first row seen for the contact.
                    model.setName(name);
                    model.setPhone(new ArrayList<String>());
                    contacts.put(id, model);
                }
                if (number != null) {
                    // Only spaces and dashes are stripped, e.g. "12 34-56" becomes "123456"; other
                    // characters such as + or brackets stay.
                    model.getPhone().add(number.replace(" ", "").replace("-", ""));
                }
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException without contacts permission, ends the
            // loop, and the contacts collected up to then are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<PhoneModel>(contacts.values());
    }
}
