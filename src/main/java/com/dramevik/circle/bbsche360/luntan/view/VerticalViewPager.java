/*
 * Vertical pager that places each adapter page one full control-height below the previous one and
 * scrolls between them. setAdapter, setCurrentItem and data-set changes all update currentItem and
 * then call populate. populate keeps records only for the current page and its direct neighbours,
 * asking the adapter to create or destroy pages inside startUpdate/finishUpdate pairs. onLayout
 * matches each child to its record through isViewFromObject and puts it at position times height.
 * Scrolling, immediate or driven by the Scroller through computeScroll, moves scrollY to
 * currentItem times height.
 */
package com.dramevik.circle.bbsche360.luntan.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向翻页的容器：每页占满整个控件，页面由ScrollPagerAdapter提供，
 * 只保留当前页和相邻两页，翻页时上下滑动。
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * Duration in milliseconds handed to Scroller.startScroll for animated page changes.
     */
    private static final int SCROLL_DURATION = 400;

    private ScrollPagerAdapter adapter;
    private int currentItem;
    /**
     * Records of the pages currently instantiated; after populate their positions lie within
     * currentItem-1..currentItem+1, and the list is unsorted, so lookups scan it.
     */
    private final List<ItemInfo> items = new ArrayList<ItemInfo>();
    private final Scroller scroller;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Registered on whichever adapter setAdapter installs; each change notification is routed to
     * dataSetChanged.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    /**
     * 页面切换监听
     */
    public interface OnPageChangeListener {

        void onPageSelected(int position);
    }

    /**
     * Pairs the key object returned by instantiateItem with the page index it currently occupies.
     */
    private static class ItemInfo {
        Object object;
        int position;
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setAdapter(ScrollPagerAdapter adapter) {
        // The outgoing adapter is detached and all its live pages are destroyed in one update
        // batch before the new adapter is installed.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (ItemInfo info : items) {
                this.adapter.destroyItem(this, info.position, info.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        // Any adapter change, including null, restarts at page 0 with scrollY 0; a null adapter
        // leaves no pages.
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
        requestLayout();
    }

    public ScrollPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no adapter or an empty one, the call is ignored and currentItem is kept.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Clamps the request into 0..count-1; for example with 5 pages, 7 becomes 4 and -2 becomes
        // 0.
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        boolean changed = item != currentItem;
        currentItem = item;
        // Neighbour pages are created before scrolling so they exist when the scroll reveals them.
        populate();
        // For example, height 800 and item 3 give destY 2400.
        int destY = item * getHeight();
        // Animation is skipped while height is still 0; onSizeChanged re-aligns the offset once a
        // real height arrives.
        if (smoothScroll && getHeight() > 0) {
            scroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), SCROLL_DURATION);
            invalidate();
        } else {
            scrollTo(0, destY);
        }
        // The listener fires only when the index actually changed, and it fires as the scroll
        // starts, not when the scroll ends.
        if (changed && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
    }

    @Override
    public void computeScroll() {
        // Each drawing pass applies the Scroller's current offset and invalidates again until
        // computeScrollOffset reports the animation done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 保留当前页及上下相邻页，销毁其余页面
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        // With count 0, last becomes -1, so every record is destroyed and none is created.
        int count = adapter.getCount();
        // Window example: currentItem 0 with 5 pages keeps 0..1; currentItem 4 keeps 3..4.
        int first = Math.max(0, currentItem - 1);
        int last = Math.min(count - 1, currentItem + 1);
        adapter.startUpdate(this);
        // Iterates backwards so remove(i) does not skip the element that shifts into slot i.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            if (info.position < first || info.position > last) {
                items.remove(i);
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.add(info);
            }
        }
        // current is null only when no page exists at currentItem, as with an empty adapter.
        ItemInfo current = infoForPosition(currentItem);
        adapter.setPrimaryItem(this, currentItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
        // New children need a layout pass before onLayout can place them.
        requestLayout();
    }

    private void dataSetChanged() {
        if (adapter == null) {
            return;
        }
        // getItemPosition decides each record: POSITION_NONE, or an old position past the new
        // count, destroys the page; a non-negative result moves it; any other negative value
        // leaves it as it is.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            int newPosition = adapter.getItemPosition(info.object);
            if (newPosition == ScrollPagerAdapter.POSITION_NONE || info.position >= adapter.getCount()) {
                items.remove(i);
                // Each removal gets its own startUpdate/finishUpdate pair, unlike the single batch
                // in populate.
                adapter.startUpdate(this);
                adapter.destroyItem(this, info.position, info.object);
                adapter.finishUpdate(this);
            } else if (newPosition >= 0) {
                info.position = newPosition;
            }
        }
        int oldItem = currentItem;
        // Clamps to the last page; for example, shrinking from 6 pages to 3 while on page 5 gives
        // 2, and an empty adapter gives 0.
        if (currentItem >= adapter.getCount()) {
            currentItem = Math.max(0, adapter.getCount() - 1);
        }
        populate();
        if (currentItem != oldItem) {
            // A forced index change jumps without animation; the listener is told only if pages
            // remain.
            scroller.forceFinished(true);
            scrollTo(0, currentItem * getHeight());
            if (adapter.getCount() > 0 && onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(currentItem);
            }
        }
    }

    /**
     * Returns null when the page at that position has not been instantiated.
     */
    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    /**
     * Callers must have a non-null adapter; onLayout checks this before calling.
     */
    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured EXACTLY at the control's size minus padding, so each page fills
        // one viewport.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 高度变化后当前页仍停在可见区域
        if (h != oldh) {
            scroller.forceFinished(true);
            scrollTo(0, currentItem * h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // height is the full bound including padding, matching the currentItem*getHeight() stride
        // used for scrolling.
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = adapter != null ? infoForChild(child) : null;
            // Children with no matching record are not laid out.
            if (child.getVisibility() == GONE || info == null) {
                continue;
            }
            // For example, with padding 0 and height 800, page 2 spans 1600..2400.
            int top = getPaddingTop() + info.position * height;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
