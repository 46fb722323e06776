package com.dramevik.circle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off. While scanScroll is false, the default, it
 * neither intercepts nor handles touches, so touches pass to its pages and only setCurrentItem
 * changes the page.
 */
public class ScanScrollViewPager extends ViewPager {

	private boolean scanScroll = false;
	
	public ScanScrollViewPager(Context context) {
		super(context);
	}
		
	public ScanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scanScroll) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}
		
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves gestures to the child pages instead of the pager.
		if (scanScroll) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}
}
