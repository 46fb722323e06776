/*
 * Shows the forum private-message list for the uid from UserUtil, with pull-to-refresh and paged
 * load-more. onRefresh and onLoadMore both call loadMessages with a source code: 1 for a
 * first-page reload and 2 for the next page. loadMessages sets the shared page counter and posts
 * the request. The handler parses the JSON reply and, using the source it reads back from arg1,
 * either replaces the adapter's list or appends to it. For source 1, failures and empty results
 * show the no-result layout; for source 2, they show a toast or update the footer and step page
 * back. Clicking a row opens PmviewActivity for that conversation.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.PrivateMessageEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛私信
 */
public class MyMessage extends Activity implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * The adapter owns the displayed list. privateMessages holds only the most recently parsed
     * page and is rebuilt on each non-empty reply.
     */
    private MessageAdapter messageAdapter;
    private List<PrivateMessageEntity> privateMessages;

    protected
    @Bind(R.id.base_back_tv)
    ImageView privateMsgBackIv;
    protected
    @Bind(R.id.base_title_tv)
    TextView privateMsgTitleTv;
    protected
    @Bind(R.id.base_no_result_layout)
    LinearLayout privateMsgNoResultLayout;
    protected
    @Bind(R.id.base_no_result_tv)
    TextView privateMsgNoResultTv;
    protected
    @Bind(R.id.base_layout)
    LinearLayout privateMsgLayout;
    protected
    @Bind(R.id.base_refresh_layout)
    RefreshLayout privateMsgRefreshLayout;
    protected
    @Bind(R.id.base_lv)
    LoadMoreListView privateMsgLv;

    private String uid;
    /**
     * The 1-based page number sent with the next request. Every first-page load resets it to 1,
     * and each online load-more advances it by one before the request is sent.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Binding comes after setContentView because the views are looked up in the layout just
        // set, and initView below already uses the bound fields.
        ButterKnife.bind(this);

        PushAgent.getInstance(this).onAppStart();

        // initView runs before startRefresh so that the adapter and the refresh listener are
        // attached before the refresh is started.
        initView();
        //请求私信
        privateMsgRefreshLayout.startRefresh();

        initListeners();
        StatisticsUtils.onEvent(this, "查看论坛私信", "消息页");
        //统计
        StatsTracker.sendAppStat(MyMessage.this, "论坛私信", "enter", "4", "3");
    }

    public void initView() {
        privateMsgTitleTv.setText("论坛私信");
        uid = UserUtil.getUid(this);
        messageAdapter = new MessageAdapter(this);
        privateMsgLv.setAdapter(messageAdapter);

        privateMsgRefreshLayout.setRefreshListener(this);
        privateMsgLv.setLoadListener(this);
    }

    /**
     * Empties the current page list and redraws, then requests page 1. After a first-page load,
     * this list is the adapter's own list, because setMessages keeps the reference, so clearing it
     * blanks the rows at once. The null and size check skips this before any reply has arrived.
     */
    @Override
    public void onRefresh() {
        if (privateMessages != null && privateMessages.size() > 0) {
            privateMessages.clear();
            messageAdapter.notifyDataSetChanged();
        }
        loadMessages(1);
    }

    /**
     * 请求私信
     *
     * @param source 数据来源
     */
    private void loadMessages(int source) {
        // When offline, the refresh indicator is stopped in every case. A first-page request shows
        // the no-result view with a network-error text, while a load-more only toasts it. page is
        // not advanced here, because the increment happens only in the online branch.
        if (!AppUtils.isNetworkAvailable(this)) {
            privateMsgRefreshLayout.refreshComplete();
            if (source == 1) {

                page = 1;
                privateMsgNoResultLayout.setVisibility(View.VISIBLE);
                privateMsgNoResultTv.setText("网络异常");
                privateMsgLayout.setVisibility(View.GONE);

            } else if (source == 2) {

                Toast.makeText(MyMessage.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Source 1 resets both the footer and page to 1. Source 2 advances page first, so
            // after page 3 the request asks for page 4. Any other source value sends the current
            // page unchanged.
            if (source == 1) {
                privateMsgLv.resetFooter();
                page = 1;
            } else if (source == 2) {
                page += 1;
            }
            RequestParams params = new RequestParams();
            params.put("action", "pm");
            params.put("uid", uid);
            params.put("filter", "privatepm");
            params.put("page", page);
            // Asks for ten items per page. The source code is passed along with the handler, and
            // the handler below reads the source back from arg1.
            params.put("items", "10");
            Logger2.info("Tag", "page:" + page);
            HttpHelper.postForMessageWithArg(this, "https://bbs-api.example/interface/app/index.php", params, handler, source);
        }
    }

    @Override
    public void onLoadMore() {
        loadMessages(2);
    }

    public void initListeners() {
        privateMsgBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * runs on the main thread's looper and may touch views directly. msg.what 0 is a request
     * failure and 1 is a reply body in msg.obj; arg1 is read as the source code given to
     * loadMessages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stops the refresh indicator for every message, including unknown what values, before
            // any branch runs.
            privateMsgRefreshLayout.refreshComplete();

            switch (msg.what) {
                case 0:

                    showFailure(msg.arg1, "网络请求失败");
                    break;

                case 1:

                    String result = (String) msg.obj;
                    Logger2.info("Tag", "论坛私信：" + result);

                    // An empty body does nothing beyond stopping the refresh above, so the list
                    // and views keep their current state.
                    if (!TextUtils.isEmpty(result)) {
                        privateMessages = new ArrayList<>();
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // Only status "0" counts as success. Any other status goes to
                            // showFailure directly, and a missing status key reaches the same call
                            // through the JSONException.
                            if (resultJson.getString("status").equals("0")) {
                                JSONArray array = resultJson.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        PrivateMessageEntity item = new PrivateMessageEntity();
                                        // getString throws if any key is missing. One incomplete
                                        // item therefore sends the whole page into the catch
                                        // below, which handles it as a data failure.
                                        JSONObject data = array.getJSONObject(i);
                                        item.setPlId(data.getString("plid"));
                                        item.setUid(data.getString("uid"));
                                        item.setIsNew(data.getString("isnew"));
                                        item.setPmNum(data.getString("pmnum"));
                                        item.setLastupdate(data.getString("lastupdate"));
                                        item.setLastDateLine(data.getString("lastdateline"));
                                        item.setAuthorId(data.getString("authorid"));
                                        item.setPmType(data.getString("pmtype"));
                                        item.setSubject(data.getString("subject"));
                                        item.setMembers(data.getString("members"));
                                        item.setDateLine(data.getString("dateline"));
                                        item.setLastMessage(data.getString("lastmessage"));
                                        item.setTouId(data.getString("touid"));
                                        item.setFoundDateLine(data.getString("founddateline"));
                                        item.setPmId(data.getString("pmid"));
                                        item.setLastAuthorId(data.getString("lastauthorid"));
                                        item.setLastAuthor(data.getString("lastauthor"));
                                        item.setLastSummary(data.getString("lastsummary"));
                                        item.setMsgFromId(data.getString("msgfromid"));
                                        item.setMsgFrom(data.getString("msgfrom"));
                                        item.setMessage(data.getString("message"));
                                        item.setIsRead(data.getString("new"));
                                        item.setMsgToId(data.getString("msgtoid"));
                                        item.setDateRange(data.getString("daterange"));
                                        item.setToUserName(data.getString("tousername"));
                                        item.setSenderAvatar(data.getString("sender_avatar"));
                                        privateMessages.add(item);
                                    }
                                    // Source 1 hands the parsed list itself to the adapter,
                                    // replacing what it shows. Source 2 copies its items onto the
                                    // end of the adapter's list.
                                    if (msg.arg1 == 1) {
                                        privateMsgNoResultLayout.setVisibility(View.GONE);
                                        privateMsgLayout.setVisibility(View.VISIBLE);
                                        messageAdapter.setMessages(privateMessages);
                                    } else if (msg.arg1 == 2) {
                                        messageAdapter.addMessages(privateMessages);
                                    }

                                    messageAdapter.notifyDataSetChanged();
                                    // hideLoadingLayout runs for both sources whenever at least
                                    // one item arrived.
                                    privateMsgLv.hideLoadingLayout();
                                } else {
                                    // An empty data array on page 1 shows the no-messages text. On
                                    // a later page, it steps page back (for example from 4 to 3)
                                    // and calls onLoadFinished(false) on the list.
                                    if (msg.arg1 == 1) {
                                        page = 1;
                                        privateMsgNoResultLayout.setVisibility(View.VISIBLE);
                                        privateMsgNoResultTv.setText("您还没有收到过私信哦~");
                                        privateMsgLayout.setVisibility(View.GONE);
                                    } else if (msg.arg1 == 2) {
                                        --page;
                                        privateMsgLv.onLoadFinished(false);
                                    }
                                }
                            } else {
                                showFailure(msg.arg1, "数据获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showFailure(msg.arg1, "数据获取失败");
                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * A failed first page shows the text in the empty view; a failed later page undoes the
     * increment made in loadMessages, so the same page is requested again, and toasts the text.
     */
    private void showFailure(int source, String text) {
        if (source == 1) {
            page = 1;
            privateMsgNoResultLayout.setVisibility(View.VISIBLE);
            privateMsgNoResultTv.setText(text);
            privateMsgLayout.setVisibility(View.GONE);
        } else if (source == 2) {
            --page;
            Toast.makeText(MyMessage.this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches one row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView titleTv, timeTv, feedbackTv;
        SimpleDraweeView avatarIv;
        ImageView dotIv;
    }

    /**
     * Backs the list view with its own list, which starts empty so getCount is 0 before the first
     * reply. As an inner class, its click handler can call the activity's startActivity.
     */
    class MessageAdapter extends BaseAdapter {

        private Context context = null;
        private List<PrivateMessageEntity> messages = null;

        public MessageAdapter(Context context) {
            this.context = context;
            messages = new ArrayList<PrivateMessageEntity>();
        }

        /**
         * 添加数据
         *
         * @param messages List
         */
        public void addMessages(List<PrivateMessageEntity> messages) {
            // Null or empty input leaves the list unchanged; otherwise the items are appended in
            // order after the ones already shown.
            if (messages == null || messages.size() == 0) {
                return;
            }
            this.messages.addAll(messages);
        }

        /**
         * 填充新数据
         *
         * @param messages
         */
        public void setMessages(List<PrivateMessageEntity> messages) {
            // A null list is ignored. Any other list, even an empty one, replaces the current one
            // by reference, so later changes the caller makes to that list show here too.
            if (messages == null) {
                return;
            }
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        /**
         * Reuses a recycled row's holder when convertView is given; otherwise it inflates the row
         * layout and stores a new holder in its tag. The click listener is attached anew on each
         * call, so a recycled row always opens the conversation at its current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            com.dramevik.circle.personalcenter.activity.MyMessage.ViewHolder holder;
            if (convertView != null) {
                holder = (com.dramevik.circle.personalcenter.activity.MyMessage.ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.mymessagelistview, parent, false);
                holder = new com.dramevik.circle.personalcenter.activity.MyMessage.ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.title);
                holder.timeTv = (TextView) convertView.findViewById(R.id.shijian);
                holder.feedbackTv = (TextView) convertView.findViewById(R.id.fankui);
                holder.avatarIv = (SimpleDraweeView) convertView.findViewById(R.id.zidingyi);
                holder.dotIv = (ImageView) convertView.findViewById(R.id.xiaohongdian);
                convertView.setTag(holder);
            }

            final TextView titleTv = holder.titleTv;
            final TextView timeTv = holder.timeTv;
            final TextView feedbackTv = holder.feedbackTv;
            final ImageView headImg = holder.avatarIv;
            final ImageView dotIv = holder.dotIv;

            //填充数据
            if ("false".equals(messages.get(position).getToUserName()) || TextUtils.isEmpty(messages.get(position).getToUserName())) {
                titleTv.setText("无名卡友");
            } else {
                titleTv.setText(messages.get(position).getToUserName());
            }

            // The last-update value is formatted by DateUtils as month-day hour:minute.
            timeTv.setText(DateUtils.formatSeconds(messages.get(position).getLastDateLine(), "MM-dd HH:mm"));
            feedbackTv.setText(messages.get(position).getMessage());

            headImg.setImageURI(Uri.parse(messages.get(position).getSenderAvatar()));

            // isRead holds the reply's "new" field, so "1" shows the dot. Any other value hides
            // it, which also clears a dot left visible on a recycled row.
            if ("1".equals(messages.get(position).getIsRead())) {
                dotIv.setVisibility(View.VISIBLE); //是新私信
            } else {
                dotIv.setVisibility(View.GONE); //不是新私信
            }

            //设置点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the dot at once on click, without waiting for the list to reload.
                    dotIv.setVisibility(View.GONE);
                    Intent intent = new Intent(context, PmviewActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(messages.get(position).getTouId());            //uid
                    list.add(messages.get(position).getToUserName());       //username
                    list.add(messages.get(position).getPlId());             //plid
                    // The three values go under the "list" extra in a fixed order (recipient uid,
                    // recipient name, then plid), so the receiving screen must read them by that
                    // index.
                    intent.putStringArrayListExtra("list", list);
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }

    /**
     * 恢复
     */
    @Override
    protected void onRestart() {
        // Reloads page 1 each time the activity comes back from being stopped, such as after
        // returning from a conversation.
        super.onRestart();
        // 重新刷新
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to Baidu's StatService, paired with the onResume call below.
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
