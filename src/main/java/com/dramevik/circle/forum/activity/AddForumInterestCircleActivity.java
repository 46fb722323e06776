/*
 * Lists interest groups page by page and shows a create-group button whose label depends on login,
 * user level and the state of the user's own group request. Each onStart rereads the user id and
 * level, lets updateCreateButton decide whether to ask the server for that request state, and
 * requests page 1 through loadList(1), while onLoadMore asks for the next page through
 * loadList(2). List replies reach the handler, which parses them and either replaces or appends
 * the adapter contents. On empty or failed loads it moves the shared page counter back, so the
 * next attempt asks for the same page again. The mineCircle field filled by loadMineCircle decides
 * whether tapping the create button opens the creation screen or the verification screen.
 */
package com.dramevik.circle.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.BaseFragmentActivity;
import com.common.view.RecyclerViewUpRefresh;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.bean.MineForumCircleBean;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.forum.adapter.InterestCircleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加兴趣小组
 */
public class AddForumInterestCircleActivity extends BaseFragmentActivity implements RecyclerViewUpRefresh.OnLoadMoreListener {

    private ImageView backIcon;
    private TextView titleText;
    private RecyclerViewUpRefresh recyclerView;
    private RelativeLayout createLayout;
    private TextView createText;
    private LoadingDialog loadingDialog;// 加载进度对话框
    private LinearLayout noNetLayout;
    private InterestCircleAdapter adapter;// 兴趣小组适配器

    /**
     * Read again in each onStart; an empty value means nobody is logged in, which both
     * updateCreateButton and onClick test.
     */
    private String uid;
    /**
     * Compared with > 3 throughout, so only level 4 and above may create a group.
     */
    private int userLevel = 0;// 用户级别
    /**
     * Reset to 1 for a first load and raised before each load-more request, then lowered again
     * when a load-more comes back empty or fails; e.g. page 3, load more sends 4, a failure brings
     * it back to 3.
     */
    private int page = 1;// 加载页数标识
    /**
     * Null means no request of the user's own is known; updateCreateButton resets it on each
     * onStart and only loadMineCircle sets it, and onClick uses null to choose between the create
     * and verify screens.
     */
    private MineForumCircleBean mineCircle;// 我创建兴趣小组的状态

    public static void start(Context context) {
        Intent intent = new Intent(context, AddForumInterestCircleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_forum_add_interest);
    }

    @Override
    public void initView() {

        backIcon = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);
        titleText = (TextView) findView(R.id.forum_circle_title_tv);
        recyclerView = (RecyclerViewUpRefresh) findView(R.id.add_interest_list_rv);
        createLayout = (RelativeLayout) findViewAndClick(R.id.create_interest_group_layout);
        createText = (TextView) findView(R.id.create_interest_tv);
        noNetLayout = (LinearLayout) findViewAndClick(R.id.no_net_layout);

        // Must run after titleText, recyclerView and noNetLayout are looked up above, because
        // initListView uses all three.
        initListView();
        // 创建并开启对话框
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在加载中...");
        // Shown once here and on retry; only the first-page paths in the handler, loadFailed and
        // the offline branch of loadList dismiss it.
        loadingDialog.show();
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen comes to the front, so a login or level change made on
        // another screen is picked up and the list restarts at page 1.
        super.onStart();

        uid = UserUtil.getUid(this);
        userLevel = UserUtil.getUserLevel(this);

        // 更新创建小组按钮
        updateCreateButton();

        // 加载兴趣小组
        loadList(1);
    }

    /**
     * loadType 1 means first page and sets page to 1; 2 means load more and raises page, e.g. from
     * 2 to 3 before the request is sent.
     */
    private void loadList(int loadType) {
        // Offline, no request is made and page is left as it is, so a later load more still starts
        // from the current value.
        if (AppUtils.isNetworkAvailable(AddForumInterestCircleActivity.this)) {
            // 加载列表
            if (loadType == 1) {
                // 第一次加载
                page = 1;
            } else {
                // 上拉加载更多
                page++;
            }
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            // Twenty items are asked for per page.
            params.put("items", "20");
            params.put("page", page);
            Logger2.info("Tag", "params:" + params.toString());
            Logger2.info("Tag", "url:https://circle-api.example/?c=subForum&m=getList");

            // loadType goes along as the extra argument, and the handler branches on msg.arg1 with
            // the same values 1 and 2, so loadType must stay one of those.
            HttpHelper.postForMessageWithArg(this, "https://circle-api.example/?c=subForum&m=getList", params, handler, loadType);
        } else {
            // This hides the whole list even when the call came from a load more.
            loadingDialog.dismiss();
            noNetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the state of the user's own group request and sets the button label from
     * the reply in an inline handler.
     */
    private void loadMineCircle() {
        if (AppUtils.isNetworkAvailable(AddForumInterestCircleActivity.this)) {
            // 创建兴趣小组当前状态
            RequestParams params = new RequestParams();
            params.put("uid", uid);

            HttpHelper.postWithContextCopy(this, "https://circle-api.example/?c=subForum&m=mine", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // what 1 carries the reply body; what 0 falls back to the plain create label.
                    switch (msg.what) {
                        case 1:
                            String json = (String) msg.obj;
                            Logger2.info("Tag", "我创建的兴趣小组状态：" + json);
                            // An empty body changes neither the button nor mineCircle.
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    JSONObject object = new JSONObject(json);
                                    if (object.getBoolean("status")) {
                                        if (object.has("data")) {
                                            // Only an object under data counts as an existing
                                            // request; any other type, or no data, leaves
                                            // mineCircle null and shows the plain label.
                                            if (object.get("data") instanceof JSONObject) {
                                                JSONObject object1 = object.getJSONObject("data");
                                                mineCircle = new MineForumCircleBean();
                                                // Each getString throws JSONException on a missing
                                                // key; the catch below only prints it, so the button
                                                // is not updated while mineCircle already holds the
                                                // new object.
                                                mineCircle.setId(object1.getString("id"));
                                                mineCircle.setName(object1.getString("name"));
                                                mineCircle.setUid(object1.getString("uid"));
                                                mineCircle.setType(object1.getString("type"));
                                                mineCircle.setLogo(object1.getString("logo"));
                                                mineCircle.setReason(object1.getString("reason"));
                                                mineCircle.setMobile(object1.getString("mobile"));
                                                mineCircle.setUniqueSign(object1.getString("unique_sign"));
                                                mineCircle.setStatus(object1.getString("status"));
                                                mineCircle.setCreateAtTimeStamp(object1.getString("create_at"));

                                                // PASS hides the button when the user already has a
                                                // circle and otherwise labels it as passed; UNPASS
                                                // shows the reviewing label, REFUSED the refused
                                                // label and any other status the plain one.
                                                // mineCircle is non-null in every one of these
                                                // cases, so a tap opens the verification screen.
                                                if ("PASS".equals(mineCircle.getStatus())) {
                                                    // 已通过
                                                    if (UserUtil.hasCircle(AddForumInterestCircleActivity.this, uid)) {
                                                        // 隐藏创建小组
                                                        createLayout.setVisibility(View.GONE);
                                                    } else {
                                                        createText.setText("创建兴趣小组(已通过)");
                                                        createLayout.setVisibility(View.VISIBLE);
                                                    }
                                                } else if ("UNPASS".equals(mineCircle.getStatus())) {
                                                    // 审核中
                                                    createText.setText("创建兴趣小组(审核中...)");
                                                    createLayout.setVisibility(View.VISIBLE);
                                                } else if ("REFUSED".equals(mineCircle.getStatus())) {
                                                    // 已拒绝
                                                    createText.setText("创建兴趣小组(已拒绝)");
                                                    createLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    // 显示创建小组
                                                    createText.setText("创建兴趣小组");
                                                    createLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                // 显示创建小组
                                                createLayout.setVisibility(View.VISIBLE);
                                                createText.setText("创建兴趣小组");
                                            }
                                        } else {
                                            // 显示创建小组
                                            createLayout.setVisibility(View.VISIBLE);
                                            createText.setText("创建兴趣小组");
                                        }
                                    } else {
                                        // 显示创建小组
                                        createLayout.setVisibility(View.VISIBLE);
                                        createText.setText("创建兴趣小组");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 0:
                            // 显示创建小组
                            createLayout.setVisibility(View.VISIBLE);
                            createText.setText("创建兴趣小组");
                            break;
                    }
                }
            });
        } else {
            // 显示创建小组
            createLayout.setVisibility(View.VISIBLE);
            createText.setText("创建兴趣小组");
        }
    }

    /**
     * Sets the title, attaches this activity as the load-more listener and a new adapter, and lays
     * the list out vertically.
     */
    private void initListView() {
        titleText.setText("添加兴趣小组");
        // 监听加载更多
        recyclerView.setLoadMoreListener(this);
        // 适配器
        adapter = new InterestCircleAdapter(this);
        // 给RecyclerView设置Adapter
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 设置为垂直布局，这也是默认的
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置Layout Manager
        recyclerView.setLayoutManager(manager);

        // 隐藏无网络布局
        noNetLayout.setVisibility(View.GONE);
    }

    private void updateCreateButton() {
        // Cleared first, so a request state left from an earlier visit cannot send a tap to the
        // verification screen before the new reply arrives.
        mineCircle = null;
        if (TextUtils.isEmpty(uid)) {
            // 未登录显示创建兴趣小组
            createLayout.setVisibility(View.VISIBLE);
            createText.setText("创建兴趣小组");
        } else {
            // 登录
            if (userLevel > 3) {
                // 4级可以创建
                // 创建兴趣小组当前状态
                loadMineCircle();
            } else {
                // 不可以创建，显示创建兴趣小组
                createLayout.setVisibility(View.VISIBLE);
                createText.setText("创建兴趣小组");
            }
        }
    }

    /**
     * Receives list replies. what 1 with a body is parsed, and what 0 goes to loadFailed; an empty
     * body in what 1 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String jsonData = (String) msg.obj;
                    Logger2.info("Tag", "兴趣小组列表数据：" + jsonData);
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            JSONObject object = new JSONObject(jsonData);
                            // A false status or a missing data key counts as a failure, while data
                            // that is not an array, or is an empty array, counts as no more items.
                            if (object.getBoolean("status")) {
                                if (object.has("data")) {
                                    if (object.get("data") instanceof JSONArray) {
                                        JSONArray array = object.getJSONArray("data");
                                        if (array != null && array.length() > 0) {
                                            List<InterestCircleBean> circles = new ArrayList<InterestCircleBean>();
                                            InterestCircleBean circle;
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object1 = array.getJSONObject(i);
                                                // Entries without id or logo are skipped, so a
                                                // non-empty array can still yield an empty list that
                                                // is set or appended as usual.
                                                if (object1.has("id") && object1.has("logo")) {
                                                    circle = new InterestCircleBean();
                                                    circle.setId(object1.getString("id"));
                                                    circle.setUid(object1.getString("uid"));
                                                    circle.setName(object1.getString("name"));
                                                    circle.setLogo(object1.getString("logo"));
                                                    circle.setType(object1.getString("type"));
                                                    // getInt and getBoolean throw on a missing or
                                                    // unconvertible value, which sends the whole page to
                                                    // the catch below and to loadFailed.
                                                    circle.setMembers(object1.getInt("members"));
                                                    circle.setThreads(object1.getInt("threads"));
                                                    circle.setIntroduction(object1.getString("introduction"));
                                                    circle.setCreateTimeStamp(object1.getString("create_at"));
                                                    circle.setJoin(object1.getBoolean("isJoin"));
                                                    circles.add(circle);
                                                }
                                            }

                                            // arg1 1 replaces the adapter contents and makes the
                                            // list visible again; arg1 2 appends to what is
                                            // already shown.
                                            if (msg.arg1 == 1) {
                                                loadingDialog.dismiss();
                                                noNetLayout.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                adapter.setCircles(circles);
                                            } else if (msg.arg1 == 2) {
                                                adapter.appendCircles(circles);
                                            }
                                            // 数据加载完成
                                            recyclerView.loadComplete();
                                        } else {
                                            if (msg.arg1 == 1) {
                                                // An empty first page is shown with the no-network
                                                // layout, the same as a failure.
                                                page = 1;
                                                loadingDialog.dismiss();
                                                noNetLayout.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            } else if (msg.arg1 == 2) {
                                                // Moves back so the next pull asks for the same
                                                // page; e.g. page 4 empty sets page to 3, and the
                                                // next load more sends 4 again.
                                                page--;
                                                recyclerView.showNoMore();
                                            }
                                        }
                                    } else {
                                        // data of a type other than array is handled exactly like
                                        // an empty array.
                                        if (msg.arg1 == 1) {
                                            page = 1;
                                            loadingDialog.dismiss();
                                            noNetLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else if (msg.arg1 == 2) {
                                            page--;
                                            recyclerView.showNoMore();
                                        }
                                    }
                                } else {
                                    loadFailed(msg.arg1);
                                }
                            } else {
                                loadFailed(msg.arg1);
                            }
                        } catch (JSONException e) {
                            // A parse error is treated as a failed load for the same mode.
                            e.printStackTrace();
                            loadFailed(msg.arg1);
                        }
                    }
                    break;
                case 0:
                    loadFailed(msg.arg1);
                    break;
            }
        }
    };

    /**
     * A failed first load shows the no-network layout; a failed load-more steps the page back
     * and shows a load failure.
     */
    private void loadFailed(int mode) {
        // mode is the load type from msg.arg1; a value other than 1 or 2 changes nothing. For
        // example, a failed load more at page 5 sets page back to 4.
        if (mode == 1) {
            page = 1;
            loadingDialog.dismiss();
            noNetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (mode == 2) {
            page--;
            recyclerView.showLoadFailed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.create_interest_group_layout:
                // 统计(创建论坛兴趣小组/点击创建按钮)
                StatisticsUtils.onEvent(this, "创建论坛兴趣小组", "点击创建按钮");

                // With no user id the login screen opens and nothing else happens.
                if (TextUtils.isEmpty(uid)) {
                    // 未登录提示先登录
                    LoginActivity.start(this, "0");
                } else {
                    // 已登录
                    if (userLevel > 3) {
                        // 4级以上，可以创建
                        if (mineCircle == null) {
                            // 跳转到创建兴趣小组页面
                            CreateForumCircleActivity.start(this, "add");
                        } else {
                            // 跳转到审核详情页面
                            ForumCircleVerifyActivity.start(this);
                        }
                    } else {
                        // 账号级别不够提示
                        ToastUtils.showMessage(this, "4级以上用户才可以创建哦~");
                    }
                }
                break;
            case R.id.no_net_layout:
                // 开启对话框
                loadingDialog.show();
                noNetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadList(1);
                break;
        }
    }

    /**
     * Called by the list when the user pulls past the end; it always means load type 2.
     */
    @Override
    public void onLoadMore() {
        // 上拉加载更多
        loadList(2);
    }
}
