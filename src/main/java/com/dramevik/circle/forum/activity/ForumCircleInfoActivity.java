/*
 * Shows one forum circle's details, fetched from the server by circle id, and lets the user join
 * or leave that circle. The id arrives as an intent extra. initViews binds the views, and
 * loadIntentData then reads the current user id and calls loadCircleInfo, whose Handler parses the
 * JSON reply into the circle field and calls showCircleInfo to fill the screen. Clicks go through
 * onClick. joinCircle and quitCircle post to the server, flip the join state in place, broadcast
 * event 4131 and reload the info. onActivityResult patches the introduction or member count
 * returned by child screens, and onEvent reloads on event 4131.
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
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.LogoutDialog;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views bound with findViewAndClick are the ones whose ids onClick handles: the back button, the
 * introduction, admin, member count and apply areas.
 */
public class ForumCircleInfoActivity extends BaseFragmentActivity {

    /**
     * Compared with requestCode in onActivityResult: REQUEST_INTRODUCE reads an "introduce" string
     * extra, and REQUEST_MEMBERS reads an int "members" extra.
     */
    public static final int REQUEST_INTRODUCE = 0;
    public static final int REQUEST_MEMBERS = 1;
    private ImageView titleBackImage;
    private TextView titleText;
    private ImageView infoImage;
    private TextView infoNameText;
    private LinearLayout introduceLayout;
    private TextView introduceText;
    private TextView adminText;
    private LinearLayout memberCountLayout;
    private TextView memberCountText;
    private LinearLayout postCountLayout;
    private TextView postCountText;
    private LinearLayout applyLayout;
    private TextView applyText;

    /**
     * Set once in loadIntentData and sent as "uid" by the info, join and leave requests; the admin
     * and apply click branches do nothing while it is null.
     */
    private String userId;
    /**
     * Taken from the intent rather than from circle, so join and leave post the same sub_fid that
     * the info request used.
     */
    private String circleId;
    /**
     * Null until the first well-formed info response, and replaced on each later one; the click
     * branches test it for null before use.
     */
    private com.dramevik.circle.bean.InterestCircleBean circle;


    /**
     * The "circleId" extra key must match the one read in loadIntentData, or circleId is null and the
     * info request is sent with no sub_fid.
     */
    public static void start(Context context, String circleId) {
        // The extra key here is the one loadIntentData reads back.
        Intent intent = new Intent(context, ForumCircleInfoActivity.class);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        // The layout must also contain img_logo_bg and forum_circle_info_admin_right, which
        // showCircleInfo looks up by id rather than through fields.
        setContentView(R.layout.activity_forum_circle_info);
    }

    @Override
    public void initViews() {
        titleBackImage = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);
        titleText = (TextView) findView(R.id.forum_circle_title_tv);
        infoImage = (ImageView) findView(R.id.forum_circle_info_iv);
        infoNameText = (TextView) findView(R.id.forum_circle_info_tv);
        introduceLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_introduce_layout);
        introduceText = (TextView) findView(R.id.forum_circle_info_introduce_tv);
        adminText = (TextView) findView(R.id.forum_circle_info_admin_tv);
        // The admin area is only registered for clicks; its text lives in adminText and its arrow
        // is found later by id.
        findViewAndClick(R.id.forum_circle_info_admin_area);
        memberCountLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_member_count_layout);
        memberCountText = (TextView) findView(R.id.forum_circle_info_member_count_tv);
        postCountLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_post_count_layout);
        postCountText = (TextView) findView(R.id.forum_circle_info_post_count_tv);
        applyLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_info_apply_layout);
        applyText = (TextView) findView(R.id.forum_circle_info_apply_tv);

        // Loading starts only after every view is bound, because the response handler and
        // showCircleInfo write straight into these fields.
        loadIntentData();
    }

    private void loadIntentData() {
        // userId may be null; showCircleInfo still compares it with the owner uid, and onClick
        // then refuses the admin and apply actions.
        userId = UserUtil.getUid(this);
        circleId = getIntent().getStringExtra("circleId");
        loadCircleInfo();
    }

    private void loadCircleInfo() {
        // The loading indicator is shown before the network check, so the offline branch hides it
        // again at once; each failure branch below and showCircleInfo also hide it.
        showLoading();

        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "请检查您的网络！");
            hideLoading();
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("sub_fid", circleId);
            // The Handler reads msg.what 0 as a failed request and 1 as success with the body
            // string in msg.obj; any other value is ignored and leaves loading shown.
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=info",
                    params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    hideLoading();
                                    ToastUtils.show(ForumCircleInfoActivity.this, "获取数据失败！");
                                    break;
                                case 1:
                                    String content = (String) msg.obj;
                                    Logger2.info("Tag", "获取兴趣小组信息：" + content);
                                    if (!TextUtils.isEmpty(content)) {
                                        try {
                                            // Success needs status true and data to be a JSON
                                            // object; a false status, missing data, non-object
                                            // data, an empty body or a JSONException all end in
                                            // the same failure toast with loading hidden.
                                            JSONObject object = new JSONObject(content);
                                            boolean status = object
                                                    .getBoolean("status");
                                            if (status) {
                                                if (object.has("data")) {
                                                    if (object.get("data") instanceof JSONObject) {
                                                        // circle is replaced only once data is known to be
                                                        // an object, but a missing required field makes a
                                                        // getter throw into the catch after the new bean is
                                                        // already assigned, leaving circle partly filled.
                                                        circle = new com.dramevik.circle.bean.InterestCircleBean();
                                                        JSONObject dataObject = object.getJSONObject("data");
                                                        circle.setId(dataObject.getString("id"));
                                                        circle.setUid(dataObject.getString("uid"));
                                                        circle.setName(dataObject.getString("name"));
                                                        circle.setLogo(dataObject.getString("logo"));
                                                        circle.setType(dataObject.getString("type"));
                                                        circle.setMembers(dataObject.getInt("members"));
                                                        circle.setThreads(dataObject.getInt("threads"));
                                                        circle.setIntroduction(dataObject.getString("introduction"));
                                                        circle.setCreateTimeStamp(dataObject.getString("create_at"));
                                                        circle.setJoin(dataObject.getBoolean("isJoin"));
                                                        circle.setAdminNickName(dataObject.getString("admin_nickname"));
                                                        // optBoolean gives false when isClick is absent,
                                                        // which hides the admin arrow and disables the admin
                                                        // click, whereas every other field here is required
                                                        // through get*.
                                                        circle.setIsClick(dataObject.optBoolean("isClick"));

                                                        showCircleInfo();
                                                    } else {
                                                        hideLoading();
                                                        ToastUtils.show(ForumCircleInfoActivity.this, "获取数据失败！");
                                                    }
                                                } else {
                                                    hideLoading();
                                                    ToastUtils.show(ForumCircleInfoActivity.this, "获取数据失败！");
                                                }
                                            } else {
                                                hideLoading();
                                                ToastUtils.show(ForumCircleInfoActivity.this, "获取数据失败！");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            hideLoading();
                                            ToastUtils.show(ForumCircleInfoActivity.this, "获取数据失败！");
                                        }
                                    } else {
                                        hideLoading();
                                        ToastUtils.show(ForumCircleInfoActivity.this, "获取数据失败！");
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    private void showCircleInfo() {
        // When circle is null nothing is redrawn, but the loading indicator below is still hidden.
        if (circle != null) {
            titleText.setText(circle.getName());
            // Glide is bound to the application object rather than the activity; the same drawable
            // serves as placeholder and error image, and the logo is cropped to a circle.
            Glide.with(SampleApplicationLike.app_application)
                    .load(Uri.parse(circle.getLogo()))
                    .placeholder(R.mipmap.bbs_tribune_none)
                    .error(R.mipmap.bbs_tribune_none)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(SampleApplicationLike.app_application).getBitmapPool())})
                    .crossFade().into(infoImage);

            infoNameText.setText(circle.getName());

            // An empty or null introduction shows the "not set yet" text instead of a blank line.
            if (TextUtils.isEmpty(circle.getIntroduction())) {
                introduceText.setText("暂未设置");
            } else {
                introduceText.setText(circle.getIntroduction());
            }

            adminText.setText(circle.getAdminNickName());
            // Both counts pass through formatCount, and the member count gets the "人" (people)
            // suffix.
            postCountText.setText(ActivityHelper.formatCount(circle.getThreads()));
            memberCountText.setText(ActivityHelper.formatCount(circle.getMembers()) + "人");

            // The owner, whose id equals the circle uid, gets no join or leave button; onClick
            // applies the same owner test before acting on the apply area.
            if (TextUtils.equals(userId, circle.getUid())) {
                applyLayout.setVisibility(View.GONE);
            } else {
                applyLayout.setVisibility(View.VISIBLE);
                // The button reflects isJoin: joined shows the delete-style background with
                // "delete and quit", otherwise the blue round background with "join".
                if (circle.isJoin()) {
                    applyLayout.setBackgroundResource(R.drawable.shape_forum_circle_delete);
                    applyText.setText("删除并退出");
                } else {
                    applyLayout.setBackgroundResource(R.drawable.common_blue_round);
                    applyText.setText("加入");
                }
            }
            // The arrow's visibility follows isClick, matching the guard on the admin area click
            // in onClick.
            if (!circle.getIsClick()) {
                findView(R.id.forum_circle_info_admin_right).setVisibility(View.GONE);
            } else {
                findView(R.id.forum_circle_info_admin_right).setVisibility(View.VISIBLE);
            }
            // The same logo is also loaded, uncropped, into the background image through
            // ImageLoader.
            ImageLoader.loadImage(circle.getLogo(), (ImageView) findView(R.id.img_logo_bg));
        }

        hideLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.forum_circle_info_introduce_layout:
                // The introduce and member screens open only when the network is up and circle has
                // loaded, and they receive the loaded circle itself.
                if (AppUtils.isNetworkAvailable(this) && circle != null) {
                    //进入修改小组介绍页
                    ForumCircleUpdateIntroduceActivity.start(this, circle);
                }
                break;
            case R.id.forum_circle_info_admin_area:
                // circle.getIsClick() != false is just a true test, so the admin profile opens
                // only when the server allowed it and a user id exists.
                if (null != circle && userId != null && circle.getIsClick() != false) {
                    UserLevelUtil.openUserInfo(this, circle.getUid());
                }
                break;
            case R.id.forum_circle_info_member_count_layout:
                if (AppUtils.isNetworkAvailable(this) && circle != null) {
                    //进入管理小组成员页
                    ForumCircleManageMemberActivity.start(this, circle);
                }
                break;
            case R.id.forum_circle_info_apply_layout:
                // Only a non-owner with a user id can act; a joined user must confirm before
                // leaving, while joining runs at once.
                if (circle != null && userId != null && !userId.equals(circle.getUid())) {
                    if (circle.isJoin()) {
                        showLeaveConfirm();
                    } else {
                        joinCircle();
                    }
                }
                break;
        }
    }

    private void showLeaveConfirm() {

        // The back listener is empty, so cancelling leaves the join state untouched; only
        // confirming calls quitCircle.
        new LogoutDialog(this, R.style.log_custom_dialog, "确定要退出该论坛吗？",
                new LogoutDialog.BackListener() {

                    @Override
                    public void back() {
                    }
                }, new LogoutDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                quitCircle();
            }
        }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data updates anything; circle is used without a null check,
        // which relies on onClick opening these screens only after circle has loaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_INTRODUCE) {
                if (data != null) {
                    String newIntroduce = data.getStringExtra("introduce");
                    circle.setIntroduction(newIntroduce);
                    introduceText.setText(newIntroduce);
                }
            } else if (requestCode == REQUEST_MEMBERS) {
                if (data != null) {
                    // A missing "members" extra falls back to 1; the count is shown raw with the
                    // suffix, without formatCount.
                    int members = data.getIntExtra("members", 1);
                    Logger2.info("Tag", "更新人数:" + members);
                    circle.setMembers(members);
                    memberCountText.setText(members + "人");
                }
            }
        }
    }


    // 加入小组
    private void joinCircle() {
        // Unlike loadCircleInfo, no loading indicator is shown during the join request.
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "请检查您的网络！");
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("sub_fid", circleId);
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=join",
                    params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                // A failed request only toasts the join-failed text; circle and
                                // the button keep their state.
                                case 0:
                                    ToastUtils.show(ForumCircleInfoActivity.this, "加入失败！");
                                    break;
                                case 1:
                                    String content = (String) msg.obj;
                                    Logger2.info("Tag", "加入:" + content);
                                    if (!TextUtils.isEmpty(content)) {
                                        try {
                                            JSONObject object = new JSONObject(content);
                                            boolean status = object.getBoolean("status");
                                            if (status) {
                                                // Success needs status true and data exactly "ok"; a
                                                // false status shows the server's msg text, and a
                                                // JSONException is only printed, with no toast.
                                                if ("ok".equals(object.getString("data"))) {
                                                    // 通知圈子数据已变更
                                                    EventDispatcher.notifyListeners(4131, 1);
                                                    // circle is non-null here because onClick reaches
                                                    // joinCircle only after its null check; the button
                                                    // switches to the joined style at once, and
                                                    // loadCircleInfo then refetches the counts and state
                                                    // from the server.
                                                    circle.setJoin(true);
                                                    applyLayout.setVisibility(View.VISIBLE);
                                                    applyLayout.setBackgroundResource(R.drawable.shape_forum_circle_delete);
                                                    loadCircleInfo();

                                                    applyText.setText("删除并退出");

                                                    // The statistics label depends on the circle type;
                                                    // "INTREST" is matched as spelled, and a type
                                                    // outside the four listed records no event.
                                                    if (TextUtils.equals(circle.getType(),
                                                            "INTREST")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "加入论坛兴趣小组", circle.getName());
                                                    } else if (TextUtils.equals(circle.getType(),
                                                            "CLUB")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "加入车型论坛", circle.getName());
                                                    } else if (TextUtils.equals(circle.getType(),
                                                            "THEME")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "加入主题论坛", circle.getName());
                                                    } else if (TextUtils.equals(circle.getType(),
                                                            "AREA")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "加入地区论坛", circle.getName());
                                                    }

                                                    // With the flag set, one more stat records the
                                                    // circle id, prefixed "z" for THEME and "c" for CLUB
                                                    // and left bare otherwise; a THEME circle with id 12
                                                    // is logged as "z12".
                                                    if (UserLevelUtil.hasCheckedFlag) {
                                                        if (TextUtils.equals(circle.getType(), "THEME")) {
                                                            StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2", "z" + circle.getId());
                                                        } else if (TextUtils.equals(circle.getType(), "CLUB")) {
                                                            StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2", "c" + circle.getId());
                                                        } else {
                                                            StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2", circle.getId());
                                                        }
                                                    }
                                                } else {
                                                    ToastUtils.show(ForumCircleInfoActivity.this, "加入失败！");
                                                }
                                            } else {
                                                String msgErr = object.getString("msg");
                                                ToastUtils.show(ForumCircleInfoActivity.this, msgErr);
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

    // 退出小组
    private void quitCircle() {
        // Reached only through the confirm dialog, so circle and userId have passed the checks in
        // onClick.
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "请检查您的网络！");
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("sub_fid", circleId);
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=leave",
                    params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                // A failed request leaves the joined state and button unchanged.
                                case 0:
                                    ToastUtils.show(ForumCircleInfoActivity.this, "退出失败！");
                                    break;
                                case 1:
                                    String content = (String) msg.obj;
                                    Logger2.info("Tag", "退出:" + content);
                                    if (!TextUtils.isEmpty(content)) {
                                        try {
                                            JSONObject object = new JSONObject(content);
                                            boolean status = object.getBoolean("status");
                                            if (status) {
                                                // Same response rules as joinCircle: status true
                                                // plus data "ok" counts as success, a false status
                                                // shows the server msg, and a JSONException is only
                                                // printed.
                                                if ("ok".equals(object.getString("data"))) {
                                                    // The leave label is chosen by type just as for
                                                    // joining; unknown types record nothing.
                                                    if (TextUtils.equals(circle.getType(),
                                                            "INTREST")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "删除并退出兴趣小组", circle.getName());
                                                    } else if (TextUtils.equals(circle.getType(),
                                                            "CLUB")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "删除并退出车型论坛", circle.getName());
                                                    } else if (TextUtils.equals(circle.getType(),
                                                            "THEME")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "删除并退出主题论坛", circle.getName());
                                                    } else if (TextUtils.equals(circle.getType(),
                                                            "AREA")) {
                                                        StatisticsUtils.onEvent(ForumCircleInfoActivity.this, "删除并退出地区论坛", circle.getName());
                                                    }
                                                    // 通知圈子数据已变更
                                                    EventDispatcher.notifyListeners(4131, 1);
                                                    // Local state flips back to not joined and the blue
                                                    // join button returns before the reload, so the
                                                    // screen changes without waiting for the refetch.
                                                    circle.setJoin(false);
                                                    applyLayout.setVisibility(View.VISIBLE);
                                                    applyLayout.setBackgroundResource(R.drawable.common_blue_round);
                                                    applyText.setText("加入");
                                                    ActivityHelper.showToast("退出成功");
                                                    loadCircleInfo();
                                                } else {
                                                    ToastUtils.show(ForumCircleInfoActivity.this, "退出失败！");
                                                }
                                            } else {
                                                // getString throws when msg is absent, which lands
                                                // in the catch and shows no toast.
                                                String msgErr = object.getString("msg");
                                                ToastUtils.show(ForumCircleInfoActivity.this, msgErr);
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

    @Override
    public void onEvent(int eventCode, Object... params) {
        super.onEvent(eventCode, params);
        switch (eventCode) {
            // Any sender of event 4131 triggers a full refetch through loadCircleInfo, including
            // the joinCircle and quitCircle success paths.
            case 4131://圈子数据变更后重新加载
                loadCircleInfo();
                break;
            default:
                break;
        }
    }
}
