/*
 * Draws a bitmap cropped to a circle centred in the drawable's bounds, painting through a bitmap
 * shader instead of clipping a copy. Each bounds change recomputes a centre-crop shader matrix and
 * the radius, which draw then uses.
 */
package com.dramevik.circle.config2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
    public static final String TAG = "CircleDrawable";
    protected final BitmapShader shader;
    protected final int borderWidth;
    protected final Paint paint;

    /**
     * Stays zero until the first bounds change, so drawing before setBounds paints an empty
     * circle.
     */
    protected float radius;     //半径

    protected Bitmap bitmap;

    public CircleBitmapDrawable(Bitmap bitmap) {
        this(bitmap, 0);
    }

    public CircleBitmapDrawable(Bitmap bitmap, int borderWidth) {
        this.borderWidth = borderWidth;
        this.bitmap = bitmap;

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShaderMatrix();
        updateRadius();
    }

    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.left + b.width() / 2F, b.top + b.height() / 2F, radius, paint);
    }

    public int getOpacity() {
        // Pixels outside the circle are transparent, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }


    /**
     * 获取拉伸的bitmap，从而缩放图片，以至于能在图片中心，正好产生一个圆圈，确保占满是整个View
     */
    public void updateShaderMatrix() {
        final Rect drawRect = getBounds();

        if (drawRect == null) {
            return;
        }

        //缩放比例
        float scale;

        final Matrix shaderMatrix = new Matrix();

        //x，y轴的拉伸
        scale = Math.max((float) drawRect.width()/bitmap.getWidth(), (float) drawRect.height() / bitmap.getHeight());

        shaderMatrix.postScale(scale, scale);
        shaderMatrix.postTranslate(drawRect.left + (drawRect.width() - bitmap.getWidth() * scale) / 2F,
                drawRect.top + (drawRect.height() - bitmap.getHeight() * scale) / 2F);
        shader.setLocalMatrix(shaderMatrix);
    }

    /**获取一个适合的半径，从而适合整个View*/
    public void updateRadius() {
        final Rect drawRect = getBounds();
        if (drawRect.width() < drawRect.height()) {
            // The radius fits the shorter side minus borderWidth, so 200x100 bounds with a border
            // of 4 give 46; this class paints nothing in the border ring.
            radius = (drawRect.width() / 2F) - borderWidth;
        } else {
            radius = (drawRect.height() / 2F) - borderWidth;
        }
    }
}
