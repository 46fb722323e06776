/*
 * Shows the interest-circle list. When the view is set up it shows a loading dialog and requests
 * the theme list for the current uid under request id 4097. The 4097 branch of onResult flattens
 * each returned group into a title entry followed by that group's forums, then hands the result to
 * the adapter. The same request is sent again from the retry view and on events 4128, 4129 and
 * 4131. If the response has no data or no items, or the request fails, the list is hidden and the
 * no-connection view is shown instead.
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
import com.dramevik.circle.forum.adapter.InterestIndicateAdapter;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 :兴趣小组
 */
public class CircleListFragment extends BaseFragment {

    /**
     * Receives the flattened title-plus-forum list; it is created in initView, so the response
     * handlers depend on initView having run first.
     */
    InterestIndicateAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.forum_fragment_list_circle, null);
    }

    RecyclerViewUpRefresh listView;

    @Override
    public void initView(View view) {
        listView = (RecyclerViewUpRefresh) findView(R.id.listView);
        adapter = new InterestIndicateAdapter(getActivity());
        adapter.enableTitleMode();
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 3));     //启用GridLayoutManager管理器
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));         //启用LinearLayoutManager管理器
        listView.setAdapter(adapter);

        noConnectLayout = findViewAndClick(R.id.ll_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);

        // Touching outside the returned loading dialog dismisses it.
        showLoading().setCanceledOnTouchOutside(true);

        loadCircleList();
    }

    /**
     * Request id 4097 ties this call to the 4097 branches of onResult and onRequestFailed; the uid
     * is the only parameter sent.
     */
    private void loadCircleList() {
        get(4097, "https://api.circle-app.example/?c=subForum&m=getThemeList", "uid", UserUtil.getUid());
    }

    private View noConnectLayout;
    private TextView noConnectText;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry view sends the same request again; only a successful non-empty response
            // hides it.
            case R.id.ll_no_connect:
                showLoading();
                loadCircleList();
                break;
        }
    }

    @Override
    public void onEvent2(int eventCode, Object... param) {
        switch (eventCode) {

            case 4128:
            case 4129:
                 loadCircleList();
                 break;

            // Unlike 4128 and 4129, this event reloads only after initView has assigned listView,
            // because the response handlers use that view.
            case 4131:
                if (listView != null) {
                   loadCircleList();
                }
                break;
        }
    }

    @Override
    public void onResult(int id, JSONObject obj) {
        switch (id) {
            case 4097:
                // A false or missing status leaves both the list and the placeholder as they were.
                if (obj.optBoolean("status")) {
                    // optString returns the raw text of data, so an empty string or a missing key
                    // skips parsing and leads to the empty-state branch below.
                    String circleList =obj.optString("data");

                    if (!TextUtils.isEmpty(circleList)) {
                        try {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            List<InterestCircleBean> adapterlist = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length() ; i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                InterestCircleBean model = new InterestCircleBean();
                                model.setTitle(json.optString("title"));
                                // Each group becomes a title-only bean followed by its forums;
                                // groups A with 2 forums and B with 1 give [titleA, a1, a2,
                                // titleB, b1], which is 5 items.
                                List<InterestCircleBean> list = JSON.parseArray(json.optString(
                                        "forumList"), InterestCircleBean.class);
                                list.add(0, model);
                                adapterlist.addAll(list);
                            }
                            // The old items are cleared only after the whole array has parsed; a
                            // JSONException skips both calls and keeps the previous list.
                            adapter.clearCircles();
                            adapter.appendCircles(adapterlist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    adapter.notifyDataSetChanged();

                    // The empty-list message is set only here; a failed request shows the same
                    // view with whatever text it already had.
                    if( TextUtils.isEmpty(circleList) ||adapter.getItemCount() == 0) {
                        listView.setVisibility(View.GONE);
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("还没有兴趣圈，赶紧去创建吧～");
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        noConnectLayout.setVisibility(View.GONE);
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
                // Failure swaps the views but leaves the placeholder text unchanged.
                listView.setVisibility(View.GONE);
                noConnectLayout.setVisibility(View.VISIBLE);
                break;
        }

    }



}
