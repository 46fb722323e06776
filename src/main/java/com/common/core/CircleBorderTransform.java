/*
 * A Glide bitmap transformation that cuts the centre square of an image into a circle. When built
 * with a size and a colour, it also strokes a border ring on top. The border width in pixels is
 * fixed at construction from the display density, and getId folds the width and colour into the
 * cache key, so results with different borders are cached apart.
 */
package com.common.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBorderTransform extends BitmapTransformation {
    private float borderWidth;
    private Paint borderPaint;

    /**
     * This constructor leaves borderPaint null and borderWidth at 0, so no ring is drawn and the
     * square uses the full shorter side.
     */
    public CircleBorderTransform(Context context) {
        super(context);
    }

    public CircleBorderTransform(Context context, int borderSize, int color) {
        super(context);
        // borderSize is in dp; with a density of 3 and a borderSize of 1, the stroke is 3 px.
        borderWidth = Resources.getSystem().getDisplayMetrics().density * borderSize;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

    }

    /**
     * The requested output size is ignored, and the result's side follows the source's shorter
     * side.
     */
    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        int size = Math.min(source.getWidth(), source.getHeight());
        // The square shrinks by half the border width. A 300x400 source with a 3 px border gives
        // size 298, cropped from x 1 and y 51.
        size = (int) (size - borderWidth / 2);
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // When pool.get returns null, a new bitmap of the same size is created.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // A stroke is centred on its path, so a radius of r minus half the width keeps the
            // whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Without a border, the id is just the class name.
        return getClass().getName() + (borderPaint == null ? "" : "." + borderWidth + "." + borderPaint.getColor());
    }
}
