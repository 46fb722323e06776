/*
 * Decodes image files and byte arrays into bitmaps no larger than a requested size, reads EXIF
 * orientation, resolves URIs to file paths and writes bitmaps out as JPEG. Each size or type check
 * first decodes bounds only, so width, height and MIME type come back without allocating pixels.
 * decodeSampledFile drives the main path: computeTargetSize fits the request to the source aspect
 * ratio, calculateInSampleSize picks a power-of-two subsample, createScaledBitmap trims the
 * remaining excess, and readExifRotation with rotateBitmap turns the result upright. The save
 * methods reuse decodeSampledFile and then compress.
 */
package com.dramevik.circle.config2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /*
     * 判断图片是否是一张图片
     */
    public static boolean isValidImage(String path) {
        // With a bounds-only decode, outMimeType stays null when the decoder cannot read the file,
        // and that null is what marks the file as not an image.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        String mimeType = opts.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            // Shows a user-facing notice as a side effect before reporting the file as invalid.
            ToastUtils.showNotice(SampleApplicationLike.app_application, "该图片已损坏");
            return false;
        }
        return true;
    }

    /*
     *判断图片的后缀名
     */
    public static String getImageType(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        String format = opts.outMimeType;
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        // Drops the six-character "image/" prefix, so "image/jpeg" yields "jpeg"; an undecodable
        // file yields the empty string instead of null.
        return format.substring(6, format.length());
    }

    /**
     * 根据指定的图像大小对图像进行裁剪
     *
     * @param pathname       图片路径
     * @param reqWidth       宽度
     * @param reqHeight      高度
     * @return 返回的图片文件
     */
    public static Bitmap decodeSampledFile(String pathname, int reqWidth, int reqHeight) {

        BitmapFactory.Options options;
        int targetWidth;
        int targetHeight;
        int srcWidth;
        int srcHeight;
        Bitmap sampledSrcBitmap = null;

        //获取图片的大小
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        srcWidth = options.outWidth;
        srcHeight = options.outHeight;

        //修改裁剪的大小
        targetWidth = computeTargetSize(reqWidth, reqHeight, srcWidth, srcHeight);
        // Width and height are fitted by the same routine with arguments swapped, so each side is
        // capped through the source aspect ratio. Example: a request of 800x800 for a 4000x3000
        // file gives 800 wide and 600 high.
        targetHeight = computeTargetSize(reqHeight, reqWidth, srcHeight, srcWidth);
        // The request is overwritten so that sampling and the final size check both use the fitted
        // size, not the caller's.
        reqWidth = targetWidth;
        reqHeight = targetHeight;

        //获取裁剪后的大小
        options.inJustDecodeBounds = false;
        // Continuing the example, min(4000/800, 3000/600) = 5, so the sample size is 4 and the
        // decoder returns about 1000x750.
        options.inSampleSize = calculateInSampleSize(srcWidth, srcHeight, reqWidth, reqHeight);
        sampledSrcBitmap = BitmapFactory.decodeFile(pathname, options);

        if (sampledSrcBitmap == null) {
            return null;
        }

        //最终的大小判断
        if (sampledSrcBitmap.getWidth() > reqWidth || sampledSrcBitmap.getHeight() > reqHeight) {
            // Power-of-two sampling seldom lands exactly on the target, so any excess is removed
            // by a filtered rescale, here from 1000x750 to 800x600. The sampled bitmap is recycled
            // because only the scaled copy is kept.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sampledSrcBitmap, reqWidth, reqHeight, true);
            sampledSrcBitmap.recycle();
            sampledSrcBitmap = scaledBitmap;
        }
        if (sampledSrcBitmap !=null){
            // Rotation runs after scaling, so the smaller bitmap is the one rotated. A 90 or 270
            // degree turn swaps the sides, so an 800x600 target can come back as 600x800.
            int bitmapDegree = readExifRotation(pathname);
            Logger2.error("guoTag"," degree   :  "+bitmapDegree);
            if (bitmapDegree !=0){
                // rotateBitmap returns a new bitmap; the pre-rotation bitmap is not recycled here.
                sampledSrcBitmap = rotateBitmap(bitmapDegree, sampledSrcBitmap);
                Logger2.error("guoTag"," bitmap data   :  "+sampledSrcBitmap.getWidth()+"----"+sampledSrcBitmap.getHeight());
            }
        }

        return sampledSrcBitmap;
    }


    /**
     * 根据指定的图像大小对图像进行截图裁剪，byte[]
     *
     */
    public static Bitmap decodeSampledBytes(byte[] reqbytes, int reqWidth, int reqHeight) {

        BitmapFactory.Options options;   //图片解码选项参数
        int targetWidth;
        int targetHeight;
        int srcWidth;
        int srcHeight;
        Bitmap sampledSrcBitmap = null;

        /**获取图片的大小*/
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  //标识解码将返回空(看不到像素)，但返回边界信息()
        // Follows the same fit, sample and trim sequence as decodeSampledFile but reads from a
        // byte array. There is no EXIF rotation step, so the bitmap keeps its encoded orientation.
        BitmapFactory.decodeByteArray(reqbytes, 0, reqbytes.length, options);
        //实际的宽高
        srcWidth = options.outWidth;    //当inJustDecodeBounds设置为真，宽度
        srcHeight = options.outHeight;  //当inJustDecodeBounds设置为真，高度

        /**修改裁剪的大小*/
        //看如何修改target的值，裁剪图片的大小
        targetWidth = computeTargetSize(reqWidth, reqHeight, srcWidth, srcHeight);
        targetHeight = computeTargetSize(reqHeight, reqWidth, srcHeight, srcWidth);
        reqWidth = targetWidth;
        reqHeight = targetHeight;

        /**获取裁剪后的大小*/
        options.inJustDecodeBounds = false;  //置假，以至于位图返回，就可以调整大小
        options.inSampleSize = calculateInSampleSize(srcWidth, srcHeight, reqWidth, reqHeight);
        sampledSrcBitmap = BitmapFactory.decodeByteArray(reqbytes, 0, reqbytes.length, options);
        if (sampledSrcBitmap == null) {
            return null;
        }

        /**最终的大小判断*/
        if (sampledSrcBitmap.getWidth() > reqWidth || sampledSrcBitmap.getHeight() > reqHeight) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sampledSrcBitmap, reqWidth, reqHeight, true);  //再次获取较小的图片
            sampledSrcBitmap.recycle();
            sampledSrcBitmap = scaledBitmap;
        }
        return sampledSrcBitmap;
    }

    /**
     * With no scheme or the file scheme, the URI's own path is returned. With the content scheme,
     * the DATA column of the first row from the content resolver is read. Any other scheme, a null
     * URI, a null or empty cursor, or an absent column gives null.
     */
    public static String getRealPathFromUri(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String filepPath = null;
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            if (scheme == null) {
                filepPath = contentUri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filepPath = contentUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filepPath = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return filepPath;
    }


    /**
     * 确定什么inSampleSize用于检索位图在低密度屏幕合适的下缩放版本
     */
    private static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        double maxSampleSize;
        // Takes the smaller of the two shrink ratios so neither side drops below the target, then
        // doubles from 1 while the next power of two still fits. Example: 4000x3000 to 800x600
        // gives a ratio of 5.0; 2 and 4 fit, 8 does not, so the result is 4. A source already
        // smaller than the target gives 1.
        maxSampleSize = Math.min((double) srcWidth / reqWidth, (double) srcHeight / reqHeight);
        float inSampleSize = 1.0F;
        while (inSampleSize * 2.0F <= maxSampleSize) {
            inSampleSize = inSampleSize * 2.0F;
        }
        return (int) inSampleSize;
    }

    /**
     * reqWidth和reqHeight都等于0时，返回srcWidth
     * reqWidth等于0时，按reqHeight和原图宽高比计算宽度
     * reqHeight等于0时，返回reqWidth
     * 否则按原图宽高比限制宽度
     *
     */
    private static int computeTargetSize(int reqWidth, int reqHeight, int srcWidth, int srcHeight) {
        //如果reqWidth和reqheight都等于0，则返回srcWidth
        if (reqWidth == 0 && reqHeight == 0) {
            return srcWidth;
        }

        //reqWidth==0,按原图宽高比计算宽度
        if (reqWidth == 0) {
            // Scales from the other side by the source ratio: a requested height of 300 for a
            // 4000x3000 source gives a width of 300/3000*4000 = 400, truncated toward zero.
            return (int) ((double) reqHeight / (double) srcHeight * srcWidth);
        }

        //reqheight==0,返回reqWidth
        if (reqHeight == 0) {
            return reqWidth;
        }

        //根据长宽比，正确预定大小
        double aspectRatio = (double) srcHeight / srcWidth;
        if (reqWidth * aspectRatio > reqHeight) {
            reqWidth = (int) (reqHeight / aspectRatio);
        }
        return reqWidth;
    }

    /**
     * 按图片方向计算目标宽高
     *
     */
    private static int[] computeTargetSizeFromFile(String pathname, int reqWidth, int reqHeight) {
        int[] imageWidthAndHeight;
        int[] targetSize;

        targetSize = new int[2];
        imageWidthAndHeight = getImageSize(pathname);

        //图片的宽不小于高
        if (imageWidthAndHeight[0] >= imageWidthAndHeight[1]) {
            // In the landscape or square branch only reqWidth is used: the width becomes reqWidth
            // and the height follows from the source ratio, so reqWidth 800 on 4000x3000 gives
            // 800x600.
            targetSize[0] = computeTargetSize(reqWidth, 0, imageWidthAndHeight[0], imageWidthAndHeight[1]);
            targetSize[1] = computeTargetSize(0, reqWidth, imageWidthAndHeight[1], imageWidthAndHeight[0]);
        } else {
            targetSize[1] = computeTargetSize(reqHeight, 0, imageWidthAndHeight[1], imageWidthAndHeight[0]);
            targetSize[0] = computeTargetSize(reqHeight, 0, imageWidthAndHeight[0], imageWidthAndHeight[1]);
        }

        return targetSize;
    }

    /**
     * Applies the same orientation split as computeTargetSizeFromFile, with the source size read
     * from a drawable resource.
     */
    private static int[] computeTargetSizeFromResource(Context context, int resId, int reqWidth, int reqHeight) {
        int[] srcResourceSize;
        int[] targetSize;

        targetSize = new int[2];
        srcResourceSize = getResourceSize(context, resId);

        //图片的宽不小于高
        if (srcResourceSize[0] >= srcResourceSize[1]) {
            targetSize[0] = computeTargetSize(reqWidth, 0, srcResourceSize[0], srcResourceSize[1]);
            targetSize[1] = computeTargetSize(0, reqWidth, srcResourceSize[1], srcResourceSize[0]);
        } else {
            targetSize[1] = computeTargetSize(reqHeight, 0, srcResourceSize[1], srcResourceSize[0]);
            targetSize[0] = computeTargetSize(reqHeight, 0, srcResourceSize[0], srcResourceSize[1]);
        }

        return targetSize;
    }

    /**
     * 返回图片的宽高
     *
     */
    public static int[] getImageSize(String pathname) {
        BitmapFactory.Options options;   //图片解码选项参数
        int srcWidth;
        int srcHeight;
        int[] size;

        size = new int[2];

        //获取图片的大小
        options = new BitmapFactory.Options();
        // The array is {width, height} from a bounds-only decode, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        srcWidth = options.outWidth;
        srcHeight = options.outHeight;

        size[0] = srcWidth;
        size[1] = srcHeight;

        return size;
    }

    public static int[] getResourceSize(Context context, int resId) {
        BitmapFactory.Options options;   //图片解码选项参数
        int srcWidth;
        int srcHeight;
        int[] size;

        size = new int[2];

        //获取图片的大小
        options = new BitmapFactory.Options();
        // Gives the resource's bounds in the same {width, height} layout as getImageSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        srcWidth = options.outWidth;
        srcHeight = options.outHeight;

        size[0] = srcWidth;
        size[1] = srcHeight;

        return size;
    }


    /**
     * 压缩文件并替换
     *
     * @param pathname  待压缩的文件路径
     * @param reqWidth  目标宽度
     * @param reqHeight 目标高度
     */
    public static void saveCompressedFile(String pathname, int reqWidth, int reqHeight,int quality) {
        FileOutputStream fout;
        Bitmap bitmap;
        try {
            // Overwrites the source file in place. Only IOException is caught; other
            // exceptions reach the caller.
            bitmap = decodeSampledFile(pathname, reqWidth, reqHeight);
            // If the file cannot be decoded, the method returns early and leaves the original
            // untouched.
            if (bitmap == null) {
                return;
            }

            // Decoding must finish before this stream opens, because opening it truncates the
            // source file; swapping the two steps would destroy the image.
            fout = new FileOutputStream(pathname);
            try {
                // The bitmap is copied as a mutable ARGB_8888 bitmap and the copy is compressed to
                // JPEG at the caller's quality. The stream is closed in finally even if compress
                // throws.
                Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                temp.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            } finally {
                fout.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片文件并保存到输出路径
     *
     * @param pathname  待压缩的文件路径
     * @param outPath   输出路径
     * @param reqWidth  目标宽度
     * @param reqHeight 目标高度
     * @param quality   压缩质量 0~100
     */
    public static void saveCompressedFileTo(String pathname, String outPath, int reqWidth, int reqHeight, int quality) {
        FileOutputStream fout;
        Bitmap bitmap;
        try {
            bitmap = decodeSampledFile(pathname, reqWidth, reqHeight);

            // Works like saveCompressedFile but writes to outPath and leaves the source file as it
            // is.
            fout = new FileOutputStream(outPath);
            try {
                Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                temp.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            } finally {
                fout.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * 依据EXIF返回角度
     */
    public static int readExifRotation(String filepath) {
        ExifInterface exif;
        int orientation;
        int rotationInDegrees;
        try {
            rotationInDegrees = 0;
            exif = new ExifInterface(filepath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees. Normal, mirrored and transposed
            // orientations, an absent tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotationInDegrees = 90;
                    break;
                }

                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotationInDegrees = 180;
                    break;
                }

                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotationInDegrees = 270;
                    break;
                }
            }

            return rotationInDegrees;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 旋转角度
     */
    public static Bitmap rotateBitmap(int rotationInDegrees, Bitmap bitmap) {
        Matrix matrix;
        Bitmap rotatedBitmap;

        matrix = new Matrix();
        // postRotate on a fresh matrix rotates about the origin. createBitmap with a matrix sizes
        // the output to the rotated bounds, so 90 or 270 degrees swaps width and height.
        matrix.postRotate(rotationInDegrees);
        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return rotatedBitmap;
    }

    /**
     * Decodes the whole stream at full resolution, with no sampling or EXIF handling. The input is
     * closed before the output file opens, and the method returns compress's own success flag at
     * quality 100. It returns false when the stream cannot be decoded, and an IOException from
     * opening or closing either stream reaches the caller.
     */
    public static boolean saveUriAsJpeg(Context context, Uri uri, String path) throws IOException {
        Bitmap bitmap;
        FileOutputStream fout;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (bitmap == null) {
            return false;
        }
        fout = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
        } finally {
            fout.close();
        }
    }

}
