/*
 * Hosts two forum tabs in a ViewPager, "推荐" (recommended) and "十大热帖" (top ten hot posts), with a
 * PagerSlidingTabStrip whose tab views are built from the titles array. The fragments list and
 * titles share index order: 0 is the recommend fragment and 1 is the hot-post fragment.
 * onPageSelected reports a page view and an app stat for whichever of the two is chosen. The
 * starting tab comes from an intent extra read in initView and applied at the end of initData.
 */
package com.dramevik.circle.forum.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.forum.home.ForumRecommendFragment;
import com.dramevik.circle.fragment.TenHotPostFragment;
import com.dramevik.circle.truckfriends.adapter.FragmentTabsAdapter;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ForumRecommendAty extends BaseFragmentActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FragmentTabsAdapter pagerAdapter;
    private String [] titles = {"推荐","十大热帖"};
    List<Fragment> fragments;
    private Fragment recommendFragment;
    private Fragment hotFragment;
    /**
     * Read from an int extra keyed by this class's simple name; it defaults to 0, the recommend
     * tab.
     */
    private int selectedIndex;//指定加载fragment的索引


    @Override
    public void initView() {

        setContentView(R.layout.forum_aty_recommond);

        selectedIndex=getIntent().getIntExtra(ForumRecommendAty.class.getSimpleName(),0);

    }

    @Override
    public void initData() {

        findViewAndClick(R.id.iv_logo_portrait);


        fragments = new ArrayList<>();
        hotFragment = new TenHotPostFragment();
        recommendFragment = new ForumRecommendFragment();
        // The order must match titles, because the tab strip labels page i with titles[i].
        fragments.add(recommendFragment);
        fragments.add(hotFragment);

        viewPager = (ViewPager) findView(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.pager_tabstrip);
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments, titles);

        tabStrip.setProvider(new PagerSlidingTabStrip.TabViewProvider() {

            @Override
            public View getTabView(int index) {
                View view = getLayoutInflater().inflate(R.layout.user_item_nav,
                        null);
                // The shared nav item layout is reused with its title view hidden, leaving only
                // the content text at size 16.
                view.findViewById(R.id.title).setVisibility(View.GONE);
                TextView text = (TextView) view.findViewById(R.id.content);
                text.setText(titles[index]);
                text.setTextSize(16);
                return view;
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    // The stat tags "y1" and "y2" pair with positions 0 and 1; any other position
                    // reports nothing.
                    StatisticsUtils.onPageView(ForumRecommendAty.this,"论坛-推荐");
                    StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"论坛-推荐","enter","2","y1");
                }else if(position==1){
                    StatisticsUtils.onPageView(ForumRecommendAty.this,"论坛-十大热帖");
                    StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"论坛-十大热帖","enter","2","y2");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The extra is applied only when it is below 2 and UserLevelUtil.pendingCount is not
        // negative; otherwise the pager stays on its first page. For example, an extra of 1 opens
        // the hot-post tab and scrolls the strip to it.
        if (selectedIndex<2){
            if (UserLevelUtil.pendingCount>=0){
                viewPager.setCurrentItem(selectedIndex);
                tabStrip.setScrollOffset(selectedIndex);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The logo image acts as the back button.
            case R.id.iv_logo_portrait:
                finish();
                break;

        }
    }
}
