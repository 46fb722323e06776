/*
 * Gates all SDK logging behind one static switch that starts off and is flipped by setEnabled,
 * which YouzanSdk.setDebug drives. The info, debug and warn calls hand non-empty messages straight
 * to the matching android.util.Log level. The error and log calls go through logWithCaller, which
 * prefixes the caller's file, line and method and writes at error level. The one-argument
 * overloads use the shared YzSDK tag.
 */
package com.youzan.sdk;

import android.text.TextUtils;
import android.util.Log;

public final class Logger2 {

    public static boolean isEnabled() {
        return Logger2.enabled;
    }

    static void setEnabled(boolean on) {
        Logger2.enabled = on;
    }


    private static final String TAG = "YzSDK";

    /**
     * Defaults to false, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static void info(String tag, String info) {
        if (isEnabled()) {
            if (!TextUtils.isEmpty(info)) {
                Log.i(tag, info);
            }
        }
    }

    public static void info(String info) {
        Logger2.info(Logger2.TAG, info);
    }

    public static void debug(String tag, String info) {
        if (isEnabled()) {
            if (!TextUtils.isEmpty(info)) {
                Log.d(tag, info);
            }
        }
    }

    public static void debug(String info) {
        Logger2.debug(Logger2.TAG, info);
    }

    public static void warn(String tag, String info) {
        if (isEnabled()) {
            if (!TextUtils.isEmpty(info)) {
                Log.w(tag, info);
            }
        }
    }

    public static void warn(String info) {
        Logger2.warn(Logger2.TAG, info);
    }

    public static void error(String tag, String info) {
        if (isEnabled()) {
            if (!TextUtils.isEmpty(info)) {
                Logger2.logWithCaller(tag, info);
            }
        }
    }

    public static void log(Object message) {
        if (Logger2.isEnabled() && message != null) {
            Logger2.logWithCaller(Logger2.TAG, message);
        }
    }


    private static void logWithCaller(String tag, Object message) {
        final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        final int elementSize = elements.length;
        if (elementSize > 4) {
            final String fileName = elements[4].getFileName();
            final String methodName = elements[4].getMethodName();
            final int lineNumber = elements[4].getLineNumber();
            final String upperMethodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder builder = new StringBuilder(24);
            builder.append("(").append(fileName)
                    .append(':').append(lineNumber).append(")->").append(upperMethodName).append(" : ")
                    .append(message == null ? "NUll" : message.toString());
            Log.e(tag, builder.toString());
        }
    }
}
