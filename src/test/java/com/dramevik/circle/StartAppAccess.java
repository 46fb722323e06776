package com.dramevik.circle;
public class StartAppAccess {
    public static void run(long ms) { StartApp.runLooperFor(ms); }
    public static void texts(android.view.View v, StringBuilder sb) { StartApp.collectTexts(v, sb); }
}
