/*
 * Pages through job positions 20 at a time with no city filter, keeping all rows in one list that
 * the adapter draws. The first page (4097) is sent from initView, load-more (4098) asks for
 * pageIndex, and pull-to-refresh (4099) asks for page 1. onRequestSuccess tells the replies apart
 * by code: the first-page and load-more branches append and advance pageIndex, while refresh
 * clears the list, refills it and resets the index to 2. A reply shorter than 20 rows calls
 * onLoadFinished(false), and a short refresh also pauses load-more. Row taps and event 4105 redraw
 * the list.
 */
package com.dramevik.recruitment.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.PositionMdl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionListFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private LoadMoreListView listView;
    private RefreshLayout refreshLayout;
    private BaseListAdapter<PositionMdl> adapter;
    /**
     * Backing rows for the adapter; the reply branches append to this list or clear and refill it.
     */
    private List<PositionMdl> positions = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Width in pixels from createView, passed to RecruitViewHelper.bindItem for each row.
     */
    private int screenWidth;

    @Override
    public View createView(LayoutInflater inflater) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return inflater.inflate(R.layout.recruit_frg_list, null);
    }

    @Override
    public void initView(View v) {
        setText(R.id.tv_main_title, "最新职位");
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        initListView();
        refreshLayout = (RefreshLayout) findView(R.id.head_lines_refresh_layout);
        refreshLayout.setRefreshListener(this);
        // pageIndex is 1 here, so this asks for the first 20 rows.
        post(4097, "https://job.recruit.example/Api/DriveRequire.aspx?",
                new String[]{"action", "requirementlist", "pageIndex", String.valueOf(pageIndex), "pageSize", "20"});
    }

    private void initListView() {
        listView = (LoadMoreListView) findView(R.id.listView);
        adapter = new BaseListAdapter<PositionMdl>(getActivity(), positions, R.layout.recruit_item_positon) {
            @Override
            public void convert(ViewHolder holder, PositionMdl item) {
                RecruitViewHelper.bindItem(holder, item, PositionListFragment.this, screenWidth);
            }
        };
        listView.setAdapter(adapter);
        listView.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is read when load-more fires, so each call asks for the page after the
                // last one parsed.
                post(4098, "https://job.recruit.example/Api/DriveRequire.aspx?",
                        new String[]{"action", "requirementlist", "pageIndex", String.valueOf(pageIndex), "pageSize", "20"});
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                getActivity().finish();
                break;
            case R.id.content:
                PositionMdl tempPosition = (PositionMdl) v.getTag();
                // On a true result from openDetailIfOnline, the rid is added to SearchHistory's
                // viewed record and the rows are re-bound.
                if (RecruitViewHelper.openDetailIfOnline(getActivity(), tempPosition)) {
                    SearchHistory.getInstance().addViewed(tempPosition.getRid());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onEvent2(int event, Object... data) {
        switch (event) {
            case 4105:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh has no precondition here and always asks for page 1.
        post(4099, "https://job.recruit.example/Api/DriveRequire.aspx?",
                new String[]{"action", "requirementlist", "pageIndex", "1", "pageSize", "20"});
    }

    @Override
    public void onRequestSuccess(int index, JSONObject response) {
        super.onRequestSuccess(index, response);
        // 4097: first page, 4098: next page, 4099: pull-to-refresh
        switch (index) {
            case 4097:
                try {
                    // A null parse result becomes an empty list, so the size checks below work on
                    // zero rows.
                    List<PositionMdl> temp = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    // The next load-more asks for page 2. This is set only after parsing.
                    pageIndex = 2;
                    // Fewer than 20 rows, for example 7, means there is nothing more to load.
                    if (temp == null || temp.size() < 20) {
                        listView.onLoadFinished(false);
                    }
                    if (temp.size() == 0) {
                        findView(R.id.noDataView).setVisibility(View.VISIBLE);
                    }
                    positions.addAll(temp);
                    adapter.notifyDataSetChanged();
                    listView.hideLoadingLayout();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4098:
                try {
                    List<PositionMdl> temp = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    positions.addAll(temp);
                    adapter.notifyDataSetChanged();
                    // A short page, for example 5 rows, calls onLoadFinished(false) but, unlike
                    // refresh, does not pause load-more; the footer is hidden either way.
                    if (temp == null || temp.size() < 20) {
                        listView.onLoadFinished(false);
                    }
                    // The index advances after every parsed page, short ones included.
                    pageIndex++;
                    listView.hideLoadingLayout();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4099:
                // Reset before parsing, so the next load-more asks for page 2 even if this reply
                // fails to parse.
                pageIndex = 2;
                try {
                    List<PositionMdl> temp = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    // Clearing before refilling turns the refresh into a replacement of the list
                    // rather than an append.
                    positions.clear();
                    positions.addAll(temp);
                    adapter.notifyDataSetChanged();
                    if (temp == null || temp.size() < 20) {
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }
                    // The empty view is shown for zero rows and hidden otherwise, so a refresh can
                    // undo what the first-page branch showed.
                    findView(R.id.noDataView).setVisibility(temp.size() == 0 ? View.VISIBLE : View.GONE);
                    listView.hideLoadingLayout();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the pull indicator stops even when getString
                // throws JSONException.
                refreshLayout.refreshComplete();
                break;
        }
    }

    @Override
    public void onRequestFailed(int index) {
        // A refresh failure stops the pull indicator; a load-more failure hides the footer.
        switch (index) {
            // A failed load-more only hides the footer; pageIndex is unchanged, so the next try
            // asks for the same page.
            case 4098:
                listView.hideLoadingLayout();
                break;
            case 4099:
                refreshLayout.refreshComplete();
                break;
        }
    }
}
