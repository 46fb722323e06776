/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page's view is added to the container
 * when the page is created and returned as its key, so isViewFromObject can match by identity.
 * destroyItem removes that same view again.
 */
package com.dramevik.circle.forum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CircleViewPagerAdapter extends PagerAdapter {
    public List<View> views;
    public CircleViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
