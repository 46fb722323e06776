/*
 * Static helpers that decode, orient, downsample and write image files, plus a small in-memory map
 * from URLs to local file paths. The main path is saveCompressedFile calling loadScaledBitmap,
 * which reads the image bounds, picks a sample size, decodes the image and applies the EXIF
 * rotation. saveToTempFile then writes the result as a JPEG under the picture folder named by
 * PhotoPaths. The URL map is shared static state: putPath fills it, getCachedPath reads it and
 * evicts entries whose file is gone, and deleteTempBatFiles deletes listed files ending in ".bat".
 */
package com.common.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

    //加载图片并按需缩放到指定大小
    public static Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight in op and returns no bitmap, so no
        // pixel memory is allocated yet.
        op.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, op);// 获取尺寸信息
        // The target box is 480 wide by 800 tall; calculateInSampleSize explains how the factor is
        // chosen.
        op.inSampleSize = calculateInSampleSize(op, 480, 800);
        // This must be reset before the second decode, or that decode would again return only the
        // bounds.
        op.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(path, op);// 获取并创建Bitmap图片
        if (bmp != null) {
            // The rotation runs after downsampling, so the matrix works on the smaller bitmap; a
            // 480x800 decode tagged ROTATE_90 comes back as 800x480.
            bmp = rotateBitmap(bmp, readExifRotation(path));
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 30, out);	//先将压缩图片缓存到ByteArrayOutputStream
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The result is null when the file cannot be decoded, and saveToTempFile then returns null
        // as well.
        return bmp;
    }

    /**
     * 保存压缩后的文件
     * @param path 原图片路径
     */
    public static File saveCompressedFile(String path){
        // Each call writes a new file in the picture folder at the path from
        // PhotoPaths.getPictureFilePath, and the source file is left in place.
        return saveToTempFile(loadScaledBitmap(path));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90. It returns null for a null bitmap, when the file
     * cannot be opened, or when flush or close fails.
     */
    private static File saveToTempFile(Bitmap bitmap) {
        File outFile = null;
        if (bitmap != null) {
            File file = new File(PhotoPaths.getPictureFilePath());
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (outputStream == null) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            try {
                outputStream.flush();
                outputStream.close();
                outFile = file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outFile;
    }

    /**
     * Performs the same write as saveToTempFile but to a file the caller chooses, overwriting it
     * if it exists. It returns outFile on success and null otherwise.
     */
    public static File saveBitmapToFile(Bitmap bitmap, File outFile) {
        File savedFile = null;
        if (bitmap != null) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(outFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (outputStream == null) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            try {
                outputStream.flush();
                outputStream.close();
                savedFile = outFile;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return savedFile;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        // The filter flag smooths pixels during the rotation, and the input bitmap is not recycled
        // here.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }


    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give those
     * values. Normal, flipped, transposed or missing tags give 0, and so does a file that cannot
     * be read.
     */
    private static int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 计算合理的图像缩放比例，避免缩放太小，或者没有必要的分配太大的内存空间。
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within 480x800 on both sides keeps factor 1 and is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The larger of the two rounded ratios wins so that both sides fit. For example, a
            // 3000x4000 photo gives round(4000/800) = 5 and round(3000/480) = round(6.25) = 6, so
            // 6 is used.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }


    /**
     * Reads the whole file into memory in 1 KB chunks, and returns null if the file is missing or
     * a read fails.
     */
    public static byte[] readFileBytes(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a remote URL to the local path of its file; keys and values are never empty because
     * putPath filters them out.
     */
    private static HashMap<String, String> pathCache = new HashMap<String, String>();

    /**
     * Calls with an empty url or path are ignored, and a later call for the same url replaces the
     * earlier path.
     */
    public static void putPath(String url, String filepath) {
        if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(url)) {
            if (pathCache.containsKey(url)) {
                pathCache.remove(url);
            }

            pathCache.put(url, filepath);
        }
    }

    /**
     * Returns the cached path only while its file still exists. A stale entry is removed on
     * lookup, and an unknown url gives null.
     */
    public static String getCachedPath(String url) {
        String string = pathCache.get(url);
        try {
            if (!TextUtils.isEmpty(string)) {
                File file = new File(string);
                if (!file.exists()) {
                    pathCache.remove(url);
                    return null;
                } else {
                    return pathCache.get(url);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Only files whose absolute path ends in ".bat" are deleted. Their map entries stay and are
     * evicted by the next getCachedPath call for that url, because the file no longer exists.
     */
    public static void deleteTempBatFiles() {
        for (Map.Entry<String, String> entry : pathCache.entrySet()) {
            String url = entry.getKey();
            String file = entry.getValue();
            File f = new File(file);
            if (f.exists()) {
                if (f.getAbsolutePath().endsWith(".bat")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * The full image is decoded to test it, so a path counts as valid only if the platform can
     * build a Drawable from it.
     */
    public static boolean isValidImage(String path) {
        Drawable drawable = Drawable.createFromPath(path);
        return (drawable != null);
    }

    /**
     * 获得圆角图片
     *
     * @param bitmap 原图片
     * @param roundPx 圆角半径
     * @param width 结果图片宽度
     * @param height 结果图片高度
     * @return 圆角图片
     */
    public static Bitmap makeRoundedBitmap(Bitmap bitmap, int roundPx, int width, int height) {
        Bitmap roundConcerImage = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        // The mask rectangle covers the source bitmap's own bounds, not width by height. With a
        // source larger than the result, the part beyond width and height is cut off, and the
        // mask's corners there fall outside the result.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new canvas to full transparency so that everything outside the mask ends up
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Only the opacity of this paint matters, because the rounded rectangle acts as the mask.
        // SRC_IN below keeps source pixels only where the mask is opaque, which leaves the corners
        // transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundConcerImage;
    }
}
