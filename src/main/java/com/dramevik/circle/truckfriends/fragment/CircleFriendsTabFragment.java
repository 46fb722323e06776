/*
 * Builds a two-page tab screen that shows a FollowFragment and a ContactsFragment in a pager, with
 * a tab strip that takes its labels from the circle_friend string array. initViews creates both
 * pages and keeps them in a list that the inner adapter reads by position. loadData does nothing.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dramevik.circle.R;
import com.dramevik.circle.fragment.BaseLazyFragment;
import com.dramevik.circle.view.NoScrollViewPager;
import com.dramevik.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡友圈 - 好友标签页
 */
public class CircleFriendsTabFragment extends BaseLazyFragment {

    protected PagerSlidingTabStrip tabStrip;

    protected NoScrollViewPager viewPager;
    
    private List<Fragment> fragments;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void initViews() {
        // Holds the two page fragments in tab order, follow first and contacts second; getItem
        // reads them by position.
        fragments = new ArrayList<>();
        
        tabStrip = (PagerSlidingTabStrip) findView(R.id.pager_tabstrip);
        viewPager = (NoScrollViewPager) findView(R.id.view_pager);
        
        FollowFragment followFragment = new FollowFragment();
        ContactsFragment contactsFragment = new ContactsFragment();
        
        fragments.add(followFragment);
        fragments.add(contactsFragment);

        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        CircleFriendsPagerAdapter adapter = new CircleFriendsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        // With two fragments this evaluates to 1, so the page next to the current one is kept and
        // both pages stay alive.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    @Override
    protected void loadData() {
    }

    //顶部titles
    class CircleFriendsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Loaded when the adapter is built, from the enclosing fragment's resources. The pager's
         * page count is this array's length, so the array must not have more entries than the
         * fragments list.
         */
        String[] titles = getResources().getStringArray(R.array.circle_friend);

        public CircleFriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
