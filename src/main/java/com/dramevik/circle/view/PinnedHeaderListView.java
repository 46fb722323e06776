/*
 * A ListView that draws a caller-supplied header view over its top rows. The header is measured in
 * onMeasure, laid out at the top in onLayout and drawn after the rows in dispatchDraw.
 * updatePinnedHeader asks the adapter to fill the header for a position and shifts it up while the
 * first row's bottom is above the header's height, so the next row pushes it out of view. onLayout
 * calls it with the first visible position; the adapter must implement PinnedHeaderAdapter.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部带分组信息的ListView
 */
public class PinnedHeaderListView extends ListView {

	private View pinnedHeader;
	private PinnedHeaderAdapter pinnedAdapter;
	private boolean pinnedVisible;
	private int pinnedWidth;
	private int pinnedHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		if (pinnedHeader != null) {
			// Fading edges are turned off so the header is not drawn faded at the top.
			setFadingEdgeLength(0);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException when the adapter does not implement PinnedHeaderAdapter; null
		// passes the cast.
		pinnedAdapter =  (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			pinnedWidth = pinnedHeader.getMeasuredWidth();
			pinnedHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			// l,t 相对于父容器的位置(左上角)
			// r,b 相对于父容器的位置(右下角)
			pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	public void updatePinnedHeader(int headPosition) {
		if (pinnedHeader != null) {
			View firstView = getChildAt(0);
			// 列表为空时没有可跟随的ITEM
			if (firstView == null) {
				return;
			}
			// 底部位置
			int bottom = firstView.getBottom();
			// 获取当前headView的高度
			int headHeight = pinnedHeader.getHeight();
			int y = 0;
			// 当第一个ITEM的底部小于headView的height的时候
			// 需要head跟随第一个ITEM逐渐上移
			if (bottom < headHeight) {
				// Example: header 60 px high and first row bottom at 40 gives y = -20, so the
				// header slides 20 px up.
				y = (bottom - headHeight);
			}
			pinnedAdapter.configurePinnedHeader(pinnedHeader,
					headPosition);
			if (pinnedHeader.getTop() != y) {
				// The header is laid out again only when its top has changed.
				pinnedHeader.layout(0, y, pinnedWidth, pinnedHeight + y);
			}
			pinnedVisible = true;
		}
	}

	public interface PinnedHeaderAdapter {
		void configurePinnedHeader(View header, int position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedVisible) {
			// Drawn after the rows so the header sits on top of them.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

}
