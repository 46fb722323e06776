/*
 * Screen where the user enters their current phone number and submits it for checking before
 * choosing a new one. A text watcher enables the commit view only once the field holds 11
 * characters, and clicks on commit, clear and back all arrive in onViewClicked. Commit sends the
 * trimmed number and user id to the phone-check endpoint and, on status "ok", opens
 * ChangeNewPhoneNumberActivity with the number as "old_phone_number". The activity registers with
 * EventDispatcher in initTitleBar, unregisters in onDestroy, and finishes itself when event 8198
 * arrives, which ChangePhoneNumberSuccessActivity sends after the change completes.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.core.EventDispatcher;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：更换手机号
 */
public class ChangePhoneNumberActivity extends Activity implements EventDispatcher.EventListener{

    /**
     * These fields are filled by ButterKnife.bind in onCreate; they are null before that call and
     * after unbind.
     */
    @Bind(R.id.iv_go_back)
    ImageView ivGoBack;
    @Bind(R.id.tv_main_title)
    TextView tvMainTitle;
    @Bind(R.id.phone_number_layout)
    RelativeLayout phoneNumberLayout;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.iv_clear_up)
    ImageView ivClearUp;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.fl_dh_top)
    FrameLayout flDhTop;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        // Must run after setContentView so the ids exist, and before initTitleBar and the watcher,
        // both of which dereference the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        addPhoneNumberWatcher();
    }

    /**
     * Drives commit and the clear icon from the length on every edit. Empty hides clear and
     * disables commit. One to ten characters shows clear but keeps commit disabled. Exactly 11
     * after trimming enables commit with the pressed background. For example, a 10-character entry
     * stays disabled and typing the eleventh character enables it.
     */
    private void addPhoneNumberWatcher() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    //输入的手机号的为空
                    if (s.length() == 0) {
                        tvCommit.setEnabled(false);
                        ivClearUp.setVisibility(View.GONE);
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                    } else if (s.length() > 0 && s.length() < 11) {
                        tvCommit.setEnabled(false);
                        ivClearUp.setVisibility(View.VISIBLE);
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                    } else if (s.toString().trim().length() == 11) {
                        tvCommit.setEnabled(true);
                        ivClearUp.setVisibility(View.VISIBLE);
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_press);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 更新提交按钮的样式
     */
    private void updateCommitButton(int type) {
        // The cast requires the parent to be a LinearLayout. Type 0 makes commit a full-width 44dp
        // bar with 15dp side margins, a 20dp top margin and the normal background. Any other type
        // sets it to 84dp high with an image background and leaves the existing margins unchanged.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvCommit.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (type == 0) {
            layoutParams.height = AppUtils.dpToPx(this, 44);
            layoutParams.leftMargin = AppUtils.dpToPx(this, 15);
            layoutParams.rightMargin = AppUtils.dpToPx(this, 15);
            layoutParams.topMargin = AppUtils.dpToPx(this, 20);
            tvCommit.setLayoutParams(layoutParams);
            tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
        }else {
            layoutParams.height =  AppUtils.dpToPx(this, 84);
            tvCommit.setLayoutParams(layoutParams);
            tvCommit.setBackgroundResource(com.dramevik.circle.R.mipmap.unmoment_mine_setup_changletel_button);
        }
    }

    /**
     * 更新电话布局Layout的样式
     */
    private void updatePhoneLayout(int type) {

        // Type 0 gives the number row 44dp height and 15dp side margins with a rounded background.
        // Otherwise it is 55dp high with an image background and unchanged side margins. Both
        // branches use a 40dp top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) phoneNumberLayout.getLayoutParams();
        layoutParams.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
        if (type == 0) {
            layoutParams.height = AppUtils.dpToPx(this, 44);
            layoutParams.leftMargin = AppUtils.dpToPx(this, 15);
            layoutParams.rightMargin = AppUtils.dpToPx(this, 15);
            layoutParams.topMargin = AppUtils.dpToPx(this, 40);
            phoneNumberLayout.setLayoutParams(layoutParams);
            phoneNumberLayout.setBackgroundResource(R.drawable.corner_search);
        } else {
            layoutParams.height = AppUtils.dpToPx(this, 55);
            layoutParams.topMargin = AppUtils.dpToPx(this, 40);
            phoneNumberLayout.setLayoutParams(layoutParams);
            phoneNumberLayout.setBackgroundResource(R.mipmap.unmoment_mine_setup_changletel_into);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Undone in onDestroy; this registration is what lets the success screen's 8198 event
        // close this page.
        EventDispatcher.addListener(this);
        ivGoBack.setVisibility(View.VISIBLE);
        tvMainTitle.setVisibility(View.VISIBLE);
        tvMainTitle.setText("更换手机号");
    }


    @OnClick({R.id.tv_commit, R.id.iv_clear_up, R.id.iv_go_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                //点击提交
                //验证逻辑 发生异常也要允许用户提交
                tvCommit.setEnabled(false);
                // Commit was disabled just above so another tap cannot send a second check while
                // this one is pending; every outcome in onSuccess re-enables it.
                RequestParams requestParams = new RequestParams();
                requestParams.put("tel", etPhoneNumber.getText().toString().trim());
                requestParams.put("uid", UserUtil.getUid());
                HttpHelper.getWithParamsCallback(this, ApiUrls.checkUserPhoneUrl, requestParams, new HttpHelper.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger2.error("devTag", "检查预留手机号 ： " + result);
                        // An empty body or the literal "-1" counts as a network failure; it only
                        // re-enables commit and shows a notice.
                        if (TextUtils.isEmpty(result) || "-1".equals(result)) {
                            tvCommit.setEnabled(true);
                            ToastUtils.showNotice(ChangePhoneNumberActivity.this, "请检查网络");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only status "ok" moves forward; any other status shows the
                                // server's msg text and keeps the user on this screen.
                                if ("ok".equals(JsonUtils.optString(jsonObject, "status"))) {
                                    tvCommit.setEnabled(true);
                                    Intent newPhoneNumberIntent = new Intent(ChangePhoneNumberActivity.this, ChangeNewPhoneNumberActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The number is read from the field again when the response
                                    // arrives, so the next screen receives whatever trimmed text
                                    // is present at that moment.
                                    bundle.putString("old_phone_number", etPhoneNumber.getText().toString().trim());
                                    newPhoneNumberIntent.putExtras(bundle);
                                    startActivity(newPhoneNumberIntent);
                                } else {
                                    tvCommit.setEnabled(true);
                                    ToastUtils.show(ChangePhoneNumberActivity.this,JsonUtils.optString(jsonObject, "msg"));
                                }

                            } catch (JSONException e) {
                                // Unparseable JSON is handled the same way as a network failure.
                                e.printStackTrace();
                                tvCommit.setEnabled(true);
                                ToastUtils.showNotice(ChangePhoneNumberActivity.this, "请检查网络");
                            }
                        }

                    }
                });
                break;
            case R.id.iv_clear_up:
                // Setting empty text fires the watcher with length 0, which hides this icon and
                // disables commit.
                etPhoneNumber.setText("");
                break;
            case R.id.iv_go_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initTitleBar so the dispatcher stops calling an activity that
        // has been destroyed.
        EventDispatcher.removeListener(this);
    }

    @Override
    public void onEvent2(int eventCode, Object... params) {
        // Only code 8198, which ChangePhoneNumberSuccessActivity sends when the user taps its
        // commit view, is handled; every other code is ignored.
        switch (eventCode){
            // 更换手机号完成后关闭本页
            case 8198:
                finish();
                break;
        }
    }
}
