/*
 * Shows the "hot" feed of the truck-friends circle: a pull-to-refresh list of posts plus a header
 * holding a new-message banner, pinned posts and two featured topics. A refresh (pull-down, retry
 * tap or broadcast) calls onRefresh, which asks requestData for page 1 and then replaces the
 * adapter's items and rebuilds the header. Scrolling to the end calls onLoadMore, which asks for
 * the next page with the stored nextPageToken and appends the items. The fields nextPageToken,
 * page and needRefresh carry paging and refresh state between these calls and the broadcast
 * receiver. The receiver is registered once per action during loadData and either triggers a
 * refresh or edits single items in place.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.CircleListItemEntity;
import com.dramevik.circle.entity.CircleTopicEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.CircleAllTopicListActivity;
import com.dramevik.circle.truckfriends.CircleDynamicDetailsActivity;
import com.dramevik.circle.truckfriends.CircleNewsMessageActivity;
import com.dramevik.circle.truckfriends.CircleTopicDeatialAty;
import com.dramevik.circle.truckfriends.adapter.CircleFeedAdapter;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.TextViewFixTouchConsume;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.circle.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleHotFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private NoScrollListView topListView;
    private CircleFeedAdapter adapter;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    /**
     * topHeaderLayout is inflated once and added as a list header; its visibility also decides
     * whether an empty feed shows the "invite friends" placeholder.
     */
    private LinearLayout topHeaderLayout, topListContainer;
    private ImageView topicOneImage, topicTwoImage, newMessageImage;
    private TextView topicOneView, topicTwoView, newMessageText;
    private RelativeLayout newMessageLayout;
    /**
     * Paging cursor from the last parsed response; it stays null until a response is parsed, and
     * load-more is refused while it is null.
     */
    private String nextPageToken;

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflates with a null parent, so the root's own layout params are not applied until
        // BaseFragment attaches the view.
        return inflater.inflate(R.layout.fragment_circle_list_common, null);
    }

    @Override
    public void initViews(View contentView) {
        noConnectLayout = (RelativeLayout) findView(R.id.rl_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        // Both listeners are this fragment: pull-down calls onRefresh and reaching the list end
        // calls onLoadMore.
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView) findView(R.id.lv_list);
        listView.setLoadListener(this);
        listView.disableHint();
        // The adapter is created before initHeaderView, which needs listView to exist so it can
        // add the header to it.
        adapter = new CircleFeedAdapter(getActivity(),"1");
        listView.setAdapter(adapter);
        adapter.setChannel("hot");
        initHeaderView();
        adapter.setHeaderOffset(true);

        // Runs last because it uses refreshLayout, noConnectLayout and newMessageLayout, which are
        // all assigned above.
        loadData();

    }


    private void initHeaderView() {

        topHeaderLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_circle_whole_list_top, null, false);
        // Hidden until a refresh response brings sticky posts or more than two topics.
        topHeaderLayout.setVisibility(View.GONE);

        newMessageLayout = (RelativeLayout) topHeaderLayout.findViewById(R.id.rl_new_message);
        newMessageImage = (ImageView) topHeaderLayout.findViewById(R.id.iv_new_message);
        newMessageText = (TextView) topHeaderLayout.findViewById(R.id.tv_new_message);
        topicOneView = (TextView) topHeaderLayout.findViewById(R.id.tv_topic_one);
        topicTwoView = (TextView) topHeaderLayout.findViewById(R.id.tv_topic_two);
        // Both topic labels route to onClick, which reads the topic aid from the plain tag set in
        // showTopics.
        topicTwoView.setOnClickListener(this);
        topicOneView.setOnClickListener(this);
        topicOneImage = (ImageView) topHeaderLayout.findViewById(R.id.img_one);
        topicTwoImage = (ImageView) topHeaderLayout.findViewById(R.id.img_two);


        topListContainer = (LinearLayout) topHeaderLayout.findViewById(R.id.lay_list_up);

        topListView = (NoScrollListView) topHeaderLayout.findViewById(R.id.lv_list_up);

        // Opens the full topic list through the more_topic case in onClick.
        topHeaderLayout.findViewById(R.id.more_topic).setOnClickListener(this);
        listView.addHeaderView(topHeaderLayout);

    }

    @Override
    public void onReload() {
        // Guards against a reload arriving before initViews has assigned refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    protected void loadData() {

        // With no network the spinner is stopped and the error panel shown; no request is sent,
        // but the listeners and receivers below are still set up, so a later tap or broadcast can
        // retry.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else {
            Logger2.info("Tag", "热门===autoRefresh");
            onRefresh();
        }

        setListeners();
        registerReceivers();
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            // Sticky rows store the post aid as a keyed tag whose key is the view's own id, so
            // getTag(v.getId()) must match the setTag call in createStickyAdapter.
            case R.id.lay_stick_up:// 置顶
            case R.id.tv_stick_title:
                intent = new Intent(getContext(), CircleDynamicDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", v.getTag(v.getId()).toString());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;

            case R.id.more_topic:

                StatsTracker.sendAppStat(getActivity(), "卡友圈-热门", "enter", "5", "0", "0");
                intent = new Intent(getActivity(), CircleAllTopicListActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.tv_topic_one:
            case R.id.tv_topic_two:
                intent = new Intent(getActivity(), CircleTopicDeatialAty.class);
                Bundle bundle2 = new Bundle();
                // Topic labels use the unkeyed tag holding the aid string from showTopics.
                bundle2.putString("aid", (String) v.getTag());
                bundle2.putString("type", "1");
                intent.putExtras(bundle2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void setListeners() {

        // Tapping the banner opens the message screen, hides the banner and sends a zero count on
        // event 12311 so the other listeners clear their unread counts.
        newMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CircleNewsMessageActivity.class);
                getActivity().startActivity(intent);
                newMessageLayout.setVisibility(View.GONE);
                // 12311: 新消息数量事件
                EventDispatcher.notifyListeners(12311, 0);
            }
        });

        noConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restart is posted so it runs after the current touch event has finished.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            }
        });
    }

    public void requestData(int loadType, String url) {
        long startTime = System.currentTimeMillis();
        // Sends only the first character of the version name, e.g. "5.2.1" gives "&version=5".
        String version = ActivityHelper.getVersionName(getActivity()).substring(0, 1);

        url = url + "&version" + "=" + version;

        String list_web_url = "";
        RequestParams nextpageparam = null;
        // 1: 下拉刷新, 2: 上拉加载更多
        if (loadType == 1) {
            listView.resetFooter();
            page = 1;
            list_web_url = list_web_url + url;
        } else if (loadType == 2) {
            // A load-more sent before any response has been parsed ends the footer at once instead
            // of requesting page 2.
            if (nextPageToken == null) {
                listView.onLoadFinished(false);
                return;
            }
            // page is raised before the request and lowered again in the catch block if parsing
            // fails, so a failed page 3 request leaves page at 2 for the next try.
            page++;
            list_web_url = list_web_url + url + "&page" + "=" + page;
            nextpageparam = new RequestParams();
            // Page 1 is sent with null params; only load-more posts the cursor.
            nextpageparam.add("nextpagetoken", nextPageToken);
        }

        Logger2.error("devTag", "卡友圈—热门 list_web_url  " + list_web_url);
        com.common.core.Logger2.logMessage(list_web_url);

        HttpHelper.postForCallback(getActivity(), list_web_url, nextpageparam, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String response) {

                Logger2.error("devTag", "卡友圈—热门   " + response);

                // The spinner stops for every response, error markers included, before the content
                // is examined.
                refreshLayout.refreshComplete();

                BroadcastHelper.sendActionBroadcast(getActivity(), "truck_home_circle_refresh_stop", null);
                // A "-1" response hides the footer and shows the error panel only when the feed is
                // empty, so posts already on screen stay visible.
                if (response.equals("-1")) {
                    listView.hideFooter();
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }

                } else if (AppUtils.isBlank(response)) {
                    listView.hideFooter();
                } else {
                    List<CircleTopicEntity> topicList = new ArrayList<>();
                    List<CircleDynamicLogEntity> dynamicList = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(response);

                        JSONArray jsonArray;
                        JSONObject object;

                        // optString gives an empty string rather than null when the key is absent,
                        // so after the first parsed response the null check in the load-more
                        // branch no longer fires.
                        nextPageToken = obj.optString("nextpagetoken");

                            // The unread-message block is read only for a logged-in user
                            // (non-blank uid) and only when the response carries myMessage; this
                            // happens on both refresh and load-more.
                            if (
                                    !AppUtils.isBlank(UserUtil.getUid(getActivity()))
                                            && obj.has("myMessage")) {
                                JSONObject myMessage = obj.getJSONObject("myMessage");
                                String newsState = JsonUtils.optString(myMessage, "news");
                                if (newsState.equals("yes")) {//有新消息
                                    //更新头像和显示新消息数量

                                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                                            .load(Uri.parse(JsonUtils.optString(myMessage, "avatar")))
                                            .placeholder(R.mipmap.default_avatar)
                                            .error(R.mipmap.default_avatar)
                                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                                            .crossFade()
                                            .into(newMessageImage);

                                    // A missing num gives 0, showing "0条新消息".
                                    int msgNum = myMessage.optInt("num");
                                    newMessageText.setText(msgNum + "条新消息");
                                    newMessageLayout.setVisibility(View.VISIBLE);

                                    // Sends the same unread count on event 12311 that the banner
                                    // displays.
                                    EventDispatcher.notifyListeners(12311, msgNum);
                                } else {
                                    newMessageLayout.setVisibility(View.GONE);
                                }
                            }


                        // Topics and pinned posts are rebuilt only on refresh; load-more leaves
                        // the header as it is.
                        if (loadType == 1) {

                            // 插入一行话题
                            if (obj.has("topic")) {
                                //话题
                                jsonArray = obj.getJSONArray("topic");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    object = jsonArray.getJSONObject(i);
                                    CircleTopicEntity entity = new CircleTopicEntity();
                                    entity.setAid(JsonUtils.optString(object, "aid"));
                                    entity.setTitle(JsonUtils.optString(object, "title"));
                                    entity.setImg(JsonUtils.optString(object, "img"));
                                    topicList.add(entity);
                                }
                            }

                            List<CircleListItemEntity> topList = new ArrayList<>();
                            if (obj.has("top")) {
                                //置顶帖
                                jsonArray = obj.getJSONArray("top");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    object = jsonArray.getJSONObject(i);
                                    CircleListItemEntity entity = new CircleListItemEntity();
                                    entity.setAid(JsonUtils.optString(object, "aid"));
                                    entity.setTitle(JsonUtils.optString(object, "title"));
                                    topList.add(entity);
                                }
                            }
                            // Order matters: showStickyTopics may make the header visible, then
                            // showTopics sets it VISIBLE or GONE based on the topic count, so the
                            // topics decide the header's final state.
                            showStickyTopics(topList);
                            showTopics(topicList);

                        }
                        // Any JSONException above skips this line and leaves the existing feed
                        // and paging as they were.
                        dynamicList = JSON.parseArray(obj.getJSONArray("log").toString(), CircleDynamicLogEntity.class);
                    } catch (
                            JSONException e
                            )

                    {
                        // A parse error at any step drops the whole response: the header changes
                        // already applied stay, but the feed and the "no more" state are not
                        // touched.
                        e.printStackTrace();
                        if (loadType == 2) {
                            page--;
                        }
                        listView.hideFooter();
                        return;
                    }

                    List<CircleDynamicLogEntity> items = new ArrayList<>();
                    if (items.size() > 0) {
                        items.clear();
                    }
                    items.addAll(dynamicList);

                    if (loadType == 1) {
                        // Refresh replaces the feed and load-more appends to it, so with page 1
                        // holding 10 posts and page 2 holding 8, the adapter holds 18.
                        adapter.setItems(items);
                    } else if (loadType == 2) {
                        adapter.addItems(items);
                    }

                    // An empty feed shows the invite text only when the header is hidden as well,
                    // so a header with topics or pinned posts is never covered by the placeholder.
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        if (topHeaderLayout.getVisibility() == View.VISIBLE) {
                            noConnectLayout.setVisibility(View.GONE);
                        } else {
                            noConnectLayout.setVisibility(View.VISIBLE);
                            noConnectText.setText("赶快邀请好友来发动态吧");
                        }
                    }

                    // An empty page marks the list as finished with onLoadFinished(false); a page
                    // with items only hides the loading row so scrolling can ask for more.
                    if (dynamicList.size() > 0) {
                        if (loadType == 2) {
                            StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "帖子流加载下一页", "有更多内容");
                        }
                        listView.hideLoadingLayout();
                    } else {
                        if (loadType == 2) {
                            StatisticsUtils.onEvent(getActivity(), "卡友圈交互行为", "帖子流加载下一页", "无更多内容");
                        }
                        listView.onLoadFinished(false);
                    }
                }
            }
        });
    }

    public void showTopics(List<CircleTopicEntity> topicList) {

        // The topic header appears only with at least three topics, yet only the first two are
        // shown; one or two topics hide the whole header.
        if (topicList.size() <= 2) {
            topHeaderLayout.setVisibility(View.GONE);
        } else {
            topHeaderLayout.setVisibility(View.VISIBLE);
            topicOneView.setText("#" + topicList.get(0).getTitle() + "#");
            topicTwoView.setText("#" + topicList.get(1).getTitle() + "#");
            topicOneView.setTag(topicList.get(0).getAid());
            topicTwoView.setTag(topicList.get(1).getAid());
            // Each image gets half the screen width minus a 20dp gutter, e.g. 1080px wide and 20dp
            // = 60px gives (1080 − 60) / 2 = 510px.
            int maxWidth = (AppUtils.getScreenWidth() - ActivityHelper.dp2px(20.0F)) / 2;
            ImageLoader.loadScaledImage(topicList.get(0).getImg(), topicOneImage, maxWidth);
            ImageLoader.loadScaledImage(topicList.get(1).getImg(), topicTwoImage, maxWidth);
        }
    }

    public void showStickyTopics(List<CircleListItemEntity> stickyList) {
        // A null or empty list hides only the pinned container and leaves the header's visibility
        // to showTopics.
        if (stickyList != null && stickyList.size() > 0) {
            topHeaderLayout.setVisibility(View.VISIBLE);
            topListContainer.setVisibility(View.VISIBLE);
            // A new adapter is built on each refresh, so the pinned rows always match the latest
            // response.
            BaseListAdapter<CircleListItemEntity> topListAdapter = createStickyAdapter(stickyList);
            topListView.setAdapter(topListAdapter);
            topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        } else {
            topListContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

        Logger2.info("Tag", "热门===onRefresh");
        // The request runs about 10ms later on the calling thread's looper; needRefresh is read at
        // that time, so it carries the value set by the most recent broadcast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                com.common.core.Logger2.logDebug("Tag", " data  load ");
                // Tells listeners that a refresh started, passing whether a refresh broadcast set
                // needRefresh.
                BroadcastHelper.sendRefreshStartBroadcast(getActivity(), needRefresh);
                // Scrolls to the top before page 1 replaces the items.
                listView.setSelection(0);
                requestData(1, ApiUrls.hotIndexUrl);
            }
        }, 10);
    }

    @Override
    public void onLoadMore() {
        // Without a network a toast is shown and no request is sent, so page and nextPageToken
        // stay as they were.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {

            ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));

            listView.hideFooter();
        } else {
            requestData(2, ApiUrls.hotIndexUrl);
        }
    }


    /**
     * Each row puts the post aid on both the row and its title with keyed tags, using each view's
     * own id as the key, and routes clicks to this fragment's onClick.
     */
    private BaseListAdapter<CircleListItemEntity> createStickyAdapter(List<CircleListItemEntity> data) {
        return new BaseListAdapter<CircleListItemEntity>(getActivity(), data, R.layout.activity_circle_list_up_item) {
            @Override
            public void convert(ViewHolder holder, CircleListItemEntity item) {
                holder.getView(R.id.lay_stick_up).setTag(R.id.lay_stick_up, item.getAid());
                holder.getView(R.id.lay_stick_up).setOnClickListener(CircleHotFragment.this);
                holder.getView(R.id.tv_stick_title).setTag(R.id.tv_stick_title, item.getAid());
                holder.getView(R.id.tv_stick_title).setOnClickListener(CircleHotFragment.this);
                TextViewFixTouchConsume textView = (TextViewFixTouchConsume) holder.getView(R.id.tv_stick_title);
                textView.setText(item.getTitle());
                // The shared movement method lets links in the title respond to touches.
                textView.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());

            }
        };

    }

    /**
     * One receiver handles every action from registerReceivers; each action either restarts the
     * refresh on the UI thread or edits a single adapter item in place.
     */
    private BroadcastReceiver circleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset on every broadcast, so needRefresh is true only after the most recent
            // broadcast was the refresh action.
            needRefresh = false;
            if (intent == null)
                return;
            String action = intent.getAction();
            if ("truck_home_circle_refresh".equals(action)) {

                needRefresh = true;

                //接受的广播为自己本身才会下拉
                if (TextUtils.equals(UserLevelUtil.cachedName, CircleHotFragment.class.getSimpleName())) {
                    refreshLayout.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.startRefresh();
                                }
                            }
                    );
                    com.common.core.Logger2.logMessage("卡友圈－热门界面－接受到刷新广播");
                }
            } else if ("bbs_circle_log_delete".equals(action)) {
                // 删除动态帖子
                adapter.removeItem(intent.getStringExtra("log_aid"));
                // Removal by aid is followed by notifyDataSetChanged so the list redraws right
                // away; the same holds for the admin delete and not-recommended actions.
                adapter.notifyDataSetChanged();
            } else if ("bbs_circle_log_changecircle_final".equals(action)) {

                // 切换圈子
                adapter.updateItem((CircleDynamicLogEntity) intent.getSerializableExtra("log_item"));
                adapter.notifyDataSetChanged();
            } else if ("friends_post".equals(action)) {

            } else if ("personal_login".equals(action)) {
                // 用户登录/切换/退出
                if (AppUtils.isBlank(UserUtil.getUid(getActivity()))) {
                    newMessageLayout.setVisibility(View.GONE);
                }

                refreshLayout.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.startRefresh();
                            }
                        }
                );
            } else if ("admin_manage_no_recommended".equals(action)) {
                // 管理员设置不推荐
                adapter.removeItem(intent.getStringExtra("aid"));
                adapter.notifyDataSetChanged();
            } else if ("admin_manage_since_hi".equals(action)) {
                // 管理员设置置顶

                refreshLayout.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.startRefresh();
                            }
                        }
                );
            } else if ("admin_manage_setting_the_devil".equals(action)) {
                // 管理员设置沉下

                refreshLayout.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.startRefresh();
                            }
                        }
                );
            } else if ("admin_manage_delete".equals(action)) {
                // 删除动态帖子
                adapter.removeItem(intent.getStringExtra("aid"));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the single receiver instance used for all nine actions.
        BroadcastHelper.unregisterReceiver(getContext(), circleReceiver);
    }

    /**
     * Shared between circleReceiver, which sets it, and onRefresh, which passes it on with the
     * refresh-start broadcast.
     */
    private boolean needRefresh = false;

    private void registerReceivers() {
        // Each action gets its own IntentFilter, and each one registers the same circleReceiver
        // again, giving nine registrations on the application context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("friends_post"); //发帖子

        registerCircleReceiver(filter);
        filter = new IntentFilter();

        filter.addAction("personal_login"); //用户登录/切换/退出
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("bbs_circle_log_changecircle_final"); //切换圈子
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("bbs_circle_log_delete"); //删除动态帖子
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("truck_home_circle_refresh"); //后台通知下拉加载数据
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("admin_manage_no_recommended"); //管理员设置不推荐
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("admin_manage_since_hi"); //管理员设置置顶
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("admin_manage_setting_the_devil"); //管理员设置沉下
        registerCircleReceiver(filter);

        filter = new IntentFilter();
        filter.addAction("admin_manage_delete"); //删除帖子
        registerCircleReceiver(filter);
    }

    private void registerCircleReceiver(IntentFilter filter) {
        // Registers on the application context, so delivery does not depend on the activity
        // instance.
        Context appContext = getActivity().getApplicationContext();
        // From Android 13 (API 33) dynamic receivers must state whether they are exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(circleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(circleReceiver, filter);
        }
    }


    @Override
    public void onEvent2(int eventId, Object... params) {
        // The base class handles the event first; event 12296 is only logged here and every other
        // id is ignored.
        super.onEvent2(eventId, params);
        switch (eventId) {

            case 12296:

                //不感兴趣
                Logger2.info("Tag", "热门不感兴趣");

                break;
            default:
                break;
        }
    }

    /**
     * Starts at 0, is set to 1 by each refresh and is raised by one for each load-more; it is sent
     * only with load-more requests.
     */
    private int page = 0;
}
