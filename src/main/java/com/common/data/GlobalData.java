package com.common.data;

/**
 * Values shared by the screens while the app runs.
 */
public class GlobalData {

    /** City of the last location fix; null until one arrives. */
    public static String currentCity;
}
