/*
 * Shows the list of users who liked an item, where "aid" from the launching intent selects the
 * list, and lets the signed-in user follow or unfollow each of them from their row. The refresh
 * layout and load-more list call back into the activity, which builds the request URL and hands it
 * to loadData. loadData either replaces the adapter's items (refresh) or appends a page (load
 * more), using the shared page counter. LikedAdapter draws each row, picks the follow icon from
 * the item's concern values and sends follow or unfollow requests, changing local state first. A
 * login broadcast starts a new refresh.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleAllRecommendEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//所有点赞的人
public class CircleLikedMoreActivity extends Activity implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private TextView backButton, titleText, noConnectText;
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LikedAdapter adapter;
    private RelativeLayout noConnectLayout;

    /**
     * Number of the last page requested. A refresh resets it to 1, and each load-more sends the
     * incremented value, so after one refresh and two load-mores it is 3.
     */
    private int page = 1;
    /**
     * Identifier appended to ApiUrls.zanListUrl to form every list request; it comes from the
     * intent extra "aid".
     */
    private String aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_all_topic_list);
        initViews();
        initData();
        initListeners();
        registerLoginReceiver();
    }

    public void initViews() {
        backButton = (TextView) findViewById(R.id.tv_top_back);
        titleText = (TextView) findViewById(R.id.tv_top_title);
        titleText.setText("点赞的人");

        noConnectLayout = (RelativeLayout) findViewById(R.id.rl_no_connect);
        noConnectText = (TextView) findViewById(R.id.tv_no_connect);

        refreshLayout = (RefreshLayout) findViewById(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);

        listView = (LoadMoreListView) findViewById(R.id.lv_list);
        listView.setLoadListener(this);

        // The adapter starts with an empty list, so getCount is 0 until the first reply arrives.
        adapter = new LikedAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Bundle.getString with a default value needs API 12. A missing "aid" extra gives an empty
     * string.
     */
    @TargetApi(12)
    public void initData() {
        aid = getIntent().getExtras().getString("aid", "");
        // With no network the refresh indicator is stopped and the no-connection message shown.
        // Otherwise startRefresh is posted, so it runs after the current message instead of during
        // onCreate.
        if (!AppUtils.isNetworkAvailable(this)) {
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("网络异常，换个姿势再试试吧");
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.startRefresh();
                }
            });
        }
    }

    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * type 1 reloads from page 1 and sends the bare URL with no page parameter. Type 2 fetches the
     * next page, for example page 1 becomes 2 and "&page=2" is added. Any other type clears the
     * URL.
     */
    public void loadData(int type, String url) {
        switch (type) {
            case 1:
                listView.resetFooter();
                page = 1;
                break;
            case 2:
                // The counter is advanced before the request is sent and is stepped back if the
                // server reports an error.
                page++;
                url = url + "&page=" + page;
                break;
            default:
                url = "";
        }

        HttpHelper.getForCallback(this, url, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.info("FengTag", "点赞的人：" + response);
                // An error reply leaves the list unchanged. The no-connection layout is shown only
                // when the adapter holds no rows, and it keeps whatever text it last had.
                if (response.equals("-1")) {//服务器异常
                    if (type == 2) {
                        page--;
                    }
                    listView.hideFooter();
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        refreshLayout.refreshComplete();
                    } else {
                        refreshLayout.refreshComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }
                } else if (AppUtils.isBlank(response)) {//返回空
                    listView.hideFooter();
                    refreshLayout.refreshComplete();
                } else {
                    List<CircleAllRecommendEntity> topicList = new ArrayList<CircleAllRecommendEntity>();
                    // A JSON error is caught and only printed. Rows parsed before the failure stay
                    // in topicList and are still applied below, and a missing "m" array gives an
                    // empty list.
                    try {
                        JSONObject jObject = new JSONObject(response);
                        JSONArray jArray = jObject.getJSONArray("m");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject itemObject = jArray.getJSONObject(i);

                            CircleAllRecommendEntity topic = new CircleAllRecommendEntity();
                            topic.setAid(JsonUtils.optString(itemObject, "aid"));
                            topic.setAvatar(JsonUtils.optString(itemObject, "avatar"));
                            topic.setUsername(JsonUtils.optString(itemObject, "username"));
                            topic.setUid(JsonUtils.optString(itemObject, "uid"));
                            topic.setConcern(JsonUtils.optString(itemObject, "concern"));
                            topic.setConcernReverse(JsonUtils.optString(itemObject, "concernReverse"));
                            topic.setCountGz(JsonUtils.optString(itemObject, "count_ownconcern"));
                            topic.setCountFs(JsonUtils.optString(itemObject, "count_othconcern"));
                            topicList.add(topic);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A refresh replaces the whole list, so rows from older pages are dropped. A
                    // load-more adds the new rows after the existing ones.
                    if (type == 1) {
                        adapter.setItems(topicList);
                    } else if (type == 2) {
                        adapter.appendItems(topicList);
                    }

                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshComplete();
                    // The empty-state text is chosen by the adapter's total count, not by this
                    // batch, so an empty page 3 does not hide the rows already shown.
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("暂时还没有人点赞");
                    }

                    // An empty batch tells the list that no more pages follow. A non-empty batch
                    // only hides the loading footer.
                    if (topicList.size() > 0) {
                        listView.hideLoadingLayout();
                    } else {
                        listView.onLoadFinished(false);
                    }
                }
            }
        });

    }

    /**
     * Holds the users for the list and draws each row. Its follow buttons change the held items
     * directly and rely on notifyDataSetChanged to redraw them after a failed request.
     */
    class LikedAdapter extends BaseAdapter {
        private List<CircleAllRecommendEntity> items;
        private Context context;

        public LikedAdapter(Context context) {
            this.context = context;
            items = new ArrayList<CircleAllRecommendEntity>();
        }

        /**
         * The given list itself is kept as the backing list, not copied, and later appends go into
         * it. A null argument leaves the current items in place.
         */
        public void setItems(List<CircleAllRecommendEntity> items) {
            if (items != null)
                this.items = items;
        }

        /**
         * A null or empty list adds nothing. An empty page therefore changes no rows.
         */
        public void appendItems(List<CircleAllRecommendEntity> items) {
            if (items != null && items.size() != 0) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids follow the list order.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder saved in its tag. Only a newly inflated row looks
            // up its child views.
            if (v != null) {
                holder = (ViewHolder) v.getTag();
            } else {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.activity_circle_liked_more_item, parent, false);
                holder.topicItem = (RelativeLayout) v.findViewById(R.id.rl_topic_item);
                holder.header = (ImageView) v.findViewById(R.id.iv_header);
                holder.relationIcon = (SimpleDraweeView) v.findViewById(R.id.iv_relation);
                holder.name = (TextView) v.findViewById(R.id.tv_name);
                holder.praiseFollowCount = (TextView) v.findViewById(R.id.praise_follow_count_tv);
                holder.praiseFansCount = (TextView) v.findViewById(R.id.praise_fans_count_tv);
                v.setTag(holder);
            }

            // The avatar is loaded with a circular crop through the application-level Glide
            // instance. The placeholder is shown until the image arrives or if it fails.
            Glide.with(SampleApplicationLike.app_application).load(this.items.get(position).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(holder.header);

            holder.name.setText(this.items.get(position).getUsername());
            holder.praiseFollowCount.setText(this.items.get(position).getCountGz());
            holder.praiseFansCount.setText(this.items.get(position).getCountFs());
            // Each bind sets a new listener for the current position. pendingCount is set to 1
            // just before the profile screen is opened for that uid.
            holder.topicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLevelUtil.pendingCount = 1;
                    UserLevelUtil.openUserInfo(context, items.get(position).getUid());
                }
            });
            final SimpleDraweeView icon = holder.relationIcon;
            // The follow icon is hidden on the row whose aid equals the signed-in user's aid, so
            // the user cannot follow themselves.
            if (UserUtil.getAid(context).equals(items.get(position).getAid())){
                holder.relationIcon.setVisibility(View.GONE);
            }else {
                holder.relationIcon.setVisibility(View.VISIBLE);
            }
            String concern = items.get(position).getConcern().trim();
            String concernReverse = items.get(position).getConcernReverse().trim();
            // 图标：未关注 / 已关注 / 互相关注
            if (AppUtils.isBlank(UserUtil.getUid(context))) {
                icon.setImageURI(Uri.parse("res:///2130903393"));
            } else {
                if (!AppUtils.isBlank(concern) && !AppUtils.isBlank(concernReverse)) {
                    if (concern.equals("no")) {
                        icon.setImageURI(Uri.parse("res:///2130903393"));
                    } else {
                        if (concernReverse.equals("yes")) {
                            icon.setImageURI(Uri.parse("res:///2130903401"));
                        } else {
                            icon.setImageURI(Uri.parse("res:///2130903400"));
                        }
                    }
                } else {
                    icon.setImageURI(Uri.parse("res:///2130903393"));
                }
            }
            // The click handler reads concern and concernReverse again from the item when clicked,
            // so it acts on changes made since the row was drawn.
            holder.relationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to the login screen instead. No follow request is
                    // made.
                    if (AppUtils.isBlank(UserUtil.getUid(context))) {

                        LoginActivity.start(context,"0");
                    } else {
                        String concernReverse = items.get(position).getConcernReverse().trim();
                        if ("yes".equals(concernReverse)) { //对方已关注
                            String concern = items.get(position).getConcern().trim();
                            if ("yes".equals(concern)) { //取消关注
                                showCancelFollowDialog(position, icon);
                            } else {
                                // Local state and icon switch to followed before the request is
                                // sent. An error reply sets the state back and redraws the list.
                                final CircleAllRecommendEntity item = items.get(position);
                                item.setConcern("yes");
                                icon.setImageURI(Uri.parse("res:///2130903401"));
                                // The follow request adds the item's aid to the follow URL. The
                                // reply is read only to check whether the status succeeded.
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + items.get(position).getAid(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (!JsonUtils.isStatusOne(response)) {
                                            item.setConcern("no");
                                            // The whole list is redrawn so the icon is chosen
                                            // again from the restored "no" state.
                                            LikedAdapter.this.notifyDataSetChanged();
                                        } else {
                                            if (!AppUtils.isBlank(response)) {

                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            String concern = items.get(position).getConcern().trim();
                            if ("yes".equals(concern)) { //取消关注
                                showCancelFollowDialog(position, icon);
                            } else { //加关注
                                // Same as the branch above, except the icon drawn before the reply
                                // is the one used when the other user does not follow back.
                                final CircleAllRecommendEntity item = items.get(position);
                                item.setConcern("yes");
                                icon.setImageURI(Uri.parse("res:///2130903400"));
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + items.get(position).getAid(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (!JsonUtils.isStatusOne(response)) {
                                            item.setConcern("no");
                                            LikedAdapter.this.notifyDataSetChanged();
                                        } else {
                                            if (!AppUtils.isBlank(response)) {

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

            return v;
        }

        /**
         * Asks before unfollowing. The dialog is shown before its window gets the custom layout,
         * so that layout replaces what show() put in, and the views are then looked up in the
         * window.
         */
        private void showCancelFollowDialog(final int position, final SimpleDraweeView icon) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_logout);
            TextView cancel = (TextView) window.findViewById(R.id.tv_cancle);
            TextView message = (TextView) window.findViewById(R.id.tv_message);
            message.setText("确定要取消关注吗？");
            TextView commit = (TextView) window.findViewById(R.id.tv_commit);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog and leaves the item and icon as they were.
                    dialog.cancel();
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming an unfollow updates the item and icon right away. The delete
                    // request's error reply sets the item back.
                    final CircleAllRecommendEntity item = items.get(position);
                    item.setConcern("no");
                    icon.setImageURI(Uri.parse("res:///2130903393"));
                    // The unfollow request adds the item's aid to the delete URL. A failed status
                    // sets concern back to "yes" and redraws the list.
                    HttpHelper.getForCallback(context, ApiUrls.logConcernDeleteUrl + items.get(position).getAid(), new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            if (!JsonUtils.isStatusOne(response)) {
                                item.setConcern("yes");
                                LikedAdapter.this.notifyDataSetChanged();
                            } else {
                                if (!AppUtils.isBlank(response)) {

                                }
                            }
                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply.
                    dialog.cancel();
                }
            });
        }

        /**
         * Caches the row's child views in the row tag so getView does not look them up again on
         * every bind.
         */
        class ViewHolder {
            RelativeLayout topicItem;
            ImageView header;
            SimpleDraweeView relationIcon;
            TextView name;
            TextView praiseFollowCount;
            TextView praiseFansCount;
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadData(2, ApiUrls.zanListUrl + aid);
        } else {
            ToastUtils.showNotice(this, getResources().getString(R.string.network_err));
            listView.hideFooter();
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                loadData(1, ApiUrls.zanListUrl + aid);
            }
        }, 600);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are started here and stopped in onPause, so the two calls stay paired
        // across the activity's lifecycle.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * The receiver is registered on the application context. On API 33 and above the export flag
     * is required, and RECEIVER_NOT_EXPORTED stops other apps from sending it this action.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * On a "personal_login" broadcast it runs the same check as initData: offline shows the error,
     * otherwise a refresh is posted so the icons are redrawn for the signed-in user.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("personal_login".equals(intent.getAction())) {
                if (!AppUtils.isNetworkAvailable(CircleLikedMoreActivity.this)) {
                    refreshLayout.refreshComplete();
                    noConnectLayout.setVisibility(View.VISIBLE);
                    noConnectText.setText("网络异常，换个姿势再试试吧");
                } else {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.startRefresh();
                        }
                    });
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The login receiver is removed when the activity is destroyed, so broadcasts no longer
        // reach this finished screen.
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(this, receiver);
    }
}
