/*
 * Lays out a row's content at full width and its menu just past the right edge, then shifts both
 * left by offset. SwipeMenuListView drives a swipe through startSwipe, swipe and finishSwipe, in
 * that order, because swipe measures from the offset that startSwipe saved. openMenu and closeMenu
 * jump straight to either end. Every change clamps the offset and requests a new layout, with no
 * animation.
 */
package com.dramevik.circle.view.swipeMenuListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 一行的容器：内容视图占满宽度，菜单视图在其右侧；左滑时两者一起左移，露出菜单
 */
class SwipeMenuLayout extends ViewGroup {

    private final View contentView;
    private final SwipeMenuView menuView;
    /**
     * How far the row is slid left, from 0 (closed) to the menu width (open).
     */
    private int offset;
    /**
     * The offset when the current swipe began.
     */
    private int baseOffset;

    SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        menuView.setLayout(this);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenuView getMenuView() {
        return menuView;
    }

    void setPosition(int position) {
        menuView.setPosition(position);
    }

    int getPosition() {
        return menuView.getPosition();
    }

    boolean isOpen() {
        // A menu of zero width never counts as open.
        return offset > 0 && offset >= menuView.getMenuWidth();
    }

    /**
     * 开始一次滑动
     */
    void startSwipe() {
        baseOffset = offset;
    }

    /**
     * @param dx 手指自开始以来的横向移动，向左为负
     */
    void swipe(int dx) {
        // Example: baseOffset 0 and dx -80 give 80, which is clamped to the menu width; moving
        // right gives a negative value, which is clamped to 0.
        setOffset(baseOffset - dx);
    }

    /**
     * 松手后停在打开或关闭：滑出超过菜单一半时打开
     */
    void finishSwipe() {
        // Example: for a menu 120 px wide, an offset of 70 is past 60, so the menu opens.
        if (offset > menuView.getMenuWidth() / 2) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    void openMenu() {
        setOffset(menuView.getMenuWidth());
    }

    void closeMenu() {
        setOffset(0);
    }

    private void setOffset(int newOffset) {
        offset = Math.max(0, Math.min(menuView.getMenuWidth(), newOffset));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        // Uses the content's fixed height when one is set; otherwise the content chooses its own
        // height.
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuView.getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // Example: width 720 and offset 120 put the content at -120..600 and the menu at 600..720.
        contentView.layout(-offset, 0, width - offset, height);
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
    }
}
