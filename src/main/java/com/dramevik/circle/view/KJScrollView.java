package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose single child can be dragged past the top or bottom edge and springs back
 * to its original position when released.
 */
public class KJScrollView extends ScrollView {

    /**
     * Share of the finger's movement by which the child is moved while dragged past an edge.
     */
    private static final float DRAG_RATIO = 0.5f;

    /**
     * Milliseconds the animation should run when the child animates back into the normal position.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * @see #isAtTop()
     */
    private boolean atTop = false;

    /**
     * @see #isAtBottom()
     */
    private boolean atBottom = false;

    /**
     * True if the child has been moved away from {@link #originalRect} and not yet reset.
     */
    private boolean moved = false;

    /**
     * First touched Y before moving, used to calculate the offset.
     */
    private float startY;

    /**
     * The position of the child from the last layout.
     */
    private final Rect originalRect = new Rect();

    /**
     * The child of the ScrollView.
     */
    private View contentView;


    public KJScrollView (Context context) {
        super(context);
    }

    public KJScrollView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Also called by every addView override, so contentView follows the first child even when it
     * is added after inflation. With no children it stays null and touches pass straight to
     * ScrollView.
     */
    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        onFinishInflate();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        onFinishInflate();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        onFinishInflate();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        onFinishInflate();
    }

    /**
     * Drag offsets and the spring-back are both measured from this rectangle.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // touches outside the view reset the child and are still passed on to ScrollView
        if (ev.getY() >= getHeight() || ev.getY() <= 0) {
            if (moved) resetPosition();
            return super.dispatchTouchEvent(ev);
        }

        // Edge flags are sampled on down. A move that starts mid-content keeps re-sampling them
        // and moving startY, so the overscroll delta counts only from where an edge was reached.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                atTop = isAtTop();
                atBottom = isAtBottom();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                if (atTop || atBottom) {
                    int delta = (int) (ev.getY() - startY);
                    boolean shouldMove = (atTop && delta > 0) // is at top and pulling down
                            || (atBottom && delta < 0) // is at bottom and pulling up
                            || (atBottom && atTop); // can't scroll anyways
                    if (shouldMove) {
                        // Example: a 200 px pull moves the child 100 px with DRAG_RATIO 0.5.
                        int offset = (int) (delta * DRAG_RATIO);
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                        moved = true;
                    }
                } else {
                    startY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
        }

        // The event still reaches ScrollView, so normal scrolling and child clicks keep working
        // alongside the manual offset.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Resets the children position and also layouts the children back to its original position {@link #originalRect}
     * before it was moved by this ScrollView. Also a translation is applied to show the animation.
     *
     * @see #ANIMATION_DURATION
     */
    private void resetPosition() {
        if (moved) {
            // The layout snaps back at once while the animation draws the child sliding home.
            // Example: top at 100 with original top 0 animates a 100 px return over 300 ms.
            TranslateAnimation transAnimation = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
            transAnimation.setDuration(ANIMATION_DURATION);
            contentView.startAnimation(transAnimation);
            contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
            // Clearing the edge flags makes the next gesture detect the edges again on down.
            atTop = false;
            atBottom = false;
            moved = false;
        }
    }


    /**
     * Both flags can be true for short content, which lets the child be dragged either way.
     */
    private boolean isAtTop(){
        //content的高度小于scrollView的高度,认为直接在顶部
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }


    /**
     * Uses <= so content that exactly fills the viewport counts as at the bottom.
     */
    private boolean isAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
