/*
 * A bar that fills in proportion to progress over max on a gray background, plus thin white marks
 * at recorded progress values. setTimeStamp(true) arms a mark and locks it; the next setProgress
 * unlocks and redraws, and that draw records a 4 px mark at the fill edge. Marks are stored as
 * rectangles plus their progress values, and each draw places them again from those values. reset
 * clears the progress and all marks.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dramevik.circle.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 带多个打点的进度条
 */
public class SegmentProgressView extends View {

	/**
	 * 当前进度
	 */
	private float progress = 0;
	private static final int DEFAULT_SIZE = 56;

	/**
	 * 背景颜色
	 */
	private static final int BACKGROUND_COLOR = Color.parseColor("#888888");
	/**
	 * 进度条颜色
	 */
	private static final int PROGRESS_COLOR = Color.parseColor("#1571E5");
	/**
	 * 标记点颜色
	 */
	private static final int MARK_COLOR = Color.parseColor("#ffffff");

	private Paint paint;
	private int viewWidth;
	private final int stateIdle = 1;
	private final int stateActive = 2;
	private final int stateDone = 3;
	private List<Rect> markRects = new ArrayList<Rect>();
	private int markMode = 1;
	private boolean markPending;
	/**
	 * Set by setTimeStamp and cleared by setProgress, so an armed mark is added only after the
	 * next progress update.
	 */
	private boolean markerLocked;
	private List<Float> markValues = new ArrayList<Float>();
	private int max = 100;

	public SegmentProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {

		paint = new Paint();
		paint.setAlpha(0xFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setDither(true);
		paint.setAntiAlias(true);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(BACKGROUND_COLOR); //背景颜色
		// Width is read at each draw, so marks added earlier are placed again from their stored
		// progress.
		viewWidth = getWidth();
		int viewHeight = getMeasuredHeight();
		canvas.drawRect(0, 0, (float) viewWidth, (float) viewHeight, this.paint); //画背景
		paint.setColor(PROGRESS_COLOR); //进度条颜色
		// Example: width 400, progress 25 and max 100 give a fill 100 px wide.
		float markWidth = ((float) viewWidth) * (progress / max);
		canvas.drawRect(0, 0, markWidth, (float) viewHeight, this.paint); //画进度
		//打点的实现
		if (markPending && markMode == 1 && !markerLocked) {
			//打点开关切换状态
			markPending = false;
			Rect rect = new Rect();
			// The mark is 4 px wide and ends at the fill edge.
			rect.left = ((int) (markWidth - 4.0f));
			rect.top = 0;
			rect.right = ((int) markWidth);
			rect.bottom = viewHeight;
			markRects.add(rect);
			markValues.add(progress);
		}
		// 绘制所有标记点
		for (int i = 0; i < markRects.size(); i++) {
			Rect mMarkRect = markRects.get(i);
			// Recomputed from the stored value, so marks stay at their progress when the width
			// changes.
			float markX = ((float) viewWidth) * (markValues.get(i) / max);
			mMarkRect.left = ((int) (markX - 4.0f));
			mMarkRect.right = ((int) markX);
			mMarkRect.bottom = viewHeight;
			paint.setColor(MARK_COLOR);
			canvas.drawRect(mMarkRect, paint);
		}
	}

	/**
	 * 设置最大进度值
	 * @param max 进度最大值
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * 获取当前进度
	 * @return
	 */
	public float getProgress() {
		Logger2.info("Tag" ,"mPercent:" + progress);
		return progress;
	}

	/**
	 * 设置当前进度
	 * @param progress 当前进度
	 */
	public void setProgress(float progress) {
		// Negative values are ignored and values above max are clamped to max.
		if (progress < 0) {
			return;
		}
		this.progress = progress >= max ? max : progress;
		this.markMode = 1;
		markerLocked = false;
		invalidate();
	}

	/**
	 * 设置是否打点
	 * @param markPending 打点标识
	 */
	public void setTimeStamp(boolean markPending) {
		// No redraw here; the mark appears only after the next setProgress.
		markerLocked = true;
		this.markPending = markPending;
	}


	/**
	 * 重置进度条 ,同时清空打点
	 */
	public void reset() {
		progress = 0;
		markPending = false;
		markRects.clear();
		markValues.clear();
		invalidate();
	}
}
