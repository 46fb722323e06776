// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): a row of a TAdapter. The
// adapter makes it with its no-argument constructor, inflates getResId() and tags the row's view
// with it; inflate() finds the row's views and refresh() shows an item.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TViewHolder {

    protected Context context;
    protected TAdapter adapter;
    protected View view;
    protected int position;

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);

    final View create(Context context, TAdapter adapter, ViewGroup parent) {
        this.context = context;
        this.adapter = adapter;
        this.view = LayoutInflater.from(context).inflate(getResId(), parent, false);
        view.setTag(this);
        inflate();
        return view;
    }

    protected <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }
}
