/*
 * Shows used-car listings in three swipeable tabs: a ViewPager fed by a FragmentPagerAdapter, with
 * a sliding tab strip for the titles. Each tab is a UsedCarListFragment told apart only by its
 * "publisher" argument, "0", "1" or "2". The adapter counts pages by the title array's length but
 * fetches fragments from the three-item list, so the two must stay the same size. Resume and pause
 * are reported to StatService.
 */
package com.dramevik.circle.usedcar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class UsedCarListActivity extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout backLayout;  // 返回
    private PagerSlidingTabStrip tabStrip;  // 指示栏
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car_list);
        initViews();
        bindListeners();
    }

    /**
     * Overridden without calling super, so outState receives no view or fragment state from this
     * activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.used_car_back_layout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        fragments = new ArrayList<>();

        UsedCarListFragment pcInterior = new UsedCarListFragment();
        UsedCarListFragment busInterior = new UsedCarListFragment();
        UsedCarListFragment minister = new UsedCarListFragment();

        // 分别给三个fragment传递publisher参数
        Bundle personalCenterBundle0 = new Bundle();
        personalCenterBundle0.putString("publisher", "0");
        pcInterior.setArguments(personalCenterBundle0);

        Bundle personalCenterBundle1 = new Bundle();
        personalCenterBundle1.putString("publisher", "1");
        busInterior.setArguments(personalCenterBundle1);

        Bundle personalCenterBundle2 = new Bundle();
        personalCenterBundle2.putString("publisher","2");
        minister.setArguments(personalCenterBundle2);
        // 将fragment添加到集合中
        fragments.add(pcInterior);
        fragments.add(busInterior);
        fragments.add(minister);

        // The adapter reads the fragments list, so it must be filled before this; setViewPager
        // comes after setAdapter because the strip reads titles from the pager's adapter.
        viewPager.setAdapter(new UsedCarPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        // A limit of 3 exceeds the two neighbours any page can have, so all three fragments stay
        // alive once created.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    /** 绑定监听事件 */
    private void bindListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.used_car_back_layout:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        // StatService gets onResume after super and onPause before super, so each tracked span
        // lies inside the activity's resumed state.
        StatService.onPause(this);
        super.onPause();
    }

    /**
     * 二手车车源viewPager适配器
     */
    class UsedCarPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public UsedCarPagerAdapter(FragmentManager fm) {
            super(fm);
            // The titles come from a string-array resource and fix the page count.
            titles = getResources().getStringArray(R.array.personal_viewpage_user_car_top_arrays);
        }

        @Override
        public Fragment getItem(int i) {

            // Returns the prebuilt fragment at i rather than creating one, so position i is the
            // fragment whose publisher is i.
            return fragments.get(i);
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
