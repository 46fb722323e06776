/*
 * Loads the club list in one request and flattens it into a single adapter list. The response data
 * is an array of groups. For each group, a bean holding only the group title is placed ahead of
 * that group's forum beans, so the adapter receives title and forum entries in order. There is no
 * paging: initView(), refresh events and the no-connect view all call loadClubs(), and each
 * successful response replaces the adapter contents.
 */
package com.dramevik.circle.forum.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.Logger2;
import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.InterestIndicateAdapter;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 俱乐部列表
 */
public class ClubListFragment extends BaseFragment {

    RecyclerViewUpRefresh listView;
    InterestIndicateAdapter adapter;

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
        adapter = new InterestIndicateAdapter(getActivity());
        adapter.enableCarMode();
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);

        // 设置无网络连接、加载失败
        noConnectLayout = findViewAndClick(R.id.ll_no_connect);
        noConnectText = findView(R.id.tv_no_connect);
        showLoading().setCanceledOnTouchOutside(true);
        loadClubs();
    }

    private void loadClubs() {
        // Only the user id is sent, and the whole list arrives in one response.
        post(4097, "https://api.example/?c=subForum&m=getClubList"
                , new String[]{"uid", UserUtil.getUid()}
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no_connect:
                showLoading();
                loadClubs();
                break;
        }
    }

    @Override
    public void onEvent2(int eventType, Object... args) {
        switch (eventType) {
            case 4128:
            case 4129: {
                loadClubs();
            }
            break;
            case 4131:
                // noConnectText is assigned in initView(), so this check skips the reload when the
                // event arrives before the view exists.
                if (noConnectText != null) {
                    loadClubs();
                }
                break;
        }
    }

    @Override
    public void onResult(int id, JSONObject response) {
        switch (id) {
            case 4097:
                Logger2.logMessage(response.toString());
                if (response.optBoolean("status")) {
                    String data = response.optString("data");
                    // data is first checked as a string. getJSONArray() then reads the same field
                    // as an array and throws JSONException if it is not one; the catch then leaves
                    // the adapter as cleared at the start of the try.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            List<InterestCircleBean> circleBeenList;
                            adapter.clearCircles();
                            JSONArray jsonArray = response.getJSONArray("data");
                            circleBeenList = new ArrayList<>();
                            // 每组先放一个只带标题的条目，再放该组的论坛
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject json = jsonArray.getJSONObject(index);
                                InterestCircleBean circle = new InterestCircleBean();
                                circle.setTitle(json.optString("title"));
                                List<InterestCircleBean> list = JSON.parseArray(json.optString("forumList"), InterestCircleBean.class);
                                // Without this, a missing forumList would make the group drop out.
                                // The empty list keeps the group's title entry.
                                if (list == null) list = new ArrayList<>();
                                // For example, group A with forums a1 and a2, followed by group B
                                // with none, yields the entries [A, a1, a2, B].
                                list.add(0, circle);
                                circleBeenList.addAll(list);
                            }
                            adapter.clearCircles();
                            adapter.setCircles(circleBeenList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is notified even when data was empty. The check below then
                    // chooses between the list and the empty message, so a data array with no
                    // groups also shows the message.
                    adapter.notifyDataSetChanged();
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
                // A transport failure hides the list and shows the no-connect view, whose click
                // calls loadClubs() again.
                listView.setVisibility(View.GONE);
                noConnectLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
