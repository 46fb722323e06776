/*
 * Shows a paged list of nearby users to a logged-in user and lets them open a user's profile or
 * start a chat. A refresh first checks the network, then asks LocationHelper for a location
 * broadcast. actionReceiver takes the coordinates from that broadcast, calls loadNearbyPage(1) and
 * stores the location. loadNearbyPage posts the user id, page and coordinates, and passes the flag
 * on, so the handler knows whether to replace or append the parsed rows. The handler then switches
 * between the list, empty, searching, no-network and login-prompt views. The page counter and
 * userId are shared by all these paths: page goes up before a load-more request and back down when
 * that page fails or comes back empty.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.ui.BaseFragment;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.chat.session.SessionHelper;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.FriendDistanceEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.weex.LocationHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearFriendsFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    /**
     * Assigned in findViews and read only by saveLocation, so findViews must run before any
     * location is saved.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set only from UserUtil.getUid when it is not blank (isUidEmpty, refreshLoginState); a blank
     * uid leaves the previous value in place.
     */
    String userId;
    /**
     * Both coordinates come as strings from the location broadcast extras and are sent unchanged
     * as the lng and lat parameters.
     */
    String longitude;
    String latitude;
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    /**
     * layoutNoData is the container; layoutNoFindData (nothing found) and layoutFindingData
     * (search animation) inside it are toggled as alternatives.
     */
    private LinearLayout layoutNoData,layoutNoFindData,layoutFindingData; // 暂无相关用户
    private TextView tvContinueSearch; // 重新搜索附近卡友
    private ImageView ivFindingData; // 正在查找附近卡友
    /**
     * Shown only by onRefresh when there is no network and the list is empty; clicking it retries
     * through onClick.
     */
    private View layoutNoResult;//无网
    private TextView tvNoConnect;
    private NearbyAdapter adapter;
    private View areaNoLogin; // 没有登录
    private View headerView;

    // 存储附近的人数据的列表
    private ArrayList<FriendDistanceEntity> nearbyList = new ArrayList<FriendDistanceEntity>();
    /**
     * 当前加载页数
     */
    private int page = 1; // 页数
    /**
     * Receives HttpHelper results: what 0 means the request failed, what 1 carries the response
     * string in obj, and arg1 is the flag given to loadNearbyPage (1 refresh, 2 load more). Each
     * message stops the pull-to-refresh and broadcasts the stop action before the case is handled.
     * The page field it reads is 1-based, reset by a refresh and raised by a load-more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshLayout.refreshComplete();
            BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
            switch (msg.what) {
                // On failure, undo the increment made by load-more so the same page is asked for
                // again; e.g. page 3 fails, page drops to 2, and the next load-more requests 3
                // again. Rows already shown stay, and the empty state appears only if the list has
                // none.
                case 0:
                    if (page > 1) {
                        page--;
                    }
                    if (adapter.getCount() > 0) {
                        layoutNoResult.setVisibility(View.GONE);
                        areaNoLogin.setVisibility(View.GONE);
                        layoutNoData.setVisibility(View.GONE);
                    } else {
                        layoutNoResult.setVisibility(View.GONE);
                        areaNoLogin.setVisibility(View.GONE);
                        layoutNoData.setVisibility(View.VISIBLE);
                        layoutNoFindData.setVisibility(View.VISIBLE);
                        layoutFindingData.setVisibility(View.GONE);
                    }
                    break;
                // 附近卡友数据
                case 1:
                    String result = (String) msg.obj;
                    // A blank body is handled the same way as a failed request, and nothing is
                    // parsed.
                    if (AppUtils.isBlank(result)) {
                        if (page > 1) {
                            page--;
                        }
                        if (adapter.getCount() > 0) {
                            layoutNoResult.setVisibility(View.GONE);
                            areaNoLogin.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.GONE);
                        } else {
                            layoutNoResult.setVisibility(View.GONE);
                            areaNoLogin.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                            layoutNoFindData.setVisibility(View.VISIBLE);
                            layoutFindingData.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // The field is replaced by this page's rows. After a refresh the adapter holds
                    // this same list object, until the next parse points the field at a new list.
                    nearbyList = ForumJsonParser.parseNearbyUsers(getContext(), result);
                    if (nearbyList != null&& nearbyList.size() !=0) {
                        layoutNoResult.setVisibility(View.GONE);
                        // Removes duplicate bbsid values within this page only, keeping the first
                        // one; j-- re-checks the element that shifted into slot j. E.g. ids
                        // [5,7,5,5]: i=0 removes index 2, then the former index 3, leaving [5,7].
                        // Duplicates across pages are not removed.
                        for (int i = 0; i < nearbyList.size(); i++) {
                            int bbsid = nearbyList.get(i).getBbsid();
                            for (int j = i + 1; j < nearbyList.size(); j++) {
                                if (bbsid == nearbyList.get(j).getBbsid()) {
                                    nearbyList.remove(j);
                                    j--;
                                }
                            }
                        }
                        // Only the first page is copied into the static ApiUrls.items list, which
                        // is cleared first; later pages never add to it.
                        if (page == 1) {
                            ApiUrls.items.clear();
                            for (int i = 0; i < nearbyList.size(); i++) {
                                ApiUrls.items.add(nearbyList.get(i));
                            }
                        }
                        // Any arg1 other than 1 or 2 leaves the adapter unchanged.
                        if (msg.arg1 == 1) {
                            // 刷新
                            adapter.replaceItems(nearbyList);
                        } else if (msg.arg1 == 2) {
                            // 加载更多
                            adapter.addItems(nearbyList);
                        }
                        if (adapter.getCount() > 0) {
                            layoutNoResult.setVisibility(View.GONE);
                            areaNoLogin.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.GONE);
                        } else {
                            layoutNoResult.setVisibility(View.GONE);
                            areaNoLogin.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                            layoutNoFindData.setVisibility(View.VISIBLE);
                            layoutFindingData.setVisibility(View.GONE);
                        }
                        // The adapter's replaceItems and addItems do not notify the list
                        // themselves, so this call is what redraws it.
                        adapter.notifyDataSetChanged();
                        listView.hideLoadingLayout();
                    } else {
                        // A page that parsed to null or no rows ends load-more on the list view.
                        // The empty state shows only for page 1; later pages keep the rows already
                        // shown.
                        listView.onLoadFinished(false);
                        if (page == 1) {
                            layoutNoResult.setVisibility(View.GONE);
                            areaNoLogin.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                            layoutNoFindData.setVisibility(View.VISIBLE);
                            layoutFindingData.setVisibility(View.GONE);
                        } else {
                            layoutNoResult.setVisibility(View.GONE);
                            areaNoLogin.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.GONE);
                        }
                        // Rolls back the page: e.g. an empty page 4 leaves page at 3, and any
                        // value of 1 or less is set to 1.
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                    }
            }
        }
    };
    /**
     * Passed to sendRefreshStartBroadcast. onReceive clears it on every broadcast and sets it only
     * for the refresh action, so on the location path it is already false by the time
     * loadNearbyPage reads it.
     */
    private boolean refreshing = false;

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; the BaseFragment caller receives the root view.
        return inflater.inflate(R.layout.friends_near_kayou, null);
    }

    /**
     * Order matters: receivers are registered first, and findViews must run before the header is
     * added and the login check, because both use the views it looks up.
     */
    @Override
    public void onInitView(View contentView) {
        registerReceivers();
        findViews();
        // A header is added only if setHeaderView was called before this point.
        if (headerView != null)
            listView.addHeaderView(headerView);
        // Without a uid, only the login prompt shows and no request is made; with one, onRefresh
        // starts the location request that leads to page 1.
        if (isUidEmpty()) {
            layoutNoResult.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
            areaNoLogin.setVisibility(View.VISIBLE);
        } else {
            onRefresh();
        }
        listView.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When offline, the footer is hidden without calling loadNearbyPage, so page is
                // not incremented.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
                    listView.hideFooter();
                    return;
                }
                // Flag 2 raises page before the request and makes the handler append the rows.
                loadNearbyPage(2);
            }
        });

        listView.setmScrolListener(new LoadMoreListView.OnScrollStateListener() {
            @Override
            public void onScrollState(boolean isScroll, int mLastVisibleIndex) {
                // Passes the last visible index to EventDispatcher listeners, with one event code
                // while scrolling and another when it stops.
                if (isScroll) {
                    EventDispatcher.notifyListeners(4114, mLastVisibleIndex);
                } else {
                    EventDispatcher.notifyListeners(4115, mLastVisibleIndex);
                }

            }
        });

        // The retry text swaps the empty message for the search animation and restarts the
        // location and request flow.
        tvContinueSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNoResult.setVisibility(View.GONE);
                layoutNoFindData.setVisibility(View.GONE);
                layoutFindingData.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });


    }


    /**
     * The null check covers calls made before findViews has assigned refreshLayout.
     */
    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * Must be called before onInitView, which is the only place the header is added to the list.
     */
    public void setHeaderView(View v) {
        this.headerView = v;
    }

    /**
     * @param flag 刷新和加载更多标志
     */
    public void loadNearbyPage(int flag) {
        // Flag 1 scrolls to the top, resets the footer and restarts at page 1; flag 2 moves to the
        // next page; any other flag keeps the current page. The flag goes to HttpHelper as the
        // message argument, so the handler can tell a refresh from a load-more.
        if (flag == 1) {
            listView.setSelection(0);
            listView.resetFooter();
            page = 1; // 重置当前页数
        } else if (flag == 2) {
            page++;
        }
        // Announces the start of loading, with the current refreshing value.
        BroadcastHelper.sendRefreshStartBroadcast(getActivity(), refreshing);
        RequestParams params = new RequestParams();
        params.put("action", "baidu");
        params.put("method", "nearby");
        params.put("uid", userId);
        params.put("page", page);
        params.put("lng", longitude);
        params.put("lat", latitude);

        Logger2.error("guoTag", "附近卡友 params : " + params.toString());
        // The result arrives at the handler above, with the flag as arg1.
        HttpHelper.postForMessageWithArg(getContext(), "https://bbs-api.forum.example/interface/app/index.php", params,
                handler, flag);
    }

    /**
     * Also copies the current uid into userId when one exists; a blank uid returns true and leaves
     * userId as it was.
     */
    private boolean isUidEmpty() {
        boolean isEmpty;
        if (AppUtils.isBlank(UserUtil.getUid(getActivity()))) {
            isEmpty = true;
        } else {
            userId = UserUtil.getUid(getActivity());
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * One receiver is registered for three actions on the application context. From API 33 it is
     * registered as not exported, so other apps cannot reach it. onDestroy unregisters it.
     */
    private void registerReceivers() {

        IntentFilter filterLogin = new IntentFilter();
        filterLogin.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(actionReceiver, filterLogin, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(actionReceiver, filterLogin);
        }
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("truck_home_circle_refresh");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(actionReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(actionReceiver, refreshFilter);
        }
        IntentFilter getLocationFilter = new IntentFilter();
        getLocationFilter.addAction("truck_home_circle_nearby_friend_get_location");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(actionReceiver, getLocationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(actionReceiver, getLocationFilter);
        }
    }

    /**
     * Sorts incoming broadcasts into three cases: login change, external refresh request, and the
     * location result that onRefresh asked for.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared on every broadcast; only the refresh action below sets it again.
            refreshing = false;
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            // A login broadcast re-checks the uid and reloads through refreshLoginState.
            if ("personal_login".equals(action)) {
                refreshLoginState();
            } else if ("truck_home_circle_refresh".equals(action)) {
                refreshing = true;
                // Acts only when UserLevelUtil.cachedName holds this class's simple name;
                // otherwise the refresh broadcast is ignored.
                if (TextUtils.equals(UserLevelUtil.cachedName, NearFriendsFragment.class.getSimpleName())) {
                    com.common.core.Logger2.logMessage("卡友圈－附近卡友－接受到刷新广播");
                    // Sends the stop broadcast first. The refresh is posted to the layout's queue,
                    // so it starts after this onReceive returns, and only when a uid exists.
                    BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
                    if (!isUidEmpty()) {
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.startRefresh();
                            }
                        });
                    }
                }
            } else if (TextUtils.equals("truck_home_circle_nearby_friend_get_location", action)) {
                Logger2.error("guoTag", "附近卡友 onReceive 0: ");
                if (intent == null) {
                    Logger2.error("guoTag", "附近卡友 onReceive 1: ");
                    BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
                    refreshLayout.refreshComplete();
                    layoutNoResult.setVisibility(View.GONE);
                    areaNoLogin.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                    layoutNoFindData.setVisibility(View.VISIBLE);
                    layoutFindingData.setVisibility(View.GONE);
                    return;
                }
                Logger2.error("guoTag", "附近卡友 onReceive 2: ");
                // The coordinates are read as string extras under the keys latitude and longitude.
                Bundle bundle = intent.getExtras();
                latitude = bundle.getString("latitude");
                longitude = bundle.getString("longitude");
                // If either coordinate is missing, the indicators are stopped, the empty state is
                // shown and no request is sent.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    Logger2.error("guoTag", "附近卡友 onReceive 3: ");
                    BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
                    refreshLayout.refreshComplete();
                    layoutNoResult.setVisibility(View.GONE);
                    areaNoLogin.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                    layoutNoFindData.setVisibility(View.VISIBLE);
                    layoutFindingData.setVisibility(View.GONE);
                    return;
                }
                Logger2.error("guoTag", "附近卡友 onReceive 4: ");
                // 刷新
                loadNearbyPage(1);
                // Saved after the page-1 request is started, so the stored location is the one
                // just used for the query.
                saveLocation(latitude, longitude);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in registerReceivers, so broadcasts stop once the
        // fragment is destroyed.
        BroadcastHelper.unregisterReceiver(getContext(), actionReceiver);
    }

    /**
     * Caches a row's subviews in its tag, so recycled rows in getView skip findViewById.
     */
    static class ViewHolder {
        TextView nameView;
        TextView distanceView;
        ImageView avatarView;
        ImageView levelView;
        LinearLayout shoutaiLayout;
        LinearLayout lookInfoLayout;

        ImageView levelFuhaoView;
        ImageView levelShoufuView;
        ImageView levelLaosijiView;
        View levelLaosijiLineView;
        ImageView levelLaosijiIconView;
        ImageView certifyView;
    }

    /**
     * Looks up every view the rest of the class uses and must run before any of it. The adapter is
     * created before setAdapter, and the refresh listener is wired to this fragment. The searching
     * animation is loaded once, using the application context.
     */
    public void findViews() {
        sharedPreferences = getActivity().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);

        layoutNoResult = findViewAndClick(R.id.layout_no_result);
        tvNoConnect = (TextView) findView(R.id.tv_no_connect);

        adapter = new NearbyAdapter(getActivity());
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView) findView(R.id.xListView);
        listView.setAdapter(adapter);
        layoutNoData = (LinearLayout) findView(R.id.layout_no_data);
        layoutNoFindData = (LinearLayout) findView(R.id.layout_no_find_data);
        layoutFindingData = (LinearLayout) findView(R.id.layout_finding_data);
        tvContinueSearch = (TextView) findView(R.id.tv_continue_search);
        ivFindingData = (ImageView) findView(R.id.iv_finding_data);
        // Loads the drawable as an animated GIF and caches the source data on disk.
        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Integer.valueOf(R.drawable.moment_near_loading)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivFindingData);
        areaNoLogin = findView(R.id.area_nologin);
        findViewAndClick(R.id.tv_no_login);


    }

    /**
     * Handles the two views registered through findViewAndClick: the no-network panel hides the
     * overlays and retries, and the login text opens LoginActivity with "0".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_no_result:// 无网
                layoutNoResult.setVisibility(View.GONE);
                areaNoLogin.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.GONE);
                this.onRefresh();
                break;
            case R.id.tv_no_login:
                LoginActivity.start(getActivity(), "0");
                break;
        }
    }

    /**
     * Each time the fragment becomes visible again, the login state is re-checked, which also
     * reloads the list when a uid exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshLoginState();
        }
    }

    /**
     * previousUserId is saved first because isUidEmpty overwrites userId. E.g. previous "12",
     * current "34": the call sets userId to "34", and "12" versus "34" goes to the changed-user
     * branch. No uid shows the login prompt; a changed uid shows the list and reloads; the same
     * uid also reloads.
     */
    private void refreshLoginState() {
        String previousUserId = userId;
        if (isUidEmpty()) {
            layoutNoResult.setVisibility(View.GONE);
            areaNoLogin.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        } else if (!isUidEmpty() &&
                !TextUtils.equals(previousUserId, UserUtil.getUid(getActivity())) /*登录前后没有匹配，这时要调用onRefresh()*/) {
            areaNoLogin.setVisibility(View.GONE);
            layoutNoResult.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
            userId = UserUtil.getUid(getActivity());
            // refreshLayout is made visible only in this branch.
            refreshLayout.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            areaNoLogin.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
            onRefresh();

        }
    }

    /**
     * When offline, the spinner stops and the stop broadcast is sent; the no-network panel
     * replaces the list only if the adapter is missing or empty. When online, no HTTP request is
     * made here: the location broadcast goes to actionReceiver, which calls loadNearbyPage(1).
     */
    @Override
    public void onRefresh() {
        Logger2.error("guoTag", "onRefresh");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.refreshComplete();
            BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
            if (adapter == null || adapter.getCount() <= 0) {
                layoutNoResult.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);
                areaNoLogin.setVisibility(View.GONE);
                tvNoConnect.setText(getActivity().getResources().getString(R.string.network_err));
            }
        } else {
            // 请求定位，结果通过广播返回
            LocationHelper.getInstance().sendLocationBroadcast(getActivity(), "truck_home_circle_nearby_friend_get_location");
        }
    }

    /**
     * Stores the coordinates with the current time in milliseconds; commit writes synchronously
     * before returning.
     */
    public void saveLocation(String latitude, String longitude) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("location_api_time", System.currentTimeMillis());
        editor.putString("location_api_longitude", longitude);
        editor.putString("location_api_latitude", latitude);
        editor.commit();
    }

    /**
     * Backs the list view. items starts empty and is never null. replaceItems adopts the caller's
     * list object, addItems appends to the current one, a null argument is ignored, and neither
     * method notifies the view.
     */
    class NearbyAdapter extends BaseAdapter {


        private Context context;
        private List<FriendDistanceEntity> items = null;

        public NearbyAdapter(Context context) {
            this.context = context;
            items = new ArrayList<FriendDistanceEntity>();
        }

        public void addItems(List<FriendDistanceEntity> items) {
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public void replaceItems(List<FriendDistanceEntity> items) {
            if (items != null) {
                // The reference itself is kept, so later changes to the passed list show in the
                // adapter.
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across replaceItems.
            return position;
        }

        /**
         * Reuses the holder stored on a recycled view, or inflates a row and caches its subviews.
         * It then fills the name, the distance label, the avatar, the badges and the two click
         * targets.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.activity_fujindekayou, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.distanceView = (TextView) convertView
                        .findViewById(R.id.juli);
                viewHolder.shoutaiLayout = (LinearLayout) convertView
                        .findViewById(R.id.shoutai);
                viewHolder.lookInfoLayout = (LinearLayout) convertView
                        .findViewById(R.id.layout_look_info);
                viewHolder.avatarView = (ImageView) convertView
                        .findViewById(R.id.touxiang);
                viewHolder.levelView = (ImageView) convertView
                        .findViewById(R.id.img_level);
                viewHolder.levelFuhaoView = (ImageView) convertView
                        .findViewById(R.id.img_level_fuhao);
                viewHolder.levelShoufuView = (ImageView) convertView
                        .findViewById(R.id.img_level_shoufu);
                viewHolder.levelLaosijiView = (ImageView) convertView
                        .findViewById(R.id.img_level_laosiji);
                viewHolder.levelLaosijiLineView = convertView.findViewById(R.id.img_level_user_line_laosiji);
                viewHolder.levelLaosijiIconView = (ImageView) convertView.findViewById(R.id.img_level_user_icon_laosiji);
                viewHolder.certifyView = (ImageView) convertView
                        .findViewById(R.id.iv_renzheng);
                convertView.setTag(viewHolder);
            }


            // The distance is formatted as shown below.
            UserLevelUtil.setTruncatedText(viewHolder.nameView, items.get(position).getName());
            // Values over 1000 become kilometers with two decimals, e.g. 1534 becomes "1.53千米以内".
            // Anything else is rounded up to the next hundred: 0 gives "100米以内", 250 (distance 2,
            // remainder 50) gives "300米以内", 300 gives "300米以内", and 1000 gives "1000米以内".
            int distances = items.get(position).getDistance();
            int distance = items.get(position).getDistance() / 100;
            int remainder = items.get(position).getDistance() % 100;
            if (distances > 1000) {
                DecimalFormat df = new DecimalFormat("0.00");
                double kilometers = (double) distances / (double) 1000;
                String kilometersText = df.format(kilometers);
                viewHolder.distanceView.setText(kilometersText + "千米以内");
            } else if (distance == 0 && remainder == 0) {
                viewHolder.distanceView.setText("100米以内");
            } else {
                if (remainder > 0) {
                    // String concatenation: (2 + 1) + "00" gives "300".
                    viewHolder.distanceView.setText((distance + 1) + "00米以内");
                } else {
                    viewHolder.distanceView.setText((distance * 100) + "米以内");
                }
            }
            // The avatar is cropped to a circle, with the default avatar used when loading fails.
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                    .load(Uri.parse(items.get(position).getFace())).crossFade().centerCrop()
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .error(R.mipmap.default_avatar)
                    .into(viewHolder.avatarView);

            final FriendDistanceEntity friend = items.get(position);
            // getScoreLevel is used directly as a drawable resource id.
            viewHolder.levelView.setImageResource(friend.getScoreLevel());

            // A non-empty intro is loaded as the image of the certification badge; an empty one
            // hides the badge.
            if (!TextUtils.isEmpty(friend.getIntro())) {
                viewHolder.certifyView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(friend.getIntro(), viewHolder.certifyView);
            } else {
                viewHolder.certifyView.setVisibility(View.GONE);
            }
            // Each count is used as a drawable resource id and shown only when it is positive.
            // Every badge is set both ways, because recycled rows keep the previous row's
            // visibility.
            int countFuhao = friend.countTagsB();
            if (countFuhao > 0) {
                viewHolder.levelFuhaoView.setVisibility(View.VISIBLE);
                viewHolder.levelFuhaoView.setImageResource(countFuhao);
            } else {
                viewHolder.levelFuhaoView.setVisibility(View.GONE);
            }
            int countShoufu = friend.countTagsC();
            if (countShoufu > 0) {
                viewHolder.levelShoufuView.setVisibility(View.VISIBLE);
                viewHolder.levelShoufuView.setImageResource(countShoufu);
            } else {
                viewHolder.levelShoufuView.setVisibility(View.GONE);
            }
            // This badge also shows its divider and a second circular copy of the avatar, with a
            // placeholder while it loads.
            int countLaosiji = friend.countTagsA();
            if (countLaosiji > 0) {
                viewHolder.levelLaosijiView.setVisibility(View.VISIBLE);
                viewHolder.levelLaosijiIconView.setVisibility(View.VISIBLE);
                viewHolder.levelLaosijiLineView.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                        .load(friend.getFace())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.default_avatar)
                        .into(viewHolder.levelLaosijiIconView);
            } else {
                viewHolder.levelLaosijiView.setVisibility(View.GONE);
                viewHolder.levelLaosijiIconView.setVisibility(View.GONE);
                viewHolder.levelLaosijiLineView.setVisibility(View.GONE);
            }
            // The chat action is hidden on the user's own row. The .trim() applies to the empty
            // literal, so userId is compared with the plain decimal bbsid.
            if (userId.equals(items.get(position).getBbsid() + ""
                    .trim())) {
                viewHolder.shoutaiLayout.setVisibility(View.GONE);
            } else {
                viewHolder.shoutaiLayout.setVisibility(View.VISIBLE);
            }
            // Logs two analytics events, then asks the server whether the current user may speak.
            // Muted users get the reason as a toast; with the IM client logged in, the chat opens;
            // otherwise ImLoginHelper loads the current user's info instead.
            viewHolder.shoutaiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.onEvent(getActivity(), "附近卡友内功能使用", "点击手台图标");
                    StatService.onEvent(context, "huanxin_all", "pass", 1);
                    //判断是否禁言用户
                    AppUtils.checkUserForbidden(getActivity(), new HttpHelper.BooleanCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            if (flag) {
                                Toast.makeText(context, ChatNoSpeak.forbiddenReason, Toast.LENGTH_SHORT).show();
                            } else if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                // 聊天
                                startChat(position);
                            } else {
                                ImLoginHelper.loadUserInfo(getActivity(), userId, null);
                            }
                        }
                    });
                }
            });
            // pendingCount is set to 1 before the profile of this row's user is opened.
            viewHolder.lookInfoLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.onEvent(getActivity(), "查看用户主页", "查看用户主页", String.valueOf(items.get(position).getBbsid()), 2, String.valueOf(items.get(position).getBbsid()));
                            UserLevelUtil.pendingCount = 1;
                            UserLevelUtil.openUserInfo(getActivity(), items.get(position).getBbsid() + ""
                                    .trim());
                        }
                    });
            return convertView;
        }

        /**
         * A verify status of 1 opens a one-to-one chat with the row's user id and name; any other
         * status fetches the current user's profile to show the verification prompt.
         */
        private void startChat(int position) {
            if (UserUtil.getVerifyStatus(context) == 1) {
                SessionHelper.startP2PSessionFrom(context, items.get(position).getBbsid() + ""
                        .trim(), items.get(position).getName());
            } else {
                requestUserInfo();
            }
        }

        /**
         * 请求个人信息
         */
        private void requestUserInfo() {
            // Requests the current user's own profile (exituid is userId) together with the app
            // version.
            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", userId);
            params.put("version", InstallUtil.getCachedVersionName(context));
            HttpHelper.postWithContextCopy(context, "https://bbs-api.forum.example/interface/app/index.php", params, new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // A failed request is only logged. Missing indentity fields default to status
                    // 0 and an empty notice, and nothing is shown without a notice. With a notice,
                    // status 0 and 3 open the dialog, 2 shows a toast, and other values are
                    // ignored. JSON errors are printed and dropped.
                    switch (msg.what) {
                        case 0:
                            Logger2.info("Tag", "个人信息数据请求失败");
                            break;
                        case 1:
                            String s = (String) msg.obj;
                            Logger2.info("Tag", "个人result：" + s);
                            if (TextUtils.isEmpty(s)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    JSONObject jsonObj = jsonObject
                                            .getJSONObject("data");
                                    int verifystatus = 0;
                                    String alertnotice = "";
                                    if (jsonObj.has("indentity")) {
                                        JSONObject indentityObj = jsonObj.getJSONObject("indentity");
                                        if (indentityObj.has("verifystatus")) {
                                            verifystatus = indentityObj.getInt("verifystatus");
                                        }
                                        if (indentityObj.has("alertnotice")) {
                                            alertnotice = indentityObj.getString("alertnotice");
                                        }
                                    }
                                    if (!TextUtils.isEmpty(alertnotice)) {
                                        if (verifystatus == 0) {
                                            // 未认证
                                            showVerifyDialog(verifystatus, alertnotice);
                                        } else if (verifystatus == 2) {
                                            ToastUtils.showNotice(context, alertnotice);
                                        } else if (verifystatus == 3) {
                                            // 认证失败
                                            showVerifyDialog(verifystatus, alertnotice);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }

        /**
         * Shown before its window content is set, because AlertDialog installs its own layout when
         * first shown and would overwrite a custom one set earlier.
         */
        private void showVerifyDialog(int verifystatus, String alertnotice) {
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Theme_dialog).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_logout);
            TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancle);
            TextView tvAlertnotice = (TextView) window.findViewById(R.id.tv_message);
            tvAlertnotice.setText(alertnotice);
            TextView tvCommit = (TextView) window.findViewById(R.id.tv_commit);
            // Only statuses 0 and 3 relabel the confirm button; any other value keeps the layout's
            // text.
            if (verifystatus == 0) {
                tvCommit.setText("立即认证");
            } else if (verifystatus == 3) {
                tvCommit.setText("重新认证");
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before opening the identity verification web page.
                    dialog.cancel();
                    ZhangHaoMiMaActivity.startCommonWeb(context, "身份认证", ApiUrls.verifyIdentityUrl, "0");
                }
            });
        }
    }

}
