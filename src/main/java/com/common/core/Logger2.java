/*
 * Thin wrappers over android.util.Log that write under one shared tag and can be silenced together
 * through a static flag. Most methods prefix the value with the key and logCounter on its own
 * line, while logMessage writes its string unchanged.
 */
package com.common.core;

import android.util.Log;

public class Logger2 {
    /**
     * When this is false, every public method returns before building its message.
     */
    private static boolean enabled = true;
    private static String tag = "Common";

    private static int logCounter = 0;

    public static void logDebug(String key, String value) {
        if (!enabled)
            return;

        // With key "resp" and a logCounter of 0, the message reads "resp0_:" followed by a newline
        // and the value.
        Log.d(tag, key + logCounter + "_" + ":\n" + value);
    }

    /**
     * Logs at debug level, the same as logDebug.
     */
    public static void logVerbose(String key, String value) {
        if (!enabled)
            return;

        Log.d(tag, key + logCounter + "_" + ":\n" + value);
    }

    public static void logDebugInt(String key, int value) {
        if (!enabled)
            return;

        Log.d(tag, key + logCounter + "_" + ":\n" + value);
    }

    public static void logMessage(String string) {
        if (!enabled)
            return;

        Log.d(tag, string);
    }

    public static void logError(String key, String value) {
        if (!enabled)
            return;

        // Uses the same format as logDebug but at error level.
        Log.e(tag, key + logCounter + "_" + ":\n" + value);
    }

    public static void logInfoInt(String key, int value) {
        if (!enabled)
            return;

        Log.i(tag, key + logCounter + "_" + ":\n" + String.valueOf(value));
    }


    private static String callerInfo() {
        StackTraceElement[] stackTrace = Thread.currentThread()
                .getStackTrace();
        if (stackTrace == null)
            return null;

        for (StackTraceElement e : stackTrace) {
            if (e.isNativeMethod() || e.getClassName().equals(Thread.class.getName())
                    || e.getClassName().equals(Logger2.class.getName())) {
                continue;
            }

            return "[" + stackTrace.getClass().getSimpleName() + "."
                    + e.getMethodName() + "] " + "(Line:_" + e.getLineNumber()
                    + ") ";
        }

        return null;
    }
}
