/*
 * Lists the area-type interest circles page by page. initView() sets up the list, shows a loading
 * dialog that can be dismissed by touching outside it, and requests page 1 as request 4097.
 * onLoadMore() then requests the current page as 4098. page is advanced only after a full page of
 * 20 arrives, so it always holds the next page to fetch and needs no rollback when a request
 * fails. Refresh events and clicks on the no-connect view restart from page 1.
 */
package com.dramevik.circle.forum.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.InterestCircleAdapter;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 地域兴趣圈
 */
public class AreaCircleFragment extends BaseFragment implements RecyclerViewUpRefresh.OnLoadMoreListener {

    RecyclerViewUpRefresh listView;
    InterestCircleAdapter adapter;

    // 页码
    private int page = 1;

    // 无网络连接、加载失败
    private View noConnectLayout;
    private TextView noConnectText;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.forum_fragment_list_circle, null);
    }

    @Override
    public void initView(View view) {
        listView = (RecyclerViewUpRefresh) findView(R.id.listView);
        listView.setLoadMoreListener(this);
        adapter = new InterestCircleAdapter(getActivity());
        adapter.enableClassMode();
        adapter.setCurrentType("areaForum");
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);

        // 设置无网络连接、加载失败
        noConnectLayout = findViewAndClick(R.id.ll_no_connect);
        noConnectText = findView(R.id.tv_no_connect);
        showLoading().setCanceledOnTouchOutside(true);
        loadFirstPage();
    }

    /**
     * Resetting to 1 makes every refresh start from the top. onResult() advances page only if this
     * first page comes back full.
     */
    private void loadFirstPage() {
        page = 1;
        post(4097, "https://api.example/?c=subForum&m=getList",
                "uid", UserUtil.getUid(),
                "items", String.valueOf(20),
                "page", String.valueOf(page),
                "type", "AREA"
                );
    }

    /**
     * Sends page unchanged, because onResult() has already moved it past the last full page. For
     * example, after a full first page, page is 2 and this requests page 2.
     */
    private void loadNextPage() {
        post(4098, "https://api.example/?c=subForum&m=getList",
                "uid", UserUtil.getUid(),
                "items", String.valueOf(20),
                "page", String.valueOf(page),
                "type", "AREA"
                );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Ids 4128 and 4129 reload from page 1, the same as the matching events in onEvent2().
            case 4128:
            case 4129:
                loadFirstPage();
                break;
            case R.id.ll_no_connect:
                showLoading();
                loadFirstPage();
                break;
        }
    }

    @Override
    public void onEvent2(int eventType, Object... args) {
        switch (eventType) {
            case 4128:
            case 4129:
                loadFirstPage();
                break;
            case 4131:
                // The null check skips the reload when the event arrives before initView() has
                // built the list.
                if (listView != null) {
                    loadFirstPage();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onResult(int id, JSONObject response) {
        switch (id) {
            case 4097:
                if (response.optBoolean("status")) {
                    String data = response.optString("data");
                    // setCircles() replaces the list only when data is non-empty. With empty data
                    // the old items stay in the adapter, but the check below still hides the list
                    // and shows the empty message.
                    if (!TextUtils.isEmpty(data)) {
                        List<InterestCircleBean> list = JSON.parseArray(data, InterestCircleBean.class);
                        adapter.setCircles(list);
                    }
                    if (!TextUtils.isEmpty(data) && adapter.getItemCount() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noConnectLayout.setVisibility(View.GONE);
                        final int count = adapter.getItemCount();
                        // count is the adapter total after replacement, measured against the 20
                        // requested. Up to 10 ends paging quietly, 11 to 19 shows the no-more
                        // footer, and 20 or more sets page to 2 and enables load-more.
                        if (count <= 10) {
                            listView.loadComplete();
                            listView.setCanloadMore(false);
                        } else if (count > 10 && count < 20) {
                            listView.showNoMore();
                            listView.setCanloadMore(false);
                        } else {
                            page++;
                            listView.loadComplete();
                            listView.setCanloadMore(true);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("还没有兴趣圈，赶紧去创建吧～");
                    }
                }
                break;

            case 4098:
                if (response.optBoolean("status")) {
                    String data = response.optString("data");
                    final List<InterestCircleBean> list;
                    if (!TextUtils.isEmpty(data)) {
                        list = JSON.parseArray(data, InterestCircleBean.class);
                        adapter.appendCircles(list);
                    } else {
                        list = null;
                    }
                    // A load-more page shorter than 20, or empty data counted as 0, ends paging. A
                    // full page advances page so the next onLoadMore() asks for the following one.
                    int count = list == null ? 0 : list.size();
                    if (count < 20) {
                        listView.showNoMore();
                        listView.setCanloadMore(false);
                    } else {
                        page++;
                        listView.loadComplete();
                    }
                } else {
                    // page is left unchanged, so the next load-more retries the same page.
                    listView.showLoadFailed();
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int id) {
        super.onRequestFailed(id);
        switch (id) {
            case 4097:
                // A failed first load hides the list and shows the no-connect view, whose click
                // retries from page 1.
                listView.setVisibility(View.GONE);
                noConnectLayout.setVisibility(View.VISIBLE);
                break;
            case 4098:
                listView.showLoadFailed();
                break;
        }
    }
}
