/*
 * Footer for a pull-to-load list: it holds an inner row with a progress spinner and a hint text,
 * setState picks the text and spinner for one of three states, and the margin and height methods
 * resize that inner row so the footer can stretch while pulled or collapse when hidden.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * LoadMoreScrollView的底部：上拉时底边距变大；状态 0 查看更多，1 松开载入更多，2 正在加载
 */
public class ScrollFooterView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    /**
     * Inner row that all sizing methods change; the outer footer follows its size.
     */
    private LinearLayout contentView;
    private ProgressBar progressBar;
    private TextView hintView;

    public ScrollFooterView(Context context) {
        super(context);
        initView(context);
    }

    public ScrollFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        contentView.setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        contentView.addView(progressBar, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#999999"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = (int) (8 * density);
        contentView.addView(hintView, hintParams);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the normal state with the spinner hidden.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                progressBar.setVisibility(View.GONE);
                hintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText("正在加载...");
                break;
            // Any value other than 1 or 2, including 0, shows the normal state.
            default:
                progressBar.setVisibility(View.GONE);
                hintView.setText("查看更多");
                break;
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin stays; 0 removes the extra space.
        if (height < 0) {
            return;
        }
        // The row was added in initView with LinearLayout params, so this cast holds.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 隐藏底部内容
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Height 0 collapses the row but keeps its bottom margin; show restores WRAP_CONTENT and
        // also leaves the margin untouched.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * 显示底部内容
     */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
