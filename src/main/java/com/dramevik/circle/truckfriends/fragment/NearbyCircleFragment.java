/*
 * Shows a paged list of nearby posts whose requests carry the device's latitude and longitude.
 * initView sets up the views and calls loadNearbyData; onRefresh then asks LocationHelper for a
 * location broadcast instead of loading directly. The broadcast receiver stores the coordinates
 * and calls loadData(1), while list scrolling calls onLoadMore, which calls loadData(2). The
 * fields page, latitude, longitude and refreshing are shared across these callbacks. The receiver
 * is registered on the application context and unregistered in onDestroy.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.adapter.CircleFeedAdapter;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.weex.LocationHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡友圈附近动态列表
 */
public class NearbyCircleFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {


    private RefreshLayout refreshLayout;

    private LoadMoreListView listView;

    private CircleFeedAdapter adapter;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    private View headerView;
    /**
     * One-based page of the last request: loadData sets it to 1 for mode 1 and increments it for
     * mode 2. A failed or blank mode-2 response decrements it again, so a failed request for page
     * 3 leaves it at 2.
     */
    private int page = 1;

    /**
     * Reset to false by every broadcast the receiver gets and set true only for
     * "truck_home_circle_refresh". Its current value is passed to sendRefreshStartBroadcast when a
     * refresh begins.
     */
    private boolean refreshing = false;

    /**
     * The three layouts below are the empty states. noDataLayout wraps the "not found" view
     * (noFindDataLayout, with a continue-search link) and the "searching" view (findingDataLayout,
     * with an animated image).
     */
    private LinearLayout noDataLayout;

    private LinearLayout  noFindDataLayout;

    private LinearLayout  findingDataLayout;
    private TextView continueSearchText;
    private ImageView findingImage;
    /**
     * Both coordinates stay null until the first location broadcast arrives. They are overwritten
     * by each later one, even when the new values are empty.
     */
    private String latitude;
    private String longitude;

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_circle_list_common, null);
    }

    @Override
    public void initView(View view) {
        noConnectLayout = (RelativeLayout) findView(R.id.rl_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView) findView(R.id.lv_list);
        listView.setLoadListener(this);
        listView.disableHint();
        noDataLayout = (LinearLayout) findView(R.id.layout_no_data);
        noFindDataLayout= (LinearLayout) findView(R.id.layout_no_find_data);
        findingDataLayout= (LinearLayout) findView(R.id.layout_finding_data);
        continueSearchText= (TextView) findView(R.id.tv_continue_search);
        findingImage= (ImageView) findView(R.id.iv_finding_data);
        // Plays the searching animation from a drawable GIF. Passing the application context ties
        // the Glide request to the application's lifecycle rather than to this fragment's.
        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                .load(Integer.valueOf(R.drawable.moment_near_loading))
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(findingImage);
        // The header is only added if setHeaderView ran before initView. It is added before
        // setAdapter so the list includes it.
        if (headerView != null)
            listView.addHeaderView(headerView);
        // The share listener goes to the adapter, so share results from list items arrive in
        // shareListener below.
        adapter = new CircleFeedAdapter(getActivity(), "1", shareListener);
        listView.setAdapter(adapter);
        // Passes each scroll-state change to EventDispatcher listeners, using one event id when
        // the list is at its top and another otherwise.
        listView.setmScrolListener(new LoadMoreListView.OnScrollStateListener() {
            @Override
            public void onScrollState(boolean isTop, int scrollState) {
                if (isTop) {
                    EventDispatcher.notifyListeners(4114, scrollState);
                } else {
                    EventDispatcher.notifyListeners(4115, scrollState);
                }
            }
        });
        loadNearbyData();
    }
    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // Guards against a call made before initView has created the refresh layout.
        if(refreshLayout!=null){
            refreshLayout.startRefresh();
        }
    }
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * onRefresh runs first, but its location request is posted with a delay. That runnable can
     * only run after this method returns, so registerReceivers has registered for the reply action
     * by then.
     */
    private void loadNearbyData() {
        onRefresh();
        setListeners();
        registerReceivers();
    }

    public void setListeners(){
        // Tapping the no-connection view goes through the refresh layout, so the spinner shows and
        // onRefresh is reached through the listener.
        noConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.startRefresh();
            }
        });
        // Switches from "not found" back to the searching animation and asks for a fresh location,
        // which leads to a new first-page load.
        continueSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noConnectLayout.setVisibility(View.GONE);
                noFindDataLayout.setVisibility(View.GONE);
                findingDataLayout.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
    }

    // refreshMode：1 刷新第一页，2 加载下一页
    public void loadData(final int refreshMode) {
        // Coordinates come from the latest location broadcast. Page is set below according to the
        // mode.
        RequestParams params=new RequestParams();
        params.put("latitude",latitude);
        params.put("longitude",longitude);
        // Mode 1 resets the footer and restarts at page 1, and mode 2 advances one page. Any other
        // value reuses the current page.
        if (refreshMode == 1) {
            listView.resetFooter();
            page = 1;

        } else if (refreshMode == 2) {
            page++;
        }
        params.put("page", page);
        Logger2.error("devTag"," getListDataFromWeb nearby params  :   "+params.toString());
        HttpHelper.getWithParamsCallback(getActivity(), ApiUrls.nearbyUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String responseString) {
                // Stops the spinner and tells listeners the refresh ended before the response is
                // inspected, so every outcome below ends the refresh.
                refreshLayout.refreshComplete();
                BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
                // A "-1" response is handled like a blank one below. The footer is hidden and a
                // load-more page advance is undone. The not-found view appears only when the list
                // holds no items; existing items stay on screen.
                if (responseString.equals("-1")) {
                    listView.hideFooter();
                    if (refreshMode == 2) {
                        page--;
                    }
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }else{
                        noConnectLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noFindDataLayout.setVisibility(View.VISIBLE);
                        findingDataLayout.setVisibility(View.GONE);
                    }
                } else if (AppUtils.isBlank(responseString)) {//无数据时
                    listView.hideFooter();
                    if (refreshMode == 2) {
                        page--;
                    }
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);

                        noFindDataLayout.setVisibility(View.VISIBLE);
                        findingDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Only status "1" contributes items. Any other status parses to an empty list
                    // and is treated below as having no more content.
                    List<CircleDynamicLogEntity> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = JsonUtils.optString(jsonObject, "status");
                        if (TextUtils.equals("1", status)) {
                            // 使用Fastjson解析List
                            List<CircleDynamicLogEntity> objects = JSON.parseArray(JsonUtils.optJSONArray(jsonObject, "data").toString(), CircleDynamicLogEntity.class);
                            if (objects != null && objects.size() > 0) {
                                list.addAll(objects);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView.hideFooter();
                        if (refreshMode == 2) {
                            page--;
                        }
                        return;
                    }
                    List<CircleDynamicLogEntity> params = new ArrayList<>();
                    params.addAll(list);
                    // Mode 1 replaces the adapter's items and mode 2 appends to them.
                    if (refreshMode == 1) {
                        adapter.setItems(params);
                    } else if (refreshMode == 2) {
                        adapter.addItems(params);
                    }
                    noConnectLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // An empty list after a parsed response reuses the no-connection view with a
                    // "no nearby posts" message, not the not-found layout.
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        noConnectText.setText("您的附近暂无动态");
                    }
                    // An empty page ends paging through onLoadFinished(false), but page is not
                    // rolled back here. For example, page 3 returning zero items logs the
                    // no-more-content event and page stays at 3.
                    if (list.size() > 0) {
                        if (refreshMode == 2) {
                            StatisticsUtils.onEvent(getActivity(),"卡友圈交互行为","帖子流加载下一页","有更多内容");
                        }
                        listView.hideLoadingLayout();
                    } else {
                        if (refreshMode == 2) {
                            StatisticsUtils.onEvent(getActivity(),"卡友圈交互行为","帖子流加载下一页","无更多内容");
                        }
                        listView.onLoadFinished(false);
                    }
                }
            }
        });
    }


    /**
     * Without a network connection, this stops the refresh and shows the error text, and only when
     * the list is empty. The adapter null check covers calls made before initView creates it. With
     * a connection, it announces the list is at its top, then after 20 ms scrolls to the first row
     * and requests a location broadcast. Data is loaded only when that broadcast reaches the
     * receiver.
     */
    @Override
    public void onRefresh() {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.refreshComplete();
            BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
            if (adapter == null || adapter.getCount() <= 0) {
                noConnectLayout.setVisibility(View.VISIBLE);
                noConnectText.setText("网络异常，换个姿势再试试吧");
            }
        } else {
            EventDispatcher.notifyListeners(4114, 0);
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BroadcastHelper.sendRefreshStartBroadcast(getActivity(), refreshing);
                    listView.setSelection(0);
                    LocationHelper.getInstance().sendLocationBroadcast(NearbyCircleFragment.this.getActivity(), "truck_home_circle_nearby_get_location");
                }
            }, 20);
        }
    }

    /**
     * When offline, the footer is hidden without calling loadData, so page keeps its value.
     */
    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadData(2);
        }
    }

    // 处理广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Each action is matched by name. Refresh-type actions are posted to the refresh layout's
        // queue so startRefresh runs on the UI thread after the current event.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshing = false;
            String action = intent.getAction();
            if ("truck_home_circle_refresh".equals(action)) {
                refreshing = true;
                String currentTabName = NearbyCircleFragment.class.getSimpleName();
                // Only starts a refresh when UserLevelUtil.cachedName equals this class's simple
                // name, "NearbyCircleFragment"; otherwise the broadcast only sets refreshing.
                if (TextUtils.equals(UserLevelUtil.cachedName, currentTabName)) {// 刷新
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            com.common.core.Logger2.logMessage("卡友圈－附近动态界面－接受到刷新广播");
                            refreshLayout.startRefresh();
                        }
                    });
                }
            } else if ("bbs_circle_log_delete".equals(action)) {
                if (intent != null) {
                    // Removes the post whose id arrives in the "log_aid" extra. The admin-delete
                    // branch below reads the id from "aid" instead.
                    adapter.removeItem(intent.getStringExtra("log_aid"));
                    adapter.notifyDataSetChanged();
                }
            } else if ("friends_post".equals(action)) {
            } else if ("personal_login".equals(action)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            } else if ("bbs_circle_log_changecircle_final".equals(action)) {
                if (intent != null) {
                    // Replaces the matching list entry with the updated entity sent in the
                    // "log_item" extra.
                    CircleDynamicLogEntity logInfoBean = (CircleDynamicLogEntity) intent.getSerializableExtra("log_item");
                    adapter.updateItem(logInfoBean);
                    adapter.notifyDataSetChanged();
                }
            } else if ("admin_manage_since_hi".equals(action)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            } else if ("admin_manage_setting_the_devil".equals(action)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            } else if ("admin_manage_delete".equals(action)) {//删除帖子
                adapter.removeItem(intent.getStringExtra("aid"));
                adapter.notifyDataSetChanged();
            }else if (TextUtils.equals("truck_home_circle_nearby_get_location", action)) {
                if(intent==null){
                    refreshLayout.refreshComplete();
                    BroadcastHelper.sendActionBroadcast(context, "truck_home_circle_refresh_stop", null);
                    noConnectLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);

                    noFindDataLayout.setVisibility(View.VISIBLE);
                    findingDataLayout.setVisibility(View.GONE);

                }else{
                        // Reply to the request made in onRefresh. The coordinates are stored
                        // before they are checked. If either is empty, the refresh is stopped and
                        // the not-found view appears. Otherwise the first page is requested.
                        Bundle bundle=intent.getExtras();
                        latitude=bundle.getString("latitude");
                        longitude=bundle.getString("longitude");
                    if(TextUtils.isEmpty(latitude)||TextUtils.isEmpty(longitude)){
                        refreshLayout.refreshComplete();
                        BroadcastHelper.sendActionBroadcast(context, "truck_home_circle_refresh_stop", null);
                        noConnectLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noFindDataLayout.setVisibility(View.VISIBLE);
                        findingDataLayout.setVisibility(View.GONE);
                    }else
                        loadData(1);
                }

            }
        }
    };

    /**
     * ==============================================================================================
     * <p/>
     * 广播接收器
     * <p/>
     * ==============================================================================================
     */
    private void registerReceivers() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Each action gets its own filter and registerReceiver call; all nine calls register the
        // same receiver instance, so its onReceive handles every action.
        intentFilter.addAction("friends_post");
        registerCircleReceiver(intentFilter);

        // 登录
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("personal_login");
        registerCircleReceiver(intentFilter2);

        //动态频道更改
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("bbs_circle_log_changecircle_final");
        registerCircleReceiver(intentFilter3);

        //动态删除
        IntentFilter intentFilter4 = new IntentFilter();
        intentFilter4.addAction("bbs_circle_log_delete");
        registerCircleReceiver(intentFilter4);

        IntentFilter intentFilter5 = new IntentFilter();
        intentFilter5.addAction("truck_home_circle_refresh");
        registerCircleReceiver(intentFilter5);

        //动态打招呼
        IntentFilter intentFilter6 = new IntentFilter();
        intentFilter6.addAction("admin_manage_since_hi");
        registerCircleReceiver(intentFilter6);

        //动态设置红魔
        IntentFilter intentFilter7 = new IntentFilter();
        intentFilter7.addAction("admin_manage_setting_the_devil");
        registerCircleReceiver(intentFilter7);


        IntentFilter intentFilter8 = new IntentFilter();
        intentFilter8.addAction("admin_manage_delete");
        registerCircleReceiver(intentFilter8);

        IntentFilter intentFilter9 = new IntentFilter();
        intentFilter9.addAction("truck_home_circle_nearby_get_location");
        registerCircleReceiver(intentFilter9);
    }

    private void registerCircleReceiver(IntentFilter filter) {
        // The application context keeps the registration independent of the activity. It stays
        // active until onDestroy unregisters the receiver.
        Context appContext = getActivity().getApplicationContext();
        // RECEIVER_NOT_EXPORTED exists only from API 33. With it, broadcasts from other apps are
        // not delivered to receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * ==============================================================================================
     * <p/>
     * 友盟分享回调
     * <p/>
     * ==============================================================================================
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share is reported to the adapter with the platform's enum name and
            // counted by CaloriesHelper.
            adapter.reportShare(platform.name());
            CaloriesHelper.onShareClicked(getActivity());

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures and cancellations only show a short toast; the adapter is not told.
            Toast.makeText(getActivity(), "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消啦", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The receivers registered in registerReceivers stay active until here, so broadcasts are
        // still handled while the fragment is alive.
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(getContext(), receiver);
    }
}
