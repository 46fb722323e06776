/*
 * Wraps another RecyclerView adapter and appends one footer row, the shared LoadMoreView, after
 * its items. Positions below the wrapped count are forwarded unchanged for view type, holder
 * creation, binding and id, and the final position is the footer. On grid and staggered-grid
 * layouts the footer is stretched across all columns.
 */
package com.dramevik.circle.truckfriends.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.common.view.RecyclerViewUpRefresh;

/**
 * 为RecyclerView增加加载更多功能,封装下原有adapter
 */

public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerViewUpRefresh upRefreshView;

    private LoadMoreView loadMoreView;

    /**
     * The wrapped adapter's view types must differ from -1, or its rows would be created as
     * footers.
     */
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_NORMAL = 0;

    private RecyclerView.Adapter wrappedAdapter;

    public LoadMoreWrapperAdapter(RecyclerViewUpRefresh upRefreshView, LoadMoreView loadMoreView, RecyclerView.Adapter wrappedAdapter) {
        this.upRefreshView = upRefreshView;
        this.wrappedAdapter = wrappedAdapter;
        this.loadMoreView = loadMoreView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // A span lookup is installed only if a GridLayoutManager is present at attach time, and it
        // replaces any lookup already set.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer, and any row of view type -2, takes the full span count; every
                    // other row takes one span.
                    return (getItemViewType(position) == TYPE_FOOTER || getItemViewType(position) == -2) ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            // Staggered layouts have no span lookup, so the footer is marked full-span as its
            // holder attaches.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams && isLoadMorePosition(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    /**
     * True only for the last position. Example: with 5 wrapped items the count is 6, so position 5
     * is the footer and positions 0 to 4 are not.
     */
    public boolean isLoadMorePosition(int position) {
        return (position < getItemCount() && position >= getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the footer, even with no wrapped adapter.
        return wrappedAdapter != null ? wrappedAdapter.getItemCount() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return TYPE_FOOTER;
        }
        // Because the footer test runs first, a position is forwarded only while it lies inside
        // the wrapped range.
        return (wrappedAdapter != null && position < wrappedAdapter.getItemCount()) ? wrappedAdapter.getItemViewType(position) : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder wraps the same LoadMoreView instance.
        return viewType == TYPE_FOOTER ?
                new FooterViewHolder(loadMoreView) : wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions fall outside the wrapped range and are never bound here; the footer's
        // state comes from the LoadMoreView show and hide methods instead.
        if (wrappedAdapter != null && position < wrappedAdapter.getItemCount() ) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (wrappedAdapter != null) {
            // The footer and out-of-range positions get RecyclerView.NO_ID.
            return position >= 0 && position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemId(position) : RecyclerView.NO_ID;
        } else {
            return RecyclerView.NO_ID;
        }
    }

    /**
     * A plain holder that only wraps the footer view.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
