/*
 * Shows the current user's favourited articles in a pull-to-refresh list that loads 20 items per
 * page. loadData, or a tap on the empty-state view, leads to onRefresh, which after 600 ms resets
 * page to 1 and calls loadArticles. onLoadMore raises page first and then calls loadArticles with
 * it. The response callback turns each item into a TopicEntity, replaces the adapter's list on
 * page 1 and appends on later pages, and lowers page again when a later page fails. A long press
 * opens showCancelDialog, which sends a cancel request and removes the row from the adapter's list
 * once the server reports success.
 */
package com.dramevik.circle.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.Md5Util;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:文章收藏列表
 */

public class CollectArticleFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMoreListener {
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RelativeLayout progressLayout;
    private TextView noResultText;
    private LinearLayout noResultLayout;
    /**
     * Holds only the batch parsed by the latest successful response, because loadArticles gives it
     * a new list each time; loadData's offline check reads its size.
     */
    private List<TopicEntity> articles;
    private ArticleAdapter adapter;
    /**
     * Last requested page, starting at 1. onLoadMore raises it before the request and
     * loadArticles' failure branches lower it again when it is above 1, so the next load-more asks
     * for the failed page once more.
     */
    int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fra;
    }

    @Override
    protected void initViews() {
        articles = new ArrayList<>();
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView)findView(R.id.xListView);
        progressLayout = (RelativeLayout)findView(R.id.chakanjindu);
        noResultLayout = (LinearLayout) findView(R.id.layout_no_result);
        noResultText = (TextView) findView(R.id.tv_no_result);

        // The adapter starts with its own empty list; loadArticles later hands it rows through
        // setData and addData.
        adapter = new ArticleAdapter(getHostActivity());
        listView.setAdapter(adapter);
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);

        // Tapping the empty-state view retries through the same path as a pull-to-refresh.
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    protected void loadData() {
        // With no network no request is sent: the indicators are stopped, and the error prompt
        // appears only when nothing has been loaded, so rows already on screen stay visible.
        if(NetworkUtils.isNetworkAvailable(getHostActivity())){
            refreshLayout.startRefresh();
        }else{
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            if(articles != null  && articles.size()!=0){
                noResultLayout.setVisibility(View.GONE);
            }else{
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            }
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void onRefresh() {
        if(getHostActivity()!=null){
            // Both branches run after 600 ms on the refresh layout's queue; offline, only the
            // indicator is closed and the current rows are kept.
            if (NetworkUtils.isNetworkUnavailable(getHostActivity())) {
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
                        // Scrolls to the top and restarts at page 1, so the response takes the
                        // replace path through setData instead of appending.
                        listView.setSelection(0);
                        page = 1;
                        loadArticles(page);
                    }
                }, 600);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Offline, page is left unchanged; after 600 ms a notice is shown if the fragment is still
        // added, and the footer is hidden and load-more re-enabled so the user can try again.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getHostActivity(), getString(R.string.network_err));
                    }
                    listView.hideFooter();
                    listView.resumeLoadMore();
                }
            }, 600);
        } else {
            // Raised before the request and undone by the failure branches. Example: with page 2
            // loaded this asks for 3; if that fails page returns to 2 and the next call asks for 3
            // again.
            page++;
            loadArticles(page);
        }
    }

    /**
     * The page argument is captured by the callback to tell the first page from later ones, while
     * CollectArticleFragment.this.page is the field that gets rolled back. Type 0 selects
     * articles, matching the cancel request below, and items sets 20 rows per page.
     */
    private void loadArticles(final int page) {
        String url = "https://circle-api.example/index.php?c=favorite&m=favList";
        final RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(getHostActivity()));
        params.put("platform", "1");
        params.put("type", "0");
        params.put("items", 20);
        params.put("page", page);
        Logger2.error("guoTag", " collect params  :  " +params.toString());
        HttpHelper.getWithParamsCallback(getHostActivity(), url, params, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String response) {
                // Refresh indicator, load-more lock and progress overlay are reset before any
                // parsing, so every outcome, including the error branches, leaves the list usable.
                refreshLayout.refreshComplete();
                listView.resumeLoadMore();
                progressLayout.setVisibility(View.GONE);
                Logger2.error("guoTag", " collect result  :  " + response);
                // An empty body or the literal "-1" skips parsing and goes to the final else
                // branch.
                if (!TextUtils.isEmpty(response)&&!"-1".equals(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = JsonUtils.optString(obj, "status");
                        // On page 1 the server answers an empty list with status "0".
                        if ("1".equals(status) || (page == 1 && "0".equals(status))) {
                            // A new list for each response: on page 1 it becomes the adapter's own
                            // list, on later pages its items are appended to the list the adapter
                            // already holds.
                            articles = new ArrayList<>();
                            JSONArray array = JsonUtils.optJSONArray(obj, "data");
                            if(array!=null&&array.length()>0){
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    TopicEntity topicEntity = new TopicEntity();
                                    // TopicEntity fields are used as slots: getView reads
                                    // authorName as the image URI, createTime as the tag label and
                                    // replyCount as the comment count, and the click handler uses
                                    // categoryId as the article id and imageUrl as the detail
                                    // link.
                                    topicEntity.setCategoryId(JsonUtils.optString(jsonObject, "Url"));   //articleID
                                    topicEntity.setTopicTitle(JsonUtils.optString(jsonObject, "Title"));
                                    topicEntity.setContent(JsonUtils.optString(jsonObject, "Author"));
                                    topicEntity.setAuthorName(JsonUtils.optString(jsonObject, "ImgSrc"));
                                    topicEntity.setAuthorId(JsonUtils.optString(jsonObject, "PublishDateTime"));
                                    topicEntity.setReplyCount(JsonUtils.optString(jsonObject, "CommentCount"));
                                    topicEntity.setImageUrl(JsonUtils.optString(jsonObject, "Link"));                  //文章链接，到详情
                                    topicEntity.setCreateTime(JsonUtils.optString(jsonObject, "Lable"));                //tag标签
                                    articles.add(topicEntity);
                                }
                                // Page 1 replaces the adapter's rows; a later page appends and
                                // hides the loading footer.
                                if (page == 1) {
                                    adapter.setData(articles);
                                } else {
                                    adapter.addData(articles);
                                    listView.hideLoadingLayout();
                                }
                                adapter.notifyDataSetChanged();
                            } else if (page == 1) {
                                adapter.setData(articles);
                                adapter.notifyDataSetChanged();
                            }
                            // The empty-state choice uses the adapter's total count, not this
                            // batch, so an empty later page keeps the earlier rows on screen.
                            if (adapter == null || adapter.getCount() == 0) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText("您还没有收藏文章哦~");
                            }else {
                                noResultLayout.setVisibility(View.GONE);
                                listView.hideLoadingLayout();
                            }
                        } else {
                            // Any other status: with no rows the retry prompt is shown; with rows
                            // they stay, the footer is hidden and a later page's increment is
                            // undone.
                            if (adapter == null || adapter.getCount() == 0) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(R.string.network_err_click);
                            } else {
                                noResultLayout.setVisibility(View.GONE);
                                listView.hideFooter();
                                if (page > 1) CollectArticleFragment.this.page--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is handled exactly like an unexpected status.
                        if (adapter == null || adapter.getCount() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText(R.string.network_err_click);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                            if (page > 1) CollectArticleFragment.this.page--;
                            listView.hideFooter();
                        }
                    }
                } else {
                    // An empty or "-1" body gets the same handling as an unexpected status.
                    if (adapter == null || adapter.getCount() == 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    } else {
                        noResultLayout.setVisibility(View.GONE);
                        listView.hideFooter();
                        if (page > 1) CollectArticleFragment.this.page--;
                    }
                }

            }
        });
    }

    /**
     * 适配器
     */
    class ArticleAdapter extends BaseAdapter {
        private Context context;
        /**
         * Shadows the fragment's articles field inside this class; setData can make both refer to
         * the same list object.
         */
        private List<TopicEntity> articles;

        public ArticleAdapter(Context context) {
            this.context = context;
            this.articles = new ArrayList<>();
        }

        /**
         * A null list is ignored and the current rows are kept.
         */
        public void setData(List<TopicEntity> data) {
            if (data != null) {
                this.articles = data;
            }
        }

        /**
         * Appends in place to whatever list setData last installed; null or empty input changes
         * nothing.
         */
        public void addData(List<TopicEntity> data) {
            if (data != null && data.size() != 0) {
                this.articles.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ArticleViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag; new rows inflate the layout
            // and look up their child views once.
            if (convertView != null) {
                holder = (ArticleViewHolder) convertView.getTag();
            } else {
                holder = new ArticleViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, parent, false);
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                holder.titleView = (TextView) convertView.findViewById(R.id.article_title_tv);
                holder.authorView = (TextView) convertView.findViewById(R.id.article_author_tv);
                holder.timeView = (TextView) convertView.findViewById(R.id.article_time_tv);

                convertView.setTag(holder);
            }
            holder.titleView.setText(articles.get(position).getTopicTitle());
            // The image URI comes from authorName, where loadArticles stores the ImgSrc value,
            // trimmed before parsing.
            Uri uri = Uri.parse(articles.get(position).getAuthorName().trim().toString());
            holder.imageView.setImageURI(uri);

            holder.authorView.setVisibility(View.VISIBLE);

            // The author line shows the tag label from createTime, or a fixed fallback text when
            // the label is empty; a null label leaves the text as it was.
            if (articles.get(position).getCreateTime() != null) {
                if (TextUtils.isEmpty(articles.get(position).getCreateTime())) {
                    holder.authorView.setText("示例资讯 ");
                } else {
                    holder.authorView.setText(articles.get(position).getCreateTime());
                }
            }

            // replyCount holds the CommentCount string and is shown with a suffix.
            holder.timeView.setText(articles.get(position).getReplyCount() + "评论");

            // A tap logs a statistics event carrying the article id, then opens the detail screen
            // with the article id and link.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击列表，统计推广阅读资讯量
                    StatisticsUtils.onEvent(getHostActivity(), "阅读资讯", "推广", ApiUrls.articleIndexUrl + "articleid=" + articles.get(position).getCategoryId());
                    //打开详情
                    WenZhangZuiZhongYeXinActivity.launch(getHostActivity(), articles.get(position).getCategoryId(), articles.get(position).getImageUrl());
                }
            });
            // Passes this adapter's list and the row position to the dialog; returning true
            // consumes the long press so no click follows.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCancelDialog(articles,position);
                    return true;
                }
            });
            return convertView;
        }

        class ArticleViewHolder {
            SimpleDraweeView imageView;
            TextView titleView;
            TextView authorView;
            TextView timeView;
        }
    }

    /**
     * The content view is replaced only after show(), once the dialog window exists; its views are
     * then found through that window.
     */
    private void showCancelDialog(final List<TopicEntity>articles,final int position) {
        AlertDialog mNoticeDialog = new AlertDialog.Builder(getHostActivity()).create();
        mNoticeDialog.show();
        Window dialogWindow = mNoticeDialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_logout);
        final TextView tvCancel = (TextView) dialogWindow.findViewById(R.id.tv_cancle);
        TextView info = (TextView) dialogWindow.findViewById(R.id.tv_message);
        info.setText("确定要取消收藏吗？");
        TextView tvCommit = (TextView) dialogWindow.findViewById(R.id.tv_commit);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeDialog.cancel();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The token is the MD5 of the MD5 of a fixed string concatenated with the uid; it
                // is added after the log line, so the logged params do not contain it.
                String token = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + UserUtil.getUid(getHostActivity()));
                RequestParams params = new RequestParams();
                params.put("uid", UserUtil.getUid(getHostActivity()));
                params.put("id", articles.get(position).getCategoryId());
                params.put("type", "0");                   //0是文章  1是帖子
                params.put("action", "cancel");        //取消收藏
                Logger2.error("guoTag", "news collect params 0 :  "+params.toString());
                params.put("token", token);
                HttpHelper.postWithCallbackLogged(getHostActivity(), "https://circle-api.example/index.php?c=favorite&m=syncFavorite", params, new HttpHelper.StringCallback() {
                    @Override
                    public void onResult(String response) {
                        if (!TextUtils.isEmpty(response)&&!"-1".equals(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Success here is a boolean status, unlike the string "1" checked
                                // in loadArticles. Removing by position updates the display
                                // because articles is the adapter's own list.
                                if (obj.optBoolean("status")) {
                                    //取消收藏成功之后，ui实时更新
                                    articles.remove(position);
                                    adapter.notifyDataSetChanged();
                                    if(articles.size()==0){
                                        noResultLayout.setVisibility(View.VISIBLE);
                                        noResultText.setText("您还没有收藏文章哦~");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The dialog closes as soon as the request is sent; a failed or rejected request
                // leaves the row in place.
                mNoticeDialog.cancel();
            }
        });
    }

}
