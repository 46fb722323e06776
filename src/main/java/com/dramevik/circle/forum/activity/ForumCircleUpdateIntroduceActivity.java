/*
 * Shows one interest circle's header (logo, name, counts, join state) with its introduction, lets
 * the circle's creator edit the introduction, and lets a viewer join. initView finds the views,
 * loadIntentData reads the uid and circle bean, and bindData fills the header and picks owner or
 * read-only mode. Tapping edit swaps the text for an EditText and shows submit. submitIntroduce
 * posts the collapsed text and returns it to the caller under "introduce" with RESULT_OK.
 * joinCircle posts a join request and, on an "ok" reply, updates the bean and header in place,
 * broadcasts event 4131 and may send a stats ping.
 */
package com.dramevik.circle.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组修改简介界面
 */

public class ForumCircleUpdateIntroduceActivity extends BaseFragmentActivity{

    private ImageView titleBackIv;

    private TextView titleTv;
    private ImageView circleLogoIv;
    private TextView circleNameTv;
    private TextView memberCountTv;
    private TextView postCountTv;
    /**
     * Clickable join button; onClick only acts on it while the circle is not joined.
     */
    private LinearLayout applyLayout;
    private ImageView applyIv;
    private TextView applyTv;
    private TextView introTv;
    private EditText introEt;
    private LinearLayout editLayout;
    private LinearLayout submitLayout;

    /**
     * Read from the intent; bindData does nothing when it is null.
     */
    private InterestCircleBean interestCircle;

    /**
     * Compared with the circle creator's uid in bindData to choose owner mode, and sent as uid
     * with the update and join requests.
     */
    private String currentUid;
    /**
     * 是否开启了推荐统计
     */
    private boolean recommendTrackEnabled = false;

    /**
     * Kept as a field because the update reply handler runs later and returns this exact collapsed
     * text to the caller.
     */
    String introText;


    /**
     * Opens with request code 0; the circle travels as a Serializable extra under
     * "interestCircle", which loadIntentData reads back.
     */
    public static void start(Activity context,InterestCircleBean interestCircle){
        Intent starter = new Intent(context,ForumCircleUpdateIntroduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("interestCircle",interestCircle);
        starter.putExtras(bundle);
        context.startActivityForResult(starter,0);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_forum_circle_update_introduce);
    }

    @Override
    public void initView() {
        titleBackIv = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);

        titleTv = (TextView) findView(R.id.forum_circle_title_tv);
        circleLogoIv = (ImageView) findView(R.id.forum_interest_circle_info_iv);
        circleNameTv = (TextView) findView(R.id.forum_interest_circle_info_name_tv);
        memberCountTv = (TextView) findView(R.id.forum_interest_circle_info_member_count_tv);
        postCountTv = (TextView) findView(R.id.forum_interest_circle_info_post_count_tv);
        applyLayout = (LinearLayout) findViewAndClick(R.id.forum_interest_circle_info_apply_layout);
        applyIv = (ImageView) findView(R.id.forum_interest_circle_info_apply_iv);
        applyTv = (TextView) findView(R.id.forum_interest_circle_info_apply_tv);

        introTv = (TextView) findView(R.id.forum_circle_update_introduce_tv);
        introEt = (EditText) findView(R.id.forum_circle_update_introduce_et);
        editLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_update_introduce_edit_layout);
        submitLayout = (LinearLayout) findViewAndClick(R.id.forum_circle_update_introduce_submit_layout);

        // The static flag is sampled only here, so a change after creation does not affect this
        // screen.
        if (UserLevelUtil.hasCheckedFlag) {
            recommendTrackEnabled = true;
        }

        introEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only when the length is exactly 50; this watcher does not cut
                // the text itself.
                if(s.toString().length() == 50){
                    ActivityHelper.showToast("最多只能输入50个字符");
                }
            }
        });
        // loadIntentData must come before bindData, which reads currentUid and interestCircle.
        loadIntentData();
        bindData();
    }

    private void bindData() {
        if(interestCircle != null){
            titleTv.setText(interestCircle.getName());
            // Loads the logo through Glide, cropped to a circle, with the same placeholder used
            // while loading and on error.
            Glide.with(SampleApplicationLike.app_application).load(Uri.parse(interestCircle.getLogo())).placeholder(R.mipmap.bbs_tribune_none)
                    .error(R.mipmap.bbs_tribune_none).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())}).crossFade().into(circleLogoIv);
            circleNameTv.setText(interestCircle.getName());
            postCountTv.setText(ActivityHelper.formatCount(interestCircle.getThreads()));
            memberCountTv.setText(ActivityHelper.formatCount(interestCircle.getMembers()));
            // The join state picks the button's background, icon visibility, label and text
            // colour; joinCircle repeats the joined variant after a successful join.
            if(interestCircle.isJoin()){
                applyLayout.setBackgroundResource(R.drawable.shape_forum_circle_join);
                applyIv.setVisibility(View.GONE);
                applyTv.setText("已加入");
                applyTv.setTextColor(getResources().getColor(R.color.list_itease_secondary_color));
            } else {
                applyLayout.setBackgroundResource(R.drawable.common_round_conner_line_blue);
                applyIv.setVisibility(View.VISIBLE);
                applyTv.setText("加入");
                applyTv.setTextColor(getResources().getColor(R.color.color_forum_circle_tv));
            }

            // Owner mode: the text view and edit button show and the editor stays hidden; the
            // placeholder text or an empty introduction leaves the editor empty, so the
            // placeholder is never pre-filled for submission.
            if(currentUid.equals(interestCircle.getUid())){
                introTv.setVisibility(View.VISIBLE);
                if("暂未设置".equals(interestCircle.getIntroduction()) || TextUtils.isEmpty(interestCircle.getIntroduction())){
                    introTv.setText("暂未设置");
                    introEt.setText("");
                } else {
                    introTv.setText(interestCircle.getIntroduction());
                    introEt.setText(interestCircle.getIntroduction());
                }
                introEt.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.GONE);
            } else {
                // Read-only mode shows the raw introduction, with neither the edit nor the submit
                // control.
                introTv.setText(interestCircle.getIntroduction());
                introTv.setVisibility(View.VISIBLE);
                introEt.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadIntentData() {
        currentUid = UserUtil.getUid(this);
        interestCircle = (InterestCircleBean) getIntent().getSerializableExtra("interestCircle");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.forum_circle_update_introduce_edit_layout:
                // Switches to editing: the text view hides, the editor gets focus with the cursor
                // at the end, and the edit button gives way to submit.
                introTv.setVisibility(View.GONE);
                introEt.setVisibility(View.VISIBLE);
                introEt.setSelection(introEt.getText().length());
                introEt.setFocusable(true);
                introEt.setFocusableInTouchMode(true);
                introEt.requestFocus();
                editLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.forum_circle_update_introduce_submit_layout:
                submitIntroduce();
                break;
            case R.id.forum_interest_circle_info_apply_layout:
                // Once joined, tapping the button does nothing.
                if(!interestCircle.isJoin()){
                    joinCircle();
                }
                break;
        }
    }

    private void submitIntroduce() {
        if(!AppUtils.isNetworkAvailable(this)){
            ToastUtils.showMessage(this,"请检查您的网络！");
        } else {
            // Whitespace at both ends is trimmed first, so input made only of spaces counts as
            // empty and is not sent.
            introText = introEt.getText().toString().trim();
            if(TextUtils.isEmpty(introText)){
                ToastUtils.showMessage(this,"简介不能为空！");
            } else {
                RequestParams updateIntroParams = new RequestParams();
                updateIntroParams.put("uid",currentUid);
                // Collapses runs of spaces, e.g. "a    b" becomes "a  b" after one pass and "a b"
                // after the second; tabs and newlines are left as they are.
                while (introText.contains("  ")) {
                    introText = introText.replaceAll("  ", " ");
                }
                updateIntroParams.put("introduction",introText);
                updateIntroParams.put("sub_fid",interestCircle.getId());
                HttpHelper.postWithContextCopy(this, "https://circle-api.example/?c=subForum&m=updateInfo",updateIntroParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                            // what 0 means the request failed; only a toast is shown and the
                            // editor stays open.
                            case 0:
                                ToastUtils.showMessage(ForumCircleUpdateIntroduceActivity.this,"简介不能为空！");
                                break;
                            case 1:
                                String introResult = (String) msg.obj;
                                Logger2.info("Tag","更新简介："+introResult);
                                if(!TextUtils.isEmpty(introResult)){
                                    try {
                                        JSONObject json = new JSONObject(introResult);
                                        boolean status = json.getBoolean("status");
                                        // On success the collapsed text goes back to the caller
                                        // under "introduce" with RESULT_OK; status false or a
                                        // parse error leaves the screen as it is without a
                                        // message.
                                        if(status){
                                            Intent intent = new Intent();
                                            intent.putExtra("introduce",introText);
                                            ActivityHelper.showToast("修改成功");
                                            setResult(RESULT_OK,intent);
                                            finish();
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
    }


    /**
     * 加入兴趣小组
     */
    private void joinCircle() {
        if(!AppUtils.isNetworkAvailable(this)){
            ToastUtils.showMessage(this,"请检查您的网络！");
        } else {
            RequestParams joinParams = new RequestParams();
            joinParams.put("uid",currentUid);
            joinParams.put("sub_fid",interestCircle.getId());
            HttpHelper.postWithContextCopy(this, "https://circle-api.example/?c=subForum&m=join",joinParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 0:
                            ToastUtils.showMessage(ForumCircleUpdateIntroduceActivity.this,"加入失败！");
                            break;
                        case 1:
                            String joinResult = (String) msg.obj;
                            Logger2.info("Tag","加入:"+joinResult);
                            if(!TextUtils.isEmpty(joinResult)){
                                try {
                                    JSONObject json = new JSONObject(joinResult);
                                    boolean status = json.getBoolean("status");
                                    if(status){
                                        // The join counts only when data is the string "ok"; any
                                        // other value shows the failure toast.
                                        String data = json.getString("data");
                                        if("ok".equals(data)){
                                            StatisticsUtils.onEvent(ForumCircleUpdateIntroduceActivity.this,"加入论坛兴趣小组",interestCircle.getName());
                                            EventDispatcher.notifyListeners(4131,1);
                                            // Marking the bean as joined makes later taps on the
                                            // button do nothing.
                                            interestCircle.setJoin(true);
                                            applyLayout.setBackgroundResource(R.drawable.shape_forum_circle_join);
                                            applyIv.setVisibility(View.GONE);
                                            applyTv.setText("已加入");
                                            // Shows the bean's count plus one as a plain number,
                                            // e.g. 41 becomes "42", without formatCount; the
                                            // bean's own member count is not changed.
                                            int members = interestCircle.getMembers();
                                            int currentMembers = members+1;
                                            memberCountTv.setText(""+currentMembers);
                                            applyTv.setTextColor(getResources().getColor(R.color.list_itease_secondary_color));

                                            // The stats id is prefixed with "z" for type THEME and
                                            // "c" for CLUB and sent unchanged otherwise, e.g.
                                            // THEME circle 7 gives "z7".
                                            if (recommendTrackEnabled) {
                                                if(TextUtils.equals(interestCircle.getType(),"THEME")){
                                                    StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮","click","2","2","z"+interestCircle.getId());
                                                } else if(TextUtils.equals(interestCircle.getType(),"CLUB")){
                                                    StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮","click","2","2","c"+interestCircle.getId());
                                                } else {
                                                    StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮","click","2","2",interestCircle.getId());
                                                }
                                            }
                                        } else {
                                            ToastUtils.showMessage(ForumCircleUpdateIntroduceActivity.this,"加入失败！");
                                        }
                                    } else {
                                        ToastUtils.showMessage(ForumCircleUpdateIntroduceActivity.this,"加入失败！");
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
}
