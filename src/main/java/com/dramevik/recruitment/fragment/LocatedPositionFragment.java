/*
 * Shows a paged list of job positions for the located city, with every request path feeding the
 * one positions list that the adapter draws. initView sends the first-page request (4097), the
 * list's load-more listener asks for the next page (4098), and pull-to-refresh asks for page 1
 * again (4099). onRequestSuccess tells the replies apart by that code, then appends rows or
 * replaces them and moves pageIndex on. A reply of fewer than 20 rows tells the list that loading
 * has finished. Tapping a row that RecruitViewHelper.openDetailIfOnline accepts records its rid
 * with SearchHistory.addViewed and redraws the rows.
 */
package com.dramevik.recruitment.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.data.GlobalData;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.PositionMdl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists job positions in the city from GlobalData.currentCity, 20 per page. pageIndex is the next page
 * that load-more asks for. No request is sent while cityName is empty.
 */
public class LocatedPositionFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private LoadMoreListView listView;
    private RefreshLayout refreshLayout;
    private BaseListAdapter<PositionMdl> adapter;
    /**
     * Rows drawn by the adapter, which is built over this list; the reply handlers either append
     * to it or clear and refill it, then call notifyDataSetChanged.
     */
    private List<PositionMdl> positions = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Display width in pixels, read in createView and handed to RecruitViewHelper.bindItem for
     * every row.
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
        // With no located city no request is sent; the toast is shown and refreshComplete ends the
        // refresh state.
        if (TextUtils.isEmpty(GlobalData.currentCity)) {
            ToastUtils.showCustomToast(getActivity(), "获取定位失败，请检查网络或者开启定位权限");
            refreshLayout.refreshComplete();
        } else {
            // Code 4097 sends the reply to the first-page branch; pageIndex is still 1 here, so
            // page 1 of 20 rows is requested.
            post(4097, "https://job.recruit.example/Api/DriveRequire.aspx?",
                    new String[]{"action", "requirementlist", "pageIndex", String.valueOf(pageIndex), "pageSize", "20", "cityName", GlobalData.currentCity});
        }
    }

    private void initListView() {
        listView = (LoadMoreListView) findView(R.id.listView);
        // onClick expects the tag of the R.id.content view to be the row's PositionMdl, since it
        // casts v.getTag() to that type.
        adapter = new BaseListAdapter<PositionMdl>(getActivity(), positions, R.layout.recruit_item_positon) {
            @Override
            public void convert(ViewHolder holder, PositionMdl item) {
                RecruitViewHelper.bindItem(holder, item, LocatedPositionFragment.this, screenWidth);
            }
        };
        listView.setAdapter(adapter);
        listView.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex and the city are read each time the listener fires, so after the first
                // page this asks for page 2, then 3, and so on.
                post(4098, "https://job.recruit.example/Api/DriveRequire.aspx?",
                        new String[]{"action", "requirementlist", "pageIndex", String.valueOf(pageIndex), "pageSize", "20", "cityName", GlobalData.currentCity});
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
                // The row is recorded as viewed only when openDetailIfOnline returns true, and the
                // redraw re-binds the rows after that record changes.
                PositionMdl tempPosition = (PositionMdl) v.getTag();
                if (RecruitViewHelper.openDetailIfOnline(getActivity(), tempPosition)) {
                    SearchHistory.getInstance().addViewed(tempPosition.getRid());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(GlobalData.currentCity)) {
            ToastUtils.showCustomToast(getActivity(), "获取定位失败，请检查网络或者开启定位权限");
            refreshLayout.refreshComplete();
        } else {
            // Refresh always asks for the literal page 1 rather than pageIndex, because its reply
            // replaces the whole list.
            post(4099, "https://job.recruit.example/Api/DriveRequire.aspx?",
                    new String[]{"action", "requirementlist", "pageIndex", "1", "pageSize", "20", "cityName", GlobalData.currentCity});
        }
    }

    @Override
    public void onEvent2(int event, Object... data) {
        switch (event) {
            // Event 4105 only redraws the current rows; the null check covers an event that
            // arrives before initView has built the adapter.
            case 4105:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(int index, JSONObject response) {
        super.onRequestSuccess(index, response);
        // 4097: first page, 4098: next page, 4099: pull-to-refresh
        switch (index) {
            case 4097:
                try {
                    // fastjson parses the data string into PositionMdl objects, and a null result
                    // is swapped for an empty list so that the size checks below never see null.
                    List<PositionMdl> temp = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    // Page 1 is in, so the next load-more asks for page 2. This is set only after
                    // parsing, so a failed first page is requested again.
                    pageIndex = 2;
                    // A full first page of 20 rows leaves load-more open; a short one, for example
                    // 7 rows, calls onLoadFinished(false).
                    if (temp == null || temp.size() < 20) {
                        listView.onLoadFinished(false);
                    }
                    if (temp.size() == 0) {
                        // This branch only ever shows the empty view; only the refresh branch
                        // hides it again.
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
                    // A full page of 20 only hides the footer; a short one, for example 12 rows,
                    // also finishes and pauses load-more.
                    if (temp != null && temp.size() >= 20) {
                        listView.hideLoadingLayout();
                    } else {
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }
                    // The page index advances after every parsed reply, even a short or empty one:
                    // after page 2 arrives, the next request asks for page 3.
                    pageIndex++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4099:
                // The index is reset and the pull indicator stopped before parsing, so both happen
                // even when this reply fails to parse.
                pageIndex = 2;
                refreshLayout.refreshComplete();
                try {
                    List<PositionMdl> temp = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    // Clearing before addAll replaces the old rows instead of appending to them,
                    // so after a refresh the list holds one page.
                    positions.clear();
                    positions.addAll(temp);
                    adapter.notifyDataSetChanged();
                    if (temp != null && temp.size() >= 20) {
                        listView.hideLoadingLayout();
                    } else {
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }
                    if (temp.size() == 0) {
                        // Unlike the first-page branch, a refresh also hides the empty view when
                        // rows come back.
                        findView(R.id.noDataView).setVisibility(View.VISIBLE);
                    } else {
                        findView(R.id.noDataView).setVisibility(View.GONE);
                    }
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int index) {
        // A refresh failure stops the pull indicator; a load-more failure hides the footer.
        switch (index) {
            // Only the load-more and refresh codes get cleanup here.
            case 4098:
                listView.hideLoadingLayout();
                break;
            case 4099:
                refreshLayout.refreshComplete();
                break;
        }
    }
}
