/*
 * Shows all nine news channels as swipeable pages with a tab strip, plus a toggleable grid for
 * jumping to a channel by name. onCreate runs initViews, initData and initListeners in that order.
 * Views are found first; initData then builds the fragment list, attaches the pager adapter and
 * selects the channel named in the Intent; finally the listeners are attached. viewName holds the
 * current channel and is shared state: selectChannel, page changes and the grid all update it, and
 * the grid highlights the entry equal to it. Page positions 0 to 8, the fragments list, the grid
 * names and the if-chains must all stay in the same order.
 */
package com.dramevik.circle.headlines.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dravovo.camerasdk.example.adapter.BaseListAdapter;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.ArticleListFragment;
import com.dramevik.circle.fragment.AtlasListFragment;
import com.dramevik.circle.fragment.AudioListFragment;
import com.dramevik.circle.fragment.ShoppingGuideFragment;
import com.dramevik.circle.fragment.VideoListFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class NewsCollectionActivity extends FragmentActivity {

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    private ImageView backButton;
    private ImageView moreButton;

    private List<Fragment> fragments;
    /**
     * Holds this activity for use inside the anonymous listeners; it is set in initData.
     */
    private NewsCollectionActivity activity;

    private String viewType;
    /**
     * Name of the channel currently shown, such as "视频". It is compared by exact string against
     * the grid entries and inside selectChannel.
     */
    private String viewName;

    private RelativeLayout collectLayout;
    private GridView collectGrid;
    private NewsCollectionGridAdapter gridAdapter;

    /**
     * The ViewName extra picks the initial page through selectChannel; ViewType is only stored.
     */
    public static void start(Activity activity, String ViewType, String ViewName) {
        Intent intent = new Intent(activity, NewsCollectionActivity.class);
        intent.putExtra("ViewType", ViewType);
        intent.putExtra("ViewName", ViewName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_collect);

        // The order matters. initData needs the views from initViews, and initListeners uses
        // gridAdapter and collectLayout, which are built or found before it.
        initViews();
        initData();
        initListeners();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        collectLayout = (RelativeLayout) findViewById(R.id.rl_collect);
        collectGrid = (GridView) findViewById(R.id.gv_collect);

    }

    /**
     * 初始化数据
     */
    public void initData() {
        activity = NewsCollectionActivity.this;
        fragments = new ArrayList<Fragment>();
        // getString with a default turns a missing extra into an empty string, which selectChannel
        // maps to page 0.
        viewType = getIntent().getExtras().getString("ViewType", "");
        viewName = getIntent().getExtras().getString("ViewName", "");

        // 视频
        videoFragment = new VideoListFragment();
        // The order of adding defines the page positions: video 0, news 1, audio 2, gallery 3,
        // shopping 4, maintenance 5, review 6, policy 7, logistics 8.
        fragments.add(videoFragment);
        // 新闻
        newsFragment = new ArticleListFragment();
        Bundle bundle_1 = new Bundle();
        bundle_1.putString("ViewType", "1");
        bundle_1.putString("ViewName", "新闻");
        newsFragment.setArguments(bundle_1);
        fragments.add(newsFragment);
        // 音频
        audioFragment = new AudioListFragment();
        fragments.add(audioFragment);
        // 图片
        galleryFragment = new AtlasListFragment();
        fragments.add(galleryFragment);
        // 导购
        shoppingFragment = new ShoppingGuideFragment();
        fragments.add(shoppingFragment);
        // 养车
        maintenanceFragment = new ArticleListFragment();
        Bundle bundle_2 = new Bundle();
        bundle_2.putString("ViewType", "16");
        bundle_2.putString("ViewName", "养车");
        maintenanceFragment.setArguments(bundle_2);
        fragments.add(maintenanceFragment);
        // 评测
        reviewFragment = new ArticleListFragment();
        Bundle bundle_3 = new Bundle();
        bundle_3.putString("ViewType", "22");
        bundle_3.putString("ViewName", "评测");
        reviewFragment.setArguments(bundle_3);
        fragments.add(reviewFragment);
        // 政策
        policyFragment = new ArticleListFragment();
        Bundle bundle_4 = new Bundle();
        bundle_4.putString("ViewType", "3");
        bundle_4.putString("ViewName", "政策");
        policyFragment.setArguments(bundle_4);
        fragments.add(policyFragment);
        // 物流
        logisticsFragment = new ArticleListFragment();
        Bundle bundle_5 = new Bundle();
        bundle_5.putString("ViewType", "29");
        bundle_5.putString("ViewName", "物流");
        logisticsFragment.setArguments(bundle_5);
        fragments.add(logisticsFragment);


        // The adapter hands out the prebuilt fragments by position instead of creating new ones.
        viewPager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager()));

        tabStrip.setViewPager(viewPager);
        // With nine fragments the limit is 8, so once a page is created it stays alive while
        // swiping rather than being destroyed and recreated.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        // Flag "1" makes selectChannel log the page view. This runs before initListeners, so the
        // page listener attached there does not see this first selection.
        selectChannel(viewName, "1");

        // The grid lists the same nine names in page order, and selectChannel matches on these
        // exact strings.
        gridAdapter = new NewsCollectionGridAdapter(activity);
        ArrayList<String> names = new ArrayList<String>();
        names.add("视频");
        names.add("新闻");
        names.add("音频");
        names.add("图片");
        names.add("导购");
        names.add("养车");
        names.add("评测");
        names.add("政策");
        names.add("物流");
        gridAdapter.setList(names);
        collectGrid.setAdapter(gridAdapter);

    }

    // ViewPager 的 fragment 适配器
    class NewsPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.news_viewpage_arrays);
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

    /**
     * These fields are filled once initData creates the fragments; the pager reaches them through
     * the fragments list.
     */
    ArticleListFragment newsFragment;
    ShoppingGuideFragment shoppingFragment;
    ArticleListFragment maintenanceFragment;
    ArticleListFragment reviewFragment;
    ArticleListFragment policyFragment;
    ArticleListFragment logisticsFragment;
    AtlasListFragment galleryFragment;
    VideoListFragment videoFragment;
    AudioListFragment audioFragment;

    /**
     * 初始化监听器
     */
    public void initListeners() {
        // Back only finishes the activity and returns no result.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Toggles the channel grid: if it is shown, hide it; otherwise show it and refresh the
        // highlight to the current viewName.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectLayout != null && collectLayout.getVisibility() == View.VISIBLE) {
                    collectLayout.setVisibility(View.GONE);
                } else {
                    collectLayout.setVisibility(View.VISIBLE);
                    gridAdapter.setSelectedKind(viewName);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });

        // A tap on the grid layout itself closes it.
        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectLayout.setVisibility(View.GONE);
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps each position to its channel name and its statistics. Position 0 also sends
                // the extra video hit with /app/shipin. Audio and gallery log only a page view,
                // with no sendAppStat.
                if (position == 0) {
                    // 如果是显示视频
                    StatisticsUtils.onPageView(activity, "资讯-视频");
                    Logger2.info("Tag", "NewsCollectionActivity");
                    StatisticsUtils.onPageView(
                            activity, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap, NetworkUtils.getDeviceId(activity),
                            ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/shipin", "视频");
                    viewName = "视频";

                } else if (position == 1) {
                    viewName = "新闻";
                    StatisticsUtils.onPageView(activity, "资讯-新闻");
                    StatsTracker.sendAppStat(activity, "进入资讯新闻页面", "enter", "1", "1");

                } else if (position == 2) {
                    viewName = "音频";
                    StatisticsUtils.onPageView(activity, "资讯-音频");

                } else if (position == 3) {
                    viewName = "图片";
                    StatisticsUtils.onPageView(activity, "资讯-图片");

                } else if (position == 4) {
                    viewName = "导购";
                    StatisticsUtils.onPageView(activity, "资讯-导购");
                    StatsTracker.sendAppStat(activity, "进入资讯导购页面", "enter", "1", "5");

                } else if (position == 5) {
                    viewName = "养车";
                    StatisticsUtils.onPageView(activity, "资讯-养车");
                    StatsTracker.sendAppStat(activity, "进入资讯养车页面", "enter", "1", "16");

                } else if (position == 6) {
                    viewName = "评测";
                    StatisticsUtils.onPageView(activity, "资讯-评测");
                    StatsTracker.sendAppStat(activity, "进入资讯评测页面", "enter", "1", "22");

                } else if (position == 7) {
                    viewName = "政策";
                    StatisticsUtils.onPageView(activity, "资讯-政策");
                    StatsTracker.sendAppStat(activity, "进入资讯政策页面", "enter", "1", "3");

                } else if (position == 8) {
                    viewName = "物流";
                    StatisticsUtils.onPageView(activity, "资讯-物流");
                    StatsTracker.sendAppStat(activity, "进入资讯物流页面", "enter", "1", "29");
                }

                // This runs for every selection, so the grid highlight follows swipes even while
                // the grid is hidden.
                gridAdapter.setSelectedKind(viewName);
                gridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sets viewName, hides the grid and moves the pager to the page for that name. statusFlag "1"
     * logs page views, while the grid passes "2", which skips them. An unknown name such as ""
     * falls through to page 0 but keeps viewName as given. With "1" it then logs "资讯-", and the
     * grid highlights nothing.
     */
    public void selectChannel(String viewName, String statusFlag) {
        this.viewName = viewName;
        collectLayout.setVisibility(View.GONE);
        if (this.viewName.equals("视频")) {
            viewPager.setCurrentItem(0);
            // For video with flag "1", two records go out: this hit and the "资讯-视频" page view
            // below.
            if ("1".equals(statusFlag)) {
                StatisticsUtils.onPageView(
                        this, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap, NetworkUtils.getDeviceId(this),
                        ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/shipin", "视频");
            }
        } else if (this.viewName.equals("新闻")) {
            viewPager.setCurrentItem(1);
        } else if (this.viewName.equals("音频")) {
            viewPager.setCurrentItem(2);
        } else if (this.viewName.equals("图片")) {
            viewPager.setCurrentItem(3);
        } else if (this.viewName.equals("导购")) {
            viewPager.setCurrentItem(4);
        } else if (this.viewName.equals("养车")) {
            viewPager.setCurrentItem(5);
        } else if (this.viewName.equals("评测")) {
            viewPager.setCurrentItem(6);
        } else if (this.viewName.equals("政策")) {
            viewPager.setCurrentItem(7);
        } else if (this.viewName.equals("物流")) {
            viewPager.setCurrentItem(8);
        } else {
            viewPager.setCurrentItem(0);
        }
        // The page name is built from the name as given, not from the page that was chosen.
        if ("1".equals(statusFlag)) {
            StatisticsUtils.onPageView(this, "资讯-" + viewName);
        }
    }

    /**
     * This is paired with the onPause call below for Baidu Mobstat tracking of this activity.
     */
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

    /**
     * Grid cells for the channel names. selectedKind holds the name to highlight; it starts empty,
     * so nothing is highlighted until it is set.
     */
    public class NewsCollectionGridAdapter extends BaseListAdapter<String> {
        private String selectedKind = "";

        public NewsCollectionGridAdapter(Context context) {
            super(context);
            this.context = context;
        }

        public void setSelectedKind(String kind) {
            this.selectedKind = kind;
        }

        public String getSelectedKind() {
            return this.selectedKind;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            NewsCollectionGridAdapter.ViewHolder holder;
            // A cell is inflated only when no recycled view is given. The ViewHolder kept in the
            // tag avoids repeating findViewById.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.news_collect_grid_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.tv_collect);
                view.setTag(holder);
            } else {
                holder = (NewsCollectionGridAdapter.ViewHolder) view.getTag();
            }
            holder.textView.setText(this.list.get(position));

            // An exact string match against selectedKind decides which style applies.
            if (this.selectedKind.equals(this.list.get(position))) {
                // 如果是选中的，则为选中颜色
                holder.textView.setTextColor(getResources().getColor(R.color.dh_text_pre));
                holder.textView.setBackgroundResource(R.drawable.news_collect_kind);
            } else {
                // 非选中，则未选中颜色
                holder.textView.setTextColor(getResources().getColor(R.color.coloer_666666));
                holder.textView.setBackgroundResource(R.drawable.news_collect_kind_not);
            }

            // The listener is set on every bind so it captures this cell's current position. A tap
            // switches channel with flag "2", so selectChannel logs nothing.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChannel(NewsCollectionGridAdapter.this.list.get(position), "2");
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView textView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the UMeng share API so share flows it launched can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
