/*
 * Shows one user's posts in a paged list on the personal profile screen. initViews sets up the
 * list and, if the network is available, requests page 1. Reaching the end of the list calls
 * loadNextPage, and event 4137 reloads page 1. requestDynamics shares the page counter and the
 * adapter between both load types: a first-page load resets page to 1 and replaces the items, and
 * a next-page load raises page before the request and lowers it again on failure. Each good reply
 * is parsed for follow counts and user details into userInfo and for the "log" array into post
 * entities. The empty panel and load-more footer are then updated. The uid from setUid is appended
 * when each URL is built, so it should be set before initViews.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.annotation.TargetApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.CircleHomeEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.adapter.CircleDynamicAdapter;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心动态信息 列表
 */

public class UserDynamicListFragment extends BaseFragment {

    private TextView emptyText;
    private RecyclerViewUpRefresh recyclerView;
    private CircleDynamicAdapter adapter;
    private String uid;
    private View noConnectView;
    /**
     * Rebuilt on each parsed reply. It is read only to decide whether the empty-state text
     * addresses the logged-in user or someone else.
     */
    private CircleHomeEntity userInfo;
    /**
     * Number of the last page requested. Page 1 is sent with no page parameter, and later pages
     * are sent as "&page=N".
     */
    private int page = 1;
    private List<CircleDynamicLogEntity> dataList = new ArrayList<CircleDynamicLogEntity>();

    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_listview_pullrefrash, null);
    }


    @Override
    public void initViews(View view) {
        initRecycler();
        checkNetworkAndLoad();
    }

    @Override
    public void handleEvent(int msgId, Object... args) {
        switch (msgId) {
            // Event 4137 reloads page 1, which replaces the current items and re-enables
            // load-more.
            case 4137:
                loadFirstPage();
                break;
        }
    }

    public void initRecycler() {
        recyclerView = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        noConnectView = findView(R.id.rl_no_connect);
        emptyText = (TextView) findView(R.id.tv_no_connect);

        // shareListener is a field initialiser, so it is already built when initViews runs, even
        // though it is declared later in the file.
        adapter = new CircleDynamicAdapter(getActivity(), R.layout.fragment_circle_whole_list_item, dataList, shareListener);
        adapter.disableProfileClick();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // This replaces the grid manager set just above, so posts lay out as a single column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fires when the list is scrolled to its end while load-more is enabled.
                loadNextPage();
            }
        });


    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 检测网络，并加载数据
     */
    @TargetApi(12)
    public void checkNetworkAndLoad() {
        // When offline at start, the empty panel shows a network error and no request is sent
        // until event 4137 or a load-more.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            noConnectView.setVisibility(View.VISIBLE);
            emptyText.setText("网络异常，换个姿势再试试吧");
        } else {
            loadFirstPage();
        }
    }

    /**
     * 获取数据请求
     */
    public void requestDynamics(final int loadType, String url) {


        /*
        分页状态判断
         */
        switch (loadType) {
            case 1:
                // A first-page load clears any pending footer state and resets the counter, so
                // later pages count up from 1 again.
                recyclerView.loadComplete();
                page = 1;
                break;
            case 2:
                // For example, after pages 1 and 2 have loaded, page is 2. This call raises it to
                // 3 and appends "&page=3". If the request fails, page drops back to 2, so a retry
                // asks for page 3 again.
                page++;
                url = url + "&page=" + page ;
                break;
            default:
                url = "";
                break;
        }

        Logger2.error("devTag", "个人中心动态 ： " + url);

        HttpHelper.getForCallback(getActivity(), url, new HttpHelper.StringCallback() {
                    @Override
                    public void onComplete(String data) {
                        /*
                        加载成功
                         */
                        if (data.equals("-1")) {
                            if (loadType == 2) page--;
                            recyclerView.showLoadFailed();
                            if (adapter.getItems().size() > 0) {
                                noConnectView.setVisibility(View.GONE);
                            } else {
                                noConnectView.setVisibility(View.VISIBLE);
                            }
                        } else if (AppUtils.isBlank(data)) {
                            // A blank body also rolls back the page and shows the failed footer,
                            // but leaves the empty panel as it is.
                            if (loadType == 2) page--;
                            recyclerView.showLoadFailed();
                        } else {
                            List<CircleDynamicLogEntity> logList = new ArrayList<CircleDynamicLogEntity>();
                            try {
                                // getJSONObject and getJSONArray throw when "fans", "user" or
                                // "log" is missing. logList is filled only after all three parse,
                                // so any missing key gives an empty page. For example, a reply
                                // with no "fans" leaves userInfo without a uid, so the other-user
                                // empty text is chosen.
                                JSONObject response = new JSONObject(data);
                                userInfo = new CircleHomeEntity();   // 缓存当前用户的数据
                                JSONObject jsonFans = response.getJSONObject("fans");    // 获取当前用户的粉丝信息
                                userInfo.setCountOwnConcern(JsonUtils.optString(jsonFans, "count_ownconcern"));   // 关注总量
                                userInfo.setCountOtherConcern(JsonUtils.optString(jsonFans, "count_othconcern"));  // 粉丝总量

                                JSONObject jsonUser = response.getJSONObject("user");    // 获取当前用户相应的用户信息
                                userInfo.setAvatar(JsonUtils.optString(jsonUser, "avatar"));   // 头像
                                userInfo.setBigAvatar(JsonUtils.optString(jsonUser, "bigavatar"));       // 大头像地址
                                userInfo.setUsername(JsonUtils.optString(jsonUser, "username"));          // 名称
                                userInfo.setAid(JsonUtils.optString(jsonUser, "aid"));
                                userInfo.setUid(JsonUtils.optString(jsonUser, "uid"));                               // 用户ID

                                userInfo.setConcern(JsonUtils.optString(jsonUser, "concern"));     // 是否关注
                                userInfo.setConcernReverse(JsonUtils.optString(jsonUser, "concernReverse"));           // 是否被关注
                                userInfo.setUserLevel(JsonUtils.optInt(jsonUser, "userlevel"));          // 用户等级
                                userInfo.setCertification(JsonUtils.optString(jsonUser, "certification"));     // 认证信息

                                // 获取动态帖子列表
                                List<CircleDynamicLogEntity> parsedList = JSON.parseArray(response.getJSONArray("log").toString(), CircleDynamicLogEntity.class);

                                // 获取数据
                                if ((parsedList != null) && (parsedList.size() > 0)) {
                                    logList.addAll(parsedList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }//end try catch

                            // 加载数据
                            if (loadType == 1) {
                                // Re-enables load-more, which an earlier empty next page may have
                                // switched off.
                                adapter.replaceItems(logList);
                                recyclerView.setCanloadMore(true);
                            } else if (loadType == 2) {
                                adapter.addItems(logList);
                            }
                            adapter.notifyDataSetChanged();

                            if (adapter.getItems().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                noConnectView.setVisibility(View.GONE);
                            } else {
                                noConnectView.setVisibility(View.VISIBLE);
                                // The shown user counts as the logged-in one only when the parsed
                                // user uid matches and the fragment is still attached.
                                if (getActivity()!=null&&userInfo != null && TextUtils.equals(UserUtil.getUid(), userInfo.getUid())) {
                                    emptyText.setText("您还没有发布动态哦！");
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    emptyText.setText("卡友可能正忙，还没有来得及发布动态");
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }

                            /*
                            停止loading状态
                             */
                            if (logList.size() > 0) {
                                if (loadType == 2) {
                                    // 上拉加载，进行统计
                                    StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "帖子流加载下一页", "有更多内容");
                                }
                                recyclerView.loadComplete();
                            } else {
                                if (loadType == 2) {
                                    // 上拉加载，进行统计
                                    StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "帖子流加载下一页", "无更多内容");
                                }
                                recyclerView.setCanloadMore(false);
                                if (adapter.getItems().size() <= 10) {
                                    recyclerView.loadComplete();
                                } else {
                                    recyclerView.showNoMore();
                                }
                            }
                        } // end parse json
                    } // end success
                }
        );//end listener
    }

    /*
    加载第一页
     */
    public void loadFirstPage() {
        requestDynamics(1, ApiUrls.historyUrl + "&uid=" + uid);
    }

    /*
    加载其余页面
     */
    public void loadNextPage() {
        // When offline, the request is skipped. page is left unchanged because it is only raised
        // inside requestDynamics.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            ToastUtils.showNotice(getContext(), getResources().getString(R.string.network_err));
            recyclerView.showLoadFailed();
        }else{
            requestDynamics(2, ApiUrls.historyUrl+"&uid=" + uid);
        }
    }

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Besides the toast, the platform's enum name is recorded on the adapter and
            // CaloriesHelper is told a share happened.
            Toast.makeText(getAttachedActivity()," 分享成功啦",Toast.LENGTH_SHORT).show();
            adapter.recordShare(platform.name());
            CaloriesHelper.onShareClicked(getContext());
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure only shows a toast: nothing is recorded on the adapter or CaloriesHelper.
            Toast.makeText(getContext()," 分享失败啦",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share also only shows a toast and records nothing.
            Toast.makeText(getContext()," 分享取消了",Toast.LENGTH_SHORT).show();
        }

    };


}
