/*
 * Shows the signed-in user's forum notices as a paged list with pull-to-refresh and load-more.
 * Both gestures go through loadNotices, which sets the page counter and posts a request. The reply
 * comes back to the handler on the main thread, which parses the JSON into ForumNotice objects and
 * either replaces or extends the adapter's list. The page counter, the isRefresh flag and the
 * adapter's list are shared between the request side and the handler. Tapping a row splits the
 * notice's link target and opens a user profile or a thread.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.entity.ForumNotice;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.forum.model.DeckInfo;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息————论坛通知
 */

public class LunTanTongZhiActivity extends Activity implements
        RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    //当前请求的页码
    private int page = 1;
    /**
     * Read once in initViews and sent unchanged with every request.
     */
    private String uid;

    //上拉加载列表和自定义的适配器
    private LoadMoreListView listView;
    /**
     * Created in initViews and attached to the list in initList; it owns the rows the list shows.
     */
    private ForumNoticeAdapter adapter;
    /**
     * 当前是否是下拉刷新（true）/加载更多（false）
     */
    private boolean isRefresh = true;
    //下拉刷新view
    private RefreshLayout refreshLayout;
    private RelativeLayout progressLayout;
    //列表数据
    private List<ForumNotice> notices;
    //返回按钮,标题TextView
    private ImageView backIv;
    private TextView titleTv;
    //无数据时显示的布局
    private LinearLayout noResultLayout;
    //无数据时显示的提示TextView
    private TextView noResultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymessage);
        PushAgent.getInstance(this).onAppStart();
        // initViews must run before initList, which uses the refresh view, the list and the
        // adapter created there.
        initViews();
        initList();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Usage statistics for entering this page; they do not affect the list.
        StatisticsUtils.onEvent(this, "查看论坛通知", "消息页");
        StatsTracker.sendAppStat(this, "论坛通知", "enter", "4", "2");
    }

    //实例化控件
    public void initViews() {
        // uid is only assigned here, so every later request uses the value read at creation.
        uid = UserUtil.getUid(this);
        adapter = new ForumNoticeAdapter(
                LunTanTongZhiActivity.this);
        backIv = (ImageView) findViewById(R.id.iv_go_back);
        backIv.setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.tv_main_title);
        titleTv.setText("论坛通知 ");
        noResultLayout = (LinearLayout) findViewById(R.id.layout_no_result);
        noResultTv = (TextView) findViewById(R.id.tv_no_result);
        progressLayout = (RelativeLayout) findViewById(R.id.chakanjindu);
        refreshLayout = (RefreshLayout) findViewById(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) findViewById(R.id.xListView);
        // Registers this activity for both gestures; onRefresh and onLoadMore both route into
        // loadNotices.
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
    }

    /**
     * 下拉刷新调用的方法
     */
    @Override
    public void onRefresh() {
        // Set before the request so the handler's empty-result branches know which gesture
        // produced the reply.
        isRefresh = true;
        loadNotices(1);
    }

    /**
     * notices论坛通知
     *
     * @param source 2为上拉加载，1为下拉刷新
     */
    private void loadNotices(int source) {
        // Online, a refresh (source 1) resets the footer and restarts at page 1, and a load-more
        // (source 2) advances the page before asking, e.g. 1 to 2. If the reply brings nothing,
        // the handler steps the page back. Any other source value leaves the page as it is.
        if (AppUtils.isNetworkAvailable(LunTanTongZhiActivity.this)) {
            if (source == 1) {
                listView.resetFooter();
                page = 1;
            } else if (source == 2) {
                page++;
            }
        } else {
            // Offline, no request is sent, so the handler does not run for this call, and the
            // spinner and loading footer are ended here.
            refreshLayout.refreshComplete();
            if (source == 1) {
                page = 1;
            } else if (source == 2) {
                listView.hideLoadingLayout();
            }
            return;
        }

        // Asks for 10 notices per page for this uid, with isread left empty.
        RequestParams params = new RequestParams();
        params.put("action", "member");
        params.put("method", "notifies");
        params.put("uid", uid);
        params.put("isread", "");
        params.put("page", page);
        params.put("items", "10");
        params.put("version", "10000");
        Logger2.debug("devTag", "论坛通知 params ： " + params.toString());
        // The source goes along with the request, and the handler reads msg.arg1 as this value: 1
        // replaces the list and 2 appends to it.
        HttpHelper.postForMessageWithArg(
                LunTanTongZhiActivity.this,
                "https://bbs-api.sample.example/interface/app/index.php", params,
                handler, source);
    }

    /**
     * 上拉加载调用的方法
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        loadNotices(2);
    }

    //网络请求回调事件处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, success or failure, first ends the pull spinner and hides the progress
            // layout. what 0 is a failure and only shows a toast. what 1 carries the response body
            // as a String in msg.obj.
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Toast.makeText(LunTanTongZhiActivity.this, "网络请求失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String json = (String) msg.obj;

                    Logger2.log("Tag", "论坛通知：" + json);
                    // An empty body counts as no more data. The footer is marked finished and the
                    // page is stepped back so the next load-more asks for the same page again,
                    // e.g. 3 becomes 2. Page 1 stays 1.
                    if (TextUtils.isEmpty(json)) {
                        listView.onLoadFinished(false);
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                        return;
                    }
                    // Each reply builds a fresh list. setData adopts it directly, so after a
                    // refresh the adapter holds this list object itself.
                    notices = new ArrayList<ForumNotice>();
                    try {
                        JSONObject objectAll = new JSONObject(json);
                        String status = objectAll.getString("status");
                        // Status "0" is success. Any other status takes the no-data path further
                        // down.
                        if (status.equals("0")) {
                            JSONArray addArray = objectAll.getJSONArray("data");
                            if (addArray != null && addArray.length() > 0) {
                                for (int i = 0; i < addArray.length(); i++) {
                                    ForumNotice entity = new ForumNotice();
                                    JSONObject obj = addArray.getJSONObject(i);
                                    // These fields are read with getString, so a missing key
                                    // throws JSONException. The catch below then drops the whole
                                    // page.
                                    entity.setId(obj.getString("id"));
                                    entity.setUid(obj.getString("uid"));
                                    entity.setType(obj.getString("type"));
                                    entity.setIsNew(obj.getString("new"));
                                    entity.setAuthorId(obj.getString("authorid"));
                                    entity.setAuthor(obj.getString("author"));
                                    entity.setNote(obj.getString("note"));
                                    entity.setDateline(obj.getString("dateline"));
                                    entity.setFromId(obj.getString("from_id"));
                                    entity.setFromIdType(obj.getString("from_idtype"));
                                    entity.setFromNum(obj.getString("from_num"));
                                    entity.setCategory(obj.getString("category"));
                                    entity.setStatus(obj.getString("status"));
                                    entity.setPage(obj.getString("page"));
                                    // newpage and linktarget are optional and are read through
                                    // JsonUtils.
                                    entity.setNewPage(JsonUtils.optString(obj, "newpage"));
                                    entity.setLinkTarget(JsonUtils.optString(obj, "linktarget"));
                                    entity.setTid(obj.getString("tid"));
                                    entity.setDis(obj.getString("dis"));
                                    // deckinfo is attached only when present. Without it the
                                    // notice has no DeckInfo, which the click handler treats as an
                                    // ordinary thread.
                                    if(obj.has("deckinfo")){
                                        DeckInfo info = new DeckInfo();
                                        JSONObject deckInfoObj = obj.getJSONObject("deckinfo");
                                        info.setIndoubledeck(JsonUtils.optInt(deckInfoObj, "indoubledeck"));
                                        info.setDoubledeckurl(JsonUtils.optString(deckInfoObj, "doubledeckurl"));
                                        info.setFloor(JsonUtils.optString(deckInfoObj, "floor"));
                                        entity.setDeckInfo(info);
                                    }
                                    notices.add(entity);
                                }

                                // arg1 1 replaces the rows and hides the empty-state layout. arg1
                                // 2 appends the rows to those already shown.
                                if (msg.arg1 == 1) {
                                    adapter.setData(notices);
                                    noResultLayout.setVisibility(View.GONE);
                                }
                                if (msg.arg1 == 2) {
                                    adapter.addData(notices);
                                }
                                adapter.notifyDataSetChanged();
                                // Hides the footer's loading view once the new rows are in place.
                                listView.hideLoadingLayout();// 加载更多刷新完加载框不加载
                            } else {
                                // 设置“没有更多”
                                listView.onLoadFinished(false);
                                // The same rollback as for an empty body applies when the data
                                // array is empty.
                                if (page > 1) {
                                    page--;
                                } else {
                                    page = 1;
                                }
                                // On a refresh, the empty list replaces the rows and the
                                // empty-state text is shown. On a load-more, the existing rows
                                // stay and only the footer reports no more. isRefresh is the flag
                                // from the latest gesture, not msg.arg1.
                                if (isRefresh) {
                                    adapter.setData(notices);
                                    adapter.notifyDataSetChanged();
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    noResultTv.setText("您还没有收到过通知哦~");
                                } else {
                                    noResultLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // 设置“没有更多”
                            listView.onLoadFinished(false);
                            // A non-zero status rolls the page back the same way. The adapter is
                            // not touched here, so any rows from before stay in it while the
                            // empty-state layout shows on a refresh.
                            if (page > 1) {
                                page--;
                            } else {
                                page = 1;
                            }
                            if (isRefresh) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultTv.setText("您还没有收到过通知哦~");
                            } else {
                                noResultLayout.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error is only printed. The adapter and the page counter keep
                        // their current values.
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 初始化list
     */
    public void initList() {
        // The refresh view is started only when a network is available. It is posted so it runs
        // after the view has been laid out.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.startRefresh();
                }
            });
        }

        // The adapter is attached whether or not a refresh was started, so offline the list simply
        // starts empty.
        listView.setAdapter(adapter);
    }

    /**
     * 论坛通知Adapter
     */
    class ForumNoticeAdapter extends BaseAdapter {
        /**
         * Backs every row. setData replaces it wholesale and addData extends it.
         */
        private List<ForumNotice> notices = null;
        private Context context;

        public ForumNoticeAdapter(Context context) {
            this.context = context;
            notices = new ArrayList<ForumNotice>();
        }

        //加载更多
        public void addData(List<ForumNotice> bbsTopicEntities) {
            // A null or empty page is ignored, so no rows change.
            if (bbsTopicEntities != null && bbsTopicEntities.size() != 0) {
                notices.addAll(bbsTopicEntities);
            }

        }

        //下拉刷新
        public void setData(List<ForumNotice> bbsTopicEntities) {
            // Keeps a reference to the given list rather than copying it. A null list is ignored,
            // while an empty list clears all rows.
            if (bbsTopicEntities != null) {
                notices = bbsTopicEntities;
            }

        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the holder stored in its tag. A new row is inflated and its
            // holder is stored for later reuse.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.luntantongzhilay, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dateTv = (TextView) convertView
                        .findViewById(R.id.textView2);
                viewHolder.contentTv = (TextView) convertView
                        .findViewById(R.id.textView3);
                viewHolder.labelTv = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(viewHolder);
            }

            //设置时间
            viewHolder.dateTv.setText(DateUtils.formatSeconds(notices.get(position).getDateline(),
                    "yyyy-MM-dd"));
            // The label shows the nickname UserUtil returns for this context, the same on every
            // row, not the notice's author.
            viewHolder.labelTv.setText(UserUtil.getNickname(context));
            //带跳转目标（“类型-id”）时加“点击查看”前缀
            String linkTarget = notices.get(position).getLinkTarget();
            // "2-123" splits into two parts, so the note gets the "点击查看" prefix. A target with no
            // dash, including "", gives one part, and the note is shown as is.
            String[] items = linkTarget.split("-");
            if (items.length == 1) {
                viewHolder.contentTv.setText(notices.get(position).getNote());
            } else {
                viewHolder.contentTv.setText("点击查看  " + notices.get(position).getNote());
            }

            // A new listener is set on each bind and captures this position, so a recycled row
            // acts on the notice it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkTarget = notices.get(position).getLinkTarget();
                    String[] items = linkTarget.split("-");
                    // items[0] is the link type and items[1] the id; any further parts are
                    // ignored. Type "1" opens user info for the id, type "2" opens a thread, and
                    // other types do nothing.
                    if (items.length != 1) {
                        String urlType = items[0];
                        String urlId = items[1];
                        if ("1".equals(urlType)) {
                            UserLevelUtil.openUserInfo(context, urlId);

                        } else if ("2".equals(urlType)) {
                            //帖子
                            if(notices.get(position).getDeckInfo() != null
                                    && notices.get(position).getDeckInfo().getIndoubledeck() == 1){
                                // A double-deck flag of 1 opens DoubleDeckActivity with the deck's
                                // floor and url and the notice's thread id.
                                DoubleDeckActivity.replyBackBundle(LunTanTongZhiActivity.this,
                                        notices.get(position).getDeckInfo().getFloor(),
                                        notices.get(position).getDeckInfo().getDoubledeckurl(),
                                        notices.get(position).getTid());
                            }else if(notices.get(position).getDeckInfo() == null
                                    || notices.get(position).getDeckInfo().getIndoubledeck() == 0){
                                // No deck info, or indoubledeck 0, opens the thread at the notice's
                                // page, with urlId as the reply to show. Any other value does nothing.
                                Intent intent = new Intent(LunTanTongZhiActivity.this,
                                        Showthread.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("bbs_tid", notices.get(position).getTid());
                                bundle.putString("bbs_hui", "bbs_reply");
                                bundle.putString("bbsPage", notices.get(position).getPage());
                                bundle.putString("bbsReplyId", urlId);
                                intent.putExtras(bundle);
                                LunTanTongZhiActivity.this.startActivity(intent);
                            }

                        }
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the three text views of a row so that reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView dateTv;
        TextView labelTv;
        TextView contentTv;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // StatService pause and resume are paired with the activity's own lifecycle calls.
        StatService.onPause(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
