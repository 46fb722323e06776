package com.dramevik.circle.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.cache.FocusMapCache;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.NewsMenu;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtil;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.MyGridView;
import com.dramevik.circle.view.MyImgScroll;
import com.dramevik.circle.view.UserListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯推荐页
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, EventDispatcher.EventListener, RefreshLayout.OnRefreshListener, UserListView.OnListActionListener {
    private View rootView5;
    private RelativeLayout emptyLayout2;//标题布局
    private ImageView newsImage, leftIcon, atlasImage;//搜索图片
    private TextView titleView;//消息提示
    private RefreshLayout refreshLayout;
    private View audioBarView;
    private UserListView listView;//资讯
    private SharedPreferences preferences;

    // focus Map相关
    private MyImgScroll bannerScroll;
    private LinearLayout adContainer;
    private View headerView;

    // 资讯列表控件
    private LinearLayout atlasLayout, salesLayout, buyCarLayout, atlasLayout2, audioLayout,
            carShopLayout, adLayout, emptyLayout;
    private LinearLayout footerLayout, atlasLayout3, loadingLayout;
    private MyGridView menuGridView;
    private LinearLayout bottomLayout;
    private ImageView activityBanner;

    // 资讯数据
    private List<FocusMapBean> focusMapList;
    private List<RelativeLayout> focusMapViews;
    private List<Object> dataList;
    private Dao<VideoPraiseEntity, Integer> videoPraiseDao;//视频点赞数
    private Dao<AtlasPraiseEntity, Integer> atlasPraiseDao;//图集点赞数
    private FocusMapCache focusMapAdapter;
    private ArticleAdapter newsAdapter;
    private List<ADEntity> adList;// 广告总数据
    private ADEntity focusAd, middleAd, bottomAd;// 广告位
    private List<NewsMenu> menuList;
    private MenuAdapter menuAdapter;
    private final int pageSize;
    private int pageIndex;// 页码
    private boolean adEnabled;
    private int adShowCount;//计数器
    private boolean autoRefresh;
    private Handler focusMapHandler;
    private BroadcastReceiver articleReceiver;
    private View.OnTouchListener focusTouchListener;
    private Handler newsHandler;
    private BroadcastReceiver refreshReceiver;

    /**
     * 加载滚动banner
     */
    private void loadHeaderData() {
        if (focusMapAdapter.loadAll() != null) {
            focusMapList = focusMapAdapter.loadAll();
        }
        if (focusMapList != null && focusMapList.size() > 0) {
            for (int i = 0; i < focusMapList.size(); i++) {//删除广告
                if ("2".equals(focusMapList.get(i).getType()))
                    focusMapList.remove(i);
            }
            if (null != focusAd) {
                /*自己添加广告数据*/
                FocusMapBean ad = new FocusMapBean();
                ad.setAdId("");
                ad.setImgSrc(focusAd.getAdImageUrl());
                ad.setUrl(focusAd.getAdClickUrl());
                ad.setTitle(focusAd.getAdTitle());
                ad.setType("2");
                ad.setLink(focusAd.getAdClickUrl());
                if (!focusMapList.contains(ad))
                    focusMapList.add(ad);
            }
            if (focusMapList.size() > 0) {
                addFocusViews();
                bannerScroll.start(getActivity(), focusMapViews, 4000, adContainer, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal, "focusMap", focusMapList.get(focusMapList.size() - 1).getTitle(), focusMapList.get(focusMapList.size() - 1).getUrl(), focusAd);
            }
            bannerScroll.setScroll(true);
        }

        // 资讯菜单
        String menuCache = (String) CacheUtil.get("newsMenu");
        if (TextUtils.isEmpty(menuCache)) {
            menuGridView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            menuGridView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            parseMenus(menuCache);
        }
        loadMenus();
    }


    /**
     * 设置焦点图
     */
    private void addFocusViews() {
        for (int i = 0; i < focusMapList.size(); i++) {
            RelativeLayout view = createFocusView(i);
            focusMapViews.add(view);
        }
    }


    /**
     * 创建单个的焦点图布局
     *
     * @param position 索引
     */
    private RelativeLayout createFocusView(int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_focus_map_ad, null);
        SimpleDraweeView imgView = (SimpleDraweeView) layout.findViewById(R.id.focus_map_ad_iv);
        ImageView adIconImageView = (ImageView) layout.findViewById(R.id.foucs_map_ad_flag_iv);
        imgView.setImageURI(Uri.parse(focusMapList.get(position).getImgSrc()));

        if ("2".equals(focusMapList.get(position).getType())) {
            adIconImageView.setVisibility(View.VISIBLE);
        } else {
            adIconImageView.setVisibility(View.GONE);
        }

        imgView.setTag(R.layout.fragment_head_lines, position);
        imgView.setOnTouchListener(focusTouchListener);
        return layout;
    }

    /**
     * 根据位置执行不同的动作
     *
     * @param position
     */
    private void openFocusItem(int position, View v) {
        if (!NetworkUtils2.isFastClick(getActivity()) && !AppUtils.isEmpty(focusMapList.get(position).getUrl())) {
            autoRefresh = false;
            String type = focusMapList.get(position).getType();
            if ("0".equals(type)) {
                if (DigitUtils.isNumeric(focusMapList.get(position).getUrl())) {
                    StatisticsUtils.onEventDetail(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "", 2, "");

                } else {
                    StatisticsUtils.onEventDetail(getActivity(), "", focusMapList.get(position).getTitle() + "", "", 2, "");
                }
                WenZhangZuiZhongYeXinActivity.launch(getActivity(), focusMapList.get(position).getUrl(), focusMapList.get(position).getLink());
            } else if ("1".equals(type)) {
                if (DigitUtils.isNumeric(focusMapList.get(position).getUrl())) {
                    StatisticsUtils.onEventDetail(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "", 2, "");
                } else {
                    StatisticsUtils.onEventDetail(getActivity(), "", focusMapList.get(position).getTitle() + "", "", 2, "");
                }
                Intent intent = new Intent(getActivity(), Showthread.class);
                Bundle b = new Bundle();
                b.putString("", focusMapList.get(position).getUrl());
                b.putString("", "common");
                intent.putExtras(b);
                getActivity().startActivity(intent);
            } else if ("2".equals(type)) {// 广告
                StatisticsUtils.onEventValue(getActivity(), "", (position + 1) + "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl());
                //广告点击统计
                for (int i = 0; i < focusAd.getClick().length; i++) {
                    HttpHelper.getIgnoreResponse(getActivity(), focusAd.getClick()[i]);
                }
                AdNavigator.openAd(getActivity(), focusAd, "focus");

            } else if ("3".equals(type)) {//广告轮播图车商
                StatisticsUtils.onEventValue(getActivity(), "", "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl());
                Intent intent = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
                Bundle b2 = new Bundle();
                b2.putString("path", focusMapList.get(position).getUrl());
                b2.putString("biaoti", focusMapList.get(position).getTitle());
                b2.putString("shareImageUrl", focusMapList.get(position).getImgSrc());
                b2.putString("type", "1");
                intent.putExtras(b2);
                startActivity(intent);
            } else if ("4".equals(type)) {//视频
                StatisticsUtils.onEventValue(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "");
                VideoDetailsActivity.startVideo(getActivity(), focusMapList.get(position).getUrl(), "0", focusMapList.get(position).getLink());
                RequestParams requestParams = new RequestParams();
                requestParams.put("", focusMapList.get(position).getUrl());
                HttpHelper.postWithContextCopy(getActivity(), ApiUrls.videoClickUrl, requestParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Logger2.info("Tag", "" + msg.obj);
                    }
                });
            } else if ("5".equals(type)) {//图集
                StatisticsUtils.onEventValue(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "");
                Intent intent = new Intent(getActivity(), AtlasDetailsActivity.class);
                intent.putExtra("atlasId", focusMapList.get(position).getUrl());
                intent.putExtra("typeId", "0");
                startActivity(intent);
                RequestParams requestParams = new RequestParams();
                requestParams.put("", focusMapList.get(position).getUrl());
                HttpHelper.postWithContextCopy(getActivity(), ApiUrls.imageClickUrl, requestParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                });
            }
            StatsTracker.sendAppStat(getActivity(), "推荐页面大图点击记录", "click", "1", position + "");
        }
    }


    /**
     * 从缓存数据库中读取广告数据
     */
    private void loadAdEntities() {
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        focusAd = null;
        middleAd = null;
        bottomAd = null;
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            for (ADEntity entity : adList) {
                if (("").equals(entity.getAid())) {
                    focusAd = entity;
                } else if (("").equals(entity.getAid())) {
                    middleAd = entity;
                } else if (("").equals(entity.getAid())) {
                    bottomAd = entity;
                }
            }
        }
    }

    private void initData() {
        preferences = getActivity().getSharedPreferences(
                AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        menuList = new ArrayList<>();
        menuAdapter = new MenuAdapter(getActivity());
        menuGridView.setAdapter(menuAdapter);
        focusMapList = new ArrayList<>();
        focusMapViews = new ArrayList<>();
        focusMapAdapter = FocusMapCache.getInstance(getActivity());

        try {
            videoPraiseDao = new VideoDaoHolder(getActivity()).getVideoTagDao();
            atlasPraiseDao = new VideoDaoHolder(getActivity()).getPlayRecordDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        dataList = new ArrayList<>();
        newsAdapter = new ArticleAdapter(getActivity());
        listView.setAdapter(newsAdapter);
        getActivity().getApplicationContext().registerReceiver(articleReceiver, new IntentFilter("article_prepare_completed"));

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        EventDispatcher.addListener(this);
        emptyLayout2 = (RelativeLayout) rootView5.findViewById(R.id.news_title_layout);
        newsImage = (ImageView) rootView5.findViewById(R.id.news_search_iv);
        leftIcon = (ImageView) rootView5.findViewById(R.id.news_title_iv);
        atlasImage = (ImageView) rootView5.findViewById(R.id.news_message_iv);
        titleView = (TextView) rootView5.findViewById(R.id.news_message_tip_iv);
        refreshLayout = (RefreshLayout) rootView5.findViewById(R.id.news_refresh_layout);
        refreshLayout.enableNesTag();
        audioBarView = rootView5.findViewById(R.id.news_bg_alpha);
        listView = (UserListView) rootView5.findViewById(R.id.lv_list);
        listView.setLoadListener(this);
        activityBanner = (ImageView) rootView5.findViewById(R.id.news_switch_selection);

        // 以下是headerView相关组件
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_content, null);
        bannerScroll = (MyImgScroll) headerView.findViewById(R.id.news_focus_map_view_pager);
        bannerScroll.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenWidth() * 400 / 680));
        adContainer = (LinearLayout) headerView.findViewById(R.id.news_focus_map_dot_layout);
        menuGridView = (MyGridView) headerView.findViewById(R.id.gv_menu);
        bottomLayout = (LinearLayout) headerView.findViewById(R.id.layout_menu_native);

        footerLayout = (LinearLayout) headerView.findViewById(R.id.news_layout);
        atlasLayout3 = (LinearLayout) headerView.findViewById(R.id.video_layout);
        loadingLayout = (LinearLayout) headerView.findViewById(R.id.sos_layout);

        atlasLayout = (LinearLayout) headerView.findViewById(R.id.atlas_layout);
        salesLayout = (LinearLayout) headerView.findViewById(R.id.sales_layout);
        buyCarLayout = (LinearLayout) headerView.findViewById(R.id.buy_car_layout);
        atlasLayout2 = (LinearLayout) headerView.findViewById(R.id.newest_goods_layout);
        audioLayout = (LinearLayout) headerView.findViewById(R.id.parts_shop_layout);
        carShopLayout = (LinearLayout) headerView.findViewById(R.id.car_shop_layout);
        adLayout = (LinearLayout) headerView.findViewById(R.id.used_car_layout);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.news_more_layout);
        listView.addHeaderView(headerView);

        this.headerView = LayoutInflater.from(getActivity()).inflate(R.layout.zuixintoubu, null, false);
        // 滚动监听
        initScrollListener();
        // 下拉刷新监听
        refreshLayout.setRefreshListener(this);
        // 触摸监听
        bannerScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setDispathFocus(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setDispathFocus(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化滚动监听事件
     */
    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int scrollY = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int height = AppUtils.getScreenWidth() * 400 / 680;// focus map max height

                    //上拉加载更多
                    if (view.getLastVisiblePosition() + 10 >= listView.getAdapter().getCount()) {
                        // 显示上拉
                        listView.footerView.setVisibility(View.VISIBLE);
                        onLoadMore();
                    }

                    if (scrollY < 0) {
                        if (focusMapList != null && focusMapList.size() > 0)
                            bannerScroll.setScroll(true);
                    } else if (scrollY >= 0 && scrollY <= height) {
                        if (focusMapList != null && focusMapList.size() > 0)
                            bannerScroll.setScroll(true);
                    } else {
                        if (focusMapList != null && focusMapList.size() > 0)
                            bannerScroll.setScroll(false);
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int height = AppUtils.getScreenWidth() * 400 / 680;// focus map max height
                View c = listView.getChildAt(0);
                if (c == null) {
                    height = 0;
                } else {
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    int top = c.getTop();
                    if (firstVisiblePosition == 0) {// 当是0的时候，是超出的范围，所以，此时height要加负号
                        scrollY = -top + firstVisiblePosition * c.getHeight();
                    } else {
                        scrollY += 10;
                    }
                }

                if (scrollY <= 0) {// 0 透明度
                    emptyLayout2.setBackgroundResource(R.mipmap.bg);
                    emptyLayout2.setBackgroundColor(Color.argb(0, 0x15,
                            0x71, 0xe5));
                    titleView.setBackgroundResource(R.drawable.shape_news_message_red);
                    leftIcon.setVisibility(View.INVISIBLE);
                } else if (scrollY > 0 && scrollY <= height) {// 透明度由0到255线性变化
                    float scale = (float) scrollY / height;
                    float alpha = (255 * scale);
                    emptyLayout2.setBackgroundColor(Color.argb((int) alpha, 0x15,
                            0x71, 0xe5));
                    titleView.setBackgroundResource(R.drawable.shape_news_message_red);
                    if (scrollY >= height / 2) {// 出现不同界面的UI
                        leftIcon.setVisibility(View.VISIBLE);
                    }
                } else {// 230 透明度
                    // scrollY > height
                    emptyLayout2.setBackgroundColor(Color.argb((int) 230, 0x15,
                            0x71, 0xe5));
                    titleView.setBackgroundResource(R.drawable.shape_news_message_white);
                    leftIcon.setVisibility(View.VISIBLE);
                    if (focusMapList != null && focusMapList.size() > 0)
                        bannerScroll.setScroll(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {// 加载更多
        loadMore();
    }

    /**
     * 刷新文章最新头部
     */
    private void registerBbsRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbs_news_list_refresh");
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        StatisticsUtils.onEvent(getActivity(), "", "");
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
                }
            }, 2000);
        } else {
            pageIndex++;
            requestNews(NewsFragment.LOAD_MORE);
        }
    }

    @Override
    public void onRefresh() {
        setRefreshEnabled(false);
        audioBarView.setVisibility(View.INVISIBLE);
        emptyLayout2.setVisibility(View.GONE);
        adShowCount = 0;// 计数器重置
        adEnabled = true;
        pageIndex = 1;

        if (NetworkUtils2.isFastClick(getActivity())) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    setRefreshEnabled(true);// 重置可刷新状体
                }
            }, 600);
        } else {

            showNewsTip();
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    loadAdEntities();
                    requestNewsMenu();
                    requestNews(NewsFragment.INIT_DATA);
                }
            }, 600);
        }
    }

    /**
     * 按日期判断是否需要请求广告
     */
    private void showNewsTip() {
        boolean isNewsMap = UserUtil.isRecorded(getActivity(), "news", DateUtil.getToday());
        if (!isNewsMap) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 21);
        }
    }

    private static final int LOAD_MORE = 2;
    private static final int INIT_DATA = 1;


    /**
     * 加载数据
     *
     * @param initData
     */
    private void requestNews(int initData) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            refreshLayout.refreshComplete();
            setRefreshEnabled(true);
        } else {
            if (initData != NewsFragment.INIT_DATA) {
                adEnabled = false;
            }
            RequestParams params = new RequestParams();
            params.put("page", pageIndex);
            params.put("version", "10003");
            params.add("apptype", "android");
            params.add("lables", (String) CacheUtil.get("UserInterestCustomized"));
            if (!TextUtils.isEmpty(UserUtil.getUid(getActivity())))
                params.put("uid", UserUtil.getUid(getActivity()));
            params.add("identify_id", NetworkUtils2.getDeviceId(getActivity()));
            Logger2.info("Tag", "" + params.toString());
            HttpHelper.getWithParamsMessageArgs(getActivity(), ApiUrls.indexRecommendUrl, params, newsHandler, initData, 30000);//30s超时
        }
    }


    /**
     * 请求两类广告数据
     */
    private void sendStatistics() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 2);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 3);
    }

    /**
     * 请求资讯分类导航栏菜单
     */
    private void requestNewsMenu() {
        HttpHelper.getForMessage(getActivity(), ApiUrls.articleFocusMapUrl+"version=10002&apptype=android", focusMapHandler);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerScroll.setScroll(false);
    }

}
