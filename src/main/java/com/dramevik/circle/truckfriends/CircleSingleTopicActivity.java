/*
 * Shows one topic's page: a header with title, participant count, description and image, an
 * optional block of pinned posts, and a paged feed of posts that the user can pull to refresh or
 * scroll to extend. The topic is picked from the launch intent either by id or by title, and that
 * value is sent with every page request. onRefresh and onLoadMore both call loadData, whose
 * callback fills the header, the pinned list and the feed adapter from one JSON reply. A broadcast
 * receiver keeps the feed in step with deletes, edits, logins and new posts made elsewhere. A
 * full-screen gallery opens over the page when onEvent2 receives request code 4119.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.ui.BaseFragmentActivity;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.CircleSingleTopicEntity;
import com.dramevik.circle.entity.TopicTopEntity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.adapter.CircleFeedAdapter;
import com.dramevik.circle.truckfriends.util.BigImageViewer;
import com.dramevik.circle.utils.TextViewFixTouchConsume;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.SmileyParser;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.CircleTextSpanner;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.circle.view.NoScrollListView;
import com.dramevik.circle.view.ViewPagerFixed;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the pull-to-refresh and the load-more listener, so both gestures end in loadData
 * with mode 1 or 2.
 */
public class CircleSingleTopicActivity extends BaseFragmentActivity
        implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private RefreshLayout refreshLayout;
    private LinearLayout listUpContainer;
    private LinearLayout listUpLayout;
    private LoadMoreListView listView;
    private NoScrollListView listUpView;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    private ImageView headerImage;
    private ImageView postButton;
    private TextView backView;
    private TextView titleView;
    private TextView numberView;
    private TextView contentView;
    private CircleFeedAdapter topicAdapter;
    /**
     * Next page to request: reset to 1 on refresh, raised before a load-more request, and lowered
     * again if that request returns "-1".
     */
    private int page = 1;
    private String type = "1";//1:通过aid获取  2:通过话题标题获取
    /**
     * Set only when type is "1", and empty if the extra is missing.
     */
    private String aid;
    /**
     * Set only when type is "2"; for any other type, neither aid nor title is sent with the
     * request.
     */
    private String topicTitle;

    //大图浏览
    private View bigAreaView, launchView;
    /**
     * Pager that BigImageViewer fills when the gallery opens; onEvent2 passes it in together with
     * the other gallery views.
     */
    private ViewPagerFixed galleryPager;
    //保存
    private TextView saveView;
    //关闭
    private TextView bigAreaBackView;
    //图片的张数
    private TextView galleryIndexView;
    //大图展示的帮助类
    private BigImageViewer galleryHelper;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cricle_single_topic_page);
    }

    @Override
    public void initialize() {
        // The base has already run initViews, before initialize. initIntentData uses refreshLayout
        // and noConnectLayout, and setListeners uses backView.
        initIntentData();
        setListeners();
        // Receivers are registered on the application context and stay registered until onDestroy.
        registerTopicReceivers();
    }

    public void initViews() {
        headerImage= (ImageView) findViewById(R.id.iv_topic_header);
        backView=(TextView) findViewById(R.id.tv_back);
        titleView=(TextView) findViewById(R.id.tv_topic_title);
        numberView=(TextView) findViewById(R.id.tv_topic_number);
        contentView=(TextView) findViewById(R.id.tv_topic_content);

        // The pinned-posts block is inflated without a parent because it becomes the feed list's
        // header view; it starts hidden, and showTopList reveals it only when a reply has a
        // non-empty "top" array.
        listUpContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_single_topic_list_up_item, null, false);
        listUpContainer.setVisibility(View.GONE);
        listUpLayout = (LinearLayout) listUpContainer.findViewById(R.id.lay_list_up);
        listUpView = (NoScrollListView) listUpContainer.findViewById(R.id.lv_list_up);
        noConnectLayout= (RelativeLayout) findViewById(R.id.rl_no_connect);
        noConnectText= (TextView) findViewById(R.id.tv_no_connect);

        postButton= (ImageView) findViewById(R.id.iv_circle_post);
        postButton.setVisibility(View.VISIBLE);
        refreshLayout = (RefreshLayout) findViewById(R.id.sl_refresh);
        // Pulls call onRefresh on this activity.
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView)findViewById(R.id.lv_list);
        listView.setLoadListener(this);
        // The header is added before setAdapter, which older ListView versions require; it then
        // scrolls along with the feed.
        listView.addHeaderView(listUpContainer);
        // shareListener is already assigned here because field initializers run when the activity
        // is constructed, before initViews is called.
        topicAdapter = new CircleFeedAdapter(this, "1", shareListener);
        // 4119 is also the request code that onEvent2 acts on to open the gallery.
        topicAdapter.setPicFlag(4119);
        listView.setAdapter(topicAdapter);

        launchView = findViewById(R.id.main_lunch_view);
        bigAreaView = findViewById(R.id.img_big_area);
        saveView = (TextView) findViewById(R.id.tv_save);
        // Looked up inside bigAreaView so that it gets the gallery's close button rather than the
        // page's back button, which has the same id.
        bigAreaBackView = (TextView) bigAreaView.findViewById(R.id.tv_back);
        galleryIndexView = (TextView) findViewById(R.id.tv_gallery_index);
        galleryPager = (ViewPagerFixed) findViewById(R.id.image_viewPager);
    }

    /**
     * Bundle.getString with a default value exists only from API level 12, hence the annotation.
     */
    @TargetApi(12)
    public void initIntentData() {
        // A missing "type" extra falls back to "1", lookup by aid.
        type = getIntent().getExtras().getString("type", "1");
        if (type.equals("1")) {
            aid = getIntent().getExtras().getString("aid", "");
        } else if (type.equals("2")) {
            topicTitle = getIntent().getExtras().getString("topic_title", "");
        }
        // When offline at start, no request is made: the spinner is stopped and a message is
        // shown, and a later pull can still retry.
        if (!AppUtils.isNetworkAvailable(this)) {
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else {
            // Posted so that it runs on a later pass of the main thread, after the current setup
            // has finished.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.startRefresh();
                }
            });
        }
    }

    public void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Mode 1 loads the first page and replaces the feed; mode 2 loads the next page and appends
     * it. Any other mode leaves page as it is and neither sets nor adds items. Both callers here
     * pass the same endpoint.
     */
    public void loadData(final int mode, String url) {
        if (mode == 1) {
            // The footer state is reset together with the page on every refresh.
            listView.resetFooter();
            page = 1;
        } else if (mode == 2) {
            // The page is raised before the request. For example, after pages 1 and 2 it becomes
            // 3, and it is put back to 2 if the reply is "-1".
            page+=1;
        }
        RequestParams params = new RequestParams();
        params.put("type", "ajax");
        params.put("page", page);
        if (type.equals("1")) {
            params.put("aid", aid);
        } else if (type.equals("2")) {
            params.put("title", topicTitle);
        }
        HttpHelper.postForCallback(this, url, params, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String result) {
                // The spinner is stopped for every reply, failed or not.
                refreshLayout.refreshComplete();
                // "-1" is handled as a failed request: the page counter is rolled back, and the
                // empty-state panel shows only if nothing is listed yet.
                if (result.equals("-1")) {
                    if (mode == 2) {
                        page -= 1;
                    }
                    listView.hideLoadingLayout();
                    if (topicAdapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty reply only hides the footer; the feed, the header and the page
                    // count stay as they are.
                    if (AppUtils.isEmpty(result)) {
                        listView.hideLoadingLayout();
                    } else {
                        // Declared outside the try so that a parse error still leaves an empty
                        // list to apply below.
                        List<CircleDynamicLogEntity> logs = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            CircleSingleTopicEntity topicEntity = new CircleSingleTopicEntity();
                            // The header is refreshed from every page reply that carries "topic",
                            // not only from the first one.
                            if (jsonObject != null && jsonObject.has("topic")) {
                                JSONObject topicObject = jsonObject.getJSONObject("topic");
                                topicEntity.setAid(JsonUtils.getString(topicObject, "aid"));
                                topicEntity.setTitle(JsonUtils.getString(topicObject, "title"));
                                topicEntity.setContent(JsonUtils.getString(topicObject, "content"));
                                topicEntity.setImg(JsonUtils.getString(topicObject, "img"));
                                topicEntity.setAc(JsonUtils.getString(topicObject, "ac"));
                                showTopicInfo(topicEntity);
                            }
                            List<TopicTopEntity> champions = new ArrayList<>();
                            if (jsonObject!= null && jsonObject.has("top")) {
                                JSONArray topArray = jsonObject.getJSONArray("top");
                                for (int i = 0; i < topArray.length(); i++) {
                                    JSONObject object = topArray.getJSONObject(i);
                                    TopicTopEntity topicChampion = new TopicTopEntity();
                                    topicChampion.setAid(JsonUtils.getString(object, "aid"));
                                    topicChampion.setTitle(JsonUtils.getString(object, "title"));
                                    champions.add(topicChampion);
                                }
                                // Called only when "top" is present: an empty array hides the
                                // pinned block, and a missing key leaves it as it was.
                                showTopList(champions);
                            }
                            // A missing "log" key throws JSONException here; the header and pinned
                            // list already shown stay, and the feed gets no new items.
                            List<CircleDynamicLogEntity> list = JSON.parseArray(jsonObject.getJSONArray("log").toString(), CircleDynamicLogEntity.class);
                            if (list != null && list.size() > 0) {
                                logs.addAll(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        List<CircleDynamicLogEntity> items = new ArrayList<>();
                        items.addAll(logs);
                        // On refresh, an empty result clears the feed; on load-more, it adds
                        // nothing.
                        if (mode == 1) {
                            topicAdapter.setItems(items);
                        } else if (mode == 2) {
                            topicAdapter.addItems(items);
                        }
                        // After applying, an empty adapter shows the panel with the no-topics
                        // text; the "-1" path shows the panel without changing its text.
                        if(topicAdapter.getCount()>0){
                            noConnectLayout.setVisibility(View.GONE);
                        }else{
                            noConnectLayout.setVisibility(View.VISIBLE);
                            noConnectText.setText("暂时还没有话题");
                        }
                        // An empty batch ends paging through onLoadFinished(false), while a
                        // non-empty batch just hides the footer so more can be requested.
                        // Load-more outcomes are also logged as stats events.
                        if (logs.size() > 0) {
                            if (mode == 2) {
                                StatisticsUtils.onEvent(CircleSingleTopicActivity.this, "卡友圈交互行为", "帖子流加载下一页", "有更多内容");
                            }
                            listView.hideLoadingLayout();
                        } else {
                            if (mode == 2) {
                                StatisticsUtils.onEvent(CircleSingleTopicActivity.this, "卡友圈交互行为", "帖子流加载下一页", "无更多内容");
                            }
                            listView.onLoadFinished(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the header and binds the post button to this topic's id and title. The button's
     * listener is set only here, so it reacts only after a reply that carries "topic".
     */
    public void showTopicInfo(final CircleSingleTopicEntity entity){
        titleView.setText("#"+entity.getTitle()+"#");
        contentView.setText(entity.getContent());
        // For example, ac "12" is shown as "共 12 人参与".
        numberView.setText("共 "+entity.getAc()+" 人参与");
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle rather than to this activity's.
        Glide.with(SampleApplicationLike.app_application).load(entity.getImg()).placeholder(R.mipmap.friends_message_header).centerCrop().into(headerImage);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.onEvent(CircleSingleTopicActivity.this, "卡友圈交互行为", "发动态流程", "点击入口按钮");
                String uid = UserUtil.getUid(CircleSingleTopicActivity.this);
                // An empty uid means the user is not logged in, so the login screen opens instead
                // of the composer.
                if (AppUtils.isEmpty(uid)) {
                    LoginActivity.start(CircleSingleTopicActivity.this, "0");
                } else {
                    Intent postIntent = new Intent(CircleSingleTopicActivity.this, CirclePostActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("post_id", entity.getAid());
                    // The title is prefilled in #title# form with a trailing space, for example
                    // "#Road trip# ", so the user types after the tag.
                    bundle.putString("post_topic_title", "#" + entity.getTitle() + "# ");
                    postIntent.putExtras(bundle);
                    startActivity(postIntent);
                }
            }
        });
    }

    /**
     * A new adapter is built on each call, so the pinned list shows only the latest reply's
     * entries; a null or empty list hides both the container and the inner layout.
     */
    public void showTopList(List<TopicTopEntity> champions) {
        if (champions != null && champions.size() > 0) {
            listUpContainer.setVisibility(View.VISIBLE);
            listUpLayout.setVisibility(View.VISIBLE);
            TopicListAdapter adapter = new TopicListAdapter(this);
            listUpView.setAdapter(adapter);
            adapter.setItems(champions);
            adapter.notifyDataSetChanged();
        } else {
            listUpContainer.setVisibility(View.GONE);
            listUpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders pinned entries as single-line rich-text titles; tapping either the title or its row
     * opens that post's details by aid.
     */
    class TopicListAdapter extends BaseAdapter {
        private Context context;
        private List<TopicTopEntity> items;
        SmileyParser manager;
        public TopicListAdapter(Context context) {
            this.context = context;
            items = new ArrayList<TopicTopEntity>();
            // SmileyParser is initialised before its shared instance is read.
            SmileyParser.init(context);
            manager = SmileyParser.getInstance();
        }

        /**
         * Keeps the caller's list by reference; a null argument is ignored and the previous list
         * stays.
         */
        public void setItems(List<TopicTopEntity> itemList) {
            if (itemList != null) {
                items = itemList;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position also serves as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the holder stored in their tag, while new rows inflate the
            // layout and store a new holder.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_list_up_item, viewGroup, false);
                viewHolder.stickLayout = (LinearLayout) convertView.findViewById(R.id.lay_stick_up);
                viewHolder.stickTitleView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_stick_title);
                convertView.setTag(viewHolder);
            }
            // Estimates how many characters fit on one line as measured width over text size; for
            // example, 600 px / 40 px gives 15. A view that has not been measured yet has width 0,
            // so the full title is used.
            int lines = (int) (viewHolder.stickTitleView.getMeasuredWidth() / viewHolder.stickTitleView.getTextSize());
            final SpannableStringBuilder builder = CircleTextSpanner.buildRichText(items.get(position).getTitle(), context);
            if (lines > 0) {
                // Longer titles are cut to lines minus one characters plus "..." (14 characters
                // when lines is 15) and rebuilt as rich text from that plain string.
                if (builder.length() > lines) {
                    viewHolder.stickTitleView.setText(CircleTextSpanner.buildRichText(builder.subSequence(0, lines - 1) + "...", context));
                } else {
                    viewHolder.stickTitleView.setText(builder);
                }
            } else {
                viewHolder.stickTitleView.setText(builder);
            }
            //响应文本的点击事件
            viewHolder.stickTitleView.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
            // Both listeners are set again on every bind, so a recycled row opens the entry at its
            // current position.
            viewHolder.stickTitleView.setMyOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailsIntent = new Intent(context, CircleDynamicDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("aid", items.get(position).getAid());
                    detailsIntent.putExtras(b);
                    context.startActivity(detailsIntent);
                }
            });
            viewHolder.stickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailsIntent = new Intent(context, CircleDynamicDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("aid", items.get(position).getAid());
                    detailsIntent.putExtras(b);
                    context.startActivity(detailsIntent);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views, kept in the row's tag.
         */
        class ViewHolder {
            TextViewFixTouchConsume stickTitleView;
            LinearLayout stickLayout;
        }
    }

    /**
     * 广播接收卡友圈动态的变化
     */
    private BroadcastReceiver topicReceiver = new BroadcastReceiver() {
        // Deletes and edits are applied in place to the loaded feed; new posts, login changes and
        // two admin actions reload the feed from page 1 instead.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("bbs_circle_log_delete".equals(action)) {
                if (null != intent) {
                    String aid = intent.getStringExtra("log_aid");
                    // The item is matched by aid, and the adapter is then told to redraw.
                    topicAdapter.removeItem(aid);
                    topicAdapter.notifyDataSetChanged();
                }
            } else if ("bbs_circle_log_changecircle_final".equals(action)) {
                if (null != intent) {
                    // The changed post arrives serialized under "log_item" and is passed to
                    // updateItem.
                    CircleDynamicLogEntity item = (CircleDynamicLogEntity) intent.getSerializableExtra("log_item");
                    topicAdapter.updateItem(item);
                    topicAdapter.notifyDataSetChanged();
                }
            } else if ("friends_post".equals(action)) {
                // The refresh is posted to the refresh layout instead of being started inside
                // onReceive.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            } else if ("personal_login".equals(action)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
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
            } else if ("admin_manage_delete".equals(action)) {
                // Admin deletes carry the id under "aid", while user deletes use "log_aid".
                String aid = intent.getStringExtra("aid");
                topicAdapter.removeItem(aid);
                topicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Passed to the feed adapter. A completed share is reported with the platform's enum name and
     * also counted by CaloriesHelper.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            topicAdapter.reportShare(platform.name());
            CaloriesHelper.onShareClicked(CircleSingleTopicActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CircleSingleTopicActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CircleSingleTopicActivity.this, "分享取消啦", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 处理大图浏览
     */
    @Override
    public void onEvent2(int requestCode, Object... obj) {
        // The base handling runs first for every request code.
        super.onEvent2(requestCode, obj);
        switch (requestCode) {
            case 4119:
                // The gallery opens only while the screen is resumed; events that arrive at other
                // times are dropped.
                if (resumed) {
                    galleryHelper = (BigImageViewer) obj[0];
                    //这里obj[0]会给调用一个BigImageViewer
                    galleryHelper.show(CircleSingleTopicActivity.this, galleryPager,
                            bigAreaBackView, saveView, galleryIndexView,
                            launchView, bigAreaView);
                    // The views are made visible only after show has received them.
                    showBigAreaViews();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //大图浏览显示时，先关闭大图
        if (bigAreaView.getVisibility() != View.VISIBLE || null == galleryHelper) {
            super.onBackPressed();
        } else {
            galleryHelper.close();
            // Cleared so that a later back press falls through to the default behaviour.
            galleryHelper = null;
        }
    }

    /**
     * 依次显示大图浏览view
     */
    private void showBigAreaViews() {
        saveView.setVisibility(View.VISIBLE);
        galleryIndexView.setVisibility(View.VISIBLE);
        bigAreaBackView.setVisibility(View.VISIBLE);
        bigAreaView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu page statistics pair each onResume call with an onPause call.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onLoadMore() {
        // When offline, load-more only shows a toast and hides the footer, and the page counter is
        // not changed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.network_err));
            listView.hideLoadingLayout();
        } else {
            loadData(2, ApiUrls.singleHotUrl);
        }
    }

    @Override
    public void onRefresh() {
        Logger2.info("Tag","话题===onRefresh");
        // Scrolling to the top and the first-page load both wait 600 ms after the pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                loadData(1, ApiUrls.singleHotUrl);
            }
        }, 600);
    }

    /**
     * Seven filters, each with one action, are all registered for the same receiver.
     */
    private void registerTopicReceivers() {
        //post_dynamic
        IntentFilter iFriendsPost = new IntentFilter();
        iFriendsPost.addAction("friends_post");
        registerTopicReceiver(iFriendsPost);
        //login/log out
        IntentFilter iPersonalLogin = new IntentFilter();
        iPersonalLogin.addAction("personal_login");
        registerTopicReceiver(iPersonalLogin);
        //changecircle for log_item
        IntentFilter iChangeCircle = new IntentFilter();
        iChangeCircle.addAction("bbs_circle_log_changecircle_final");
        registerTopicReceiver(iChangeCircle);
        //delete_log
        IntentFilter iDelete = new IntentFilter();
        iDelete.addAction("bbs_circle_log_delete");
        registerTopicReceiver(iDelete);
        //admin_manage
        IntentFilter iSinceHi = new IntentFilter();
        iSinceHi.addAction("admin_manage_since_hi");
        registerTopicReceiver(iSinceHi);
        //admin_manage_setting_the_devil
        IntentFilter iSettingTheDevil = new IntentFilter();
        iSettingTheDevil.addAction("admin_manage_setting_the_devil");
        registerTopicReceiver(iSettingTheDevil);
        //admin_delete
        IntentFilter iAdminDelete = new IntentFilter();
        iAdminDelete.addAction("admin_manage_delete");
        registerTopicReceiver(iAdminDelete);
    }

    private void registerTopicReceiver(IntentFilter filter) {
        Context appContext = getApplicationContext();
        // From Android 13, a runtime receiver must declare whether other apps may send to it;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(topicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(topicReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(this, topicReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to UMShareAPI, which share flows started from this screen
        // rely on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
