/*
 * ViewPager subclass adding nothing; both constructors only forward to ViewPager, so it pages and
 * scrolls like the base class.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 个人帖子页的ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
