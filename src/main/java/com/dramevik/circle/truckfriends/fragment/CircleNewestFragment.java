/*
 * Shows the newest feed entries from the fixed newIndexUrl endpoint, with pull-to-refresh and
 * load-more and no login check. initViews builds the list and an adapter tagged with the allNewest
 * channel, then loadAll checks the network, wires the retry tap and registers the receiver. The
 * RefreshLayout's onRefresh callback calls loadPage with style 1 to replace the rows, and
 * onLoadMore calls it with style 2 to append them. page and startId carry over between those
 * calls. The receiver handles the same eight broadcast actions as the other feed list, reloading,
 * removing or updating rows.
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
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.adapter.CircleFeedAdapter;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleNewestFragment extends BaseFragment implements
        RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private CircleFeedAdapter adapter;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    /**
     * Page number sent with each request. A refresh sets it to 1, and each load-more raises it by
     * one before the request goes out.
     */
    private int page = 1;
    /**
     * Sent as startid on load-more and replaced by the startid field of each parsed reply. Its
     * initial "0" matches what a refresh always sends.
     */
    private String startId = "0";
    private TextView noLoginText;
    private View headerView;
    private BroadcastReceiver receiver;
    /**
     * True only while the most recent broadcast received was the home refresh action, because
     * every onReceive clears it first. onRefresh forwards it in the refresh-start broadcast.
     */
    private boolean refreshFlag;

    public CircleNewestFragment() {
        super();
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshFlag = false;
                if (intent != null) {
                    String action = intent.getAction();
                    if ("truck_home_circle_refresh".equals(action)) {
                        refreshFlag = true;
                        // The refresh action is registered by both feed fragments. Only the one
                        // whose simple class name equals the shared cachedName reloads.
                        if (TextUtils.equals(UserLevelUtil.cachedName, CircleNewestFragment.class.getSimpleName())) {
                            com.common.core.Logger2.logMessage("卡友圈－最新界面－接受到刷新广播");
                            checkNetworkState();
                        }
                    } else if ("bbs_circle_log_delete".equals(action)) {
                        //删除成功广播
                        adapter.removeItem(intent.getStringExtra("log_aid"));
                        adapter.notifyDataSetChanged();
                    } else if ("bbs_circle_log_changecircle_final".equals(action)) {
                        // Replaces the row that matches the serialized entity in the log_item
                        // extra, without a network request.
                        adapter.updateItem((CircleDynamicLogEntity) intent.getSerializableExtra("log_item"));
                        adapter.notifyDataSetChanged();
                    } else if ("friends_post".equals(action)) {
                        //发帖成功广播
                        checkNetworkState();
                    } else if ("personal_login".equals(action)) {
                        //登录成功广播
                        checkNetworkState();
                    } else if ("admin_manage_since_hi".equals(action)) {
                        checkNetworkState();
                    } else if ("admin_manage_setting_the_devil".equals(action)) {
                        checkNetworkState();
                    } else if ("admin_manage_delete".equals(action)) {
                        // This action carries the row id under "aid", while the user delete above
                        // uses "log_aid".
                        adapter.removeItem(intent.getStringExtra("aid"));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_circle_list_common, null);
    }

    @Override
    public void initViews(View view) {
        noLoginText = (TextView) findView(R.id.tv_no_login);
        noConnectLayout = (RelativeLayout) findView(R.id.rl_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView) findView(R.id.lv_list);
        listView.setLoadListener(this);
        listView.disableHint();//屏蔽底部提示

        // The header is added before setAdapter, which ListView requires on platform versions
        // older than API 19.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        adapter = new CircleFeedAdapter(getActivity(), "1", shareListener);
        // The same header, null if none was set, is also handed to the adapter.
        adapter.setHeaderView(headerView);
        listView.setAdapter(adapter);
        // shareListener is a field initializer, so the adapter built above already received a
        // non-null listener. The channel is set after the adapter is attached.
        adapter.setChannel("allNewest");

        // While the list scrolls, event 4114 is sent through the shared EventDispatcher; when it
        // stops, 4115 is sent. Each carries the raw scroll state.
        listView.setmScrolListener(new LoadMoreListView.OnScrollStateListener() {
            @Override
            public void onScrollState(boolean scrolling, int scrollState) {
                if (scrolling) {
                    EventDispatcher.notifyListeners(4114, scrollState);
                } else {
                    EventDispatcher.notifyListeners(4115, scrollState);
                }
            }
        });

        // Runs last, so the views and adapter it touches already exist.
        loadAll();
    }

    @Override
    public void onRefreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * 加载页面内容
     */
    private void loadAll() {
        //不需要登录
        checkNetworkState();

        // Retry and receivers are wired after the first check. Because initViews calls loadAll,
        // each view creation repeats this.
        setRetryListener();
        registerReceivers();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * 网络状态是否正常
     */
    public void checkNetworkState() {
        // Hiding the login prompt here means a login broadcast, which calls this method, also
        // clears it.
        noLoginText.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else {
            noConnectLayout.setVisibility(View.GONE);
            // startRefresh is queued with post, so it runs on a later pass of the UI thread's
            // queue rather than inside this call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.startRefresh();
                }
            });
        }
    }

    /**
     * 点击重试
     */
    public void setRetryListener() {
        // The tap starts a refresh without checking the network first.
        noConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadPage(int style, String url) {


        RequestParams params = new RequestParams();
        params.put("type", "ajax");
        // Style 1 resets the footer and sends startid "0" with page 1. Style 2 sends the stored
        // startId and the next page. Example: a refresh sends page 1, and two load-mores send 2
        // then 3. page advances before the request and goes back only when a load-more reply can't
        // be read.
        if (style == 1) {
            // The footer is reset before page returns to 1, so a list that had reached its end can
            // load more again after a refresh.
            listView.resetFooter();
            params.put("startid", "0");
            page = 1;
        } else if (style == 2) {
            params.put("startid", startId);
            page++;
        }
        params.put("page", page);

        Logger2.error("feedTag", "卡友圈—最新 web_url  " + url);
        HttpHelper.postForCallback(getActivity(), url, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {
                // The whole raw reply is logged before it is examined.
                Logger2.error("feedTag", "最新 result ：" + result);
                // Every reply, failures included, ends the refresh indicator and sends the stop
                // broadcast before any branching.
                refreshLayout.refreshComplete();
                BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);

                // A reply of -1 hides the footer. The placeholder shows only when no rows remain,
                // and it keeps whatever text it last had.
                if (result.equals("-1")) {
                    //加载失败
                    listView.hideFooter();
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }

                } else if (AppUtils.isBlank(result)) {
                    //加载失败
                    listView.hideFooter();

                } else {
                    // Starts as an empty list so the variable is always assigned. The catch
                    // returns early, so the list is only used after a full parse.
                    List<CircleDynamicLogEntity> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // If startid is missing, the old startId stays. If startid is read but log
                        // is missing, the new startId is kept. Either way the rows shown do not
                        // change.
                        startId = jsonObject.getString("startid");
                        list = JSON.parseArray(jsonObject.getJSONArray("log").toString(), CircleDynamicLogEntity.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page. For example, a failed request for page 3 leaves page at 2.
                        if (style == 2) {
                            page--;
                        }
                        listView.hideFooter();
                        noConnectLayout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                        return;
                    }

                    List<CircleDynamicLogEntity> feeds = new ArrayList<>();
                    if (feeds.size() > 0) {
                        feeds.clear();
                    }
                    feeds.addAll(list);

                    // Style 1 replaces the adapter's rows with the copied list, and style 2
                    // appends them.
                    if (style == 1) {
                        adapter.setItems(feeds);
                    } else if (style == 2) {
                        adapter.addItems(feeds);
                    }
                    // If a reply leaves the adapter empty, the placeholder shows with the invite
                    // text instead of the network message.
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("赶快邀请好友来发动态吧");
                    }

                    //判断是否还有下一页
                    if (list.size() > 0) {
                        if (style == 2) {
                            StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "帖子流加载下一页", "有更多内容");
                        }
                        listView.hideLoadingLayout();
                    } else {
                        if (style == 2) {
                            StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "帖子流加载下一页", "无更多内容");
                        }
                        listView.onLoadFinished(false);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Sends event 4114 with state 0 straight away. After a 20 ms delay it sends the
        // refresh-start broadcast with refreshFlag, jumps to the top and reloads page 1 from the
        // fixed endpoint.
        Logger2.info("Tag", "全部-最新===onRefresh");
        EventDispatcher.notifyListeners(4114, 0);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastHelper.sendRefreshStartBroadcast(getActivity(), refreshFlag);
                listView.setSelection(0);
                loadPage(1, ApiUrls.newIndexUrl);
            }
        }, 20);
    }

    @Override
    public void onLoadMore() {
        // Offline, the footer is hidden and no request is made, so neither page nor startId
        // changes.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadPage(2, ApiUrls.newIndexUrl);
        }
    }

    private void registerReceivers() {
        // Eight single-action filters all register the same receiver, matching the eight actions
        // handled in onReceive.
        IntentFilter freshFilter = new IntentFilter();
        freshFilter.addAction("friends_post");
        registerAppReceiver(freshFilter);

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("personal_login");
        registerAppReceiver(loginFilter);


        IntentFilter delFilter = new IntentFilter();
        delFilter.addAction("bbs_circle_log_delete");
        registerAppReceiver(delFilter);

        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction("bbs_circle_log_changecircle_final");
        registerAppReceiver(changeFilter);

        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("truck_home_circle_refresh");
        registerAppReceiver(refreshFilter);

        IntentFilter suceesF = new IntentFilter();
        suceesF.addAction("admin_manage_since_hi");
        registerAppReceiver(suceesF);

        IntentFilter dF = new IntentFilter();
        dF.addAction("admin_manage_setting_the_devil");
        registerAppReceiver(dF);

        IntentFilter delmineF = new IntentFilter();
        delmineF.addAction("admin_manage_delete");
        registerAppReceiver(delmineF);
    }

    private void registerAppReceiver(IntentFilter filter) {
        // Registered on the application context. From Android 13 the flagged overload is used, and
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        Context appContext = getActivity().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the receiver to BroadcastHelper for unregistration when the fragment is destroyed.
        BroadcastHelper.unregisterReceiver(getContext(), receiver);
    }

    /**
     * 分享平台回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // A completed share reports the platform's enum name to the adapter and notifies
        // CaloriesHelper. Error and cancel only show a toast.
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
}
