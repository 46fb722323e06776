/*
 * Base list adapter that stores the given List without copying it: a null list reports zero rows,
 * each item id is its position, and getItem reads the list directly, so subclasses only add
 * getView.
 */
package com.dramevik.circle.base;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter{

	protected List<T> items;

	public ListBaseAdapter(List<T> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ?  0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
