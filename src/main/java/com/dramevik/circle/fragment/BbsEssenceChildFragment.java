/*
 * Shows one tab of forum essence posts in a pull-to-refresh list that loads further pages on
 * scroll. On view creation it restores the tab's cached posts, inserts ad entries at fixed
 * positions, then starts a network refresh. Replies arrive on handler: a refresh replaces the
 * cache and the list, and a load-more appends a page. The page field is shared between the request
 * methods and handler: it is raised before a load-more request and rolled back when a request
 * fails. A broadcast receiver refreshes the tab while it is visible.
 */
package com.dramevik.circle.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.cache.ForumEssenceCache;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛精华
 */
public class BbsEssenceChildFragment extends Fragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LinearLayout emptyView;
    private com.dramevik.circle.forum.adapter.EssenceAdapter adapter;

    /**
     * Page number sent with each request. A refresh resets it to 1, a load-more raises it first,
     * and handler lowers it again when that page fails, never going below 1.
     */
    private int page = 1;
    private boolean loading;
    /**
     * Items handed to the adapter: ForumEssenceBean objects with ADEntity entries mixed in.
     * handler replaces this list with each parsed page, so after a load-more it holds only that
     * page.
     */
    private List<Object> dataList;
    private List<ADEntity> adList;
    /**
     * Ad slots filled by loadAds from adList. Tab "0" uses headAd and tailAd, and tabs "1" to "4"
     * use listAd.
     */
    private ADEntity headAd;
    private ADEntity tailAd;
    private ADEntity listAd;
    private com.dramevik.circle.cache.ForumEssenceCache essenceCache;
    private String essenceTitle;
    /**
     * Tab id read from the arguments. Only "0" to "4" get ad slots and stat reports; any other
     * value shows posts without ads.
     */
    private String essenceId;

    @Override
    @TargetApi(12)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here; BbsEssenceFragment.buildTabs sets both keys for each
        // child it creates. Missing keys fall back to empty strings.
        essenceTitle = getArguments().getString("essence_title", "");
        essenceId = getArguments().getString("essence_id", "");
        Logger2.error("", " onCreate child  id  :  " + essenceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_essence_child, container, false);
        Logger2.error("", " onCreateView child  id  :  " + essenceId);
        // Order matters. Views must be bound before initAdapter attaches the adapter, dataList
        // must exist before restoreCache clears it, and ads must be loaded before restoreCache
        // places them.
        bindViews(view);
        initAdapter();
        loadAds();
        restoreCache();
        // Cached items show at once while this refresh fetches page 1.
        onRefresh();
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        // Registered on every view creation and unregistered only in onDestroy.
        registerRefreshReceiver();
        return view;
    }

    /**
     * Resets all three ad slots and picks them again from the ads held by
     * SampleApplicationLike.adHelper, so an ad that is no longer returned leaves its slot null.
     * When several ads match one slot, the last match in the list wins.
     */
    private void loadAds(){
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        headAd = null;
        tailAd = null;
        listAd = null;
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            for (ADEntity ad : adList) {
                if ("0".equals(essenceId)) {
                    if ("".equals(ad.getAid())) {
                        headAd = ad;
                    } else if ("".equals(ad.getAid())) {
                        tailAd = ad;
                    }
                } else if ("1".equals(essenceId)) {
                    if ("".equals(ad.getAid())) {
                        listAd = ad;
                    }
                } else if ("2".equals(essenceId)) {
                    if ("".equals(ad.getAid())) {
                        listAd = ad;
                    }
                } else if ("3".equals(essenceId)) {
                    if ("".equals(ad.getAid())) {
                        listAd = ad;
                    }
                } else if ("4".equals(essenceId)) {
                    if ("".equals(ad.getAid())) {
                        listAd = ad;
                    }
                }
            }
        }
    }

    /**
     * Builds the page URL from the tab id, the current page and a token from
     * AppUtils.buildHourlyToken, then fetches it asynchronously. The reply reaches handler, which
     * reads type back from msg.arg1 to tell a refresh (1) from a load-more (2).
     */
    private void requestList(int type, String parentId) {//1:refresh;2:loadmore
        String url = ApiUrls.FORUM_ESSENCE_LIST_URL + "" + parentId + "&page=" + page + "&key=" + AppUtils.buildHourlyToken() + "&version=5.2.0&apptype=android";
        Logger2.error("", " forum  url  data  :    " + url);
        HttpHelper.getForMessageWithArgs(getContext(), url, handler, type, 30000);
    }

    /**
     * Rebuilds the list from this tab's cache rows. When the cache holds none for this tab, the
     * adapter and page are left untouched.
     */
    public void restoreCache() {
        essenceCache = ForumEssenceCache.getInstance(getActivity());
        dataList.clear();

        // The cache query runs up to three times, and its result is copied into dataList.
        if (essenceCache.findByField("tab", essenceId) != null && essenceCache.findByField("tab", essenceId).size() > 0) {
            dataList.addAll(essenceCache.findByField("tab", essenceId));
        }
        if (dataList.size() > 0) {
            // Drops items of type "2" from the cached list. The i-- keeps the index on the element
            // that shifted into the removed slot, so back-to-back matches are all removed.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof ForumEssenceBean && "2".equals(((ForumEssenceBean) (dataList.get(i))).getType())) {
                    dataList.remove(i);
                    i--;
                }
            }

            // Ads go at fixed indexes, clamped by Math.min so short lists get them appended. When
            // the first item is type "1" with subType "3", both ads move one place later: with 20
            // items headAd goes to index 6 and tailAd to 13, otherwise to 5 and 12. tailAd's index
            // counts the inserted headAd, so without headAd it drops by one (12 or 11) and still
            // lands before the same post. With 3 items, headAd goes to min(5,3)=3 and tailAd to
            // min(12,4)=4, both at the end.
            if ("0".equals(this.essenceId)) {
                if (dataList.size() > 0 && dataList.get(0) instanceof ForumEssenceBean) {
                    if ("1".equals(((ForumEssenceBean) (dataList.get(0))).getType())) {
                        if ("3".equals(((ForumEssenceBean) (dataList.get(0))).getSubType())) {
                            if (headAd != null) {
                                dataList.add(Math.min(6, dataList.size()), headAd);
                                if (tailAd != null) {
                                    dataList.add(Math.min(13, dataList.size()), tailAd);
                                }
                            } else {
                                if (tailAd != null) {
                                    dataList.add(Math.min(12, dataList.size()), tailAd);
                                }
                            }
                        } else {
                            if (headAd != null) {
                                dataList.add(Math.min(5, dataList.size()), headAd);
                                if (tailAd != null) {
                                    dataList.add(Math.min(12, dataList.size()), tailAd);
                                }
                            } else {
                                if (tailAd != null) {
                                    dataList.add(Math.min(11, dataList.size()), tailAd);
                                }
                            }
                        }
                    } else {
                        if (headAd != null) {
                            dataList.add(Math.min(5, dataList.size()), headAd);
                            if (tailAd != null) {
                                dataList.add(Math.min(12, dataList.size()), tailAd);
                            }
                        } else {
                            if (tailAd != null) {
                                dataList.add(Math.min(11, dataList.size()), tailAd);
                            }
                        }
                    }
                } else {
                    if (headAd != null) {
                        dataList.add(Math.min(5, dataList.size()), headAd);
                        if (tailAd != null) {
                            dataList.add(Math.min(12, dataList.size()), tailAd);
                        }
                    } else {
                        if (tailAd != null) {
                            dataList.add(Math.min(11, dataList.size()), tailAd);
                        }
                    }
                }
            } else if ("1".equals(this.essenceId)) {
                // Tabs "1" to "4" each take one ad at index 5, or at the end when there are fewer
                // than 5 items.
                if (listAd != null) {
                    dataList.add(Math.min(5, dataList.size()), listAd);
                }

            } else if ("2".equals(this.essenceId)) {
                if (listAd != null) {
                    dataList.add(Math.min(5, dataList.size()), listAd);
                }

            } else if ("3".equals(this.essenceId)) {
                if (listAd != null) {
                    dataList.add(Math.min(5, dataList.size()), listAd);
                }

            } else if ("4".equals(this.essenceId)) {
                if (listAd != null) {
                    dataList.add(Math.min(5, dataList.size()), listAd);
                }

            }

            // Reached only when cached items existed. page goes back to 1 so the next load-more
            // asks for page 2.
            adapter.setItems(dataList, essenceId);
            adapter.notifyDataSetChanged();
            page = 1;
        }
    }

    private void bindViews(View views) {
        refreshLayout = (RefreshLayout) views.findViewById(R.id.srl_refresh);
        listView = (LoadMoreListView) views.findViewById(R.id.lv_list);
        emptyView = (LinearLayout) views.findViewById(R.id.ll_no_result_layout);
        // This fragment receives both the pull-to-refresh and the scroll-to-end callbacks.
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
    }

    private void initAdapter() {
        // dataList is created here rather than at its declaration, so restoreCache depends on this
        // running first.
        dataList = new ArrayList<Object>();
        adapter = new com.dramevik.circle.forum.adapter.EssenceAdapter(getActivity(), essenceTitle);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        Logger2.error("", " onRefresh  data  :    ");
        // When offline, the spinner stops at once and the empty view shows only if the adapter has
        // nothing to display.
        if (NetworkUtils.isNetworkUnavailable(getActivity())) {
            refreshLayout.refreshComplete();
            if (adapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // startRefresh is posted to the layout's message queue rather than run inline. The
            // request follows 600 ms later, after scrolling back to the top and resetting page to
            // 1.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.startRefresh();
                }
            });
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    page = 1;
                    requestList(1, essenceId);
                }
            }, 600);
        }
    }

    @Override
    public void onLoadMore() {
        // When offline, the footer is hidden and page is left alone. When online, page is raised
        // before the request, and handler rolls it back if that page fails or parses to nothing.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            page++;
            requestList(2, essenceId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registerRefreshReceiver put on the application context.
        BroadcastHelper.unregisterReceiver(getActivity(), refreshReceiver);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isVisible is false for tabs hidden by BbsEssenceFragment.TabSwitcher, so only the
            // tab on screen refreshes.
            if ("bbs_essence_refresh".equals(intent.getAction()) && isVisible()) {
                Logger2.error("", " jing hua   refresh ");
                onRefresh();
            }
        }

    };

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (getView() == null) {// the view is gone: nothing to show the reply on
                return;
            }
            // Every reply ends the spinner. what=0 is a failed request, and what=1 carries the
            // body in msg.obj.
            refreshLayout.refreshComplete();
            switch (msg.what) {
                case 0:
                    listView.hideFooter();
                    // A failed load-more rolls page back, and a failed refresh keeps it at 1. A
                    // toast appears only when items remain on screen; otherwise the empty view
                    // takes their place.
                    if (page > 1) {
                        page--;
                    } else {
                        page = 1;
                    }
                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        ToastUtils.showNotice(getContext(), getString(R.string.network_err_try_again));
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // An empty body counts as no data: the footer is hidden, the empty view shows
                    // only if the list is empty, and page is left as it was.
                    if (AppUtils.isEmpty((String) msg.obj)) {
                        listView.hideFooter();
                        if (adapter.getCount() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    int requestType = msg.arg1;
                    String tab = essenceId;
                    Logger2.info("Tag", "" + (String) msg.obj);

                    // dataList now holds only the parsed page, and it replaces whatever was there
                    // before; the branches below pass it to the adapter.
                    dataList = com.dramevik.circle.utils.ForumJsonParser.parseEssenceList((String) msg.obj, tab);
                    if (dataList != null && dataList.size() > 0) {
                        if (requestType == 1) {//刷新
                            // A refresh picks ads again and replaces every cache row for this tab
                            // with the new beans; ads are skipped by the instanceof check. It then
                            // inserts ads at the same indexes restoreCache uses, so cached and
                            // fresh lists look alike.
                            loadAds();
                            essenceCache.deleteByField("tab", tab);
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i) instanceof ForumEssenceBean) {
                                    essenceCache.save((ForumEssenceBean) dataList.get(i));
                                }
                            }


                            if ("0".equals(tab)) {
                                if (dataList.get(0) instanceof ForumEssenceBean) {
                                    if ("1".equals(((ForumEssenceBean) (dataList.get(0))).getType())) {
                                        if ("3".equals(((ForumEssenceBean) (dataList.get(0))).getSubType())) {
                                            if (headAd != null) {
                                                dataList.add(Math.min(6, dataList.size()), headAd);
                                                if (tailAd != null) {
                                                    dataList.add(Math.min(13, dataList.size()), tailAd);
                                                }
                                            } else {
                                                if (tailAd != null) {
                                                    dataList.add(Math.min(12, dataList.size()), tailAd);
                                                }
                                            }
                                        } else {
                                            if (headAd != null) {
                                                dataList.add(Math.min(5, dataList.size()), headAd);
                                                if (tailAd != null) {
                                                    dataList.add(Math.min(12, dataList.size()), tailAd);
                                                }
                                            } else {
                                                if (tailAd != null) {
                                                    dataList.add(Math.min(11, dataList.size()), tailAd);
                                                }
                                            }
                                        }
                                    } else {
                                        if (headAd != null) {
                                            dataList.add(Math.min(5, dataList.size()), headAd);
                                            if (tailAd != null) {
                                                dataList.add(Math.min(12, dataList.size()), tailAd);
                                            }
                                        } else {
                                            if (tailAd != null) {
                                                dataList.add(Math.min(11, dataList.size()), tailAd);
                                            }
                                        }
                                    }
                                } else {
                                    if (headAd != null) {
                                        dataList.add(Math.min(5, dataList.size()), headAd);
                                        if (tailAd != null) {
                                            dataList.add(Math.min(12, dataList.size()), tailAd);
                                        }
                                    } else {
                                        if (tailAd != null) {
                                            dataList.add(Math.min(11, dataList.size()), tailAd);
                                        }
                                    }
                                }
                            } else if ("1".equals(tab)) {
                                if (listAd != null) {
                                    dataList.add(Math.min(5, dataList.size()), listAd);
                                }

                            } else if ("2".equals(tab)) {
                                if (listAd != null) {
                                    dataList.add(Math.min(5, dataList.size()), listAd);
                                }

                            } else if ("3".equals(tab)) {
                                if (listAd != null) {
                                    dataList.add(Math.min(5, dataList.size()), listAd);
                                }

                            } else if ("4".equals(tab)) {
                                if (listAd != null) {
                                    dataList.add(Math.min(5, dataList.size()), listAd);
                                }

                            }

                            adapter.setItems(dataList, tab);
                            adapter.notifyDataSetChanged();
                            reportTabStat();
                        } else if (requestType == 2) {//加载更多
                            // Pages after the first are appended as parsed, with no ad inserted.
                            adapter.appendItems(dataList, tab);
                            adapter.notifyDataSetChanged();
                        }
                        listView.hideLoadingLayout();

                    } else {//请求成功，数据解析不正确
                        // The body arrived but parsed to nothing. The load-more ends and page is
                        // rolled back, as in the failure case.
                        listView.onLoadFinished(false);
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbs_essence_refresh");
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it. Earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /**
     * Runs after each successful refresh and makes AdLoader.requestAd calls with a tab-specific
     * last argument: 8 and 9 for tab "0", and 10 to 13 for tabs "1" to "4". Other tab ids send
     * nothing.
     */
    private void reportTabStat() {
        if ("0".equals(essenceId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 8);
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 9);
        } else if ("1".equals(essenceId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 10);
        } else if ("2".equals(essenceId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 11);

        } else if ("3".equals(essenceId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 12);
        } else if ("4".equals(essenceId)) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 13);
        }
    }
}
