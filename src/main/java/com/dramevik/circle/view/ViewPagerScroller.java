/*
 * A Scroller that ignores the duration passed to startScroll and uses its own, 1500 ms by default.
 * attachToViewPager installs it as a ViewPager's page scroller through reflection, so every
 * page-change animation takes that fixed time.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * @ClassName: ViewPagerScroller
 * @Description: ViewPager切换动画持续时间类
 *
 */
public class ViewPagerScroller extends Scroller {
    private int duration = 1500;
    Context context;

    public ViewPagerScroller(Context context) {
        super(context);
        this.context = context;
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.context = context;
    }

    public void attachToViewPager(ViewPager viewPager, int duration) {
        try {
            // This depends on ViewPager's private field being named mScroller; if it is not found,
            // the exception is swallowed and the pager keeps its own scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // The duration is stored before the scroller is installed, so the first page change
            // already uses it.
            setDuration(duration);
            scroller.set(viewPager, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favor of the stored one, and the four-argument form
        // below does the same.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Takes effect from the next startScroll; an animation already running keeps its length.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScrollDuration() {
        return duration;
    }
}
