/*
 * Feeds a mutable list to a RecyclerView. Each row is inflated from one layout into a
 * CommonViewHolder, then convert is called, which falls through bindItem and bindViewHolder to an
 * empty bindItemView. The add, remove and replace methods change the given list in place and send
 * the matching range notification; positions past the end are ignored. The list passed to the
 * constructor is the one modified, so it must support add and remove, and the caller sees every
 * change.
 */
package com.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends
		RecyclerView.Adapter {

	public Context context;
	protected final String tag = getClass().getSimpleName();
	protected final LayoutInflater inflater;
	protected List<T> items;
	private int layoutRes;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders come from createHolder, so the cast holds as long as a subclass's createHolder
		// also returns a CommonViewHolder.
		bindHolder((CommonViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public BaseRecyclerAdapter(Context context, int layoutRes, List<T> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	public T getItem(int position) {
		// Positions at or past the end give null; a negative position throws from List.get.
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public void removeItem(int position) {
		// Out-of-range positions are ignored, with no notification.
		if (position < items.size()) {
			items.remove(position);
			notifyItemRemoved(position);
		}

	}

	public void addItem(T data, int position) {
		// A position equal to the size appends; anything larger is ignored.
		if (position <= items.size()) {
			items.add(position, data);
			notifyItemInserted(position);
		}
	}

	public void addItem(T data) {
		addItem(data, items.size());
	}

	/**
	 * Sends no notification by itself; replaceItems announces the removal before calling it.
	 */
	public void clear() {
		if (items.size() > 0) {
			items.clear();
		}
	}

	public void addItems(List<T> value, int position) {
		if (position <= items.size()) {
			if (value != null && value.size() > 0) {
				items.addAll(position, value);
				// Adding 3 items at 5 reports positions 5 to 7 as inserted.
				notifyItemRangeInserted(position, value.size());// 刷新局部指定范围
			}
		}
	}
	
	public void addItems(List<T> value) {
		if (value != null && value.size() != 0) {
			addItems(value, items.size());
		}
	}

	public void replaceItems(List<T> value) {
		if (value != null && value.size() != 0) {
			// The old rows are reported removed before the list is emptied, then the new ones are
			// inserted from 0; for example, 4 old rows and 2 new ones give a removal of 0 to 3 and
			// an insertion of 0 to 1.
			notifyItemRangeRemoved(0, items.size());
			clear();
			addItems(value);
		}else{
			// A null or empty value empties the list and falls back to a full refresh.
			if (items != null) {
				items.clear();
				notifyDataSetChanged();
			}
		}
	}

	
	@Override
	public int getItemCount() {
		// items must not be null here, unlike in BaseListAdapter.
		return items.size();
	}



	public  CommonViewHolder createHolder( ViewGroup parent,
			 int viewType) {
		// Inflating with the parent but not attaching gives the row the parent's layout params,
		// and leaves attaching to RecyclerView.
		return new CommonViewHolder(context, inflater.inflate(layoutRes, parent, false));
	}

	public  void bindHolder( CommonViewHolder holder, int position) {
		convert(holder, items.get(position), position);
	}

	/**
	 * 辅助加载的参数
	 */
	public void convert(CommonViewHolder holder, T data, int position) {
		bindItem(holder, data, position);
	}

	/**
	 * Subclasses fill a row in convert or in one of the hooks it falls back on: bindItem,
	 * bindViewHolder, bindItemView.
	 */
	public void bindItem(CommonViewHolder holder, T data, int position) {
		bindViewHolder(holder, data, position);
	}

	public void bindViewHolder(CommonViewHolder holder, T data, int position) {
		bindItemView(holder, data, position);
	}

	public void bindItemView(CommonViewHolder holder, T data, int position) {
	}

}
