/*
 * Lets a TextView with clickable spans consume a touch only when it lands on a link, so other taps
 * reach the parent row or this view's own listener. onTouchEvent clears linkHit and lets TextView
 * run the movement method. When that method is one of the two below, it finds the span under the
 * finger with spanAt and sets linkHit on a hit. onTouchEvent then picks its return value from
 * linkHit and the listener. The two movement-method classes behave the same, and each keeps its
 * own lazily made shared instance.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView with links that takes a touch only when it lands on a link, so taps elsewhere reach
 * the list item (or the listener given to setMyOnClickListener).
 */
public class TextViewFixTouchConsume extends TextView {

    /** Set by the movement methods below when the touch hit a link. */
    boolean linkHit;

    /**
     * Null by default; while set, every touch that misses a link is consumed, and an ACTION_UP
     * calls it.
     */
    private View.OnClickListener myOnClickListener;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called for a tap on the text that is not on a link. */
    public void setMyOnClickListener(View.OnClickListener listener) {
        myOnClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before super.onTouchEvent, which runs the movement method that may set it; a true
        // left from an earlier event would make a miss look like a link hit.
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        if (linkHit) {
            return true;
        }
        if (myOnClickListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                myOnClickListener.onClick(this);
            }
            // True on every action, ACTION_DOWN included, so the view keeps getting the gesture up
            // to the ACTION_UP that fires the listener.
            return true;
        }
        // With a movement method set, a miss returns false so the parent row gets the touch;
        // without one, TextView's own result stands.
        return handled && getMovementMethod() == null;
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable content, so a list row holding this view is not treated as having a
        // focusable child.
        return false;
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch point to layout coordinates: getX 50 with total left padding 10 and
        // scroll 0 gives x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Spans covering that offset; when several overlap, the first one returned is used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        return links.length != 0 ? links[0] : null;
    }

    /** Fires a link on ACTION_UP and tells the view it was hit; other touches pass on. */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                ClickableSpan link = spanAt(widget, buffer, event);
                if (link != null) {
                    if (action == MotionEvent.ACTION_UP) {
                        link.onClick(widget);
                    } else {
                        // ACTION_DOWN only highlights the link's text; the click itself fires on
                        // ACTION_UP.
                        Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    return true;
                }
                // A miss clears any highlight left by an earlier down; MOVE and CANCEL skip this
                // block and return false.
                Selection.removeSelection(buffer);
            }
            return false;
        }
    }

    /** The same, shared through sharedInstance(). */
    public static class ConsumeLinkMovementMethod extends LocalLinkMovementMethod {
        private static ConsumeLinkMovementMethod sharedInstance;

        public static ConsumeLinkMovementMethod sharedInstance() {
            if (sharedInstance == null) {
                sharedInstance = new ConsumeLinkMovementMethod();
            }
            return sharedInstance;
        }
    }
}
