/*
 * Wraps the list's real adapter and passes every data, view-type and observer call straight
 * through to it. getView places the wrapped row inside a SwipeMenuLayout, beside a SwipeMenuView
 * built from the list's SwipeMenuCreator. Menu clicks come back through onItemClick, which
 * forwards them to the list's OnMenuItemClickListener.
 */
package com.dramevik.circle.view.swipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装列表的Adapter：把每一行的视图放进带侧滑菜单的SwipeMenuLayout
 */
class SwipeMenuAdapter extends BaseAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private final ListAdapter adapter;
    private final Context context;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = null;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled layout may still be slid open from the row it showed before, so it is
            // closed before it is rebound.
            layout.closeMenu();
            View content = adapter.getView(position, layout.getContentView(), parent);
            if (content != layout.getContentView()) {
                // The wrapped adapter built a new row instead of reusing the old one.
                layout = null;
                convertView = content;
            }
        }
        if (layout == null) {
            // After a rebuilt row, convertView holds the new content and is wrapped as it is; when
            // there is no view to reuse, the wrapped adapter creates one.
            View content = convertView != null && !(convertView instanceof SwipeMenuLayout)
                    ? convertView : adapter.getView(position, null, parent);
            // The menu and the creator call run only when a new layout is made. A reused layout
            // keeps its menu, and ListView recycles views only within the same view type.
            SwipeMenu menu = new SwipeMenu(context, getItemViewType(position));
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(content, menuView);
        }
        // The position is updated on every bind, because a reused layout now shows a different
        // row.
        layout.setPosition(position);
        if (listView.isEditMode()) {
            // In edit mode every bound row is opened, not only the rows that enterEditMode opened.
            layout.openMenu();
        }
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        SwipeMenuListView.OnMenuItemClickListener listener = listView.getOnMenuItemClickListener();
        // Example: a listener that returns true keeps the menu open; false, or no listener, closes
        // the list's last swiped row unless edit mode is on.
        boolean keepOpen = listener != null && listener.onMenuItemClick(view.getPosition(), menu, index);
        if (!keepOpen && !listView.isEditMode()) {
            listView.closeOpenedMenu();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
        // list directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
