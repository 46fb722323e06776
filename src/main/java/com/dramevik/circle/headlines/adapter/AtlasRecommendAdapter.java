/*
 * Binds a list of ElevenFieldEntity records to list rows, each showing an image loaded through
 * Fresco from getValue4 and a title from getValue3. Rows are recycled through a holder kept in the
 * view's tag.
 */
package com.dramevik.circle.headlines.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.ElevenFieldEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组图-推荐组图对应的adapter
 */
public class AtlasRecommendAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * Backs every count and position lookup. It starts empty, so getCount returns 0 until setItems
	 * supplies data.
	 */
	List<ElevenFieldEntity> items;

	public AtlasRecommendAdapter(Context context)
	{
		this.context = context;
		items = new ArrayList<>();
	}

	/**
	 * Swaps in the caller's list by reference, but only when it is non-null and non-empty; null or
	 * empty input keeps the rows already shown. Nothing here calls notifyDataSetChanged, so the
	 * caller must do that to redraw.
	 */
	public void setItems(List<ElevenFieldEntity> items)
	{
		if (items != null && items.size() != 0)
		{
			this.items = items;
		}
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AtlasRecommendViewHolder recommendViewHolder = null;
		if (convertView == null)
		{
			recommendViewHolder = new AtlasRecommendViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_atlas_recommend, null);
			recommendViewHolder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.atlas_recommend_iv);
			recommendViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.atlas_recommend_title_tv);
			// The holder is stored in the tag so that a recycled view passed in on a later call
			// skips the findViewById lookups.
			convertView.setTag(recommendViewHolder);
		}
		else
		{
			recommendViewHolder = (AtlasRecommendViewHolder) convertView
					.getTag();
		}
		Uri uri = Uri.parse(items.get(position).getValue4());
		recommendViewHolder.image.setImageURI(uri);
		recommendViewHolder.titleText.setText(items.get(position).getValue3());
		return convertView;
	}

	class AtlasRecommendViewHolder
	{
		private SimpleDraweeView image;
		private TextView titleText;
	}

}
