/*
 * Shows a right-anchored side panel with two swipeable tabs, a topic list and a club list, and
 * reports page views to the statistics services. onCreate sizes the window to the screen width
 * less 60 dp. initViews then wires the tab strip to the pager, sends the view event for the first
 * page, and sets listeners for page changes and the close area. onResume and onPause bracket each
 * visible period for StatService.
 */
package com.dramevik.circle.entity;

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
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.umeng.message.PushAgent;

public class ForumBolckActivity extends FragmentActivity{

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;

    private LinearLayout cancelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_froum_block, null);

        // The content view and the window are both given the reduced width; with getScreenWidth()
        // at 1080 and dpToPx(this, 60.0F) at 180, both come out 900 wide.
        setContentView(view, new ViewGroup.LayoutParams(AppUtils.getScreenWidth()-AppUtils.dpToPx(this, 60.0F), LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = this.getWindow();
        // Gravity RIGHT pins the narrowed window to the right edge, leaving the 60 dp gap on the
        // left.
        window.setGravity(Gravity.RIGHT);

        WindowManager.LayoutParams lp = window.getAttributes();
        //画面宽度减去侧拉框本身的宽度
        lp.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 60.0F);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Passes the edited attributes to the activity's change hook so the new size is applied.
        this.onWindowAttributesChanged(lp);
        PushAgent.getInstance(this).onAppStart();
        initViews();
    }

    public void initViews(){
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter adapter = new ForumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // onPageSelected does not fire for the page shown at start, so the event for page 0 is
        // sent here once.
        StatsTracker.sendAppStat(this,
                "\u8fdb\u5165\u8bba\u575b\u8bba\u575b\u7248\u5757\u4e3b\u9898\u8bba\u575b\u9875\u9762", "enter",
                "2", "3", "1");
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Only positions 0 and 1 send an event; they differ in the label and in the last
                // argument, 1 or 2.
                if (arg0 == 0) {
                    StatsTracker.sendAppStat(ForumBolckActivity.this,
                            "\u8fdb\u5165\u8bba\u575b\u8bba\u575b\u7248\u5757\u4e3b\u9898\u8bba\u575b\u9875\u9762",
                            "enter",
                            "2", "3",
                            "1");
                } else if (arg0 == 1) {
                    StatsTracker.sendAppStat(ForumBolckActivity.this,
                            "\u8fdb\u5165\u8bba\u575b\u8bba\u575b\u7248\u5757\u8f66\u578b\u8bba\u575b\u9875\u9762",
                            "enter",
                            "2", "3",
                            "2");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);
        // Tapping the close area just finishes the activity; no result is set.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumBolckActivity.this.finish();
            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
     * position yet, so the two fields point at the most recently created fragments.
     */
    class ForumPagerAdapter extends FragmentPagerAdapter {
        String[] titles;
        ForumBlockFragment topicFragment;// 帖子主题
        ClubListFragment modelFragment;// 帖子版块
        public ForumPagerAdapter(FragmentManager fm) {
            super(fm);
            // The tab count comes from this string array; getItem handles positions 0 and 1 and
            // returns null for any other.
            titles = getResources().getStringArray(
                    R.array.personal_viewpage_froum_block_arrays);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    topicFragment = new ForumBlockFragment();
                    f = topicFragment;
                    break;
                case 1:
                    modelFragment = new ClubListFragment();
                    f = modelFragment;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
