package com.dramevik.circle;

import android.app.Activity;

public class StartAppProbe {
    public static void run(long ms) { StartApp.runLooperFor(ms); }
    public static void texts(Activity a, StringBuilder out) { StartApp.collectTexts(a.getWindow().getDecorView(), out); }
}
