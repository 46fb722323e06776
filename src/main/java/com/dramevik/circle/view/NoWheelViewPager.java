/*
 * ViewPager that ignores all touches, so swipes never turn its pages, and whose one-argument
 * setCurrentItem jumps straight to the page without the slide animation.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手势翻页的ViewPager：页面由菜单切换，切换时不做滑动动画
 */
public class NoWheelViewPager extends ViewPager {

    public NoWheelViewPager(Context context) {
        super(context);
    }

    public NoWheelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // The two-argument setCurrentItem is not overridden, so passing true there still animates.
        super.setCurrentItem(item, false);
    }
}
