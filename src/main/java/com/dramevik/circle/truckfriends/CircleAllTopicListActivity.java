/*
 * Shows a paged list of hot topics fetched over HTTP, with pull-to-refresh and load-more. onCreate
 * shows a no-connection placeholder when offline; otherwise it starts the refresh layout, whose
 * listener is this activity. onRefresh waits 600 ms and then calls loadPage with action 1, which
 * resets the shared page counter to 1. onLoadMore calls loadPage with action 2, which bumps the
 * counter and adds it to the URL. The callback parses the "topic" array into entities and either
 * replaces or appends the adapter's data. Tapping a row opens the topic detail screen with its
 * aid.
 */
package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.CircleSingleTopicEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多热议
 */
public class CircleAllTopicListActivity extends Activity implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener{
    private TextView backView;
    private TextView titleView;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private TopicListAdapter adapter;
    /**
     * Current page number: 1 after a refresh, raised on each load-more, and lowered again when a
     * load-more gets a "-1" reply.
     */
    private int page = 1;

    @SuppressWarnings("ConstantConditions")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_all_topic_list);

        initViews();
        // Offline: stop the refresh indicator and show the placeholder instead of sending a
        // request.
        if(!AppUtils.isNetworkAvailable(this)){
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        }else{
            // This works only because initViews has already registered this activity as the
            // refresh listener.
            refreshLayout.startRefresh();
        }

        // Must run after initViews, because it uses backView and noConnectLayout, which are null
        // until they are looked up.
        bindListeners();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        backView = (TextView) findViewById(R.id.tv_top_back);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        titleView.setText("更多热议");

        noConnectLayout = (RelativeLayout) findViewById(R.id.rl_no_connect);
        noConnectText = (TextView) findViewById(R.id.tv_no_connect);
        refreshLayout = (RefreshLayout) findViewById(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView) findViewById(R.id.lv_list);
        listView.setLoadListener(this);
        adapter = new TopicListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the placeholder retries; the refresh is queued on the layout's UI thread rather
        // than run inside the click.
        noConnectLayout.setOnClickListener(new View.OnClickListener(){
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                    }
                });
            }
        });
    }

    /**
     * Action 1 (refresh) resets the footer and page and uses the URL as given. Action 2 (load
     * more) raises page and appends it: with page 1 it becomes 2 and the request uses url +
     * "&page=2". Any other action clears the URL. The reply is handled asynchronously in the
     * callback below.
     */
    public void loadPage(final int action, String url){
        if(action == 1){
            listView.resetFooter();
            page = 1;
        }else if(action == 2){
            page ++;
            url += "&page="+page;
        }else{
            url = "";
        }

        HttpHelper.getForCallback(this, url, new HttpHelper.StringCallback(){
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSuccess(String data) {
                // A "-1" reply is treated as failure. For load-more, page is rolled back so the
                // next try asks for the same page again. The placeholder is shown only if the list
                // is empty, and its text is left as it was.
                if(data.equals("-1")){
                    if(action == 2){
                        page --;
                    }
                    listView.hideFooter();
                    if(adapter.getCount() > 0){
                        noConnectLayout.setVisibility(View.GONE);
                        refreshLayout.refreshComplete();
                    }else{
                        refreshLayout.refreshComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }
                }else if(AppUtils.isBlank(data)){
                    listView.hideFooter();
                    refreshLayout.refreshComplete();
                }else{
                    // If parsing fails partway, the entities read before the exception stay in
                    // list and are still shown.
                    List<CircleSingleTopicEntity> list = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray topicArray = object.getJSONArray("topic");
                        for(int i=0; i<topicArray.length(); i++){
                            JSONObject itemObj = topicArray.getJSONObject(i);
                            CircleSingleTopicEntity entity = new CircleSingleTopicEntity();
                            entity.setAid(JsonUtils.optString(itemObj,"aid"));
                            entity.setTitle(JsonUtils.optString(itemObj,"title"));
                            entity.setContent(JsonUtils.optString(itemObj,"content"));
                            entity.setImg(JsonUtils.optString(itemObj,"img"));
                            list.add(entity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Refresh replaces the adapter's data with this page; load-more appends it.
                    if(action == 1){
                        adapter.setData(list);
                    }else if(action == 2){
                        adapter.addData(list);
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshComplete();

                    // An empty adapter after a successful reply shows the placeholder with the "no
                    // more topics" text.
                    if(adapter.getCount() > 0){
                        noConnectLayout.setVisibility(View.GONE);
                    }else{
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("暂时没有更多热议");
                    }

                    // A page with items hides the loading footer; an empty page tells the list
                    // view that loading finished, via onLoadFinished(false).
                    if(list.size() > 0){
                        listView.hideLoadingLayout();
                    }else{
                        listView.onLoadFinished(false);
                    }
                }
            }
        });
    }

    @Override public void onLoadMore() {
        // Connectivity is checked before asking for the next page; offline, a toast is shown and
        // page is not changed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNotice(this, getResources().getString(R.string.network_err));
            listView.hideFooter();
        }else{
            loadPage(2, ApiUrls.topicPostListUrl);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRefresh() {
        // After 600 ms, jump to the top and reload page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                loadPage(1, ApiUrls.topicPostListUrl);
            }
        }, 600);
    }


    /**
     * Adapter over topic entities; item ids are simply list positions.
     */
    class TopicListAdapter extends BaseAdapter{
        private Context context;
        private List<CircleSingleTopicEntity> data;

        public TopicListAdapter(Context context) {
            this.context = context;
            data = new ArrayList<>();
        }

        /**
         * Keeps a reference to the passed list rather than a copy and ignores null. Later addData
         * calls append into that same list.
         */
        public void setData(List<CircleSingleTopicEntity> listData){
            if(listData != null){
                this.data = listData;
            }
        }

        /**
         * Null or empty pages are ignored, so an empty load-more leaves the data unchanged.
         */
        public void addData(List<CircleSingleTopicEntity> listData){
            if(listData == null || listData.size() == 0){
                return;
            }
            this.data.addAll(listData);
        }

        @Override public int getCount() {
            return data.size();
        }

        @Override public Object getItem(int position) {
            return data.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ConstantConditions")
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag; new rows are inflated and their
            // child views cached once.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else{
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_all_topic_list_item, parent, false);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_item);
                holder.headerView = (ImageView)convertView.findViewById(R.id.iv_topic_user_header);
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_topic_title);
                holder.contentView = (TextView)convertView.findViewById(R.id.tv_topic_content);
                convertView.setTag(holder);
            }
            ImageLoader.loadTransformed(data.get(position).getImg(),holder.headerView);
            holder.titleView.setText(data.get(position).getTitle());
            holder.contentView.setText(data.get(position).getContent());

            // The click listener is reset on every bind, so a recycled row opens the entry for its
            // current position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the topic's aid and type "1".
                    Intent intent = new Intent(context,CircleTopicDeatialAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("aid",data.get(position).getAid());
                    bundle.putString("type", "1");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder{
            RelativeLayout itemLayout;
            ImageView headerView;
            TextView titleView;
            TextView contentView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are reported on resume and pause so visit durations are tracked.
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
