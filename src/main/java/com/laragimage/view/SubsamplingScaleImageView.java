package com.laragimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a large image that can be zoomed and moved. A file is decoded with a sample size that
 * keeps it no larger than about twice the view (or the screen, before the view is measured), so
 * big pictures do not run out of memory. The image starts fitted inside the view and centred;
 * pinch zooms, a drag moves it, a double tap zooms in to twice the fit scale (or fills the width
 * of a long image) and out again, and a single tap is a click.
 */
public class SubsamplingScaleImageView extends View {

    private static final float MAX_ZOOM = 4f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    private Bitmap bitmap;
    /** True when the bitmap was decoded here, so recycle() may free it. */
    private boolean ownsBitmap;
    private DecodeTask decodeTask;

    private float scale;
    private float minScale;
    private float transX;
    private float transY;
    private boolean fitted;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (bitmap == null) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                clampTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (bitmap == null) {
                    return false;
                }
                if (scale > minScale * 1.01f) {
                    zoomTo(minScale, e.getX(), e.getY());
                } else {
                    zoomTo(doubleTapScale(), e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * Replaces the image. A file is decoded in the background and shown when ready.
     */
    public final void setImage(ImageSource source) {
        cancelDecode();
        if (source.getBitmap() != null) {
            showBitmap(source.getBitmap(), false);
        } else {
            showBitmap(null, false);
            decodeTask = new DecodeTask(source.getPath(), targetWidth(), targetHeight());
            decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Frees the image. A bitmap decoded here is recycled; one handed in by the caller is only
     * released.
     */
    public void recycle() {
        cancelDecode();
        Bitmap old = bitmap;
        boolean owned = ownsBitmap;
        bitmap = null;
        ownsBitmap = false;
        fitted = false;
        if (owned && old != null && !old.isRecycled()) {
            old.recycle();
        }
        invalidate();
    }

    public final boolean isReady() {
        return bitmap != null;
    }

    public final float getScale() {
        return scale;
    }

    private void showBitmap(Bitmap newBitmap, boolean owned) {
        Bitmap old = bitmap;
        boolean oldOwned = ownsBitmap;
        bitmap = newBitmap;
        ownsBitmap = owned;
        fitted = false;
        if (oldOwned && old != null && old != newBitmap && !old.isRecycled()) {
            old.recycle();
        }
        fitIfPossible();
        invalidate();
    }

    private void cancelDecode() {
        if (decodeTask != null) {
            decodeTask.cancel(false);
            decodeTask = null;
        }
    }

    private int targetWidth() {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, w * 2);
    }

    private int targetHeight() {
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return Math.max(1, h * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
        fitIfPossible();
    }

    /**
     * Fits the whole image inside the view, centred.
     */
    private void fitIfPossible() {
        if (fitted || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        minScale = Math.min(sx, sy);
        scale = minScale;
        transX = (getWidth() - bitmap.getWidth() * scale) / 2f;
        transY = (getHeight() - bitmap.getHeight() * scale) / 2f;
        fitted = true;
    }

    /**
     * A long image fills the width; any other doubles the fit scale.
     */
    private float doubleTapScale() {
        float fillWidth = (float) getWidth() / bitmap.getWidth();
        return fillWidth > minScale * 1.5f ? fillWidth : minScale * 2f;
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        newScale = Math.max(minScale, Math.min(newScale, Math.max(minScale * MAX_ZOOM, doubleTapScale())));
        // The image point under the focus stays under it.
        float imageX = (focusX - transX) / scale;
        float imageY = (focusY - transY) / scale;
        scale = newScale;
        transX = focusX - imageX * scale;
        transY = focusY - imageY * scale;
        clampTranslation();
        invalidate();
    }

    /**
     * A side smaller than the view is centred; a larger one may not leave a gap at its edges.
     */
    private void clampTranslation() {
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        if (w <= getWidth()) {
            transX = (getWidth() - w) / 2f;
        } else {
            transX = Math.min(0, Math.max(getWidth() - w, transX));
        }
        if (h <= getHeight()) {
            transY = (getHeight() - h) / 2f;
        } else {
            transY = Math.min(0, Math.max(getHeight() - h, transY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        if (scale > minScale * 1.01f && getParent() != null) {
            // While zoomed, a drag moves the image instead of paging the parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        fitIfPossible();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelDecode();
        super.onDetachedFromWindow();
    }

    /**
     * Decodes a file with the largest power-of-two sample size that keeps it at least as big as
     * the target.
     */
    private class DecodeTask extends AsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final int reqWidth;
        private final int reqHeight;

        DecodeTask(String path, int reqWidth, int reqHeight) {
            this.path = path;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            try {
                return BitmapFactory.decodeFile(path, decode);
            } catch (OutOfMemoryError e) {
                decode.inSampleSize = sample * 2;
                return BitmapFactory.decodeFile(path, decode);
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (decodeTask == this && result != null) {
                decodeTask = null;
                showBitmap(result, true);
            }
        }
    }
}
