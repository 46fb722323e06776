/*
 * Pager adapter over a List in which each page's key object is its own View: subclasses build the
 * view, add it to the container and return it from instantiateItem, isViewFromObject matches by
 * identity, and destroyItem removes that same view. A null list gives zero pages.
 */
package com.dramevik.circle.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ListPagerAdapter<T> extends PagerAdapter {
    private List<T> items;

    public ListPagerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public abstract Object instantiateItem(ViewGroup container, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<T> getItems() {
        return items;
    }
}
