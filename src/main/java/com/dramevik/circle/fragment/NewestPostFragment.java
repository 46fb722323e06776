/*
 * Shows the forum's latest threads in a paged list with pull-to-refresh, load-more and one feed ad
 * placed among the rows. initData first fills the list from a local cache, then starts a refresh
 * if the network is up. Refresh and load-more both go through loadPosts, whose reply reaches
 * messageHandler tagged with the load action. The handler replaces or extends the adapter's list,
 * rewrites the cache on refresh and steps pageNo back when a page fails or comes back empty.
 * Broadcasts registered in initData and unregistered in onDestroy trigger a refresh or hide a
 * deleted thread.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bean.ForumEssenceNewestBean;
import com.dramevik.circle.cache.ForumEssenceNewestCache;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.fragment.LazyLoadFragment;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛-最新帖子
 */

@SuppressLint("NewApi")
public class NewestPostFragment extends LazyLoadFragment implements
        RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Rows for the list: ForumEssenceNewestBean posts plus the feed ad. After setItems it is the
     * same list object the adapter holds, so appends show up in both.
     */
    private List<Object> dataList;
    /**
     * Page that loadPosts requests. onLoadMore raises it before the call, and the failure paths
     * lower it again, so it goes back to the last page that actually loaded.
     */
    private int pageNo = 1;
    private NewestPostAdapter adapter;
    private LoadMoreListView listView;
    /**
     * Set by whichever onAttach overload the platform calls; used as the Context for the adapter,
     * network checks and requests.
     */
    private Activity hostActivity;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout progressLayout;
    private ForumEssenceNewestCache essenceCache;
    private List<ADEntity> adList;
    /**
     * Ad chosen by loadAdEntities for insertion into the post rows; null when no entry matched.
     */
    private ADEntity feedAd;
    /**
     * Thread id taken from the last delete broadcast; getView compares each post's forum id
     * against it.
     */
    private String deletedForumId;
    /**
     * Sends an ad request with only the context and the final number filled in; called after each
     * successful refresh.
     */
    private void reportPageView() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 14);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * Both overloads store the host. This one casts, so the fragment must be attached to an
     * Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xuanfu;
    }

    @Override
    protected void initView() {
        progressLayout = (RelativeLayout) findViewById(R.id.chakanjindu);
        refreshLayout = (RefreshLayout) findViewById(R.id.news_forum_refresh_layout);
        listView = (LoadMoreListView) findViewById(R.id.xListView);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_result_layout);
        adapter = new NewestPostAdapter(hostActivity);

        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
        listView.setAdapter(adapter);

        // Tapping the empty-state view retries through the same path as pull-to-refresh.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Runs the first fill. Ads are read before the cache so feedAd is ready for insertion, and
     * cached posts are shown at once. Then either a network refresh starts or, when offline, the
     * spinner stops and the empty view appears if the cache gave nothing.
     */
    @Override
    protected void initData() {

        loadAdEntities();

        essenceCache = ForumEssenceNewestCache.getInstance(getActivity());
        dataList = new ArrayList<Object>();

        if (essenceCache.loadAll() != null && essenceCache.loadAll().size() > 0) {
            dataList.addAll(essenceCache.loadAll());
        }
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof ForumEssenceNewestBean) {
                    ForumEssenceNewestBean bean = (ForumEssenceNewestBean) dataList.get(i);
                    if (bean.isAd()) {
                        dataList.remove(i);
                    }
                }
            }
            if (feedAd != null) {
                // Puts the ad at row eight, or at the end when there are fewer than seven posts:
                // with 3 posts it goes to index 3, with 20 posts to index 7.
                dataList.add(Math.min(7, dataList.size()), feedAd);
            }
            // setItems keeps this reference, so dataList and the adapter now share one list.
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();


        }

        if (AppUtils.isNetworkAvailable(hostActivity)) {
            refreshLayout.startRefresh();
        } else {
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            if (dataList == null || dataList.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            ToastUtils.showNotice(getContext(), getString(R.string.network_err));
        }
        // Registered once data setup is done; onDestroy unregisters the receiver.
        registerReceivers();

    }

    /**
     * Resets feedAd to null first so a refresh never keeps an ad that no longer matches. Then the
     * last entry in the helper's list whose aid passes the check becomes feedAd.
     */
    private void loadAdEntities() {
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }

        feedAd = null;

        adList = SampleApplicationLike.adHelper.getAds();

        if (adList != null && adList.size() > 0) {
            for (ADEntity entity : adList) {
                if ("".equals(entity.getAid())) {
                    feedAd = entity;
                }
            }
        }
    }

    /**
     * loadAction 1 means a refresh from page 1 and 2 means the next page; the handler reads the
     * same values from msg.arg1. When offline, this undoes the caller's page change: a refresh
     * resets to 1 and load-more steps back. For example, if onLoadMore raised pageNo from 2 to 3,
     * it returns to 2.
     */
    public void loadPosts(int loadAction) {
        if (!AppUtils.isNetworkAvailable(hostActivity)) {
            if (loadAction == 1) {
                pageNo = 1;
            } else if (loadAction == 2) {
                pageNo--;
            }
            refreshLayout.refreshComplete();
        } else {
            if (loadAction == 1) {
                // Only a refresh resets the list footer; load-more leaves the footer state as it
                // is.
                listView.resetFooter();
            }

            RequestParams params = new RequestParams();
            params.put("action", "latest_threads");
            params.put("version", InstallUtil.getCachedVersionName(getActivity()));
            params.put("page", pageNo);
            // Users without a uid are sent as uid "0".
            if (!AppUtils.isBlank(UserUtil.getUid(hostActivity))) {
                params.put("uid", UserUtil.getUid(hostActivity));
            } else {
                params.put("uid", "0");
            }

            // loadAction is passed along with the request so the handler can tell a refresh reply
            // from a load-more reply.
            HttpHelper.postForMessageWithArgs(hostActivity, "https://bbs-api.example/interface/app/index.php", params,
                    messageHandler, loadAction, 30000);

        }
    }

    /**
     * A fast repeated pull only closes the spinner after 600 ms. Otherwise, after 800 ms, the list
     * scrolls to the top and page 1 is fetched as a refresh.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isFastDoubleClick(getActivity())) {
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
                    listView.setSelection(0);
                    pageNo = 1;
                    loadPosts(1);
                }
            }, 800);
        }
    }

    /**
     * When offline, the loading footer is hidden after two seconds, and the toast shows only if
     * the fragment is still added, because getString needs a host. When online, pageNo is raised
     * first so loadPosts asks for the next page.
     */
    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isAdded()) {
                        ToastUtils.showMessage(getActivity(), getString(R.string.network_err));
                    }
                    listView.hideLoadingLayout();
                }
            }, 2000L);
        } else {

            pageNo++;
            loadPosts(2);

        }

    }

    /**
     * Adapter with two row types: 0 for ForumEssenceNewestBean posts and 1 for any other item,
     * which here is the feed ad. The type comes from the item's class, so the ListView recycles
     * post rows only into post rows.
     */
    class NewestPostAdapter extends BaseAdapter {

        private Context context;
        private List<Object> items = null;
        /**
         * Whether the ad impression has been reported for the current list; setItems clears it so
         * each new list reports once.
         */
        private boolean adShown;

        public NewestPostAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * A null list is ignored and the old rows stay; otherwise the list is kept by reference,
         * not copied.
         */
        public void setItems(List<Object> items) {
            if (items != null) {
                this.items = items;
                adShown = false;
            }
        }

        /**
         * Adds to the current list in place; the caller must call notifyDataSetChanged afterwards.
         */
        public void appendItems(List<Object> newItems) {
            if (newItems != null && newItems.size() != 0) {
                this.items.addAll(newItems);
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
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            return object instanceof ForumEssenceNewestBean ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Post rows reuse the holder tagged on convertView or inflate a new row. Every text and
         * visibility is set on each bind so a recycled row keeps nothing from the post it showed
         * before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                PostViewHolder holder = null;
                if (convertView != null) {
                    holder = (PostViewHolder) convertView.getTag();
                } else {
                    holder = new PostViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.firstpostlistview, parent,
                            false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.title);
                    holder.timeTv = (TextView) convertView.findViewById(R.id.shijian);
                    holder.replyTv = (TextView) convertView.findViewById(R.id.huifu);
                    holder.authorTv = (TextView) convertView.findViewById(R.id.tv_author);
                    holder.authorTv.setVisibility(View.VISIBLE);
                    holder.pictureIv = (ImageView) convertView.findViewById(R.id.tupiantv);
                    holder.appAdIv = (SimpleDraweeView) convertView.findViewById(R.id.iv_app_ad);
                    holder.adImageIv = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_iamge);
                    convertView.setTag(holder);
                }
                if (((ForumEssenceNewestBean) items.get(position)).getForumId().equals(NewestPostFragment.this.deletedForumId)){
                    items.remove(position);
                    notifyDataSetChanged();
                }
                holder.titleTv.setText(((ForumEssenceNewestBean) items.get(position)).getTitle());
                // An attachment value of "2" shows the picture marker; any other value hides it.
                if ("2".equals(((ForumEssenceNewestBean) items.get(position)).getAttachment())) {
                    holder.pictureIv.setVisibility(View.VISIBLE);
                } else {
                    holder.pictureIv.setVisibility(View.GONE);
                }
                holder.replyTv.setText((((ForumEssenceNewestBean) items.get(position)).getNoReply() + ""));
                holder.authorTv.setText(((ForumEssenceNewestBean) items.get(position)).getPoster());
                holder.timeTv.setText(DateUtils.formatSecondsShort(((ForumEssenceNewestBean) items.get(position)).getPosterTime()));

                holder.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                // The post layout's two ad image views stay hidden on post rows.
                holder.appAdIv.setVisibility(View.GONE);
                holder.adImageIv.setVisibility(View.GONE);

                holder.replyTv.setVisibility(View.VISIBLE);
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.authorTv.setVisibility(View.VISIBLE);
                // The listener reads items.get(position) at click time, so it opens whatever
                // thread is at that index then. Fast double taps are filtered out.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!NetworkUtils.isFastDoubleClick(getActivity())) {

                            Intent intent = new Intent(context, Showthread.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_tid",
                                    ((ForumEssenceNewestBean) items.get(position)).getForumId());
                            bundle.putString("bbs_hui", "common");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });


            } else if (type == 1) {
                AdViewHolder adHolder = null;
                if (null == adHolder) {
                    adHolder = new AdViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_forum_feed_ad, null);
                    adHolder.adTitle = (TextView) convertView.findViewById(R.id.feed_ad_title_tv);
                    adHolder.adImage = (SimpleDraweeView) convertView.findViewById(R.id.feed_ad_iv);
                    convertView.setTag(adHolder);
                } else {
                    adHolder = (AdViewHolder) convertView.getTag();
                }
                // Ad rows show the ad title and load its image from the ad's image URL.
                adHolder.adTitle.setText(((ADEntity) items.get(position)).getAdTitle());
                adHolder.adImage.setImageURI(Uri.parse(((ADEntity) items.get(position)).getAdImageUrl()));
                // Runs once per list: the first ad row bound sends the show stat and event with
                // its 1-based row number, then requests every impression tracking URL without
                // reading the responses.
                if (!adShown) {
                    adShown = true;
                    StatsTracker.sendAppStat(
                            context,
                            "论坛-最新帖子-广告-" + (position + 1),
                            "ad_show", "2", "2", "1", String.valueOf(position + 1));

                    StatisticsUtils.onEvent(getActivity(), "", "论坛-最新帖子-广告-"
                            + (position + 1), ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());

                    // report each impression tracking url
                    for (int i = 0; i < ((ADEntity) items.get(position)).getImpression().length; i++) {
                        Logger2.info("Tag", i + "");
                        HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                    }
                }

                // A click logs the event, requests each click tracking URL, and sends the click
                // stat. It then opens ZhangHaoMiMaActivity with the ad's click URL, title and
                // image URL and type "1".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        StatisticsUtils.onEvent(getActivity(), "", "论坛-最新帖子-广告-"
                                + (position + 1), ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());

                        for (int i = 0; i < ((ADEntity) items.get(position)).getClick().length; i++) {
                            Logger2.info("Tag", i + "");
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getClick()[i]);
                        }

                        StatsTracker.sendAppStat(
                                hostActivity,
                                "论坛-最新帖子-广告",
                                "advert_click", "2", "2", "1",
                                position + 1 + "");
                        Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", ((ADEntity) items.get(position)).getAdClickUrl());
                        bundle.putString("biaoti", ((ADEntity) items.get(position)).getAdTitle());
                        bundle.putString("shareImageUrl", ((ADEntity) items.get(position)).getAdImageUrl());
                        bundle.putString("type", "1");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class PostViewHolder {
            TextView titleTv;
            TextView timeTv;
            TextView replyTv;
            TextView authorTv;
            ImageView pictureIv;

            SimpleDraweeView appAdIv;
            SimpleDraweeView adImageIv;
        }

        class AdViewHolder {
            private SimpleDraweeView adImage;
            private TextView adTitle;
        }

    }

    /**
     * Receives request replies: what 1 carries the response text in obj, what 0 signals failure,
     * and arg1 is the loadAction. Both cases first hide the progress view and stop the spinner.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getView() == null) {// the view is gone: nothing to show the reply on
                return;
            }
            progressLayout.setVisibility(View.GONE);
            refreshLayout.refreshComplete();
            switch (msg.what) {
                case 1:
                    List<Object> newItems = new ArrayList<>();
                    String content = (String) msg.obj;
                    if (!TextUtils.isEmpty(content)) {
                        newItems = ForumJsonParser.parseLatestPosts(content);
                        // An empty page ends load-more and steps pageNo back without going under
                        // 1: page 3 returns to 2, and page 1 stays 1. The empty view appears only
                        // when nothing is shown.
                        if (newItems.size() == 0) {
                            listView.onLoadFinished(false);

                            if (pageNo > 1) {
                                pageNo--;
                            } else
                                pageNo = 1;

                            if (dataList == null || dataList.size() == 0) {
                                listView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            return;
                        }
                        // A refresh reloads ads and replaces the whole cache with this page; the
                        // cast expects the parser to return only post beans. The feed ad then goes
                        // in at index min(7, size), and dataList points at the list the adapter
                        // now holds.
                        if (msg.arg1 == 1) {
                            loadAdEntities();
                            if (newItems.size() > 0) {
                                essenceCache.clearAll();
                                for (int i = 0; i < newItems.size(); i++) {
                                    ForumEssenceNewestBean newestBean = (ForumEssenceNewestBean) newItems.get(i);
                                    essenceCache.save(newestBean);
                                }
                            }

                            if (feedAd != null) {
                                newItems.add(Math.min(7, newItems.size()), feedAd);
                            }
                            adapter.setItems(newItems);
                            dataList = newItems;
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        // A load-more appends the parsed rows without inserting another ad.
                        if (msg.arg1 == 2) {
                            adapter.appendItems(newItems);
                        }
                        adapter.notifyDataSetChanged();

                        listView.hideLoadingLayout();

                        // The page-view ad request is sent only after a successful refresh.
                        if (msg.arg1 == 1) {
                            reportPageView();
                        }
                    }
                    break;
                // Failure undoes the page change the same way loadPosts does when offline, keeps
                // any rows already shown, and asks the user to try again.
                case 0:
                    if (msg.arg1 == 1) {
                        pageNo = 1;
                    } else if (msg.arg1 == 2) {
                        pageNo--;
                    }

                    progressLayout.setVisibility(View.GONE);
                    if (dataList == null || dataList.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    ToastUtils.showNotice(getActivity(), getString(R.string.network_err_try_again));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles both registered actions. A refresh broadcast starts a refresh only while the
     * fragment is visible. A delete broadcast stores the thread id and redraws the list so getView
     * can act on the matching row.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("bbs_newest_refresh".equals(action)) {
                if (NewestPostFragment.this.isVisible()) {
                    Logger2.error("", " newest    refresh ");
                    refreshLayout.startRefresh();
                }
            } else if ("detail_forum_delete".equals(action)){
                deletedForumId = intent.getExtras().getString("detail_forum_tid");
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Both filters register the same receiver on the application context. On API 33 and newer, the
     * not-exported flag must be given when registering; it keeps the receiver from getting
     * broadcasts sent by other apps.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbs_newest_refresh");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getActivity().getApplicationContext().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.getActivity().getApplicationContext().registerReceiver(updateReceiver, filter);
        }

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("detail_forum_delete");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getActivity().getApplicationContext().registerReceiver(updateReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.getActivity().getApplicationContext().registerReceiver(updateReceiver, filter1);
        }
    }

    /**
     * Ends the receiver registration made in initData when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(getActivity(), updateReceiver);
    }

}
