/*
 * Draws a crop frame: a thin white rectangle with a marker image at each of its four corners.
 * setBounds(Rect) grows the requested rectangle by half a marker on every side, so the markers sit
 * centered on the requested corners. draw then shrinks the bounds by the same half margin to place
 * the border line.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dramevik.circle.R;

/**
 * 截图框绘图类
 *
 */
public class ClipFrameDrawable extends Drawable {
    /**
     * setColor(Color.WHITE) in the constructor replaces the ARGB value set just before it, so the
     * border is white.
     */
    private Paint borderPaint = new Paint();
    private Drawable pointDrawable;
    private Context context;

    public ClipFrameDrawable(Context context) {
        borderPaint.setARGB(200, 50, 50, 50); // color
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        this.context = context;
        loadPointDrawable();
    }

    private void loadPointDrawable() {
        pointDrawable = context.getResources().getDrawable(R.mipmap.clip_point);
    }

    /**
     * The marker size lets callers allow for the half-marker margin that setBounds adds.
     */
    public int getPointWidth() {
        return pointDrawable.getIntrinsicWidth();
    }

    public int getPointHeight() {
        return pointDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;

        // With 40x40 markers and bounds (0,0,200,100), the border runs from (20,20) to (180,80),
        // through the centers of the four markers.
        Rect rect = new Rect(left + pointDrawable.getIntrinsicWidth() / 2, top + pointDrawable.getIntrinsicHeight() / 2,
                right - pointDrawable.getIntrinsicWidth() / 2, bottom - pointDrawable.getIntrinsicHeight() / 2);

        // border
        canvas.drawRect(rect, borderPaint);
        // tl
        pointDrawable.setBounds(left, top, left + pointDrawable.getIntrinsicWidth(),
                top + pointDrawable.getIntrinsicHeight());
        // One drawable serves all four corners, so each must be drawn before its bounds move to
        // the next corner.
        pointDrawable.draw(canvas);
        // tr
        pointDrawable.setBounds(right - pointDrawable.getIntrinsicWidth(), top, right,
                top + pointDrawable.getIntrinsicHeight());
        pointDrawable.draw(canvas);
        // bl
        pointDrawable.setBounds(left, bottom - pointDrawable.getIntrinsicHeight(),
                left + pointDrawable.getIntrinsicWidth(), bottom);
        pointDrawable.draw(canvas);
        // br
        pointDrawable.setBounds(right - pointDrawable.getIntrinsicWidth(), bottom - pointDrawable.getIntrinsicHeight(),
                right, bottom);
        pointDrawable.draw(canvas);
    }

    /**
     * Alpha and color filters are ignored, so the frame always draws at full strength.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Only the Rect form is widened: a request of (20,20,180,80) with 40x40 markers is stored
        // as (0,0,200,100), while setBounds(int, int, int, int) is stored unchanged.
        super.setBounds(new Rect(bounds.left - pointDrawable.getIntrinsicWidth() / 2, bounds.top
                        - pointDrawable.getIntrinsicHeight() / 2,
                bounds.right + pointDrawable.getIntrinsicWidth() / 2, bounds.bottom
                        + pointDrawable.getIntrinsicHeight() / 2));
    }
}
