/*
 * Draws a filled bar that grows by a tenth of the view width for each updateProgress call, up to
 * ten steps; resetProgress empties it and getProgress returns the step count.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制视频的时间进度条：每次updateProgress前进一秒，满10秒时填满
 */
public class VideoRecordProgressView extends View {

    /**
     * Seconds for a full bar, the recorder's limit.
     */
    private static final int MAX_SECONDS = 10;

    private int seconds;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoRecordProgressView(Context context) {
        this(context, null);
    }

    public VideoRecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecordProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFFFF6600);
    }

    /**
     * 前进一秒
     */
    public void updateProgress() {
        // The cap keeps the count at 10 or less, so extra calls just redraw a full bar.
        if (seconds < MAX_SECONDS) {
            seconds++;
        }
        invalidate();
    }

    /**
     * 清空进度
     */
    public void resetProgress() {
        seconds = 0;
        invalidate();
    }

    public int getProgress() {
        return seconds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 300 and 4 seconds give right = 300 * 4 / 10 = 120 px; the float cast
        // keeps the division from truncating.
        float right = getWidth() * (float) seconds / MAX_SECONDS;
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
