/*
 * Decides at launch whether to show a three-page swipe guide or go straight to the tabbed home
 * screen, and runs the guide when it stays. onCreate starts push and statistics, then calls
 * checkLaunchState, which may already call openFristActivity. bindViews and initPager still run
 * after that, because finish() does not end onCreate. checkLaunchState reads a per-version flag
 * from SharedPreferences and starts background cache clearing. PageSwitchListener swaps the bottom
 * bars and dots as pages change, and both the skip text and the experience button leave through
 * openFristActivity.
 */
package com.dramevik.circle.launch;

import com.dramevik.circle.utils.AppUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.cache.CacheStore;
import com.dramevik.circle.fragment.GuideFragment;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppCache;
import com.dramevik.circle.utils.NetworkUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideOneActivity extends FragmentActivity {
    private ViewPager viewPager;//viewpager
    private FrameLayout bottomLayout;
    private List<Fragment> fragments;
    /**
     * guideOneLayout is shown on pages 0 and 1, and guideTwoLayout only on page 2;
     * PageSwitchListener switches them.
     */
    private RelativeLayout guideOneLayout, guideTwoLayout;// 引导页底部栏
    private ImageView dotOneImage, dotTwoImage, dotThreeImage;// 小圆点
    private TextView skipText;// 跳过
    private RelativeLayout gotoDrameVikLayout;// 立即体验按钮
    private boolean firstOpen = true;
    /**
     * Assigned only in the no-URI branch of checkLaunchState; clearCacheAsync reads it from its
     * own thread, so it must be set before that call.
     */
    SharedPreferences prefs;
    private int dotMargin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_one);
        //umeng push 初始化
        PushAgent mPushAgent = PushAgent.getInstance(GuideOneActivity.this);
        // Both callbacks are empty, so the result of enabling push is ignored and the screen
        // carries on either way.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        mPushAgent.onAppStart();
        mPushAgent.setDisplayNotificationNumber(0);
        StatService.setOn(this, 1);
        //检测首次启动状态，设置引导页是否显示
        checkLaunchState();
        bindViews();
        initPager();
        //跳过点击事件
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFristActivity();
            }
        });
        //点击“立即体验”
        gotoDrameVikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFristActivity();
            }
        });
    }


    /**
     * 检测首次启动状态，判断引导页是否显示
     */
    private void checkLaunchState() {
        dotMargin = AppUtils.dpToPx(GuideOneActivity.this, 8f);
        // The launching URI decides the path: when there is one, the first-open flag and the cache
        // clearing are skipped entirely.
        String scheme = getIntent().getDataString();
        if (scheme != null) {
            String[] ss = null;
            if (scheme.contains("://")) {
                ss = scheme.split("://");
                if (ss.length > 1 && "dramevik".equals(ss[0]) && "dramevik".equals(ss[1])) {
                    openFristActivity();
                }
            }
        } else {
            prefs = GuideOneActivity.this.getSharedPreferences("drameVikCircle", MODE_PRIVATE);
            clearCacheAsync();
            // The key is suffixed with the cached version name, so each app version has its own
            // flag; a missing key reads as false.
            boolean update = prefs.getBoolean("is_first_open_" + InstallUtil.getCachedVersionName(GuideOneActivity.this), false);
            firstOpen = update;
            // Trace: stored true is written back as false and the guide stays on screen this once;
            // stored false or no key opens the home screen directly. commit() writes
            // synchronously, so the next launch sees the new value.
            if (firstOpen) {
                firstOpen = false;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_first_open_" + InstallUtil.getCachedVersionName(GuideOneActivity.this), firstOpen);
                editor.commit();
            } else {
                openFristActivity();
            }
        }
    }

    /**
     * 后台清除缓存数据
     */
    public void clearCacheAsync() {
        // Runs on a new thread so the cache removal does not block onCreate; nothing waits for it
        // or reports when it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheManager = AppCache.getInstance(GuideOneActivity.this);
                // Drops one preference key and two AppCache entries, then empties both CacheStore
                // caches, so later screens have to reload that data.
                prefs.edit().remove("zhutiluntangengxinshijian").commit();
                cacheManager.remove("julebushuju");
                cacheManager.remove("luntanbankuai");
                CacheStore.primaryCache.clear();
                CacheStore.secondaryCache.clear();
            }
        }).start();
    }


    /**
     * 打开带有Tab栏的首页面
     */
    private void openFristActivity() {
        // Shared exit for the URI shortcut, the stored flag, the skip text and the experience
        // button. finish() takes the guide off the back stack, so Back from the home screen does
        // not return here.
        startActivity(new Intent(GuideOneActivity.this, FristActivity.class));
        finish();
    }

    /**
     * Assigned only inside clearCacheAsync's thread and read nowhere else in this class.
     */
    private AppCache cacheManager;

    /**
     * 设置适配器，初始化翻页页面
     */
    private void initPager() {
        // Three GuideFragment instances; GuideFragmentAdapter gives each its index as the
        // "position" argument, which is the only thing that tells the pages apart here.
        fragments = new ArrayList<Fragment>();
        fragments.add(new GuideFragment());
        fragments.add(new GuideFragment());
        fragments.add(new GuideFragment());
        viewPager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // The bottom bar and dots change only through this listener on page changes, so page 0's
        // starting look comes from the layout.
        viewPager.setOnPageChangeListener(new PageSwitchListener());
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        bottomLayout = (FrameLayout) findViewById(R.id.guide_bottom_layout);
        guideOneLayout = (RelativeLayout) findViewById(R.id.guide_one_layout);
        guideTwoLayout = (RelativeLayout) findViewById(R.id.guide_two_layout);
        dotOneImage = (ImageView) findViewById(R.id.guide_dot_one_iv);
        dotTwoImage = (ImageView) findViewById(R.id.guide_dot_two_iv);
        dotThreeImage = (ImageView) findViewById(R.id.guide_dot_three_iv);
        skipText = (TextView) findViewById(R.id.guide_skip_tv);
        gotoDrameVikLayout = (RelativeLayout) findViewById(R.id.guide_goto_truck_home_layout);
    }


    /**
     * 页面切换监听
     */
    class PageSwitchListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages 0 and 1 keep the first bottom bar and move the highlighted dot (dot_bg) to the
            // current index, with the others set to dot_bg1. Page 2 swaps to the second bar and
            // leaves the dots as they were, since their bar is hidden.
            switch (position) {
                case 0:// 第一页
                    // The page is already selected when this runs, so this call does not move the
                    // pager.
                    viewPager.setCurrentItem(position);
                    guideOneLayout.setVisibility(View.VISIBLE);
                    guideTwoLayout.setVisibility(View.GONE);
                    dotOneImage.setImageResource(R.drawable.dot_bg);
                    dotTwoImage.setImageResource(R.drawable.dot_bg1);
                    dotThreeImage.setImageResource(R.drawable.dot_bg1);
                    break;
                case 1:// 第二页
                    viewPager.setCurrentItem(position);
                    guideOneLayout.setVisibility(View.VISIBLE);
                    guideTwoLayout.setVisibility(View.GONE);
                    dotOneImage.setImageResource(R.drawable.dot_bg1);
                    dotTwoImage.setImageResource(R.drawable.dot_bg);
                    dotThreeImage.setImageResource(R.drawable.dot_bg1);
                    break;
                case 2://第三页
                    viewPager.setCurrentItem(position);
                    guideOneLayout.setVisibility(View.GONE);
                    guideTwoLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 适配器
     */
    class GuideFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public GuideFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh Bundle is built on each call, carrying the index the fragment is shown at.
            Bundle data = new Bundle();
            data.putInt("position", position);
            // With a null or empty list, getCount returns 0, so the pager never asks for an item
            // and the null return is not reached through paging.
            if (fragments != null && fragments.size() != 0) {
                fragments.get(position).setArguments(data);
                return fragments.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the statistics service can track time spent on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
