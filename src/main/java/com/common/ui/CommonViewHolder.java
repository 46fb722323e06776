/*
 * Holds one inflated row for RecyclerView adapters, and can also be fetched for list-style
 * adapters. Child views are cached by id in a SparseArray, so findViewById runs only on the first
 * lookup of each id. The holder stores itself as the row's tag, and get reads it back when a
 * recycled view is passed in. Every setter returns the holder so calls can be chained.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends
		RecyclerView.ViewHolder {
	private Context context;

	private SparseArray<View> views;
	private View itemView;


	public CommonViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		this.itemView = itemView;
		// get relies on this tag; a convertView tagged with anything else fails its cast.
		itemView.setTag(this);
		this.views = new SparseArray<View>();
	}

	public static CommonViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutRes) {
		if (convertView == null) {
			return new CommonViewHolder(context, LayoutInflater.from(context)
					.inflate(layoutRes, parent, false));
		} else {
			// A recycled view is reused with its existing holder and cache; the layout is not
			// inflated again.
			return (CommonViewHolder) convertView.getTag();
		}
	}

	public View getItemView() {
		return itemView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// An id missing from the row caches null, so the lookup is repeated on later calls.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId, BaseListAdapter.OnViewInitListener onViewInitListener) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// The listener runs only when the view is not cached yet, so one-time setup is not
			// repeated when the row is bound again.
			if(onViewInitListener != null){
				onViewInitListener.onInitView(view);
			}
			views.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	public CommonViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public CommonViewHolder setBackgroundRes(int viewId, int colorId) {
		// colorId may name a drawable or a color resource; getDrawable turns a color into a
		// ColorDrawable.
		getView(viewId).setBackgroundDrawable(
				context.getResources().getDrawable(colorId));
		return this;
	}

	public CommonViewHolder setVisibility(int id, int visibility) {
		View v = getView(id);
		v.setVisibility(visibility);
		return this;
	}

	public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		((ImageView) getView(viewId)).setImageBitmap(bitmap);
		return this;
	}

	public CommonViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

}
