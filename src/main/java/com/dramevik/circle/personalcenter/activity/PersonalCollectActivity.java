/*
 * Shows six collection lists as fragments in a ViewPager with a tab strip, plus a grid menu that
 * jumps to a page. The pager titles, the page count and the grid entries all come from one string
 * array. A grid position, a tab position and a fragment index therefore refer to the same page.
 * The more button toggles the grid, and picking an entry switches the pager and hides the grid.
 * Results from other activities are forwarded to the Umeng share SDK.
 */
package com.dramevik.circle.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.FavoriteAtlasFragment;
import com.dramevik.circle.fragment.CollectCarFragment;
import com.dramevik.circle.fragment.CollectForumFragment;
import com.dramevik.circle.fragment.CollectArticleFragment;
import com.dramevik.circle.fragment.CollectSecondCarFragment;
import com.dramevik.circle.fragment.CollectVideoFragment;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心收藏界面
 */
public class PersonalCollectActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    private GridView gridView;
    private List<String> channelNames;

    /**
     * Holds the fragments in page order. CollectPagerAdapter returns them by position, so this
     * order must match the order of the titles in personal_viewpage_collect_arrays.
     */
    private List<Fragment> fragments;
    CollectArticleFragment threadCollectFragment;
    CollectForumFragment postCollectFragment;
    FavoriteAtlasFragment imageCollectFragment;
    CollectVideoFragment videoCollectFragment;
    CollectSecondCarFragment newsCollectFragment;
    CollectCarFragment shopCollectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_post);

        PushAgent.getInstance(this).onAppStart();

        backLayout = (LinearLayout) findViewById(R.id.lay_back_up);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<>();
        threadCollectFragment = new CollectArticleFragment();
        postCollectFragment = new CollectForumFragment();
        imageCollectFragment = new FavoriteAtlasFragment();
        videoCollectFragment = new CollectVideoFragment();
        newsCollectFragment = new CollectSecondCarFragment();
        shopCollectFragment = new CollectCarFragment();

        fragments.add(threadCollectFragment);
        fragments.add(postCollectFragment);
        fragments.add(imageCollectFragment);
        fragments.add(videoCollectFragment);
        fragments.add(newsCollectFragment);
        fragments.add(shopCollectFragment);

        // The grid's click handler uses viewPager, which is assigned above, so that lookup must
        // stay before this call.
        initMenu();

        viewPager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        // Keeps up to four pages on each side of the current one alive with their views. From page
        // 0 that covers pages 1 to 4, while page 5's view is created only when it comes within
        // range.
        viewPager.setOffscreenPageLimit(4);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMenu() {
        gridView = (GridView) findViewById(R.id.gridView);
        findViewById(R.id.iv_more).setOnClickListener(this);

        channelNames = new ArrayList<>();
        String[] array_chennal = getResources().getStringArray(R.array.personal_viewpage_collect_arrays);
        // Copies the array into a list for the grid adapter, one entry per page in the same order.
        for (int i = 0; i < array_chennal.length; i++) {
            channelNames.add(array_chennal[i]);
        }
        gridView.setAdapter(new BaseListAdapter<String>(this, channelNames, R.layout.news_collect_grid_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setTextView(R.id.tv_collect, item);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the clicked position directly as the page index, which relies on the grid
                // and the pager sharing the same array.
                viewPager.setCurrentItem(position);
                gridView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                // Toggles the grid between visible and gone. The grid is also hidden after a page
                // is chosen from it.
                if (gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

    }

    class CollectPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read once when the adapter is built. getCount uses its length and getItem indexes
         * fragments with the same position, so the array must not have more entries than the six
         * fragments.
         */
        String[] titles = getResources().getStringArray(R.array.personal_viewpage_collect_arrays);

        public CollectPagerAdapter(FragmentManager fm) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below for Baidu page statistics.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 将回调结果转交给友盟
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to UMShareAPI after the normal
        // handling, so the Umeng SDK receives the results of activities it started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
