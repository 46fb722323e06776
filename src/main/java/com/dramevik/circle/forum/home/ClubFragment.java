/*
 * Shows one circle's paged thread list inside a pull-to-refresh layout. setCircle supplies the
 * circle and club type that every request sends. lazyLoad starts a refresh once the fragment is
 * visible and its view exists; the refresh listener calls loadFirstPage (request 4097), and
 * scrolling to the end calls loadNextPage (request 4098). The two requests share page and
 * nextPageToken: the first page resets page to 1, both responses store the token, and the
 * next-page request sends that token back. onResult replaces or appends adapter items and decides
 * whether more can load; failures roll page back.
 */
package com.dramevik.circle.forum.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.Logger2;
import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.ForumListAdapter;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    private ForumListAdapter adapter;
    public RefreshLayout refreshLayout;
    private RecyclerViewUpRefresh recyclerView;
    private View noConnectView;
    /**
     * It is advanced before a next-page request is sent and stepped back when that request fails,
     * so after a failure it again names the last loaded page.
     */
    private int page = 1; //当前页
    /**
     * Taken from data.nextPageToken in each response; the value "-1" marks the last page.
     */
    private String nextPageToken;
    private InterestCircleBean circle;
    private String clubTypeId;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.forum_fragment_club, null);
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);

        noConnectView = findView(R.id.rl_no_connect);
        emptyText = (TextView) findView(R.id.tv_no_connect);
        adapter = new ForumListAdapter(getActivity());
        adapter.enableManageMode();
         recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));     //启用GridLayoutManager管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));         //启用LinearLayoutManager管理器
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // setCircle may run before the view exists, so the circle is passed to the adapter here;
        // setCircle handles the opposite order.
        if (circle != null) {
            adapter.setCircleInfo(circle);
        }
    }

    /**
     * Set when the first refresh starts and never cleared, so lazyLoad starts at most one
     * automatic refresh per fragment instance.
     */
    private boolean loading;

    @Override
    protected void lazyLoad() {
        if (userVisible && viewCreated && !loading) {
            loading = true;
            refreshLayout.setVisibility(View.VISIBLE);
            // The refresh goes through the layout, whose listener is this fragment's onRefresh.
            refreshLayout.startRefresh();
        }
    }

    public void setCircle(InterestCircleBean circle, String clubTypeId) {
        this.circle = circle;
        this.clubTypeId = clubTypeId;
        if (adapter != null) {
            adapter.setCircleInfo(this.circle);
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
        refreshLayout.setDispathFocus(false);
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Without a circle no request is sent.
        if (circle != null) {
            // 添加申请
            page = 1;
            // page returns to 1 before the response arrives, and no nextPageToken is sent, so the
            // list starts from the top.
            post(4097, "https://api.circle-app.example/?c=subForum&m=newNewThreads", "sub_fid", circle.getId(), "uid",
                    UserUtil.getUid(), "page", "1", "clubTypeId", clubTypeId);
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // When offline, page is left unchanged and the footer shows the load-failed state instead
        // of a request being sent.
        if (AppUtils.isNetworkAvailable(getContext())) {
            // For example, after page 2 has loaded this sends page=3; a failure in onResult or
            // onRequestFailed steps it back to 2.
            page += 1;
            // 添加申请
            post(4098, "https://api.circle-app.example/?c=subForum&m=newNewThreads", "sub_fid", circle.getId(), "uid",
                    UserUtil.getUid(), "page", "" + page, "nextPageToken", nextPageToken, "clubTypeId", clubTypeId);
        }else {
            recyclerView.showLoadFailed();
        }
    }

    @Override
    public void onEvent2(int eventCode, Object... param) {
        switch (eventCode) {
            // Going through onRefresh also calls setDispathFocus(false), which event 4137 skips.
            case 4130:  //帖子列表刷新
                onRefresh();
                break;
            case 4137:
                loadFirstPage();
                break;
        }
    }

    private TextView emptyText;

    @Override
    public void onResult(int id, JSONObject obj) {
        // Both request ids share this status check; a false status goes to the failure branch
        // below.
        if (obj.optBoolean("status")) {
            switch (id) {

                case 4097:  //第一次获得数据的请求
                    // Loading more is enabled again for each first page, because an earlier last
                    // page may have disabled it.
                    recyclerView.setCanloadMore(true);

                    try {
                        // getString throws when data is missing; the catch below then skips
                        // straight to the scroll.
                        String data = obj.getString("data");

                        Logger2.logMessage("第一页数据：" + data);
                        if (!TextUtils.isEmpty(data)) {

                            List<ForumModel> list = JSON.parseArray(obj.getJSONObject("data").getJSONArray(
                                    "threadslist").toString(), ForumModel.class);

                            // The first page replaces the adapter contents, while 4098 appends to
                            // them.
                            adapter.replaceItems(list);
                            adapter.notifyDataSetChanged();
                            if (list == null || list.size() == 0) {
                                refreshLayout.setVisibility(View.GONE);
                                noConnectView.setVisibility(View.VISIBLE);
                                // The empty message depends on whether the current user owns the
                                // circle, compared by uid.
                                if (TextUtils.equals(circle.getUid(), UserUtil.getUid())) {
                                    emptyText.setText("您创建的兴趣圈还没有发帖\n快来发帖子邀请更多人参与吧！");
                                } else {
                                    emptyText.setText("兴趣小组名称" + circle.getName() + "还没有发帖，\n发个帖问候一下大家吧！");
                                }

                            } else {
                                refreshLayout.setVisibility(View.VISIBLE);
                                noConnectView.setVisibility(View.GONE);
                            }

                            // optString gives an empty string when the token is missing; that is
                            // not "-1", so loading more stays enabled.
                            nextPageToken = obj.getJSONObject("data").optString("nextPageToken");
                            if (TextUtils.equals(nextPageToken, "-1")) {
                                //没有更没多了
                                recyclerView.setCanloadMore(false);
                                recyclerView.showNoMore();
                                // With a final token, a first page of 12 items ends with
                                // showNoMore, while one of 8 items ends with loadComplete.
                                if (list.size() > 10) {
                                    recyclerView.showNoMore(); //判断是否需要让显示加载更多
                                } else {
                                    recyclerView.loadComplete(); //不需要显示加载更多
                                }
                            } else {
                                recyclerView.loadComplete(); //不需要显示加载更多
                            }
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            noConnectView.setVisibility(View.VISIBLE);
                            // This break leaves the switch and skips scrollToPosition below.
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // This also runs after a JSON error, returning the list to the top.
                    recyclerView.scrollToPosition(0);

                    break;
                case 4098:
                    try {
                        String itemNext = obj.getString("data");
                        if (!TextUtils.isEmpty(itemNext)) {

                            // Unlike 4097, threadslist is read here as a string and passed
                            // straight to parseArray.
                            List<ForumModel> list = JSON.parseArray(obj.getJSONObject("data").getString("threadslist"),
                                    ForumModel.class);

                            adapter.addItems(list);
                            adapter.notifyDataSetChanged();

                            nextPageToken = obj.getJSONObject("data").optString("nextPageToken");
                            // The item count checked below is the total across all loaded pages,
                            // not this page's size as in 4097.
                            if (TextUtils.equals(nextPageToken, "-1")) {
                                //没有更多了
                                recyclerView.showNoMore();
                                if (adapter.getItemCount() > 10) {
                                    recyclerView.showNoMore(); //判断是否需要让显示加载更多
                                } else {
                                    recyclerView.loadComplete(); //不需要显示加载更多
                                }
                                recyclerView.setCanloadMore(false);

                            } else {
                                recyclerView.showNoMore();
                                recyclerView.loadComplete();
                            }

                        } else {
                            // With empty data the stored token stays as it was and loading more
                            // remains enabled.
                            if (adapter.getItemCount() > 10) {
                                recyclerView.showNoMore();
                            } else {
                                recyclerView.loadComplete(); //不需要显示加载更多
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure undoes the increment made in loadNextPage, so a retry
                        // asks for the same page.
                        page -= 1;
                        recyclerView.showLoadFailed();
                    }


                    break;
            }
        } else {
            // On this path a failed next-page request also steps the page counter back.
            if (id == 4098) {
                page -= 1;
            }
            // For both ids, the footer shows the load-failed state and the server's msg text
            // appears as a toast.
            recyclerView.showLoadFailed(); //加载失败了

            ActivityHelper.showToast(obj
                    .optString("msg"));
        }
    }

    @Override
    public void onRequestFailed(int id) {
        super.onRequestFailed(id);
        switch (id) {
            // A transport failure steps page back for the next-page request and sets it to 1 again
            // for the first page.
            case 4098:
                recyclerView.showLoadFailed();
                page -= 1;
                break;
            case 4097:
                page = 1;
                recyclerView.showLoadFailed();
                break;


        }
    }

    @Override
    public void onRequestFinished(int id) {
        // There is no id check here, so a finished next-page request also ends the refresh
        // indicator.
        refreshLayout.refreshComplete();

    }
}
