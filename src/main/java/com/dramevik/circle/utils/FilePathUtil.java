package com.dramevik.circle.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where recorded videos and their cover images are written: the app's folders on the storage
 * card, made when missing.
 */
public class FilePathUtil {

    private static File folder(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new .mp4 path: prefix plus the current time in milliseconds. */
    public static String getVideoPath(Context context, String prefix) {
        return new File(folder(context, Environment.DIRECTORY_MOVIES), prefix + System.currentTimeMillis() + ".mp4")
                .getAbsolutePath();
    }

    /** A new .jpg path named after the current time in milliseconds. */
    public static String getImagePath(Context context) {
        return new File(folder(context, Environment.DIRECTORY_PICTURES), "image_" + System.currentTimeMillis() + ".jpg")
                .getAbsolutePath();
    }
}
