/*
 * Lists the threads posted by the user set with setUid, twenty per page, in a
 * RecyclerViewUpRefresh with a ForumListAdapter. initViews builds the list and at once asks for
 * the first page, then hooks load more to request the next; event code 4137 reloads the first
 * page. Requests go through post with code 4097 for the first page and 4098 for later ones, and
 * onResponse and onError branch on that code. page goes up before each next-page request and back
 * down when that request fails or returns a non-ok status.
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
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.truckfriends.adapter.ForumListAdapter;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：读取用户的所有发帖
 */
public class UserThreadsFragment extends BaseFragment {


    private View noConnectLayout;

    private RecyclerViewUpRefresh threadList;
    private ForumListAdapter threadAdapter;
    private TextView threadEmptyText;
    /**
     * Uid of the user whose threads are listed; setUid must be called before onInitView, as
     * initViews sends the first request straight away.
     */
    private String uid;

    /**
     * Last page requested; the first page sets it to 1 and each next page raises it before
     * sending.
     */
    private int page = 1;
    /**
     * Set by setUid; chooses the empty-state text for the user's own threads or another user's.
     */
    private boolean isSelf;

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_listview_pullrefrash, null);
    }

    @Override
    public void onInitView(View view) {
        initViews();
    }

    public void initViews() {
        threadList = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        noConnectLayout = findView(R.id.rl_no_connect);
        threadEmptyText = (TextView) findView(R.id.tv_no_connect);

        threadAdapter = new ForumListAdapter(getActivity());

        // The second setLayoutManager call replaces the first, so the threads show in one vertical
        // column.
        threadList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        threadList.setLayoutManager(new LinearLayoutManager(getActivity()));
        threadList.setAdapter(threadAdapter);
        // The first page is requested before the load-more listener is attached.
        requestFirstPage();

        threadList.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });
    }

    /**
     * 设置要查看的用户，并判断是否为当前登录用户
     */
    public void setUid(String uid) {
        this.uid = uid;
        // isSelf is decided once, against the uid logged in at the time setUid is called.
        isSelf = TextUtils.equals(uid, UserUtil.getUid());

    }

    private void requestFirstPage() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            page = 1;
            post(4097, "https://api.forum.example/index.php?", new String[]{
                    "c", "thread",
                    "m", "userThreads",
                    "uid", uid,
                    "curuid", UserUtil.getUid(),
                    "page", String.valueOf(page),
                    "perpage", "20",

            });

        } else {
            // Offline, page is not reset and no request is sent.
            threadList.showLoadFailed();
        }
    }

    private void requestNextPage() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            // page is raised before sending, e.g. from 1 to 2; a failed or non-ok reply brings it
            // back to 1.
            page++;
            post(4098, "https://api.forum.example/index.php?", new String[]{
                    "c", "thread",
                    "m", "userThreads",
                    "uid", uid,
                    "curuid", UserUtil.getUid(),
                    "page", String.valueOf(page),
                    "perpage", "20",

            });

        } else {
            threadList.showLoadFailed();
        }
    }

    @Override
    public void onEvent2(int what, Object... args) {

        switch (what) {
            case 4137:
                requestFirstPage();
                break;
        }
    }

    @Override
    public void onResponse(int what, JSONObject jsonObject) {
        // Any status other than "ok" shows the server message. For a next page it also lowers
        // page again and shows the load-failed state, as onError does.
        if (!TextUtils.equals(jsonObject.optString("status"), "ok")) {
            ActivityHelper.showMessage(jsonObject.optString("msg"));
            if (what == 4098) {
                page--;
                threadList.showLoadFailed();
            }
            return;
        }
        switch (what) {
            //第一页
            case 4097:
                try {
                    String info = jsonObject.optString("info");
                    Logger2.info("Tag", "个人中心发帖：" + info);
                    List<ForumModel> list = null;
                    // A missing or empty "info" leaves list null, which falls through to the
                    // empty-state block.
                    if (!TextUtils.isEmpty(info)) {

                        list = JSON.parseArray(jsonObject.getJSONObject("info").getString("threadslist"), ForumModel.class);
                        threadList.setVisibility(View.VISIBLE);
                        noConnectLayout.setVisibility(View.GONE);
                        threadAdapter.replaceItems(list);
                        threadAdapter.notifyDataSetChanged();
                        // The first page decides paging by size: up to 10 items just closes the
                        // footer, 11 to 19 shows no more, and 20 or more, a full page, enables
                        // load more.
                        if (threadAdapter.getItemCount() <= 10) {
                            threadList.setCanloadMore(false);
                            threadList.loadComplete();
                        } else if (threadAdapter.getItemCount() < 20) {
                            threadList.setCanloadMore(false);
                            threadList.showNoMore();
                        } else {
                            threadList.setCanloadMore(true);
                        }
                    }

                    if (list == null || list.size() == 0) {
                        threadList.setVisibility(View.GONE);
                        noConnectLayout.setVisibility(View.VISIBLE);
                        if (isSelf) {
                            threadEmptyText.setText("您还没有发帖哦~");
                        } else {
                            threadEmptyText.setText("卡友正忙，还没有发帖哦~");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            //下一页
            case 4098:

                try {
                    // getString throws when "info" is missing, which lands in the catch below and
                    // gives the page back.
                    String info = jsonObject.getString("info");
                    if (!TextUtils.isEmpty(info)) {
                        List<ForumModel> list = JSON.parseArray(jsonObject.getJSONObject("info").getString("threadslist"), ForumModel.class);
                        threadAdapter.addItems(list);
                        threadAdapter.notifyDataSetChanged();
                        // A page shorter than 20 items is the last one; a null list, like a full
                        // page, only closes the footer.
                        if (list != null && list.size() < 20) {
                            threadList.setCanloadMore(false);
                            threadList.showNoMore();
                        } else {
                            threadList.loadComplete();
                        }
                    } else {
                        threadList.setCanloadMore(false);
                        threadList.showNoMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                    threadList.showLoadFailed();
                }
                break;
        }
    }

    @Override
    public void onError(int what) {
        super.onError(what);
        // A failed first page resets page to 1; a failed next page lowers page so the same page is
        // asked for again, e.g. 3 back to 2.
        switch (what) {
            case 4097:
                page = 1;
                threadList.showLoadFailed();
                break;
            case 4098:
                page--;
                threadList.showLoadFailed();
                break;
        }
    }
}
