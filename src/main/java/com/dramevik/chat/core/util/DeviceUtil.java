/*
 * Reports facts about the device and the running app from Android Build fields and system
 * services, keeping no state, so the methods can be called in any order. The foreground and task
 * checks both compare ActivityManager data against this app's package name. isEmulator combines
 * three independent heuristics and returns true as soon as one of them matches.
 */
package com.dramevik.chat.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtil {
	public static final String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static final String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static final String getModel() {
		return Build.MODEL;
	}
	/**
	 * True only when a running process whose name equals the package name has
	 * IMPORTANCE_FOREGROUND. Processes of this app that run under other names, such as a ':remote'
	 * suffix, never match.
	 */
	public static final boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String pkgName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

		// getRunningAppProcesses can return null, and that case is treated as not in the
		// foreground.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (TextUtils.equals(pkgName, process.processName)
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}

		return false;
	}
	public static final boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
	/**
	 * Looks only at the single top task. It is true when that task's base activity belongs to this
	 * package and the task holds more than one activity, so a task with just its root activity
	 * gives false.
	 */
	public static boolean isInAppStackTop(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String pkgName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

		if (tasks != null && tasks.size() > 0) {
			ActivityManager.RunningTaskInfo task = tasks.get(0);
			if (TextUtils.equals(task.baseActivity.getPackageName(), pkgName) && task.numActivities > 1) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Checks run left to right and stop at the first match, so the telephony and reflection checks
	 * run only when the Build check fails.
	 */
	public static final boolean isEmulator(Context context) {
        return isEmulatorBuild()
                || isDeviceIdFake(context)
                || isQemu(context);
    }

    /**
     * Case-insensitive substring tests. Empty or null fields are skipped before toLowerCase is
     * called; for example, MODEL 'Android SDK built for x86' matches on 'sdk'.
     */
    private static final boolean isEmulatorBuild() {
        return (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("sdk"))
                || (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("unknown"))
                || (!TextUtils.isEmpty(Build.DEVICE) && Build.DEVICE.toLowerCase().contains("generic"));
    }

    /**
     * True only for a non-empty ID made entirely of '0' characters. A missing TelephonyManager, or
     * an empty or null ID, gives false, and any non-zero character ends the scan with false.
     */
    private static final boolean isDeviceIdFake(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                int len = deviceId.length();
                boolean dfake = true;
                for (int i = 0; i < len; i++) {
                    if (deviceId.charAt(i) != '0') {
                        dfake = false;
                        break;
                    }
                }
                return dfake;
            }
        }

        return false;
    }

    /**
     * Only the exact value "1" counts. A null from getSystemProperty compares unequal and gives
     * false.
     */
    private static final boolean isQemu(Context context) {
        return "1".equals(getSystemProperty(context, "ro.kernel.qemu"));
    }

    /**
     * Loads the hidden android.os.SystemProperties class by reflection and calls its static
     * get(String). Any exception along the way is swallowed and the result is null.
     */
    private static final String getSystemProperty(Context context, String key) {
        String val = null;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            // invoke ignores the receiver for a static method, so passing the Class object here
            // works.
            val = (String) method.invoke(SystemProperties, key);
        } catch (Exception e) {
        }
        return val;
    }
}
