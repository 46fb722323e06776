/*
 * Hands a ViewPager the caller's fragment list by reference: page N is the fragment at index N and
 * the page count is the list size, so the list's length defines the pages.
 */
package com.dramevik.circle.forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 论坛页签适配器
 */

public class CirclePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public CirclePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
