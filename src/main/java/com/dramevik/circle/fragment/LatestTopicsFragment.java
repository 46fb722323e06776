/*
 * Shows a paged list of recent topics for a single forum board or club, loaded from a remote
 * endpoint, and offers a button for creating a new post. onCreate reads the category, tag id,
 * title and posting flag from the arguments. onCreateView then builds the views and, when a
 * network is available, starts a refresh. A pull-to-refresh runs LoadTopicsTask with type 1 and a
 * load-more from the list runs it with type 2, and both share the offset field. The task first
 * moves the offset, then sends the request, and its callback either replaces or appends the
 * adapter's items or rolls the offset back when no data arrives.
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

@SuppressLint("ValidFragment")
public class LatestTopicsFragment extends Fragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private String category;
    private String tagId = "";
    private List<RecentPostEntity> topicList;
    private ThreadListAdapter2 adapter;
    /**
     * Item offset sent with each request. It moves in steps of 30 and a refresh resets it to 0.
     * Example: after two load-mores it is 60, and a third load-more that comes back empty moves it
     * to 90 and then back to 60.
     */
    private int offset = 0;
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RelativeLayout loadingLayout;
    private LinearLayout resultLayout;
    private TextView titleView;
    private String titleName;
    private LinearLayout headerView;
    private ImageButton postButton;
    private String userId;
    private int allowPosting = 1;   //是否允许手机客户端发帖(默认允许)
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category decides which request parameters are built: "lantanbankuai" sends forum
        // parameters and "julebu" sends club parameters.
        category = getArguments().getString("chexingfenlei");
        tagId = getArguments().getString("tagid");
        titleName = getArguments().getString("titlename");
        // Bundle.getInt returns 0 when "allow" is absent, which overrides the field's default of
        // 1. A missing key therefore hides the post button.
        allowPosting = getArguments().getInt("allow");
    }

    /**
     * This overload and the Context one below both store the host, so activity is set whichever
     * one the framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xuanfu, container, false);
        initViews(view);
        // Without a network no request is made. The loading view is hidden and the list stays
        // empty until the user pulls to refresh.
        if (AppUtils.isNetworkAvailable(activity)) {
            refreshLayout.startRefresh();
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
        return view;
    }

    public void initViews(View view) {
        loadingLayout = (RelativeLayout) view.findViewById(R.id.chakanjindu);
        resultLayout = (LinearLayout) view.findViewById(R.id.invis);
        titleView = (TextView) view.findViewById(R.id.xuanfubiaoti);
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.zuijinhuifufabulistviewheadview, null, false);
        ((TextView) headerView.findViewById(R.id.headviewtv)).setText(titleName);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.news_forum_refresh_layout);
        listView = (LoadMoreListView) view.findViewById(R.id.xListView);
        // The header is added here, before onCreateView calls setAdapter, which older ListView
        // versions require.
        listView.addHeaderView(headerView);
        topicList = new ArrayList<RecentPostEntity>();
        adapter = new ThreadListAdapter2(activity);
        postButton = (ImageButton) view.findViewById(R.id.ib_bbs_post);

        // Only 0 hides the button; any other value shows it.
        if (allowPosting == 0) {
            postButton.setVisibility(View.GONE);
        } else {
            postButton.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
    }

    @Override
    public void onRefresh() {
        // 1 = 首次加载/刷新
        new LoadTopicsTask(1).execute();
    }

    @Override
    public void onLoadMore() {
        // 2 = 加载更多
        new LoadTopicsTask(2).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is reread on every resume, so a login done in another screen takes effect
        // when the user comes back.
        userId = UserUtil.getUid(activity);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.start(getActivity(), "0", new String[0]);
                } else {
                    // Club posts go to fid "6" with the club id passed as newclubid. This branch
                    // runs before the allowPosting checks, so those checks do not apply to clubs.
                    if ("julebu".equals(category)) {
                        //在俱乐部页面里进行发帖
                        Intent i = new Intent(activity, ForumPostActivity.class);
                        Bundle b = new Bundle();
                        b.putString("fid", "6");
                        b.putString("fname", "发帖");
                        b.putString("newclubid", tagId);
                        i.putExtras(b);
                        startActivity(i);
                        return;
                    }
                    if (allowPosting == 0) {
                        Toast.makeText(activity, "本版块禁止手机客户端发帖", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An allowPosting value other than 0 or 1 makes the click do nothing.
                    if (allowPosting == 1) {
                        //允许发帖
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

    /**
     * One instance serves one refresh or load-more. It reads and writes the fragment's offset,
     * listView and adapter.
     */
    class LoadTopicsTask extends AsyncTask<Void, Void, String> {

        // 1 = 刷新, 2 = 加载更多
        private int taskType;

        public LoadTopicsTask(int taskType) {
            this.taskType = taskType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The offset only moves when tagId trims to a non-empty string. A null tagId
                // throws a NullPointerException, which is caught here, so the offset keeps its
                // earlier value.
                if (!AppUtils.isEmpty(tagId.trim().toString())) {
                    if (taskType == 1) {
                        listView.resetFooter();
                        offset = 0;
                    } else if (taskType == 2) {
                        offset += 30;
                    }
                }
            } catch (NullPointerException e) {

            } catch (Exception e) {

            }

        }

        @Override
        protected String doInBackground(Void... params) {
            // No background work is done. The null result goes to onPostExecute, which starts the
            // request and receives the reply through HttpHelper's callback.
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            requestTopics(str);
        }

        protected void requestTopics(String str) {
            super.onPostExecute(str);
            RequestParams params = new RequestParams();
            // Any category other than these two sends only the offset.
            if ("lantanbankuai".equals(category)) {
                params.put("action", "forum");
                params.put("method", "lastestTopics");
                params.put("fid", tagId);
            } else if ("julebu".equals(category)) {
                params.put("action", "club");
                params.put("method", "lastestPosts");
                params.put("tagid", tagId);
            }

            // The offset value is the one onPreExecute has just set for this task.
            params.put("offset", offset);
            HttpHelper.postWithCallbackLogged(activity, "https://bbs-api.forum.example/interface/app/index.php", params,
                    new HttpHelper.StringCallback() {

                        @Override
                        public void onResponse(String result) {
                            loadingLayout.setVisibility(View.GONE);
                            refreshLayout.refreshComplete();
                            // A "-1" or empty reply keeps the current list, and a load-more rolls
                            // its offset back. The loading view and the refresh spinner are still
                            // cleared above.
                            if ("-1".equals(result) || AppUtils.isEmpty(result)) {
                                if (taskType == 2) {
                                    offset -= 30;
                                    listView.hideLoadingLayout();
                                }
                                return;
                            }

                            // The parsed page replaces the topicList reference. The adapter
                            // receives it below, either replacing or extending its current items.
                            topicList = ForumJsonParser.parseArticleSummaries(result);

                            // An empty page hides the result layout and passes false to
                            // onLoadFinished. A refresh keeps the offset at 0. A load-more undoes
                            // its step, so the next attempt asks for the same offset again: from
                            // 30 the offset goes to 60 and returns to 30.
                            if (topicList.size() == 0) {
                                resultLayout.setVisibility(View.GONE);
                                listView.onLoadFinished(false);
                                if (taskType == 1) {
                                    offset = 0;
                                }
                                if (taskType == 2) {
                                    offset -= 30;
                                }
                            } else {
                                resultLayout.setVisibility(View.VISIBLE);
                                titleView.setText(titleName);

                                //增加新数据
                                if (taskType == 1) {
                                    // A refresh replaces the adapter's items and a load-more
                                    // appends to them. Both pass the "reply" tag to the adapter.
                                    adapter.setItems(topicList, "reply");
                                }
                                if (taskType == 2) {
                                    adapter.appendItems(topicList, "reply");
                                }
                                adapter.notifyDataSetChanged();
                                // The footer's loading indicator is only hidden after the new
                                // items have been handed to the adapter and it has been notified.
                                listView.hideLoadingLayout();
                            }

                        }

                    });
        }
    }

}
