/*
 * Draws a faint full ring with a white arc over it, sized to the smaller side of the view and
 * centred. A negative progress or a max of zero or less selects spinning mode: each draw moves a
 * 90-degree arc on by 6 degrees and schedules the next frame while the view is visible. The
 * setters are synchronized and redraw through postInvalidate, so they can be called off the main
 * thread.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring. Until setProgress gives a value it spins as a loading indicator; with a
 * value it shows progress / max as an arc and the percentage in the middle.
 */
public class RoundProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int max = 100;
    /** Negative while the progress is unknown. */
    private int progress = -1;
    private float startAngle;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#55FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        if (progress > max) {
            // Cuts an existing progress down to the new max. A negative max gives 0, which still
            // draws as spinning because max <= 0, and a negative progress is left as it is.
            progress = Math.max(0, max);
        }
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Values are clamped to 0..max. Callable from any thread.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0, so this method
        // can never put the ring back into spinning mode.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The stroke width is subtracted so the half of the stroke that lies outside the oval
        // still fits inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, ringPaint);

        if (progress < 0 || max <= 0) {
            canvas.drawArc(oval, startAngle, 90, false, arcPaint);
            // At 6 degrees per frame, a full turn takes 60 frames.
            startAngle = (startAngle + 6) % 360;
            // Frames are scheduled only while visible, so a hidden view stops the loop until
            // something redraws it.
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else {
            // An angle of -90 starts the arc at the top; a progress of 25 out of 100 sweeps 90
            // degrees clockwise.
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
            // Integer division rounds down, so 2 out of 3 shows 66%.
            String text = (100 * progress / max) + "%";
            // ascent is negative, so this moves the baseline down by half the text height and
            // centres the text vertically on the ring.
            float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, oval.centerX(), y, textPaint);
        }
    }
}
