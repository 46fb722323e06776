/*
 * Wraps android.util.Log behind one static switch that is off by default, so every call does
 * nothing until enabled is set to true. The String-tag methods pass straight to Log. The Object
 * overloads use the object's simple class name as tag and prefix the message with the caller's
 * method and line, found from the current stack trace. The short-named methods forward to debug or
 * info.
 */
package com.dramevik.circle.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    /**
     * Global for the whole process; setting it to true turns on every level at once.
     */
    public static boolean enabled = false;

    private static final class InstanceHolder {
        private static final Logger2 INSTANCE = new Logger2();
    }

    private Logger2() {
    }

    public static final Logger2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取日志输出来源 返回的格式:[方法名] (所在行)
     */
    private String getCallerTag() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null) {
            for (StackTraceElement o : elements) {
                if (o.isNativeMethod()) {
                    continue;
                } else if (o.getClassName().equals(Thread.class.getName())) {
                    continue;
                } else if (o.getClassName().equals(Logger2.this.getClass().getName())) {
                    continue;
                } else {
                    return "[" + o.getMethodName() + "] (" + o.getLineNumber() + ") ";
                }
            }
        }
        // Reached only when every frame was skipped.
        return null;
    }

    private static String callerTag() {
        String tag = getInstance().getCallerTag();
        // A null result is replaced with fixed text, so the logged line is never the string "null"
        // alone.
        return tag == null ? "Log Message = null" : tag;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // Empty or null messages are never passed to Log.
            if (!TextUtils.isEmpty(msg)) {
                Log.d(tag, msg);
            }
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d("Log", msg);
            }
        }
    }

    public static void debug(Object t) {
        if (enabled) {
            // t must not be null, since its class gives the tag; only the caller tag is logged,
            // with no message text.
            debug(t.getClass().getSimpleName(), callerTag());
        }
    }

    public static void debug(Object t, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                debug(t.getClass().getSimpleName(), callerTag() + msg);
            }
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, msg);
            }
        }
    }

    public static void info(Object t) {
        if (enabled) {
            info(t.getClass().getSimpleName(), callerTag());
        }
    }

    public static void info(Object t, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                info(t.getClass().getSimpleName(), callerTag() + msg);
            }
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.w(tag, msg);
            }
        }
    }

    public static void warn(Object t) {
        if (enabled) {
            warn(t.getClass().getSimpleName(), callerTag());
        }
    }

    public static void warn(Object t, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                warn(t.getClass().getSimpleName(), callerTag() + msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e(tag, msg);
            }
        }
    }

    public static void error(Object t) {
        if (enabled) {
            error(t.getClass().getSimpleName(), callerTag());
        }
    }

    public static void error(Object t, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(msg)) {
                error(t.getClass().getSimpleName(), callerTag() + msg);
            }
        }
    }

    /**
     * d, log, print and logDebug all forward to debug(String, String), and logInfo forwards to
     * info, so they share the same switch and empty-message check.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }
}
