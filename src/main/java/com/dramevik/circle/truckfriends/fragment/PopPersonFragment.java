/*
 * Shows one ranking board of users, chosen by the "type" argument (likes, fans or original posts),
 * for one period chosen by "type_day" (day, week, month or all-time). Each request sends the
 * board, the period and a "pre" offset to ApiUrls.rankingUrl and gets back a JSON list of users.
 * Pull-to-refresh and the previous/next period buttons reload the list from page 1, and load-more
 * appends the next page. RankAdapter draws each user with a rank badge, a count text and a follow
 * button. The follow button updates the row at once, then calls the follow or unfollow URL and
 * restores the old state if the server does not confirm.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ListDetailBean;
import com.dramevik.circle.fragment.BaseLazyFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行-榜单-->综合、粉丝、原创等
 */

public class PopPersonFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RankAdapter adapter;
    private RelativeLayout noConnectLayout;
    private TextView tvNoConnect;
    /**
     * Paging index for load-more: it is reset to 1 on a mode-1 load, raised by one on a mode-2
     * load, and lowered again when a mode-2 load returns nothing, so the next load-more asks for
     * the same page.
     */
    private int page = 1;

    /**
     * Board selector: "1" sends class "zan", "2" sends "fans" and "3" sends "log"; it also decides
     * which count field each row stores and displays.
     */
    private String type = "1";
    /**
     * Period selector: "1" day, "2" week, "3" month, "4" all-time; it sets maxPage, the "species"
     * parameter and the period label.
     */
    private String typeDay = "1";

    /**
     * How many periods back the board looks, sent as "pre"; it runs from 1 up to maxPage, and 1 is
     * labelled as the previous single day, week or month.
     */
    private int currentPage = 1;
    /**
     * Upper bound for currentPage, set in initViews from typeDay: 7 days, 4 weeks, 3 months or 1
     * for all-time. It stays 0 for any other typeDay, so the previous button never moves.
     */
    private int maxPage;
    private LinearLayout dayLayout, preLayout, nextLayout;
    private ImageView ivPre, ivNext;
    private TextView tvDay;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_circle_pop_person;
    }

    /**
     * Reads the arguments, binds the views, wires the refresh and load-more listeners to this
     * fragment, and sets the period bar before the first load.
     */
    @Override
    protected void initViews() {
        // Missing arguments or keys fall back to "1", so the default board is the daily likes
        // ranking.
        if (getArguments() != null) {
            type = getArguments().getString("type", "1");
            typeDay = getArguments().getString("type_day", "1");
        }
        dayLayout = (LinearLayout) findView(R.id.layout_type_day);
        preLayout = (LinearLayout) findView(R.id.layout_pre);
        nextLayout = (LinearLayout) findView(R.id.layout_next);
        ivPre = (ImageView) findView(R.id.iv_pre);
        ivNext = (ImageView) findView(R.id.iv_next);
        tvDay = (TextView) findView(R.id.tv_day);
        noConnectLayout = (RelativeLayout) findView(R.id.rl_no_connect);
        tvNoConnect = (TextView) findView(R.id.tv_no_connect);
        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        listView = (LoadMoreListView) findView(R.id.lv_list);
        listView.setLoadListener(this);
        adapter = new RankAdapter(getHostActivity());
        listView.setAdapter(adapter);

        // All-time ("4") has a single period, so the previous/next bar is hidden. The other
        // periods show the bar with the label for one period back, matching currentPage = 1.
        if (typeDay.equals("1")) {
            maxPage = 7;
            dayLayout.setVisibility(View.VISIBLE);
            tvDay.setText("前一天");
        } else if (typeDay.equals("2")) {
            maxPage = 4;
            dayLayout.setVisibility(View.VISIBLE);
            tvDay.setText("前一周");
        } else if (typeDay.equals("3")) {
            maxPage = 3;
            dayLayout.setVisibility(View.VISIBLE);
            tvDay.setText("前一月");
        } else if (typeDay.equals("4")) {
            maxPage = 1;
            dayLayout.setVisibility(View.GONE);
        }
        // The receiver registered here is removed in onDestroy, so the two calls must stay paired.
        bindDayButtons();
        registerLoginReceiver();
    }

    /**
     * With no network, the spinner is stopped and the empty layout shows an error text. Otherwise
     * no request is sent here; the refresh layout is started, and this fragment is its refresh
     * listener.
     */
    @Override
    protected void loadData() {
        if (!AppUtils.isNetworkAvailable(getHostActivity())) {
            refreshLayout.refreshComplete();
            noConnectLayout.setVisibility(View.VISIBLE);
            tvNoConnect.setText("网络异常，换个姿势再试试吧");
        } else {
            // Posting defers startRefresh to the UI thread's queue, so it runs after the current
            // layout work is done.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.startRefresh();
                }
            });
        }
    }

    /**
     * The "pre" button moves one period further back and the "next" button moves one period toward
     * now. Both reload page 1 with the list cleared, then update the arrow icons and the label.
     */
    private void bindDayButtons() {
        preLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At maxPage the click does not reload. Example for days: currentPage goes 1 to 2,
                // the list reloads with pre=2, and the label becomes the "two days back" text. At
                // 7, nothing more happens.
                if (currentPage < maxPage) {
                    currentPage++;
                    loadRankList(1, "1");
                }
                // The left arrow shows as active only while another step back is possible, so it
                // turns inactive once currentPage reaches maxPage.
                if (currentPage < maxPage) {
                    ivPre.setImageResource(R.mipmap.unmoment_home_search_left_pre);
                } else {
                    ivPre.setImageResource(R.mipmap.unmoment_home_search_left_nor);
                }
                // After a step back there is always a newer period to return to, so the right
                // arrow is made active.
                ivNext.setImageResource(R.mipmap.unmoment_home_search_right_pre);
                updateDayText(currentPage);
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPage never drops below 1. At 1 the click does not reload and only sets
                // the right arrow to inactive.
                if (currentPage > 1) {
                    currentPage--;
                    loadRankList(1, "1");
                }
                if (currentPage > 1) {
                    ivNext.setImageResource(R.mipmap.unmoment_home_search_right_pre);
                } else {
                    ivNext.setImageResource(R.mipmap.unmoment_home_search_right_nor);
                }
                // After a step forward an older period is available again, so the left arrow is
                // made active.
                ivPre.setImageResource(R.mipmap.unmoment_home_search_left_pre);
                updateDayText(currentPage);
            }
        });
    }

    /** 加载排行榜列表 */
    public void loadRankList(final int mode, String refreshFlag) {

        // mode 1 restarts from page 1 and replaces the rows, mode 2 requests the next page and
        // appends. Any other mode leaves page as it is.
        RequestParams params = new RequestParams();
        if (mode == 1) {
            page = 1;
        } else if (mode == 2) {
            page++;
        }
        // refreshFlag "1" (used by the period buttons) empties the list before the request, so
        // rows from the previous period are not shown with the new label. Refresh and load-more
        // pass "0" and keep the old rows until the response arrives.
        if (TextUtils.equals("1", refreshFlag) && adapter != null) {
            List<ListDetailBean> list = new ArrayList<>();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        // Sent parameters: page, class from type, species from typeDay, and pre from currentPage.
        // An unknown type or typeDay simply omits class or species.
        params.put("page", page);
        if (type.equals("1")) { //综合排名
            params.put("class", "zan");
        } else if (type.equals("2")) { //粉丝排名
            params.put("class", "fans");
        } else if (type.equals("3")) { //原创排名
            params.put("class", "log");
        }
        if (typeDay.equals("1")) { //日排行
            params.put("species", "day");
        } else if (typeDay.equals("2")) { //周排行
            params.put("species", "week");
        } else if (typeDay.equals("3")) { //月排行
            params.put("species", "month");
        } else if (typeDay.equals("4")) { //总排行
            params.put("species", "all");
        }
        params.put("pre", currentPage);

        Logger2.error("guoTag"," params ： "+params.toString());

        // The callback runs once per request and handles every outcome; the paths below differ
        // only in the page rollback and in whether the empty layout is shown.
        HttpHelper.getWithParamsCallback(getHostActivity(), ApiUrls.rankingUrl, params,
                new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        Logger2.error("guoTag", "  排行榜  ： " + result);
                        // The spinner is stopped before any branch, so it ends on failure as well
                        // as on success.
                        refreshLayout.refreshComplete();
                        // "-1" is checked before the blank check and handled the same way: no rows
                        // are changed, and the empty layout shows only when the adapter already
                        // holds nothing.
                        if (result.equals("-1")) {
                            // The page increase made for this load-more is undone, so a later
                            // load-more asks for the same page again.
                            if (mode == 2) {
                                page--;
                            }
                            listView.hideFooter();
                            if(adapter.getCount() > 0){
                                noConnectLayout.setVisibility(View.GONE);
                            }else{
                                noConnectLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // A blank body is treated like "-1": load-more rolls back its page, the
                        // footer is hidden and the existing rows stay.
                        if (AppUtils.isBlank(result)) {
                            if (mode == 2) {
                                page--;
                            }
                            listView.hideFooter();
                            if(adapter.getCount() > 0){
                                noConnectLayout.setVisibility(View.GONE);
                            }else{
                                noConnectLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or non-boolean "status" counts as false, which leaves the
                            // rows unchanged and only updates the empty layout.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<ListDetailBean> listData = new ArrayList<ListDetailBean>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ListDetailBean listDetailBean = new ListDetailBean();
                                        JSONObject subJson = jsonArray.getJSONObject(i);
                                        // ListDetailBean fields are reused under unrelated names,
                                        // and RankAdapter reads them back the same way. title
                                        // holds aid (compared with the own uid and appended to the
                                        // follow URLs), price holds the avatar URL, type the
                                        // nickname, color the uid used to open the profile, status
                                        // and extra the two follow flags, and remark the reward.
                                        listDetailBean.setTitle(JsonUtils.optString(subJson, "aid"));//用户ID
                                        listDetailBean.setPrice(JsonUtils.optString(subJson, "avatar"));//用户头像
                                        listDetailBean.setModel(JsonUtils.optString(subJson, "bio"));//用户简介
                                        listDetailBean.setRegion(JsonUtils.optString(subJson, "certification"));
                                        listDetailBean.setStatus(JsonUtils.optString(subJson, "concern"));//用户关注状态
                                        listDetailBean.setExtra(JsonUtils.optString(subJson, "concernReverse"));//用户互相关注状态
                                        listDetailBean.setType(JsonUtils.optString(subJson, "nickname"));//用户名称
                                        listDetailBean.setSource(JsonUtils.optString(subJson, "type"));
                                        listDetailBean.setColor(JsonUtils.optString(subJson, "uid"));//用户的统一编号
                                        listDetailBean.setContent(JsonUtils.optString(subJson, "username"));
                                        listDetailBean.setBrand(JsonUtils.optString(subJson, "verifyIconUrl"));
                                        listDetailBean.setTags(JsonUtils.optString(subJson, "medalid"));
                                        // userlevel is parsed only when present; when the key is
                                        // absent the bean's count is not set.
                                        if (!TextUtils.isEmpty(JsonUtils.optString(subJson, "userlevel"))) {
                                            listDetailBean.setCount(Integer.parseInt(JsonUtils.optString(subJson, "userlevel")));
                                        }

                                        // Only the count for the current board is stored: likes go
                                        // to address, fans to location, posts to phone. Each count
                                        // at or above 1000 is shown in thousands with one decimal
                                        // place.
                                        if (type.equals("1")) { //综合排名
                                            //添加最新点赞个数
                                            String countZan = JsonUtils.optString(subJson, "count_zan");
                                            if(TextUtils.isEmpty(countZan)){
                                                listDetailBean.setAddress("0");
                                            }else{
                                                int zan = Integer.parseInt(countZan);
                                                if(zan >= 1000){
                                                    // Example: 1234 becomes 1.234, rounded half-up to
                                                    // 1.2, giving "1.2k". 1250 gives 1.25 and then
                                                    // "1.3k", 10000 gives "10.0k", and 999 stays "999".
                                                    // An empty value is stored as "0".
                                                    BigDecimal countZanValue = new BigDecimal(zan/1000.0).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                    listDetailBean.setAddress(countZanValue.doubleValue()+"k");
                                                }else{
                                                    listDetailBean.setAddress(zan+"");
                                                }
                                            }

                                        } else if (type.equals("2")) { //粉丝排名
                                            //添加最新粉丝个数
                                            String countFans = JsonUtils.optString(subJson, "count_fans");
                                            if(TextUtils.isEmpty(countFans)){
                                                listDetailBean.setLocation("0");
                                            }else{
                                                int fans = Integer.parseInt(countFans);
                                                if(fans >= 1000){
                                                    // Same thousands format as the likes count, stored
                                                    // in location for the fans board.
                                                    BigDecimal countFansValue = new BigDecimal(fans/1000.0).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                    listDetailBean.setLocation(countFansValue.doubleValue()+"k");
                                                }else{
                                                    listDetailBean.setLocation(fans+"");
                                                }
                                            }

                                        } else if (type.equals("3")) { //原创排名
                                            //原创动态总数
                                            String countLog = JsonUtils.optString(subJson, "count_log");
                                            if(TextUtils.isEmpty(countLog)){
                                                listDetailBean.setPhone("0");
                                            }else{
                                                int log = Integer.parseInt(countLog);
                                                if(log >= 1000){
                                                    // Same thousands format again, stored in phone for
                                                    // the original-posts board.
                                                    BigDecimal countLogValue = new BigDecimal(log/1000.0).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                    listDetailBean.setPhone(countLogValue.doubleValue()+"k");
                                                }else{
                                                    listDetailBean.setPhone(log+"");
                                                }
                                            }
                                        }

                                        // remark holds the reward value, which getView shows as
                                        // "+reward" for the top ten rows of the period boards.
                                        listDetailBean.setRemark(JsonUtils.optString(subJson, "reward"));
                                        listData.add(listDetailBean);
                                    }
                                    // A first-page load replaces the whole list and scrolls back
                                    // to the top. A load-more appends, so rows already shown keep
                                    // their positions and rank numbers.
                                    if (mode == 1) {
                                        adapter.setData(listData);
                                        listView.smoothScrollToPosition(0);
                                    }
                                    if (mode == 2) {
                                        adapter.appendData(listData);
                                    }
                                    adapter.notifyDataSetChanged();
                                    listView.hideLoadingLayout();
                                    if (adapter.getCount() > 0) {
                                        noConnectLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A successful response with an empty or missing data array
                                    // keeps the current rows; the empty layout shows only if none
                                    // exist.
                                    if(adapter.getCount() > 0){
                                        noConnectLayout.setVisibility(View.GONE);
                                    }else{
                                        noConnectLayout.setVisibility(View.VISIBLE);
                                    }
                                    listView.hideLoadingLayout();
                                }
                            } else {
                                // status false: the rows are kept and only the empty layout
                                // visibility is updated.
                                if(adapter.getCount() > 0){
                                    noConnectLayout.setVisibility(View.GONE);
                                }else{
                                    noConnectLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            listView.hideLoadingLayout();
                        } catch (JSONException e) {
                            // A malformed body keeps the current rows, in the same way as the
                            // other failure paths.
                            e.printStackTrace();
                            if(adapter.getCount() > 0){
                                noConnectLayout.setVisibility(View.GONE);
                            }else{
                                noConnectLayout.setVisibility(View.VISIBLE);
                            }
                            listView.hideLoadingLayout();
                        }
                    }
                });
    }

    /**
     * Without network a notice is shown and the footer is hidden, so load-more can be triggered
     * again later. Otherwise the next page is requested and appended.
     */
    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            ToastUtils.showNotice(getHostActivity(), getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadRankList(2, "0");
        }
    }

    @Override
    public void onRefresh() {
        // After a 600 ms delay the list jumps to its first row and page 1 is reloaded. Old rows
        // are not cleared first ("0"); they are replaced when the response arrives.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                loadRankList(1, "0");
            }
        }, 600);
    }

    /**
     * Listens for the app's "personal_login" broadcast on the host activity, so the board can be
     * reloaded after the user logs in.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("personal_login");
        // From API 33 the register call takes an export flag; RECEIVER_NOT_EXPORTED stops other
        // apps from delivering to this receiver. Older versions use the overload without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getHostActivity().registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(loginReceiver, intentFilter);
        }
    }

    /**
     * After login it starts a refresh, so the follow icons, which depend on UserUtil.getAuth, are
     * redrawn for the logged-in user. Without network it only stops the spinner.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("personal_login".equals(intent.getAction())) {
                if (!AppUtils.isNetworkAvailable(getHostActivity())) {
                    refreshLayout.refreshComplete();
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

    /**
     * Removes the login receiver from the same host activity it was registered on in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(getHostActivity(), loginReceiver);
    }

    /**
     * Sets the "N periods back" label for currentPage. Days go up to 7, weeks up to 4 and months
     * up to 3, matching maxPage. Any other pairing, including all-time, leaves the label
     * unchanged.
     */
    private void updateDayText(int currentPage) {
        switch (currentPage) {
            case 1:
                if (typeDay.equals("1")) {
                    tvDay.setText("前一天");
                } else if (typeDay.equals("2")) {
                    tvDay.setText("前一周");
                } else if (typeDay.equals("3")) {
                    tvDay.setText("前一月");
                }
                break;
            case 2:
                if (typeDay.equals("1")) {
                    tvDay.setText("前二天");
                } else if (typeDay.equals("2")) {
                    tvDay.setText("前二周");
                } else if (typeDay.equals("3")) {
                    tvDay.setText("前二月");
                }
                break;
            case 3:
                if (typeDay.equals("1")) {
                    tvDay.setText("前三天");
                } else if (typeDay.equals("2")) {
                    tvDay.setText("前三周");
                } else if (typeDay.equals("3")) {
                    tvDay.setText("前三月");
                }
                break;
            // From case 4 on, the month board has no label, because its maxPage of 3 never lets
            // currentPage reach 4.
            case 4:
                if (typeDay.equals("1")) {
                    tvDay.setText("前四天");
                } else if (typeDay.equals("2")) {
                    tvDay.setText("前四周");
                }
                break;
            // Cases 5 to 7 apply only to the day board, whose maxPage is 7.
            case 5:
                if (typeDay.equals("1")) {
                    tvDay.setText("前五天");
                }
                break;
            case 6:
                if (typeDay.equals("1")) {
                    tvDay.setText("前六天");
                }
                break;
            case 7:
                if (typeDay.equals("1")) {
                    tvDay.setText("前七天");
                }
                break;
        }
    }

    /**
     * Holds the rows for the list and draws each one. It reads the outer fragment's type and
     * typeDay, so rows follow the board and period chosen in initViews.
     */
    class RankAdapter extends BaseAdapter {

        private Context context;
        private List<ListDetailBean> dataList;

        public RankAdapter(Context context) {
            this.context = context;
            this.dataList = new ArrayList<>();
        }

        /**
         * Keeps the given list itself, not a copy, so later appendData calls add to that same
         * list. A null list is ignored and the old rows stay.
         */
        public void setData(List<ListDetailBean> data) {
            if (data != null) {
                this.dataList = data;
            }
        }

        /**
         * Null or empty pages are ignored, so a load-more that returns nothing changes neither the
         * rows nor their count.
         */
        public void appendData(List<ListDetailBean> data) {
            if(data == null || data.size() == 0){
                return;
            }
            this.dataList.addAll(data);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Positions are the ids, which is enough because rows are only replaced whole or appended
         * at the end.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every field that differs between rows (count visibility, badge
         * text and background, relation icon, listeners) is set again on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            final SimpleDraweeView relationView;
            // A recycled view carries its ViewHolder in its tag; a new view is inflated and has
            // its child views looked up once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_pop_person_item, parent, false);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_item);
                holder.countLayout = (LinearLayout) convertView.findViewById(R.id.layout_count);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
                holder.headerView = (ImageView) convertView.findViewById(R.id.iv_header);
                holder.relationView = (SimpleDraweeView) convertView.findViewById(R.id.iv_relation);
                holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }
            // The avatar URL (stored in price) is loaded through Glide, cropped to a circle, with
            // the default avatar shown while loading.
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(dataList.get(position).getPrice()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(holder.headerView);
            holder.nameText.setText(dataList.get(position).getType());
            // The "+reward" box and the "new N" text appear only for the top ten (positions 0 to
            // 9) of a period board. All-time boards and rows from position 10 on show the total
            // instead. Example: position 9 (rank 10) shows the box, position 10 (rank 11) does
            // not.
            if (type.equals("1")) {
                if(TextUtils.equals("4", typeDay) || position > 9){
                    holder.countLayout.setVisibility(View.GONE);
                    holder.contentText.setText("获赞：" + dataList.get(position).getAddress());
                }else{
                    holder.countLayout.setVisibility(View.VISIBLE);
                    holder.countText.setText("+" + dataList.get(position).getRemark());
                    holder.contentText.setText("新增" + dataList.get(position).getAddress() + "个赞");
                }

            } else if (type.equals("2")) {
                if(TextUtils.equals("4", typeDay) || position > 9){
                    holder.countLayout.setVisibility(View.GONE);
                    holder.contentText.setText("粉丝：" + dataList.get(position).getLocation());
                }else{
                    holder.countLayout.setVisibility(View.VISIBLE);
                    holder.countText.setText("+" + dataList.get(position).getRemark());
                    holder.contentText.setText("新增" + dataList.get(position).getLocation() + "个粉丝");
                }

            } else if (type.equals("3")) {
                if(TextUtils.equals("4", typeDay) || position > 9){
                    holder.countLayout.setVisibility(View.GONE);
                    holder.contentText.setText("动态：" + dataList.get(position).getPhone());
                }else{
                    // On the original-posts board the reward box stays hidden in both branches;
                    // only the text differs.
                    holder.countLayout.setVisibility(View.GONE);
                    holder.contentText.setText("新增: " + dataList.get(position).getPhone()+"条动态");
                }
            }

            // Opens the profile of the row's user, whose uid is stored in the bean's color field.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserLevelUtil.pendingCount = 1;
                    UserLevelUtil.openUserInfo(context, dataList.get(position).getColor());
                }
            });
            // The top three ranks show a badge image with empty text. Later ranks show the number
            // position + 1 on a transparent background, which also clears a badge left over from a
            // recycled row.
            if (position == 0) {
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.mipmap.moment_recommend_1);
            } else if (position == 1) {
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.mipmap.moment_second);
            } else if (position == 2) {
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.mipmap.moment_third);
            } else {
                holder.rankText.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.rankText.setText((position + 1) + "");
            }

            // The follow button is hidden on the logged-in user's own row, found by comparing the
            // local uid with aid (stored in title).
            if (UserUtil.getUid(context).equals(dataList.get(position).getTitle())) {
                holder.relationView.setVisibility(View.GONE);
            } else {
                holder.relationView.setVisibility(View.VISIBLE);
            }

            // status is "does the viewer follow this user" and extra is "does this user follow
            // back"; both are compared after trimming.
            String status = dataList.get(position).getStatus().trim();
            String extra = dataList.get(position).getExtra().trim();

            // Icon choice: the plain follow icon when logged out, when either flag is blank, or
            // when status is "no". Otherwise the mutual icon when extra is "yes", else the one-way
            // followed icon.
            if (AppUtils.isBlank(UserUtil.getAuth(context))) {
                holder.relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
            } else {
                if (AppUtils.isBlank(status) || AppUtils.isBlank(extra)) {
                    holder.relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                } else {
                    if (status.equals("no")) {
                        holder.relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                    } else if (extra.equals("yes")) {
                        holder.relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_mutual));
                    } else {
                        holder.relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_followed));
                    }
                }
            }

            // holder is reassigned above, so the click listener cannot capture it; this final
            // local carries the relation view into the listener.
            relationView = holder.relationView;
            holder.relationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login instead of following.
                    if (AppUtils.isBlank(UserUtil.getAuth(context))) {
                        LoginActivity.start(context, "0", new String[]{});
                    } else {
                        // Already-followed rows (status "yes") ask for confirmation before
                        // unfollowing, whatever extra is. Otherwise the follow is sent at once,
                        // and the icon becomes mutual when the other user already follows back.
                        if ("yes".equals(dataList.get(position).getExtra().trim())) { //对方已关注
                            if ("yes".equals(dataList.get(position).getStatus().trim())) { //显示取消关注
                                showCancelFollowDialog(position, relationView);
                            } else {   //显示互相关注
                                // The bean is captured before the request, so a rollback changes
                                // this user's row even if the list is replaced or shifted by then.
                                final ListDetailBean item = dataList.get(position);
                                item.setStatus("yes");
                                relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_mutual));
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl+dataList.get(position).getTitle(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResponse(String result) {
                                        // Any response that JsonUtils.isStatusOne rejects undoes
                                        // the change made before the request. notifyDataSetChanged
                                        // then redraws the icon from the restored status.
                                        if (!JsonUtils.isStatusOne(result)) {
                                            item.setStatus("no");
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } else { //对方未关注
                            if ("yes".equals(dataList.get(position).getStatus().trim())) {  //显示取消关注
                                showCancelFollowDialog(position, relationView);
                            } else {  //显示关注
                                // Same change-first-then-request flow as the mutual case, but with
                                // the one-way followed icon because this user does not follow
                                // back.
                                final ListDetailBean item = dataList.get(position);
                                item.setStatus("yes");
                                relationView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_followed));
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + dataList.get(position).getTitle(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResponse(String result) {
                                        if (!JsonUtils.isStatusOne(result)) {
                                            item.setStatus("no");
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            return convertView;
        }
        /**
         * Shows a confirm dialog. On commit, the row is marked unfollowed and the icon reset
         * before the delete request, and the change is undone if the server does not confirm.
         */
        private void showCancelFollowDialog(final int position, final SimpleDraweeView avatarView) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window content is replaced with the custom layout;
            // the buttons are then looked up in that layout.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_logout);
            TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
            TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
            tvMessage.setText("确定要取消关注吗？");
            TextView tvCommit = (TextView) window.findViewById(R.id.tv_commit);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unfollow is applied at once and the request runs in the background; the
                    // dialog closes without waiting for the response.
                    final ListDetailBean item = dataList.get(position);
                    item.setStatus("no");
                    avatarView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                    HttpHelper.getForCallback(context, ApiUrls.logConcernDeleteUrl+dataList.get(position).getTitle(), new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String result) {
                            // A rejected unfollow restores status "yes", and the redraw then shows
                            // the follow state again.
                            if (!JsonUtils.isStatusOne(result)) {
                                item.setStatus("yes");
                                notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.cancel();
                }
            });
        }
        /**
         * Caches the row's child views so recycled rows skip findViewById; it is stored as the tag
         * of the row view.
         */
        class ViewHolder {
            RelativeLayout itemLayout;
            LinearLayout countLayout;
            TextView countText;
            ImageView headerView;
            SimpleDraweeView relationView;
            TextView rankText, nameText, contentText;
        }

    }

}
