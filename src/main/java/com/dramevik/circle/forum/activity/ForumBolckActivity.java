/*
 * Shows a forum section panel anchored to the right of the screen, 60dp narrower than the screen,
 * holding two swipeable tabs: a topic forum list and a club list. onCreate sizes the content and
 * window first, then initViews finds the views in the inflated layout and connects the pager, tab
 * strip, statistics events and the close tap. The inner adapter builds the tab fragments and reads
 * the tab titles from a string array resource. onResume and onPause report the activity to Baidu's
 * StatService as a matched pair.
 */
package com.dramevik.circle.forum.activity;

import com.dramevik.circle.utils.AppUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.ClubListFragment;
import com.dramevik.circle.fragment.ForumBlockFragment;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.umeng.message.PushAgent;

public class ForumBolckActivity extends FragmentActivity {
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    private LinearLayout cancelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent, so setContentView is given its layout size
        // directly: screen width minus 60dp, full height.
        View view = getLayoutInflater().inflate(R.layout.activity_froum_block, null);
        setContentView(view,
                new ViewGroup.LayoutParams(AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 60.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        //最终定义和计算好的窗口View的宽高
        Window window = getWindow();
        // The window is pinned to the right edge and set to the same reduced width, so the left
        // 60dp of the screen is not covered by it. On a 1080px-wide screen where 60dp comes to
        // 180px, the window is 900px wide.
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 60.0F);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The width and height are written into the window's own attribute object and then
        // reported through onWindowAttributesChanged.
        onWindowAttributesChanged(params);

        PushAgent.getInstance(this).onAppStart();
        initViews();
    }

    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before the tab strip is connected, so the strip has pages to build
        // its tabs from.
        viewPager.setAdapter(new ForumPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);

        // ViewPager does not call onPageSelected for the page it starts on, so the first tab's
        // entry event is logged here once.
        StatisticsUtils.onEvent(this, "进入论坛论坛版块主题论坛页面", "enter", "2", "3", "1");

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 log an event, one per tab. Any other position logs
                // nothing.
                if (position == 0) {
                    StatisticsUtils.onEvent(ForumBolckActivity.this, "进入论坛论坛版块主题论坛页面", "enter", "2", "3", "1");
                } else if (position == 1) {
                    StatisticsUtils.onEvent(ForumBolckActivity.this, "进入论坛论坛版块车型论坛页面", "enter", "2", "3", "2");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping this layout finishes the activity and closes the panel.
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumBolckActivity.this.finish();
            }
        });
    }

    /**
     * getItem only builds fragments for positions 0 and 1. The length of the title array sets how
     * many pages the pager asks for.
     */
    class ForumPagerAdapter extends FragmentPagerAdapter {
        ForumBlockFragment topicFragment;
        ClubListFragment modelFragment;
        /**
         * This initializer runs when the adapter is constructed and uses the enclosing activity's
         * resources.
         */
        String[] titles = getResources().getStringArray(R.array.personal_viewpage_froum_block_arrays);

        public ForumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when it has no fragment for that
                    // position yet. Each call creates a new instance, and these fields keep the
                    // most recent one.
                    topicFragment = new ForumBlockFragment();
                    fragment = topicFragment;
                    break;
                case 1:
                    modelFragment = new ClubListFragment();
                    fragment = modelFragment;
                    break;
            }
            return fragment;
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
        // Baidu's page statistics expect every onResume to be matched by the onPause below.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
