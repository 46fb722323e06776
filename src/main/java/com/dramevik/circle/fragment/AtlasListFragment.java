/*
 * Shows a paged list of photo atlases for one channel type. Cached items from AtlasCache are shown
 * first; a refresh then posts a page request whose reply reaches responseHandler and is parsed
 * into AtlasBean items. pageIndex is shared by refresh, load-more and the handler, and the handler
 * rolls it back when a page fails or comes back empty. Refresh replies replace the adapter's list
 * and are written to the cache, while load-more replies are appended. A broadcast receiver
 * switches the channel and reloads, and share results sent to the server raise the share count
 * shown for the current item.
 */
package com.dramevik.circle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.view.RefreshLayout;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.cache.AtlasCache;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.headlines.activity.HeadLinesTypeActivity;
import com.dramevik.circle.headlines.adapter.AtlasListAdapter;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh and load-more listener. initViews must run before loadData,
 * because loadData uses the cache, adapter and list fields that initAdapter creates.
 */
public class AtlasListFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private String typeId = "";
    private String typeName = "";
    /**
     * Sent as PageIndex. It is set to 1 on refresh, on a channel change or when a non-empty cache
     * is shown, raised by load-more, and lowered again when that page fails or is empty.
     */
    private int pageIndex;
    private String total;

    private Activity activity;

    private LinearLayout recommendLayout;
    private TextView typeTextView;

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RelativeLayout progressLayout;

    private AtlasListAdapter adapter;
    /**
     * atlasList is replaced on every reply, so it holds only the latest page, while allAtlases
     * keeps growing with each cache load and each non-empty reply.
     */
    private List<AtlasBean> atlasList;//ListView显示用
    private List<AtlasBean> allAtlases;//记录图集列表

    private LinearLayout noResultLayout;//暂无数据占位图
    private TextView noResultText;//提示用户点击刷新

    private View headerView;

    private Dao<AtlasPraiseEntity, Integer> atlasDao;

    //缓存
    private AtlasCache atlasCache;

    /**
     * Last value received with atlas_position_action, or 0 when the intent has no position extra.
     */
    private int position = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        this.activity = (Activity) context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_atlas;
    }


    /**
     * 加载本地缓存图集列表
     */
    private void loadCachedAtlases() {
        // Relies on atlasCache, allAtlases and adapter, which initAdapter has already created.
        if (atlasList == null) {
            atlasList = new ArrayList<>();
        } else {
            atlasList.clear();
        }

        // loadAll is called for the null check, the size check and the copy, and items are shown
        // only when the cache is non-empty.
        if (atlasCache.loadAll() != null && atlasCache.loadAll().size() > 0) {
            atlasList.addAll(atlasCache.loadAll());
        }
        if (atlasList.size() > 0) {
            allAtlases.addAll(atlasList);
            adapter.setAtlasList(atlasList, typeId);//缓存有,改变集合
            adapter.notifyDataSetChanged();
            listView.hideLoadingLayout();
            // A shown cache counts as page 1, so the next load-more asks for page 2.
            pageIndex = 1;
            progressLayout.setVisibility(View.GONE);
        }
        
        // Runs whether or not the cache had items, so a pending pull indicator always stops.
        refreshLayout.refreshComplete();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initAdapter() {
        // If the DAO cannot be created, atlasDao stays null, and the reply parser then marks every
        // item as not praised instead of querying.
        atlasCache = AtlasCache.getInstance(getActivity());
        try {
            atlasDao = new VideoDaoHolder(activity).getAtlasPraiseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        allAtlases = new ArrayList<>();
        // The adapter receives shareListener, so completed shares from list items reach onResult
        // below.
        adapter = new AtlasListAdapter(activity, shareListener, atlasDao, "2");
        listView.setAdapter(adapter);
    }


    private void requestAtlases(int flag, String typeId) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            refreshLayout.refreshComplete();
            return;
        }
        // Flag 1 marks a refresh, which resets the footer and scrolls to the top. The handler
        // reads msg.arg1 with the same meaning: 1 for refresh and 2 for load-more.
        if (flag == 1) {
            listView.resetFooter();
            listView.setSelection(0);
        }
        RequestParams params = new RequestParams();
        params.put("TypeId", typeId);
        params.put("PageIndex", pageIndex);
        String uid = UserUtil.getUid(getActivity());
        // The uid parameter is sent only for a non-empty user id.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", UserUtil.getUid(getActivity()));
        }
        HttpHelper.postForMessageWithArgs(activity, ApiUrls.imageListUrl, params, responseHandler, flag, 30000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. what
     * 0 is a failed request, and what 1 carries the reply body in msg.obj.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //网络请求失败：空白占位
                    refreshLayout.refreshComplete();
                    // Undoes a load-more increment. For example, with page 2 shown, load-more
                    // raises pageIndex to 3; if the request fails it drops back to 2, so the next
                    // scroll asks for page 3 again. Page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    progressLayout.setVisibility(View.GONE);
                    // The error placeholder appears only when nothing is on screen.
                    if (atlasList.size() == 0) {
                        //本地和服务器均无缓存
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    } else {
                        noResultLayout.setVisibility(View.GONE);
                    }
                    // The isAdded check guards getResources, which needs an attached fragment if
                    // the reply arrives after detach.
                    if (isAdded()) {
                        ToastUtils.showNotice(getContext(), getResources().getString(R.string.network_err_try_again));
                    }
                    break;
                case 1:
                    noResultLayout.setVisibility(View.GONE);
                    // Snapshot of the cache taken before this reply is parsed.
                    List<AtlasBean> cacheAll = new ArrayList<>();
                    if (atlasCache.loadAll() != null && atlasCache.loadAll().size() > 0) {
                        cacheAll.addAll(atlasCache.loadAll());
                    }
                    // With an empty cache and a blank body, only the indicator stops, and the
                    // progress view is left as it is.
                    if(cacheAll.size() == 0 && AppUtils.isBlank((String) msg.obj)){
                        // 缓存里无数据，同时服务器也没数据
                        refreshLayout.refreshComplete();
                        return;
                    }
                    refreshLayout.refreshComplete();
                    String result = (String) msg.obj;
                    // A fresh list for each reply, so atlasList ends up holding only this page.
                    atlasList = new ArrayList<>();
                    if (!AppUtils.isBlank(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // For any status other than "1", nothing else happens; the refresh
                            // indicator has already stopped.
                            if ("1".equals(jsonObject.getString("status"))) {
                                progressLayout.setVisibility(View.GONE);
                                total = jsonObject.getString("total");
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        AtlasBean atlas = new AtlasBean();
                                        // getString and getInt throw on a missing key. That sends
                                        // the whole page to the JSONException catch before the
                                        // adapter is updated.
                                        atlas.setAtlasId(obj.getString("Id"));
                                        atlas.setAtlasTitle(obj.getString("Title"));
                                        atlas.setAtlasImageUrl(obj.getString("ImageUrl"));
                                        atlas.setAtlasPraiseCount(obj.getString("PraiseCount"));
                                        atlas.setAtlasShareCount(obj.getString("ShareCount"));
                                        atlas.setAtlasCommentCount(obj.getString("CommentCount"));
                                        atlas.setAtlasViewCount(obj.getString("ViewCount"));
                                        atlas.setAtlasShareUrl(obj.getString("ShareUrl"));
                                        atlas.setTypeId(obj.getString("TypeId"));
                                        atlas.setImgTotal(obj.getInt("ImgTotal"));
                                        atlas.setCollection(JsonUtils.optInt(obj, "Collection"));
                                        // When the item has no ShareImageUrl key, the share image
                                        // falls back to ShareUrl.
                                        if (!obj.has("ShareImageUrl")) {
                                            atlas.setAtlasShareImageUrl(obj.getString("ShareUrl"));
                                        } else {
                                            atlas.setAtlasShareImageUrl(obj.getString("ShareImageUrl"));
                                        }
                                        atlas.setTid(obj.getString("tid"));
                                        // An item counts as praised (isClick 1) when the local
                                        // praise table has a row whose atlasPraiseId equals its
                                        // Id. Without a DAO, every item gets 0.
                                        AtlasPraiseEntity entity = atlasDao == null ? null : atlasDao.queryBuilder().where().eq("atlasPraiseId", obj.getString("Id")).queryForFirst();
                                        if (entity != null) {
                                            atlas.setIsClick(1);
                                        } else {
                                            atlas.setIsClick(0);
                                        }
                                        // Only refresh replies are written to the cache, one item
                                        // at a time.
                                        if (msg.arg1 == 1)
                                            atlasCache.save(atlas);
                                        atlasList.add(atlas);
                                    }
                                    if (msg.arg1 == 1) {
                                        // On a refresh that returned items, the snapshot taken
                                        // before parsing is also passed to saveAll.
                                        if(cacheAll.size() > 0 && atlasList.size() > 0) {
                                            atlasCache.saveAll(cacheAll);
                                        }
                                        // A refresh replaces the adapter's list and a load-more
                                        // appends to it; either way the new page is also added to
                                        // allAtlases.
                                        adapter.setAtlasList(atlasList, typeId);//刷新情况
                                    } else if (msg.arg1 == 2)
                                        adapter.appendAtlasList(atlasList);//加载更多
                                    if (atlasList != null && atlasList.size() > 0)
                                        allAtlases.addAll(atlasList);
                                    adapter.notifyDataSetChanged();
                                    listView.hideLoadingLayout();
                                } else {
                                    listView.onLoadFinished(false);
                                    if (pageIndex > 1) {
                                        pageIndex -= 1;
                                    } else {
                                        pageIndex = 1;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        recommendLayout = (LinearLayout) findView(R.id.atlas_recommend_layout);
        typeTextView = (TextView) findView(R.id.atlas_type_tv);
        refreshLayout = (RefreshLayout) findView(R.id.atlas_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.atlas_lv);
        progressLayout = (RelativeLayout) findView(R.id.chakanjindu);
        noResultLayout = (LinearLayout) findView(R.id.atlas_no_result_layout);
        noResultText = (TextView) findView(R.id.atlas_no_result_tv);

        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
        initAdapter();
        typeTextView.setText(typeName);
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    Intent intent = new Intent(activity, HeadLinesTypeActivity.class);
                    intent.putExtra("typeId", typeId);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
        });

        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder runs the same refresh as a pull.
                onRefresh();
            }
        });

    }


    @Override
    protected void loadData() {
        loadCachedAtlases();//加载本地缓存图集列表
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            refreshLayout.startRefresh();
        } else {
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            if (atlasList.size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }
            ToastUtils.showNotice(getContext(), getString(R.string.network_err));
        }
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // typeReceiver is registered on the application context, so it is removed here when the
        // fragment is destroyed.
        BroadcastHelper.unregisterReceiver(activity, typeReceiver);
    }

    /**
     * 接收频道类型并更新图集
     */
    private BroadcastReceiver typeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("atlas_type_action".equals(action)) {
                // Switching channel resets to page 1 and requests with flag 1, so the list is
                // replaced, cached and scrolled to the top.
                typeId = intent.getStringExtra("typeId");
                typeName = intent.getStringExtra("typeName");
                typeTextView.setText(typeName);
                StatsTracker.sendAppStat(activity, "", "enter", "1", "6");
                pageIndex = 1;
                requestAtlases(1, typeId);//重新请求数据
            } else if ("atlas_position_action".equals(action)) {
                position = intent.getIntExtra("position", 0);
            }
        }
    };

    /**
     * The same receiver is registered under two filters, one per action, on the application
     * context.
     */
    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("atlas_type_action");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from within this app reach it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getApplicationContext().registerReceiver(typeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(typeReceiver, intentFilter);
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("atlas_position_action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getApplicationContext().registerReceiver(typeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(typeReceiver, intentFilter);
        }
    }


    @Override
    public void onRefresh() {
        // Resets to page 1 first. Both outcomes run after 600 ms, so the indicator stays visible
        // briefly even when offline.
        pageIndex = 1;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            }, 600);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAtlases(1, typeId);
                }
            }, 600);
        }
    }

    @Override
    public void onLoadMore() {
        // When offline, pageIndex is not raised. After 2000 ms a notice is shown if the fragment
        // is still attached, and the footer is hidden.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Handler mHander = new Handler();
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
                    }
                    listView.hideFooter();
                }
            }, 2000);
        } else {
            // Raises the page before requesting with flag 2; the handler lowers it again if the
            // page fails or is empty.
            pageIndex += 1;
            requestAtlases(2, typeId);
        }
    }

    /**
     * 分享成功后，请求接口
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            CaloriesHelper.onShareClicked(getActivity());
            RequestParams params = new RequestParams();
            params.put("Id", adapter.getCurrentId());
            HttpHelper.postWithCallbackLogged(activity, ApiUrls.imageShareUrl, params, new HttpHelper.StringCallback() {
                @Override
                public void onSuccess(String result) {
                    // Empty replies and "-1" are skipped without parsing.
                    if (!TextUtils.isEmpty(result) && !"-1".equals(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if ("1".equals(status)) {
                                AtlasBean atlas = (AtlasBean) adapter.getItem(adapter.getPosition());
                                // The share count is kept as a numeric string, so "12" becomes
                                // "13". The item is taken from adapter.getPosition(), not looked
                                // up by id.
                                atlas.setAtlasShareCount((Integer.parseInt(atlas.getAtlasShareCount()) + 1) + "");
                                adapter.notifyDataSetChanged();
                            } else if ("0".equals(status)) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onEvent2(int message, Object... obj) {
        super.onEvent2(message, obj);
        switch (message) {
            case 8195:
                if ("2".equals(obj[0])) {
                    Logger2.error("", "");
                    RequestParams params = new RequestParams();
                    params.put("Id", adapter.getCurrentId());
                    HttpHelper.postWithCallbackLogged(activity, ApiUrls.imageShareUrl, params, new HttpHelper.StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (!TextUtils.isEmpty(result) && !"-1".equals(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    if ("1".equals(status)) {
                                        AtlasBean atlas = (AtlasBean) adapter.getItem(adapter.getPosition());
                                        // Same increment as in shareListener: the item at
                                        // adapter.getPosition() has its string count raised by
                                        // one.
                                        atlas.setAtlasShareCount((Integer.parseInt(atlas.getAtlasShareCount()) + 1) + "");
                                        adapter.notifyDataSetChanged();
                                    } else if ("0".equals(status)) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
        }
    }
}
