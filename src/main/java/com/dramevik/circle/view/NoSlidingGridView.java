/*
 * GridView that replaces its height spec with AT_MOST at a very large size, so it grows to fit
 * every row and leaves scrolling to its scrollable parent.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滑动的GridView：高度随全部子项展开，用于嵌套在可滚动的父布局中
 */
public class NoSlidingGridView extends GridView {

    public NoSlidingGridView(Context context) {
        super(context);
    }

    public NoSlidingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlidingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 leaves room for the two mode bits a MeasureSpec keeps at the top of
        // the int.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
