/*
 * Holds process-wide mutable static state and has no methods: an enabled flag, a type key string,
 * lists of bitmaps, paths and byte arrays, plus a current path and byte array.
 */
package com.dramevik.circle.config2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PhotoBuffer {
    public static boolean enabled = true;
    public static String backTypePhoto = "back_type_photo";
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static List<String> paths = new ArrayList<String>();
    public static List<byte[]> byteArrays = new ArrayList<byte[]>();
    public static String currentPath;
    public static byte[] imageBytes;
}
