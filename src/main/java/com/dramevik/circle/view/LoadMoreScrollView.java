/*
 * A ScrollView that holds one inflated LinearLayout with a content area, filled by setView, and a
 * footer area holding a ScrollFooterView. When the view is at its bottom, an upward drag grows the
 * footer's bottom margin by the finger travel divided by 1.8 and switches the footer between its
 * normal and ready states at 50; releasing above that starts a load, which sets loading, shows
 * STATE_LOADING and calls ScrollLoadListener until stopLoadMore clears the flag. After each
 * release at the bottom the margin is animated back to 0 by the Scroller, whose steps are applied
 * in computeScroll. Scroll positions go to ScrollViewListener, and a FooterScrollListener also
 * receives onScrolled during that animation. A tap on the footer starts a load too, once
 * setPullLoadEnable(true) has set its click listener.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.dramevik.circle.R;

/**
 * 底部可加载的ScrollView
 */
public class LoadMoreScrollView extends ScrollView implements AbsListView.OnScrollListener {

	/**
	 * 回弹动画时长
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * 阻力系数
	 */
	private static final float PULL_RESISTANCE = 1.8f;
	/**
	 * Footer bottom margin, after pull resistance, above which a release starts a load and a pull
	 * shows the footer's STATE_READY.
	 */
	private static final int PULL_THRESHOLD = 50;

	private static final int STATE_READY = 1;

	/**
	 * 是否开启了底部刷新
	 */
	private boolean pullLoadEnabled = true;
	/**
	 * 是否开启了自动刷新
	 */
	private boolean autoLoadEnabled = false;
	/**
	 * 是否正在加载数据
	 */
	private boolean loading = false;

	private Scroller scroller;
	/**
	 * 恢复footer视图的状态
	 */
	private int restoreState;
	private AbsListView.OnScrollListener scrollListener;
	private ScrollViewListener scrollViewListener;
	private ScrollLoadListener loadListener;

	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private ScrollFooterView footerView;
	/**
	 * 手指上一次点击位置的Y坐标
	 */
	private float lastTouchY = -1;

	/**
	 * 底部加载回调接口
	 */
	public interface ScrollLoadListener {
		void onLoadMore();
	}

	/**
	 * 滑动回调接口
	 */
	public interface ScrollViewListener {
		void onViewScrolled(LoadMoreScrollView scrollView, int left, int top, int oldLeft, int oldTop);
	}

	/**
	 * 底部滑动回调接口
	 */
	public interface FooterScrollListener extends AbsListView.OnScrollListener{
		void onScrolled(View footer);
	}

	public LoadMoreScrollView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/** 手指离开屏幕的处理 */
	private void onTouchRelease() {
		// Only a release at the bottom acts; the margin is checked before resetFooterMargin starts
		// shrinking it.
		if (isAtBottom()) {
			if (pullLoadEnabled && footerView.getBottomMargin() > PULL_THRESHOLD) {
				startLoadMore();
			}
			resetFooterMargin();
		}
	}

	/**
	 * 恢复footer视图的位置，使其不再占scrollview的空间
	 */
	private void resetFooterMargin() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			restoreState = 1;
			// Animates y from the current margin to 0, for example from 80 down to 0 over 400 ms;
			// computeScroll copies each value into the margin.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * 设置是否开启自动加载的功能
	 * 
	 * @param autoEnable
	 */
	public void setAutoLoadEnable(boolean autoEnable) {
		this.autoLoadEnabled = autoEnable;
	}

	public boolean isAutoLoadEnabled() {
		return autoLoadEnabled;
	}

	/**
	 * 设置是否开启下拉刷新功能
	 * 
	 * @param enabled
	 */
	public void setPullLoadEnable(boolean enabled) {
		pullLoadEnabled = enabled;
		if (!pullLoadEnabled) {
			footerView.setBottomMargin(0);
			footerView.hide();
			// Negative bottom padding of its own height removes the footer's space while pull
			// loading is off.
			footerView.setPadding(0, 0, 0, footerView.getHeight() * -1);
			footerView.setOnClickListener(null);
		} else {
			// Re-enabling clears loading, so a load left unfinished does not block the next one.
			loading = false;
			footerView.setPadding(0, 0, 0, 0);
			footerView.show();
			footerView.setState(ScrollFooterView.STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止加载，恢复foot的原始状态，仅在开启了下拉加载功能时有效
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setState(ScrollFooterView.STATE_NORMAL);
		}
	}

	/**
	 * 将footer移动指定距离，开启下拉加载的功能
	 * 
	 * @param delta
	 */
	private void moveFooter(float delta) {
		// delta is already divided by the resistance; a positive value grows the margin and a
		// negative one shrinks it.
		int bottomMargin = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loading) {
			if (bottomMargin > PULL_THRESHOLD) {
				footerView.setState(ScrollFooterView.STATE_READY);
			} else {
				footerView.setState(ScrollFooterView.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(bottomMargin);
		// Posted so the scroll to the end runs after the new margin is laid out, keeping the
		// growing footer in view.
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * 初始化本例的根布局和其子View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		rootLayout = (LinearLayout) View.inflate(context, R.layout.layout_load_scroll_view, null);
		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
		// 创建减速插值的Scroller
		Interpolator interpolator = new DecelerateInterpolator();
		scroller = new Scroller(context, interpolator);
		setOnScrollListener(this);

		// The footer is placed in the footer area of the root layout, below the content area.
		footerView = new ScrollFooterView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		((LinearLayout) rootLayout.findViewById(R.id.footer_layout)).addView(footerView, layoutParams);

		addView(rootLayout);
	}

	/**
	 * 向布局中插入ScrollView中的内容
	 * 
	 * @param view
	 */
	public void setView(View view) {
		if (rootLayout != null) {
			// The content area is looked up again if the field is null before the view is added.
			if (contentLayout == null) {
				contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
			}
			contentLayout.addView(view);
		}
	}

	/** 开始加载 */
	public void startLoadMore() {
		if (!loading) {
			// The flag stops repeated releases or taps from calling the listener again until
			// stopLoadMore.
			loading = true;
			footerView.setState(ScrollFooterView.STATE_LOADING);
			notifyLoadMore();
		}
	}

	/** 加载更多的回调接口 */
	private void notifyLoadMore() {
		// The listener is skipped when pull loading is off, although loading and the footer state
		// are already set.
		if (pullLoadEnabled) {
			if (null != loadListener) {
				loadListener.onLoadMore();
			}
		}
	}

	/**
	 * 是否滚动到底部
	 * 
	 * @return
	 */
	private boolean isAtBottom() {
		// At the bottom means within 5 px of the end of the scroll range, or scrolled with the
		// footer already pulled out.
		return (Math.abs(getScrollY() + getHeight() - computeVerticalScrollRange()) <= 5)
				|| (getScrollY() > 0 && footerView != null && footerView.getBottomMargin() > 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onViewScrolled(this, l, t, oldl, oldt);
		}
	}

	/**
	 * 设置监听底部加载的回调:是否已开启下拉刷新
	 */
	public void setIXScrollViewListener(ScrollLoadListener l) {
		loadListener = l;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	public void setScrollViewListener(ScrollViewListener l) {
		scrollViewListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset seeds the last point, so its own delta is 0.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:// 手指离开屏幕
			lastTouchY = -1;
			onTouchRelease();
			break;
		case MotionEvent.ACTION_DOWN:// 按下
			lastTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动
			float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			// A negative delta is an upward finger move; e.g. 36 px up gives moveFooter(20). Once
			// the footer is pulled out, downward moves shrink it again.
			if (isAtBottom() && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 更新footer
				moveFooter(-deltaY / PULL_RESISTANCE);
			}
			break;
		default:
			// 其他情况同离开屏幕
			lastTouchY = -1;
			onTouchRelease();
			break;
		}

		// The event still reaches ScrollView, so normal scrolling continues alongside the footer
		// drag.
		return super.onTouchEvent(ev);
	}

	/**
	 * 重写此方法，采用到时扫描，例如动画，以及其它动作
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// postInvalidate keeps computeScroll running each frame until the Scroller finishes.
			if (restoreState == 1) {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollChanged();
		}
		super.computeScroll();
	}

	private void notifyScrollChanged() {
		if(scrollListener instanceof FooterScrollListener){
			FooterScrollListener scrollListener = (FooterScrollListener) this.scrollListener;
			scrollListener.onScrolled(this);
		}
	}
}
