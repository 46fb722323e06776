/*
 * Asks the package manager whether apps are installed, launches them, and builds the intent that
 * hands an APK to the installer. The app's own version code and name are read together into static
 * fields and then reused. getVersionCode and getCachedVersionName fill that cache lazily through
 * one shared helper.
 */
package com.dramevik.chat.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

public class InstallUtil {

    private static final String TAG = "InstallUtil";

    /**
     * 0 here, or an empty versionName, means "not cached yet". If the package itself reports code
     * 0, every getVersionCode call repeats the lookup.
     */
    private static int versionCode = 0;

    private static String versionName;

    /**
     * 检查程序是否安装
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        // An absent package shows up as NameNotFoundException, which maps to false. An empty name
        // returns false without any lookup.
        boolean installed = false;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager packageManager = ctx.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    installed = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * 启动程序。
     */
    public static void launchApp(Context ctx, String packageName) {
        PackageManager packageManager = ctx.getPackageManager();
        // Null when the package is absent or has no launcher activity, and then nothing is
        // started.
        Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (appIntent != null) {
            ctx.startActivity(appIntent);
        }
    }

    public static final String getAppVersionName(Context context, String packageName) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo appInfo = pm.getPackageInfo(packageName, 0);
            if (appInfo != null) {
                versionName = appInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static final int getVersionCode(Context context) {
        if (versionCode == 0) {
            cacheVersionInfo(context);
        }
        return versionCode;
    }

    public static final String getCachedVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            cacheVersionInfo(context);
        }
        return versionName;
    }

    /**
     * Fills both cached fields from a single lookup of the app's own package. On failure they keep
     * their previous values, so callers get 0 or null.
     */
    private static final void cacheVersionInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (appInfo != null) {
                versionCode = appInfo.versionCode;
                versionName = appInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
	/**
	 * 执行apk安装的方法
	 */
	public static void installApk(String appFilePath) {
		NimUIKit.getContext().startActivity(createInstallIntent(appFilePath));
	}
	
	public static Intent createInstallIntent(String appFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an Activity requires this flag, and
		// installApk may start it that way.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(appFilePath)),
				"application/vnd.android.package-archive");
		return intent;
	}
}
