/*
 * Singleton LinkMovementMethod that turns a touch on a TextView into a character offset and
 * dispatches it to a span there. ClickableSpan is checked first, then ClickableImageSpan.
 * ACTION_DOWN selects the span's range, and ACTION_UP calls its onClick.
 */
package com.dramevik.circle.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static SpanLinkMovementMethod instance;

    public static SpanLinkMovementMethod getInstance() {
        if (instance == null)
            instance = new SpanLinkMovementMethod();
        return instance;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            //获取textview点击区域的水平和垂直坐标
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and adding scroll converts view coordinates into layout
            // coordinates.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            //根据点击区域获取具体的字符的偏离量
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            //获取点击位置的ClickableSpan的数组
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            // ClickableImageSpan does not extend ClickableSpan, so it needs its own lookup; a
            // plain ClickableSpan at the same offset takes priority.
            ClickableImageSpan[] imagelink = buffer.getSpans(off, off, ClickableImageSpan.class);

            //处理点击一次响应，处理按下一次，光标移动到响应位置
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP)
                    link[0].onClick(widget);
                else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            }else if (imagelink.length != 0) {
                if (action == MotionEvent.ACTION_UP)
                   imagelink[0].onClick(widget);
                else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(imagelink[0]), buffer.getSpanEnd(imagelink[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        // Moves, cancels and misses return false without calling the superclass, so it does not
        // handle them here.
        return false;
    }
}
