/*
 * Binds AudioBean records to list rows that show a cover image, title, play count, duration and a
 * play-state icon. setAudios swaps in a new backing list, while addAudios appends to the current
 * one. getView picks the icon and the duration colour from isPlay and getAudioPlayState. Rows are
 * recycled through a holder stored in each view's tag.
 */
package com.dramevik.circle.headlines.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the holder of the row bound most recently. It is overwritten on every getView call, so
	 * it is only meaningful within that call.
	 */
	private AudioViewHolder viewHolder;

	private List<AudioBean> audios;

	@SuppressWarnings("unchecked")
	public AudioAdapter(Context context)
	{
		this.context = context;
		audios = new ArrayList();
		this.inflater = LayoutInflater.from(context);
	}

	public void setAudios(List<AudioBean> audios)
	{
		if (audios != null && audios.size() != 0)
		{
			this.audios = audios;
		}
	}

	/**
	 * Appends into the current list object. After setAudios, that object is the caller's own list,
	 * so the caller's list grows as well. Null or empty input is ignored.
	 */
	public void addAudios(List<AudioBean> audios)
	{
		if (audios != null && audios.size() != 0)
		{
			this.audios.addAll(audios);
		}
	}

	@Override
	public int getCount()
	{
		return audios.size();
	}

	@Override
	public Object getItem(int i)
	{
		return audios.get(i);
	}

	@Override
	public long getItemId(int id)
	{
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			viewHolder = new AudioViewHolder();
			convertView = inflater.inflate(R.layout.item_audio, parent, false);
			viewHolder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.audio_iv);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.audio_title_tv);
			viewHolder.playCountText = (TextView) convertView
					.findViewById(R.id.audio_play_count_tv);
			viewHolder.playLayout = (RelativeLayout) convertView
					.findViewById(R.id.audio_play_layout);
			viewHolder.playIcon = (ImageView) convertView
					.findViewById(R.id.audio_play_iv);
			viewHolder.playTimeText = (TextView) convertView
					.findViewById(R.id.audio_play_time_tv);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (AudioViewHolder) convertView.getTag();
		}
		Uri uri = Uri.parse(audios.get(position).getAudioImageUrl());
		viewHolder.image.setImageURI(uri);
		viewHolder.titleText.setText(audios.get(position).getAudioTitle());
		viewHolder.playCountText.setText(audios.get(position)
				.getAudioPlayCount() + "播放");
		viewHolder.playTimeText.setText(audios.get(position).getAudioMediaTime());

		// Only rows flagged as playing get state-specific styling. State 1 and state 2 each set
		// their own icon, and any other state keeps whatever icon the recycled view already had.
		// In every playing case the duration text takes the highlight colour.
		if (audios.get(position).isPlay())
		{
			if (audios.get(position).getAudioPlayState() == 1)
			{ // 正在播放
				viewHolder.playIcon.setImageResource(R.mipmap.news_vioce_play2);
			}
			else if (audios.get(position).getAudioPlayState() == 2)
			{ // 暂停播放
				viewHolder.playIcon.setImageResource(R.mipmap.zixun_vioce_pause);
			}

			viewHolder.playTimeText.setTextColor(context.getResources()
					.getColor(R.color.audio_play_color));
		}
		else
		{
			viewHolder.playIcon.setImageResource(R.mipmap.news_vioce_play);
			viewHolder.playTimeText.setTextColor(context.getResources()
					.getColor(R.color.dh_text_pre));
		}
		return convertView;
	}

	class AudioViewHolder
	{
		private SimpleDraweeView image;
		private TextView titleText, playCountText;
		private RelativeLayout playLayout;
		private ImageView playIcon;
		private TextView playTimeText;
	}
}
