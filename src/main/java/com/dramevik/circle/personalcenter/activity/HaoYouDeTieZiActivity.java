/*
 * Shows a paged list of the friends' posts for the user whose id arrives in the "uid" extra, with
 * pull-to-refresh and load-more. Each refresh or load-more starts a LoadThreadsTask whose type is
 * 1 or 2. The task moves pageIndex on the UI thread, does no background work, and sends the
 * request from onPostExecute with the type attached. messageHandler reads that type back from
 * msg.arg1. It replaces or appends the adapter rows, or undoes the page change when the request
 * fails or returns nothing. pageIndex, isRefreshing and threadList are shared by the task and the
 * handler.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.entity.FriendPostEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class HaoYouDeTieZiActivity extends Activity implements RefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {

    private RelativeLayout progressLayout;
    private List<FriendPostEntity> threadList = new ArrayList<FriendPostEntity>();
    /**
     * Set by onRefresh and onLoadMore, then read by the handler to decide whether an empty result
     * shows the empty-message layout. It starts true, so the first load counts as a refresh.
     */
    private boolean isRefreshing = true;
    /**
     * Rows asked for per request; it is sent as "items".
     */
    private int pageSize = 30;
    /**
     * One-based page sent as "page". It is advanced before a request and rolled back when the
     * result is a failure or empty. For example, a load-more from page 3 asks for 4, and an empty
     * reply sets it back to 3.
     */
    private int pageIndex = 1;
    private ThreadListAdapter postAdapter;
    private LoadMoreListView listView;
    private RefreshLayout refreshLayout;

    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    private String userId;
    private TextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mymessage);
        PushAgent.getInstance(this).onAppStart();
        StatsTracker.sendAppStat(HaoYouDeTieZiActivity.this,"好友的帖子","enter","4","5");
        initViews();
        // The first load starts only when the network is available. Otherwise the progress overlay
        // is hidden at once and the list stays empty.
        if (AppUtils.isNetworkAvailable(this)){
            refreshLayout.startRefresh();
        }else {
            progressLayout.setVisibility(View.GONE);
        }
        // Results come back through messageHandler on the main thread after onCreate returns, so
        // setting the adapter here is still early enough.
        listView.setAdapter(postAdapter);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    /**
     * Must run before any load, because the task and the handler use these views and the adapter.
     */
    public void initViews() {

        // The intent must carry extras; the value is sent to the server as "exituid".
        userId = getIntent().getExtras().getString("uid");
        titleView = (TextView)findViewById(R.id.tv_main_title);
        titleView.setText("好友的帖子");
        backButton = (ImageView)findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);

        refreshLayout=(RefreshLayout)findViewById(R.id.ten_hot_forum_refresh_layout);
        emptyLayout=(LinearLayout)findViewById(R.id.layout_no_result);
        emptyTextView=(TextView)findViewById(R.id.tv_no_result);
        listView=(LoadMoreListView)findViewById(R.id.xListView);
        progressLayout=(RelativeLayout)findViewById(R.id.chakanjindu);
        postAdapter = new ThreadListAdapter(this);
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);

    }



    @Override
    public void onRefresh() {
        isRefreshing = true;
        new LoadThreadsTask(1).execute();
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        new LoadThreadsTask(2).execute();

    }


    //获取帖子 (task type 1: refresh, 2: load more)
    class LoadThreadsTask extends AsyncTask<Void, Void, String> {

        /**
         * An existing comment gives what 1 and 2 mean. Any other value skips the page change in
         * onPreExecute but still sends a request for the current page.
         */
        private int taskType;

        public LoadThreadsTask(int _type) {
            taskType = _type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request is built, so requestThreadList reads the
            // updated pageIndex. A refresh also resets the load-more footer.
            if (taskType == 1) {
                listView.resetFooter();
                pageIndex = 1;
            } else if (taskType == 2) {
                pageIndex++;
            }

        }

        @Override
        protected String doInBackground(Void... unused) {
            // fetchInBackground returns null, so the background step does nothing. The request is
            // built and sent from onPostExecute.
            return fetchInBackground(unused);
        }


        @Override
        protected void onPostExecute(String result) {
            requestThreadList(result);
        }

        protected String fetchInBackground(Void... unused) {
            return null;
        }

        /**
         * Builds the friend-post query from the current pageIndex, pageSize and userId, then hands
         * it to HttpHelper along with messageHandler.
         */
        protected void requestThreadList(String result) {
            super.onPostExecute(result);

            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "ThreadList");
            params.put("exituid", userId);
            params.put("operation", "friendthread");
            params.put("page", pageIndex);
            params.put("items", pageSize);

            // taskType is passed along so the handler can tell, through msg.arg1, which page
            // change to undo.
            HttpHelper.postForMessageWithArg(HaoYouDeTieZiActivity.this,
                    "https://bbs-api.app.example/interface/app/index.php", params, messageHandler, taskType);


        }
    }

    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, success or failure, first stops the refresh spinner and hides the
            // progress overlay.
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // what 0 is a failed request. A refresh puts the page back to 1, and a
                    // load-more undoes its increment.
                    if (msg.arg1 == 1) {
                        pageIndex = 1;

                    } else if (msg.arg1 == 2) {
                        pageIndex--;
                    }
                    // After a failed refresh, the "no posts" message is shown. After a failed
                    // load-more, it is hidden so the rows already shown stay visible.
                    if (isRefreshing) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyTextView.setText("您的好友还没有发帖哦~");
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:

                    String params = (String) msg.obj;
                    // An empty body finishes the load-more footer and undoes a load-more page
                    // step, beyond the refresh spinner and progress overlay already stopped above.
                    if (AppUtils.isEmpty(params)) {
                        listView.onLoadFinished(false);
                        if (msg.arg1 == 2) {
                            pageIndex--;
                        }
                        break;
                    }
                    // After a refresh, setThreads makes the adapter hold this same list object, so
                    // later appends grow it too.
                    threadList = ForumJsonParser.parseTopics(params);
                    // A page with no items is handled like a failure, and the load-more footer is
                    // also finished. For example, an empty load-more reply for page 4 sets
                    // pageIndex back to 3.
                    if (threadList.size() == 0) {
                        listView.onLoadFinished(false);
                        if (msg.arg1 == 1) {
                            pageIndex = 1;
                        } else if (msg.arg1 == 2) {
                            pageIndex--;
                        }
                        if (isRefreshing) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyTextView.setText("您的好友还没有发帖哦~");
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // A refresh replaces all rows and hides the empty message. A load-more adds
                    // the new rows after the existing ones.
                    if (msg.arg1 == 1) {
                        emptyLayout.setVisibility(View.GONE);
                        postAdapter.setThreads(threadList);
                    }
                    if (msg.arg1 == 2) {
                        postAdapter.appendThreads(threadList);
                    }
                    postAdapter.notifyDataSetChanged();
                    listView.hideLoadingLayout();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView titleView;
        TextView replyView;
        TextView timeView;
        TextView authorView;
        ImageView imageView;
    }

    /**
     * 帖子的Adapter ThreadList
     */
    class ThreadListAdapter extends BaseAdapter {

        private Context context;

        private List<FriendPostEntity> threads = null;

        public ThreadListAdapter(Context _context) {
            this.context = _context;
            threads = new ArrayList<FriendPostEntity>();
        }

        /**
         * Null or empty input is ignored; otherwise the items are added after the current rows.
         */
        public void appendThreads(List<FriendPostEntity> _threads) {
            if (_threads == null || _threads.size() == 0) {
                return;
            }
            threads.addAll(_threads);
        }

        /**
         * Keeps the given list itself rather than a copy. Null input keeps the old rows.
         */
        public void setThreads(List<FriendPostEntity> _threads) {
            if (_threads == null) {
                return;
            }
            this.threads = _threads;
        }

        public int getCount() {
            return threads.size();
        }

        public Object getItem(int position) {
            return threads.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row reuses its holder. A new row is inflated, its author view is made
            // visible once, and its holder is stored in the tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(HaoYouDeTieZiActivity.this).inflate(
                        R.layout.firstpostlistview, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.shijian);
                holder.replyView = (TextView) convertView.findViewById(R.id.huifu);
                holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
                holder.imageView = (ImageView) convertView.findViewById(R.id.tupiantv);

                holder.authorView.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }

            holder.titleView.setText(threads.get(position).getTitle());
            holder.timeView.setText(threads.get(position).getDateLine());
            holder.authorView.setText(threads.get(position).getAuthor());
            holder.replyView.setText(threads.get(position).getReplies() + "回帖");
            // An attachment value of exactly "2" shows the image marker. Any other value,
            // including null, hides it, which clears the state left by a recycled row.
            if ("2".equals(threads.get(position).getAttachment())) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // The listener is set again on each bind because the row's position changes. It opens
            // Showthread with the row's tid in "bbs_tid" and "common" in "bbs_hui".
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent forumIntent = new Intent(context, Showthread.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bbs_tid", threads.get(position).getTid());
                    bundle.putString("bbs_hui", "common");
                    forumIntent.putExtras(bundle);
                    context.startActivity(forumIntent);

                }
            });

            return convertView;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //百度统计
        StatService.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
