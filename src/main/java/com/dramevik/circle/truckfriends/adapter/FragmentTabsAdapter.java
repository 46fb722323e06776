/*
 * Serves a fixed list of fragments to a pager, one per page, with each tab title taken from the
 * parallel titles array at the same index. The page count follows the fragment list, so titles
 * needs at least that many entries.
 */
package com.dramevik.circle.truckfriends.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments,
                               String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
