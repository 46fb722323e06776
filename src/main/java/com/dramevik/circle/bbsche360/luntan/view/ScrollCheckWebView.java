/*
 * A WebView that reports whether its content can still scroll vertically up or down.
 */
package com.dramevik.circle.bbsche360.luntan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollCheckWebView extends WebView {

    public ScrollCheckWebView(Context context) {
        super(context);
    }

    public ScrollCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean canScrollInDirection(int direction) {
        // 负方向：是否还能向上滚动；否则：是否还能向下滚动
        int offset = computeVerticalScrollOffset();
        // This is the scrollable distance in pixels, and zero means the content fits, so neither
        // direction scrolls. Example: a range of 2000 and an extent of 800 give 1200, and an
        // offset of 1199 already counts as the bottom.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < (range - 1);
        }
    }
}
