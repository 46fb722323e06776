/*
 * Shows the user's favorited image sets in a pull-to-refresh list that loads further pages as the
 * user scrolls. onRefresh sets page back to 1 and onLoadMore raises it. Both call
 * requestFavorites, which fetches 20 items per page and turns each into an AtlasBean. For each
 * item it also checks the local praise table to see whether the item is liked. A first page
 * replaces the adapter's contents and later pages are appended to it. A failed request with items
 * already listed rolls the page counter back. A successful share, reported either by the adapter's
 * share listener or by onEvent2, calls reportShare, which posts the current item's id and adds one
 * to that item's share count.
 */
package com.dramevik.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.view.RefreshLayout;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.headlines.adapter.AtlasListAdapter;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的图集列表
 */

public class FavoriteAtlasFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LinearLayout noResultLayout;
    private TextView noResultText;
    private RelativeLayout progressLayout;
    /**
     * Holds only the page parsed by the latest successful response, because each response creates
     * a new list; the adapter keeps the full contents.
     */
    private List<AtlasBean> atlasList;
    private AtlasListAdapter atlasAdapter;
    private Activity activity;
    /**
     * Stays null if opening it throws; in that case every loaded item is marked as not liked.
     */
    private Dao<AtlasPraiseEntity, Integer> favoriteDao;


    @Override
    protected int getLayoutResId() {
        return R.layout.fra;
    }


    @Override
    protected void initViews() {
        atlasList = new ArrayList<>();
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.xListView);
        progressLayout = (RelativeLayout) findView(R.id.chakanjindu);
        noResultLayout = (LinearLayout) findView(R.id.layout_no_result);
        noResultText = (TextView) findView(R.id.tv_no_result);
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        try {
            // A failure here is only logged, so later code must allow for a null DAO, as the
            // per-item query does.
            favoriteDao = new VideoDaoHolder(activity).getAtlasPraiseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // When a share succeeds, the listener records share calories and then reports the share to
        // the server; errors and cancels only show a toast. The literal "4" is the same value that
        // onEvent2 compares its first argument against.
        atlasAdapter = new AtlasListAdapter(activity, new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        CaloriesHelper.onShareClicked(getHostActivity());
                        reportShare();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                    }
                },
                favoriteDao,"4");
        // The adapter gets the same empty layout and text view that the response handler toggles
        // here.
        atlasAdapter.setEmptyLayout(noResultLayout);
        atlasAdapter.setEmptyTipText(noResultText);
        listView.setAdapter(atlasAdapter);
    }

    @Override
    protected void loadData() {
        if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
            refreshLayout.startRefresh();
        } else {
            // Without a network no request is made. The spinner and progress overlay are cleared,
            // and if nothing is listed yet the empty layout shows the network message; tapping it
            // calls onRefresh.
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            if (atlasAdapter == null || atlasAdapter.getCount() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            } else noResultLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh() {
        // Skipped once the fragment has no host activity, because both branches below depend on
        // it.
        if (getHostActivity() != null) {
            if (NetworkUtils.isNetworkUnavailable(getHostActivity())) {
                // Both branches wait 600 ms before acting. When offline, the wait only ends the
                // spinner.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 600);
            } else {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                        // Setting page back to 1 makes the response replace the list instead of
                        // appending to it.
                        page = 1;
                        requestFavorites(page);
                    }
                }, 600);
            }
        }
    }


    @Override
    public void onLoadMore() {
        // When offline, the page counter is left alone. After one second the toast appears only if
        // the fragment is still added, and load-more is re-armed so the user can try again.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getHostActivity(), getString(R.string.network_err));
                    }
                    listView.resumeLoadMore();
                    listView.hideFooter();
                }
            }, 1000);
        } else {
            // The page is raised before the request is sent. If that page fails while items are
            // already listed, the response handler steps it back.
            page++;
            requestFavorites(page);
        }

    }

    /**
     * A 1-based page number that onRefresh, onLoadMore and the response handler all share. The
     * method parameter of the same name hides it, which is why the handler writes
     * FavoriteAtlasFragment.this.page.
     */
    int page = 1;

    private void requestFavorites(final int page) {
        // Each request asks for 20 items of the given page for the current user. The other values
        // are fixed request constants.
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(getHostActivity()));
        params.put("platform", "1");
        params.put("type", "8");
        params.put("items", 20);
        params.put("page", page);
        Logger2.error("debugTag", " collect params  :  " + params.toString());
        HttpHelper.getWithParamsCallback(getHostActivity(), "https://circle-api.app.example/index.php?c=favorite&m=favList", params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {
                // These run first on every outcome, so the spinner, the load-more state and the
                // progress overlay never stay stuck.
                refreshLayout.refreshComplete();
                listView.resumeLoadMore();
                progressLayout.setVisibility(View.GONE);
                Logger2.error("debugTag", " collect result  :  " + result);
                // An empty body or "-1" counts as a failure and is handled like the other failure
                // branches below.
                if (!TextUtils.isEmpty(result) && !"-1".equals(result)) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String status = JsonUtils.optString(resultObj, "status");
                        if ("1".equals(status)) {
                            // A new list per response means the append branch adds only this
                            // page's items, not earlier pages again.
                            atlasList = new ArrayList<>();
                            JSONArray dataArray = JsonUtils.optJSONArray(resultObj, "data");
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jsonItem = dataArray.getJSONObject(i);
                                    AtlasBean bean = new AtlasBean();
                                    bean.setAtlasId(JsonUtils.optString(jsonItem, "Id"));
                                    bean.setAtlasTitle(JsonUtils.optString(jsonItem, "Title"));
                                    bean.setAtlasImageUrl(JsonUtils.optString(jsonItem, "ImageUrl"));
                                    bean.setAtlasPraiseCount(JsonUtils.optString(jsonItem, "PraiseCount"));
                                    bean.setAtlasShareCount(JsonUtils.optString(jsonItem, "ShareCount"));
                                    bean.setAtlasCommentCount(JsonUtils.optString(jsonItem, "CommentCount"));
                                    bean.setAtlasViewCount(JsonUtils.optString(jsonItem, "ViewCount"));
                                    bean.setAtlasShareUrl(JsonUtils.optString(jsonItem, "ShareUrl"));
                                    bean.setTypeId(JsonUtils.optString(jsonItem, "TypeId"));
                                    bean.setImgTotal(JsonUtils.optInt(jsonItem, "ImgTotal"));
                                    // Every item comes from the favorites list, so each one is
                                    // marked as collected.
                                    bean.setCollection(1);
                                    // The fallback is chosen only when the key is absent, not when
                                    // it is present but empty.
                                    if (jsonItem.has("ShareImageUrl"))
                                        bean.setAtlasShareImageUrl(JsonUtils.optString(jsonItem, "ShareImageUrl"));
                                    else {
                                        bean.setAtlasShareImageUrl(JsonUtils.optString(jsonItem, "ShareUrl"));
                                    }
                                    bean.setTid(JsonUtils.optString(jsonItem, "tid"));
                                    //是否已点赞
                                    AtlasPraiseEntity queryEntity = favoriteDao == null ? null : favoriteDao.queryBuilder().where()
                                            .eq("atlasPraiseId", JsonUtils.optString(jsonItem, "Id")).queryForFirst();
                                    // An item counts as liked when the local table has a row whose
                                    // atlasPraiseId equals the item's Id. The query runs once per
                                    // item, and a SQLException abandons the whole page.
                                    if (queryEntity != null)
                                        bean.setIsClick(1);
                                    else
                                        bean.setIsClick(0);
                                    atlasList.add(bean);
                                }
                                // The check uses the page number captured when the request was
                                // made. For example, the page-1 response replaces the list, while
                                // the page-3 response is appended and hides the loading row.
                                if (page == 1) {
                                    atlasAdapter.setAtlasList(atlasList, "0");
                                } else {
                                    atlasAdapter.appendAtlasList(atlasList);
                                    listView.hideLoadingLayout();
                                }
                                atlasAdapter.notifyDataSetChanged();

                            }
                            // This check also runs when data was empty. With nothing listed, the
                            // empty layout shows the no-favorites text.
                            if (atlasAdapter == null || atlasAdapter.getCount() == 0) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText("您还没有收藏图集哦~");
                            } else {
                                noResultLayout.setVisibility(View.GONE);
                                listView.hideLoadingLayout();
                            }
                        } else {
                            // This is the failure path, and the two catch blocks and the bad-body
                            // branch repeat it. An empty list shows the network message. Otherwise
                            // the footer is hidden and the counter steps back, so if page 3 failed
                            // it becomes 2 and the next load-more asks for 3 again.
                            if (atlasAdapter == null || atlasAdapter.getCount() == 0) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(R.string.network_err_click);
                            } else {
                                noResultLayout.setVisibility(View.GONE);
                                listView.hideFooter();
                                if (page > 1) FavoriteAtlasFragment.this.page--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (atlasAdapter == null || atlasAdapter.getCount() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText(R.string.network_err_click);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                            listView.hideFooter();
                            if (page > 1) FavoriteAtlasFragment.this.page--;
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        if (atlasAdapter == null || atlasAdapter.getCount() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText(R.string.network_err_click);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                            listView.hideFooter();
                            if (page > 1) FavoriteAtlasFragment.this.page--;
                        }
                    }
                } else {
                    if (atlasAdapter == null || atlasAdapter.getCount() == 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    } else {
                        noResultLayout.setVisibility(View.GONE);
                        listView.hideFooter();
                        if (page > 1) FavoriteAtlasFragment.this.page--;
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    @Override
    public void onEvent2(int action, Object... args) {
        switch (action) {
            case 8195:
                if ("4".equals(args[0])) {
                    Logger2.error("debugTag", "图集收藏分享");
                    reportShare();
                }
                break;
            default:
                break;
        }
    }

    //分享统计
    public void reportShare() {
        // Reports the share for the adapter's current id. When the status is "1", the item at the
        // adapter's current position gets its share count raised by one (for example "12" becomes
        // "13") and the list redraws.
        RequestParams params = new RequestParams();
        params.put("Id", atlasAdapter.getCurrentId());
        HttpHelper.postWithCallbackLogged(activity, ApiUrls.imageShareUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {
                Logger2.error("debugTag", "图集收藏分享 result  " + result);
                if (!"-1".equals(result) && !AppUtils.isBlank(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when status is missing; the catch below
                        // only logs it.
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            AtlasBean item = (AtlasBean) atlasAdapter.getItem(atlasAdapter.getPosition());
                            item.setAtlasShareCount(String.valueOf(Integer.parseInt(item.getAtlasShareCount()) + 1));
                            atlasAdapter.notifyDataSetChanged();
                        } else if ("0".equals(status)) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
