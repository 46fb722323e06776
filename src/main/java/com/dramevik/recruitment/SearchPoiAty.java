/*
 * Lists job positions that match a province, city and card type passed in as intent extras.
 * initView requests the first page of 20 with code 4097. The list's load-more callback requests
 * the page in pageIndex with code 4098. onResponse appends each page to positions, which backs the
 * adapter, and stops load-more after a short page. Tapping an item opens its detail and records it
 * as viewed in SearchHistory.
 */
package com.dramevik.recruitment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.CityMdl;
import com.dramevik.recruitment.model.DriveTypeMdl;
import com.dramevik.recruitment.model.PositionMdl;
import com.dramevik.recruitment.model.ProvienceMdl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPoiAty extends BaseFragmentActivity {
    private LoadMoreListView listView;
    private BaseListAdapter<PositionMdl> adapter;
    private View emptyView;
    /**
     * Backing list shared with the adapter. It is only appended to, and notifyDataSetChanged
     * follows each change.
     */
    private List<PositionMdl> positions = new ArrayList<PositionMdl>();
    /**
     * Number of the next page for load-more.
     */
    private int pageIndex = 1;
    private String cityId;
    private String cardType;
    private String provinceId;
    @Override
    public void initLayout() {
        setContentView(R.layout.recruit_aty_search_poi);
        // The extras are keyed by the model class names. Any of them may be null if the caller
        // didn't set it.
        cityId=getIntent().getStringExtra(CityMdl.class.getName());
        cardType=getIntent().getStringExtra(DriveTypeMdl.class.getName());
        provinceId=getIntent().getStringExtra(ProvienceMdl.class.getName());

    }

    @Override
    public void initView() {
        setText(R.id.tv_main_title,"搜索");
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        emptyView = findView(R.id.noDataView);
        listView = (LoadMoreListView) findView(R.id.listView);
        adapter = new BaseListAdapter<PositionMdl>(this, positions, R.layout.recruit_item_positon)
        {
            @Override
            public void convert(ViewHolder holder, PositionMdl position) {
                // Rows are bound by RecruitViewHelper using the activity's screen width.
                RecruitViewHelper.bindItem(holder, position, SearchPoiAty.this,screenWidth);
            }

        };
        listView.setAdapter(adapter);
        listView.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Uses the current pageIndex with code 4098, so the reply is handled by the
                // load-more branch of onResponse.
                post(4098, "https://recruit.example/Api/DriveRequire.aspx?", new String[]{"action","requirementlist", "pageIndex", String.valueOf(pageIndex), "pageSize", "20", "proSnid", provinceId, "cityId", cityId, "userId", UserUtil.getUid(getApplicationContext()), "cardType", cardType});
            }
        });
        showLoading();
        // The first page is fixed at 1 with code 4097. Its reply also decides whether the empty
        // view appears.
        post(4097, "https://recruit.example/Api/DriveRequire.aspx?", new String[]{"action","requirementlist", "pageIndex", "1", "pageSize", "20", "proSnid", provinceId, "cityId", cityId, "userId", UserUtil.getUid(this), "cardType", cardType});

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.content:
                // The clicked view's tag holds the row's PositionMdl.
                PositionMdl mdl = (PositionMdl) v.getTag();
                if(RecruitViewHelper.openDetailIfOnline(this,mdl)){
                    // The id is recorded only when the detail actually opened, then the rows are
                    // redrawn.
                    SearchHistory.getInstance().addViewed(mdl.getRid());
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject response) {
        switch (requestCode){
            case 4097:
                try {
                    List<PositionMdl> result= JSON.parseArray(response.getString("data"), PositionMdl.class);
                    // The next page becomes 2 only once the first page parses.
                    pageIndex=2;
                    // A null or short page (fewer than 20) means there is no next page, so
                    // load-more is stopped.
                    if(result==null||result.size()<20){
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }
                    if(result==null||result.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if(result!=null){
                        positions.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(positions.isEmpty()){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The loading footer is hidden after both success and failure.
                listView.hideLoadingLayout();
                break;
            case 4098:
                try {
                    List<PositionMdl> result= JSON.parseArray(response.getString("data"), PositionMdl.class);
                    // Example: after a first page of 20, pageIndex is 2. Load-more asks for page
                    // 2, and 7 results make pageIndex 3 and stop further loads.
                    pageIndex++;
                    if(result==null||result.size()<20){
                        listView.onLoadFinished(false);
                        listView.pauseLoadMore();
                    }
                    if(result!=null){
                        positions.addAll(result);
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
    public void onRequestFailure(int requestCode) {
        // A failed load-more hides the footer, so the page can be asked for again.
        if(requestCode==4098){
            listView.hideLoadingLayout();
        }
    }
}
