/*
 * A list whose rows slide left to show a delete area. On touch down the row under the finger is
 * found, its first child is set to screen width and its second child's width becomes the delete
 * width; horizontal moves shift the first child's left margin by half the finger travel, capped at
 * that width, and on release the row snaps open if at least half is shown and closes otherwise.
 * Rows must be ViewGroups whose first child uses LinearLayout.LayoutParams and whose second child
 * has a fixed width. An open row is closed on the next touch down.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 侧滑可删除的ListView
 */
public class SwipeDeleteListView extends LoadMoreListView {
	private LinearLayout.LayoutParams contentParams;
	private ViewGroup currentItem;

	private int startX;
	private int startY;
	private int deleteWidth;
	private int screenWidth;

	private boolean isOpened;

	public SwipeDeleteListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeDeleteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		// Screen width, set on each row's content so the delete area starts just past the right
		// edge.
		screenWidth = metrics.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleActionDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentItem == null) {
					break;
				}
				// Moves on a row are handled entirely by handleActionMove, which passes only
				// vertical moves on to the list.
				return handleActionMove(event);
			case MotionEvent.ACTION_UP:
				if (currentItem != null) {
					handleActionUp();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 处理DOWN事件
	 */
	private void handleActionDown(MotionEvent event) {
		if (isOpened) {
			// Closes the row opened before, while currentItem and contentParams still point at it.
			showLoading();
		}
		startX = (int) event.getX();
		startY = (int) event.getY();
		// The child index is the position minus the first visible position; a point outside any
		// row usually yields a null child.
		currentItem = (ViewGroup) getChildAt(pointToPosition(startX, startY) - getFirstVisiblePosition());
		if (currentItem == null) {
			return;
		}
		deleteWidth = currentItem.getChildAt(1).getLayoutParams().width;
		contentParams = (LinearLayout.LayoutParams) currentItem.getChildAt(0).getLayoutParams();
		contentParams.width = screenWidth;
		currentItem.getChildAt(0).setLayoutParams(contentParams);
	}

	/**
	 * 处理MOVE事件
	 */
	private boolean handleActionMove(MotionEvent event) {
		boolean isLoading = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// 左侧滑
		if (Math.abs(x - startX) > Math.abs(y - startY)) {
			if (x < startX) {
				// Example: 120 px left gives -60; with a delete width of 100, 300 px left gives
				// -150, capped to -100.
				int leftMargin = (x - startX) / 2;
				leftMargin = -leftMargin >= deleteWidth ? -deleteWidth : leftMargin;
				contentParams.leftMargin = leftMargin;
				currentItem.getChildAt(0).setLayoutParams(contentParams);
			}
			// Any mostly horizontal move is consumed, including a rightward one that does not move
			// the row.
			isLoading = true;
		} else {
			isLoading = super.onTouchEvent(event);
		}
		return isLoading;
	}

	/**
	 * 处理UP事件
	 */
	private void handleActionUp() {
		// Example: delete width 100 and margin -50 open the row; -49 closes it.
		if (-contentParams.leftMargin >= deleteWidth / 2) {
			contentParams.leftMargin = -deleteWidth;
			isOpened = true;
		} else {
			showLoading();
		}
		currentItem.getChildAt(0).setLayoutParams(contentParams);
	}

	/**
	 * 恢复显示正常模式
	 */
	public void showLoading() {
		// Needs an earlier touch down on a row, since it uses that row and its parameters.
		contentParams.leftMargin = 0;
		currentItem.getChildAt(0).setLayoutParams(contentParams);
		isOpened = false;
	}

	/**
	 * 侧滑删除状态与列表加载状态互斥
	 *
	 * @return
	 */
	public boolean disableLoadMore() {
		// True while no row is open.
		return !isOpened;
	}
}
