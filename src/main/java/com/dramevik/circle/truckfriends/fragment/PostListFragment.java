/*
 * Lists one user's forum posts 20 at a time, using BaseFragment's post and onResponse calls. Event
 * 4097 is the first page and 4098 the next page. A next-page request advances page before it is
 * sent, and onResponse or onRequestFailed steps it back when that request fails. The first page is
 * requested as soon as the views exist, so setUserId must be called before that. isSelf, set in
 * setUserId, picks the empty-state wording.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.model.ForumReplyModel;
import com.dramevik.circle.truckfriends.adapter.ForumReplyAdapter;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostListFragment extends BaseFragment {
    private RecyclerViewUpRefresh recyclerView;
    private TextView tvEmpty;
    private View noConnectView;
    private ForumReplyAdapter adapter;

    private String userId;
    private boolean isSelf;

    /**
     * Number of the page most recently requested, starting at 1.
     */
    private int page = 1;

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_listview_pullrefrash, null);
    }

    @Override
    public void onContentViewCreated(View view) {
        initViews();
    }

    public void initViews() {
        recyclerView = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        noConnectView = findView(R.id.rl_no_connect);
        tvEmpty = (TextView) findView(R.id.tv_no_connect);

        adapter = new ForumReplyAdapter(getActivity());

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // The first page is requested as soon as the list is set up.
        loadFirstPage();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // isSelf is true when the listed user is the signed-in user, which changes the empty-state
        // text.
        isSelf = TextUtils.equals(userId, UserUtil.getUid());
    }

    private void loadFirstPage() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            page = 1;

            // perpage is 20, which matches the page-size thresholds checked in onResponse.
            post(4097, "https://api.example/index.php?", new String[]{"c", "thread", "m", "userPosts", "uid",
                    userId, "page", String.valueOf(page), "perpage", "20", "curuid", UserUtil.getUid()});
        } else {
            recyclerView.showLoadFailed();
        }
    }

    private void loadNextPage() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            // Advanced before the request; a failure or non-ok reply for 4098 subtracts it again.
            page += 1;

            post(4098, "https://api.example/index.php?", new String[]{"c", "thread", "m", "userPosts", "uid",
                    userId, "page", String.valueOf(page), "perpage", "20", "curuid", UserUtil.getUid()});
        } else {
            recyclerView.showLoadFailed();
        }
    }

    @Override
    public void onEvent2(int eventId, Object... eventParams) {
        switch (eventId) {
            // Event 4137 reloads from the first page.
            case 4137: {
                loadFirstPage();
            }
            break;
        }
    }

    @Override
    public void onResponse(int eventId, JSONObject response) {
        if (TextUtils.equals(response.optString("status"), "ok")) {
            switch (eventId) {
                case 4097:
                    try {
                        // A reply with no info key is treated as an empty list.
                        String replies = response.has("info") ? response.getString("info") : "";
                        List<ForumReplyModel> items = null;

                        if (!TextUtils.isEmpty(replies)) {

                            items = JSON.parseArray(replies, ForumReplyModel.class);

                            recyclerView.setVisibility(View.VISIBLE);
                            noConnectView.setVisibility(View.GONE);
                            adapter.replaceItems(items);
                            adapter.notifyDataSetChanged();

                            // Row count sets the footer: 10 or fewer turns load-more off with a
                            // plain footer, 11 to 19 shows "no more", and 20 or more keeps
                            // load-more on. For example, 15 rows shows "no more".
                            if (adapter.getItemCount() <= 10) {
                                recyclerView.setCanloadMore(false);
                                recyclerView.loadComplete();
                            } else if (adapter.getItemCount() < 20) {
                                recyclerView.setCanloadMore(false);
                                recyclerView.showNoMore();
                            } else {
                                recyclerView.setCanloadMore(true);
                                recyclerView.loadComplete();
                            }

                        }

                        // A null or empty result hides the list and shows the empty-state view.
                        if (items == null || items.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noConnectView.setVisibility(View.VISIBLE);
                            if (isSelf) {
                                tvEmpty.setText("您还没有发帖哦~");
                            } else {
                                tvEmpty.setText("卡友正忙，还没有发帖哦~");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4098:
                    try {
                        // getString throws when info is missing, which lands in the catch block
                        // that rolls page back.
                        String replies = response.getString("info");
                        if (!TextUtils.isEmpty(replies)) {
                            List<ForumReplyModel> items = JSON.parseArray(replies, ForumReplyModel.class);
                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            // Fewer than 20 rows marks the last page; for example, 7 rows turns
                            // load-more off and shows "no more".
                            if (items != null && items.size() < 20) {
                                recyclerView.setCanloadMore(false);
                                recyclerView.showNoMore();
                            } else {
                                recyclerView.loadComplete();
                            }
                        } else {
                            recyclerView.setCanloadMore(false);
                            recyclerView.showNoMore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        page -= 1;
                        recyclerView.showLoadFailed();
                    }
                    break;
            }
        } else {
            // Only a next-page request rolls back, because a first-page request already set page
            // to 1.
            if (eventId == 4098) {
                page -= 1;
            }
            recyclerView.showLoadFailed();
            ActivityHelper.showToast(response.optString("msg"));
        }
    }

    @Override
    public void onRequestFailed(int eventId) {
        super.onRequestFailed(eventId);
        switch (eventId) {
            case 4097: {
                // A failed first load resets the counter so the next attempt starts again at page
                // 1.
                page = 1;
                recyclerView.showLoadFailed();
            }
            break;
            case 4098: {
                recyclerView.showLoadFailed();
                page -= 1;
            }
            break;
        }
    }
}
