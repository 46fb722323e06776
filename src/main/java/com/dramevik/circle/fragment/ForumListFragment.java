/*
 * Shows a pull-to-refresh, load-more list of forum threads for one board or one club, chosen by
 * the fragment arguments, and opens the post screen. onCreate reads the arguments. onCreateView
 * builds the views through initViews and starts the first refresh when the network is up.
 * onRefresh and onLoadMore each start a ForumLoadTask, which moves the shared offset in
 * onPreExecute and then sends the request from onPostExecute. The response callback fills or
 * extends the adapter, and undoes the offset move when nothing came back. onResume rebinds the
 * post button using the current login state.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.RecentPostEntity;
import com.dramevik.circle.forum.activity.ForumPostActivity;
import com.dramevik.circle.forum.adapter.ThreadListAdapter2;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛模块的列表fragment
 */
@SuppressLint("ValidFragment")
public class ForumListFragment extends Fragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * 下拉刷新布局
     */
    private RefreshLayout refreshLayout;

    /**
     * 帖子listView
     */
    private LoadMoreListView listView;

    /**
     * 悬浮标题
     */
    private TextView titleTextView;

    /**
     * 进度框
     */
    private RelativeLayout progressLayout;

    /**
     * 悬浮标题栏，有帖子时显示
     */
    private LinearLayout emptyLayout;

    /**
     * 帖子listView头布局，显示标题
     */
    private LinearLayout headerLayout;

    /**
     * 发帖按钮
     */
    private ImageButton postButton;

    /**
     * 帖子列表的适配器
     */
    private ThreadListAdapter2 adapter;

    /**
     * Host activity, stored by both onAttach overloads and used as the context for views, requests
     * and intents, so it must be set before onCreateView runs.
     */
    private Activity activity;

    /**
     * Row offset sent with each request, moved in steps of 30: after a refresh and two load-mores
     * it is 60.
     */
    private int offset = 0;

    /**
     * Holds only the last parsed page; the adapter keeps the accumulated rows.
     */
    private List<RecentPostEntity> items = null;

    private String title;

    private String userId;      //用户ID

    private String tagId;

    private String category;

    /**
     * Any value other than 0 shows the button, but a board tap only acts on 0 or 1, so other
     * values make the tap do nothing.
     */
    private int allowPost = 1;      //是否允许手机客户端发帖（0-禁止，1-允许）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here or this throws; a missing "allow" int reads as
        // 0, which hides the post button.
        category = getArguments().getString("chexingfenlei");
        tagId = getArguments().getString("tagid");
        title = getArguments().getString("titlename");
        allowPost = getArguments().getInt("allow");
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Both overloads store the same host, so activity is set whichever one the platform calls.
        activity = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xuanfu, container, false);
        initViews(view);
        // With no network the spinner is hidden and no request is sent, so the list stays empty
        // until the user pulls to refresh.
        if (AppUtils.isNetworkAvailable(activity)) {
            onRefresh();
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        // Attaching the adapter after onRefresh works because rows only reach it later, in the
        // asynchronous response callback.
        listView.setAdapter(adapter);
        return view;
    }

    public void initViews(View view) {
        progressLayout = (RelativeLayout) view.findViewById(R.id.chakanjindu);
        emptyLayout = (LinearLayout) view.findViewById(R.id.invis);
        titleTextView = (TextView) view.findViewById(R.id.xuanfubiaoti);
        // Inflated with a null parent and added as a list header, so the board title scrolls with
        // the rows.
        headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.zuijinhuifufabulistviewheadview, null, false);
        TextView adTitle = (TextView) headerLayout.findViewById(R.id.headviewtv);
        adTitle.setText(title);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.news_forum_refresh_layout);
        listView = (LoadMoreListView) view.findViewById(R.id.xListView);
        listView.addHeaderView(headerLayout);
        // The adapter is created here, so initViews must run before onRefresh and setAdapter use
        // it.
        items = new ArrayList<RecentPostEntity>();
        adapter = new ThreadListAdapter2(activity);
        postButton = (ImageButton) view.findViewById(R.id.ib_bbs_post);
        if (allowPost == 0) {
            postButton.setVisibility(View.GONE);
        } else {
            postButton.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
    }

    @Override
    public void onRefresh() {
        // Mode 1 is a full refresh that restarts at offset 0.
        new ForumLoadTask(1).execute();
    }

    @Override
    public void onLoadMore() {
        // Mode 2 asks for the next 30 rows after the current offset.
        new ForumLoadTask(2).execute();
    }

    /**
     * 刷新循环控件的数据的异步任务
     */
    class ForumLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * 1 for refresh, 2 for load more; other values leave the offset alone and neither set nor
         * append rows.
         */
        private int pageMode;

        public ForumLoadTask(int pageMode) {
            this.pageMode = pageMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A null tagId makes trim() throw, and the empty catch skips the offset change, so
                // the request goes out with the previous offset.
                if (!AppUtils.isBlank(tagId.trim().toString())) {
                    if (pageMode == 1) {
                        //刷新出来的页面
                        listView.resetFooter();
                        // This runs before showPosts builds the request, so the reset offset is
                        // the one that is sent.
                        offset = 0;
                    } else if (pageMode == 2) {
                        //列表的下一页
                        offset = offset + 30;
                    }
                }
            } catch (NullPointerException e) {

            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // No background work is done and the result is always null; the real request starts
            // from onPostExecute on the main thread and completes through a callback.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showPosts(result);
        }

        /**
         * 请求帖子列表，并显示在界面上
         */
        public void showPosts(String result) {
            RequestParams requestParams = new RequestParams();
            // The category picks the request shape: a board keyed by fid or a club keyed by tagid,
            // both sorted by dateline; any other category sends only the offset.
            if ("lantanbankuai".equals(category)) {
                requestParams.put("action", "forum");
                requestParams.put("method", "lastestTopics");
                requestParams.put("fid", tagId);
                requestParams.put("sort", "dateline");
            } else if ("julebu".equals(category)) {
                requestParams.put("action", "club");
                requestParams.put("method", "lastestPosts");
                requestParams.put("tagid", tagId);
                requestParams.put("sort", "dateline");
            }

            requestParams.put("offset", offset);
            //下载数据
            HttpHelper.postWithCallbackLogged(activity, "https://bbs-api.forum.example/interface/app/index.php", requestParams, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String respince) {
                    progressLayout.setVisibility(View.GONE);
                    refreshLayout.refreshComplete();
                    // A "-1" or blank reply counts as failure, and the indicators are already
                    // stopped. A load more gives back its 30, so an offset of 60 returns to 30 and
                    // the same page is requested next time.
                    if ("-1".equals(respince) || AppUtils.isBlank(respince)) {
                        if (pageMode == 2) {
                            offset = offset - 30;
                        }
                        return;
                    }
                    items = ForumJsonParser.parseArticleSummaries(respince);
                    // An empty page ends paging through onLoadFinished(false); on a refresh the
                    // adapter is also cleared with the empty list.
                    if (items.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.onLoadFinished(false);
                        if (pageMode == 1) {
                            offset = 0;
                            adapter.setItems(items, "publish");
                            adapter.notifyDataSetChanged();
                        }
                        if (pageMode == 2) {
                            // For example, a load more that moved the offset from 30 to 60 and got
                            // nothing goes back to 30.
                            offset = offset - 30;
                        }
                    } else {
                        // Rows arrived, so the floating title bar is shown with the board title.
                        emptyLayout.setVisibility(View.VISIBLE);
                        titleTextView.setText(title);
                        if (pageMode == 1) {
                            adapter.setItems(items, "publish");
                        }
                        if (pageMode == 2) {
                            // Appending keeps the earlier pages in the adapter.
                            adapter.appendItems(items, "publish");
                        }
                        adapter.notifyDataSetChanged();
                        listView.hideLoadingLayout();
                    }
                }
            });
        }
    }

    /**
     * 设置点击监听器
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from login takes effect without recreating the
        // fragment.
        userId = UserUtil.getUid(activity);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to the login screen, whatever the category or
                // allowPost.
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.start(getActivity(), "0");
                } else if ("julebu".equals(category)) {
                    // 跳转到发帖界面，传入一个"newclubid"
                    Intent i = new Intent(activity, ForumPostActivity.class);
                    Bundle b = new Bundle();
                    // Club posts use the fixed fid "6" and pass the club id as newclubid;
                    // allowPost is not checked on this path.
                    b.putString("fid", "6");
                    b.putString("fname", "发帖");
                    b.putString("newclubid", tagId);
                    i.putExtras(b);
                    startActivity(i);
                } else {
                    // Board posts follow allowPost: 0 shows a notice, and 1 opens the post screen
                    // with the board id as fid and an empty newclubid.
                    if (allowPost == 0) {
                        Toast.makeText(activity, "本版块禁止手机客户端发帖", Toast.LENGTH_SHORT).show();
                    } else if (allowPost == 1) {
                        // 跳转到发帖界面，传入一个"newclubid"
                        Intent i = new Intent(activity, ForumPostActivity.class);
                        Bundle b = new Bundle();
                        b.putString("fid", tagId);
                        b.putString("fname", "发帖");
                        b.putString("newclubid", "");
                        i.putExtras(b);
                        startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to StatService with the host activity.
        StatService.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
