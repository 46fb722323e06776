/*
 * Shows a paged feed of posts from the users the current user follows, posted for from
 * ApiUrls.concernUrl. On start, initViews checks the login state: a logged-out user gets a login
 * prompt, and a logged-in one gets a network check that either shows an error or asks the refresh
 * layout to start. onRefresh loads page 1 and replaces the rows, while onLoadMore loads the next
 * page and appends, both sharing the page counter. One broadcast receiver, registered on the
 * application context, reacts to refresh, delete, edit, login and admin actions until onDestroy
 * unregisters it. Share results come back through a share listener handed to the adapter.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.adapter.CircleFeedAdapter;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简介：关注的好友动态
 */
public class FollowedDynamicFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private View noLoginArea;
    private TextView noLoginText;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    private RefreshLayout refreshLayout;

    private LoadMoreListView listView;
    private CircleFeedAdapter adapter;

    private View headerView;

    /**
     * Last page requested: set to 1 by a refresh, raised by one before each load-more request, and
     * lowered again when that reply cannot be parsed.
     */
    private int page = 1;
    /**
     * Uid of the logged-in user, filled by showLoginPromptIfNeeded and onUserChanged.
     */
    private String userId = null;

    /**
     * Reset to false at the start of every broadcast and set to true only for the refresh action.
     * onRefresh passes it to sendRefreshStartBroadcast.
     */
    private boolean refreshBroadcastReceived = false;

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_circle_list_common, null);
    }

    @Override
    public void initViews(View view) {
        noLoginArea = findView(R.id.area_nologin);
        noLoginText = (TextView) findView(R.id.tv_no_login);

        noConnectLayout = (RelativeLayout) findView(R.id.rl_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);

        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);

        listView = (LoadMoreListView) findView(R.id.lv_list);
        listView.setLoadListener(this);
        listView.disableHint();

        // The header only appears if setHeaderView ran before initViews; a later call is not added
        // to the list.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        adapter = new CircleFeedAdapter(getActivity(), "1", shareListener);
        listView.setAdapter(adapter);

        // Forwards every scroll state to EventDispatcher listeners with the scroll amount, using
        // event 4114 when the scroll is fast and 4115 otherwise.
        listView.setmScrolListener(new LoadMoreListView.OnScrollStateListener() {
            @Override
            public void onScrollState(boolean isFast, int scrolly) {
                if (isFast) {
                    EventDispatcher.notifyListeners(4114, scrolly);
                } else {
                    EventDispatcher.notifyListeners(4115, scrolly);
                }
            }
        });

        loadContent();
    }

    @Override
    public void stopRefresh() {
        // Does nothing until initViews has assigned refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    /**
     * Receivers are registered whatever the login state, so a later login broadcast still reaches
     * this fragment.
     */
    private void loadContent() {
        //检查 用户Id 是否为空
        if (!showLoginPromptIfNeeded()) {
            updateNetworkState();
        }

        registerReceivers();
    }

    //检查 根据登录状态提示不同的布局
    private boolean showLoginPromptIfNeeded() {
        boolean isEmpty = false;
        String bbs_uid = UserUtil.getUid(getActivity());
        if (AppUtils.isBlank(bbs_uid)) {
            isEmpty = true;

            noLoginArea.setVisibility(View.VISIBLE);
            noConnectLayout.setVisibility(View.GONE);

            noLoginText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LoginActivity.start(getActivity(), "0");
                }
            });

            //没有登录则停止下拉
            Intent intent = new Intent();
            intent.setAction("truck_home_circle_refresh_stop");
            getActivity().sendBroadcast(intent);
        } else {
            userId = UserUtil.getUid(getActivity());
        }

        return isEmpty;
    }

    /**
     * Always hides the login area. Offline, it ends any refresh and shows a message; online, it
     * hides the error layout and starts the refresh layout.
     */
    public void updateNetworkState() {
        noLoginArea.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else {
            noConnectLayout.setVisibility(View.GONE);
            refreshLayout.startRefresh();
        }
    }

    /**
     * A type of 1 means refresh: the footer is reset and the page goes back to 1. A type of 2
     * means load more: the page goes up by one. Any other type sends the current page unchanged.
     * For example, after two load-mores the page is 3, and a refresh then sends page 1.
     */
    public void loadFollowList(final int type, String web_url) {
        RequestParams params = new RequestParams();
        params.put("type", "ajax");
        if (type == 1) {
            listView.resetFooter();
            page = 1;
            listView.onLoadFinished(true);
        } else if (type == 2) {
            page = page + 1;
        }
        params.put("page", page);

        Logger2.error("guoTag", "卡友圈—关注" + " web_url  " + web_url);

        // Only the success callback is handled here, so every state change below happens only
        // after the server replies.
        HttpHelper.postForCallback(getActivity(), web_url, params, new HttpHelper.StringCallback() {
            @Override
            public void onSuccess(String response) {
                com.common.core.Logger2.logMessage("卡友圈关注信息获取：" + response);

                //停止下拉刷新
                refreshLayout.refreshComplete();
                BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);

                // A reply of "-1" keeps the current rows, and the error layout is shown only when
                // the list is empty.
                if (response.equals("-1")) {
                    listView.hideFooter();
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A blank reply only hides the footer and keeps the rows and the page.
                    if (AppUtils.isBlank(response)) {
                        listView.hideFooter();
                    } else {
                        //封装需要的数据
                        List<CircleDynamicLogEntity> temp = new ArrayList<>();
                        // If the response is not JSON or has no "log" array, the rows shown and
                        // the page stay as they were.
                        try {
                            JSONObject obj = new JSONObject(response);
                            // fastjson maps each element of the "log" array to a
                            // CircleDynamicLogEntity.
                            temp = JSON.parseArray(obj.getJSONArray("log").toString(), CircleDynamicLogEntity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (type == 2) {
                                // Undoes the increment so the next load-more asks for the same
                                // page again. For example, page 2 becomes 3 for the request, then
                                // goes back to 2.
                                page--;
                            }
                            listView.hideFooter();
                            noConnectLayout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                            return;
                        }

                        List<CircleDynamicLogEntity> dynamics = new ArrayList<>();
                        dynamics.addAll(temp);

                        // A refresh replaces all rows, while load-more appends after the existing
                        // ones.
                        if (type == 1) {
                            adapter.setItems(dynamics);
                        } else if (type == 2) {
                            adapter.addItems(dynamics);
                        }

                        adapter.notifyDataSetChanged();

                        // Reached after a parsed reply, so an empty list here means the user
                        // follows nobody who has posts, and the prompt says so.
                        if (adapter.getCount() > 0) {
                            noConnectLayout.setVisibility(View.GONE);
                        } else {
                            noConnectLayout.setVisibility(View.VISIBLE);
                            noConnectText.setText("你都懒到没朋友啦，赶快去关注好友吧");
                        }

                        // Whether this page brought rows decides the footer state. For load-more
                        // it also decides which statistics label is recorded: more content, or no
                        // more content.
                        if (temp.size() > 0) {
                            if (type == 2) {
                                StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "关注流加载下一页", "有更多内容");
                            }
                            listView.hideLoadingLayout();
                        } else {
                            if (type == 2) {
                                StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "关注流加载下一页", "无更多内容");
                            }
                            listView.onLoadFinished(false);
                        }
                    }
                }
            }
        });
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Posted to run after 20 ms on the UI thread. It jumps the list to the top before
        // reloading page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送广播 标志数据刷新开始
                BroadcastHelper.sendRefreshStartBroadcast(getActivity(), refreshBroadcastReceived);

                listView.setSelection(0);

                loadFollowList(1, ApiUrls.concernUrl);
            }
        }, 20);
    }

    @Override
    public void onLoadMore() {
        // When offline, no request is made and the page counter is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadFollowList(2, ApiUrls.concernUrl);
        }
    }

    /**
     * One receiver handles eight actions, each added with its own filter and each going through
     * registerCircleReceiver.
     */
    private void registerReceivers() {
        //注册广播
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("friends_post");
        registerCircleReceiver(filter2);

        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        registerCircleReceiver(filter);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("bbs_circle_log_changecircle_final");
        registerCircleReceiver(filter3);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("bbs_circle_log_delete");
        registerCircleReceiver(filter4);

        IntentFilter filter5 = new IntentFilter();
        filter5.addAction("truck_home_circle_refresh");
        registerCircleReceiver(filter5);

        IntentFilter filterSinceHiCircle = new IntentFilter();
        filterSinceHiCircle.addAction("admin_manage_since_hi");
        registerCircleReceiver(filterSinceHiCircle);

        IntentFilter filterSinceHiCircle2 = new IntentFilter();
        filterSinceHiCircle2.addAction("admin_manage_setting_the_devil");
        registerCircleReceiver(filterSinceHiCircle2);

        IntentFilter filterSinceHiCircle3 = new IntentFilter();
        filterSinceHiCircle3.addAction("admin_manage_delete");
        registerCircleReceiver(filterSinceHiCircle3);
    }

    private void registerCircleReceiver(IntentFilter filter) {
        // Registered on the application context, so the receiver stays until onDestroy unregisters
        // it, not only while the view exists.
        Context appContext = getActivity().getApplicationContext();
        // RECEIVER_NOT_EXPORTED exists only from API 33. With it, broadcasts from other apps are
        // not delivered to receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * The refresh action is handled only when UserLevelUtil.cachedName equals this class's simple
     * name. Both delete actions remove a row by id, taken from the "log_aid" or "aid" extra. The
     * edit action replaces a row with the serialized "log_item". A login runs onUserChanged, and
     * the post and two admin actions re-run the network check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBroadcastReceived = false;
            if (intent != null) {
                String action = intent.getAction();
                //刷新动态信息
                if ("truck_home_circle_refresh".equals(action)) {
                    refreshBroadcastReceived = true;
                    if (TextUtils.equals(UserLevelUtil.cachedName, FollowedDynamicFragment.class.getSimpleName())) {
                        com.common.core.Logger2.logMessage("卡友圈－关注界面－接受到刷新广播");
                        // When logged out, this sends the stop broadcast as well as the one
                        // already sent inside showLoginPromptIfNeeded.
                        if (showLoginPromptIfNeeded()) {
                            Intent intent_stop_refreshing = new Intent();
                            intent_stop_refreshing.setAction("truck_home_circle_refresh_stop");
                            getActivity().sendBroadcast(intent_stop_refreshing);
                        } else {
                            updateNetworkState();
                        }
                    }
                    //动态删除
                } else if ("bbs_circle_log_delete".equals(action)) {
                    adapter.removeItem(intent.getStringExtra("log_aid"));
                    adapter.notifyDataSetChanged();
                } else if ("bbs_circle_log_changecircle_final".equals(action)) {
                    if (intent != null) {
                        CircleDynamicLogEntity dynamic = (CircleDynamicLogEntity) intent.getSerializableExtra("log_item");
                        adapter.updateItem(dynamic);
                        adapter.notifyDataSetChanged();
                    }
                } else if ("friends_post".equals(action)) {
                    //更新状态
                    updateNetworkState();
                } else if ("personal_login".equals(action)) {
                    onUserChanged();
                } else if ("admin_manage_since_hi".equals(action)) {
                    updateNetworkState();
                } else if ("admin_manage_setting_the_devil".equals(action)) {
                    updateNetworkState();
                } else if ("admin_manage_delete".equals(action)) {
                    adapter.removeItem(intent.getStringExtra("aid"));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * A finished share reports the platform name to the adapter and notifies CaloriesHelper. An
     * error or a cancel only shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            adapter.reportShare(platform.name());
            CaloriesHelper.onShareClicked(getActivity());

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消啦", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers; the receiver runs only until this is called.
        BroadcastHelper.unregisterReceiver(getContext(), receiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the login state is checked again and the list may
        // reload.
        if (!hidden) {
            onUserChanged();
        }
    }

    /**
     * 用户变更后
     */
    private void onUserChanged() {
        // userId is set to the current uid before the comparison below, and
        // showLoginPromptIfNeeded sets it again.
        userId = UserUtil.getUid(SampleApplicationLike.app_application);

        // When logged out, the rows are cleared so another user's feed is not left on screen.
        if (showLoginPromptIfNeeded()) {//未登录
            if (adapter != null) {
                adapter.clearItems();
            }
            noLoginArea.setVisibility(View.VISIBLE);
        } else if (!showLoginPromptIfNeeded() && !TextUtils.equals(userId, UserUtil.getUid(getActivity()))) {
            noLoginArea.setVisibility(View.GONE);

            // Both logged-in branches hide the login area and refresh only when a uid is present.
            if (!TextUtils.isEmpty(userId)) {
                onRefresh();
            }
        } else {
            noLoginArea.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(userId)) {
                onRefresh();
            }
        }
    }
}
