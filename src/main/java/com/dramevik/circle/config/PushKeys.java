/*
 * Two push settings held as plain static strings, not final, so any code can reassign them at
 * runtime.
 */
package com.dramevik.circle.config;

public class PushKeys {
    public static String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    public static String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";

}
