/*
 * Reads and changes screen brightness in two places: the system brightness level and
 * auto-brightness mode through Settings.System, and the current window's own brightness through
 * its layout params.
 */
package com.dramevik.circle.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度相关
 */
public class BrightnessUtils {

    //系统是否处于自动亮度模式
    public static boolean isAutoBrightness(Activity activity){
        boolean automicBrightness = false;
        ContentResolver cresolver = activity.getContentResolver();
        try {
            // getInt without a default throws when the mode setting is absent; that case and any
            // other failure are reported as false.
            automicBrightness = Settings.System.getInt(cresolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            automicBrightness = false;
        }

        return automicBrightness ;
    }

    /*
    *设置当前窗口的亮度
    */
    public static void setBrightness(Activity activity,int brightness){
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        // Maps the 0–255 system scale onto the window's 0.0–1.0 scale, e.g. 128 becomes about
        // 0.502; this changes only this window, not the stored system value.
        float tmpFloat =  Float.valueOf(brightness) * ( 1 / 255.0F);
        wl.screenBrightness = tmpFloat;
        activity.getWindow().setAttributes(wl);
    }

    /*
     * 获得当前屏幕亮度
     */
    public static int getBrightness(Activity activity){
        // Returns -1 when no brightness value is stored.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * 关闭系统根据环境亮度自动调整亮度
     */
    public static void disableAutoBrightness(Activity activity){
        // Writes the stored system mode, so the change outlasts this activity, unlike
        // setBrightness.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启系统根据环境亮度自动调整亮度
     */
    public static void enableAutoBrightness(Activity activity){
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

}
