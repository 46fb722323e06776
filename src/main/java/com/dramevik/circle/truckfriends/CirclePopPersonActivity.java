/*
 * Shows a four-tab ranking screen whose kind comes from the "type" extra. setupPages sets the
 * title and rule link for that type and creates four PopPersonFragment instances. They share the
 * type and differ in "type_day" 1 to 4, and are attached to a ViewPager titled from
 * R.array.circle_pop_person. initViews must run before setupPages and bindListeners, which use the
 * views it finds.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.truckfriends.fragment.PopPersonFragment;
import com.dramevik.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CirclePopPersonActivity extends FragmentActivity{

    protected ViewPager viewPager;
    private List<Fragment> fragments;
    protected PagerSlidingTabStrip tabStrip;
    private LinearLayout ruleLayout;
    private TextView backView,titleView;
    private String pageType = "1";//	类型（1集赞达人，2人气王子，3动态狂魔）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_person);
        initViews();
        setupPages();
        bindListeners();
    }

    public void initViews(){
        ruleLayout = (LinearLayout)this.findViewById(R.id.layout_rule);
        backView = (TextView) this.findViewById(R.id.tv_top_back);
        titleView = (TextView) this.findViewById(R.id.tv_top_title);
        tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pst_top);
        viewPager = (ViewPager) this.findViewById(R.id.vp_view);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void setupPages() {
        fragments = new ArrayList<Fragment>();
        // Reads "type" from the launching intent's extras, defaulting to "1" when the key is
        // absent; the extras bundle itself must exist. For values other than 1, 2 or 3, the title
        // and rule layout keep their layout defaults.
        pageType = this.getIntent().getExtras().getString("type","1");
        if(pageType.equals("1")){
            titleView.setText("集赞达人");
            ruleLayout.setVisibility(View.VISIBLE);
        }else if(pageType.equals("2")){
            titleView.setText("人气王子");
            ruleLayout.setVisibility(View.VISIBLE);
        }else if(pageType.equals("3")){
            titleView.setText("动态狂魔");
            ruleLayout.setVisibility(View.GONE);
        }

        // Each fragment gets the same type and its own type_day, "1" for the first tab through "4"
        // for the fourth, in tab order.
        PopPersonFragment topicFragment1 = new PopPersonFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type",pageType);
        bundle1.putString("type_day","1");
        topicFragment1.setArguments(bundle1);

        PopPersonFragment topicFragment2 = new PopPersonFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type",pageType);
        bundle2.putString("type_day","2");
        topicFragment2.setArguments(bundle2);

        PopPersonFragment topicFragment3 = new PopPersonFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("type",pageType);
        bundle3.putString("type_day","3");
        topicFragment3.setArguments(bundle3);

        PopPersonFragment topicFragment4 = new PopPersonFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("type",pageType);
        bundle4.putString("type_day","4");
        topicFragment4.setArguments(bundle4);

        fragments.add(topicFragment1);
        fragments.add(topicFragment2);
        fragments.add(topicFragment3);
        fragments.add(topicFragment4);

        PersonPagerAdapter adapter = new PersonPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // With four fragments the limit is 3, so every page stays loaded while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    public void bindListeners(){
        ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types 1 and 2 open a rules web page, each with its own URL. Type 3 hides
                // the rule layout in setupPages.
                if(pageType.equals("1")){
                    ZhangHaoMiMaActivity.startCommonWeb(CirclePopPersonActivity.this, "奖励规则", ApiUrls.rulesZanUrl,"0");
                }else if(pageType.equals("2")){
                    ZhangHaoMiMaActivity.startCommonWeb(CirclePopPersonActivity.this, "奖励规则", ApiUrls.rulesUrl,"0");
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CirclePopPersonActivity.this.finish();
            }
        });
        // All three callbacks are empty; the strip and the pager handle tab switching by
        // themselves.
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

    /**
     * The tab count comes from the string array, not from fragments, so the array must have no
     * more entries than the four fragments or getItem reads past the list.
     */
    class PersonPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public PersonPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles load once when the adapter is built, and getPageTitle indexes the same array.
            titles = getResources().getStringArray(R.array.circle_pop_person);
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
        // Reports this page to Baidu StatService; paired with the StatService.onPause call in
        // onPause below.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
