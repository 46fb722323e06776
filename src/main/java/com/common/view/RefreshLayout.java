/*
 * Pull-to-refresh container that places a header above a single content child and moves both
 * together by currentOffset. dispatchTouchEvent turns vertical drags into moveByDelta calls while
 * the content cannot scroll up. On release, scrollBack animates through AutoScroller, which feeds
 * per-frame deltas into the same moveByDelta. moveByDelta drives the RESET, PULL and LOADING
 * states, starts loading when an animated return crosses refreshTriggerOffset, and reports
 * positions to a header that implements RefreshHeader. refreshComplete moves to COMPLETE and
 * slides back to rest. setRefreshListener must run before the first touch or startRefresh, because
 * it creates the scroller.
 */
package com.common.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.common.core.ActivityHelper;
import com.common.core.Logger2;

public class RefreshLayout extends ViewGroup {
    private static final String TAG = "RefreshLayout";

    /**
     * Finger movement is halved before it moves the content, so a 40 px finger move gives a 20 px
     * step before any damping past the trigger.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * Marks that no pointer is tracked; set on up or cancel so later moves go straight to the
     * children.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Animation lengths in milliseconds: the longer one for returning to rest, the shorter one for
     * settling at the refresh position.
     */
    private static final int RESET_DURATION = 800;
    private static final int RETURN_DURATION = 250;
    /**
     * Delay in milliseconds used before entering COMPLETE, again before the return scroll, and as
     * startRefresh's default delay.
     */
    private static final long COMPLETE_DELAY = 500;
    private static final int DEFAULT_OFFSET = 0;

    private State state = State.RESET;
    private int touchSlop;
    private int activePointerId;
    private float lastY;
    private float lastX;
    private float downY;
    private float downX;
    private boolean isBeingDragged;
    /**
     * Offset that an animated return must cross from above to start loading. It is set to the
     * header height after the first measure and lowered by 25 dp on each release.
     */
    private int refreshTriggerOffset;
    private int headerHeight;
    /**
     * Distance in px from the top padding to the content's top, where 0 means at rest; onLayout
     * uses it to place both children.
     */
    private int currentOffset;
    private int lastOffset;
    /**
     * True from ACTION_DOWN until up or cancel. While it is true, moveByDelta never starts loading
     * and refreshComplete does not scroll back.
     */
    private boolean isDragging;
    /**
     * Set by scrollToRefreshRunnable so that the first animation frame, through
     * onAutoScrollFinished, enters LOADING and calls the listener; cleared on touch down.
     */
    private boolean isRefreshing = false;

    private View content;
    private View refreshHeader;
    private boolean headerMeasured;
    /**
     * Ensures the synthetic cancel reaches the children only once per gesture.
     */
    private boolean cancelSent;
    /**
     * Latest move or pointer-down event, copied by cancelChildTouch to build the cancel.
     */
    private MotionEvent lastEvent;
    private OnRefreshListener refreshListener;
    /**
     * Header height captured on the first measure; every restore of refreshTriggerOffset starts
     * from it.
     */
    private int baseOffset;

    private AutoScroller scroller;

    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            scroller.smoothScrollTo(0, RESET_DURATION);
        }
    };

    /**
     * Programmatic refresh: enters PULL and scrolls to 25 dp short of the trigger. Loading then
     * starts on the first animation frame through onAutoScrollFinished, not by crossing the
     * trigger.
     */
    private Runnable scrollToRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            isRefreshing = true;
            setState(State.PULL);
            if (headerMeasured) {
                refreshTriggerOffset = baseOffset;
            }
            scroller.smoothScrollTo(refreshTriggerOffset-ActivityHelper.dip2px(25.0F), RETURN_DURATION);
        }
    };

    /**
     * Time the first touch arrived while in COMPLETE; 0 means none has been recorded yet.
     */
    private long completeTime;

    /**
     * While focus is set, every touch skips pull handling. isDragging is cleared so that a pending
     * refreshComplete can scroll back.
     */
    public void setDispathFocus(boolean focus) {
        dispatchFocus = focus;
        isDragging=false;
    }

    private boolean dispatchFocus;

    private int dispatchHeight = 0;

    /**
     * Height in dp of a band at the top of this layout where touches skip pull handling. It is
     * converted to px here, and 0 turns the band off.
     */
    public void setDispathHeight(int dispatchHeight) {
        if (dispatchHeight==0){
            this.dispatchHeight = 0;
        }else{
            this.dispatchHeight = ActivityHelper.dip2px((float) dispatchHeight);
        }
    }

    /**
     * Chains to the two-argument constructor, which already installs a header, then builds another
     * one; setRefreshHeader removes the first, so only the new one stays a child.
     */
    public RefreshLayout(Context context) {
        this(context, null);
        headerView = new NesRefreshHeader(getContext());
        headerView.setNesTag(nesTagEnabled);
        setRefreshHeader(headerView);
    }

    NesRefreshHeader headerView;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new NesRefreshHeader(getContext());
        headerView.setNesTag(nesTagEnabled);
        setRefreshHeader(headerView);
    }

    /**
     * Ignored for null or for the header already installed. The old header is removed first, and a
     * header without params gets match-parent width and wrap-content height so measureChild can
     * size it.
     */
    public void setRefreshHeader(View header) {
        if (header != null && header != refreshHeader) {
            removeView(refreshHeader);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            refreshHeader = header;
            addView(refreshHeader);
        }
    }

    /**
     * Also creates the AutoScroller and reads the touch slop, both of which the drag and animation
     * paths depend on.
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new AutoScroller();
        this.refreshListener = refreshListener;
    }

    /**
     * After COMPLETE_DELAY the state becomes COMPLETE. It then resets at once if the content is
     * already at rest, or, unless a finger is down, waits another COMPLETE_DELAY and slides back.
     * With 500 ms, an open header leaves LOADING at 500 ms and starts returning at 1000 ms.
     * Clearing completeTime restarts the touch timer used in dispatchTouchEvent.
     */
    public void refreshComplete() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                completeTime = 0;
                setState(State.COMPLETE);

                Logger2.logMessage("刷新完成");

                if (currentOffset == DEFAULT_OFFSET) {
                    setState(State.RESET);
                    Logger2.logMessage("刷新重置");
                } else if (!isDragging) {
                    Logger2.logMessage("刷新自动复位");
                    postDelayed(scrollToTopRunnable, COMPLETE_DELAY);
                }
            }
        }, COMPLETE_DELAY);
    }

    public void startRefresh() {
        startRefreshAfter(COMPLETE_DELAY);
    }

    public void startRefreshAfter(long delay) {
        // Only starts from RESET, so a refresh that is running, open or completing is not
        // restarted.
        if (state == State.RESET) {
            postDelayed(scrollToRefreshRunnable, delay);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (content == null) {
            findContentView();
        }
        if (content != null) {
            // Content is given exactly this layout's padded size, so it fills the view at any
            // offset.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));

            // Header height and trigger are fixed on the first pass only, so later changes to the
            // header's height are not picked up.
            measureChild(refreshHeader, widthMeasureSpec, heightMeasureSpec);

            if (!headerMeasured) {
                headerMeasured = true;
                headerHeight = refreshHeader.getMeasuredHeight();
                refreshTriggerOffset = headerHeight;
                baseOffset = refreshTriggerOffset;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (getChildCount() == 0) {
            return;
        }

        if (content == null) {
            findContentView();
            if (content == null) {
                return;
            }
        }

        final View child = content;
        int childLeft = getPaddingLeft();
        // Content is shifted down by currentOffset. The header is centred horizontally with its
        // bottom edge at currentOffset, so at rest it lies entirely above the top.
        int childTop = getPaddingTop() + currentOffset;
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();

        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        int headerWidth = refreshHeader.getMeasuredWidth();
        refreshHeader.layout(width / 2 - headerWidth / 2, currentOffset - headerHeight, width / 2 + headerWidth / 2, currentOffset);
    }

    /**
     * Content is the first child that is not the header.
     */
    private void findContentView() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (!v.equals(refreshHeader)) {
                    content = v;
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatch = true;
        // Touches while dispatchFocus is set, or inside the top band, skip pulling. They are
        // swallowed during LOADING. In COMPLETE, the first touch starts a timer and later touches
        // are swallowed until more than 1000 ms have passed; then the state is forced to RESET and
        // the event goes to the children. In any other state they pass straight through.
        if (dispatchFocus || event.getY() < dispatchHeight) {
            if (state == State.LOADING) {
                dispatch = false;
            } else if (state == State.COMPLETE) {
                if (completeTime == 0) {
                    completeTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - completeTime > 1000) {
                    completeTime = 0;
                    Logger2.logMessage("自动恢复");
                    setState(State.RESET);
                    return super.dispatchTouchEvent(event);
                }
                dispatch = false;
            } else {
                dispatch = super.dispatchTouchEvent(event);
            }
        } else {
            // A disabled layout, or one without a content child, skips pull handling entirely.
            if (isEnabled() && content != null) {
                final int action = event.getActionMasked();
                int pointerIndex;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A down event resets the per-gesture flags, restores the trigger to the
                        // header height and re-reads the offset from the content's actual top. It
                        // also stops any running animation or pending runnable so the finger takes
                        // over mid-scroll. The event still reaches the children, while this method
                        // returns true.
                        if (headerMeasured) {
                            refreshTriggerOffset = baseOffset;
                        }
                        activePointerId = event.getPointerId(0);
                        isRefreshing = false;
                        isDragging = true;
                        cancelSent = false;
                        isBeingDragged = false;

                        lastOffset = currentOffset;
                        currentOffset = content.getTop() - getPaddingTop();

                        downX = lastX = event.getX(0);
                        downY = lastY = event.getY(0);

                        scroller.stopScroll();
                        removeCallbacks(scrollToTopRunnable);
                        removeCallbacks(scrollToRefreshRunnable);

                        super.dispatchTouchEvent(event);
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerIndex = MotionEventCompat.getActionIndex(event);
                        if (pointerIndex < 0) {
                            dispatch = super.dispatchTouchEvent(event);
                            break;
                        }

                        // The new finger becomes the active pointer, and its position becomes the
                        // reference for the next delta so the content does not jump.
                        lastX = event.getX(pointerIndex);
                        lastY = event.getY(pointerIndex);
                        lastEvent = event;
                        activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                        dispatch = super.dispatchTouchEvent(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (activePointerId == INVALID_POINTER) {
                            dispatch = super.dispatchTouchEvent(event);
                            break;
                        }

                        lastEvent = event;
                        float x = 0, y = 0;
                        // If the active id is missing from this event, findPointerIndex gives -1
                        // and getX can throw; the move is then passed to the children untouched.
                        try {
                            x = event.getX(MotionEventCompat.findPointerIndex(event, activePointerId));
                            y = event.getY(MotionEventCompat.findPointerIndex(event, activePointerId));
                        } catch (Exception e) {
                            Logger2.logMessage("出现系统崩溃异常_android自己的崩溃");
                            dispatch = super.dispatchTouchEvent(event);
                            break;
                        }

                        // The delta is measured from the previous move, not from the down point.
                        float dy = (y - lastY) * DRAG_RATE;

                        lastX = x;
                        lastY = y;

                        // Nothing moves until the finger has travelled more than touchSlop from
                        // the down point; once set, the flag lasts for the rest of the gesture.
                        if (!isBeingDragged && Math.abs(y - downY) > touchSlop) {
                            isBeingDragged = true;
                        }

                        if (isBeingDragged) {
                            boolean mayPullDown = dy > 0;
                            boolean canChildScrollUp = canChildScrollUp();
                            boolean mayScrollUp = dy <= 0;

                            // The content is pulled down only when it is already at its top, and
                            // pushed up only while the header is open, so the header closes before
                            // the content scrolls. Moves used here are not passed to the children.
                            if ((mayPullDown && !canChildScrollUp) || (mayScrollUp && currentOffset > 0)) {
                                moveByDelta(dy);
                                break;
                            }
                        }
                        dispatch = super.dispatchTouchEvent(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isDragging = false;
                        // Each release restores the header height and then subtracts 25 dp, so the
                        // return animation starts loading below the full header height. For
                        // example, with a 150 px header and 25 dp equal to 75 px, releasing at 120
                        // starts loading when the content passes 75 and stops it there.
                        if (baseOffset != 0) {
                            refreshTriggerOffset = baseOffset;
                        }
                        refreshTriggerOffset = refreshTriggerOffset - ActivityHelper.dip2px(25.0F);
                        if (currentOffset > DEFAULT_OFFSET) {
                            scrollBack();
                        }
                        // Clears the active pointer so moves after the gesture are passed through.
                        activePointerId = INVALID_POINTER;
                        dispatch = super.dispatchTouchEvent(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // If the lifted finger was the active one, tracking moves to another
                        // finger before the reference position is read again.
                        onSecondaryPointerUp(event);
                        lastY = event.getY(event.findPointerIndex(activePointerId));
                        lastX = event.getX(event.findPointerIndex(activePointerId));
                        dispatch = super.dispatchTouchEvent(event);
                        break;

                    default:
                        dispatch = super.dispatchTouchEvent(event);
                        break;
                }
            } else {
                dispatch = super.dispatchTouchEvent(event);
            }
        }

        return dispatch;
    }

    private void moveByDelta(float delta) {
        int dy = Math.round(delta);

        if (dy == 0) {
            return;
        }

        // The first movement of an open header during a drag sends the children a cancel, so they
        // drop the press or scroll they began in this gesture.
        if (!cancelSent && isDragging && currentOffset > DEFAULT_OFFSET) {
            cancelChildTouch();
            cancelSent = true;
        }

        int newOffset = Math.max(DEFAULT_OFFSET, currentOffset + dy);
        // 越过刷新位置后逐渐增大拖动阻力
        float dragRatio = Math.max(0, Math.min(newOffset - refreshTriggerOffset, refreshTriggerOffset * 2) / (float) refreshTriggerOffset);
        // dragRatio is how far past the trigger the new offset is, as a multiple of the trigger,
        // capped at 2; dampFactor = r - (r/2)^2 rises from 0 to 1 across that range. With trigger
        // 100 and offset 150, r is 0.5 and the factor is 0.4375, so a downward step of 10 becomes
        // 5 after truncation. At r = 2 the factor is 1 and the header stops moving down.
        float dampFactor = (float) (dragRatio - Math.pow(dragRatio / 2, 2));

        // Only downward steps are damped; upward steps close the header at full speed.
        if (dy > 0) {
            dy = (int) (dy * (1 - dampFactor));
            newOffset = Math.max(DEFAULT_OFFSET, currentOffset + dy);
        }

        // Leaving rest from RESET enters PULL, and reaching rest from PULL or COMPLETE returns to
        // RESET. LOADING is not changed here, so a loading header pushed to 0 stays in LOADING.
        boolean pushFromRest = state == State.RESET && currentOffset == DEFAULT_OFFSET && newOffset > DEFAULT_OFFSET;
        boolean pullFromPosition = currentOffset > DEFAULT_OFFSET && newOffset <= DEFAULT_OFFSET && (state == State.PULL || state == State.COMPLETE);

        if (pushFromRest) {
            setState(State.PULL);
        } else if (pullFromPosition) {
            setState(State.RESET);
        }

        // Loading starts only during an animation, at the moment the offset crosses the trigger
        // from above. The animation is stopped and the step is shortened so the content stops
        // exactly on the trigger. For example, with trigger 75, current 80 and step -10, the new
        // offset is 70, so dy becomes -10 + 5 = -5 and the content lands on 75.
        if (state == State.PULL && !isDragging && currentOffset > refreshTriggerOffset && newOffset <= refreshTriggerOffset) {
            scroller.stopScroll();
            setState(State.LOADING);

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }

            dy += refreshTriggerOffset - newOffset;
        }

        setTargetOffsetTopAndBottom(dy);

        if (refreshHeader instanceof RefreshHeader) {
            ((RefreshHeader) refreshHeader).onPositionChange(currentOffset, lastOffset, refreshTriggerOffset, isDragging, state);
        }
    }

    /**
     * While loading, a header pulled past the trigger returns only to the trigger, and one at or
     * below it stays where it is. In any other state the content returns to rest, which passes the
     * trigger and can start loading in moveByDelta.
     */
    private void scrollBack() {
        if (state == State.LOADING) {
            if (currentOffset > refreshTriggerOffset) {
                scroller.smoothScrollTo(refreshTriggerOffset, RETURN_DURATION);
            }
        } else {
            scroller.smoothScrollTo(DEFAULT_OFFSET, RESET_DURATION);
        }
    }

    /**
     * There is no check for an unchanged state, so the header can receive the same callback more
     * than once.
     */
    private void setState(State state) {
        this.state = state;
        RefreshHeader header = refreshHeader instanceof RefreshHeader ? (RefreshHeader) refreshHeader : null;
        if (header != null) {
            switch (state) {
                case RESET:
                    header.reset();
                    break;
                case PULL:
                    header.pull();
                    break;
                case LOADING:
                    header.refreshing();
                    break;
                case COMPLETE:
                    header.complete();
                    break;
                default:
                    break;
            }
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Content and header move by the same amount. currentOffset is then re-read from the content's
     * actual top instead of being summed, so it stays in line with the layout.
     */
    private void setTargetOffsetTopAndBottom(int offset) {
        if (offset == 0 || content == null) {
            return;
        }
        content.offsetTopAndBottom(offset);
        refreshHeader.offsetTopAndBottom(offset);
        lastOffset = currentOffset;
        currentOffset = content.getTop() - getPaddingTop();
        invalidate();
    }

    /**
     * Runs animations frame by frame. The Scroller produces a position from 0 to the distance, and
     * run passes the change since the last frame to moveByDelta, so animated and dragged moves
     * share the same damping and state changes.
     */
    private class AutoScroller implements Runnable {
        private Scroller scroller;
        private int lastScrollY;

        public AutoScroller() {
            scroller = new Scroller(getContext());
        }

        @Override
        public void run() {
            // On the final frame the remaining delta is still applied before stopping.
            boolean end = !scroller.computeScrollOffset() || scroller.isFinished();
            int currentY = scroller.getCurrY();
            int delta = currentY - lastScrollY;

            if (end) {
                moveByDelta(delta);
                stopScroll();
                onAutoScrollFinished(true);
            } else {
                lastScrollY = currentY;
                moveByDelta(delta);
                ViewCompat.postOnAnimation(RefreshLayout.this, this);
                // Each non-final frame gives a programmatic refresh the chance to start loading.
                onAutoScrollFinished(false);
            }
        }

        public void smoothScrollTo(int y, int duration) {
            // Distance is relative to the current offset, so the Scroller always starts at 0 and
            // lastScrollY follows its progress. A distance of 0 posts nothing and triggers no
            // finish callback.
            int distance = y - currentOffset;

            stopScroll();
            if (distance != 0) {
                scroller.startScroll(0, 0, 0, distance, duration);
                ViewCompat.postOnAnimation(RefreshLayout.this, this);
            }
        }

        private void stopScroll() {
            removeCallbacks(this);
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            // Reset so the next animation's first delta is measured from 0.
            lastScrollY = 0;
        }
    }

    /**
     * Gives the children a copy of the last event changed to ACTION_CANCEL through the superclass
     * dispatch, which skips this layout's pull handling; the copy is recycled afterwards.
     */
    private void cancelChildTouch() {
        if (lastEvent != null) {
            MotionEvent ev = MotionEvent.obtain(lastEvent);
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // With two fingers, the remaining one is index 1 if index 0 was lifted, otherwise
            // index 0; only those two indexes are ever chosen.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastY = ev.getY(newPointerIndex);
            lastX = ev.getX(newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * True means the content can still scroll toward its top, so a downward drag goes to it
     * instead of pulling. Before API 14, lists are checked by first position and first child's
     * top, and other views by canScrollVertically or scrollY; from API 14, only
     * canScrollVertically(-1) is used.
     */
    public boolean canChildScrollUp() {
        boolean isContentScrollUp;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (content instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) content;
                isContentScrollUp = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                isContentScrollUp = ViewCompat.canScrollVertically(content, -1) || content.getScrollY() > 0;
            }
        } else {
            isContentScrollUp = ViewCompat.canScrollVertically(content, -1);
        }

        return isContentScrollUp;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private boolean nesTagEnabled;

    /**
     * Only the header created in the constructor is updated; a header passed to setRefreshHeader
     * does not receive the tag.
     */
    public void enableNesTag() {
        nesTagEnabled = true;
        if (headerView != null) {
            headerView.setNesTag(nesTagEnabled);
        }
    }

    private void onAutoScrollFinished(boolean end) {
        // Clearing isRefreshing on the first non-final frame means loading starts at most once per
        // programmatic refresh.
        if (isRefreshing && !end) {
            isRefreshing = false;
            setState(State.LOADING);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }
}
