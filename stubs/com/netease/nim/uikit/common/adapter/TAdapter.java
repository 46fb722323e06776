// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): a list adapter whose
// rows are TViewHolders chosen by its TAdapterDelegate.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<?> items;
    protected final TAdapterDelegate delegate;
    private final List<Class<? extends TViewHolder>> holderTypes = new ArrayList<>();

    public TAdapter(Context context, List<?> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegate.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Row types get indices in the order their holder classes are first asked for: the first
        // class seen is 0 and the next new class 1, whatever the delegate's own order.
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        TViewHolder holder;
        View view = convertView;
        if (view == null || view.getTag() == null || view.getTag().getClass() != type) {
            try {
                holder = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make view holder " + type, e);
            }
            view = holder.create(context, this, parent);
        } else {
            holder = (TViewHolder) view.getTag();
        }
        holder.position = position;
        holder.refresh(getItem(position));
        return view;
    }
}
