/*
 * Shows the user's favourited forum posts in a pull-to-refresh list, loading 20 per page through
 * the same favourites request as the article list but with type 1. loadData, or a tap on the
 * empty-state view, leads to onRefresh, which after 600 ms resets page to 1 and calls loadForums;
 * onLoadMore raises page and then calls loadForums. The callback parses the data array into
 * ForumModel objects with fastjson, replacing the adapter's items on page 1 and appending on later
 * pages. On a failure it shows the retry prompt for page 1, or lowers page again for later pages.
 */
package com.dramevik.circle.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.adapter.ForumListAdapter2;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:收藏的帖子列表
 */
public class CollectForumFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMoreListener{
    private LoadMoreListView listView;
    private ForumListAdapter2 adapter;
    /**
     * The list the adapter is built over; loadData's offline check reads its size.
     */
    private List<ForumModel> forumList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private RelativeLayout progressLayout;
    private TextView noResultText;
    private LinearLayout noResultLayout;
    /**
     * Last requested page; onLoadMore raises it before the request and every failure branch for a
     * later page lowers it again.
     */
    int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fra;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView)findView(R.id.xListView);
        progressLayout = (RelativeLayout)findView(R.id.chakanjindu);
        noResultLayout = (LinearLayout) findView(R.id.layout_no_result);
        noResultText = (TextView) findView(R.id.tv_no_result);

        refreshLayout.setRefreshListener(this);
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        adapter = new ForumListAdapter2(getHostActivity(),forumList,R.layout.forum_item_forumlist);
        listView.setAdapter(adapter);
        //设置加载更多事件
        listView.setLoadListener(this);
        refreshLayout.setRefreshListener(this);
    }

    @Override
    protected void loadData() {
        // Offline, no request is sent, and the retry prompt appears only when the list is empty.
        if(NetworkUtils.isNetworkAvailable(getHostActivity())){
            refreshLayout.startRefresh();
        }else{
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            if(forumList.size()==0){
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            }else{
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void onRefresh() {
        if(getHostActivity()!=null){
            // Both branches run after 600 ms; offline, only the refresh indicator is closed.
            if (NetworkUtils.isNetworkUnavailable(getHostActivity())) {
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
                        // Scrolls to the top and restarts at page 1 so the reply replaces the
                        // items.
                        listView.setSelection(0);
                        page = 1;
                        loadForums(page);
                    }
                }, 600);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Offline load-more leaves page unchanged and, after 1000 ms, shows a notice if still
        // added, hides the footer and re-enables load-more.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getHostActivity(), getString(R.string.network_err));
                    }
                    listView.hideFooter();
                    listView.resumeLoadMore();
                }
            }, 1000);
        } else {
            // Raised before the request; a failure undoes it. Example: if page 4 fails, page
            // returns to 3 and the next load-more asks for 4 again.
            page++;
            loadForums(page);
        }
    }

    /**
     * The page argument shadows the field inside the callback, so CollectForumFragment.this.page
     * is used wherever the field is rolled back. Type 1 selects posts and items sets 20 rows per
     * page.
     */
    private void loadForums(final int page) {
        String url = "https://circle-api.example/index.php?c=favorite&m=favList";
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(getHostActivity()));
        params.put("platform", "1");
        params.put("type", "1");
        params.put("items", 20);
        params.put("page", page);
        Logger2.error("guoTag", " collect params  :  " +params.toString());
        HttpHelper.getWithParamsCallback(getHostActivity(), url, params, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String response) {
                // Indicators and the progress overlay are reset before parsing, so every branch
                // leaves the list usable.
                refreshLayout.refreshComplete();
                listView.resumeLoadMore();
                progressLayout.setVisibility(View.GONE);
                Logger2.error("guoTag", " collect result  :  " + response);
                if (!TextUtils.isEmpty(response)&&!"-1".equals(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object != null) {
                            String status = JsonUtils.optString(object, "status");
                            if ("1".equals(status)) {
                                List<ForumModel> infoList = new ArrayList<>();
                                // fastjson turns the data array straight into ForumModel objects;
                                // org.json's getString throws JSONException when data is absent,
                                // which lands in the catch branch.
                                infoList = JSON.parseArray(object.getString("data"), ForumModel.class);
                                if (page == 1) {
                                    adapter.replaceItems(infoList);
                                } else {
                                    adapter.addItems(infoList);
                                }
                                //数据为空，显示无数据布局
                                if (page == 1) {
                                    // Only page 1 decides the empty view: an empty list shows the
                                    // no-favourites message, while a null or non-empty list hides
                                    // it.
                                    if (infoList != null && infoList.size() == 0) {
                                        noResultLayout.setVisibility(View.VISIBLE);
                                        noResultText.setText("您还没有收藏帖子哦~");
                                    } else {
                                        noResultLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    listView.hideLoadingLayout();
                                }
                            } else {
                                // Any other status: page 1 shows the retry prompt even over
                                // existing rows; a later page hides the footer and undoes the
                                // increment.
                                if (page == 1) {
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    noResultText.setText(R.string.network_err_click);
                                } else {
                                    listView.hideFooter();
                                    CollectForumFragment.this.page--;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing data field is handled like an unexpected
                        // status.
                        if (page == 1) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText(R.string.network_err_click);
                        } else {
                            listView.hideFooter();
                            CollectForumFragment.this.page--;
                        }
                    }
                } else {
                    // An empty or "-1" body gets the same handling as an unexpected status.
                    if (page == 1) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    } else {
                        listView.hideFooter();
                        CollectForumFragment.this.page--;
                    }
                }

            }
        });
    }
}
