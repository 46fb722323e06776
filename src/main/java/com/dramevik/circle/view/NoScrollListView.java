/*
 * ListView that always measures its height in AT_MOST mode with a huge limit, so it takes the full
 * height of all rows and leaves scrolling to an enclosing scrollable parent; width measuring is
 * unchanged.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度随全部子项展开，用于嵌套在可滚动的父布局中
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry makes every row measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
