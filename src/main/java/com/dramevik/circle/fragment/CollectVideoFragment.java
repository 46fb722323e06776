/*
 * Lists the user's favorited videos page by page, with pull-to-refresh and load more, and raises a
 * video's share count after it is shared. onRefresh and onLoadMore both end in loadVideos.
 * loadVideos requests a page, builds VideoBean objects from the JSON, marks each one liked when
 * the local praise table has a matching row, and then replaces the adapter's rows (page 1) or
 * appends to them. The page field is shared: load more raises it first, and a failed later page
 * lowers it back. The share listener and event 8194 both call addShareCount, which updates the
 * adapter's current item.
 */
package com.dramevik.circle.fragment;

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
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.headlines.adapter.VideoListAdapter;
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
 * 收藏视频fragment
 */
public class CollectVideoFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private VideoListAdapter adapter;
    private LinearLayout noResultLayout;
    private TextView noResultText;
    /**
     * Replaced by a fresh list for every successful reply before it is passed to the adapter.
     */
    private List<VideoBean> videos;
    private RelativeLayout loadingLayout;
    /**
     * Local praise table. It stays null if opening it fails, and then every video is marked not
     * clicked.
     */
    private Dao<VideoPraiseEntity, Integer> videoDao;

    @Override
    protected int getLayoutResId() {
        return R.layout.fra;
    }

    @Override
    protected void initViews() {
        videos = new ArrayList<>();
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.xListView);
        loadingLayout = (RelativeLayout) findView(R.id.chakanjindu);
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
            // A SQLException here only leaves videoDao null; the adapter is still built with that
            // value.
            videoDao = new VideoDaoHolder(getHostActivity()).getVideoPraiseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // shareListener is a field initializer, so it is already set when initViews runs. "4" is
        // the same value onEvent2 checks before counting a share.
        adapter = new VideoListAdapter(getHostActivity(), shareListener, videoDao, "4");
        adapter.setEmptyLayout(noResultLayout);
        adapter.setEmptyText(noResultText);
        listView.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        // Online, the refresh layout is started. Offline, the spinner and loading view are stopped
        // instead of requesting.
        if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
            refreshLayout.startRefresh();
        } else {
            refreshLayout.refreshComplete();
            loadingLayout.setVisibility(View.GONE);
            // Offline, rows already on screen are kept; the network error text only replaces an
            // empty list.
            if (adapter != null && adapter.getCount() != 0) {
                noResultLayout.setVisibility(View.GONE);
            } else {
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (getHostActivity() != null) {
            // An offline pull only stops the spinner after 600 ms, without any request.
            if (NetworkUtils.isNetworkUnavailable(getHostActivity())) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 600);
            } else {
                // After 600 ms the list scrolls to the top and page is reset to 1 just before page
                // 1 is requested.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                        page = 1;
                        loadVideos(page);
                    }

                }, 600);
            }
        }

    }

    /**
     * The parameter page shadows the field. The success checks compare this parameter, while the
     * rollback paths change the field through CollectVideoFragment.this.page.
     */
    private void loadVideos(final int page) {
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(getHostActivity()));
        params.put("platform", "1");
        params.put("type", "7");
        // Pages hold 20 items each.
        params.put("items", 20);
        params.put("page", page);
        Logger2.error("collectTag", " collect params  :  " + params.toString());
        HttpHelper.getWithParamsCallback(getHostActivity(), "https://forum-api.example/index.php?c=favorite&m=favList", params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String s) {
                // Every reply, successful or not, re-enables load more, stops the refresh spinner
                // and hides the loading view.
                listView.resumeLoadMore();
                refreshLayout.refreshComplete();
                loadingLayout.setVisibility(View.GONE);
                Logger2.error("collectTag", " collect result  :  " + s);
                // An empty reply or "-1" is handled like a failed request in the final else
                // branch.
                if (!TextUtils.isEmpty(s) && !"-1".equals(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        // On page 1 the server answers an empty list with status "0".
                        if ("1".equals(status) || (page == 1 && "0".equals(status))) {
                            videos = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    VideoBean video = new VideoBean();
                                    video.setVideoId(JsonUtils.optString(object, "Id"));
                                    video.setLink(JsonUtils.optString(object, "Link"));
                                    video.setVideoTitle(JsonUtils.optString(object, "Title"));
                                    video.setVideoImageUrl(JsonUtils.optString(object, "ImageUrl"));
                                    video.setVideoShareImageUrl(JsonUtils.optString(object, "ShareImageUrl"));
                                    video.setShareUrl(JsonUtils.optString(object, "ShareUrl"));
                                    // The counts use getString, so a missing count throws
                                    // JSONException and sends the whole reply to the error branch,
                                    // unlike the optString fields.
                                    video.setPraiseCount(object.getString("PraiseCount"));
                                    video.setShareCount(object.getString("ShareCount"));
                                    video.setCommentCount(object.getString("CommentCount"));
                                    video.setViewCount(object.getString("ViewCount"));
                                    video.setTid(JsonUtils.optString(object, "Tid"));
                                    video.setPublishTime(JsonUtils.optString(object, "PublishTime"));
                                    // Every video in this list is a favorite, so collection is
                                    // always 1.
                                    video.setCollection(1);
                                    // The video is marked clicked when the praise table has a row
                                    // whose videoPraiseId equals its Id. A query failure throws
                                    // SQLException and goes to the error branch.
                                    VideoPraiseEntity videoPraiseEntity = videoDao == null ? null : videoDao.queryBuilder().where().eq("videoPraiseId", object.getString("Id")).queryForFirst();
                                    if (videoPraiseEntity != null) {
                                        video.setIsClick(1);
                                    } else {
                                        video.setIsClick(0);
                                    }
                                    video.setPlay(false);
                                    videos.add(video);
                                }
                                // Page 1 replaces the adapter's rows; later pages hide the footer
                                // and append.
                                if (page == 1) {
                                    adapter.setVideos(videos, "0");
                                } else {
                                    listView.hideLoadingLayout();
                                    adapter.addVideos(videos);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (page == 1) {
                                adapter.setVideos(videos, "0");
                                adapter.notifyDataSetChanged();
                            }
                            // A reply with an empty data array clears the adapter on page 1
                            // and leaves it untouched on later pages. The empty view then depends
                            // only on rows shown.
                            if (adapter != null && adapter.getCount() != 0) {
                                noResultLayout.setVisibility(View.GONE);
                                listView.hideLoadingLayout();
                            } else {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText("您还没有收藏视频哦~");
                            }
                        } else {
                            // A status that is neither success case keeps any rows on screen,
                            // hides the footer and rolls page back. Example: load more raised the
                            // field to 3, the reply fails, and it drops to 2, so the next load
                            // more asks for 3 again. With no rows, the error text shows, and
                            // tapping it refreshes.
                            if (adapter != null && adapter.getCount() != 0) {
                                noResultLayout.setVisibility(View.GONE);
                                listView.hideFooter();
                                // Compares the requested page, so a failed page 1 never changes
                                // the field.
                                if (page > 1) CollectVideoFragment.this.page--;
                            } else {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(R.string.network_err_click);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is handled exactly like a bad status.
                        e.printStackTrace();
                        if (adapter != null && adapter.getCount() != 0) {
                            noResultLayout.setVisibility(View.GONE);
                            listView.hideFooter();
                            if (page > 1) CollectVideoFragment.this.page--;
                        } else {
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText(R.string.network_err_click);
                        }
                    } catch (SQLException e) {
                        // A praise-table query failure is handled exactly like a bad status.
                        e.printStackTrace();
                        if (adapter != null && adapter.getCount() != 0) {
                            noResultLayout.setVisibility(View.GONE);
                            listView.hideFooter();
                            if (page > 1) CollectVideoFragment.this.page--;
                        } else {
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText(R.string.network_err_click);
                        }
                    }
                } else {
                    // An empty or "-1" reply is handled exactly like a bad status.
                    if (adapter != null && adapter.getCount() != 0) {
                        noResultLayout.setVisibility(View.GONE);
                        listView.hideFooter();
                        if (page > 1) CollectVideoFragment.this.page--;
                    } else {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    }
                }
            }
        });
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Offline, page is not raised. After one second a toast shows (only while the fragment is
        // attached, since getString needs that), then load more is resumed and the footer hidden
        // so the user can try again.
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
            // Raised before the request; loadVideos lowers it again if the reply fails and rows
            // exist.
            page++;
            loadVideos(page);
        }
    }

    @Override
    public void onEvent2(int i, Object... objects) {
        switch (i) {
            // Event 8194 whose first argument is "4", the type given to this adapter, adds one
            // share.
            case 8194:
                if ("4".equals(objects[0])) {
                    Logger2.error("collectTag", "视频收藏分享后加一");
                    addShareCount();
                }
                break;
        }
    }

    /**
     * A finished share updates calories and the share count; an error or cancel only shows a
     * toast.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            CaloriesHelper.onShareClicked(getHostActivity());
            addShareCount();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getHostActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getHostActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shared page counter. loadVideos receives a copy, while the rollback paths change this field.
     */
    int page = 1;


    /**
     * Posts adapter.getCategory() as Id. On status "1" it adds one to the share count of the item
     * at adapter.getPosition(), for example "12" becomes "13". A "-1" or blank reply, or any other
     * status, changes nothing.
     */
    public void addShareCount() {
        RequestParams params = new RequestParams();
        params.put("Id", adapter.getCategory());
        HttpHelper.postWithCallbackLogged(getHostActivity(), ApiUrls.videoShareUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String s) {
                if ("-1".equals(s) || AppUtils.isBlank(s)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        VideoBean video = (VideoBean) adapter.getItem(adapter.getPosition());
                        // The share count is stored as a string, so it is parsed, incremented and
                        // written back as text.
                        int shareCount = Integer.parseInt(video.getShareCount()) + 1;
                        video.setShareCount(String.valueOf(shareCount));
                        adapter.notifyDataSetChanged();
                    } else if ("0".equals(status)) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }
}
