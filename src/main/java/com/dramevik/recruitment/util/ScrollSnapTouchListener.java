/*
 * Snap behaviour for a horizontal scroll row that can reveal itemWidth pixels. The listener also
 * asks the adapter to refresh when a touch starts and when the row snaps back.
 */
package com.dramevik.recruitment.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

/**
 * 用于HorizontalScrollView setOnTouchListener方法的监听器。松手时滑过一半宽度则滚到末端，否则回到起点。
 *
 */
public class ScrollSnapTouchListener implements View.OnTouchListener {


    private int itemWidth;
    private BaseAdapter adapter;


    public static ScrollSnapTouchListener create(BaseAdapter adapter, int itemWidth) {
        return new ScrollSnapTouchListener(itemWidth, adapter);
    }

    public ScrollSnapTouchListener(int itemWidth, BaseAdapter adapter) {
        this.itemWidth = itemWidth;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // v must be a HorizontalScrollView, or this cast throws.
        HorizontalScrollView recyclerView = (HorizontalScrollView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adapter.notifyDataSetChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is half of itemWidth by integer division: with itemWidth 200, a
                // release at scrollX 101 snaps to 200 and one at 100 returns to 0.
                if (recyclerView.getScrollX() > itemWidth / 2) {
                    recyclerView.scrollTo(itemWidth, 0);
                } else {
                    recyclerView.scrollTo(0, 0);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Returning false lets the scroll view's own touch handling still run for every event.
        return false;
    }

}
