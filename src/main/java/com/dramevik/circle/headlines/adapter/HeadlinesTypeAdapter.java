/*
 * Renders KeyValueCount entries as selectable type rows. The value is the label and the count
 * works as a selection flag: 0 shows the check icon with dh_text_pre, and 1 hides it with
 * dh_text2_nor. Views are recycled through a tagged holder, and the holder field is reassigned on
 * each getView call.
 */
package com.dramevik.circle.headlines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.entity.KeyValueCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻对应的 Type adapter
 */
public class HeadlinesTypeAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private List<KeyValueCount> types;
	private HeadlinesTypeViewHolder viewHolder;
	
	public HeadlinesTypeAdapter(Context context)
	{
		super();
		this.context = context;
		types = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list by reference only for non-null, non-empty input; otherwise the old types
	 * stay in place.
	 */
	public void setTypes(List<KeyValueCount> types)
	{
		if (types != null && types.size() != 0)
		{
			this.types = types;
		}
	}

	@Override
	public int getCount()
	{
		return types.size();
	}

	@Override
	public Object getItem(int position)
	{
		return types.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			viewHolder = new HeadlinesTypeViewHolder();
			// Inflating with a null parent means the layout_ attributes on the row's root in XML
			// are not applied.
			convertView = inflater.inflate(R.layout.item_headlines_type,
					null);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.type_layout);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.type_name_tv);
			viewHolder.chooseIcon = (ImageView) convertView.findViewById(R.id.type_choose_iv);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (HeadlinesTypeViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText(types.get(position).getValue());

		// Counts other than 0 or 1 change neither the colour nor the icon. Such a row keeps the
		// styling of whatever row the recycled view showed last.
		if (types.get(position).getCount() == 0)
		{
			viewHolder.nameText.setTextColor(context.getResources().getColor(
					R.color.dh_text_pre));
			viewHolder.chooseIcon.setVisibility(View.VISIBLE);
		}
		else if (types.get(position).getCount() == 1)
		{
			viewHolder.nameText.setTextColor(context.getResources().getColor(
					R.color.dh_text2_nor));
			viewHolder.chooseIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HeadlinesTypeViewHolder
	{
		private RelativeLayout layout;
		private TextView nameText;
		private ImageView chooseIcon;
	}

}
