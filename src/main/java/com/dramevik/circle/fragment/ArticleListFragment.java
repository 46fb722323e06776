/*
 * Shows one channel's paged list of articles, first from a locally cached copy and then from the
 * server, with pull-to-refresh, load-more paging and at most one feed ad inserted into the first
 * page. loadData reads ads and the cache, then starts a refresh. onRefresh and onLoadMore start an
 * ArticleLoadTask, which builds the request URL and hands it to HttpHelper. HttpHelper reports
 * back through the fragment's Handler, which parses the JSON, merges it into the shared articles
 * list, saves first pages to the cache and switches between the list and the empty-state view. The
 * articles list, the page counter and the isRefresh flag are shared by all of these paths, and
 * every UI change happens on the main thread.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.CacheUtil;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily loaded fragment that is both the pull-to-refresh listener and the list's load-more
 * listener, so both gestures come back into this class.
 */
@SuppressLint("ValidFragment")
public class ArticleListFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * List view with a load-more footer; its footer is reset on refresh and hidden or finished
     * after each load-more result.
     */
    private LoadMoreListView listView;
    private ArticleAdapter adapter;
    /**
     * Initial progress overlay; it is hidden once cached data is shown or once any server message
     * reaches the handler.
     */
    private RelativeLayout progressLayout ;
    /**
     * channelId comes from the "ViewType" argument and selects the cache key, the ad matching, the
     * ad report and the request URL; viewName comes from "ViewName" and only prefixes ad
     * statistics labels.
     */
    private String channelId,viewName;
    private RefreshLayout refreshLayout;
    /**
     * Request prefix ending in "?ViewType="; ArticleLoadTask appends the channel id, page and key
     * to it.
     */
    private String baseUrl = "" ;
    /**
     * 1-based page number of the last page asked for; onLoadMore raises it before requesting, and
     * an empty result lowers it again.
     */
    private int page = 1;
    private LinearLayout noResultLayout;
    private TextView noResultText;
    /**
     * Rows shown in the list: TopicEntity rows and at most one ADEntity; once passed to the
     * adapter's setItems, this same list object is the adapter's data.
     */
    private List<Object> articles =  null;
    /**
     * True while the latest load is a first load or a refresh and false during load-more; an empty
     * result shows the empty-state view only when this is true.
     */
    private boolean isRefresh = true;
    private List<ADEntity> adList;
    /**
     * Ad to insert into the first page; set only by loadAds and null when no ad matched this
     * channel.
     */
    private ADEntity feedAd;

    /**
     * Reads the channel arguments; getArguments must return a bundle here, and a missing key falls
     * back to "0".
     */
    @Override
    @TargetApi(12)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        channelId = bundle.getString("ViewType", "0");
        viewName = bundle.getString("ViewName", "0");
        baseUrl = ApiUrls.articleConsultUrl + "?ViewType=";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fra;
    }

    /**
     * Binds views and listeners. The articles list is created only here, so the cache loader and
     * the handler both depend on this having run before them.
     */
    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.xListView);
        progressLayout = (RelativeLayout) findView(R.id.chakanjindu);
        noResultLayout = (LinearLayout) findView(R.id.layout_no_result);
        noResultText = (TextView) findView(R.id.tv_no_result);
        articles = new ArrayList<Object>();
        adapter = new ArticleAdapter(getActivity());
        listView.setAdapter(adapter);
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
        // 当没有缓存数据时，点击屏幕刷新
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Shows what is available at once, then either lets the refresh control start a network load
     * or, when offline, ends the refresh and shows the offline state.
     */
    @Override
    protected void loadData() {
        // Ads are read before the cache so that feedAd is already set when the cached first page
        // is built and the ad can be inserted into it.
        loadAds();
        loadCachedArticles();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Starting the refresh control leads to onRefresh through the listener set in
            // initViews, which does the actual load.
            refreshLayout.startRefresh();
        } else {
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            // Offline with nothing cached: show the tappable error text, whose click calls
            // onRefresh; offline with cached rows keeps the list visible.
            if (articles.size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }
            ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
        }
    }

    /**
     * 加载缓存中的新闻资讯
     */
    private void loadCachedArticles() {
        // Only channels 1, 16, 22, 3 and 29 have a cache key; for any other channel nothing is
        // read, and the handler likewise saves nothing for them.
        String cacheKey = null;
        if ("1".equals(channelId)) {
            cacheKey = "newschannel";
        } else if ("16".equals(channelId)) {
            cacheKey = "keepCarChannel";
        }else if("22".equals(channelId)){
            cacheKey = "evaluateChannel" ;
        }else if ("3".equals(channelId)) {
            cacheKey = "policyChannel";
        } else if ("29".equals(channelId)) { // 物流
            cacheKey = "logisticsChannel";
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            // The cache stores the raw JSON response saved by the handler, so the cached value is
            // cast back to a String and parsed the same way as a fresh response.
            Object cacheData = CacheUtil.read(cacheKey);
            String jsonData = (String) cacheData;
            if (!TextUtils.isEmpty(jsonData)) {
                List<Object> cachedArticles = parseArticles(jsonData);
                if (cachedArticles != null && cachedArticles.size() > 0) {
                    // An empty cached parse leaves the current list untouched; only a non-empty
                    // one replaces its rows.
                    if (articles.size() > 0) {
                        articles.clear();
                    }
                    articles.addAll(cachedArticles);
                    // The ad goes at index min(5, size): with 12 cached rows it becomes the sixth
                    // row (index 5); with 3 rows it is appended at index 3, the end.
                    if (feedAd != null) {
                        articles.add(Math.min(5, articles.size()), feedAd);
                    }
                    // setItems makes the adapter hold this very list and resets its ad-shown flag,
                    // so the ad impression can be reported again.
                    adapter.setItems(articles);
                    adapter.notifyDataSetChanged();
                    listView.hideLoadingLayout();
                    // The cache always holds a first page, so paging restarts from 1.
                    page = 1;
                    progressLayout.setVisibility(View.GONE);
                    // Clearing the parsed temporary list does not affect articles, because addAll
                    // already copied its elements.
                    cachedArticles.clear();
                }
            }
        }
    }

    /**
     * 解析文章列表数据
     *
     * @param allTopic 接口返回的json字符串
     */
    private List<Object> parseArticles(String allTopic) {
        // Returns an empty list, never null, when the JSON is invalid or "isSucess" is not "1".
        List<Object> topics = new ArrayList<Object>();
        try {
            JSONObject jb = new JSONObject(allTopic);
            // A missing "isSucess" or "data" key throws JSONException, which is caught below and
            // yields an empty list.
            if ("1".equals(jb.getString("isSucess"))) {
                JSONArray dt = jb.getJSONArray("data");
                if (dt != null && dt.length() > 0) {
                    // The catch is outside this loop, so a missing required key in one item stops
                    // parsing there and returns only the items read before it.
                    for (int i = 0; i < dt.length(); i++) {
                        JSONObject item = dt.getJSONObject(i);
                        TopicEntity topic = new TopicEntity();
                        String type = item.getString("Type");
                        // Items whose Type is "2" are skipped and never become rows.
                        if(!type.equals("2")){
                            // The JSON fields are stored in TopicEntity setters whose names differ
                            // from the keys: Url goes to categoryId, which the click handlers pass
                            // on as the article id or path; Author goes to content; ImgSrc goes to
                            // authorName, the thumbnail; PublishDateTime goes to authorId;
                            // CommentCount goes to replyCount; Lable goes to createTime; SmallImg
                            // goes to viewCount, the flag image. getView reads them back through
                            // these same getters.
                            topic.setTopicId(item.getString("AdId"));
                            topic.setCategoryId(item.getString("Url"));
                            topic.setTopicTitle(item.getString("Title"));
                            topic.setContent(item.getString("Author"));
                            topic.setAuthorName(item.getString("ImgSrc"));
                            topic.setAuthorId(item.getString("PublishDateTime"));
                            topic.setReplyCount(item.getString("CommentCount"));
                            topic.setCreateTime(item.getString("Lable"));
                            topic.setViewCount(item.getString("SmallImg"));
                            //列表样式
                            topic.setCategoryName(type);
                            //跳转样式
                            topic.setIcon(item.getString("SubType"));
                            // Link is the only field read through JsonUtils.optString instead of
                            // getString; it ends up as imageUrl and is the second argument to the
                            // article page launch.
                            topic.setImageUrl(JsonUtils.optString(item,"Link"));
                            topics.add(topic);
                        }


                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; callers learn of them only through an empty or
            // shortened list.
            e.printStackTrace();
        }
        return topics;
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        // Drops the previous ad list and feedAd before asking the shared ad helper again, so a
        // channel without a match ends with feedAd null.
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        feedAd = null;
        // Ads come from the application-wide SampleApplicationLike.adHelper, not from this
        // fragment's request.
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            // Only channels 1, 5, 16 and 22 pick an ad, each by the same aid comparison; the loop
            // does not break, so when several ads match, the last one wins.
            for (ADEntity ad : adList) {
                if ("1".equals(channelId)) {
                    if ("".equals(ad.getAid())) {
                        feedAd = ad;
                    }
                } else if ("5".equals(channelId)) {
                    if ("".equals(ad.getAid())) {
                        feedAd = ad;
                    }
                } else if ("16".equals(channelId)) {
                    if ("".equals(ad.getAid())) {
                        feedAd = ad;
                    }
                } else if("22".equals(channelId)){
                    if("".equals(ad.getAid())){
                        feedAd = ad;
                    }

                }
            }
        }
    }

    /**
     * Called by the refresh control and by a tap on the empty-state view; a detached fragment does
     * nothing.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {//当网络不可用的时候，模拟600毫秒的刷新
            // Offline, the spinner is simply ended after 600 ms so the gesture still gets visible
            // feedback; nothing is loaded and the list is kept.
            if (NetworkUtils.isNetworkUnavailable(getActivity())) {
                refreshLayout.postDelayed(new Runnable() {//一个刷新的执行逻辑
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 600);// 延迟事件600ms，模拟
            } else {
                // Online, the load also starts after 600 ms. It first marks this as a refresh,
                // scrolls to the top and resets page to 1, then runs mode 1, which always asks for
                // page 1.
                refreshLayout.postDelayed(new Runnable() {//一个刷新的执行逻辑
                    @Override
                    public void run() {
                        isRefresh = true;
                        listView.setSelection(0);
                        page = 1;
                        new ArticleLoadTask(1, baseUrl, channelId).execute();
                    }
                },600);
            }
        }


    }

    /**
     * Triggered by the list footer when the user scrolls to the end.
     */
    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Offline, page is not raised. The footer is hidden after 2 s, and the toast is shown
            // only if the fragment is still attached, because getString needs an attached
            // fragment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
                    }
                    listView.hideFooter();
                }
            }, 2000);
        } else {
            // Raising page before the task runs matters: onPreExecute reads this field to build
            // the URL, so going from page 2 leads to a request for page=3.
            page += 1;
            isRefresh = false;
            new ArticleLoadTask(2, baseUrl, channelId).execute();
        }
    }

    /**
     * Receives the HttpHelper result on the main thread. what is 1 for a delivered response body
     * in obj or 0 for a failure, and arg1 is the load mode passed by ArticleLoadTask: 1 for first
     * load or refresh, 2 for load more.
     */
    private Handler handler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the refresh spinner and hides the progress overlay, whatever the
            // outcome.
            refreshLayout.refreshComplete();// 刷新结束
            progressLayout.setVisibility(View.GONE);
            switch (msg.what) {

                // Shows parsed rows. Mode 1 replaces the whole list and mode 2 appends; an empty
                // body or an empty parse rolls the page back.
                case 1:
                    noResultLayout.setVisibility(View.GONE);
                    String resultData = (String) msg.obj;
                    if (!TextUtils.isEmpty(resultData)) {
                        List<Object> newArticles = parseArticles(resultData);
                        if (newArticles != null && newArticles.size() > 0) {
                            // A first page replaces everything, so an ad that was inserted earlier
                            // is removed along with the old rows.
                            if (msg.arg1 == 1) {//第一次加载或刷新
                                if (articles != null && articles.size() > 0) {
                                    articles.clear();
                                }
                                articles.addAll(newArticles);
                                // Ads are read again on every refresh, so feedAd reflects the
                                // helper's current list before it is inserted at min(5, size).
                                loadAds();
                                // The same four channels that can pick an ad here also insert it
                                // and report the exposure; other channels only rebind the list.
                                if ("1".equals(channelId) || "5".equals(channelId) || "16".equals(channelId) || "22".equals(channelId)) {
                                    if (feedAd != null) {
                                        articles.add(Math.min(5, articles.size()), feedAd);
                                    }
                                    refreshList(articles);
                                    // 上报广告曝光
                                    reportAdExposure();
                                } else {
                                    // 刷新列表
                                    adapter.setItems(articles);
                                    adapter.notifyDataSetChanged();
                                }
                                // The raw response, not the parsed rows, is saved under the same
                                // channel keys that loadCachedArticles reads, so the next cold
                                // start can show it.
                                if ("1".equals(channelId)) {
                                    CacheUtil.save(resultData, "newschannel");
                                } else if ("16".equals(channelId)) {
                                    CacheUtil.save(resultData, "keepCarChannel");
                                } else if("22".equals(channelId)){
                                    CacheUtil.save(resultData, "evaluateChannel");
                                } else if ("3".equals(channelId)) {
                                    CacheUtil.save(resultData, "policyChannel");
                                } else if ("29".equals(channelId)) {
                                    CacheUtil.save(resultData, "logisticsChannel");
                                }

                            } else if (msg.arg1 == 2) {
                                // Once setItems has been called, the adapter's list is the same
                                // object as articles, so appending here also extends articles;
                                // articles.size() checks elsewhere therefore count loaded pages
                                // too.
                                adapter.addItems(newArticles);
                                adapter.notifyDataSetChanged();
                                listView.hideLoadingLayout();
                            }
                            noResultLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            // Empty parse: the footer is told that loading finished, with false
                            // passed to onLoadFinished. page drops back by one, so a load-more
                            // from 2 to 3 that returned nothing leaves page at 2, and the next
                            // attempt asks for 3 again.
                            listView.onLoadFinished(false);
                            if (page > 1) {
                                page--;
                            } else {
                                page = 1;
                            }
                            // After an empty refresh the list is hidden and the empty view is
                            // shown with blank text; an empty load-more leaves the existing rows
                            // visible.
                            if (isRefresh) {
                                listView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText("");
                            } else {
                                noResultLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // An empty response body is treated exactly like a response that parsed to
                        // no rows.
                        listView.onLoadFinished(false);
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                        if (isRefresh) {
                            listView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText("");
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                    break;

                // Failure: the tappable network error text appears only when nothing is shown and
                // the failed load was a refresh; a failed load-more keeps the rows.
                case 0:
                    if (articles.size() == 0 && isRefresh) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    } else {
                        noResultLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上报广告
     */
    private void reportAdExposure() {
        // Needs an attached activity, so it returns when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // Each ad channel maps to its own last argument for AdLoader.requestAd: 1 gives 4, 5 gives
        // 5, 16 gives 6 and 22 gives 7; no other channel makes a call.
        if ("1".equals(channelId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                    null, null, null, null, null, null, null,4);
        } else if ("5".equals(channelId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                    null, null, null, null, null, null, null,5);
        } else if ("16".equals(channelId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                    null, null, null, null, null, null, null,6);
        }else if("22".equals(channelId)){
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                    null, null, null, null, null, null, null,7);
        }
    }

    /**
     * Hands the list to the adapter, which keeps the reference, and redraws.
     */
    private void refreshList(List<Object> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter with two row types, TopicEntity articles and ADEntity feed ads. Each article row
     * gets a layout and click target from the item's list style (categoryName) and jump style
     * (icon).
     */
    class ArticleAdapter extends BaseAdapter {
        /**
         * Starts as the adapter's own empty list and becomes the fragment's articles list after
         * the first setItems.
         */
        private List<Object> items = null;
        private Context context;
        /**
         * Makes the ad impression fire only once per data set: set on the first ad row bound and
         * cleared by setItems.
         */
        private boolean adShown;

        public ArticleAdapter(Context context) {
            this.context = context;
            items = new ArrayList<Object>();
        }

        /**
         * A null list is ignored, so the current rows and the ad-shown flag stay unchanged.
         */
        public void setItems(List<Object> items) {
            if (items != null) {
                this.items = items;
                adShown = false;
            }
        }

        /**
         * Appends into the held list in place; with a null or empty argument nothing changes.
         */
        public void addItems(List<Object> items) {
            if (items != null && items.size() != 0) {
                this.items.addAll(items);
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

        /**
         * Any item that is not a TopicEntity, in practice an ADEntity, is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof TopicEntity ? 0 : 1;
        }

        /**
         * Two types let ListView recycle article rows only into article rows.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Binds a row and installs its click listener; a fresh listener is installed each time a
         * row is bound, so it refers to the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // For an article row, convertView is reused from the pool of that type and its
            // ArticleViewHolder tag is read back.
            final int type = getItemViewType(position);
            if (type == 0) {
                // 列表样式
                ArticleViewHolder holder = null;
                if (convertView != null) {
                    holder = (ArticleViewHolder) convertView.getTag();
                } else {
                    holder = new ArticleViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorView = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeView = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.flagView = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                }
                // categoryName holds the item's JSON Type: "0" and "3" have layouts here, and any
                // other value leaves the row's views as they were last bound.
                String categoryName = ((TopicEntity) items.get(position)).getCategoryName();
                if ("0".equals(categoryName)) {
                    holder.authorView.setText(((TopicEntity) items.get(position)).getCreateTime());
                    holder.titleView.setText(AppUtils.toHalfWidth(((TopicEntity) items.get(position)).getTopicTitle()));
                    holder.imageView.setImageResource(R.mipmap.news_list_iv);
                    // The placeholder image is set first so that something is shown while the
                    // ImgSrc URL is loading; trim guards against spaces around the URL.
                    holder.imageView.setImageURI(Uri.parse(((TopicEntity) items.get(position)).getAuthorName().trim().toString()));
                    //跳转样式
                    if ("0".equals(((TopicEntity) items.get(position)).getIcon())) {
                        // Jump style "0" shows the CommentCount text and hides the flag image.
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.flagView.setVisibility(View.GONE);
                        holder.timeView.setText(((TopicEntity) items.get(position)).getReplyCount() + "");
                        // On click while online, the row logs a read event and then opens
                        // WenZhangZuiZhongYeXinActivity with categoryId and imageUrl; offline, the
                        // click does nothing.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NetworkUtils.isNetworkUnavailable(context)) {//点击事件或刷新事件,判断一个网络是否关闭
                                    // The branches differ only in the statistics call. A non-empty
                                    // content (Author) is passed as the two extra event values,
                                    // and an empty one passes empty values instead.
                                    if (TextUtils.isEmpty(((TopicEntity) items.get(position)).getContent())) {
                                        // When authorId (PublishDateTime) is "0" it is left out of
                                        // the label; otherwise it is put before the title with no
                                        // separator.
                                        if ("0".equals(((TopicEntity) items.get(position)).getAuthorId())) {
                                            // "|" plus categoryId is added only when categoryId is
                                            // all digits. For example, title "T" and id "123" give
                                            // "T|123", while a non-numeric id gives just "T".
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        "", 2,
                                                        "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        "", 2,
                                                        "");
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        "", 2,
                                                        "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        "", 2,
                                                        "");
                                            }
                                        }
                                    } else {
                                        if ("0".equals(((TopicEntity) items.get(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "" ,
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }
                                        }
                                    }
                                    // 跳转新页面
                                    WenZhangZuiZhongYeXinActivity.launch(context,
                                            ((TopicEntity) items.get(position)).getCategoryId(),((TopicEntity) items.get(position)).getImageUrl());

                                }
                            }
                        });
                    }else if("3".equals(((TopicEntity) items.get(position)).getIcon())){
                        // Jump style "3" hides the count and shows the flag image loaded from
                        // SmallImg.
                        holder.timeView.setVisibility(View.GONE);
                        holder.flagView.setVisibility(View.VISIBLE);
                        holder.flagView.setImageURI(Uri.parse(((TopicEntity) items.get(position)).getViewCount().trim().toString()));
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same label rules as jump style "0", with its own event name;
                                // after logging it opens the same article page with the same two
                                // values.
                                if (!NetworkUtils.isNetworkUnavailable(context)) {//点击事件或刷新事件,判断一个网络是否关闭
                                    if (TextUtils.isEmpty(((TopicEntity) items.get(position)).getContent())) {
                                        if ("0".equals(((TopicEntity) items.get(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        "", 2,
                                                        "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        "", 2,
                                                        "");
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        "", 2,
                                                        "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        "", 2,
                                                        "");
                                            }
                                        }
                                    } else {
                                        if ("0".equals(((TopicEntity) items.get(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "|" + ((TopicEntity) items.get(position)).getCategoryId() + "",
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        "" + ((TopicEntity) items.get(position)).getAuthorId()+ "" + ((TopicEntity) items.get(position)).getTopicTitle() + "" ,
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }
                                        }
                                    }
                                    WenZhangZuiZhongYeXinActivity.launch(context,((TopicEntity) items.get(position)).getCategoryId(),((TopicEntity) items.get(position)).getImageUrl());

                                }
                            }
                        });
                    }
                }else if("3".equals(categoryName)){
                // List style "3" shows Author in the author line and always shows the flag image
                // instead of the count.
                holder.authorView.setText(((TopicEntity) items.get(position)).getContent());
                holder.titleView.setText(AppUtils.toHalfWidth(((TopicEntity) items.get(position)).getTopicTitle()));
                // 图片
                holder.imageView.setImageResource(R.mipmap.news_list_iv);
                holder.imageView.setImageURI(Uri.parse(((TopicEntity) items.get(position)).getAuthorName().trim().toString()));
                holder.timeView.setVisibility(View.GONE);
                holder.flagView.setVisibility(View.VISIBLE);
                // 标签
                holder.flagView.setImageURI(Uri.parse(((TopicEntity) items.get(position)).getViewCount().trim().toString()));
                // On click while online, logs a read event whose value is the article index URL
                // with articleid set to categoryId, then opens ZhangHaoMiMaActivity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isNetworkUnavailable(context)) {//点击事件或刷新事件,判断一个网络是否关闭
                            StatisticsUtils.onEvent(getActivity(),
                                    "阅读资讯-其他",
                                    "" + ((TopicEntity) items.get(position)).getTopicTitle() + "",
                                    ApiUrls.articleIndexUrl + "articleid=" + ((TopicEntity) items.get(position)).getCategoryId() + "");
                            // The extras are "path", taken from categoryId, and "biaoti", taken
                            // from the title.
                            Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("path", ((TopicEntity) items.get(position)).getCategoryId());
                            bundle.putString("biaoti",((TopicEntity)items.get(position)).getTopicTitle());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            } else if (type == 1) {
                // 信息流广告
                AdViewHolder holder = null;
                // 广告项每次都重新创建视图
                if (holder == null) {
                    // The ad layout is inflated with no parent, and the holder is created again
                    // for every ad row.
                    holder = new AdViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_feed_ad,
                            null);
                    holder.titleView = (TextView) convertView.findViewById(R.id.feed_ad_title_tv);
                    holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.feed_ad_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (AdViewHolder) convertView.getTag();
                }
                // Fields are read from the ADEntity at this position; the image URL is parsed
                // without trimming.
                holder.titleView.setText(((ADEntity) items.get(position)).getAdTitle());
                holder.imageView.setImageURI(Uri.parse(((ADEntity) items.get(position)).getAdImageUrl()));
                // Because of adShown, the impression is reported only for the first ad row bound
                // after setItems, even if that row is bound again later. The label is viewName
                // plus the 1-based row, for example row index 5 gives viewName followed by 6.
                if (!adShown) {
                    adShown = true;
                    StatsTracker.sendAppStat(context, ""+viewName+"" + (position + 1), "ad_show", "1", channelId, String.valueOf((position + 1)));
                    StatisticsUtils.onEvent(getActivity(),
                            "",
                            ""+viewName+"" + (position + 1) + "",
                            ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());

                    // Each URL in the ad's impression array gets a GET request whose response is
                    // ignored, and each is logged first.
                    for (int i=0;i<((ADEntity) items.get(position)).getImpression().length;i++){
                        Logger2.info("Tag", ""+viewName+"" + i + ((ADEntity) items.get(position)).getImpression()[i]);
                        HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                    }
                }

                // A click records the event, sends a GET to each click tracking URL, sends the
                // advert_click stat and only then opens the ad.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(),
                                "",
                                ""+viewName+"" + (position + 1) + "",
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());

                        for (int i=0;i<((ADEntity) items.get(position)).getClick().length;i++){
                            Logger2.info("Tag", ""+viewName+ i);
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getClick()[i]);
                        }
                        StatsTracker.sendAppStat(context, ""+viewName+"", "advert_click", "1", channelId, String.valueOf((position + 1)));
                        // AdNavigator decides where the ad leads; this list passes "article" as
                        // the source.
                        AdNavigator.openAd(getActivity(), (ADEntity) items.get(position), "article");
                    }
                });
            }
            // Returns the recycled or newly inflated view with its content and listener set.
            return convertView;
        }

        /**
         * Views cached in an article row's tag to avoid repeated findViewById; the author view and
         * time view show the fields chosen by list style.
         */
        class ArticleViewHolder {
            TextView titleView;
            TextView authorView;
            TextView timeView;
            SimpleDraweeView imageView;
            SimpleDraweeView flagView;
        }

        /**
         * Views of one feed ad row.
         */
        class AdViewHolder {
            private TextView titleView;
            private SimpleDraweeView imageView;
        }

    }

    /**
     * Builds the request URL for one page. Despite the AsyncTask, the network call is made through
     * HttpHelper after doInBackground, and the answer arrives at the fragment's handler.
     */
    class ArticleLoadTask extends AsyncTask<Void, Void, String> {
        /**
         * 1 requests page 1 for a first load or refresh; 2 requests the fragment's current page
         * for load-more. It is forwarded to the handler and comes back as msg.arg1.
         */
        private int loadMode;
        /**
         * requestUrl stays empty unless onPreExecute builds it; baseUrl and channelType are copies
         * of the fragment's values taken when the task is created.
         */
        private String requestUrl = "", baseUrl, channelType;
        /**
         * Token from AppUtils.buildHourlyToken, appended as the key parameter.
         */
        String apiKey = "";

        public ArticleLoadTask(int loadMode, String baseUrl, String channelType) {
            this.loadMode = loadMode;
            this.baseUrl = baseUrl;
            this.channelType = channelType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The token is made on the main thread just before each request, so it is current for
            // each load.
            apiKey = AppUtils.buildHourlyToken();
            // A blank token ends the spinner and leaves requestUrl empty.
            if (AppUtils.isBlank(apiKey)) {
                refreshLayout.refreshComplete();
                return;
            }
            if (loadMode == 1) {
                listView.resetFooter();
                // Mode 1 always asks for page=1 and resets the footer so that load-more is
                // possible again after an earlier end was reached. Example: channel 16 gives
                // baseUrl + "16&page=1&key=" + token.
                requestUrl = baseUrl + channelType + "&page=1" + "&key=" + apiKey;
            } else if (loadMode == 2) {
                // Mode 2 reads the fragment's page field, which onLoadMore has already raised.
                requestUrl = baseUrl + channelType + "&page=" + page + "&key=" + apiKey;
            }
        }

        /**
         * The background step only passes on the URL built in onPreExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            return buildUrl(params);
        }

        /**
         * Returns requestUrl unchanged; the varargs are not used.
         */
        protected String buildUrl(Void... params) {
            return requestUrl;
        }

        /**
         * Runs on the main thread and hands the URL to handleResponse.
         */
        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        /**
         * Receives the built URL, not a server response.
         */
        protected void handleResponse(String response) {
            super.onPostExecute(response);
            // 日志中隐藏接口密钥
            Logger2.error("", ("" + response + "&version=10002&apptype=android").replaceAll("key=[^&]*", "key=***"));
            // The fixed version and apptype parameters are appended here. HttpHelper is given the
            // handler, the load mode and 30000; it starts only while an activity is attached, and
            // the handler then gets the result. The log line above uses the same URL but replaces
            // the key value, for example "key=XYZ&version" becomes "key=***&version".
            if (getActivity() != null) {
                HttpHelper.getForMessageWithArgs(getActivity(), response + "&version=10002&apptype=android", handler, loadMode, 30000);
            }
        }
    }

    /**
     * Only calls through; the handler and running tasks are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
