/*
 * Hosts one news channel at a time. start packs a title and an integer flag into the Intent, and
 * onCreate reads them back, shows the title, records page-view statistics for the chosen channel
 * and puts the matching list fragment into the single container. Flags 0 to 8 each select one
 * channel. The article-based channels all use ArticleListFragment and differ only in their
 * ViewType and ViewName arguments. Two small callbacks handle closing the screen and forwarding
 * activity results.
 */
package com.dramevik.circle.headlines.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.fragment.AtlasListFragment;
import com.dramevik.circle.fragment.ArticleListFragment;
import com.dramevik.circle.fragment.AudioListFragment;
import com.dramevik.circle.fragment.ShoppingGuideFragment;
import com.dramevik.circle.fragment.VideoListFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.umeng.socialize.UMShareAPI;

/**
 * 资讯---> 视频、图集、音频 ...
 */
public class NewsChannelActivity extends FragmentActivity {

    /**
     * ButterKnife.bind fills these fields in onCreate from the matching view ids.
     */
    @Bind(R.id.news_channel_back_layout)
    protected LinearLayout backLayout;
    @Bind(R.id.news_channel_title_tv)
    protected TextView titleTv;

    /**
     * title and flag hold the Intent extras, read once in onCreate.
     */
    private String title;
    private int flag;

    /**
     * The keys "title" and "flag" must match the ones onCreate reads.
     */
    public static void start(Context context, String title, int flag) {
        Intent starter = new Intent(context, NewsChannelActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("flag", flag);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_channel);
        // This must follow setContentView, because the bound views are looked up in the layout it
        // inflates, and titleTv is used right after.
        ButterKnife.bind(this);

        title = getIntent().getStringExtra("title");
        // The default of 0 means an Intent without a flag opens the news list.
        flag = getIntent().getIntExtra("flag", 0);
        titleTv.setText(title);
        FragmentManager manager = getSupportFragmentManager();
        // Each case logs a page view and an "enter" stat, then swaps in one fragment. A flag
        // outside 0 to 8 matches no case, so the screen shows only the title over an empty
        // container.
        switch (flag) {
            case 0:
                StatisticsUtils.onPageView(this, "资讯-新闻");
                // For the article channels, the last stat argument equals the ViewType given to
                // the fragment. For example, case 5 sends "16" and sets ViewType "16".
                StatsTracker.sendAppStat(this, "资讯-新闻", "enter", "1", "1");
                ArticleListFragment newsFragment = new ArticleListFragment();
                Bundle bundle_1 = new Bundle();
                // This ViewType and ViewName pair is the only thing that distinguishes this
                // channel from the other ArticleListFragment channels (16, 22, 3, 29).
                bundle_1.putString("ViewType", "1");
                bundle_1.putString("ViewName", "新闻");
                newsFragment.setArguments(bundle_1);
                // replace leaves exactly one fragment in the container, including when onCreate
                // runs again on recreation. commitAllowingStateLoss lets the commit go through
                // even if state has already been saved.
                manager.beginTransaction().replace(R.id.news_channel_container, newsFragment).commitAllowingStateLoss();
                break;
            case 1:
                StatisticsUtils.onPageView(this, "资讯-视频");
                Logger2.info("Tag", "NewsChannelActivity");
                // The video channel also sends a hit with the tracking constants from ApiUrls, the
                // device id and the path /app/shipin.
                StatisticsUtils.onPageView(
                        this, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap, NetworkUtils.getDeviceId(this),
                        ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/shipin", "视频");
                StatsTracker.sendAppStat(this, "资讯-视频", "enter", "1", "2");
                VideoListFragment videoFragment = new VideoListFragment();
                // The video, gallery, shopping guide and audio fragments are given no arguments.
                manager.beginTransaction().replace(R.id.news_channel_container, videoFragment).commitAllowingStateLoss();
                break;
            case 2:
                StatisticsUtils.onPageView(this, "资讯-图集");
                StatsTracker.sendAppStat(this, "资讯-图集", "enter", "1", "6");
                AtlasListFragment galleryFragment = new AtlasListFragment();
                manager.beginTransaction().replace(R.id.news_channel_container, galleryFragment).commitAllowingStateLoss();
                break;
            case 3:
                StatsTracker.sendAppStat(this, "资讯-导购", "enter", "1", "5");
                StatisticsUtils.onPageView(this, "资讯-导购");
                ShoppingGuideFragment shoppingFragment = new ShoppingGuideFragment();
                manager.beginTransaction().replace(R.id.news_channel_container, shoppingFragment).commitAllowingStateLoss();
                break;
            case 4:
                StatisticsUtils.onPageView(this, "资讯-音频");
                StatsTracker.sendAppStat(this, "资讯-音频", "enter", "1", "11");
                AudioListFragment audioFragment = new AudioListFragment();
                manager.beginTransaction().replace(R.id.news_channel_container, audioFragment).commitAllowingStateLoss();
                break;
            case 5:
                StatsTracker.sendAppStat(this, "资讯-养车", "enter", "1", "16");
                StatisticsUtils.onPageView(this, "资讯-养车");
                ArticleListFragment maintenanceFragment = new ArticleListFragment();
                Bundle bundle_2 = new Bundle();
                bundle_2.putString("ViewType", "16");
                bundle_2.putString("ViewName", "养车");
                maintenanceFragment.setArguments(bundle_2);
                manager.beginTransaction().replace(R.id.news_channel_container, maintenanceFragment).commitAllowingStateLoss();
                break;
            case 6:
                StatsTracker.sendAppStat(this, "资讯-评测", "enter", "1", "22");
                StatisticsUtils.onPageView(this, "资讯-评测");
                ArticleListFragment reviewFragment = new ArticleListFragment();
                Bundle bundle_3 = new Bundle();
                bundle_3.putString("ViewType", "22");
                bundle_3.putString("ViewName", "评测");
                reviewFragment.setArguments(bundle_3);
                manager.beginTransaction().replace(R.id.news_channel_container, reviewFragment).commitAllowingStateLoss();
                break;
            case 7:
                StatsTracker.sendAppStat(this, "资讯-政策", "enter", "1", "3");
                StatisticsUtils.onPageView(this, "资讯-政策");
                ArticleListFragment policyFragment = new ArticleListFragment();
                Bundle bundle_4 = new Bundle();
                bundle_4.putString("ViewType", "3");
                bundle_4.putString("ViewName", "政策");
                policyFragment.setArguments(bundle_4);
                manager.beginTransaction().replace(R.id.news_channel_container, policyFragment).commitAllowingStateLoss();
                break;
            case 8:
                StatsTracker.sendAppStat(this, "资讯-物流", "enter", "1", "29");
                StatisticsUtils.onPageView(this, "资讯-物流");
                ArticleListFragment logisticsFragment = new ArticleListFragment();
                Bundle bundle_5 = new Bundle();
                bundle_5.putString("ViewType", "29");
                bundle_5.putString("ViewName", "物流");
                logisticsFragment.setArguments(bundle_5);
                manager.beginTransaction().replace(R.id.news_channel_container, logisticsFragment).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Finishes the activity whatever view is passed in.
     */
    public void newsChannelClose(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the UMeng share API, so share flows it launched can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
