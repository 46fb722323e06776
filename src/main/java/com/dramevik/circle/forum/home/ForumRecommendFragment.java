/*
 * Shows the recommended-threads list in a LoadMoreListView with pull-to-refresh, sending requests
 * through BaseFragment's post and handling results in onResult. Action 4097 loads the first page
 * and inserts up to three ads, and action 4098 appends the next page. Both store nextPageToken,
 * which 4098 sends back; its value "-1" ends paging. onRequestFinished stops the refresh spinner
 * after each request.
 */
package com.dramevik.circle.forum.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.forum.adapter.ForumAdapter;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页面
 */
public class ForumRecommendFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;
    private ForumAdapter adapter;
    private String                 nextPageToken;
    private RefreshLayout          refreshLayout;


    private List<ADEntity> adEntities;
    private ADEntity topAd;
    private ADEntity middleAd;
    private ADEntity bottomAd;
    /**
     * Backs the first page only: it is cleared and rebuilt on each 4097 result and handed to the
     * adapter, while later pages go to the adapter directly.
     */
    private List<Object> datas = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.forum_fragment_recommond_layout, null);
    }

    @Override
    public void initView(View view) {
        listView = (LoadMoreListView) findView(R.id.forumhome_listview);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        adapter = new ForumAdapter(getActivity(),"");
        listView.setAdapter(adapter);
        listView.setLoadListener(this);
        // The list shows its loading state while the first page is requested.
        showLoading();
        loadFirstPage();
    }

    /**
     * 获取广告位
     */
    private void pickAds() {
        // Same slot selection as in the hottest feed: the previous list is cleared, topAd is
        // reset, and each ad is matched by aid with the first branch winning. middleAd and
        // bottomAd are not reset.
        if (adEntities != null && adEntities.size() > 0) {
            adEntities.clear();
        }
        topAd = null;
        adEntities = SampleApplicationLike.adHelper.getAds();
        if (adEntities != null && adEntities.size() > 0) {
            for (ADEntity ad : adEntities) {
                if ("".equals(ad.getAid())) {
                    topAd = ad;
                } else if ("".equals(ad.getAid())) {
                    middleAd = ad;
                } else if ("".equals(ad.getAid())) {
                    bottomAd = ad;
                }
            }
        }
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // Ads are picked before the request so the 4097 result can place them.
        pickAds();
        post(4097, "https://api.forum-service.example/?c=subForum&m=recommend");
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Load-more sends the uid and the token from the last result; the first-page request sends
        // neither.
        post(4098, "https://api.forum-service.example/?c=subForum&m=recommend", "uid", UserUtil.getUid(), "nextPageToken", nextPageToken);
    }

    @Override
    public void onResult(int action, JSONObject result) {
        // A false or missing status shows a toast and changes nothing, so paging state stays as it
        // was.
        if (!result.optBoolean("status", false)) {
            ActivityHelper.showToast(R.string.network_err_try_again);
            return;
        }
        switch (action) {
            case 4097:
                datas.clear();
                // A new first page re-enables load-more that an earlier end of feed may have
                // paused.
                listView.resumeLoadMore();
                try {
                    Logger2.info("Tag",""+result.getJSONObject("data")) ;
                    List<ForumModel> forumModels = JSON.parseArray(result.getJSONObject("data").getString("threadslist"), ForumModel.class);
                    Logger2.info("Tag","datas.size()："+forumModels.size());
                    datas.addAll(forumModels);
                    Logger2.info("Tag","mDatas.size()："+datas.size());
                    // With 20 threads the ads land at indexes 5, 11 and 17. With fewer than 8
                    // threads each size check fails and the ads are appended.
                    if (topAd != null) {
                        if (datas.size() > 7) {
                            datas.add(5, topAd);
                        } else {
                            datas.add(topAd);
                        }
                    }
                    if (middleAd != null) {
                        if (datas.size() > 13) {
                            datas.add(11, middleAd);
                        } else {
                            datas.add(middleAd);
                        }
                    }
                    if (bottomAd != null) {
                        if (datas.size() > 19) {
                            datas.add(17, bottomAd);
                        } else {
                            datas.add(bottomAd);
                        }
                    }
                    Logger2.info("Tag","刷新mDatas.size()："+datas.size());
                    adapter.setData(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every first-page result with a true status, even when parsing threw.
                reportRecommendViews();
                try {
                    nextPageToken = result.getJSONObject("data").optString("nextPageToken");
                    if (TextUtils.equals(nextPageToken, "-1")) {
                        // With more than 10 rows the list gets a finished footer. A shorter list
                        // instead pauses load-more and hides the loading layout.
                        if(adapter.getCount()>10){
                            listView.onLoadFinished(false);
                        }else {
                            listView.pauseLoadMore();
                            listView.hideLoadingLayout();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4098:
                try {
                    List<ForumModel> forumModels = JSON.parseArray(result.getJSONObject("data").getString("threadslist"), ForumModel.class);
                    // This local list shadows the field, so appended pages never reach the field
                    // the first page uses.
                    List<Object> datas = new ArrayList<>();
                    if (datas != null || datas.size() > 0) {
                        datas.clear();
                    }
                    datas.addAll(forumModels);
                    adapter.addData(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    nextPageToken = result.getJSONObject("data").optString("nextPageToken");
                    // At the end of the feed both branches call onLoadFinished(false), and only a
                    // list of 10 rows or fewer also hides the loading layout. When more pages
                    // remain, the loading layout is hidden.
                    if (TextUtils.equals(nextPageToken, "-1")) {
                        if(adapter.getCount()>10){
                            listView.onLoadFinished(false);
                        }else {
                            listView.onLoadFinished(false);
                            listView.hideLoadingLayout();
                        }
                    }else {
                        listView.hideLoadingLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestFinished(int action) {
        super.onRequestFinished(action);
        // Stops the pull-to-refresh spinner after each finished request, whatever the action.
        refreshLayout.refreshComplete();
    }

    /**
     * Three AdLoader.requestAd calls that differ only in the last int argument, made after each
     * first-page result.
     */
    private void reportRecommendViews() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                null, null, null, null, null, null, null, 18);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                null, null, null, null, null, null, null, 19);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                null, null, null, null, null, null, null, 20);
    }
}
