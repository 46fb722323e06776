/*
 * Shows one user's threads in a pull-to-refresh list that pages through a forum API 30 items at a
 * time. onRefresh resets the page to 1 and onLoadMore advances it. Both call requestThreads, which
 * posts the query and tags it with INIT_DATA or LOAD_MORE as arg1. The reply arrives in
 * threadHandler, which parses it and either replaces or appends to the rows held by
 * ThreadListAdapter; when there are no rows, it resets or steps back the page and stops further
 * loading. Subclasses change only the operation and the empty text, through two overridable
 * methods.
 */
package com.dramevik.circle.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.RefreshableFragment;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.entity.FriendPostEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 - 帖子列表：参数 "uid" 指定的用户发的帖子，下拉刷新、上拉加载更多
 */
public class PostListFragment extends RefreshableFragment implements RefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {

    /**
     * Passed as arg1 with each request so the handler can tell a full reload from a next-page
     * load.
     */
    private static final int INIT_DATA = 1;
    private static final int LOAD_MORE = 2;

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RelativeLayout progressLayout;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    private ThreadListAdapter adapter;

    private String userId;
    private int pageSize = 30;
    /**
     * 1-based page sent as "page"; onLoadMore raises it before its request, and the handler lowers
     * it again when that page comes back empty.
     */
    private int pageIndex = 1;// 页码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // userId stays null when the fragment has no arguments.
            userId = getArguments().getString("uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra, container, false);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) view.findViewById(R.id.xListView);
        progressLayout = (RelativeLayout) view.findViewById(R.id.chakanjindu);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_no_result);
        emptyTextView = (TextView) view.findViewById(R.id.tv_no_result);
        adapter = new ThreadListAdapter(getActivity());
        listView.setAdapter(adapter);
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
        // Without a network no request starts, so the spinner is hidden here; otherwise it stays
        // until threadHandler hides it on the first reply.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.startRefresh();
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Lets a container trigger a reload; refreshLayout is null before onCreateView, so the call
     * does nothing then.
     */
    @Override
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // An earlier empty page may have paused load-more; a refresh re-enables it before
        // reloading from page 1.
        listView.resumeLoadMore();
        pageIndex = 1;
        requestThreads(INIT_DATA);
    }

    @Override
    public void onLoadMore() {
        // Example: after a refresh pageIndex is 1, so the first load-more requests page 2.
        pageIndex++;
        requestThreads(LOAD_MORE);
    }

    /**
     * 列表的类型：用户发的帖子
     */
    protected String getOperation() {
        return "friendthread";
    }

    /**
     * 无数据时的提示
     */
    protected String getEmptyText() {
        return "还没有发帖哦~";
    }

    private void requestThreads(int type) {
        RequestParams params = new RequestParams();
        params.put("type", "user");
        params.put("action", "ThreadList");
        // exituid names the user whose list is wanted; operation comes from the overridable hook.
        params.put("exituid", userId);
        params.put("operation", getOperation());
        params.put("page", pageIndex);
        params.put("items", pageSize);
        HttpHelper.postForMessageWithArg(getActivity(),
                "https://bbs-api.app.example/interface/app/index.php", params, threadHandler, type);
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so handleMessage
     * runs there and can touch the views.
     */
    private Handler threadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply can arrive after the fragment has been detached, when its views and
            // activity are no longer usable.
            if (!isAdded()) {
                return;
            }
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            List<FriendPostEntity> threads = new ArrayList<FriendPostEntity>();
            // A failed request (what 0) or an empty body skips parsing and leaves threads empty,
            // so a failure takes the same path as an empty result.
            if (msg.what == 1 && !AppUtils.isEmpty((String) msg.obj)) {
                threads = ForumJsonParser.parseTopics((String) msg.obj);
            }
            // Example: load-more asks for page 3, it comes back empty and pageIndex returns to 2,
            // matching the last page shown; loading stays paused until the next refresh.
            if (threads == null || threads.size() == 0) {
                // 刷新失败复位页码，加载更多失败回退页码
                if (msg.arg1 == INIT_DATA) {
                    pageIndex = 1;
                    // Gives the adapter a new empty list, so no rows from an earlier load stay on
                    // screen.
                    adapter.setThreads(new ArrayList<FriendPostEntity>());
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyTextView.setText(getEmptyText());
                } else {
                    pageIndex--;
                }
                listView.pauseLoadMore();
                listView.showNoMore();
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            if (msg.arg1 == INIT_DATA) {
                // The adapter keeps this parsed list itself, and later appendThreads calls add to
                // it.
                adapter.setThreads(threads);
            } else {
                adapter.appendThreads(threads);
            }
            adapter.notifyDataSetChanged();
            listView.hideLoadingLayout();
        }
    };

    /**
     * Caches a row's five views once per inflated row, so getView does not search the layout again
     * when the row is reused.
     */
    static class ViewHolder {
        TextView titleView;
        TextView replyView;
        TextView timeView;
        TextView authorView;
        ImageView imageView;
    }

    class ThreadListAdapter extends BaseAdapter {

        private Context context;
        private List<FriendPostEntity> threads = new ArrayList<FriendPostEntity>();

        public ThreadListAdapter(Context context) {
            this.context = context;
        }

        public void setThreads(List<FriendPostEntity> threads) {
            if (threads != null) {
                this.threads = threads;
            }
        }

        public void appendThreads(List<FriendPostEntity> threads) {
            if (threads != null) {
                this.threads.addAll(threads);
            }
        }

        @Override
        public int getCount() {
            return threads.size();
        }

        @Override
        public Object getItem(int position) {
            return threads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag from when it was inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.firstpostlistview, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.shijian);
                holder.replyView = (TextView) convertView.findViewById(R.id.huifu);
                holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
                holder.imageView = (ImageView) convertView.findViewById(R.id.tupiantv);
                convertView.setTag(holder);
            }
            holder.titleView.setText(threads.get(position).getTitle());
            holder.timeView.setText(threads.get(position).getDateLine());
            holder.authorView.setText(threads.get(position).getAuthor());
            holder.replyView.setText(threads.get(position).getReplies() + "回帖");
            if ("2".equals(threads.get(position).getAttachment())) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because a recycled row would otherwise still
            // open the thread at the position it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Showthread.class);
                    Bundle bundle = new Bundle();
                    // Showthread receives the thread id under bbs_tid and the fixed value common
                    // under bbs_hui.
                    bundle.putString("bbs_tid", threads.get(position).getTid());
                    bundle.putString("bbs_hui", "common");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
