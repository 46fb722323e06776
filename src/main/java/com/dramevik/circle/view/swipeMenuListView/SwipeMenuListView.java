/*
 * Extends LoadMoreListView so each row can be slid left to show a menu. setAdapter wraps the
 * adapter in SwipeMenuAdapter, which reads the creator, the click listener and edit mode back from
 * this list. Each touch is classified once. A down records the start point and the row, and the
 * first move past touchSlop decides between a horizontal row swipe and a vertical scroll.
 * Horizontal moves then slide that row's SwipeMenuLayout while the list's own handling is
 * cancelled. touchView and touchState carry this state across one gesture.
 */
package com.dramevik.circle.view.swipeMenuListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.dramevik.circle.view.LoadMoreListView;

/**
 * 可左滑出菜单的加载更多列表：每行的菜单由SwipeMenuCreator创建，点击菜单项通知OnMenuItemClickListener
 */
public class SwipeMenuListView extends LoadMoreListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Stays TOUCH_STATE_NONE until the direction is decided, then holds X or Y for the rest of the
     * gesture.
     */
    private int touchState;
    /**
     * The row under the finger, or the last row swiped open.
     */
    private SwipeMenuLayout touchView;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private boolean editMode;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The minimum movement in pixels before a touch counts as a swipe or a scroll.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping happens here, so any adapter set on this list gets swipe menus.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    OnMenuItemClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    boolean isEditMode() {
        return editMode;
    }

    /**
     * 编辑模式：打开前count行的菜单，之后显示的行也保持打开
     */
    public void enterEditMode(int count) {
        editMode = true;
        // Only attached rows are opened here; rows bound later are opened by the adapter, because
        // editMode is set first.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getPosition() < count) {
                ((SwipeMenuLayout) child).openMenu();
            }
        }
    }

    /**
     * 退出编辑模式，关闭所有行的菜单
     */
    public void exitEditMode(int count) {
        editMode = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getPosition() < count) {
                ((SwipeMenuLayout) child).closeMenu();
            }
        }
        // Cleared so that no row is treated as the open one once edit mode ends.
        touchView = null;
    }

    void closeOpenedMenu() {
        if (touchView != null) {
            touchView.closeMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that only closes another row's open menu is intercepted, so it does not
                // reach the row beneath it.
                if (handleDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts once the gesture is decided as horizontal, taking it away from the
                // row's children.
                if (updateTouchState(ev) && touchState == TOUCH_STATE_X) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateTouchState(ev);
                if (touchState == TOUCH_STATE_X) {
                    // dx is measured from the down point, and the layout applies it to the offset
                    // saved at startSwipe.
                    touchView.swipe((int) (ev.getX() - downX));
                    // Cancels the list's own handling of this gesture, so the list stops tracking
                    // a press or click on the row.
                    cancelListTouch(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_X) {
                    touchView.finishSwipe();
                    cancelListTouch(ev);
                    // Reset so the next gesture starts undecided; touchView stays as the last
                    // swiped row for closeOpenedMenu.
                    touchState = TOUCH_STATE_NONE;
                    return true;
                }
                touchState = TOUCH_STATE_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * @return true when the touch only closed another row's open menu
     */
    private boolean handleDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_STATE_NONE;
        // For a point outside any row the position is -1, so getChildAt receives a negative index,
        // returns null, and touchView ends up null.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View view = getChildAt(position - getFirstVisiblePosition());
        // In edit mode menus stay open, so a down elsewhere does not close them.
        if (!editMode && touchView != null && touchView.isOpen() && view != touchView) {
            touchView.closeMenu();
            touchView = null;
            return true;
        }
        touchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
        if (touchView != null) {
            touchView.startSwipe();
        }
        return false;
    }

    /**
     * Decides once per touch whether it is a sideways swipe of a row or a list scroll.
     *
     * @return true when the state changed
     */
    private boolean updateTouchState(MotionEvent ev) {
        if (touchState != TOUCH_STATE_NONE) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Vertical wins when dy is larger. Example: with a slop of 16, dx 30 and dy 10 give X,
        // while dx 10 and dy 30 give Y.
        if (dy > touchSlop && dy > dx) {
            touchState = TOUCH_STATE_Y;
            return true;
        }
        // A horizontal swipe needs a row under the down point and edit mode turned off.
        if (dx > touchSlop && touchView != null && !editMode) {
            touchState = TOUCH_STATE_X;
            return true;
        }
        return false;
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        // The copy is recycled after use, as MotionEvent.obtain requires.
        cancel.recycle();
    }

    /**
     * 菜单项点击监听
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position 行的位置
         * @param menu     该行的菜单
         * @param index    菜单项的序号
         * @return true 保持菜单打开；false 关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
