package com.dramevik.circle.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 *
 */

public class VibrateUtils {

    /**
     * 效果2：震动指定的时间
     *
     * 需要权限：<uses-permission
     * android:name="android.permission.VIBRATE"></uses-permission>
     *
     * @param millis 震动时长 毫秒ms
     */
    public static void vibrate(Activity activity, long millis) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(millis);
    }

    /**
     * 震动效果数组，isRepeat 为 true 时从下标 1 起循环震动，需调用 cancel() 取消
     *
     * @param pattern 震动节拍数组 {停止时间，震动时间，停止时间，震动时间......}
     * @param isRepeat true:重复震动
     */
    public static void vibratePattern(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // repeat 为 1 时从下标 1 开始循环，为 -1 时只震动一次
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
