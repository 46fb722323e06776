/*
 * Shows a pageable list of feed entries fetched from a caller-supplied URL, with pull-to-refresh,
 * load-more and an optional login requirement. A host calls setListParams and setHeaderView before
 * the view is built, because initViews reads the header, loadData reads needLogin and onRefresh
 * reads url. The RefreshLayout's onRefresh callback calls loadPage with style 1 to replace the
 * rows, and the list's onLoadMore callback calls it with style 2 to append them. page and
 * nextPageToken carry over between those calls. One BroadcastReceiver, registered once the first
 * load has started, reloads, removes or updates rows when other screens report posts, logins,
 * deletions or edits.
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
import com.dramevik.circle.login.LoginActivity;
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
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFriendsFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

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
    private TextView noLoginText;
    /**
     * Endpoint and login requirement, both set only through setListParams. url stays null if that
     * method is never called.
     */
    private String url;
    private boolean needLogin;
    /**
     * Token taken from the last parsed reply and sent back on load-more. An empty value after a
     * reply means there is no further page.
     */
    private String nextPageToken = "";
    /**
     * Optional list header, read once in initViews, so it must be set before the view is created.
     */
    private View headerView;
    private BroadcastReceiver receiver;
    /**
     * True only while the most recent broadcast received was the home refresh action, because
     * every onReceive clears it first. onRefresh forwards it in the refresh-start broadcast.
     */
    private boolean refreshFlag;

    public CircleFriendsFragment() {
        super();
        // Built in the constructor so the field is already set when loadData registers it.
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
                        if(TextUtils.equals(UserLevelUtil.cachedName, CircleFriendsFragment.class.getSimpleName())){
                            com.common.core.Logger2.logMessage("卡友圈－视屏界面－接受到刷新广播");
                            checkNetworkState();
                        }
                    } else if ("bbs_circle_log_delete".equals(action)) {
                        //删除成功广播
                        adapter.removeItem(intent.getStringExtra("log_aid"));
                        // Removal works on the in-memory rows only; no request is made.
                        adapter.notifyDataSetChanged();
                    } else if ("bbs_circle_log_changecircle_final".equals(action)) {
                        // Replaces the row that matches the serialized entity in the log_item
                        // extra, again without a network request.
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
                    }  else if ("admin_manage_setting_the_devil".equals(action)) {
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

    /**
     * Must run before initViews, since the login branch and the refresh URL both read these
     * fields.
     */
    public void setListParams(String url, boolean needLogin) {
        this.url = url;
        this.needLogin = needLogin;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with a null root, so the layout's own root parameters are not applied against a
        // parent here.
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
        if(headerView != null){
            listView.addHeaderView(headerView);
        }
        // shareListener is a field initializer, so it is already set by the time it is passed to
        // the adapter here.
        adapter = new CircleFeedAdapter(getActivity(), "1", shareListener);
        listView.setAdapter(adapter);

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
        // Runs last, so the views, adapter and listeners it relies on already exist.
        loadData();
    }

    @Override
    public void onRefreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Chooses the first load by the login requirement, then wires the retry tap and registers the
     * receiver. Because initViews calls this, each view creation runs all three steps again.
     */
    protected void loadData() {
        //需要登录
        if (needLogin) {
            loadLoggedInContent();
        }
        //不需要登录
        else {
            checkNetworkState();
        }
        setRetryListener();
        registerReceivers();
    }

    /**
     * 需要登录时先检查登录状态再刷新
     */
    private void loadLoggedInContent() {
        // A blank nickname is treated as logged out.
        String mUserName = UserUtil.getNickname(getActivity());
        if (AppUtils.isBlank(mUserName)) {
            noLoginText.setVisibility(View.VISIBLE);//没有登录
            noConnectLayout.setVisibility(View.GONE);//没有连接
            noLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getActivity(), "0");
                }
            });
            // No request starts on this path, so the stop broadcast that loadPage sends after a
            // reply is sent here directly.
            Intent intent = new Intent("truck_home_circle_refresh_stop");
            getActivity().sendBroadcast(intent);
        } else {
            noLoginText.setVisibility(View.GONE);
            // Logged in: from here the same network check as checkNetworkState applies.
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
    }

    /**
     * 网络状态是否正常
     */
    public void checkNetworkState() {
        // Hiding the login prompt here means a login broadcast, which calls this method, also
        // clears it.
        noLoginText.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            // Ends any running refresh indicator before the offline placeholder is shown.
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else {
            noConnectLayout.setVisibility(View.GONE);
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
    public void loadPage(int style, String web_url) {
        RequestParams params = new RequestParams();
        // type=ajax is sent with every request, whatever the style.
        params.put("type", "ajax");
        // Style 1 reloads page 1 without a token. Style 2 sends the last token and the next page
        // number. Example: after a refresh page is 1, and two load-mores send 2 then 3. page
        // advances before the request and goes back only when a load-more reply can't be read.
        if (style == 1) {
            // The footer is reset before page returns to 1, so a list that had reached its end can
            // load more again after a refresh.
            listView.resetFooter();
            page = 1;
        } else if (style == 2) {
            params.put("nextpagetoken", nextPageToken);
            page++;
        }
        params.put("page", page);
        Logger2.error("feedTag", "卡友圈—视频 web_url  " + web_url);
        HttpHelper.postForCallback(getActivity(), web_url, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {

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
                        // If "nextpagetoken" is missing, the old token stays. If only "log" is
                        // missing, the new token is kept. Either way the rows shown stay as they were.
                        nextPageToken = jsonObject.getString("nextpagetoken");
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

                    // Style 1 replaces the adapter's rows with the copied list, and style 2
                    // appends them.
                    List<CircleDynamicLogEntity> feeds = new ArrayList<>();
                    feeds.addAll(list);
                    if (style == 1) {
                        adapter.setItems(feeds);
                    } else if (style == 2) {
                        adapter.addItems(feeds);
                    }
                    adapter.notifyDataSetChanged();
                    // If a reply leaves the adapter empty, the placeholder shows with the invite
                    // text instead of the network message.
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("赶快邀请好友来发动态吧");
                    }

                    //判断是否还有下一页
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        // A non-empty token means more pages, so only the loading row is hidden;
                        // an empty token calls onLoadFinished(false). Statistics are recorded for
                        // load-mores only.
                        if (style == 2) {
                            StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "视屏流加载下一页", "有更多内容");
                        }
                        listView.hideLoadingLayout();
                    } else {
                        if (style == 2) {
                            StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "视屏流加载下一页", "无更多内容");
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
        // refresh-start broadcast carrying refreshFlag, jumps to the top and reloads page 1 from
        // url.
        EventDispatcher.notifyListeners(4114, 0);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastHelper.sendRefreshStartBroadcast(getActivity(),refreshFlag);
                listView.setSelection(0);
                loadPage(1, url);
            }
        }, 20);
    }

    @Override
    public void onLoadMore() {
        // Offline, the footer is hidden and no request is made, so page is not advanced.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadPage(2, url);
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

        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction("bbs_circle_log_changecircle_final");
        registerAppReceiver(changeFilter);

        IntentFilter delFilter = new IntentFilter();
        delFilter.addAction("bbs_circle_log_delete");
        registerAppReceiver(delFilter);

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

    /**
     * Sends event 4115 without a scroll state, unlike the scroll listener in initViews, which
     * always passes one.
     */
    public void reportScrollIdle() {
        EventDispatcher.notifyListeners(4115);
    }
}
