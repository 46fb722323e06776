/*
 * Shows one topic's header and a paged list of its posts. loadTopicData reads the "type" extra:
 * "1" identifies the topic by aid, anything else by topic_title. loadFirstPage then posts request
 * 4097, and each load-more scroll calls loadNextPage, which posts 4098 with the next page number.
 * onResponse binds the topic header and replaces or appends posts. The stored topicEntity feeds
 * the publish button. Image clicks arrive through onEvent2 as a BigImageViewer that opens a
 * full-screen overlay, and back closes it.
 */
package com.dramevik.circle.truckfriends;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ImageLoader;
import com.common.core.Logger2;
import com.common.ui.BaseAppCompatActivity;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.CircleSingleTopicEntity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.truckfriends.adapter.CircleDynamicAdapter;
import com.dramevik.circle.truckfriends.util.AppBarStateChangeListener;
import com.dramevik.circle.truckfriends.util.BigImageViewer;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情 页面
 *
 */
public class CircleTopicDeatialAty extends BaseAppCompatActivity {

    private RecyclerViewUpRefresh recyclerView; //动态列表，支持加载更多

    private CircleDynamicAdapter adapter; //圈子话题Adapter

    private List<CircleDynamicLogEntity> logList = new ArrayList<>();//返回数据，动态列表

    private Toolbar toolbar; //导航条

    private View noConnectLayout; //没有网络 布局

    private TextView noConnectText;

    private View topBackView;
    /**
     * Starts at 1; loadFirstPage resets it and loadNextPage increments it before each request.
     */
    private int page = 1; //页数

    /**
     * "1" selects the aid parameter; any other value sends topicTitle, which stays null unless
     * type is "2".
     */
    private String type; //话题参数
    private String aid; //aid（动态列表参数）
    private String topicTitle; //topic_title（动态列表参数）
    private ImageView logoImage; //圈子话题详情Logo
    private ImageView backgroundImage; //圈子话题详情背景
    private TextView topicTitleText; //圈子话题详情title
    private TextView topicContentText; //圈子话题详情content
    private TextView topicMembersText; //圈子话题参与人数
    private TextView topBarTitleText; //圈子顶部导航条 title
    private TextView saveText;
    private TextView galleryIndexText;
    private TextView galleryBackText;
    private ViewPagerFixed imagePager;
    private View mainLunchView;
    private View bigImageArea;
    private BigImageViewer bigImageViewer;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_circle_topic_details);
    }

    @Override
    public void initialize() {
        initViews();
        loadTopicData();
    }

    AppBarLayout appBarLayout;

    /**
     * Set from each first-page response and null before then; while it is null the publish buttons
     * do nothing for a logged-in user.
     */
    CircleSingleTopicEntity topicEntity;
    private void loadTopicData() {
        // Defaults to "1" when the extra is absent, so the aid path is the default.
        type = getIntent().getExtras().getString("type", "1");
        if (type.equals("1")) {

            aid = getIntent().getExtras().getString("aid", "");
        } else if (type.equals("2")) {
            topicTitle = getIntent().getExtras().getString("topic_title", "");
        }
        // Without a network no request is made; the no-connect layout shows and nothing retries
        // here, though event 8197 can reload later.
        if (!AppUtils.isNetworkAvailable(this)) {
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else
        {
            loadFirstPage();
        }
    }


    public void initViews() {
        recyclerView = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        noConnectLayout = findView(R.id.rl_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);
        adapter = new CircleDynamicAdapter(this, R.layout.fragment_circle_whole_list_item, logList);
        // Uses the same value as the image-click case handled in onEvent2.
        adapter.setImageFlag(4118);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        topBackView = findViewAndClick(R.id.userinfo_top_back);
        findViewAndClick(R.id.back_toolbar);

        //根据折叠状态切换导航条与返回按钮
        appBarLayout = (AppBarLayout) findView(R.id.layout_appbar);
        // Reads the toolbar field only when the state changes, so its assignment below completes
        // first. Expanded shows the floating back view, collapsed shows the toolbar, and any state
        // in between hides both.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    toolbar.setVisibility(View.GONE);
                    topBackView.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    toolbar.setVisibility(View.VISIBLE);
                    topBackView.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.GONE);
                    topBackView.setVisibility(View.GONE);
                }
            }
        });
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topicTitleText = (TextView) findView(R.id.topic_detail_tv_title);
        topicContentText = (TextView) findView(R.id.topic_detail_tv_content);
        topicMembersText = (TextView) findView(R.id.topic_detail_tv_members);
        logoImage = (ImageView) findView(R.id.topic_detail_img_logo);
        backgroundImage = (ImageView) findView(R.id.topic_detail_img_bg);
        topBarTitleText = (TextView) findView(R.id.topic_detail_tv_top_title);
        findViewAndClick(R.id.circle_top_title_publish_tv);
        findViewAndClick(R.id.topic_detail_img_send);
        //图片查看层
        mainLunchView = findViewById(R.id.main_lunch_view);
        bigImageArea = findViewById(R.id.img_big_area);
        saveText = (TextView) findViewById(R.id.tv_save);
        galleryBackText = (TextView) findViewById(R.id.tv_back);
        galleryIndexText = (TextView) findViewById(R.id.tv_gallery_index);
        imagePager = (ViewPagerFixed) findViewById(R.id.image_viewPager);
    }


    /**
     * 绑定话题（topic）
     */
    private void bindTopic(CircleSingleTopicEntity singleTopicEntity) {
        if (singleTopicEntity != null) {
            // A title of "Trip" is shown as "#Trip#", and the top bar uses the same form.
            topicTitleText.setText("#" + singleTopicEntity.getTitle() + "#");
            topicContentText.setText(singleTopicEntity.getContent());
            // An empty count shows 0. A count above 99999 shows the capped text, for example
            // "120000" becomes 10万+, while "99999" is shown as is.
            if (TextUtils.isEmpty(singleTopicEntity.getAc())) {
                topicMembersText.setText("共0人参与");
            } else if(Integer.parseInt(singleTopicEntity.getAc()) > 99999){
                topicMembersText.setText("共10万+人参与");
            }else {
                topicMembersText.setText("共" + singleTopicEntity.getAc() + "人参与");
            }
            // The same image serves as the logo and, blurred, as the header background.
            ImageLoader.loadWithBlurPlaceholder(singleTopicEntity.getImg(), logoImage,R.mipmap.default_avatar);
            ImageLoader.loadBlurred(singleTopicEntity.getImg(), backgroundImage);
            topBarTitleText.setText("#" + singleTopicEntity.getTitle() + "#");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_top_back:
            case R.id.back_toolbar:
                finish();
                break;
            case R.id.topic_detail_img_send: //发动态
            case R.id.circle_top_title_publish_tv:
                StatisticsUtils.onEvent(this, "卡友圈交互行为", "发动态流程", "点击入口按钮");
                // With no uid the user is sent to login instead of to posting.
                if (AppUtils.isEmpty(UserUtil.getUid(this))) {
                    LoginActivity.start(this, "0");
                } else {
                    if (topicEntity!=null) {
                        Intent intent = new Intent(this, CirclePostActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("post_id", topicEntity.getAid());
                        // The trailing space after "#Trip#" leaves room for the post body that
                        // follows the tag.
                        bundle.putString("post_topic_title", "#" + topicEntity.getTitle() + "# ");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open image overlay and only leaves the page when none is showing.
        if (bigImageArea.getVisibility() == View.VISIBLE && bigImageViewer != null) {
            bigImageViewer.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent2(int f, Object... a) {
        super.onEvent2(f, a);
        switch (f) {
            case 4118: //话题详情点击图片
                // The overlay opens only while the inherited resumed flag is true. a[0] must be
                // the BigImageViewer to show.
                if (resumed) {
                    bigImageViewer = (BigImageViewer) a[0];
                    bigImageViewer.show(this, imagePager, galleryBackText, saveText, galleryIndexText, mainLunchView, bigImageArea);
                    showGalleryViews();
                }
                break;
            case 8197:
                // Reloads from page 1, which also restarts paging.
                loadFirstPage();
                break;
        }
    }


    /**
     * 显示 图片 大图预览
     */
    private void showGalleryViews() {
        saveText.setVisibility(View.VISIBLE);
        galleryIndexText.setVisibility(View.VISIBLE);
        galleryBackText.setVisibility(View.VISIBLE);
        bigImageArea.setVisibility(View.VISIBLE);
    }

    /**
     * 首页数据加载
     */
    private void loadFirstPage() {
        // Resetting the page keeps a reload from continuing the old paging.
        page = 1;
        if (TextUtils.equals("1", type)) {
            post(4097, ApiUrls.singleHotUrl, "type", "ajax", "page", String.valueOf(page), "aid", aid);
        } else {
            post(4097, ApiUrls.singleHotUrl, "type", "ajax", "page", String.valueOf(page), "title", topicTitle);
        }
    }

    /**
     * 下一页数据加载
     */
    private void loadNextPage() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNotice(this, getResources().getString(R.string.network_err));
            // The page number is not advanced when offline, so the next load-more retries the same
            // page.
            recyclerView.showLoadFailed();
        } else {
            // Incremented before sending; the 4098 handler decrements it again if the response
            // cannot be parsed.
            page++;
            if (TextUtils.equals("1", type)) {
                post(4098, ApiUrls.singleHotUrl, "type", "ajax", "page", String.valueOf(page), "aid", aid);
            } else {
                post(4098, ApiUrls.singleHotUrl, "type", "ajax", "page", String.valueOf(page), "title", topicTitle);
            }
        }
    }

    @Override
    public void onResponse(int what, JSONObject data) {
        switch (what) {
            case 4097: //第一页数据
                try {
                    // A missing "log" array throws JSONException, and the catch below leaves the
                    // list and header unchanged.
                    List<CircleDynamicLogEntity> logs = JSON.parseArray(data.getJSONArray("log").toString(), CircleDynamicLogEntity.class);
                    topicEntity = JSON.parseObject(data.optString("topic"), CircleSingleTopicEntity.class);
                    // bindTopic ignores a null entity, so a response without a usable topic leaves
                    // the header as it was.
                    bindTopic(topicEntity);
                    // An empty first page hides the list and turns off load-more. The no-connect
                    // layout is reused as an empty-state prompt to post.
                    if (logs == null || logs.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        recyclerView.setCanloadMore(false);
                        recyclerView.loadComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("赶紧分享动态吧");
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setCanloadMore(true);
                        noConnectLayout.setVisibility(View.GONE);
                        // Clearing before adding makes a reload replace the list rather than
                        // append to it; logList is the list given to the adapter at construction.
                        logList.clear();
                        logList.addAll(logs);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4098:
                try {
                    List<CircleDynamicLogEntity> logs = JSON.parseArray(data.getJSONArray("log").toString(), CircleDynamicLogEntity.class);
                    // An empty page ends paging. The page number stays advanced, so no further
                    // request is made for it.
                    if (logs == null || logs.size() == 0) {
                        recyclerView.setCanloadMore(false);
                        recyclerView.showNoMore();
                        Logger2.logMessage("数据灭了");
                    } else {
                        Logger2.logMessage("数据还有" + logs.size());
                        // Later pages go through the adapter's addItems rather than logList
                        // directly.
                        adapter.addItems(logs);
                        adapter.notifyDataSetChanged();
                        recyclerView.loadComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolling the page back lets the next load-more request the same page again.
                    page--;
                    recyclerView.showLoadFailed();
                }
                break;
        }
    }
}
