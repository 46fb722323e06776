/*
 * Builds app storage paths on external storage, maps file URIs and media URIs to filesystem paths,
 * and reads and applies EXIF rotation. Its methods are independent static helpers with no shared
 * mutable state.
 */
package com.dramevik.circle.config2;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dramevik.circle.utils.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * 设备外部存储的一些方法
 */
public class StorageUtils {

    public static final String MNT_SDCARD_PATH = "/mnt/sdcard";
    public static final String SDCARD_PATH = "/sdcard";


    /**
     * Computed once when the class loads: the path sits under the external storage root when it is
     * mounted and under /mnt/sdcard otherwise. A later change in mount state does not update it.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "drameVik"
            + File.separator + "cache" + File.separator : MNT_SDCARD_PATH + File.separator + "drameVik"
            + File.separator + "cache" + File.separator;

    public static final String APP_DIR = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "drameVik"
            : MNT_SDCARD_PATH + File.separator + "drameVik";

    /**
     * 转换URI,得到文件在SD卡中的路径
     */
    public static String uriToFilePath(Uri uri) {
        String filePath = null;

        String fileUri = Uri.decode(uri.toString());
        String sdcardFileUriPre = "file://" + SDCARD_PATH + File.separator;
        String mntSdcardFileUriPre = "file://" + MNT_SDCARD_PATH + File.separator;

        if (fileUri.startsWith(sdcardFileUriPre)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator +
                    fileUri.substring(sdcardFileUriPre.length());
        } else if (fileUri.startsWith(mntSdcardFileUriPre)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator +
                    fileUri.substring(mntSdcardFileUriPre.length());
        }

        return filePath;
    }

    public static String getPathFromActivityUri(Activity activity, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws if the DATA column is absent; a null cursor or one with
            // no rows gives the empty string.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(column_index);
            }
        }
        return "";
    }

    public static String getFileExtension(String path) {
        // lastIndexOf gives -1 when there is no dot, so the whole path comes back; "a/b.jpg" gives
        // "jpg".
        return AppUtils.isBlank(path) ? "" : path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * 依据EXIF返回角度
     */
    public static int readExifDegree(String filepath) {
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags give degrees; every other orientation and any
            // IOException give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            // Rotates about the centre, and the output takes the rotated bounds, so 90 or 270
            // degrees swaps width and height. The input is recycled, so callers must use only the
            // returned bitmap. A zero degree or a null bitmap is returned as given.
            matrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }
}
