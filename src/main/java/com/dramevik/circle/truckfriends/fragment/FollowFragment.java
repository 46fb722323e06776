/*
 * Shows the signed-in user's followed users as a paged list with pull-to-refresh and load-more, or
 * shows a login, no-network or no-follows panel instead. loadData, onRefresh and onLoadMore all go
 * through requestPage, which sets the shared page counter and posts a request whose reply reaches
 * handler. The handler reads msg.what as failure (0) or reply (1) and msg.arg1 as the request type
 * passed in (1 refresh, 2 load more). It then fills FollowAdapter and toggles the state panels. A
 * "personal_login" broadcast, registered in initViews and unregistered in onDestroyView, fetches
 * the user's aid and then reruns loadData.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ListDetailBean;
import com.common.ui.BaseFragment;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.login.RegisterActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已关注
 */
public class FollowFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private FollowAdapter adapter;
    private FrameLayout stateLayout;
    /**
     * Panels inside stateLayout that cover the list; loadData, showLoginPrompt and handler switch
     * them on and off together.
     */
    private LinearLayout noLoginLayout, noDataLayout, registerLayout, noFollowLayout;
    private TextView registerText, loginText, noDataText, logoutNoticeText;
    ImageView logoutImage;

    /**
     * Page last requested: reset to 1 on refresh, raised before each load-more request, and
     * lowered again by handler when a load-more request fails, so a retry asks for the same page.
     */
    private int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_msg_concern;
    }


    @Override
    protected void initViews() {
        Logger2.error("guoTag", "initView");
        // findViews must run first, since bindClickListeners and the receiver path use the view
        // fields it sets.
        findViews();
        bindClickListeners();
        registerLoginReceiver();
    }

    @Override
    protected void loadData() {
        // Without an auth token no request is sent; only the login panel is shown.
        if (TextUtils.isEmpty(UserUtil.getAuth())) {
            showLoginPrompt();
        } else {
            if (AppUtils.isNetworkAvailable(getContext())) {
                stateLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.GONE);
                noFollowLayout.setVisibility(View.GONE);
                onRefresh();
            } else {
                // Offline on first load: the no-data panel covers the list and nothing is
                // requested.
                stateLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.GONE);
                noFollowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs findViews to have run, otherwise registerText and loginText are still null.
     */
    private void bindClickListeners() {
        registerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterActivity.start(getAttachedActivity());
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.start(getAttachedActivity(), "0");

            }
        });
    }

    private void showLoginPrompt() {
        // Views exist only after findViews has run, and this method is also reached from
        // onEvent2. The null check keeps an early event from touching unset fields.
        if (stateLayout != null) {
            stateLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            noFollowLayout.setVisibility(View.GONE);
            logoutNoticeText.setText("登录后\n才可以看到你关注的卡友哦");
            ActivityHelper.loadResource(logoutImage, R.mipmap.unmoment_news_friends);
        }
    }

    /**
     * Besides looking up views, wires this fragment as the refresh and load-more listener and
     * gives the list a fresh, empty FollowAdapter.
     */
    public void findViews() {
        stateLayout = (FrameLayout) findView(R.id.fl_state);
        logoutImage = (ImageView) findView(R.id.iv_image_logout);
        noLoginLayout = (LinearLayout) findView(R.id.layout_no_login);
        registerLayout = (LinearLayout) findView(R.id.layout_register);
        noDataLayout = (LinearLayout) findView(R.id.layout_no_data);
        logoutNoticeText = (TextView) findView(R.id.tv_logout_notice);
        registerText = (TextView) findView(R.id.tv_register);
        loginText = (TextView) findView(R.id.tv_login);
        noDataText = (TextView) findView(R.id.tv_no_data);
        noFollowLayout = (LinearLayout) findView(R.id.noFollowDataLayout);

        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);

        listView = (LoadMoreListView) findView(R.id.lv_list);
        listView.setLoadListener(this);
        adapter = new FollowAdapter(getAttachedActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Every message first stops the refresh spinner, whatever the outcome, then branches on what:
     * 0 means the request failed and 1 carries the response body in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            refreshLayout.refreshComplete();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ActivityHelper.showToast("网络请求失败");
                    listView.hideFooter();
                    // Load-more failure keeps the shown rows and only rolls page back; for
                    // example, a failed request for page 3 sets page to 2, so the next onLoadMore
                    // asks for 3 again.
                    if (msg.arg1 == 2) {
                        page--;
                        break;
                    }
                    // Refresh failure covers the list with the no-data panel.
                    stateLayout.setVisibility(View.VISIBLE);
                    noLoginLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noFollowLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The "m" array holds one JSON object per followed user.
                            JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "m");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                stateLayout.setVisibility(View.GONE);
                                noLoginLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.GONE);
                                noFollowLayout.setVisibility(View.GONE);

                                ArrayList<ListDetailBean> items = new ArrayList<>();
                                ListDetailBean item;
                                JSONObject object;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    item = new ListDetailBean();
                                    object = jsonArray.getJSONObject(i);
                                    // Server fields are stored in unrelated ListDetailBean setters
                                    // and read back by the adapter through the matching getters:
                                    // avatar in price, bio in model, uid in color, username in
                                    // content, verifyIconUrl in brand, medalid in tags.
                                    item.setTitle(JsonUtils.optString(object, "aid"));
                                    item.setPrice(JsonUtils.optString(object, "avatar"));
                                    item.setModel(JsonUtils.optString(object, "bio"));
                                    item.setRegion(JsonUtils.optString(object, "certification"));
                                    item.setYear(JsonUtils.optString(object, "count_othconcern"));
                                    item.setMileage(JsonUtils.optString(object, "count_ownconcern"));
                                    item.setType(JsonUtils.optString(object, "nickname"));
                                    item.setSource(JsonUtils.optString(object, "type"));
                                    item.setColor(JsonUtils.optString(object, "uid"));
                                    item.setContent(JsonUtils.optString(object, "username"));
                                    item.setBrand(JsonUtils.optString(object, "verifyIconUrl"));
                                    item.setTags(JsonUtils.optString(object, "medalid"));
                                    // count is set only when userlevel is non-empty, so a missing
                                    // level leaves the bean's default count.
                                    if (!TextUtils.isEmpty(JsonUtils.optString(object, "userlevel"))) {
                                        item.setCount(Integer.parseInt(JsonUtils.optString(object, "userlevel")));
                                    }
                                    items.add(item);
                                }
                                // A refresh replaces the adapter's rows with this page; a load
                                // more appends it after the rows already shown.
                                if (msg.arg1 == 1) {
                                    adapter.setItems(items);
                                }

                                if (msg.arg1 == 2) {
                                    adapter.addItems(items);
                                }
                                adapter.notifyDataSetChanged();
                                listView.hideLoadingLayout();
                            } else {
                                // An empty page on refresh means the user follows nobody, so the
                                // no-follows panel is shown; on load more it means the end of the
                                // list was reached.
                                if (msg.arg1 == 1) {
                                    stateLayout.setVisibility(View.VISIBLE);
                                    noFollowLayout.setVisibility(View.VISIBLE);
                                    noLoginLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.GONE);
                                } else if (msg.arg1 == 2) {
                                    listView.showNoMore();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Empty body: the footer is hidden and stateLayout shown with the login
                        // and no-data panels hidden; the no-follows panel keeps whatever
                        // visibility it had.
                        listView.hideFooter();
                        stateLayout.setVisibility(View.VISIBLE);
                        noLoginLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        };
    };

    @Override
    public void onEvent2(int msgType, Object... args) {
        // 4129 shows the login prompt; 4137 and 12310 both reload from page 1; any other code is
        // ignored.
        switch (msgType) {
            case 4129:
                showLoginPrompt();
                break;
            case 4137:
                onRefresh();
                break;
            case 12310:
                onRefresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Used both by pull-to-refresh and by loadData for the first load, always starting again
        // from page 1.
        requestPage(1);
    }

    // requestType: 1 = refresh, 2 = load more
    private void requestPage(int requestType) {
        // Offline, no request is made and both progress indicators are stopped. A refresh still
        // resets page to 1, but a load more leaves page unchanged, so a later attempt asks for the
        // page it wanted.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            if (requestType == 1) {
                page = 1;
            }
            listView.hideFooter();
            refreshLayout.refreshComplete();
        } else {
            if (requestType == 1) {
                page = 1;
            } else if (requestType == 2) {
                // Raised before the request; handler undoes this if the request fails.
                page++;
            }

            RequestParams requestParams = new RequestParams();
            // The aid saved by fetchUserAid after login identifies whose follows are listed.
            requestParams.put("aid", UserUtil.getAid(getAttachedActivity()));
            requestParams.put("page", page);
            Logger2.error("guoTag", " 已关注 params :" + requestParams.toString());
            // requestType is passed along so handler can tell a refresh reply from a load-more
            // reply.
            HttpHelper.postForMessageWithArg(getActivity(), ApiUrls.conPeopleListUrl, requestParams, handler, requestType);
        }
    }

    @Override
    public void onLoadMore() {
        requestPage(2);
    }

    /**
     * Rows come from handler through setItems or addItems, and handler calls notifyDataSetChanged
     * after either.
     */
    class FollowAdapter extends BaseAdapter {
        private Context context;
        private List<ListDetailBean> items;

        public FollowAdapter(Context context) {
            this.context = context;
            items = new ArrayList<ListDetailBean>();
        }

        /**
         * Keeps the given list itself as the backing list; null leaves the current rows in place.
         */
        public void setItems(List<ListDetailBean> items) {
            if (items != null) {
                this.items = items;
            }
        }

        public void addItems(List<ListDetailBean> items) {
            // A null or empty page adds nothing.
            if (items == null || items.size() == 0) {
                // 已经到底
            } else {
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
            // Position doubles as the row id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_circle_friend, parent, false);
                viewHolder.avatar = (ImageView) view.findViewById(R.id.header);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.levelImage = (ImageView) view.findViewById(R.id.img_level);
                viewHolder.fuhaoImage = (ImageView) view.findViewById(R.id.img_level_fuhao);
                viewHolder.shoufuImage = (ImageView) view.findViewById(R.id.img_level_shoufu);
                viewHolder.laosijiImage = (ImageView) view.findViewById(R.id.img_level_laosiji);
                viewHolder.laosijiLine = view.findViewById(R.id.img_level_user_line_laosiji);
                viewHolder.laosijiIcon = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);
                viewHolder.renzhengImage = (ImageView) view.findViewById(R.id.iv_renzheng);
                view.setTag(viewHolder);
            }
            // getPrice holds the avatar URL here; default_avatar shows until it loads.
            ImageLoader.loadWithBlurPlaceholder(items.get(position).getPrice(), viewHolder.avatar,
                    R.mipmap.default_avatar);
            viewHolder.levelImage.setImageResource(items.get(position).getCountLevel());

            // Each optional icon is set both ways, shown or hidden, so a recycled row never keeps
            // the previous user's icons.
            if (!TextUtils.isEmpty(items.get(position).getBrand())) {//认证图标
                viewHolder.renzhengImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(items.get(position).getBrand(), viewHolder.renzhengImage);
            } else {
                viewHolder.renzhengImage.setVisibility(View.GONE);
            }

            // getTagLevel, getTagRank and getTagTotal are used as drawable resource ids; zero or
            // less hides the badge.
            if (items.get(position).getTagLevel() > 0) {
                viewHolder.fuhaoImage.setVisibility(View.VISIBLE);
                viewHolder.fuhaoImage.setImageResource(items.get(position).getTagLevel());
            } else {
                viewHolder.fuhaoImage.setVisibility(View.GONE);
            }

            if (items.get(position).getTagRank() > 0) {
                viewHolder.shoufuImage.setVisibility(View.VISIBLE);
                viewHolder.shoufuImage.setImageResource(items.get(position).getTagRank());
            } else {
                viewHolder.shoufuImage.setVisibility(View.GONE);
            }

            if (items.get(position).getTagTotal() > 0) {
                viewHolder.laosijiImage.setVisibility(View.VISIBLE);
                viewHolder.laosijiIcon.setVisibility(View.VISIBLE);
                viewHolder.laosijiLine.setVisibility(View.VISIBLE);
                // The small badge icon loads the same avatar URL, cropped to a circle through
                // Glide's bitmap pool, with the application context as the load's scope.
                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(items.get(position).getPrice()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()))
                        .placeholder(R.mipmap.default_avatar)
                        .into(viewHolder.laosijiIcon);
            } else {
                viewHolder.laosijiImage.setVisibility(View.GONE);
                viewHolder.laosijiIcon.setVisibility(View.GONE);
                viewHolder.laosijiLine.setVisibility(View.GONE);
            }

            // A username of the literal string "false" is treated like an empty one and gets the
            // default name.
            if (items.get(position).getContent().equals("false") || TextUtils.isEmpty(items.get(position).getContent())) {
                viewHolder.nameText.setText("无名卡友");
            } else {
                UserLevelUtil.setTruncatedText(viewHolder.nameText, items.get(position).getContent());
            }

            if (TextUtils.isEmpty(items.get(position).getModel())) {
                viewHolder.contentText.setText("暂未设置个性签名");
            } else {
                viewHolder.contentText.setText(items.get(position).getModel());
            }
            // The listener is set again on every bind so a recycled row opens the user now at this
            // position; getColor holds that user's uid, used for both the statistics event and the
            // profile screen.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsUtils.onEvent(getActivity(), "查看用户主页", "查看用户主页", items.get(position).getColor(), 2, items.get(position).getColor());

                    UserLevelUtil.openUserInfo(getActivity(), items.get(position).getColor());
                }
            });
            return view;
        }

        /**
         * Caches a row's child views so rebinding skips the lookups.
         */
        class ViewHolder {
            ImageView avatar, levelImage, shoufuImage, fuhaoImage, laosijiImage, laosijiIcon, renzhengImage;
            View laosijiLine;
            TextView nameText, contentText;
        }
    }


    /**
     * After a login broadcast, the aid has to be fetched before the list can be requested.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if ("personal_login".equals(intent.getAction())) {
                Logger2.error("guoTag", "initData           4");
                fetchUserAid();
            }
        }

        ;
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        // The flagged overload is used from Android 13 on; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getAttachedActivity().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getAttachedActivity().registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getAttachedActivity().unregisterReceiver(loginReceiver);
    }

    /**
     * Asks the server for the account record by uid. A "-1" or blank reply is ignored. Otherwise
     * the aid is saved app-wide and loadData runs again, so the screen follows the new login
     * state.
     */
    public void fetchUserAid() {
        HttpHelper.getForCallback(getActivity(), ApiUrls.logListByUidUrl + UserUtil.getUid(getActivity()),
                new HttpHelper.StringCallback() {
                    @Override
                    public void onSuccess(String json) {

                        if (json.equals("-1") || AppUtils.isBlank(json)) {
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                UserUtil.saveAid(SampleApplicationLike.applicationContext, JsonUtils.optString(jsonObject, "aid"));

                                loadData();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
