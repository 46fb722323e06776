/*
 * Shows circle messages (likes, comments and follows) in a paged list fetched from
 * ApiUrls.myMessageUrl. onCreate looks up the views, checks the network and requests the first
 * page; onLoadMore requests later pages through the same loadMessages. loadMessages parses the
 * JSON "message" array into CircleNewsMessageEntity objects and hands them to the inner
 * NewsMessageAdapter. The adapter picks one of three row layouts per entry type and wires each
 * row's taps to the post details screen or to a user profile. Both the back key and the top back
 * view send the "truck_home_circle_msg_refresh" broadcast before finishing.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleNewsMessageEntity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CircleTextSpanner;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.TextViewFixTouchConsume;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class CircleNewsMessageActivity extends Activity implements LoadMoreListView.OnLoadMoreListener {

    private TextView backView;
    private TextView titleView;
    private NewsMessageAdapter newsAdapter;
    private LoadMoreListView listView;
    /**
     * Last page number requested. A first-page load resets it to 1, each next-page request
     * increments it, and a failed next-page request decrements it again, so it stays at the
     * highest page that loaded.
     */
    private int page = 1;
    /**
     * Covers the list when there is no network, when a first load fails or when the result is
     * empty; noConnectView carries the notice text.
     */
    private RelativeLayout noConnectLayout;
    private TextView noConnectView;
    /**
     * Pull-to-refresh container. initViews disables it, yet loadMessages still calls
     * refreshComplete when a request finishes.
     */
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_all_topic_list);
        initViews();
        checkNetworkAndLoad();
        bindListeners();
    }

    public void initViews() {
        backView = (TextView) this.findViewById(R.id.tv_top_back);
        titleView = (TextView) this.findViewById(R.id.tv_top_title);
        titleView.setText("消息");
        noConnectLayout = (RelativeLayout) this.findViewById(R.id.rl_no_connect);
        noConnectView = (TextView) this.findViewById(R.id.tv_no_connect);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.sl_refresh);
        refreshLayout.setEnabled(false);
        listView = (LoadMoreListView) this.findViewById(R.id.lv_list);
        // Registers this activity as the load-more listener, so reaching the end of the list calls
        // onLoadMore.
        listView.setLoadListener(this);
        // The adapter starts with an empty list, and rows appear only after loadMessages hands it
        // parsed data.
        newsAdapter = new NewsMessageAdapter(this);
        listView.setAdapter(newsAdapter);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void checkNetworkAndLoad() {
        if (!AppUtils.isNetworkAvailable(CircleNewsMessageActivity.this)) {
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectView.setText("网络异常，换个姿势再试试吧");
        } else {
            loadMessages(1, ApiUrls.myMessageUrl);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent("truck_home_circle_msg_refresh");
        sendBroadcast(intent);
        CircleNewsMessageActivity.this.finish();
        super.onBackPressed();
    }

    public void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("truck_home_circle_msg_refresh");
                sendBroadcast(intent);
                CircleNewsMessageActivity.this.finish();
            }
        });
    }

    // mode 1: first page, mode 2: next page
    public void loadMessages(final int mode, String url) {
        // Mode 1 uses the URL unchanged and resets paging. Mode 2 appends the next page number:
        // with page at 2, the request goes to url + "&page=3". Any other mode sends an empty URL.
        if (mode == 1) {
            listView.resetFooter();
            page = 1;
        } else if (mode == 2) {
            page++;
            url = url + "&page=" + page;
        } else {
            url = "";
        }
        // The callback has three outcomes: the string "-1" is a failure, a blank body means no
        // data, and anything else is parsed as JSON.
        HttpHelper.getForCallback(CircleNewsMessageActivity.this, url, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String str) {
                if (str.equals("-1")) {
                    if (mode == 2) {
                        // Undoes the increment made for the failed next-page request, so the next
                        // onLoadMore asks for the same page again.
                        page--;
                    }
                    listView.hideFooter();
                    // If rows from earlier pages are already shown, the notice stays hidden. With
                    // an empty list the notice becomes visible and keeps whatever text it last
                    // had.
                    if (newsAdapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        refreshLayout.refreshComplete();
                    } else {
                        refreshLayout.refreshComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A blank body only hides the footer and leaves the adapter, the page counter
                    // and the notice as they were.
                    if (AppUtils.isBlank(str)) {
                        listView.hideFooter();
                    } else {
                        List<CircleNewsMessageEntity> list = new ArrayList<>();
                        // Each element of the "message" array becomes one entity. If parsing
                        // throws partway through, the entries read before the error stay in the
                        // list and are still shown.
                        try {
                            JSONObject object = new JSONObject(str);
                            JSONArray array = object.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject moreObject = array.getJSONObject(i);
                                CircleNewsMessageEntity entity = new CircleNewsMessageEntity();
                                entity.setAid(JsonUtils.optString(moreObject, "aid"));
                                entity.setUsername(JsonUtils.optString(moreObject, "username"));
                                entity.setAvatar(JsonUtils.optString(moreObject, "avatar"));
                                entity.setLogAid(JsonUtils.optString(moreObject, "logAid"));
                                entity.setLogContent(JsonUtils.optString(moreObject, "logContent"));
                                entity.setLogImg(JsonUtils.optString(moreObject, "logImg"));
                                entity.setType(JsonUtils.optString(moreObject, "type"));
                                entity.setContent(JsonUtils.optString(moreObject, "content"));
                                entity.setUptime(JsonUtils.optString(moreObject, "uptime"));
                                // The "uid" field is stored as extraText, and the adapter's
                                // profile-open taps pass this value to UserLevelUtil.openUserInfo.
                                entity.setExtraText(JsonUtils.optString(moreObject, "uid"));
                                list.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Mode 1 replaces the adapter's data with this list; mode 2 appends it
                        // after the rows already shown.
                        if (mode == 1) {
                            newsAdapter.setData(list);
                        } else if (mode == 2) {
                            newsAdapter.appendData(list);
                        }
                        newsAdapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                        // If the adapter is empty after a successful response, the notice shows
                        // the no-new-messages text instead of the network text.
                        if (newsAdapter.getCount() > 0) {
                            noConnectLayout.setVisibility(View.GONE);
                        } else {
                            noConnectLayout.setVisibility(View.VISIBLE);
                            noConnectView.setText("暂时没有收到新消息");
                        }
                        // A page with entries only hides the loading layout; an empty page is
                        // reported to the list through onLoadFinished(false).
                        if (list.size() > 0) {
                            listView.hideLoadingLayout();
                        } else {
                            listView.onLoadFinished(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more checks connectivity with NetworkUtils, while the first load uses AppUtils;
        // without a connection it only shows a notice and hides the footer.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNotice(this, this.getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadMessages(2, ApiUrls.myMessageUrl);
        }
    }

    /**
     * Adapter over the message entities with three row types. The type string of each entity
     * chooses both the layout and what the row's taps open.
     */
    class NewsMessageAdapter extends BaseAdapter {
        private Context context;
        /**
         * setData keeps the passed list itself, so later appendData calls add to the list the
         * caller handed in.
         */
        private List<CircleNewsMessageEntity> items;
        /**
         * These view-type ids are what getItemViewType returns, and they must stay within 0 to
         * getViewTypeCount() - 1.
         */
        private static final int TYPE_ZAN = 0;
        private static final int TYPE_COMMENT = 1;
        private static final int TYPE_CONCERN = 2;// 关注

        public NewsMessageAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * A null argument leaves the current rows in place.
         */
        public void setData(List<CircleNewsMessageEntity> data) {
            if (data != null) {
                this.items = data;
            }
        }

        /**
         * Null or empty lists are ignored.
         */
        public void appendData(List<CircleNewsMessageEntity> data) {
            if (data != null && data.size() > 0) {
                this.items.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they change when the data is replaced.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return, so that
            // ListView only passes a recycled convertView back to a row of the same type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Matching uses the exact strings "zan", "comment" and "concern". Any other type,
            // including null, falls back to the like layout.
            if ("zan".equals(items.get(position).getType())) {
                return TYPE_ZAN;
            } else if ("comment".equals(items.get(position).getType())) {
                return TYPE_COMMENT;
            } else if ("concern".equals(items.get(position).getType())) {
                return TYPE_CONCERN;
            } else {
                return TYPE_ZAN;
            }
        }

        /**
         * Works in two steps. First it creates a holder with a newly inflated view, or takes the
         * holder from a recycled view's tag. Then the switch fills that holder from
         * items.get(position) and rebinds every click listener, so each listener reads the entry
         * at this row's current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ZanHolder zanHolder = null;
            CommentHolder commentHolder = null;
            ConcernHolder concernHolder = null;
            // Afterwards only the holder for this type is non-null. The recycled view carries that
            // holder because ListView returns views of the same view type.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case TYPE_ZAN:
                        zanHolder = new ZanHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_msg_list_zan_item, parent, false);
                        zanHolder.likeView = (SimpleDraweeView) convertView.findViewById(R.id.iv_like);
                        zanHolder.myHeaderView = (ImageView) convertView.findViewById(R.id.iv_my_header);
                        zanHolder.myContentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_my_content);
                        zanHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lay_item);
                        zanHolder.headerView = (ImageView) convertView.findViewById(R.id.iv_header);
                        zanHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                        zanHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                        zanHolder.contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
                        convertView.setTag(zanHolder);
                        break;
                    case TYPE_COMMENT:
                        commentHolder = new CommentHolder();
                        // Comment rows inflate the like-row layout with the same ids; the two
                        // types differ only in what is filled in below.
                        convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_msg_list_zan_item, parent, false);
                        commentHolder.likeView = (SimpleDraweeView) convertView.findViewById(R.id.iv_like);
                        commentHolder.myHeaderView = (ImageView) convertView.findViewById(R.id.iv_my_header);
                        commentHolder.myContentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_my_content);
                        commentHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lay_item);
                        commentHolder.headerView = (ImageView) convertView.findViewById(R.id.iv_header);
                        commentHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                        commentHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                        commentHolder.contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
                        convertView.setTag(commentHolder);
                        break;
                    case TYPE_CONCERN:
                        concernHolder = new ConcernHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_msg_list_concern_item, parent, false);
                        concernHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lay_item);
                        concernHolder.headerView = (ImageView) convertView.findViewById(R.id.iv_header);
                        concernHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                        concernHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                        concernHolder.contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
                        convertView.setTag(concernHolder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_ZAN:
                        zanHolder = (ZanHolder) convertView.getTag();
                        break;
                    case TYPE_COMMENT:
                        commentHolder = (CommentHolder) convertView.getTag();
                        break;
                    case TYPE_CONCERN:
                        concernHolder = (ConcernHolder) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_ZAN:
                    // The avatar is cropped to a circle by CropCircleTransformation using Glide's
                    // bitmap pool, and default_avatar shows until it loads.
                    Glide.with(SampleApplicationLike.app_application).load(this.items.get(position).getAvatar())
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(zanHolder.headerView);
                    zanHolder.nameView.setText(this.items.get(position).getUsername());
                    // Like rows show the like icon. Comment rows set it INVISIBLE, which keeps its
                    // space in the layout.
                    zanHolder.likeView.setVisibility(View.VISIBLE);
                    // uptime is parsed as a long and passed to AppUtils.formatTimeAgo; a blank
                    // value skips setting the time text.
                    if (!AppUtils.isBlank(this.items.get(position).getUptime())) {
                        zanHolder.timeView.setText(AppUtils.formatTimeAgo(Long.parseLong(this.items.get(position).getUptime())));
                    }
                    // Rows without logImg hide the post thumbnail entirely; otherwise it loads
                    // center-cropped behind a placeholder.
                    if (AppUtils.isBlank(this.items.get(position).getLogImg())) {
                        zanHolder.myHeaderView.setVisibility(View.GONE);
                    } else {
                        zanHolder.myHeaderView.setVisibility(View.VISIBLE);
                        Glide.with(SampleApplicationLike.app_application).load(this.items.get(position).getLogImg())
                                .placeholder(R.mipmap.friends_message_header).centerCrop().into(zanHolder.myHeaderView);
                    }
                    if (!AppUtils.isBlank(this.items.get(position).getLogContent())) {
                        // Estimates how many characters fit as the view width divided by the text
                        // size. For example, a 600 px width and 30 px text give 20, so a
                        // 25-character text is cut to its first 19 characters plus "..." and
                        // spanned again. Before measurement the width is 0, size is 0, and the
                        // full text is shown.
                        int size = (int) (zanHolder.myContentView.getMeasuredWidth() / zanHolder.myContentView.getTextSize());
                        SpannableStringBuilder builder = CircleTextSpanner.buildRichText(this.items.get(position).getLogContent(), context);
                        if (size > 0) {
                            if (builder.length() > size) {
                                zanHolder.myContentView.setText(CircleTextSpanner.buildRichText(builder.subSequence(0, size - 1) + "...", context));
                            } else {
                                zanHolder.myContentView.setText(builder);
                            }
                        } else {
                            zanHolder.myContentView.setText(builder);
                        }
                        // Link taps inside the spanned text go through ConsumeLinkMovementMethod.
                        // The separate click listener opens the post details using the trimmed
                        // logAid.
                        zanHolder.myContentView.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
                        zanHolder.myContentView.setMyOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CircleDynamicDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("aid", items.get(position).getLogAid().trim());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // With no post text, the view is cleared and its click listener removed,
                        // so a recycled row keeps neither the previous entry's text nor its
                        // target.
                        zanHolder.myContentView.setText("");
                        zanHolder.myContentView.setMyOnClickListener(null);
                    }
                    // Like rows show no message body; only comment rows fill contentView.
                    zanHolder.contentView.setVisibility(View.GONE);
                    // A tap anywhere on the row opens the post identified by logAid.
                    zanHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleDynamicDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("aid", items.get(position).getLogAid().trim());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    zanHolder.headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets UserLevelUtil.pendingCount to 1 before opening the profile of
                            // the user in extraText, as every profile-open tap in this adapter
                            // does.
                            UserLevelUtil.pendingCount = 1;
                            UserLevelUtil.openUserInfo(context, items.get(position).getExtraText());
                        }
                    });
                    zanHolder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserLevelUtil.pendingCount = 1;
                            UserLevelUtil.openUserInfo(context, items.get(position).getExtraText());
                        }
                    });
                    break;
                case TYPE_COMMENT:
                    Glide.with(SampleApplicationLike.app_application).load(this.items.get(position).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                            .placeholder(R.mipmap.default_avatar).into(commentHolder.headerView);
                    commentHolder.nameView.setText(this.items.get(position).getUsername());
                    // INVISIBLE rather than GONE, so comment rows keep the same spacing as like
                    // rows.
                    commentHolder.likeView.setVisibility(View.INVISIBLE);
                    if (!AppUtils.isBlank(this.items.get(position).getUptime())) {
                        commentHolder.timeView.setText(AppUtils.formatTimeAgo(Long.parseLong(this.items.get(position).getUptime())));
                    }
                    if (AppUtils.isBlank(this.items.get(position).getLogImg())) {
                        commentHolder.myHeaderView.setVisibility(View.GONE);
                    } else {
                        commentHolder.myHeaderView.setVisibility(View.VISIBLE);
                        Glide.with(SampleApplicationLike.app_application).load(this.items.get(position).getLogImg()).centerCrop()
                                .placeholder(R.mipmap.friends_message_header).into(commentHolder.myHeaderView);
                    }
                    if (!AppUtils.isBlank(this.items.get(position).getLogContent())) {
                        // Uses the same width-over-text-size truncation as like rows, applied to
                        // the comment row's post preview.
                        int size = (int) (commentHolder.myContentView.getMeasuredWidth() / commentHolder.myContentView.getTextSize());
                        SpannableStringBuilder builder = CircleTextSpanner.buildRichText(this.items.get(position).getLogContent(), context);
                        if (size > 0) {
                            if (builder.length() > size) {
                                commentHolder.myContentView.setText(CircleTextSpanner.buildRichText(builder.subSequence(0, size - 1) + "...", context));
                            } else {
                                commentHolder.myContentView.setText(builder);
                            }
                        } else {
                            commentHolder.myContentView.setText(builder);
                        }
                        commentHolder.myContentView.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
                        commentHolder.myContentView.setMyOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CircleDynamicDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("aid", items.get(position).getLogAid().trim());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        commentHolder.myContentView.setText("");
                        commentHolder.myContentView.setMyOnClickListener(null);
                    }
                    // Comment rows show the comment text itself in contentView, below the post
                    // preview.
                    commentHolder.contentView.setText(this.items.get(position).getContent());
                    commentHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleDynamicDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("aid", items.get(position).getLogAid().trim());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    commentHolder.headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the comment row's avatar checks for a stored uid first: with
                            // none it starts LoginActivity instead of opening the profile. The
                            // name tap below opens the profile directly.
                            if (AppUtils.isBlank(UserUtil.getUid(context))) {
                                LoginActivity.start(context, "0", new String[0]);
                            } else {
                                UserLevelUtil.pendingCount = 1;
                                UserLevelUtil.openUserInfo(context, items.get(position).getExtraText());
                            }
                        }
                    });
                    commentHolder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserLevelUtil.pendingCount = 1;
                            UserLevelUtil.openUserInfo(context, items.get(position).getExtraText());
                        }
                    });
                    break;
                case TYPE_CONCERN:
                    Glide.with(SampleApplicationLike.app_application).load(this.items.get(position).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                            .placeholder(R.mipmap.default_avatar).into(concernHolder.headerView);
                    concernHolder.nameView.setText(this.items.get(position).getUsername());
                    // Follow rows have fixed text and no post preview, and tapping anywhere on the
                    // row opens the follower's profile.
                    concernHolder.contentView.setText("关注了您。");
                    if (!AppUtils.isBlank(this.items.get(position).getUptime())) {
                        concernHolder.timeView.setText(AppUtils.formatTimeAgo(Long.parseLong(this.items.get(position).getUptime())));
                    }
                    concernHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserLevelUtil.pendingCount = 1;
                            UserLevelUtil.openUserInfo(context, items.get(position).getExtraText());
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * Holders cache the views looked up once at inflation, so rebinding a recycled row needs
         * no findViewById calls.
         */
        class ZanHolder {
            LinearLayout itemLayout;
            ImageView headerView;
            TextView nameView;
            TextView timeView;
            TextViewFixTouchConsume contentView;
            TextViewFixTouchConsume myContentView;
            ImageView myHeaderView;
            SimpleDraweeView likeView;
        }

        /**
         * Has the same fields as ZanHolder, because comment rows inflate the same layout.
         */
        class CommentHolder {
            LinearLayout itemLayout;
            ImageView headerView;
            TextView nameView;
            TextView timeView;
            TextViewFixTouchConsume contentView;
            TextViewFixTouchConsume myContentView;
            ImageView myHeaderView;
            SimpleDraweeView likeView;
        }

        /**
         * Follow rows have no post preview, so this holder has no post image, post text or like
         * icon.
         */
        class ConcernHolder {
            LinearLayout itemLayout;
            ImageView headerView;
            TextView nameView;
            TextView timeView;
            TextViewFixTouchConsume contentView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause, so Baidu statistics see when this page
        // becomes visible and when it stops.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
