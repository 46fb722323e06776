/*
 * Shows the home page of one interest circle, picked by the id passed to start, and lets the user
 * join or leave it. initView binds the views and then calls loadIntentData, which reads the
 * current user id and the circle id and fires requestInfo. Its response is parsed into the circle
 * field and drawn by updateView. Clicks open the introduction, member and admin screens, or run
 * joinCircle or quitCircle, which on success restyle the button, send event 4131 and call
 * requestInfo again. onActivityResult patches the introduction or member count from child screens,
 * and onEvent reloads on event 4131.
 */
package com.dramevik.circle.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.view.LogoutDialog;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组主页
 */
public class ForumAreaInfoActivity extends BaseFragmentActivity {

    /**
     * View references filled in initView and written by updateView and the join and quit handlers,
     * so they must be bound before any response arrives.
     */
    private ImageView backIv;
    private TextView titleTv;
    private ImageView logoIv;
    private TextView nameTv;
    private LinearLayout introduceLayout;
    private TextView introduceTv;
    private TextView adminTv;
    private LinearLayout memberCountLayout;
    private TextView memberCountTv;
    private LinearLayout postCountLayout;
    private TextView postCountTv;
    private LinearLayout applyLayout;
    private TextView applyTv;

    // 用户ID
    private String userId;
    // 兴趣小组ID
    private String circleId;
    private boolean isRequesting;
    // 兴趣小组对象
    private InterestCircleBean circle;
    int index = 1;

    /**
     * Request codes matched against requestCode in onActivityResult: REQUEST_INTRODUCE expects an
     * "introduce" string extra and REQUEST_MEMBERS an int "members" extra.
     */
    public static final int REQUEST_INTRODUCE = 0;
    public static final int REQUEST_MEMBERS = 1;

    /**
     * The extra key "circleId" must match the key read in loadIntentData.
     */
    public static void start(Context context, String circleId){
        Intent intent  = new Intent(context, ForumAreaInfoActivity.class);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_forum_area_info);
    }

    @Override
    public void initView() {
        // findViewAndClick is used for each view whose id appears in onClick; the admin area is
        // registered for clicks without keeping a field for it.
        backIv = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);
        titleTv = (TextView) findView(R.id.forum_circle_title_tv);
        logoIv = (ImageView) findView(R.id.forum_circle_info_iv);
        nameTv = (TextView) findView(R.id.forum_circle_info_tv);
        introduceLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_introduce_layout);
        introduceTv = (TextView) findView(R.id.forum_circle_info_introduce_tv);
        adminTv = (TextView) findView(R.id.forum_circle_info_admin_tv);
        findViewAndClick(R.id.forum_circle_info_admin_area);
        memberCountLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_member_count_layout);
        memberCountTv = (TextView) findView(R.id.forum_circle_info_member_count_tv);
        postCountLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_post_count_layout);
        postCountTv = (TextView) findView(R.id.forum_circle_info_post_count_tv);
        applyLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_apply_layout);
        applyTv = (TextView) findView(R.id.forum_circle_info_apply_tv);

        // loadIntentData runs after every view is bound, because the response handler ends in
        // updateView, which writes to these views.
        loadIntentData();
    }

    /**
     * Reads the logged-in user's id from UserUtil and the circle id from the launching intent,
     * then starts the first load. Both ids are sent with every request, and userId is also
     * compared with the circle's uid in updateView and onClick.
     */
    private void loadIntentData(){
        userId = UserUtil.getUid(this);
        circleId = getIntent().getStringExtra("circleId");
        requestInfo();
    }

    /**
     * Shows the loading indicator and posts uid and sub_fid to the info endpoint. Each failure
     * branch below hides the indicator and shows a failure toast; the success branch leaves hiding
     * to updateView.
     */
    private void requestInfo(){
        // 请求兴趣小组信息
        showLoading();

        // When offline no request is sent and the views keep what they showed before, which on
        // first open is the layout's defaults since circle is still null.
        if(!AppUtils.isNetworkAvailable(ForumAreaInfoActivity.this)){
            ToastUtils.showMessage(ForumAreaInfoActivity.this, "请检查您的网络！");
            hideLoading();
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("sub_fid", circleId);
            // new Handler() with no Looper argument binds to the looper of the calling thread, so
            // handleMessage runs on that thread; from initView and the click handlers this is the
            // UI thread, which the view updates below need.
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=info", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what 0 is treated as a failed request and what 1 as a reply whose obj is the
                    // response body as a String; other values are not handled.
                    switch (msg.what){
                        case 0:
                            hideLoading();
                            ToastUtils.showMessage(ForumAreaInfoActivity.this, "获取数据失败！");
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            Logger2.info("Tag", "获取兴趣小组信息："+result);
                            if(!TextUtils.isEmpty(result)){
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getBoolean throws JSONException when status is missing or
                                    // not boolean-like, which the catch block turns into the same
                                    // failure toast.
                                    boolean status = jsonObject.getBoolean("status");
                                    if(status){
                                        if(jsonObject.has("data")){
                                            // data must be a JSON object; an array, string or null
                                            // value takes the failure branch.
                                            if(jsonObject.get("data") instanceof JSONObject){
                                                // 获取内容详情成功
                                                circle = new InterestCircleBean();
                                                // Every field but isClick is read with a getter that
                                                // throws when the key is absent, so a reply missing
                                                // any of them ends in the catch block with the
                                                // failure toast.
                                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                                circle.setId(dataJson.getString("id"));
                                                circle.setUid(dataJson.getString("uid"));
                                                circle.setName(dataJson.getString("name"));
                                                circle.setLogo(dataJson.getString("logo"));
                                                circle.setType(dataJson.getString("type"));
                                                circle.setMembers(dataJson.getInt("members"));
                                                circle.setThreads(dataJson.getInt("threads"));
                                                circle.setIntroduction(dataJson.getString("introduction"));
                                                circle.setCreateTimeStamp(dataJson.getString("create_at"));
                                                circle.setJoin(dataJson.getBoolean("isJoin"));
                                                circle.setAdminNickName(dataJson.getString("admin_nickname")); // admin_nickname
                                                // optBoolean returns false when isClick is absent,
                                                // which hides the admin arrow and makes admin-area
                                                // taps do nothing.
                                                circle.setIsClick(dataJson.optBoolean("isClick"));

                                                // updateView hides the loading indicator itself, so
                                                // this branch needs no hideLoading of its own.
                                                updateView();

                                            }else {
                                                hideLoading();
                                                ToastUtils.showMessage(ForumAreaInfoActivity.this, "获取数据失败！");
                                            }
                                        }else {
                                            hideLoading();
                                            ToastUtils.showMessage(ForumAreaInfoActivity.this, "获取数据失败！");
                                        }
                                    }else {
                                        hideLoading();
                                        ToastUtils.showMessage(ForumAreaInfoActivity.this, "获取数据失败！");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideLoading();
                                    ToastUtils.showMessage(ForumAreaInfoActivity.this, "获取数据失败！");
                                }
                            }else {
                                hideLoading();
                                ToastUtils.showMessage(ForumAreaInfoActivity.this, "获取数据失败！");
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Copies the loaded circle into the views, then hides the loading indicator whether or not
     * circle is null.
     */
    private void updateView(){
        if(circle != null){
            titleTv.setText(circle.getName());
            // The logo is loaded through Glide with the application context and cropped to a
            // circle by CropCircleTransformation using Glide's shared bitmap pool, with one
            // drawable as both placeholder and error image and a cross-fade.
            Glide.with(SampleApplicationLike.app_application).load(Uri.parse(circle.getLogo())).placeholder(R.mipmap.bbs_tribune_none).error(R.mipmap.bbs_tribune_none).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(SampleApplicationLike.app_application).getBitmapPool())}).crossFade().into(logoIv);
            nameTv.setText(circle.getName());
            // TextUtils.isEmpty treats null and an empty string alike, so a missing or blank
            // introduction shows the not-set text instead.
            if(TextUtils.isEmpty(circle.getIntroduction())){
                introduceTv.setText("暂未设置");
            } else {
                introduceTv.setText(circle.getIntroduction());
            }
            adminTv.setText(circle.getAdminNickName());
            postCountTv.setText(ActivityHelper.formatCount(circle.getThreads()));
            // Counts go through ActivityHelper.formatCount; the member count gets the 人 suffix,
            // the post count none.
            memberCountTv.setText(ActivityHelper.formatCount(circle.getMembers())+"人");
            // The join/quit button is hidden when the current user's id equals the circle's uid;
            // TextUtils.equals is null-safe, so two null ids also count as equal and hide it.
            if (TextUtils.equals(userId, circle.getUid())) {
                applyLayout.setVisibility(View.GONE);
            } else {
                applyLayout.setVisibility(View.VISIBLE);
                // Joined users see the delete style with the quit label, others the blue style
                // with the join label; joinCircle and quitCircle apply these same pairs directly.
                if(circle.isJoin()){
                    applyLayout.setBackgroundResource(R.drawable.shape_forum_circle_delete);
                    applyTv.setText("删除并退出");
                } else {
                    applyLayout.setBackgroundResource(R.drawable.common_blue_round);
                    applyTv.setText("加入");
                }
            }
            // isClick controls both the arrow beside the admin name and, in onClick, whether
            // tapping the admin area calls UserLevelUtil.openUserInfo.
            if (!circle.getIsClick()) {
                findView(R.id.forum_circle_info_admin_right).setVisibility(View.GONE);
            } else {
                findView(R.id.forum_circle_info_admin_right).setVisibility(View.VISIBLE);
            }
            // The same logo URL is also loaded, through ImageLoader, into the img_logo_bg view.
            ImageLoader.loadImage(circle.getLogo(), (ImageView) findView(R.id.img_logo_bg));
        }

        // Outside the null check so the indicator shown by requestInfo is cleared even when there
        // is nothing to draw.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; the cases below cover the ids registered with
        // findViewAndClick in initView.
        super.onClick(v);
        switch (v.getId()){

            case R.id.forum_circle_title_back_iv:
                finish();
                break;

            case R.id.forum_circle_info_introduce_layout:
                // Offline taps, and taps before circle has loaded, are ignored with no message.
                if(AppUtils.isNetworkAvailable(this)){
                    if(circle != null){
                        // 兴趣小组简介
                        ForumCircleUpdateIntroduceActivity.start(this, circle);
                    }
                }
                break;

            case R.id.forum_circle_info_admin_area:
                // Opens the user page for circle.getUid() only when the server marked the admin as
                // clickable through isClick.
                if(circle != null && userId != null) {
                    if (circle.getIsClick()) {
                        UserLevelUtil.openUserInfo(this, circle.getUid());
                    }
                }
                break;

            case R.id.forum_circle_info_member_count_layout:
                if(AppUtils.isNetworkAvailable(ForumAreaInfoActivity.this)){
                    if(circle != null){
                        // Like the introduction screen, the member screen receives the whole
                        // circle bean.
                        ForumCircleManageMemberActivity.start(this, circle);
                    }
                }
                break;

            case R.id.forum_circle_info_apply_layout: // 加入	退出
                // The uid comparison repeats updateView's rule for hiding this button. Joined
                // users get a confirmation dialog first; others join at once.
                if(!TextUtils.equals(userId, circle.getUid())){
                    if(circle.isJoin()){ // 退出兴趣小组
                        showQuitDialog();
                    } else {
                        joinCircle();
                    }
                }
                break;

        }
    }

    /**
     * Builds a LogoutDialog with the custom dialog style; its back listener is empty, so only the
     * confirm listener acts, by calling quitCircle.
     */
    private void showQuitDialog(){
        LogoutDialog quitDialog = new LogoutDialog(this, R.style.log_custom_dialog, "确定要退出该军区吗？", new LogoutDialog.BackListener() {
            @Override
            public void back() {
            }
        }, new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                quitCircle();
            }
        });
        quitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled child screen, leave the page
        // unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_INTRODUCE:
                    // The new introduction updates both the bean and the text view directly,
                    // without a new info request and without the not-set text that updateView
                    // substitutes for empty values.
                    if(data != null){
                        String introduce = data.getStringExtra("introduce");
                        circle.setIntroduction(introduce);
                        introduceTv.setText(introduce);
                    }
                    break;

                case REQUEST_MEMBERS:
                    if(data != null){
                        // getIntExtra falls back to 1 when no members extra is set. The count is
                        // written as the plain number plus 人, e.g. members = 12 shows 12人, not
                        // passed through formatCount as in updateView.
                        int members = data.getIntExtra("members", 1);
                        Logger2.info("Tag", "更新人数:"+members);
                        circle.setMembers(members);
                        memberCountTv.setText(members+"人");
                    }
                    break;
            }
        }
    }

    /**
     * Posts uid and sub_fid to the join endpoint. It shows no loading indicator itself; the
     * requestInfo call made after a successful join does.
     */
    private void joinCircle(){
        // 加入兴趣小组
        if(!AppUtils.isNetworkAvailable(ForumAreaInfoActivity.this)){
            ToastUtils.showMessage(ForumAreaInfoActivity.this, "请检查您的网络！");
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("sub_fid", circleId);
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=join", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        // A failed request only shows a toast; the bean and button keep their
                        // state.
                        case 0:
                            ToastUtils.showMessage(ForumAreaInfoActivity.this, "加入失败！");
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            Logger2.info("Tag", "加入:"+result);
                            if(!TextUtils.isEmpty(result)){
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean status = jsonObject.getBoolean("status");
                                    if(status){
                                        // 加入兴趣小组成功
                                        String data = jsonObject.getString("data");
                                        // On status true the data field must be exactly the string
                                        // ok; any other value shows the join-failed toast, and a
                                        // missing data key lands in the catch block.
                                        if("ok".equals(data)){
                                            // Event 4131 with argument 1 goes to EventDispatcher
                                            // listeners; onEvent in this activity reloads the info
                                            // when it receives that code.
                                            EventDispatcher.notifyListeners(4131, 1);
                                            // The bean and button switch to joined at once, before
                                            // the reload started by requestInfo returns and
                                            // redraws everything through updateView.
                                            circle.setJoin(true);
                                            applyLayout.setVisibility(View.VISIBLE);
                                            applyLayout.setBackgroundResource(R.drawable.shape_forum_circle_delete);
                                            requestInfo();
                                            applyTv.setText("删除并退出");
                                            // The analytics event name depends on the circle type;
                                            // types other than the four listed log nothing.
                                            if (TextUtils.equals(circle.getType(), "INTREST")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "加入论坛兴趣小组", circle.getName());
                                            } else if (TextUtils.equals(circle.getType(), "CLUB")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "加入车型论坛", circle.getName());
                                            } else if (TextUtils.equals(circle.getType(), "THEME")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "加入主题论坛", circle.getName());
                                            } else if (TextUtils.equals(circle.getType(), "AREA")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "加入地区论坛", circle.getName());
                                            }
                                            // When UserLevelUtil.hasCheckedFlag is set, a stat URL
                                            // is also built whose last argument is the circle id
                                            // prefixed by type: THEME gives z plus the id, CLUB
                                            // gives c plus the id, anything else the bare id. For
                                            // example id 37 of type CLUB gives c37.
                                            if (UserLevelUtil.hasCheckedFlag) {
                                                if (TextUtils.equals(circle.getType(), "THEME")) {
                                                    StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2",
                                                            "z"+ circle.getId());
                                                } else if (TextUtils.equals(circle.getType(), "CLUB")) {
                                                    StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2",
                                                            "c"+circle.getId());
                                                } else {
                                                    StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2",
                                                            circle.getId());
                                                }
                                            }
                                        }else {
                                            ToastUtils.showMessage(ForumAreaInfoActivity.this, "加入失败！");
                                        }
                                    }else {
                                        // With status false the server's msg text is shown as is;
                                        // getString throws if msg is missing, which lands in the
                                        // catch block.
                                        String errorMsg = jsonObject.getString("msg");
                                        ToastUtils.showMessage(ForumAreaInfoActivity.this, errorMsg);
                                    }
                                } catch (JSONException e) {
                                    // A parse error is only printed; no toast is shown and the
                                    // button keeps its state.
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Posts to the leave endpoint with the same parameters as joinCircle; it is called only from
     * the confirm action of showQuitDialog.
     */
    private void quitCircle(){
        // 退出兴趣小组
        if(!AppUtils.isNetworkAvailable(ForumAreaInfoActivity.this)){
            ToastUtils.showMessage(ForumAreaInfoActivity.this, "请检查您的网络！");
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("sub_fid", circleId);
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=leave", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 0:
                            ToastUtils.showMessage(ForumAreaInfoActivity.this, "退出失败！");
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            Logger2.info("Tag", "退出:"+result);
                            if(!TextUtils.isEmpty(result)){
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean status = jsonObject.getBoolean("status");
                                    if(status){
                                        // 退出兴趣小组成功
                                        String data = jsonObject.getString("data");
                                        if("ok".equals(data)){
                                            // The leave analytics event is logged first, using the
                                            // same four-type mapping as joining, with the type and
                                            // name still held in circle.
                                            if (TextUtils.equals(circle.getType(), "INTREST")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "删除并退出兴趣小组", circle.getName());
                                            } else if (TextUtils.equals(circle.getType(), "CLUB")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "删除并退出车型论坛", circle.getName());
                                            } else if (TextUtils.equals(circle.getType(), "THEME")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "删除并退出主题论坛", circle.getName());
                                            } else if (TextUtils.equals(circle.getType(), "AREA")) {
                                                StatisticsUtils.onEvent(ForumAreaInfoActivity.this, "删除并退出地区论坛", circle.getName());
                                            }
                                            // Same broadcast as after a join, then the bean and
                                            // button switch back to the not-joined state and
                                            // requestInfo reloads the page.
                                            EventDispatcher.notifyListeners(4131, 1);
                                            circle.setJoin(false);
                                            applyLayout.setVisibility(View.VISIBLE);
                                            applyLayout.setBackgroundResource(R.drawable.common_blue_round);
                                            applyTv.setText("加入");
                                            requestInfo();
                                        }else {
                                            ToastUtils.showMessage(ForumAreaInfoActivity.this, "退出失败！");
                                        }
                                    }else {
                                        // A refusal from the server shows the server's msg text,
                                        // as in joinCircle.
                                        String errorMsg = jsonObject.getString("msg");
                                        ToastUtils.showMessage(ForumAreaInfoActivity.this, errorMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Event code 4131 reloads the circle info; other codes get only the superclass handling. Since
     * this activity sends 4131 itself after joining or quitting, a delivered event can start a
     * second reload next to the one those handlers start.
     */
    @Override
    public void onEvent(int what, Object... params) {
        super.onEvent(what, params);
        switch (what) {
            case 4131:
                requestInfo();
                break;
        }
    }
}
