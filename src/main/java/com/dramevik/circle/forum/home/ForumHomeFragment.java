/*
 * Runs the forum home screen: a pull-to-refresh list of threads, with a header pager of circle
 * shortcuts above it and a floating post menu on top. initViews builds the views, starts the first
 * refresh, and then loads either the user's joined circles or three fixed shortcuts. onRefresh and
 * onLoadMore send numbered POST requests (4097 for the first page, 4098 for later pages, 4099 for
 * circles), and onResponse dispatches on that code. The paging state (pageIndex and the two next
 * tokens) and the ad slots filled by loadAds are shared between requests and responses. loadAds
 * must run before the 4097 response arrives so that its ads can be spliced into the first page.
 */
package com.dramevik.circle.forum.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.forum.adapter.CircleViewPagerAdapter;
import com.dramevik.circle.forum.adapter.ForumAdapter;
import com.dramevik.circle.forum.activity.ForumCircleClassAty;
import com.dramevik.circle.forum.activity.ForumRecommendAty;
import com.dramevik.circle.forum.model.AdinfoModel;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.circle.view.NoSlidingGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页，论坛
 */
public class ForumHomeFragment extends BaseFragment implements RefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {


    /**
     * 列表数据
     */
    private List<Object> feedItems = new ArrayList<>();
    /**
     * Every circle behind the header. The 4099 response fills it with the parsed joined circles,
     * and showDefaultCircles fills it with the three fixed entries. Its size decides whether the
     * header gets two pages (more than 7) and whether posting asks the user to pick a class (more
     * than 3).
     */
    private List<InterestCircleBean> circleItems = new ArrayList<>();
    //可切换数据
    private List<InterestCircleBean> headerCircleItems = new ArrayList<>();
    //更多数据
    private List<InterestCircleBean> moreCircleItems = new ArrayList<>();
    /**
     * Kept from createView so that initViews, bindHeaderPager and showDefaultCircles can inflate
     * the header and the pager pages later; it is null before createView runs.
     */
    private LayoutInflater inflater;
    /**
     * 论坛帖子列表
     */
    private LoadMoreListView threadListView;

    /**
     * Its listener is this fragment, so a pull gesture lands in onRefresh; refreshComplete is
     * called from onRequestFinished after every request.
     */
    private RefreshLayout refreshLayout;


    //顶部
    private View topHeaderView;
    /**
     * Hidden at first and again by showDefaultCircles; the 4099 response shows it only when more
     * than seven joined circles came back.
     */
    private View moreCirclesArea;
    /**
     * Holds one or two pages of circle grids, rebuilt with a fresh adapter each time the circle
     * data changes.
     */
    private ViewPager topPager;
    /**
     * Two-dot page indicator; initPagerListener swaps the selected image, and bindHeaderPager
     * resets it to the first dot.
     */
    private ImageView topDotOne;
    private ImageView topDotTwo;

    /**
     * 发帖菜单
     */
    private ImageView addPostHelpButton;
    /**
     * The three post buttons and the background form one menu; whether addPostHelpButton is
     * visible is how the code tells if the menu is expanded.
     */
    private ImageView addPostButton;
    private ImageView addPostBbsButton;
    private ImageView addPostBackground;

    /**
     * 当前页码
     */
    private int pageIndex = 1;
    /**
     * Read from every successful thread response and sent back by onLoadMore; the value "-1" marks
     * that no page follows.
     */
    private String nextPageToken;
    private String nextAdPageToken;


    /**
     * 添加圈子提示
     */
    private ImageView addCircleTip;

    /**
     * Sentinel ids that mark the three fixed grid entries apart from real circles; bindCircleGrid
     * and onClick compare bean ids against them.
     */
    private String recommendTabId = "recommond";
    private String addTabId = "add";
    private String hotTabId = "hot";


    /**
     * The same inflater is stored for later use, because the header and pager pages are inflated
     * outside this method.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.forum_fragment_forum_layout, null);
    }

    /**
     * Order matters here: the header views and the pager listener are set up before the first
     * refresh and the circle load, because both responses write into them.
     */
    @Override
    public void initViews(View view) {
        //论坛信息列表
        threadListView = (LoadMoreListView) findView(R.id.forumhome_listview);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        // 发布按钮
        addPostButton = (ImageView) findViewAndClick(R.id.iv_add_post);
        addPostHelpButton = (ImageView) findViewAndClick(R.id.iv_add_post_help);
        addPostBbsButton = (ImageView) findViewAndClick(R.id.iv_add_post_bbs);
        addPostBackground = (ImageView) findView(R.id.iv_add_post_bg);

        //顶部
        topHeaderView = inflater.inflate(R.layout.forum_forumhome_fragment_top, null);
        // Stays hidden until a circle response shows more than seven circles.
        moreCirclesArea = topHeaderView.findViewById(R.id.forumhome_more_area);
        moreCirclesArea.setVisibility(View.GONE);
        topPager = (ViewPager) topHeaderView.findViewById(R.id.viewPager);
        topDotOne = (ImageView) topHeaderView.findViewById(R.id.forumhome_more_one);
        topDotTwo = (ImageView) topHeaderView.findViewById(R.id.forumhome_more_two);
        // Must run after topPager is assigned, because it attaches the dot-switching listener to
        // it.
        initPagerListener();
        threadListView.addHeaderView(topHeaderView);
        //帖子列表
        threadAdapter = new ForumAdapter(getActivity(), "");
        threadListView.setAdapter(threadAdapter);
        threadListView.setLoadListener(this);
        //添加自定义tip
        addCircleTip = (ImageView) findView(R.id.img_add_tip);
        ImageLoader.loadResource(addCircleTip, R.drawable.forum_add_circle_tip);
        // Read once here to pick the circle source; onRefresh reads it again on every refresh.
        String uid = UserUtil.getUid();

        //首次进入自动刷新
        refreshLayout.startRefresh();

        // A logged-in user gets the joined circles from the server; a logged-out user gets the
        // three fixed shortcuts straight away.
        if (!TextUtils.isEmpty(uid)) {
            loadJoinedCircles();
        } else {
            showDefaultCircles(true);
        }

        // Watches vertical swipes so the add-circle tip can hide. Returning false leaves the event
        // to the list, so scrolling is unaffected.
        threadListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Zero means "no start point". After the tip hides, the start is reset to
                        // 0, and the next move event sets a new start.
                        if (touchStartY == 0) {
                            touchStartY = event.getY();
                        }
                        final float touchEndY = event.getY();
                        // Only an upward swipe longer than 50 pixels counts. For example, down at
                        // y=400 and a move to y=340 gives 60, which hides the tip; a move to y=360
                        // gives 40 and does nothing.
                        if (touchEndY < touchStartY && touchStartY - touchEndY > 50f) {
                            touchStartY = 0;
                            //向上滑动
                            addCircleTip.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Y position where the current upward swipe began, in view pixels; 0 means unset.
     */
    private float touchStartY;

    /**
     * Ads are refreshed first so that adTop and the other slots are in place when the 4097
     * response is parsed; the page sent is whatever pageIndex holds, which onRefresh sets to 1.
     */
    private void loadThreads(final String uid) {
        loadAds();
        post(4097, "https://forum-api.example/index.php?c=subForum&m=newThreads",
                "uid", uid, "page", String.valueOf(pageIndex));

    }

    /**
     * Ad slots read when the first page of threads arrives; a slot that is null is left out of the
     * list.
     */
    private List<ADEntity> adList;
    private ADEntity adTop;
    private ADEntity adMiddle;
    private ADEntity adBottom;

    private void loadAds() {
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        adTop = null;
        // When the helper returns no ads, adTop stays null and the first-page response inserts no
        // top ad.
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            for (ADEntity ad : adList) {
                if ("".equals(ad.getAid())) {
                    adTop = ad;
                    continue;
                }

                if ("".equals(ad.getAid())) {
                    adMiddle = ad;
                    continue;
                }

                if ("".equals(ad.getAid())) {
                    adBottom = ad;
                    continue;
                }
            }
        }
    }

    /**
     * 获取加入圈子
     */
    private void loadJoinedCircles() {
        // The reply comes back to onResponse as request 4099, which rebuilds the header pager.
        post(4099, "https://forum-api.example/?c=subForum&m=listJoined", "uid", UserUtil.getUid());
    }

    /**
     * 绑定圈子网格数据
     */
    private void bindCircleGrid(NoSlidingGridView gridView, List<InterestCircleBean> list) {
        // Each call builds a new adapter over the given list, so the grid shows the list as it is
        // at bind time.
        gridView.setAdapter(new BaseListAdapter<InterestCircleBean>(getActivity(), list, R.layout.forum_item_qunzi) {
            @Override
            public void convert(ViewHolder holder, InterestCircleBean bean) {
                //推荐、热门、添加三个固定项按ID判断
                holder.getConvertView().setOnClickListener(ForumHomeFragment.this);
                holder.getConvertView().setTag(R.layout.forum_item_qunzi, bean);
                // The three fixed entries get a built-in icon and an empty name; every other bean
                // is a real circle, whose logo is loaded from its URL.
                if (TextUtils.equals(bean.getId(), recommendTabId)) {
                    //推荐版块
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_recommend);
                    holder.setText(R.id.forum_item_circle_name, "");
                } else if (TextUtils.equals(bean.getId(), hotTabId)) {
                    holder.setText(R.id.forum_item_circle_name, "");
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_tribune_hot);
                } else if (TextUtils.equals(bean.getId(), addTabId)) {
                    holder.setText(R.id.forum_item_circle_name, "");
                    holder.setImageRes(R.id.forum_item_circle_img, R.mipmap.bbs_mine_add);
                } else {
                    ImageLoader.loadWithBlurPlaceholder(bean.getLogo(),
                            (ImageView) holder.getView(R.id.forum_item_circle_img),
                            R.mipmap.default_avatar);
                    // Names longer than five characters show their first four characters plus an
                    // ellipsis: "abcdef" becomes "abcd...", while a five-character name is shown
                    // in full.
                    if (!TextUtils.isEmpty(bean.getName()) && bean.getName().length() > 5) {
                        holder.setText(R.id.forum_item_circle_name, bean.getName().substring(0, 4) + "...");
                    } else {
                        holder.setText(R.id.forum_item_circle_name, bean.getName());
                    }
                    // The badge is shown only on circles whose owner uid matches the logged-in
                    // user; it is set in both branches because grid rows are reused.
                    if (TextUtils.equals(bean.getUid(), UserUtil.getUid())) {
                        holder.getView(R.id.forum_item_circle_imgCreate).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.forum_item_circle_imgCreate).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Handles the grid items through their tagged bean, and handles the three buttons of the post
     * menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_item_qunzi:
                //跳转圈子
                InterestCircleBean circleBean = (InterestCircleBean) v.getTag(R.layout.forum_item_qunzi);
                if (TextUtils.equals(circleBean.getId(), recommendTabId)) {
                    //推荐版块
                    startActivity(new Intent(getActivity(), ForumRecommendAty.class));
                } else if (TextUtils.equals(circleBean.getId(), hotTabId)) {
                    //热门版块
                    Intent intent = new Intent(getActivity(), ForumRecommendAty.class);
                    // The hot entry opens the same screen as recommend, but with the extra set to
                    // 1 under the screen's simple class name; recommend sends no extra.
                    intent.putExtra(ForumRecommendAty.class.getSimpleName(), 1);
                    startActivity(intent);
                } else if (TextUtils.equals(circleBean.getId(), addTabId)) {
                    // Sends event 12292 with false to listeners before the circle class screen
                    // opens; the post buttons send the same event.
                    EventDispatcher.notifyListeners(12292, false);
                    startActivity(new Intent(getActivity(), ForumCircleClassAty.class));
                } else {
                    //加入版块
                    circleBean.setJoin(true);

                }
                break;

            case R.id.iv_add_post:
                // Acts as a toggle: a visible help button means the menu is open, so a tap closes
                // it, and otherwise it opens.
                if (addPostHelpButton.getVisibility() == View.VISIBLE) {
                    ForumNavigator.collapseMenu(addPostButton, addPostBackground, addPostHelpButton, addPostBbsButton);
                } else {
                    ForumNavigator.expandMenu(addPostButton, addPostBackground, addPostHelpButton, addPostBbsButton);
                }
                break;
            case R.id.iv_add_post_bbs:
                EventDispatcher.notifyListeners(12292, false);
                StatisticsUtils.onEvent(getActivity(), "点击发帖按钮","");
                // Logged-out users are sent to login instead of the post screen; the menu stays
                // open in that case.
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(getActivity(), String.valueOf(1));
                } else {
                    boolean shouldShowSelectClassDialog = false;
                    // More than three entries in circleItems makes the post screen ask for a
                    // class; the three fixed defaults alone do not.
                    if (circleItems.size() > 3) {
                        shouldShowSelectClassDialog = true;
                    }
                    ForumNavigator.openPostActivity(getActivity(), "", shouldShowSelectClassDialog);
                    ForumNavigator.collapseMenu(addPostButton, addPostBackground, addPostHelpButton, addPostBbsButton);
                }
                break;
            case R.id.iv_add_post_help:
                //求助模块发帖
                EventDispatcher.notifyListeners(12292, false);
                StatisticsUtils.onEvent(getActivity(), "点击发求助按钮","");
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    //未登录
                    LoginActivity.start(getActivity(), String.valueOf(1));
                } else {
                    //进入发求助界面
                    String url = ApiUrls.helpSubmitUrl + "?uid=" + DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUid(getActivity())) +
                            "&time=" + System.currentTimeMillis();
                    // The help form is a web page. Its URL carries the uid, DES-encrypted with
                    // DesUtils.authKey, and the current time in milliseconds.
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "", url, "4");
                    ForumNavigator.collapseMenu(addPostButton, addPostBackground, addPostHelpButton, addPostBbsButton);
                }
                break;
        }
    }

    /**
     * Moves to the next page before asking for it; onResponse steps pageIndex back when the page
     * is empty, fails to parse, or reports a false status.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        // Sends both tokens from the previous response together with the page number.
        post(4098, "https://forum-api.example/index.php?c=subForum&m=newThreads",
                "uid", UserUtil.getUid(), "nextPageToken", nextPageToken,
                "nextAdPageToken", nextAdPageToken,
                "page", String.valueOf(pageIndex));
    }

    /**
     * Only a response with status true is handled. Any other response rolls the paging state back:
     * to page 1 for the first page, or one page back for load-more.
     */
    @Override
    public void onResponse(int requestCode, JSONObject jsonObject) {
        if (jsonObject.optBoolean("status", false)) {
            switch (requestCode) {
                case 4097:
                    feedItems.clear();
                    // Load-more is turned on again each time the first page loads, since an
                    // earlier short or empty list may have paused it.
                    threadListView.resumeLoadMore();
                    try {
                        // getString throws when "data" is missing; the catch below then resets
                        // pageIndex to 1.
                        if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                            List<Object> tempList = parseThreads(jsonObject.getJSONObject("data").getString("threadslist"));
                            if (tempList.size() > 0) {
                                if (adTop != null) {
                                    // Ads are spliced into fixed slots when the list is long
                                    // enough, and otherwise appended. With 20 threads, adTop goes
                                    // to index 5 (size 21), adMiddle to 11 (size 22) and adBottom
                                    // to 17 (size 23). With 10 threads, adTop goes to 5 (size 11)
                                    // and the other two are appended at the end.
                                    if (tempList.size() > 7) {
                                        tempList.add(5, adTop);
                                    } else {
                                        tempList.add(adTop);
                                    }
                                }
                                if (adMiddle != null) {
                                    if (tempList.size() > 13) {
                                        tempList.add(11, adMiddle);
                                    } else {
                                        tempList.add(adMiddle);
                                    }
                                }
                                if (adBottom != null) {
                                    if (tempList.size() > 19) {
                                        tempList.add(17, adBottom);
                                    } else {
                                        tempList.add(adBottom);
                                    }
                                }

                                Logger2.info("Tag", "Action_1===广告===tempList.size():" + tempList.size());
                                threadAdapter.setData(tempList);
                            } else {
                                // An empty first page keeps the adapter's old data and leaves the
                                // page index at 1.
                                pageIndex = 1;
                            }
                            // Runs after every first page whose data is not empty, whether or not
                            // it held any threads.
                            reportPageStats();
                            nextPageToken = jsonObject.getJSONObject("data").optString("nextPageToken");
                            nextAdPageToken = jsonObject.getJSONObject("data").optString("nextAdPageToken");
                            // "-1" means this was the last page. A list of more than 10 rows shows
                            // the end state; a shorter one pauses load-more and hides its footer.
                            if (TextUtils.equals(nextPageToken, "-1")) {
                                if (threadAdapter.getCount() > 10) {
                                    threadListView.onLoadFinished(false);
                                } else {
                                    threadListView.pauseLoadMore();
                                    threadListView.hideLoadingLayout();
                                }
                            }
                        } else {
                            // An empty data field pauses load-more, so a later scroll to the end
                            // does not ask again.
                            threadListView.pauseLoadMore();
                            threadListView.hideLoadingLayout();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageIndex = 1;
                    }
                    //滚动到顶部
                    threadListView.setSelection(0);
                    break;
                // Adds a later page. Nothing is added for an empty page, and the page number steps
                // back so the next load-more asks for the same page again.
                case 4098:
                    try {
                        if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                            List<Object> tempList = parseThreads(jsonObject.getJSONObject("data").getString("threadslist"));
                            Logger2.info("Tag", "Action_2===tempList.size():" + tempList.size());
                            if (tempList != null && tempList.size() > 0) {
                                threadAdapter.addData(tempList);
                            } else {
                                pageIndex = pageIndex - 1;
                            }
                            nextPageToken = jsonObject.getJSONObject("data").optString("nextPageToken");
                            nextAdPageToken = jsonObject.getJSONObject("data").optString("nextAdPageToken");
                            // With "-1" the list shows the end state at any length; any other
                            // token just hides the loading footer.
                            if (TextUtils.equals(nextPageToken, "-1")) {
                                if (threadAdapter.getCount() > 10) {
                                    threadListView.onLoadFinished(false);
                                } else {
                                    threadListView.onLoadFinished(false);
                                    threadListView.hideLoadingLayout();
                                }
                            } else {
                                threadListView.hideLoadingLayout();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure counts as not loaded, so the same page is asked for next
                        // time.
                        pageIndex = pageIndex - 1;
                    }
                    break;
                // Rebuilds the header order: recommend, hot, up to seven joined circles, with the
                // add entry placed after the second circle. For circles A–E this gives [rec, hot,
                // A, B, add, C, D, E]. With one circle, add is appended at the end ([rec, hot, A,
                // add]). With none, only the three fixed entries remain.
                case 4099:
                    InterestCircleBean recommendtem = new InterestCircleBean();
                    InterestCircleBean circleItem = new InterestCircleBean();
                    InterestCircleBean hotItem = new InterestCircleBean();
                    circleItem.setId(addTabId);
                    hotItem.setId(hotTabId);
                    recommendtem.setId(recommendTabId);
                    circleItems.clear();
                    headerCircleItems.clear();
                    moreCircleItems.clear();
                    headerCircleItems.add(recommendtem);
                    headerCircleItems.add(hotItem);
                    try {
                        // With empty data, the three lists stay cleared and the pager keeps its
                        // previous pages, because nothing is bound.
                        if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                            List<InterestCircleBean> tempCircleList = JSON.parseArray(jsonObject.getJSONArray("data")
                                    .toString(), InterestCircleBean.class);
                            // Circles without an id are dropped before grouping, so the first
                            // seven counted are all valid circles.
                            for (Iterator<InterestCircleBean> iterator = tempCircleList.iterator(); iterator.hasNext(); ) {
                                if (TextUtils.isEmpty(iterator.next().getId())) {
                                    iterator.remove();
                                }
                            }
                            boolean addAdded = false;
                            if (tempCircleList != null && tempCircleList.size() > 0) {
                                //分成两组
                                for (int i = 0; i < tempCircleList.size(); i++) {
                                    if (i < 7) {
                                        headerCircleItems.add(tempCircleList.get(i));
                                        if (headerCircleItems.size() == 4) {
                                            headerCircleItems.add(circleItem);
                                            addAdded = true;
                                        }
                                    } else {
                                        moreCircleItems.add(tempCircleList.get(i));
                                    }
                                }
                            }
                            if (!addAdded) {
                                headerCircleItems.add(circleItem);
                            }
                            if (tempCircleList.size() <= 7) {
                                moreCirclesArea.setVisibility(View.GONE);
                            } else {
                                moreCirclesArea.setVisibility(View.VISIBLE);
                            }
                            circleItems.addAll(tempCircleList);
                            bindHeaderPager();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON failure here, such as data that is not an array, falls back to
                        // the three fixed shortcuts.
                        showDefaultCircles(true);
                    }
                    break;
            }
        } else {
            if (4097 == requestCode) {
                pageIndex = 1;
            } else if (4098 == requestCode) {
                pageIndex--;
            }
        }
    }

    /**
     * Sends three AdLoader.requestAd calls that differ only in their last argument (15, 16, 17);
     * it is called after each first page whose data is not empty.
     */
    private void reportPageStats() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null,
                null, null, null, null, 15);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null,
                null, null, null, null, 16);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null,
                null, null, null, null, 17);
    }

    /**
     * 解析列表数据
     */
    private List<Object> parseThreads(String jsonData) {
        // Never returns null. If a JSON error occurs, the loop stops and the items parsed before
        // it are returned.
        List<Object> tempList = new ArrayList<Object>();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jsonObject = new JSONArray(jsonData);

                if (jsonObject != null && jsonObject.length() > 0) {
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject jsonInfo = jsonObject.getJSONObject(i);
                        // An entry counts as an ad when it has the "isad" key at all, whatever its
                        // value. Ad fields are read with opt calls, so a missing field takes its
                        // default instead of failing.
                        if (jsonInfo.has("isad")) {
                            AdinfoModel adInfo = new AdinfoModel();
                            adInfo.setImage(JsonUtils.optString(jsonInfo, "image"));
                            adInfo.setTid(JsonUtils.optString(jsonInfo, ""));
                            adInfo.setTitle(JsonUtils.optString(jsonInfo, "title"));
                            adInfo.setAddtime(JsonUtils.optLong(jsonInfo, "addtime"));
                            adInfo.setNickname(JsonUtils.optString(jsonInfo, "nickname"));
                            adInfo.setLevel(JsonUtils.optInt(jsonInfo, "level"));
                            tempList.add(adInfo);
                        } else {
                            // Thread fields use strict getters. One missing key throws, ends the
                            // whole parse, and drops that entry and everything after it.
                            ForumModel threadsItem = new ForumModel();
                            threadsItem.setTid(jsonInfo.getString(""));
                            threadsItem.setFid(jsonInfo.getString(""));
                            threadsItem.setAuthor(jsonInfo.getString("author"));
                            threadsItem.setAuthorid(jsonInfo.getString("authorid"));
                            threadsItem.setSubject(jsonInfo.getString("subject"));
                            threadsItem.setDateline(jsonInfo.getLong("dateline"));
                            threadsItem.setLastpost(jsonInfo.getLong("lastpost"));
                            threadsItem.setViews(jsonInfo.getString("views"));
                            threadsItem.setReplies(jsonInfo.getString("replies"));
                            threadsItem.setDigest(jsonInfo.getInt("digest"));
                            threadsItem.setDisplayorder(jsonInfo.getString("displayorder"));
                            threadsItem.setRecommend_add(jsonInfo.getString("recommend_add"));
                            threadsItem.setPid(jsonInfo.getString("pid"));
                            threadsItem.setTypeid(jsonInfo.getString("typeid"));
                            threadsItem.setNum(jsonInfo.getString("num"));
                            threadsItem.setMessage(jsonInfo.getString("message"));
                            threadsItem.setTitleContent(jsonInfo.getString("titleContent"));
                            threadsItem.setImages(jsonInfo.getString("images"));
                            threadsItem.setLiked(jsonInfo.getString("liked"));
                            threadsItem.setClassName(jsonInfo.getString("className"));
                            threadsItem.setSub_fid(jsonInfo.getString(""));

                            ForumUserinfoModel userItem = new ForumUserinfoModel();
                            // userinfo is optional; without it the thread still gets an empty,
                            // non-null user object.
                            if (jsonInfo.has("userinfo")) {
                                JSONObject jsonuser = jsonInfo.getJSONObject("userinfo");

                                userItem.setUsername(jsonuser.getString("username"));
                                userItem.setNickname(jsonuser.getString("nickname"));
                                userItem.setAvatar(jsonuser.getString("avatar"));
                                userItem.setShenfen(jsonuser.getString("shenfen"));
                                userItem.setLevel(jsonuser.getInt("level"));
                                userItem.setScore(jsonuser.getString("score"));
                                userItem.setCalorie(jsonuser.getString("calorie"));
                                userItem.setTitle(jsonuser.getString("title"));
                                userItem.setUplimit(jsonuser.getString("uplimit"));
                                userItem.setProgressbar(jsonuser.getString("progressbar"));
                                userItem.setColor(jsonuser.getString("color"));
                                userItem.setMedals(jsonuser.getString("medals"));
                                userItem.setBrand(jsonuser.getString("brand"));
                                userItem.setUid(jsonuser.getString("uid"));
                                userItem.setBio(jsonuser.getString(""));
                            }
                            threadsItem.setUserinfo(userItem);

                            tempList.add(threadsItem);

                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return tempList;
    }


    /*******************************论坛帖子展示********************************/
    /**
     * 论坛帖子适配器
     */
    private ForumAdapter threadAdapter;

    /**
     * Ends the refresh indicator after any request, whether it succeeded or failed. After a
     * first-page request, a logged-out user sees the add-circle tip 1.5 seconds later.
     */
    @Override
    public void onRequestFinished(int requestCode) {
        super.onRequestFinished(requestCode);
        refreshLayout.refreshComplete();
        if (requestCode == 4097) {
            if (TextUtils.isEmpty(UserUtil.getUid())) {
                threadListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 显示引导提示
                        showGuideTip();
                    }
                }, 1500);
            }

        }
    }

    /**
     * 绑定顶部item
     */
    private void bindHeaderPager() {
        // More than seven circles give two swipeable pages and a dispatch height of 150; otherwise
        // one page with 0. The height follows headerCircleItems: five or fewer entries give 70dp
        // and more give 150dp. For example, three circles make six entries, which gives 150dp.
        if (circleItems.size() > 7) {
            setPagerHeight(headerCircleItems.size());
            //超过7个，设置两个界面滑动
            List<View> views = new ArrayList<>();
            View viewOne = inflater.inflate(R.layout.layout_noscroll_gridview, null);
            View viewTwo = inflater.inflate(R.layout.layout_noscroll_gridview, null);
            views.add(viewOne);
            views.add(viewTwo);
            refreshLayout.setDispathHeight(150);
            bindCircleGrid((NoSlidingGridView) viewOne.findViewById(R.id.forum_gridView), headerCircleItems);
            bindCircleGrid((NoSlidingGridView) viewTwo.findViewById(R.id.forum_gridView), moreCircleItems);
            CircleViewPagerAdapter adapter = new CircleViewPagerAdapter(views);
            topPager.setAdapter(adapter);
        } else {
            //单独显示
            setPagerHeight(headerCircleItems.size());
            List<View> views = new ArrayList<>();
            View viewOne = inflater.inflate(R.layout.layout_noscroll_gridview, null);
            views.add(viewOne);
            refreshLayout.setDispathHeight(0);
            bindCircleGrid((NoSlidingGridView) viewOne.findViewById(R.id.forum_gridView), headerCircleItems);
            CircleViewPagerAdapter adapter = new CircleViewPagerAdapter(views);
            topPager.setAdapter(adapter);
            //只有3个固定项时，显示添加版块提示
            if (headerCircleItems.size() == 3) {
                showGuideTip();
            }
        }
        // A new adapter starts on page 0, so the indicator is reset to the first dot to match.
        topDotTwo.setImageResource(R.mipmap.bbs_tribune_unselected);
        topDotOne.setImageResource(R.mipmap.bbs_tribune_selected);
    }


    /**
     * 用来标记提示，是否正在显示
     */
    boolean tipShowing;

    /**
     * 显示添加圈子提示
     */
    private void showGuideTip() {
        // The flag stops a second call from stacking another timer while the tip is up. The tip
        // hides itself after 6 seconds; the swipe listener and event 4144 can hide it sooner, but
        // the flag is cleared only by the timer.
        if (!tipShowing) {
            tipShowing = true;
            addCircleTip.setVisibility(View.VISIBLE);
            com.common.core.Logger2.logMessage("");
            addCircleTip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addCircleTip.setVisibility(View.GONE);
                    tipShowing = false;
                    com.common.core.Logger2.logMessage("");
                }
            }, 6000);
        }
    }

    /**
     * 显示默认的三个圈子入口
     */
    private void showDefaultCircles(boolean reload) {
        // Here circleItems itself feeds the grid, replacing any joined circles, so a later post
        // tap does not ask for a class. The pager gets one page at 70dp.
        circleItems.clear();
        InterestCircleBean recommendtem = new InterestCircleBean();
        recommendtem.setId(recommendTabId);
        InterestCircleBean hotItem = new InterestCircleBean();
        hotItem.setId(hotTabId);
        InterestCircleBean circleItem = new InterestCircleBean();
        circleItem.setId(addTabId);
        circleItems.add(recommendtem);
        circleItems.add(hotItem);
        circleItems.add(circleItem);

        setPagerHeight(circleItems.size());
        List<View> views = new ArrayList<>();
        View viewOne = inflater.inflate(R.layout.layout_noscroll_gridview, null);
        views.add(viewOne);
        refreshLayout.setDispathHeight(0);
        bindCircleGrid((NoSlidingGridView) viewOne.findViewById(R.id.forum_gridView), circleItems);
        CircleViewPagerAdapter adapter = new CircleViewPagerAdapter(views);
        topPager.setAdapter(adapter);
        if (reload) {
            moreCirclesArea.setVisibility(View.GONE);
        }
    }


    /**
     * 设置pager 监听事件
     */
    private void initPagerListener() {
        // Only two dots exist, so any page other than 0 marks the second dot.
        topPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    topDotTwo.setImageResource(R.mipmap.bbs_tribune_unselected);
                    topDotOne.setImageResource(R.mipmap.bbs_tribune_selected);
                } else {
                    topDotTwo.setImageResource(R.mipmap.bbs_tribune_selected);
                    topDotOne.setImageResource(R.mipmap.bbs_tribune_unselected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 变更pager 高度
     */
    private void setPagerHeight(int size) {
        // The cast requires topPager's parent in the header layout to be a LinearLayout; otherwise
        // it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topPager.getLayoutParams();
        if (size <= 5) {
            params.height = ActivityHelper.dpToPx(70);
        } else {
            params.height = ActivityHelper.dpToPx(150);
        }
        topPager.setLayoutParams(params);
    }

    /**
     * Event 4128 reloads the joined circles, 4129 resets to the fixed shortcuts, and 4135 starts
     * the refresh indicator. Events 4130, 4131 and 4137 call onRefresh directly, and 4144 hides
     * the tip.
     */
    @Override
    public void onEvent2(int type, Object... objects) {
        switch (type) {
            case 4128:
                //获取加入圈子列表
                loadJoinedCircles();
                break;
            case 4129:
                showDefaultCircles(true);
                break;
            case 4130:
                onRefresh();
                break;
            case 4131:
                onRefresh();
                break;
            case 4135:
                refreshLayout.startRefresh();
                break;
            case 4137:
                onRefresh();
                break;
            case 4144:
                addCircleTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets paging to page 1, then loads ads and the first page. Circles are reloaded only for a
     * logged-in user, so a logged-out user keeps the fixed shortcuts.
     */
    @Override
    public void onRefresh() {
        reportHomeVisit();
        pageIndex = 1;
        String uid = UserUtil.getUid();
        loadThreads(uid);
        if (!TextUtils.isEmpty(uid)) {
            loadJoinedCircles();
        }
    }

    private void reportHomeVisit() {
        // The request with final argument 22 is sent only when UserUtil.isRecorded reports nothing
        // recorded for today's date.
        if (!UserUtil.isRecorded(getActivity(), "", DateUtils.getToday())) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 22);
        }
    }

    /**
     * The null check covers an onStop before initViews has assigned the buttons; the menu is
     * collapsed only when it is open.
     */
    @Override
    public void onStop() {
        super.onStop();
        //停止时收起发帖菜单
        if (addPostHelpButton != null && addPostHelpButton.getVisibility() == View.VISIBLE) {
            ForumNavigator.collapseMenu(addPostButton, addPostBackground, addPostHelpButton, addPostBbsButton);
        }
    }
}
