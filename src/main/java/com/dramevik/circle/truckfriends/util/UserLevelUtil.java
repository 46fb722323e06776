/*
 * Maps user levels, group ids and verification types to drawable icon ids, shortens display names
 * to a GBK byte budget, and opens a user's profile, or the login screen when nobody is logged in.
 * Its static fields are shared app-wide, and of them only currentUserId is written here.
 */
package com.dramevik.circle.truckfriends.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.CircleUserInfoActivity;
import com.dramevik.circle.utils.UserUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class UserLevelUtil {

    public static int pendingCount = 0;
    public static String cachedName;
    public static boolean hasCheckedFlag;
    public static String currentUserId;
    public static boolean isBlockedFlag;

    /**
     * Levels 2 to 18 each map to their own icon. Level 1 and any other value, including 0,
     * negatives and values above 18, fall back to lv_1.
     */
    public static int getLevelIcon(int level) {
        int result = R.mipmap.lv_1;
        switch (level) {
            case 1:
                break;
            case 2:
                result = R.mipmap.lv_2;
                break;
            case 3:
                result = R.mipmap.lv_3;
                break;
            case 4:
                result = R.mipmap.lv_4;
                break;
            case 5:
                result = R.mipmap.lv_5;
                break;
            case 6:
                result = R.mipmap.lv_6;
                break;
            case 7:
                result = R.mipmap.lv_7;
                break;
            case 8:
                result = R.mipmap.lv_8;
                break;
            case 9:
                result = R.mipmap.lv_9;
                break;
            case 10:
                result = R.mipmap.lv_10;
                break;
            case 11:
                result = R.mipmap.lv_11;
                break;
            case 12:
                result = R.mipmap.lv_12;
                break;
            case 13:
                result = R.mipmap.lv_13;
                break;
            case 14:
                result = R.mipmap.lv_14;
                break;
            case 15:
                result = R.mipmap.lv_15;
                break;
            case 16:
                result = R.mipmap.lv_16;
                break;
            case 17:
                result = R.mipmap.lv_17;
                break;
            case 18:
                result = R.mipmap.lv_18;
                break;
        }
        return result;
    }

    /**
     * Returns the icon when any entry equals "31". It returns -1 for a null or empty list or no
     * match, so callers must check for -1 before using the value as a resource id.
     */
    public static int getLaosijiIcon(List<String> groups) {
        if (groups != null && groups.size() > 0)
            for (int i = 0; i < groups.size(); i++) {
                if (TextUtils.equals(groups.get(i), "31"))
                    return R.mipmap.lv_laosiji;
            }
        return -1;
    }

    /**
     * Same pattern as getLaosijiIcon, matching the group id "30".
     */
    public static int getShoufuIcon(List<String> groups) {
        if (groups != null && groups.size() > 0)
            for (int i = 0; i < groups.size(); i++) {
                if (TextUtils.equals(groups.get(i), "30"))
                    return R.mipmap.lv_shoufu;
            }
        return -1;
    }

    /**
     * Same pattern as getLaosijiIcon, matching the group id "29".
     */
    public static int getFuhaoIcon(List<String> groups) {
        if (groups != null && groups.size() > 0)
            for (int i = 0; i < groups.size(); i++) {
                if (TextUtils.equals(groups.get(i), "29"))
                    return R.mipmap.lv_fuhao;
            }
        return -1;
    }

    /**
     * TextUtils.equals handles null, so a null type returns -1 like any unknown value.
     */
    public static int getAuthIcon(String gvType) {
        if (TextUtils.equals(gvType, "yellow")) {
            return R.mipmap.lv_renzheng_yellow;
        } else if (TextUtils.equals(gvType, "blue")) {
            return R.mipmap.lv_renzheng_blue;
        } else {
            return -1;
        }

    }

    /**
     * Measures the name in GBK bytes, where a Chinese character takes two bytes and an ASCII
     * letter one. Past 20 bytes it drops trailing characters until it fits, then appends "...".
     * For example, 12 Chinese characters (24 bytes) go to 11 (22 bytes), then 10 (20 bytes), and
     * display as those 10 plus "...". Null or empty names are set unchanged, and on an encoding
     * exception the text is left as it was.
     */
    public static void setTruncatedText(TextView textView, String userName) {
        if (TextUtils.isEmpty(userName)) {
            textView.setText(userName);
        } else {
            try {
                if (userName.getBytes("GBK").length <= 20) {
                    textView.setText(userName);
                } else {
                    userName = userName.substring(0, userName.length() - 1);
                    while (userName.getBytes("GBK").length > 20) {
                        userName = userName.substring(0, userName.length() - 1);
                    }
                    userName += "...";
                    textView.setText(userName);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * currentUserId is updated whenever uid is non-empty, even when the login screen is shown
     * instead. With no logged-in uid it starts the login flow; otherwise it opens
     * CircleUserInfoActivity with the uid as the "uid" extra.
     */
    public static void openUserInfo(Context context, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            currentUserId = uid;
        }
        if (TextUtils.isEmpty(UserUtil.getUid(context))) {
            LoginActivity.start(context, "liulanziliao", new String[0]);
        } else {
            Intent intent = new Intent(context, CircleUserInfoActivity.class);
            intent.putExtra("uid", uid);
            context.startActivity(intent);
        }
    }

}
