package com.laragimage.view;

import android.graphics.Bitmap;

/**
 * What SubsamplingScaleImageView shows: a bitmap already in memory, or an image file that the view
 * decodes itself at a size that fits it.
 */
public final class ImageSource {

    private static final String FILE_SCHEME = "file://";

    private final Bitmap bitmap;
    private final String path;

    private ImageSource(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap, null);
    }

    /**
     * A file path, with or without a leading "file://".
     */
    public static ImageSource fromPath(String path) {
        if (path == null) {
            throw new NullPointerException("Path must not be null");
        }
        if (path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        }
        return new ImageSource(null, path);
    }

    final Bitmap getBitmap() {
        return bitmap;
    }

    final String getPath() {
        return path;
    }
}
