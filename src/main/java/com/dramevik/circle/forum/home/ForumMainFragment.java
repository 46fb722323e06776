/*
 * Drives the forum home screen: a collapsible header holds a grid of circle shortcuts inside a
 * ViewPager, two "hot activity" entries, and below it two tabbed child fragments. onRefresh, the
 * listener registered on the refresh layout, picks the circle source. A logged-in user gets a
 * joined-circles request whose reply arrives in onRequestResult; otherwise initCircles builds five
 * fixed entries. It also asks for hot activities, parsed by the Handler, and refreshes whichever
 * child tab currentPage points at. The circle lists, the activities list, currentPage and
 * returnFromDetail are shared between the click handlers, the network callbacks and onResume.
 * onEvent2 lets other screens reload circles, switch tabs or start a refresh.
 */
package com.dramevik.circle.forum.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.ForumActivityBean;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.CircleViewPagerAdapter;
import com.dramevik.circle.forum.activity.ForumCircleClassAty;
import com.dramevik.circle.forum.activity.ForumRecommendAty;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.adapter.FragmentTabsAdapter;
import com.dramevik.circle.truckfriends.util.AppBarStateChangeListener;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.NoSlidingGridView;
import com.dramevik.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：卡车论坛
 */
public class ForumMainFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh container; bindListeners enables it only while the app bar is fully
     * expanded, and the grid code gives it a dispatch height of 0 for one circle page or 150 for
     * two.
     */
    private RefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Holds one or two grid pages of circles; adjustPagerHeight sets its height to 70 dp or 150
     * dp.
     */
    private ViewPager pageContainer;//圈子容器
    private ImageView tipImage;
    /**
     * Page indicator area whose two dots mirror the circle pager; it is made visible only when
     * more than five joined circles arrive.
     */
    private LinearLayout moreArea;//更多栏目区块
    private ImageView moreOneImage;//第一个栏目小点
    private ImageView moreTwoImage;//第二个栏目小点

    private LinearLayout hotActivityLayout; //热门活动
    private ImageView activityImage; //热门活动图片
    private TextView activityTitleOne; //活动标题
    private LinearLayout activityMoreOneLayout;
    private TextView activityTitleTwo; //活动标题
    private LinearLayout activityMoreTwoLayout;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager contentPager;
    private FragmentTabsAdapter pagerAdapter;


    //--------------------------fragment相关--------------------
    private List<Fragment> fragments;
    /**
     * Order must match the fragments list built in setupTabs: index 0 is hotFragment, index 1 is
     * latestFragment. The tab view provider also reads it by position.
     */
    private String[] tabTitles = {"最热", "最新"};
    /**
     * After initCircles this holds the five fixed entries. After a server reply it holds only the
     * joined circles with non-empty ids, because the fixed entries go into topCircles instead.
     * refreshGridViews and getCircleCount both read its size.
     */
    private List<InterestCircleBean> circleList = new ArrayList<>();//圈子数据列表
    /**
     * Five fixed entries followed by at most five joined circles, so it has between 5 and 10
     * items.
     */
    private List<InterestCircleBean> topCircles = new ArrayList<>();//首页圈子
    /**
     * Joined circles from the sixth one onward; they fill the second grid page.
     */
    private List<InterestCircleBean> moreCircles = new ArrayList<>();//更多圈子
    /**
     * Sentinel ids. bindCircleGrid matches them with TextUtils.equals to choose a fixed icon,
     * label and click target. Any other id is treated as a real circle.
     */
    private String recommendId = "recommond";
    private String addId = "add";
    private String hotId = "hot";//十大热贴
    private String sosId = "sos";//求助
    private String carModelId = "carModelForum";//车型论坛
    /**
     * Filled by the Handler. Only the first two entries are ever shown or opened, and both the
     * title views and the click paths act only when at least two are present.
     */
    private List<ForumActivityBean> activities = new ArrayList<>();//活动列表

    /**
     * Index of the selected content tab, written by the contentPager listener. It decides which
     * child fragment onRefresh refreshes and which page-view stat is sent.
     */
    private int currentPage = 0;//标识当前页下标

    /**
     * Placed at tab index 1 by setupTabs and refreshed through onRefresh(refreshLayout).
     */
    private ForumHottestFragment latestFragment;
    private HottestFragment hotFragment;
    /**
     * Date string read once in initView. Every badge comparison in bindCircleGrid uses this value.
     */
    private String today;
    /**
     * Set true by circle clicks that leave this screen and false by activity clicks. onResume
     * sends one page-view stat when it is true and then clears it.
     */
    private boolean returnFromDetail = false;
    private boolean reserved = false;

    private View rootView;
    View divider;

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent and kept in rootView, because initView reads every view from
        // rootView rather than from its argument.
        rootView = inflater.inflate(R.layout.fragment_forum, null);
        return rootView;
    }

    @Override
    public void initView(View view) {

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.forum_main_refresh_layout);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.forum_main_app_bar_layout);

        pageContainer = (ViewPager) rootView.findViewById(R.id.viewPager);
        tipImage = (ImageView) rootView.findViewById(R.id.forum_circle_tip_iv);
        moreArea = (LinearLayout) rootView.findViewById(R.id.forumhome_more_area);
        moreOneImage = (ImageView) rootView.findViewById(R.id.forumhome_more_one);
        moreTwoImage = (ImageView) rootView.findViewById(R.id.forumhome_more_two);

        hotActivityLayout = (LinearLayout) rootView.findViewById(R.id.layout_hot_activity);
        activityImage = (ImageView) rootView.findViewById(R.id.forum_activity_iv);
        activityTitleOne = (TextView) rootView.findViewById(R.id.forum_activity_title_one_tv);
        activityMoreOneLayout = (LinearLayout) rootView.findViewById(R.id.forum_activity_more_one_layout);
        activityTitleTwo = (TextView) rootView.findViewById(R.id.forum_activity_title_two_tv);
        activityMoreTwoLayout = (LinearLayout) rootView.findViewById(R.id.forum_activity_more_two_layout);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.forum_main_tab);
        contentPager = (ViewPager) rootView.findViewById(R.id.forum_main_vp);

        // The tip image is loaded once here; showRefreshTip later shows it and hides it again.
        ImageLoader.loadResource(tipImage, R.drawable.forum_add_circle_tip);

        // Hidden until a server reply carries more than five joined circles.
        moreArea.setVisibility(View.GONE);

        // Captured before any grid binding so the badge logic has a date to compare against.
        today = DateUtils.getToday();


        //初始化 论坛 fragment
        setupTabs();

        // Starts the initial refresh; the refresh listener itself is attached by bindListeners on
        // the next line.
        refreshLayout.startRefresh();
        bindListeners();
    }

    public boolean isReturnFromDetail() {
        return returnFromDetail;
    }

    public void setReturnFromDetail(boolean b) {
        this.returnFromDetail = b;
    }

    /**
     * Receives the hot-activity response posted by loadHotActivity. Because it uses the
     * no-argument constructor, it is bound to the looper of the thread that constructs the
     * fragment. what 0 means failure and what 1 carries the response string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure nothing is cleared, so the activity titles shown earlier stay on
                // screen.
                case 0:

                    Logger2.info("Tag", "获取热门活动失败");

                    break;
                case 1:
                    final String result = (String) msg.obj;
                    Logger2.info("Tag", "热门活动：" + result);

                    try {
                        JSONObject object = new JSONObject(result);
                        // Status is compared as the string "1". Any other value leaves the list
                        // unchanged, and a missing key throws JSONException, which is caught
                        // below.
                        if ("1".equals(object.getString("status"))) {

                            JSONArray array = object.getJSONArray("data");
                            // An empty array keeps the previous activities instead of clearing
                            // them.
                            if (array != null && array.length() > 0) {
                                // The list is cleared only once a non-empty array has arrived.
                                activities.clear();

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    ForumActivityBean bean = new ForumActivityBean();

                                    // Every field is read with getString. If one element lacks a
                                    // key, the exception ends the loop, and activities keeps only
                                    // the elements parsed before it.
                                    bean.setTypeId(jo.getString("TypeId"));
                                    bean.setRelationId(jo.getString("RelationId"));
                                    bean.setImg(jo.getString("Img"));
                                    bean.setTitle(jo.getString("Title"));
                                    bean.setLink(jo.getString("Link"));
                                    bean.setStartDate(jo.getString("StartDate"));
                                    bean.setEndDate(jo.getString("EndDate"));
                                    bean.setNums(jo.getString("Nums"));
                                    bean.setCategory(jo.getString("Category"));

                                    activities.add(bean);

                                }

                                //请求到热门活动数据后更新视图UI
                                if (activities.size() >= 2) {
                                    // With fewer than two activities the title views keep whatever
                                    // text they showed before.
                                    activityTitleOne.setText(activities.get(0).getTitle());
                                    activityTitleTwo.setText(activities.get(1).getTitle());
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * 热门活动
     * 从网络加载数据
     */
    private void loadHotActivity() {

        // Without a network the request is skipped silently and the Handler is never called, so
        // old activity data remains.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // Fixed query values; only the first page of activities is ever requested.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("platform", "1");
        params.put("version", "10001");
        params.put("page", "1");
        // The response comes back through handler, which expects what 0 on failure and 1 with the
        // body string.
        HttpHelper.postWithContextCopy(ForumMainFragment.this.getActivity(), ApiUrls.activityListUrl, params, handler);
    }

    /**
     * 初始化圈子列表和页面
     *
     * @param d 为true时隐藏更多栏目区块
     */
    private void initCircles(boolean d) {
        // The fixed entries are added in grid order: recommend, hot, sos, car model, add.
        circleList.clear();

        InterestCircleBean bean0 = new InterestCircleBean();
        bean0.setId(recommendId);
        InterestCircleBean bean = new InterestCircleBean();
        bean.setId(hotId);
        InterestCircleBean bean2 = new InterestCircleBean();
        bean2.setId(sosId);
        InterestCircleBean bean3 = new InterestCircleBean();
        bean3.setId(carModelId);
        InterestCircleBean circleBean = new InterestCircleBean();
        circleBean.setId(addId);
        circleList.add(bean0);
        circleList.add(bean);
        circleList.add(bean2);
        circleList.add(bean3);
        circleList.add(circleBean);

        //设置viewPager高度
        adjustPagerHeight(circleList.size());

        //加载圈子列表数据完成后，初始化gridview，并填充数据
        List<View> pages = new ArrayList<>();
        // The five defaults fit on one grid page.
        View page = LayoutInflater.from(getActivity()).inflate(R.layout.layout_noscroll_gridview, null);
        pages.add(page);

        //setDispathHeight(0)代表：只有一页，因此此时设置滑动区域高度为不可滑动
        refreshLayout.setDispathHeight(0);
        //初始化圈子列表
        bindCircleGrid((NoSlidingGridView) page.findViewById(R.id.forum_gridView), circleList);

        CircleViewPagerAdapter adapter = new CircleViewPagerAdapter(pages);
        // Setting a new adapter replaces any pages from an earlier load.
        pageContainer.setAdapter(adapter);

        //提示信息
        showRefreshTip();

        // Every caller in this class passes true, so the default layout always hides the page
        // dots.
        if (d) {
            moreArea.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestResult(int id, JSONObject obj) {
        // optBoolean accepts only a boolean true or the string "true". A numeric 1 therefore
        // counts as false and the reply is ignored.
        if (obj.optBoolean("status", false)) {
            switch (id) {
                // 4097 is the request id passed by loadJoinedCircles, so its replies arrive here.
                case 4097:
                    try {
                        JSONArray joinedCircles = obj.getJSONArray("data");
                        // An empty joined list falls back to the default layout, and break leaves
                        // the switch. If "data" is missing, the exception is caught and execution
                        // continues to the code below.
                        if (joinedCircles != null && joinedCircles.length() == 0) {
                            initCircles(true);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    InterestCircleBean bean0 = new InterestCircleBean();
                    InterestCircleBean bean = new InterestCircleBean();
                    InterestCircleBean bean2 = new InterestCircleBean();
                    InterestCircleBean bean3 = new InterestCircleBean();
                    InterestCircleBean circleBean = new InterestCircleBean();
                    bean0.setId(recommendId);
                    bean.setId(hotId);
                    bean2.setId(sosId);
                    bean3.setId(carModelId);
                    circleBean.setId(addId);
                    // All three lists are rebuilt from scratch so nothing from an earlier reply
                    // remains.
                    circleList.clear();
                    topCircles.clear();
                    moreCircles.clear();
                    topCircles.add(bean0);
                    topCircles.add(bean);
                    topCircles.add(bean2);
                    topCircles.add(bean3);
                    topCircles.add(circleBean);
                    try {
                        // When data is absent optString returns an empty string and the block is
                        // skipped. The lists are reset, but no view is rebuilt.
                        String data = obj.optString("data");
                        Logger2.info("Tag", "我加入的圈子:" + data);
                        if (!TextUtils.isEmpty(data)) {

                            // fastjson maps the array onto InterestCircleBean, and entries with an
                            // empty id are dropped before they are counted.
                            List<InterestCircleBean> itemBeans = JSON.parseArray(obj.getJSONArray("data").toString(), InterestCircleBean.class);
                            List<InterestCircleBean> beans = new ArrayList<>();
                            for (InterestCircleBean b : itemBeans) {
                                if (!TextUtils.isEmpty(b.getId())) {
                                    beans.add(b);
                                }
                            }
                            if (null != beans && beans.size() > 0) {
                                /**前5个放到首页，其余放到更多*/
                                for (int i = 0; i < beans.size(); i++) {
                                    if (i < 5) {
                                        topCircles.add(beans.get(i));
                                    } else {
                                        moreCircles.add(beans.get(i));
                                    }
                                }

                            }
                            if (beans != null && beans.size() > 5) {
                                moreArea.setVisibility(View.VISIBLE);
                            } else {
                                moreArea.setVisibility(View.GONE);
                            }

                            // The list can be empty here only when every returned entry had an
                            // empty id, since an empty array already took the earlier branch.
                            if (beans == null || beans.size() == 0) {
                                showRefreshTip();
                            }

                            // circleList now holds only joined circles; refreshGridViews decides
                            // between one and two pages from its size.
                            circleList.addAll(beans);

                            //刷新视图
                            refreshGridViews();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed array falls back to the default five entries.
                        initCircles(true);
                    }

                    break;
            }
        }
    }


    /**
     * 刷新数据显示
     */
    private void refreshGridViews() {

        // More than five joined circles means two pages. topCircles then has 10 items, so the
        // pager is 150 dp tall.
        if (circleList.size() > 5) {
            //设置viewPager高度
            adjustPagerHeight(topCircles.size());

            //加载圈子列表数据完成后，初始化gridview，并填充数据
            List<View> pages = new ArrayList<>();
            View page = LayoutInflater.from(getActivity()).inflate(R.layout.layout_noscroll_gridview, null);
            View page2 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_noscroll_gridview, null);
            pages.add(page);
            pages.add(page2);
            //大于5条代表：有2页，因此此时设置滑动区域高度为可滑动
            refreshLayout.setDispathHeight(150);
            //初始化圈子列表
            bindCircleGrid((NoSlidingGridView) page.findViewById(R.id.forum_gridView), topCircles);
            bindCircleGrid((NoSlidingGridView) page2.findViewById(R.id.forum_gridView), moreCircles);

            CircleViewPagerAdapter adapter = new CircleViewPagerAdapter(pages);
            pageContainer.setAdapter(adapter);

        } else {
            //设置viewPager高度
            adjustPagerHeight(topCircles.size());

            //加载圈子列表数据完成后，初始化gridview，并填充数据
            List<View> pages = new ArrayList<>();
            View page = LayoutInflater.from(getActivity()).inflate(R.layout.layout_noscroll_gridview, null);
            pages.add(page);

            //setDispathHeight(0)代表：只有一页，因此此时设置滑动区域高度为不可滑动
            refreshLayout.setDispathHeight(0);
            bindCircleGrid((NoSlidingGridView) page.findViewById(R.id.forum_gridView), topCircles);

            CircleViewPagerAdapter adapter = new CircleViewPagerAdapter(pages);
            pageContainer.setAdapter(adapter);

            // A size of exactly 5 means only the fixed entries are present, so the add-circle tip
            // is shown.
            if (topCircles.size() == 5) {
                showRefreshTip();
            }

        }

        // The dots are reset to mark the first page, matching the freshly set adapter.
        moreOneImage.setImageResource(R.mipmap.bbs_tribune_selected);
        moreTwoImage.setImageResource(R.mipmap.bbs_tribune_unselected);

    }


    /**
     * Guards showRefreshTip so that calls made while the tip is visible do not post more hide
     * callbacks.
     */
    boolean tipShowing;

    /**
     * 显示提示，然后延时隐藏
     */
    private void showRefreshTip() {

        if (!tipShowing) {
            tipShowing = true;
            tipImage.setVisibility(View.VISIBLE);
            Logger2.info("Tag", "展示");

            //延时6秒隐藏
            tipImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipImage.setVisibility(View.GONE);

                    tipShowing = false;
                    Logger2.info("Tag", "隐藏");
                }
            }, 6000L);
        }
    }


    /**
     * 绑定圈子数据和视图
     */
    private void bindCircleGrid(NoSlidingGridView grid, List<InterestCircleBean> data) {
        // The click listener reads the bean from the view tag rather than the captured parameter.
        // A recycled row therefore opens the bean it was last bound to, because the tag is reset
        // on every bind below.
        grid.setAdapter(new BaseListAdapter<InterestCircleBean>(getActivity(), data, R.layout.forum_item_qunzi) {
            @Override
            public void convert(final ViewHolder holder, final InterestCircleBean bean) {
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final InterestCircleBean circle = (InterestCircleBean) v.getTag(R.layout.forum_item_qunzi);

                        // Sentinel ids are tested first; any other id is a real joined circle.
                        if (TextUtils.equals(circle.getId(), recommendId)) {
                            StatisticsUtils.onPageView(ForumMainFragment.this.getAttachedActivity(), "论坛-推荐");
                            startActivity(new Intent(getActivity(), ForumRecommendAty.class));

                            //发送推荐的统计
                            StatsTracker.sendAppStat(SampleApplicationLike.applicationContext, "点击推荐", "enter", "2", "y1");
                            // Marks that the user left for another screen, so onResume sends the
                            // page-view stat on return.
                            returnFromDetail = true;

                        } else if (TextUtils.equals(circle.getId(), hotId)) {

                            Intent intent = new Intent(getActivity(), ForumRecommendAty.class);
                            // An extra keyed by the class's simple name with value 1 separates the
                            // hot-posts entry from the recommend entry, which opens the same
                            // activity without it.
                            intent.putExtra(ForumRecommendAty.class.getSimpleName(), 1);
                            startActivity(intent);
                            returnFromDetail = true;

                        } else if (TextUtils.equals(circle.getId(), sosId)) {
                            returnFromDetail = true;
                            StatisticsUtils.onPageView(ForumMainFragment.this.getActivity(), "论坛-求助");

                            StatisticsUtils.onPageView(ForumMainFragment.this.getActivity(), ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap,
                                    NetworkUtils.getDeviceId(ForumMainFragment.this.getActivity()),
                                    ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/qiuzhu", "求助");

                            // The saved seek-help flag is cleared to false before the page opens.
                            UserUtil.saveFlag(ForumMainFragment.this.getActivity(), "flag_seek_help", false);

                            String link;
                            // Anonymous users get only a timestamp parameter. Logged-in users also
                            // get their uid, encrypted with DesUtils.
                            if (TextUtils.isEmpty(UserUtil.getUid(ForumMainFragment.this.getActivity()))) {
                                link = ApiUrls.helpHomeUrl + "?time=" + System.currentTimeMillis();
                            } else {//登录的用户，带上加密的uid
                                link = ApiUrls.helpHomeUrl + "?uid=" + DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUid(ForumMainFragment.this.getActivity())) + "&time=" + System.currentTimeMillis();
                            }

                            ZhangHaoMiMaActivity.startCommonWeb(ForumMainFragment.this.getActivity(), "求助问答", link, "4");

                        } else if (TextUtils.equals(circle.getId(), carModelId)) {
                            returnFromDetail = true;
                            StatisticsUtils.onPageView(ForumMainFragment.this.getAttachedActivity(), "添加论坛-车型");

                            ForumNavigator.openCircleClass(getActivity(), "CLUB");
                        } else if (TextUtils.equals(circle.getId(), addId)) {
                            returnFromDetail = true;
                            //跳转到添加圈子页
                            EventDispatcher.notifyListeners(12292, Boolean.valueOf(false));
                            startActivity(new Intent(getActivity(), ForumCircleClassAty.class));

                        } else {
                            returnFromDetail = true;
                            // A visible badge is recorded as read for today, then hidden right
                            // away.
                            View view = holder.getView(R.id.circle_message_tip_tv);
                            if (view.getVisibility() == View.VISIBLE) {
                                UserUtil.setCircleMsgRead(ForumMainFragment.this.getActivity(), circle.getId(), today, true);
                            }

                            holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);

                            //跳转到圈子详情页
                            circle.setJoin(true);
                            ForumNavigator.openCircleDetail(getActivity(), circle);
                        }

                    }
                });
                // The tag is keyed by the item layout id, the same key the click listener reads.
                holder.getConvertView().setTag(R.layout.forum_item_qunzi, bean);

                if (TextUtils.equals(bean.getId(), recommendId)) {
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_recommend);
                    holder.setText(R.id.forum_item_circle_name, "推荐");
                    holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                } else if (TextUtils.equals(bean.getId(), hotId)) {
                    holder.setText(R.id.forum_item_circle_name, "十大热帖");
                    holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_hot);
                } else if (TextUtils.equals(bean.getId(), sosId)) {
                    holder.setText(R.id.forum_item_circle_name, "求助");
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_sos);
                    holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                } else if (TextUtils.equals(bean.getId(), carModelId)) {
                    holder.setText(R.id.forum_item_circle_name, "车型论坛");
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_truckmodels);
                    holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                } else if (TextUtils.equals(bean.getId(), addId)) {
                    holder.setText(R.id.forum_item_circle_name, "添加");
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_all_forums);
                    holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                } else {
                    //加载圈子图标
                    ImageLoader.loadWithBlurPlaceholder(bean.getLogo(), (ImageView) holder.getView(R.id.forum_item_circle_img), R.mipmap.default_avatar);
                    // Names longer than five characters are cut to four plus "...". A
                    // six-character name therefore shows four characters and the dots, while names
                    // of five or fewer show in full.
                    if (!TextUtils.isEmpty(bean.getName()) && bean.getName().length() > 5) {
                        holder.setText(R.id.forum_item_circle_name, bean.getName().substring(0, 4) + "...");
                    } else {
                        holder.setText(R.id.forum_item_circle_name, bean.getName());
                    }

                    // Shows the creator marker when the circle's uid equals the current user's
                    // uid.
                    if (TextUtils.equals(bean.getUid(), UserUtil.getUid())) {
                        holder.getView(R.id.forum_item_circle_imgCreate).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.forum_item_circle_imgCreate).setVisibility(View.GONE);
                    }

                    //设置圈子消息提示状态
                    String circleOldDate = UserUtil.getCircleDate(getActivity(), bean.getId());
                    // Same day: a circle already marked clicked hides the badge. Otherwise a
                    // positive daysCount is shown, capped as text, so 42 shows "42" and 150 shows
                    // "99+".
                    if (today.equals(circleOldDate)) {
                        boolean clicked = UserUtil.isCircleMsgClicked(getActivity(), bean.getId(), circleOldDate);
                        if (clicked) {
                            holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                        } else {
                            int count = bean.getDaysCount();
                            if (count > 0) {
                                // Stores today for the circle and marks a key built from the
                                // circle id, a fixed literal and the previously stored date.
                                UserUtil.saveCircleMsgDate(getActivity(), bean.getId(), today);
                                UserUtil.markMsgClicked(getActivity(), bean.getId() + "forumCircleMsgIsClick" + circleOldDate);
                                holder.getView(R.id.circle_message_tip_tv).setVisibility(View.VISIBLE);
                                if (count > 99) {
                                    holder.setText(R.id.circle_message_tip_tv, "99+");
                                } else {
                                    holder.setText(R.id.circle_message_tip_tv, String.valueOf(count));
                                }
                            } else {
                                holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                            }
                        }


                    } else {
                        //日期变了，消息状态为未点击
                        int count = bean.getDaysCount();
                        if (count > 0) {
                            UserUtil.saveCircleMsgDate(getActivity(), bean.getId(), today);
                            UserUtil.markMsgClicked(getActivity(), bean.getId() + "forumCircleMsgIsClick" + circleOldDate);
                            holder.getView(R.id.circle_message_tip_tv).setVisibility(View.VISIBLE);
                            if (count > 99) {
                                holder.setText(R.id.circle_message_tip_tv, "99+");
                            } else {
                                holder.setText(R.id.circle_message_tip_tv, String.valueOf(count));
                            }
                        } else {
                            holder.getView(R.id.circle_message_tip_tv).setVisibility(View.GONE);
                        }

                    }

                }
            }
        });
    }


    /**
     * 设置viewpager高度
     */
    private void adjustPagerHeight(int size) {
        // The cast requires the pager's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pageContainer.getLayoutParams();
        // Example: a size of 5 gives 70 dp and a size of 6 gives 150 dp.
        if (size <= 5) {
            lp.height = ActivityHelper.dpToPx(70.0F);
        } else {
            lp.height = ActivityHelper.dpToPx(150.0F);
        }
        pageContainer.setLayoutParams(lp);
    }

    /**
     * 加载我加入的圈子
     */

    private void loadJoinedCircles() {
        // Sent through the base fragment with id 4097 and the current uid; the reply is handled in
        // onRequestResult.
        post(4097, "https://circle-api.example/?c=subForum&m=listJoined", "uid", UserUtil.getUid());
    }


    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        // This fragment's onRefresh runs on each pull-to-refresh.
        refreshLayout.setRefreshListener(this);
        divider = findView(R.id.forum_divide);
        // Refresh is allowed only while the header is fully expanded, and the divider is hidden
        // only in the fully collapsed state.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(true);//在展开时设置为可刷新状态
                        com.common.core.Logger2.logMessage("可以刷新");
                    }
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(false);//在非展开时设置不可刷新状态
                    }
                    com.common.core.Logger2.logMessage("不可以刷新");
                }
                if (state == State.COLLAPSED) {
                    //折叠状态
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);

                }
            }
        });

        //监听圈子viewPager切换
        pageContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first dot and any other position highlights the
                // second, since at most two pages exist.
                if (position == 0) {
                    moreOneImage.setImageResource(R.mipmap.bbs_tribune_selected);
                    moreTwoImage.setImageResource(R.mipmap.bbs_tribune_unselected);
                } else {
                    moreOneImage.setImageResource(R.mipmap.bbs_tribune_unselected);
                    moreTwoImage.setImageResource(R.mipmap.bbs_tribune_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //监听内容viewPager切换
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // currentPage is updated here and then read by onRefresh, onResume and
                // trackCurrentPage.
                currentPage = position;
                if (position==0){
                    StatisticsUtils.onPageView(getActivity(), "论坛-首页-最热");
                }else if (position==1){
                    StatisticsUtils.onPageView(getActivity(), "论坛-首页-最新");
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //监听活动点击事件
        activityImage.setOnClickListener(this);
        activityTitleOne.setOnClickListener(this);
        activityMoreOneLayout.setOnClickListener(this);
        activityTitleTwo.setOnClickListener(this);
        activityMoreTwoLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_activity_iv://活动图片
                // Clearing the flag means onResume sends no page-view stat after the user comes
                // back from these pages.
                returnFromDetail = false;

                ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "热门活动", ApiUrls.hdUrl, "0");
                StatisticsUtils.onEvent(getActivity(), "热门活动", "点击图标");
                StatsTracker.sendAppStat(SampleApplicationLike.applicationContext, "热门活动点击", "enter", "2", "y4");

                break;
            case R.id.forum_activity_title_one_tv://活动标题1
                returnFromDetail = false;

                // openActivity does nothing unless two activities are loaded, and the stat below
                // has the same guard.
                openActivity(1);

                if (activities.size() >= 2) {
                    StatsTracker.sendEventStat("热门活动1", "click", "2", "0", activities.get(0).getRelationId());
                }

                break;
            // Both "more" layouts behave the same way: they open the activity list page.
            case R.id.forum_activity_more_one_layout://活动更多1
            case R.id.forum_activity_more_two_layout://活动更多2
                returnFromDetail = false;

                //活动更多，跳转到活动列表页面
                Logger2.info("Tag", "跳转到活动列表页");
                ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "热门活动", ApiUrls.hdUrl, "0");
                StatisticsUtils.onEvent(getActivity(), "热门活动", "点击更多");
                break;
            case R.id.forum_activity_title_two_tv://活动标题2
                returnFromDetail = false;

                openActivity(2);
                if (activities.size() >= 2) {
                    StatsTracker.sendEventStat("热门活动2", "click", "2", "0", activities.get(1).getRelationId());
                }
                break;
        }
    }

    /**
     * 打开活动
     *
     * @param which 1:热门活动1,2:热门活动2
     */
    private void openActivity(int which) {
        // Type "1" opens an article, type "2" opens a forum thread, and anything else opens the
        // link as a web page with the title.
        if (activities.size() >= 2) {//数据完整时才响应
            ForumActivityBean bean = null;
            if (which == 1) {
                bean = activities.get(0);
            } else if (which == 2) {
                bean = activities.get(1);
            }
            //如果是文章，就使用文章页
            if ("1".equals(bean.getTypeId())) {
                WenZhangZuiZhongYeXinActivity.launch(getActivity(), bean.getRelationId(), bean.getLink());
            } //否则，如果是帖子，就跳转到论坛详情页
            else if ("2".equals(bean.getTypeId())) {
                Intent wennous = new Intent(getActivity(), Showthread.class);
                Bundle fendlls = new Bundle();
                // The thread id and a fixed "common" value are passed under the keys that
                // Showthread reads.
                fendlls.putString("bbs_tid", bean.getRelationId());
                fendlls.putString("bbs_hui", "common");
                wennous.putExtras(fendlls);
                startActivity(wennous);
            } //否则，就默认使用的网页
            else {
                ZhangHaoMiMaActivity.startCommonWeb(getActivity(), bean.getTitle(), bean.getLink(), "0");
            }
            StatisticsUtils.onEvent(getActivity(), "热门活动", "点击列表区块", bean.getTitle());
        }
    }


    /**
     * 设置viewpager
     */
    private void setupTabs() {
        //////////////   设置viewpager   /////////////
        fragments = new ArrayList<>();
        //添加并初始化论坛 fragment
        hotFragment = new HottestFragment();
        latestFragment = new ForumHottestFragment();
        // Fresh instances are replaced by any children the child fragment manager already holds.
        // After recreation the pager therefore reuses the restored fragments.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof HottestFragment) {
                hotFragment = (HottestFragment) restored;
            } else if (restored instanceof ForumHottestFragment) {
                latestFragment = (ForumHottestFragment) restored;
            }
        }
        //添加到集合
        fragments.add(hotFragment);
        fragments.add(latestFragment);


        pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), fragments, tabTitles);
        tabStrip.setProvider(new PagerSlidingTabStrip.TabViewProvider() {
            @Override
            public View getTabView(int position) {
                // Each tab view hides its title field and shows the tab text at 16 sp.
                View v = getActivity().getLayoutInflater().inflate(R.layout.user_item_nav, null);
                v.findViewById(R.id.title).setVisibility(View.GONE);
                TextView site = (TextView) v.findViewById(R.id.content);
                site.setText(tabTitles[position]);
                site.setTextSize(16.0F);
                return v;
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    //统计数据
                    StatsTracker.sendAppStat(SampleApplicationLike.applicationContext, "统计最热", "enter", "2", "y3");

                } else if (position == 1) {
                    //统计数据
                    StatsTracker.sendAppStat(SampleApplicationLike.applicationContext, "统计最热", "enter", "2", "y0");

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
        // The adapter is set before the strip is attached, since the strip is built from the
        // pager.
        contentPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(contentPager);

    }

    /**
     * 刷新论坛
     */
    @Override
    public void onRefresh() {

        // Runs the first-visit check on every refresh, including the first one.
        trackFirstVisit();

        // A non-empty uid counts as logged in.
        if (!TextUtils.isEmpty(UserUtil.getUid())) {
            Logger2.info("Tag", "getMyJoinedCircle");
            loadJoinedCircles();
        } else {//未登录,加载默认栏目
            Logger2.info("Tag", "loginOutLogic");
            initCircles(true);
        }

        //加载热门活动
        loadHotActivity();

        //刷新 tab 的 fragment
        if (currentPage == 0) {
            Logger2.error("guoTag", "  论坛 最热  首页刷新");
            hotFragment.refresh(refreshLayout);

        } else if (currentPage == 1) {
            Logger2.error("guoTag", "  论坛 最新  首页刷新");
            latestFragment.onRefresh(refreshLayout);
        }
    }

    /**
     * 统计
     */
    private void trackFirstVisit() {
        // The check is keyed on "bbs" and today's date; when it has not been recorded,
        // AdLoader.requestAd is called with the fixed arguments shown.
        boolean visited = UserUtil.isRecorded(getActivity(), "bbs", DateUtils.getToday());
        //统计
        if (!visited) {
            AdLoader.requestAd(getActivity(), "100896825", null, null, null, null, null, null, null, null, null, null, null, null, null, 22);
        }
    }

    @Override
    public void onEvent2(int what, Object... args) {
        switch (what) {
            case 4128:
                loadJoinedCircles();
                break;
            case 4129://退出登录，则加载默认的圈子列表
                Logger2.info("Tag", "LOGIN_OUT===loginOutLogic");
                initCircles(true);
                break;
            case 4130:
                contentPager.setCurrentItem(1);
                tabStrip.setScrollOffset(1);
                break;
            case 4131:
                int f = (int) args[0];
                if (f == 1) {
                    loadJoinedCircles();
                } else {
                    onRefresh();
                }

                break;
            case 4135:
                refreshLayout.startRefresh();
                refreshLayout.setDispathFocus(false);
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends one page-view stat for the current tab after a screen opened from a circle click
        // closes, then clears the flag.
        if (returnFromDetail) {
            if (currentPage == 0) {
                StatisticsUtils.onPageView(getActivity(), "论坛-首页-最热");
            } else if (currentPage == 1) {
                StatisticsUtils.onPageView(getActivity(), "论坛-首页-最新");
            }
            returnFromDetail = false;
        }
    }

    /**
     * 根据页面所在位置发送统计
     */
    public void trackCurrentPage() {
        // Sends the same stat as onResume for the current tab, without checking returnFromDetail.
        if (currentPage == 0) {
            StatisticsUtils.onPageView(getActivity(), "论坛-首页-最热");
        } else if (currentPage == 1) {
            StatisticsUtils.onPageView(getActivity(), "论坛-首页-最新");
        }
    }

    /**
     * 获取我的圈子list长度
     */
    public int getCircleCount() {
        // Gives 5 after the default layout, but only the number of joined circles after a server
        // reply, since the fixed entries then live in topCircles.
        return circleList.size();
    }

}
