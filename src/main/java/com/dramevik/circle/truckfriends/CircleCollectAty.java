/*
 * Shows the user's collected feed entries with pull-to-refresh and a full-screen image gallery
 * overlay. initView wires the views and starts a refresh. onRefresh posts request 4097.
 * onRequestSuccess turns its "log" array into entities with fastjson, fills the adapter, and
 * toggles the empty view. onRequestFinished stops the indicator. Event 4117 hands over a
 * BigImageViewer, which shows the gallery while the screen is resumed. Another event id re-fetches
 * the list.
 */
package com.dramevik.circle.truckfriends;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragmentActivity;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.truckfriends.adapter.CircleFeedAdapter;
import com.dramevik.circle.truckfriends.util.BigImageViewer;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.circle.view.ViewPagerFixed;
import com.umeng.socialize.UMShareAPI;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleCollectAty extends BaseFragmentActivity implements  RefreshLayout.OnRefreshListener {
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private CircleFeedAdapter adapter;
    private View noDataView;

    private TextView noConnectText;

    private View lunchView;
    private View bigAreaView;
    private TextView saveView;
    private TextView backView;
    private TextView galleryIndexView;
    private ViewPagerFixed imageViewPager;
    /**
     * Gallery helper received through event 4117 and kept after showing it.
     */
    private BigImageViewer galleryHelper;

    @Override public void initContentView() {
        setContentView(R.layout.activity_circle_collect);
    }

    @Override
    public void initView() {
        // Back button; its clicks arrive in onClick below.
        findViewAndClick(R.id.top_back);
        refreshLayout = (RefreshLayout)findView(R.id.refresh);
        listView = (LoadMoreListView)findView(R.id.listView);
        noDataView = findView(R.id.noDataView);
        noConnectText = (TextView) findView(R.id.tv_no_connect);
        refreshLayout.setRefreshListener(this);

        adapter = new CircleFeedAdapter(this, "1");
        listView.setAdapter(adapter);

		/*下面是相关图片的大图显示*/
        //整块区域
        lunchView = findViewById(R.id.main_lunch_view);
        //主图显示区域
        bigAreaView = findViewById(R.id.img_big_area);
        //保存按钮
        saveView = (TextView)findViewById(R.id.tv_save);
        //回退按钮
        backView = (TextView)findViewById(R.id.tv_back);
        //当前索引/总数
        galleryIndexView = (TextView)findViewById(R.id.tv_gallery_index);
        //显示图片ViewPager
        imageViewPager = (ViewPagerFixed)findViewById(R.id.image_viewPager);

        // Started only after the refresh listener is set above, so onRefresh handles it.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases any video players when the screen goes away.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override public void onRefresh() {
        // Request code 4097 marks this call so onRequestSuccess can pick out its reply.
        post(4097, "https://k.forum.example/f/collectList.php?type=ajax", new String[0]);
    }

    @Override
    public void onRequestSuccess(int request, JSONObject result) {
        super.onRequestSuccess(request, result);
        // A false status shows the server message, but parsing of the reply still goes ahead.
        if (!result.optBoolean("status")) {
            ActivityHelper.showToast(result.optString("msg"));
        }

        switch (request) {
            case 4097:
                try {
                    // If the "log" array is missing, a JSONException is printed and the adapter
                    // keeps its old items.
                    JSONArray array = result.getJSONArray("log");
                    List<CircleDynamicLogEntity> items = JSON.parseArray(array.toString(),CircleDynamicLogEntity.class);
                    // The parsed items are copied into a fresh list before being handed to the
                    // adapter.
                    List<CircleDynamicLogEntity> newItems = new ArrayList<>();

                    newItems.addAll(items);
                    adapter.setItems(newItems);
                    // No items: hide the list and show the no-data view with the "no favorites
                    // yet" text.
                    if (items == null || items.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noConnectText.setText("您还没有收藏哦～");
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs after each request, whatever its outcome, so the refresh indicator always stops.
     */
    @Override public void onRequestFinished(int request) {
        super.onRequestFinished(request);
        refreshLayout.refreshComplete();
    }

    @Override
    public void onEvent2(int eventId, Object... params) {
        super.onEvent2(eventId, params);
        switch (eventId) {
            // Only while resumed is params[0] taken as the gallery helper and the overlay shown.
            case 4117:

                if (resumed) {
                    galleryHelper = (BigImageViewer) params[0];
                    galleryHelper.show(this, imageViewPager, backView, saveView, galleryIndexView, lunchView, bigAreaView);
                    showGalleryViews();
                }
                break;
            // This event id sends the same list request again, reloading the collection.
            case R.layout.activity_cirlce_collect:
                post(4097, "https://k.forum.example/f/collectList.php?type=ajax", new String[0]);
                break;
        }
    }

    /**
     * Makes the gallery controls and the big image area visible once the helper has been shown.
     */
    private void showGalleryViews() {
        saveView.setVisibility(View.VISIBLE);
        galleryIndexView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        bigAreaView.setVisibility(View.VISIBLE);
    }

    /**
     * 将结果交给友盟分享处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, as the existing comment says, so share
        // callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
