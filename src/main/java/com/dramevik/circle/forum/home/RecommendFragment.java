/*
 * Loads recommended forums in a single request carrying only the user id and shows them in one
 * list without paging. initView() shows a loading dialog that can be dismissed by touching outside
 * it, then sends request 4097. onResult() parses the data into RecommondModel items and replaces
 * the adapter contents. An empty result or a failed request switches to the no-connect view, whose
 * click resends the request.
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
import com.dramevik.circle.forum.adapter.ForumRecommendAdapter;
import com.dramevik.circle.forum.model.RecommondModel;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 推荐页面
 */
public class RecommendFragment extends BaseFragment {
    RecyclerViewUpRefresh listView;
    ForumRecommendAdapter adapter;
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
        adapter = new ForumRecommendAdapter(getActivity());
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);

        // 设置无网络连接、加载失败
        noConnectLayout = findViewAndClick(R.id.ll_no_connect);
        noConnectText = findView(R.id.tv_no_connect);
        showLoading().setCanceledOnTouchOutside(true);
        loadRecommend();
    }

    private void loadRecommend() {
        post(4097, "https://api.example/?c=subForum&m=getRecommend"
                , new String[]{"uid", UserUtil.getUid()}
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no_connect:
                showLoading();
                loadRecommend();
                break;
        }
    }

    @Override
    public void onResult(int id, JSONObject response) {
        switch (id) {
            case 4097:
                // A response with status false changes neither the list nor the no-connect view.
                if (response.optBoolean("status")) {
                    String data = response.optString("data");
                    // Items are replaced only when data is non-empty. Otherwise the old items stay
                    // in the adapter, though the check below hides the list.
                    if (!TextUtils.isEmpty(data)) {
                        List<RecommondModel> list = JSON.parseArray(data, RecommondModel.class);
                        adapter.replaceItems(list);
                        adapter.notifyDataSetChanged();
                    }
                    // The list is shown only when data was non-empty and at least one item
                    // resulted, so a successful response with an empty array shows the empty
                    // message.
                    if (!TextUtils.isEmpty(data) && adapter.getItemCount() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("还没有兴趣圈，赶紧去创建吧～");
                    }
                }
                break;
        }
    }


    @Override
    public void onRequestFailed(int id) {
        super.onRequestFailed(id);
        switch (id) {
            case 4097:
                // A transport failure hides the list. Clicking the no-connect view shows loading
                // again and calls loadRecommend().
                listView.setVisibility(View.GONE);
                noConnectLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
