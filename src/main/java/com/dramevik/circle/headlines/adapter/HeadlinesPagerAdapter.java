/*
 * Supplies a ViewPager with a list of PhotoView pages, where each page's key object is the
 * PhotoView itself. The view is added to the container when instantiated and removed when
 * destroyed, so isViewFromObject can compare by identity.
 */
package com.dramevik.circle.headlines.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯栏目 对应的ViewPager Adapter
 */
public class HeadlinesPagerAdapter extends PagerAdapter
{
	private Context context;

	private List<PhotoView> items;
	
	public HeadlinesPagerAdapter(Context context)
	{
		this.context = context;
		items = new ArrayList<>();
	}

	/**
	 * Null or empty input keeps the previous pages. Otherwise the list is held by reference.
	 */
	public void setItems(List<PhotoView> items)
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
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return addItemView(container, position);
	}

	/**
	 * Adds the page at position so that it fills the container in both directions, then returns
	 * that same view as the page key.
	 */
	public View addItemView(ViewGroup container, int position)
	{
		container.addView(items.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		return items.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(items.get(position));
	}
	
}
