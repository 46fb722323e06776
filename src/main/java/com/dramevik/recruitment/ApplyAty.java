/*
 * Shows a paged list of positions fetched for the current user with viewType 1, twenty rows at a
 * time. initViews builds the list and posts the first-page request under code 4097, and reaching
 * the end of the list posts later pages under 4098. onResponse tells the two apart by that code
 * and appends parsed rows to the one list the adapter reads. The page field holds the next page to
 * request. Tapping a row opens its detail and, if that works, records it as viewed.
 */
package com.dramevik.recruitment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.model.PositionMdl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的申请
 *
 */
public class ApplyAty extends BaseFragmentActivity {

    private LoadMoreListView listView;
    /**
     * The adapter holds this same list, so responses add to it in place and then call
     * notifyDataSetChanged. onResponse's local variable of the same name is only the freshly
     * parsed page.
     */
    private List<PositionMdl> positionList = new ArrayList<PositionMdl>();
    private BaseListAdapter<PositionMdl> adapter;

    /**
     * Next page index for load-more requests. The first request sends a literal 1, and its parsed
     * response sets this to 2.
     */
    private int page = 1;

    /**
     * Made visible when the first page parses to nothing, or fails while no rows are loaded.
     * Nothing in this class hides it again.
     */
    private View noDataView;

    @Override
    public void initContentView() {
        setContentView(R.layout.recruit_aty_leave_position);
    }

    @Override
    public void initViews() {
        setText(R.id.tv_main_title, "我的申请");
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        noDataView = findView(R.id.noDataView);

        // initList runs before the request so that the list view and adapter exist when the
        // response is handled.
        initList();
        showLoading();
        requestList(4097, String.valueOf(1), String.valueOf(20),
                String.valueOf(1));
    }

    private void initList() {
        listView = (LoadMoreListView) findView(R.id.listView);
        adapter = new BaseListAdapter<PositionMdl>(this, positionList, R.layout.recruit_item_positon) {
            @Override
            public void convert(ViewHolder holder, PositionMdl bean) {
                LinearLayout ll_content = (LinearLayout) holder.getView(R.id.content);
                ViewGroup.LayoutParams layoutParam = ll_content.getLayoutParams();
                // Each row's content area is stretched to the full screen width, the same width
                // the other list screens using this row layout give it.
                layoutParam.width = ApplyAty.this.screenWidth;
                ll_content.setLayoutParams(layoutParam);

                // The tag carries the row's bean to onClick, where the activity, handling
                // R.id.content, reads it back.
                ll_content.setTag(bean);
                ll_content.setOnClickListener(ApplyAty.this);

                // Both branches set the label's visibility, since the list can reuse a row view
                // that showed it for an earlier item. Only topType 1 shows it.
                if (bean.getTopType() == 1) {
                    holder.getView(R.id.tv_recommend).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_recommend).setVisibility(View.GONE);
                }
                holder.setText(R.id.ruit_tv_company, bean.getCompany());
                holder.setText(R.id.ruit_tv_address, bean.getCity());
                holder.setText(R.id.ruit_tv_position, bean.getPosition());
                holder.setText(R.id.ruit_tv_time, RecruitViewHelper.formatPublishTime(bean.getPublishTime()));
                // For example, a position with moneyLow 3000 and moneyUp 5000 shows as
                // "3000-5000/月".
                holder.setText(R.id.ruit_tv_money, bean.getMoneyLow() + "-" + bean.getMoneyUp() + "/月");
            }
        };

        listView.setAdapter(adapter);
        listView.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList(4098, String.valueOf(page), String.valueOf(20),
                        String.valueOf(1));
            }
        });
    }

    /**
     * Parameters are sent as alternating key and value strings. The what code comes back in
     * onResponse or onRequestFailure, which lets the caller tell the first page from a load-more.
     */
    private void requestList(int what, String page, String pageSize, String viewType) {
        post(what, "https://jobs.example/Api/DriveRequire.aspx?", new String[]{"action", "myjoblist", "pageIndex", page,
                "pageSize", pageSize, "userId", UserUtil.getUid(this), "viewType", viewType});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.content:
                PositionMdl pm = (PositionMdl) view.getTag();
                // The position is marked viewed and the list redrawn only when the detail could be
                // opened.
                boolean canOpen = RecruitViewHelper.openDetailIfOnline(this, pm);
                if (canOpen) {
                    SearchHistory.getInstance().addViewed(pm.getRid());
                    adapter.notifyDataSetChanged();
                }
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
                    // A short page ends paging. For example, 12 rows stop load-more, while exactly
                    // 20 leave it on, and the next page, even if empty, then stops it.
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
                    if (this.positionList.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                // The loading footer is hidden whether parsing succeeded or not.
                listView.hideLoadingLayout();
                break;
            case 4098:
                try {
                    // The counter advances only after the data parses, so a failed page is
                    // requested again. Example: page 2 is requested, and only a parsed response
                    // moves page to 3.
                    positionList = JSON.parseArray(response.getString("data"), PositionMdl.class);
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
