package com.dravovo.camerasdk.example.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over an ArrayList that subclasses fill in getView. Until a list is set it holds one
 * cell, which the grids of the post screens show as their add button.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> list;

    public CommonListAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 1 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
