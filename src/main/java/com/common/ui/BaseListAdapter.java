/*
 * Backs a list widget with a list of items, one layout per row. getView obtains a row holder
 * through ViewHolder.get and passes it, with the row's item, to convert, which falls back to
 * bindItem. If initViewCache has been called, built rows are also kept per position and handed
 * back for that position instead of the recycled convertView. The cache is emptied on every
 * notifyDataSetChanged.
 */
package com.common.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有Adapter的基类
 * 
 * 使用流程：建立实体类-->控制层中建立Adapter子类-->使用布局convertView
 * 
 * @param <T>
 *            实体类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Activity activity;
	protected List<T> items;
	/**
	 * Null unless initViewCache is called; while set, getView ignores convertView and uses the
	 * view stored for the same position.
	 */
	private Map<Integer, View> viewCache;
	protected LayoutInflater inflater;
	/** 使用ViewHolder加载layout，需要子类定义 */
	protected final int layoutRes;

	/**
	 * 全字段的构造
	 * 
	 * @param activity
	 *            应用的Activity（见名思义）
	 * @param items
	 *            实体类集合
	 */
	public BaseListAdapter(Activity activity, List<T> items, int layoutRes) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		// A null list gives null; an out-of-range position throws from List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With the cache on, the first call for a position passes null, and later calls pass the
		// view built last time.
		ViewHolder viewHolder = obtainViewHolder(position,
				viewCache != null ? viewCache.get(position) : convertView,
				parent);
		viewHolder.setPosition(position);
		convert(viewHolder, getItem(position));
		if (viewCache != null)
			viewCache.put(position, viewHolder.getConvertView());
		return viewHolder.getConvertView();
	}

	public void initViewCache() {
		// Calling this again drops any rows already cached.
		viewCache = new HashMap<Integer, View>();
	}

	/**
	 * ViewHolder获取机制
	 */
	private ViewHolder obtainViewHolder(int position, View convertView,
			ViewGroup parent) {
		return ViewHolder.get(activity, convertView, parent, layoutRes,
				position);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Cached rows are dropped so every position is rebuilt from the current items.
		if (viewCache != null)
			viewCache.clear();
	}

	/**
	 * 辅助加载的参数
	 */
	public void convert(ViewHolder holder, T data) {
		bindItem(holder, data);
	}

	/**
	 * Subclasses fill a row in convert or in bindItem.
	 */
	public void bindItem(ViewHolder holder, T data) {
	}

	/**
	 * 布局初始完成的回调
	 */
	public interface OnViewInitListener {
		void onInitView(View convertView);
	}
}
