/*
 * Searches forums by keyword and pages the results into a list. search() resets page to 1 and
 * posts request 4097. onLoadMore() calls loadNextPage(), which advances page before posting 4098
 * and rolls it back if that request fails. onResult() replaces the adapter contents on 4097 and
 * appends on 4098, using item counts to decide whether more pages may load. keyword is captured
 * from the edit box by the editor listener or the search button before search() runs; search()
 * itself never reads the text field.
 */
package com.dramevik.circle.forum.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragmentActivity;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.InterestCircleAdapter;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索论坛
 */
public class SearchCircleAty extends BaseFragmentActivity implements RecyclerViewUpRefresh.OnLoadMoreListener{
    RecyclerViewUpRefresh listView;
    InterestCircleAdapter adapter;
    //搜索FORUM内容
    private EditText searchEdit;
    //搜索关键字
    private String keyword;
    //page：当前接口返回的page
    private int page = 1;
    // 无网络连接、加载失败
    private View noConnectLayout;
    private TextView noConnectText;

    @Override
    public void setupLayout() {
        setContentView(R.layout.forum_aty_search);
    }

    @Override
    public void initView() {
        searchEdit = findView(R.id.top_edt);
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId,KeyEvent event) {
                // The keyword is re-read on every editor action. The method returns true only when
                // search() actually sent a request, so it reports the action as handled only in
                // that case.
                boolean resault = false;
                keyword = searchEdit.getText().toString();
                switch (actionId) {
                    // Action id 28 empties the box. Any action other than this and search is
                    // reported as not handled.
                    case 28:
                        searchEdit.setText(null);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        resault = search();
                        break;
                }
                return resault;
            }
        });
        findViewAndClick(R.id.top_back);
        findViewAndClick(R.id.top_search);
        listView = (RecyclerViewUpRefresh) findView(R.id.listView);
        listView.setLoadMoreListener(this);
        adapter = new InterestCircleAdapter(this);
        adapter.enableClassMode();
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // 设置无网络连接、加载失败
        noConnectLayout = findViewAndClick(R.id.ll_no_connect);
        noConnectText = findView(R.id.tv_no_connect);
    }

    /**
     * Returns true only when a request was sent. page is reset to 1 before the keyword check, so
     * an empty or null keyword still resets page but sends nothing and leaves the list untouched.
     */
    private boolean search() {
        boolean result = false;
        page = 1;
        if (!TextUtils.isEmpty(keyword)) {
            ActivityHelper.hideSoftInput(this);
            showLoading();
            // Each request asks for 20 items, and onResult() compares result sizes with this page
            // size.
            post(4097, "https://api.example/?c=subForum&m=searchForum", new String[]{
                "uid", UserUtil.getUid(),
                "items", String.valueOf(20),
                "page", String.valueOf(page),
                "search", keyword
            });
            result = true;
        }
        return result;

    }

    private void loadNextPage() {
        // page is advanced before posting, so the server receives the next page number. onResult()
        // and onRequestFailed() decrement it if request 4098 fails, so page again names the last
        // page actually loaded. For example, after page 1 loads, a failed load-more sends page 2
        // and then returns page to 1.
        page++;
        post(4098, "https://api.example/?c=subForum&m=searchForum", new String[]{
            "uid", UserUtil.getUid(),
            "items", String.valueOf(20),
            "page", String.valueOf(page),
            "search", keyword
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            // 搜索按钮
            case R.id.top_search:
                keyword = searchEdit.getText().toString();
                search();
                break;
            // The no-connect view doubles as a retry button, but search() still sends nothing when
            // no keyword has been captured.
            case R.id.ll_no_connect:
                if (!TextUtils.isEmpty(keyword)) {
                    showLoading();
                }
                search();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onEvent2(int eventType, Object... args) {
        switch (eventType) {
            case 4131:
                // The search is re-run with the last captured keyword only while the base class's
                // resumed flag is false.
                if (!resumed) {
                    search();
                }
                break;
        }
    }

    @Override
    public void onResult(int id, JSONObject response) {
        switch (id) {
            case 4097:
                // Load-more is re-enabled on every first-page response, even one whose status is
                // false, before the counts below may switch it off again.
                listView.setCanloadMore(true);
                if (response.optBoolean("status")) {
                    String data = response.optString("data");
                    // The adapter is cleared before parsing. A successful response with empty data
                    // therefore leaves an empty list and shows the not-found message below.
                    adapter.clearCircles();

                    if (!TextUtils.isEmpty(data)) {
                        List<InterestCircleBean> list = JSON.parseArray(data, InterestCircleBean.class);
                        adapter.setCircles(list);
                    }
                    if (!TextUtils.isEmpty(data) && adapter.getItemCount() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noConnectLayout.setVisibility(View.GONE);
                        final int count = adapter.getItemCount();
                        // Against the 20 items requested: 10 or fewer results end paging quietly,
                        // 11 to 19 show the no-more footer and stop paging, and 20 or more leave
                        // load-more enabled. For example, 15 results call showNoMore() and turn
                        // load-more off.
                        if (count <= 10) {
                            listView.loadComplete();
                            listView.setCanloadMore(false);
                        } else if (count > 10 && count < 20) {
                            listView.showNoMore();
                            listView.setCanloadMore(false);
                        } else {
                            listView.loadComplete();
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("您搜索的论坛不存在哦~");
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
                    // Only the size of the new page matters here, not the adapter total. A full 20
                    // means another page may exist; fewer, including empty data counted as 0, ends
                    // paging.
                    int count = list == null ? 0 : list.size();
                    if (count < 20) {
                        listView.showNoMore();
                        listView.setCanloadMore(false);
                    } else {
                        listView.loadComplete();
                    }
                } else {
                    // A response with status false undoes loadNextPage()'s increment, just as
                    // onRequestFailed() does for a transport failure.
                    page--;
                    listView.showLoadFailed();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityHelper.hideSoftInput(SearchCircleAty.this);
    }

    @Override
    public void onRequestFailed(int id) {
        super.onRequestFailed(id);
        // Only a failed load-more is handled here. A failed first search leaves the list as it
        // was.
        if (id == 4098) {
            page--;
            listView.showLoadFailed();
        }
    }
}
