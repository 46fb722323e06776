/*
 * Shows the review state of the current user's own interest-circle application. Each onStart posts
 * the user's uid to the server, parses the returned data object into a MineForumCircleBean and
 * lets showCircleStatus fill the views according to its status string. A click on the action
 * layout reads that same bean: PASS records the creation locally and opens the circle detail, and
 * REFUSED reopens the create screen. The static currentActivity points at the live instance from
 * setContentLayout until onDestroy.
 */
package com.dramevik.circle.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.bean.MineForumCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组(圈子)创建审核页面
 */
public class ForumCircleVerifyActivity extends BaseFragmentActivity {
    private ImageView titleBackImage;
    private TextView titleText;
    private ImageView verifyImage;
    private TextView nameText;
    private TextView reasonText;
    private TextView telText;
    private TextView stateText;
    private LinearLayout verifyLayout;
    private TextView actionText;
    private TextView tipText;
    /**
     * Replaced on each successful status response; onClick reads its status, so the action follows
     * the most recent response received.
     */
    private MineForumCircleBean circleBean;

    /**
     * Public static reference set in setContentLayout and cleared in onDestroy.
     */
    public static ForumCircleVerifyActivity currentActivity;

    /**
     * Starts the screen with no extras; it fetches everything it shows by itself.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, ForumCircleVerifyActivity.class));
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_forum_circle_verify);
        currentActivity = this;
    }

    @Override
    public void initViews() {
        // findViewAndClick also registers the click listener, so only the back image and the
        // verify layout reach onClick; the other views are only looked up.
        titleBackImage = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);
        titleText = (TextView) findView(R.id.forum_circle_title_tv);
        verifyImage = (ImageView) findView(R.id.forum_circle_verify_iv);
        nameText = (TextView) findView(R.id.forum_circle_verify_name_tv);
        reasonText = (TextView) findView(R.id.forum_circle_verify_reason_tv);
        telText = (TextView) findView(R.id.forum_circle_verify_tel_tv);
        stateText = (TextView) findView(R.id.forum_circle_verify_state_tv);
        verifyLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_verify_layout);
        actionText = (TextView) findView(R.id.forum_circle_verify_tv);
        tipText = (TextView) findView(R.id.forum_circle_verify_tip_tv);
        titleText.setText("创建兴趣小组");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart refreshes the status every time the screen becomes visible again,
        // for example after returning from the create screen.
        requestCircleStatus();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this instance, so destroying an older instance does
        // not wipe a newer one's reference.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 请求我创建的兴趣小组状态接口
     */
    private void requestCircleStatus(){
        // With no network only a toast appears and the views keep whatever they showed before.
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "请检查您的网络！");
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid(this));
            // The no-argument Handler binds to the looper of the calling thread, here the main
            // thread from onStart, so handleMessage may update views directly.
            HttpHelper.request(this, "https://circle-api.circle.example/?c=subForum&m=mine", params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // Only message code 1, carrying the response body as a String, is handled; any
                    // other code leaves the screen unchanged.
                    switch (msg.what) {
                        case 1:
                            String string = (String) msg.obj;
                            Logger2.debug("Tag", "我创建的兴趣小组状态：" + string);
                            if (!TextUtils.isEmpty(string)){
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // The bean is built only when status is true and data is an
                                    // object; a JSON null or an array in data fails the instanceof
                                    // test and nothing changes. A missing or non-boolean status
                                    // throws JSONException, caught below.
                                    if (jsonObject.getBoolean("status") && jsonObject.get("data") instanceof JSONObject) {
                                        JSONObject dataJson = jsonObject.getJSONObject("data");
                                        circleBean = new MineForumCircleBean();
                                        // Each getString throws when its key is absent, ending the
                                        // parse before showCircleStatus; circleBean has already
                                        // been replaced by the new bean at that point.
                                        circleBean.setId(dataJson.getString("id"));
                                        circleBean.setName(dataJson.getString("name"));
                                        circleBean.setUid(dataJson.getString("uid"));
                                        circleBean.setType(dataJson.getString("type"));
                                        circleBean.setLogo(dataJson.getString("logo"));
                                        circleBean.setReason(dataJson.getString("reason"));
                                        circleBean.setMobile(dataJson.getString("mobile"));
                                        circleBean.setUniqueSign(dataJson.getString("unique_sign"));
                                        circleBean.setStatus(dataJson.getString("status"));
                                        circleBean.setCreateAtTimeStamp(dataJson.getString("create_at"));
                                        showCircleStatus();
                                    }
                                } catch (JSONException e) {
                                    // Parse failures are only printed; the user sees no message.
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
     * 根据审核状态显示不同的界面
     */
    private void showCircleStatus(){
        // Glide is bound to the application object rather than this activity, crops the logo to a
        // circle and uses the same drawable for the placeholder and the error image.
        Glide.with(SampleApplicationLike.app_application).load(circleBean.getLogo()).placeholder(R.mipmap.bbs_tribune_none).error(R.mipmap.bbs_tribune_none)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())}).crossFade().into(verifyImage);
        nameText.setText(circleBean.getName());
        reasonText.setText(circleBean.getReason());
        telText.setText(circleBean.getMobile());
        // Comparing the literal with equals means a null or unknown status matches no branch,
        // leaving the state, colour and tip views as they were.
        if ("PASS".equals(circleBean.getStatus())){
            stateText.setText("已通过");
            stateText.setTextColor(getResources().getColor(R.color.color_forum_circle_pass_tv));
            verifyLayout.setVisibility(View.VISIBLE);
            actionText.setText("去查看");
            tipText.setText("恭喜您的申请已通过，快去查看和完善资料吧！");
        }else if ("UNPASS".equals(circleBean.getStatus())){
            // UNPASS is displayed as pending review, and the action layout is hidden so it cannot
            // be clicked.
            stateText.setText("审核中");
            stateText.setTextColor(getResources().getColor(R.color.color_forum_circle_tv));
            verifyLayout.setVisibility(View.GONE);
            tipText.setText("您的申请还在审核中，请耐心等待~");
        }else if ("REFUSED".equals(circleBean.getStatus())){
            stateText.setText("已拒绝");
            stateText.setTextColor(getResources().getColor(R.color.color_forum_circle_refuse_tv));
            // REFUSED shows the action layout again with an apply-to-create label.
            verifyLayout.setVisibility(View.VISIBLE);
            actionText.setText("申请创建");
            tipText.setText("您的申请未通过审核，试试创建其他兴趣圈吧！");
        }
    }
    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the view id chooses the action.
        super.onClick(v);
        switch (v.getId()){
            case R.id.forum_circle_title_back_iv://返回
                finish();
                break;
            case R.id.forum_circle_verify_layout://审核
                // For a status other than PASS or REFUSED the click does nothing.
                if ("PASS".equals(circleBean.getStatus())){
                    //审核通过去圈子详情
                    UserUtil.saveCircleCreated(this, UserUtil.getUid(this), true);
                    // The detail bean combines the application data with fixed starting values:
                    // one member (the creator), zero threads, a placeholder introduction, joined
                    // set to true and the current user's nickname as admin.
                    InterestCircleBean interestCircle = new InterestCircleBean();
                    interestCircle.setId(circleBean.getId());
                    interestCircle.setUid(circleBean.getUid());
                    interestCircle.setName(circleBean.getName());
                    interestCircle.setLogo(circleBean.getLogo());
                    interestCircle.setType(circleBean.getType());
                    interestCircle.setMembers(1);
                    interestCircle.setThreads(0);
                    interestCircle.setIntroduction("暂无设置");
                    interestCircle.setCreateTimeStamp(circleBean.getCreateAtTimeStamp());
                    interestCircle.setJoin(true);
                    interestCircle.setAdminNickName(UserUtil.getNickname(this));
                    ForumNavigator.openCircleDetail(this, interestCircle);
                    // Finishing here means pressing back in the circle detail does not return to
                    // this review screen.
                    finish();
                }else if ("REFUSED".equals(circleBean.getStatus())){
                    //审核不通过重新创建
                    CreateForumCircleActivity.start(this, "verify");
                }
                break;
        }
    }
}
