/*
 * An ImageSpan that SpanLinkMovementMethod can tap, because it looks up this type separately from
 * ClickableSpan. Subclasses supply onClick. Drawing centres the drawable vertically on the text
 * line, and getSize fits the line ascent and descent to the drawable height.
 */
package com.dramevik.circle.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);

    }

    /**
     * Called on ACTION_UP when the touch offset falls inside this span.
     */
    public abstract void onClick(View view);

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY;
        transY = y + fm.descent + y + fm.ascent;
        // Example: baseline 100, ascent -30, descent 8 and a drawable 32 high give (208-30)/2 - 16
        // = 73.
        transY = transY / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            fm.top = fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.bottom = fm.descent = (drHeight / 2 - fontHeight / 4);


        }
        // Returns rect.right as the width, so callers set bounds starting at x 0.
        return rect.right;
    }
}
