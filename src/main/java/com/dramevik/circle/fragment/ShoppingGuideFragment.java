/*
 * Shows a paged list of articles filtered by city and province codes, with pull-to-refresh,
 * load-more and one feed ad placed into the first page. Loading starts in loadData, which resolves
 * the city through updateLocation and then calls onRefresh. onRefresh and onLoadMore set page and
 * lastTimestamp before requestData posts them. parseResponse then merges the parsed rows into
 * dataList, updates the empty and error layouts and rolls page back when nothing came in. A region
 * picked elsewhere comes in through onEvent2 and restarts the list from page one, and
 * ArticleAdapter draws topic rows and the ad row with its tracking.
 */
package com.dramevik.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.dramevik.circle.utils.ClickThrottle;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.CityHavePidEntity;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.headlines.activity.AreaListActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.AreaDataHelper;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.LocationService;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选购指南
 */
public class ShoppingGuideFragment extends BaseLazyFragment implements
        View.OnClickListener,
        EventDispatcher.EventListener,
        RefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {

    /**
     * Shared location singleton; updateLocation takes it again on each call and reads the current
     * city name from it.
     */
    private LocationService locationHelper;

    private TextView cityText, noResultText;
    private LinearLayout locationLayout, noResultLayout;
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LinearLayout shoppingGuideLayout;
    private LinearLayout emptyView;
    private View headView;
    /**
     * Backing list shared with the adapter by reference, so it is changed in place and then
     * notified, never replaced. It holds TopicEntity rows and at most one ADEntity per first page.
     */
    private List<Object> dataList;
    private ArticleAdapter adapter;
    /**
     * One-based page number sent with each request. onRefresh resets it to 1, onLoadMore raises
     * it, and previousPage undoes a request that returned no rows.
     */
    private int page = 1;

    /**
     * Static, so every instance of the fragment posts to the same endpoint.
     */
    private static String listUrl = ApiUrls.articleConsultUrl;


    // 地区数据 市
    private List<CityHavePidEntity> cityList;
    /**
     * Both codes start at "-1" and are sent as they are until a located city or a picked region
     * replaces them.
     */
    private String cityCode = "-1";
    private String provinceCode = "-1";
    private List<ADEntity> adList;
    /**
     * Ad chosen by loadAdData to be placed into page one. It stays null when no ad in the helper's
     * list matches.
     */
    private ADEntity feedAd;
    /**
     * Makes impression reporting happen once per placement: set false when the ad is placed, set
     * true by the first getView call that draws it.
     */
    private boolean feedAdShown;
    /**
     * Cleared by onRefresh, taken from a page-one response, and then sent with later page
     * requests.
     */
    private String lastTimestamp = "";
    boolean loadingFlag = false;

    /**
     * Used both as the aid to match ads and as the cache key for the first-visit flag, so changing
     * it affects both uses.
     */
    private final static String EMPTY_VALUE = "";
    private final static String CONTENT_TYPE = "5";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shoppingguide;
    }

    /**
     * Lazy-load entry point. updateLocation runs first because it ends by calling onRefresh, which
     * sends the first request.
     */
    @Override
    protected void loadData() {
        updateLocation();
        loadAdData();
    }

    /**
     * Reloads the ad list from the shared helper and picks the feed ad. The loop does not break,
     * so when several ads match the last one wins.
     */
    private void loadAdData() {
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        // Reset first so that a helper list with no matching entry leaves no feed ad from an
        // earlier load.
        feedAd = null;
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            for (ADEntity element : adList) {
                if (EMPTY_VALUE.equals(element.getAid())) {
                    feedAd = element;
                }
            }
        }
    }


    /**
     * Finds the views, builds the list and wires the listeners. It has to run before loadData,
     * because updateLocation and parseResponse write into these views.
     */
    @Override
    public void initViews() {
        // Paired with removeListener in onDestroy; without it region picks never reach onEvent2.
        EventDispatcher.addListener(this);

        cityText = (TextView) findView(R.id.tv_location_city);
        locationLayout = (LinearLayout) findView(R.id.ll_location);
        refreshLayout = (RefreshLayout) findView(R.id.srl_refresh);
        listView = (LoadMoreListView) findView(R.id.lmv_list);
        noResultLayout = (LinearLayout) findView(R.id.ll_no_result);
        noResultText = (TextView) findView(R.id.tv_no_result);
        shoppingGuideLayout = (LinearLayout) findView(R.id.ll_shopping_guide);
        // The header is a wrapper inflated in code that holds headView, so parseResponse can show
        // or hide headView while the header row stays in the list.
        emptyView = (LinearLayout) View.inflate(getContext(), R.layout.layout_empty, null);
        headView = View.inflate(getContext(), R.layout.layout_shopping_guide_no_data_head, null);
        bindRefreshListener();
        setupListView();

        // Loaded once here; updateLocation matches the located city name against this list to find
        // the codes.
        cityList = AreaDataHelper.getInstance().getCities();
        locationLayout.setOnClickListener(this);
        noResultLayout.setOnClickListener(this);
        shoppingGuideLayout.setOnClickListener(this);
        listView.setLoadListener(this);
    }

    /**
     * The header is added before setAdapter because older platform ListViews reject header views
     * added after an adapter is set.
     */
    private void setupListView() {
        dataList = new ArrayList<Object>();
        adapter = new ArticleAdapter(dataList);
        emptyView.addView(headView);
        listView.addHeaderView(emptyView);
        listView.setAdapter(adapter);

    }

    /**
     * Builds the request from the current page, city and province codes and timestamp. Offline it
     * skips the network and gives parseResponse the "-1" marker, so the same code stops the
     * spinners and shows the error state.
     */
    private void requestData() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            RequestParams params = new RequestParams();
            params.add("", CONTENT_TYPE);
            params.add("page", "" + page);
            params.add("", cityCode);
            params.add("pid", provinceCode);

            // Reads the flag that onEvent2 stores and onDestroyView removes: an empty or absent
            // value sends "0", anything else sends "1".
            String isFirst = TextUtils.isEmpty(SharedPrefsCache.getCache(getContext(), EMPTY_VALUE)) ? "0" : "1";
            params.add("isfirst", isFirst);
            params.add("timestamp", lastTimestamp);
            params.add("apptype", "android");
            params.put("version", "10002");
            Logger2.logInfo("Tag", listUrl+params.toString());
            Logger2.logDebug(EMPTY_VALUE, "isfirst  : " + isFirst);
            Logger2.logDebug(EMPTY_VALUE, "page  : " + page);
            Logger2.logDebug(EMPTY_VALUE, cityCode + "");
            Logger2.logDebug(EMPTY_VALUE, "pid   : " + provinceCode);
            // The callback passes the raw body to parseResponse; every reply, empty or not, ends
            // with the loading views reset there.
            HttpHelper.request(getContext(), listUrl, params, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String result) {
                    parseResponse(result);
                }
            });
        } else {
            parseResponse("-1");
        }
    }

    /**
     * Handles a reply string, where empty or "-1" means failure. On success the page-one header
     * and timestamp are read, and the parsed rows either replace dataList (page one) or are
     * appended to it. An empty result rolls page back, and the load-more footer and refresh
     * spinner are always stopped at the end.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result) && !"-1".equals(result)) {
            // Reloaded on every good reply so that the feed ad placed below reflects the helper's
            // current ads.
            loadAdData();
            noResultLayout.setVisibility(View.GONE);

            JSONObject response = null;
            try {
                response = new JSONObject(result);
                // Only a page-one success updates the header and timestamp, so later pages keep
                // sending the timestamp from the first page.
                if ("1".equals(response.getString("isSucess")) && page == 1) {
                    if (response.has("monthdata"))
                        headView.setVisibility(View.VISIBLE);
                    else
                        headView.setVisibility(View.GONE);
                    if (response.has("timestamp")) {
                        lastTimestamp = response.getString("timestamp");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The local list hides the field of the same name, so the field is reached through
            // ShoppingGuideFragment.this below.
            List<Object> dataList = ForumJsonParser.parseAds(response);
            if (dataList.size() > 0) {
                shoppingGuideLayout.setVisibility(View.GONE);
                if (page == 1) {
                    // A refresh replaces the list; for page two and later the new rows are
                    // appended after the existing ones.
                    ShoppingGuideFragment.this.dataList.clear();
                }
                ShoppingGuideFragment.this.dataList.addAll(dataList);
                adapter.notifyDataSetChanged();
                if (page == 1) {//请求第一页数据时要加上信息流以及打点功能

                    // Placed only on page one, so load-more pages never add a second ad.
                    if (feedAd != null) {
                        feedAdShown = false;
                        // With more than five rows the ad becomes the sixth row. For example,
                        // twenty topics put it at index 5 for twenty-one rows, while three topics
                        // get it appended at index 3.
                        if (ShoppingGuideFragment.this.dataList != null && ShoppingGuideFragment.this.dataList.size() > 5) {
                            ShoppingGuideFragment.this.dataList.add(5, feedAd);
                        } else {
                            ShoppingGuideFragment.this.dataList.add(feedAd);
                        }

                    }
                    // A second notify is needed because the ad was added after the first one, and
                    // it also clears the adapter's view cache again.
                    adapter.notifyDataSetChanged();
                    // Runs once per successful page-one load, after the list and ad are in place.
                    openArticleList();
                }
            } else {
                // Empty page one shows the placeholder; an empty later page keeps the rows already
                // shown.
                if (page == 1) {
                    shoppingGuideLayout.setVisibility(View.VISIBLE);
                }
                // Undoes the increment from onLoadMore. For example, page 3 coming back empty sets
                // page to 2, so the next scroll asks for page 3 again.
                previousPage();
            }
        } else {
            // A failure only shows the error and rolls the page back when nothing is listed yet.
            // With rows on screen the list stays as it was and page keeps its value.
            if (dataList.size() == 0) {
                shoppingGuideLayout.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
                previousPage();
            }
        }
        // Runs on every path, so both loading indicators are stopped whether the request worked,
        // came back empty or failed.
        listView.hideLoadingLayout();
        refreshLayout.refreshComplete();
    }

    /**
     * Takes the located city name and looks up its codes in cityList. A match sets both codes and
     * the label and then refreshes. No name or no match clears the label but still refreshes with
     * the codes already held, which are "-1" at first.
     */
    private void updateLocation() {
        //获取当前定位城市
        locationHelper = LocationService.getInstance();
        // Starts the service on first use with the application context, so the service does not
        // hold the activity.
        if (locationHelper.getLocation() == null) {
            locationHelper.start(getActivity().getApplicationContext());
        }
        locationHelper.restart();
        String selectCity = locationHelper.getLocation().getCity();
        if (!TextUtils.isEmpty(selectCity)) {
            if (cityList != null && cityList.size() > 0) {
                // Matching is exact string equality on the city name; the first match wins and
                // returns at once.
                for (CityHavePidEntity city : cityList) {
                    if (selectCity.equals(city.getCity())) {
                        cityCode = city.getCityId();
                        provinceCode = city.getPid();
                        cityText.setText(selectCity);
                        onRefresh();
                        return;
                    }
                }
                cityText.setText("");
            } else {
                cityText.setText("");
            }
            onRefresh();
        } else {
            cityText.setText("");
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that come too close together, so a quick double tap does not open two
        // pickers or send two refreshes.
        if (ClickThrottle.shouldAllowClick()) {
            switch (v.getId()) {
                case R.id.ll_location:
                    StatisticsUtils.onEvent(getActivity(),
                            "", "");
                    Intent intent = new Intent(getContext(), AreaListActivity.class);
                    // Sends the current codes so the picker can start from them; the chosen region
                    // comes back through onEvent2, not as an activity result.
                    intent.putExtra("cId", cityCode);
                    intent.putExtra("pId", provinceCode);
                    startActivity(intent);
                    break;
                case R.id.ll_no_result:
                case R.id.ll_shopping_guide:
                    // Both placeholder layouts retry: they look up the location again and reload
                    // page one.
                    updateLocation();
                    onRefresh();
                    break;
            }
        }
    }

    public void resetPage() {
        page = 1;
    }

    public void nextPage() {
        page++;
    }

    /**
     * Lowers page by one with a floor of 1, so a failed or empty page one stays at 1.
     */
    public void previousPage() {
        if (page > 1) {
            page--;
        } else {
            page = 1;
        }
    }

    /**
     * Reloads from the top: the timestamp is cleared so page one is requested without one, the
     * list scrolls back to the top, and page returns to 1.
     */
    @Override
    public void onRefresh() {
        lastTimestamp = EMPTY_VALUE;
        listView.setSelection(0);
        resetPage();
        requestData();
    }

    /**
     * Raises page before the request; parseResponse lowers it again if that page has no rows.
     */
    @Override
    public void onLoadMore() {
        nextPage();
        requestData();
    }

    private void bindRefreshListener() {
        refreshLayout.setRefreshListener(this);
    }

    /**
     * Receives broadcast events; only the region event is handled here and every other id is
     * ignored.
     */
    @Override
    public void onEvent2(int eventId, Object... params) {
        switch (eventId) {
            case 4113://接收选择的地区
                // Sets the flag that requestData reads, so requests after a manual pick send
                // isfirst "1".
                SharedPrefsCache.putCache(getContext(), EMPTY_VALUE, "1");
                // The sender's order is province code, city code, then city name, and each is cast
                // to String.
                provinceCode = (String) params[0];
                cityCode = (String) params[1];
                String selectCity = (String) params[2];
                cityText.setText(selectCity);
                onRefresh();
                break;
            default:
                break;
        }
    }


    /**
     * 文章列表适配器
     */
    private class ArticleAdapter extends ListBaseAdapter<Object> {
        /**
         * Finished row views keyed by adapter position. getView uses this cache and ignores
         * convertView, and the cache is emptied on every notify so rows are rebuilt for the new
         * data.
         */
        private SparseArray<View> viewCache = new SparseArray<View>();

        ArticleAdapter(List<Object> list) {
            super(list);
        }

        /**
         * Any item that is not a TopicEntity, in practice the feed ad, uses view type 1.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof TopicEntity ? 0 : 1;
        }

        /**
         * The cache is cleared after the parent notify, so the redraw started by that notify does
         * not reuse views built for old positions.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            viewCache.clear();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returns the cached view for the position or inflates one for its type. It then binds
         * topic fields by categoryName and icon, or binds the ad and reports its impression once.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            android.view.View aView = viewCache.get(position);
            ViewHolder holder = null;
            int type = getItemViewType(position);
            if (type == 0) {
                if (aView == null) {
                    aView = android.view.LayoutInflater.from(ShoppingGuideFragment.this.getContext()).inflate(R.layout.item_article_list, parent, false);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) aView.findViewById(R.id.article_title_tv);
                    holder.authorView = (TextView) aView.findViewById(R.id.article_author_tv);
                    holder.timeView = (TextView) aView.findViewById(R.id.article_time_tv);
                    holder.imageView = (ImageView) aView.findViewById(R.id.article_iv);
                    holder.flagView = (ImageView) aView.findViewById(R.id.article_flag_iv);
                    viewCache.put(position, aView);
                    aView.setTag(holder);
                } else {
                    holder = (ViewHolder) aView.getTag();
                }
                // Only categoryName "0" and "3" are bound; a topic row with any other value keeps
                // whatever its view already shows and gets no new click listener.
                String categoryName = ((TopicEntity) getItem(position)).getCategoryName();
                if ("0".equals(categoryName)) {
                    holder.authorView.setVisibility(View.VISIBLE);
                    holder.authorView.setText(((TopicEntity) getItem(position)).getCreateTime());
                    holder.titleView.setText(AppUtils.toHalfWidth(((TopicEntity) getItem(position)).getTopicTitle()));
                    // The image URL here is read from getAuthorName, and the row's time field
                    // shows getReplyCount.
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(((TopicEntity) getItem(position)).getAuthorName()).placeholder(R.mipmap.news_list_iv).error(R.mipmap.news_list_iv).centerCrop().into(holder.imageView);
                    if ("0".equals(((TopicEntity) getItem(position)).getIcon())) {//icon=0：没有图标展示
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.flagView.setVisibility(View.GONE);
                        holder.timeView.setText(((TopicEntity) getItem(position)).getReplyCount() + "");
                        // The listener reads the item again with getItem(position) when clicked,
                        // so it reports whatever is at that position at click time.
                        aView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                                    // The eight stats branches differ only in the label: a non-"0"
                                    // author id goes in front of the title, and a numeric category
                                    // id is added after a "|". For example, author "0", title "A"
                                    // and id "12" give "A|12", while author "7" gives "7A|12".
                                    // Non-empty content is also passed as two more arguments.
                                    if (TextUtils.isEmpty(((TopicEntity) getItem(position)).getContent())) {
                                        if ("0".equals(((TopicEntity) getItem(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , "", 2, "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , "", 2, "");
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , "", 2, "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , "", 2, "");
                                            }
                                        }

                                    } else {
                                        if ("0".equals(((TopicEntity) getItem(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            }
                                        }
                                    }
                                    // After the stats call, every branch opens the article screen
                                    // with the category id and the image URL.
                                    WenZhangZuiZhongYeXinActivity.launch(getActivity(), ((TopicEntity) getItem(position)).getCategoryId(), ((TopicEntity) getItem(position)).getImageUrl());
                                }
                            }
                        });
                    } else if ("3".equals(((TopicEntity) getItem(position)).getIcon())) {//icon=3：显示图标
                        holder.timeView.setVisibility(View.GONE);
                        holder.flagView.setVisibility(View.VISIBLE);
                        // The flag icon's image source is getViewCount; the time text is hidden
                        // while the flag shows.
                        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(((TopicEntity) getItem(position)).getViewCount()).placeholder(R.mipmap.news_list_iv).error(R.mipmap.news_list_iv).centerCrop().into(holder.flagView);
                        // Same stats branches as the icon "0" listener, but under the "阅读资讯-头条"
                        // event name.
                        aView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                                    if (TextUtils.isEmpty(((TopicEntity) getItem(position)).getContent())) {
                                        if ("0".equals(((TopicEntity) getItem(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , "", 2, "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , "", 2, "");
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , "", 2, "");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , "", 2, "");
                                            }
                                        }

                                    } else {
                                        if ("0".equals(((TopicEntity) getItem(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) getItem(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + "|" + ((TopicEntity) getItem(position)).getCategoryId()
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条", ((TopicEntity) getItem(position)).getAuthorId() + "" + ((TopicEntity) getItem(position)).getTopicTitle() + ""
                                                        , ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                                            }
                                        }
                                    }
                                    WenZhangZuiZhongYeXinActivity.launch(getActivity(), ((TopicEntity) getItem(position)).getCategoryId(), ((TopicEntity) getItem(position)).getImageUrl());
                                }
                            }
                        });
                    }
                } else if ("3".equals(categoryName)) {
                    holder.authorView.setVisibility(View.VISIBLE);
                    holder.authorView.setText(((TopicEntity) getItem(position)).getContent());
                    holder.titleView.setText(AppUtils.toHalfWidth(((TopicEntity) getItem(position)).getTopicTitle()));
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(((TopicEntity) getItem(position)).getAuthorName()).placeholder(R.mipmap.news_list_iv).error(R.mipmap.news_list_iv).centerCrop().into(holder.imageView);
                    holder.timeView.setVisibility(View.GONE);
                    holder.flagView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(((TopicEntity) getItem(position)).getViewCount()).placeholder(R.mipmap.news_list_iv).error(R.mipmap.news_list_iv).centerCrop().into(holder.flagView);
                    aView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                                // The logged link is made from ApiUrls.articleIndexUrl plus
                                // "articleid=" and the category id, which is also passed to the
                                // next screen as "path".
                                StatisticsUtils.onEvent(getActivity(),
                                        "阅读资讯-其他", ((TopicEntity) getItem(position)).getTopicTitle()
                                        , ApiUrls.articleIndexUrl + "articleid=" + ((TopicEntity) getItem(position)).getCategoryId());
                                Intent intent = new Intent(ShoppingGuideFragment.this.getContext(), ZhangHaoMiMaActivity.class);
                                Bundle b = new Bundle();
                                b.putString("path", ((TopicEntity) getItem(position)).getCategoryId());
                                b.putString("biaoti", ((TopicEntity) getItem(position)).getTopicTitle());
                                intent.putExtras(b);
                                ShoppingGuideFragment.this.getContext().startActivity(intent);
                            }
                        }
                    });
                }
            } else if (type == 1) {
                // Ad rows use their own layout and holder fields; a cached view's holder is read
                // from the tag set here.
                if (aView == null) {
                    holder = new ViewHolder();
                    aView = LayoutInflater.from(ShoppingGuideFragment.this.getContext()).inflate(R.layout.layout_feed_ad, parent, false);
                    holder.adTitleView = (TextView) aView.findViewById(R.id.feed_ad_title_tv);
                    holder.adImageView = (ImageView) aView.findViewById(R.id.feed_ad_iv);
                    viewCache.put(position, aView);
                    aView.setTag(holder);
                } else {
                    holder = (ViewHolder) aView.getTag();
                }
                holder.adTitleView.setText(((ADEntity) getItem(position)).getAdTitle());

                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(((ADEntity) getItem(position)).getAdImageUrl()).placeholder(R.mipmap.news_list_iv).error(R.mipmap.news_list_iv).centerCrop().into(holder.adImageView);

                // Reports only on the first draw after placement, so scrolling the ad off and back
                // does not count it again until the next page-one load.
                if (!feedAdShown) {
                    feedAdShown = true;
                    // Position plus one gives a one-based row number; an ad at index 5 reports
                    // "6".
                    StatsTracker.sendAppStat(getActivity(), "" + (position + 1), "ad_show", "1", CONTENT_TYPE, String.valueOf(position + 1));
                    StatisticsUtils.onEvent(getActivity(), "", "" + (position + 1), ((ADEntity) getItem(position)).getAdTitle() + "|" + ((ADEntity) getItem(position)).getAdClickUrl());
                    // Requests each impression URL of the ad in turn.
                    for (int i = 0; i < ((ADEntity) getItem(position)).getImpression().length; i++) {
                        Logger2.logInfo("Tag", i + "");
                        HttpHelper.trackUrl(getActivity(), ((ADEntity) getItem(position)).getImpression()[i]);
                    }
                }
                // Each click logs the event, requests each click-tracking URL and sends the click
                // stat before AdNavigator opens the ad with the "article" source.
                aView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(),
                                "", "" + (position + 1), ((ADEntity) getItem(position)).getAdTitle() + "|" + ((ADEntity) getItem(position)).getAdClickUrl());
                        for (int i = 0; i < ((ADEntity) getItem(position)).getClick().length; i++) {
                            Logger2.logInfo("Tag", i + "");
                            HttpHelper.trackUrl(getActivity(), ((ADEntity) getItem(position)).getClick()[i]);
                        }
                        StatsTracker.sendAppStat(getActivity(), "", "advert_click", "1", CONTENT_TYPE, String.valueOf(position + 1));
                        AdNavigator.openAd(getActivity(), (ADEntity) getItem(position), "article");
                    }
                });

            }
            return aView;
        }

        /**
         * One holder type for both layouts: topic rows fill the first five fields and ad rows only
         * the last two.
         */
        private class ViewHolder {
            TextView titleView;
            TextView authorView;
            TextView timeView;
            android.widget.ImageView imageView;
            android.widget.ImageView flagView;
            android.widget.ImageView adImageView;
            TextView adTitleView;
        }
    }

    /**
     * Called after each successful page-one load; all arguments but the first and last are null.
     */
    private void openArticleList() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 5);
    }

    /**
     * Removes the flag that onEvent2 stored, so after the view is rebuilt requests send isfirst
     * "0" until a region is picked again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedPrefsCache.removeCache(getContext(), EMPTY_VALUE);
    }

    /**
     * Removing the listener here, not in onDestroyView, keeps region events coming for as long as
     * the fragment exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.removeListener(this);
    }
}
