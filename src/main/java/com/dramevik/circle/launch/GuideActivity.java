/*
 * A once-per-version onboarding screen. onCreate reads a flag keyed by the cached version name. If
 * the flag is absent, it stores false and shows three GuideFragment pages in a ViewPager;
 * otherwise it opens MainActivity and finishes. While paging, PageChangeListener swaps the dot
 * images, the bottom background and which of two bottom layouts is visible. Both the skip text and
 * the home layout call goToMain, and back presses are ignored.
 */
package com.dramevik.circle.launch;

import android.content.Context;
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
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.GuideFragment;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

    private boolean firstOpen = true;
    private int margin = 0;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FrameLayout bottomLayout;
    private RelativeLayout oneLayout;
    private RelativeLayout twoLayout;
    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;
    private TextView skipText;
    private RelativeLayout gotoHomeLayout;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Logger2.info("Tag", "GuideActivity====onCreate()");
        loadFirstOpenState();
        findViews();
        //初始化view pager
        initPager();
        //添加监听
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        gotoHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    // Marks the guide as shown for this version, or skips straight to the main screen
    private void loadFirstOpenState() {
        // Converts 8 dp to pixels for the current screen density.
        margin = AppUtils.dpToPx(GuideActivity.this, 8.0F);
        preferences = getSharedPreferences("Note.sample.roiding.com", Context.MODE_PRIVATE);
        Logger2.info("Tag", "versionName:" + InstallUtil.getCachedVersionName(this));
        // The key includes the version name, so each new version shows the guide once. The default
        // of true means a missing key counts as a first open.
        firstOpen = preferences.getBoolean("is_first_open_" + InstallUtil.getCachedVersionName(this), true);
        if (firstOpen) {
            firstOpen = false;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_first_open_" + InstallUtil.getCachedVersionName(this), firstOpen);
            // commit writes synchronously, so the flag is already stored before the guide is
            // shown, and the next launch of the same version goes straight to the main screen.
            editor.commit();
        } else {
            // finish() does not return from onCreate, so findViews, initPager and the listener
            // setup still run on this finishing activity.
            goToMain();
        }
    }

    /**
     * Starts MainActivity and closes the guide, which removes it from the back stack.
     */
    private void goToMain() {
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        finish();
    }


    private void initPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new GuideFragment());
        fragments.add(new GuideFragment());
        fragments.add(new GuideFragment());

        // The adapter keeps the same list, so the pager shows exactly these three fragments in
        // this order.
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        bottomLayout = (FrameLayout) findViewById(R.id.guide_bottom_layout);
        oneLayout = (RelativeLayout) findViewById(R.id.guide_one_layout);
        twoLayout = (RelativeLayout) findViewById(R.id.guide_two_layout);
        dotOne = (ImageView) findViewById(R.id.guide_dot_one_iv);
        dotTwo = (ImageView) findViewById(R.id.guide_dot_two_iv);
        dotThree = (ImageView) findViewById(R.id.guide_dot_three_iv);
        skipText = (TextView) findViewById(R.id.guide_skip_tv);
        gotoHomeLayout = (RelativeLayout) findViewById(R.id.guide_goto_truck_home_layout);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // This runs only when the selection changes, so the look of page 0 on first display
            // comes from the layout itself. Pages 0 and 1 keep oneLayout visible and highlight
            // their own dot with dot_bg. Page 2 switches to twoLayout. Any other position changes
            // nothing.
            switch (position) {
                case 0:
                    viewPager.setCurrentItem(position);
                    oneLayout.setVisibility(View.VISIBLE);
                    twoLayout.setVisibility(View.GONE);
                    dotOne.setImageResource(R.drawable.dot_bg);
                    dotTwo.setImageResource(R.drawable.dot_bg1);
                    dotThree.setImageResource(R.drawable.dot_bg1);
                    bottomLayout.setBackgroundResource(R.mipmap.loading_one_bg);
                    break;
                case 1:
                    viewPager.setCurrentItem(position);
                    oneLayout.setVisibility(View.VISIBLE);
                    twoLayout.setVisibility(View.GONE);
                    dotOne.setImageResource(R.drawable.dot_bg1);
                    dotTwo.setImageResource(R.drawable.dot_bg);
                    dotThree.setImageResource(R.drawable.dot_bg1);
                    bottomLayout.setBackgroundResource(R.mipmap.loading_two_bg);
                    break;
                // The dot images are not updated here, so they keep whatever state the previous
                // page set.
                case 2:
                    viewPager.setCurrentItem(position);
                    oneLayout.setVisibility(View.GONE);
                    twoLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setBackgroundResource(R.mipmap.loading_three_bg);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class GuidePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public GuidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        //通过索引值得到当前显示的fragment
        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
            // position, so each instance gets its "position" argument before it is attached. For
            // example, index 2 stores position=2 in the third GuideFragment. An empty or null list
            // returns null.
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);
            if (fragments != null && fragments.size() != 0) {
                fragments.get(index).setArguments(bundle);
                fragment = fragments.get(index);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return fragments == null ? 0 : fragments.size();
        }

    }

    /**
     * The empty body turns off back navigation, so the user can leave only through the skip text
     * or the home layout.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause are called as a pair, so the statistics library sees
        // each time this screen is shown and hidden.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
