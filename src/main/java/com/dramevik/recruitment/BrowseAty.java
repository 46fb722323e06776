/*
 * Shows a paged list of positions fetched for the current user with viewType 0, and lets the user
 * delete one row or clear them all through a myview request. Loading matches the other list
 * screens: code 4097 fetches the first page and 4098 each later one, both appending to the list
 * the adapter reads. A row's delete view and the top-right text button post requests under codes
 * 4100 and 4099. The local list changes only when those responses arrive. Every row gets one
 * shared touch listener, built from the adapter and an 80 dp width.
 */
package com.dramevik.recruitment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.core.ActivityHelper;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.util.ScrollSnapTouchListener;
import com.dramevik.recruitment.model.PositionMdl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录
 *
 */
public class BrowseAty extends BaseFragmentActivity {

    private LoadMoreListView listView;
    private List<PositionMdl> positionList = new ArrayList<PositionMdl>();
    private BaseListAdapter<PositionMdl> adapter;

    /**
     * Built in initList from the adapter and deleteWidth, and attached to every row view in
     * convert.
     */
    private ScrollSnapTouchListener touchListener;
    /**
     * 80 dp converted to pixels in initViews before initList runs, because initList reads it to
     * build the touch listener.
     */
    private int deleteWidth;

    /**
     * Next page for load-more. The first request sends a literal 1, and its parsed response sets
     * this to 2.
     */
    private int page = 1;

    private View noDataView;

    /**
     * Bean of the row whose delete view was tapped most recently, read when the 4100 response
     * arrives. Each delete tap replaces it.
     */
    private PositionMdl selectedPosition;

    @Override
    public void initContentView() {
        setContentView(R.layout.recruit_aty_leave_position);
    }

    @Override
    public void initViews() {
        setText(R.id.tv_main_title, "浏览记录");
        // The top-right view is reused as a text button reading 清空, and its clicks arrive in
        // onClick under R.id.iv_friends_map.
        TextView topRight = (TextView) findViewAndClick(R.id.iv_friends_map);
        topRight.setText("清空");
        topRight.setVisibility(View.VISIBLE);
        topRight.setTextColor(getResources().getColor(R.color.reruit_orange));
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        noDataView = findView(R.id.noDataView);

        deleteWidth = ActivityHelper.dip2px(getApplicationContext(), 80.0F);

        initList();
        showLoading();
        requestList(4097, String.valueOf(1), String.valueOf(20),
                String.valueOf(0));
    }

    private void initList() {
        listView = (LoadMoreListView) findView(R.id.listView);
        adapter = new BaseListAdapter<PositionMdl>(this, positionList, R.layout.recruit_item_positon) {
            @Override
            public void convert(ViewHolder holder, PositionMdl bean) {
                // convert reads the touchListener field at bind time, so every row bound after
                // initList assigns it gets the same listener.
                holder.getConvertView().setOnTouchListener(BrowseAty.this.touchListener);

                LinearLayout ll_content = (LinearLayout) holder.getView(R.id.content);
                ViewGroup.LayoutParams layoutParam = ll_content.getLayoutParams();
                layoutParam.width = BrowseAty.this.screenWidth;
                ll_content.setLayoutParams(layoutParam);

                ll_content.setTag(bean);
                ll_content.setOnClickListener(BrowseAty.this);

                View delete = holder.getView(R.id.ruit_tv_delete);
                delete.setTag(bean);
                // The delete view is made visible on every row, beside content stretched to the
                // screen width.
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(BrowseAty.this);

                if (bean.getTopType() == 1) {
                    holder.getView(R.id.tv_recommend).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_recommend).setVisibility(View.GONE);
                }
                holder.setText(R.id.ruit_tv_company, bean.getCompany());
                holder.setText(R.id.ruit_tv_address, bean.getCity());
                holder.setText(R.id.ruit_tv_position, bean.getPosition());
                holder.setText(R.id.ruit_tv_time, RecruitViewHelper.formatPublishTime(bean.getPublishTime()));
                holder.setText(R.id.ruit_tv_money, bean.getMoneyLow() + "-" + bean.getMoneyUp() + "/月");
            }
        };

        // The touch listener is created from the adapter here, before the list is given the
        // adapter, so the field is set before rows are bound.
        adapter.initViewCache();
        touchListener = ScrollSnapTouchListener.create(adapter, deleteWidth);
        listView.setAdapter(adapter);
        listView.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList(4098, String.valueOf(page), String.valueOf(20),
                        String.valueOf(0));
            }
        });
    }

    private void requestList(int what, String page, String pageSize, String viewType) {
        post(what, "https://jobs.example/Api/DriveRequire.aspx?", new String[]{"action", "myjoblist", "pageIndex", page,
                "pageSize", pageSize, "userId", UserUtil.getUid(this), "viewType", viewType});
    }

    /**
     * @param optType 1 单个删除,2 清空
     */
    private void requestOperation(int what, String rId, String optType) {
        // Uses the same endpoint as requestList but with action myview. A clear sends an empty
        // rId.
        post(what, "https://jobs.example/Api/DriveRequire.aspx?", new String[]{"action", "myview", "userId", UserUtil.getUid(this),
                "rId", rId, "optType", optType});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.iv_friends_map:
                // Clearing is requested only while rows are shown, so tapping it on an empty list
                // sends nothing.
                if (positionList.size() > 0) {
                    showLoading();
                    requestOperation(4099, "", "2");
                }
                break;
            case R.id.content:
                PositionMdl pm = (PositionMdl) view.getTag();
                boolean canOpen = RecruitViewHelper.openDetailIfOnline(this, pm);
                if (canOpen) {
                    SearchHistory.getInstance().addViewed(pm.getRid());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.ruit_tv_delete:
                selectedPosition = (PositionMdl) view.getTag();
                showLoading();
                // The request carries the tapped row's rid with optType 1. The row stays on screen
                // until the 4100 response comes back.
                requestOperation(4100, selectedPosition.getRid(), "1");
                break;
        }
    }

    @Override
    public void onResponse(int what, JSONObject response) {
        List<PositionMdl> positionList;
        switch (what) {
            case 4097:
                try {
                    positionList = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    // This is set only after parsing, so a failed first page is requested again.
                    page = 2;
                    // Fewer than 20 rows means no further pages, so load-more is stopped.
                    if (positionList == null || positionList.size() < 20) {
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }
                    if (positionList == null || positionList.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    }

                    if (positionList != null) {
                        this.positionList.addAll(positionList);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed first page, the no-data view appears only if no rows are loaded.
                    if (this.positionList.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                listView.hideLoadingLayout();
                break;
            case 4098:
                try {
                    positionList = JSON.parseArray(response.getString("data"), PositionMdl.class);
                    // The counter advances only after parsing, so a failed page is retried.
                    page++;
                    if (positionList == null || positionList.size() < 20) {
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }

                    if (positionList != null) {
                        this.positionList.addAll(positionList);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listView.hideLoadingLayout();
                break;
            case 4099:
                // The response body is not read. Arriving here is enough to empty the shared list
                // and show the no-data view.
                positionList = this.positionList;
                positionList.clear();
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(View.VISIBLE);
                break;
            case 4100:
                positionList = this.positionList;
                // Only the row stored at tap time is removed; if it is no longer in the list,
                // nothing changes. The no-data view is shown if this empties the list.
                positionList.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                if (positionList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int what) {
        // A failed load-more hides the footer, so the page can be asked for again.
        if (what == 4098) {
            listView.hideLoadingLayout();
        }
    }
}
