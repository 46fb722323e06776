/*
 * Lets the user enter a new phone number, request a verification code for it and submit the number
 * with the code to rebind the account. onCreate binds the views, registers with EventDispatcher,
 * shows the current number passed in the intent and attaches two text watchers. The watchers keep
 * phoneNumberValid and authCodeValid in step with the inputs and enable the submit button only
 * when both are true. Asking for a code goes through a confirmation dialog and requestAuthCode; a
 * successful reply starts a one-second countdown on countdownHandler that keeps the number field
 * locked until it reaches zero. Submitting posts tel, uid and code, and an ok status opens
 * ChangePhoneNumberSuccessActivity.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.core.EventDispatcher;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.SizedDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc ： 更换新的手机号
 */
public class ChangeNewPhoneNumberActivity extends Activity implements EventDispatcher.EventListener {

    /**
     * The bound fields are not private because the binder in the same package assigns them
     * directly.
     */
    @Bind(R.id.iv_go_back)
    ImageView ivGoBack;
    @Bind(R.id.tv_main_title)
    TextView tvMainTitle;
    @Bind(R.id.fl_dh_top)
    FrameLayout flDhTop;
    @Bind(R.id.tv_new_phone_number)
    TextView tvNewPhoneNumber;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.iv_clear_up)
    ImageView ivClearUp;
    @Bind(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;
    @Bind(R.id.et_auth_code)
    EditText etAuthCode;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.layout_phone_number_error_notice)
    LinearLayout layoutPhoneNumberErrorNotice;
    @Bind(R.id.iv_clear_up_auth_code)
    ImageView ivClearUpAuthCode;
    /**
     * Filled from the intent in loadOldPhoneNumber. The get-code click compares the trimmed input
     * with it to refuse the number that is already bound.
     */
    private String oldPhoneNumber; //旧的手机号
    private static final int MSG_COUNTDOWN = 1; //倒计时
    private static final int MSG_START_COUNTDOWN = 2;  //开始倒计时
    /**
     * Shared by requestAuthCode and the handler, which both reset it to 60, and decremented by the
     * handler once per tick. The button shows it before each decrement, so the labels run from 60
     * down to 1, and the unlock happens on the tick that finds 0.
     */
    private int countdownSeconds = 60; //倒计时60秒
    /**
     * Written only by the phone watcher and read by both watchers when they decide whether submit
     * may be enabled.
     */
    private boolean phoneNumberValid = false; //手机号码是否有效
    /**
     * Written only by the code watcher; any non-empty code counts as valid.
     */
    private boolean authCodeValid = false; //验证码是否有效
    /**
     * A new dialog is created on each submit, and the response callback dismisses it.
     */
    private SizedDialog loadingDialog;
    private TextView loadingMessage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_new_phone_number);
        // Must follow setContentView, otherwise the required views are not found and binding
        // throws. The init calls below all use the bound fields.
        ButterKnife.bind(this);
        initViews();
        loadOldPhoneNumber();
        initListeners();

    }

    /**
     * desc ：添加各种监听器
     */
    private void initListeners() {
        //输入的手机号有改变
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full current text after the edit. Only the length is checked, not
                // whether the characters are digits.
                if (s == null) { //手机号
                    phoneNumberValid = false;
                    //没有新的手机号
                    tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                } else if (s.length() == 0) { //手机号长度为0
                    phoneNumberValid = false;
                    tvCommit.setEnabled(false);
                    tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                    setAuthButtonEnabled(false);
                    ivClearUp.setVisibility(View.GONE);
                } else if (s.length() > 0 && s.length() < 11) {  //手机号小于11位
                    phoneNumberValid = false;
                    tvCommit.setEnabled(false);
                    tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                    setAuthButtonEnabled(false);
                    ivClearUp.setVisibility(View.VISIBLE);
                } else if (s.toString().trim().length() == 11) { //手机号等于11位
                    phoneNumberValid = true;
                    ivClearUp.setVisibility(View.VISIBLE);
                    setAuthButtonEnabled(true);
                    //都有效的话，才能点击提交按钮
                    if (authCodeValid && phoneNumberValid) {
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_press);
                        tvCommit.setEnabled(true);
                    } else {
                        tvCommit.setEnabled(false);
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //输入的验证码有改变
        etAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the phone watcher, this branch leaves the submit button untouched.
                if (s == null) { //没有验证码
                    authCodeValid = false;
                } else if (s.length() == 0) { //验证码长度为0
                    authCodeValid = false;
                    tvCommit.setEnabled(false);
                    tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);
                    ivClearUpAuthCode.setVisibility(View.GONE);
                } else if (s.length() > 0) { //验证码长度大于0
                    authCodeValid = true;
                    ivClearUpAuthCode.setVisibility(View.VISIBLE);
                    //都有效的话，才能点击提交按钮
                    if (authCodeValid && phoneNumberValid) {
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_press);
                        tvCommit.setEnabled(true);
                    } else {
                        tvCommit.setEnabled(false);
                        tvCommit.setBackgroundResource(R.drawable.bg_change_phone_number_normal);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * desc ：载入旧的手机号码
     */
    private void loadOldPhoneNumber() {
        Bundle extras = getIntent().getExtras();
        // Uses an empty string when the old_phone_number key is absent. The value is shown in
        // tvNewPhoneNumber.
        oldPhoneNumber = extras.getString("old_phone_number", "");
        tvNewPhoneNumber.setText(oldPhoneNumber);
    }

    /**
     * desc ：初始化页面
     */
    private void initViews() {
        // Registers this activity so that onEvent2 can close it; onDestroy removes the
        // registration.
        EventDispatcher.addListener(this);
        ivGoBack.setVisibility(View.VISIBLE);
        tvMainTitle.setVisibility(View.VISIBLE);
        tvMainTitle.setText("更换手机号");
    }

    /**
     * desc ：处理点击事件
     */
    @OnClick({R.id.tv_get_auth_code, R.id.iv_clear_up, R.id.iv_clear_up_auth_code, R.id.tv_commit, R.id.iv_go_back})
    public void onViewClicked(View view) {
        // Serves the five ids wired by the binder; the switch picks the action by view id.
        switch (view.getId()) {
            case R.id.iv_go_back:  //左上角返回按钮
                finish();
                break;
            case R.id.iv_clear_up:  //清空手机号
                etPhoneNumber.setText("");
                break;
            case R.id.iv_clear_up_auth_code: //清空验证码
                etAuthCode.setText("");
                break;
            case R.id.tv_get_auth_code:  //获取手机验证码
                // An empty trimmed number greys out the get-code button instead of sending a
                // request.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
                    setAuthButtonEnabled(false);
                } else if (TextUtils.equals(oldPhoneNumber, etPhoneNumber.getText().toString().trim())) {
                    ToastUtils.showNotice(this, "新手机号与原绑定手机号一致");
                } else {
                    // A code is requested only after the user confirms in the dialog.
                    showConfirmDialog();
                }
                break;
            case R.id.tv_commit: //提交新的手机号
                submitNewPhoneNumber();
                break;
        }
    }

    /**
     * desc ：显示换绑手机确认弹窗
     */
    private void showConfirmDialog() {

        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown and would overwrite a custom one set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_confirm_phone_number);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
        tvMessage.setText("我们将语音验证码发送到这个号码" + etPhoneNumber.getText().toString().trim());
        // This local variable is the dialog's confirm button and hides the activity's submit field
        // of the same name.
        TextView tvCommit = (TextView) window.findViewById(R.id.tv_commit);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without sending any request.
                dialog.cancel();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码请求
                requestAuthCode();
                dialog.dismiss();
            }
        });
    }

    /**
     * desc ：获取验证码请求，并处理逻辑
     */
    private void requestAuthCode() {
        // Locks the get-code button, the clear icon and the number field while the request runs,
        // so the number cannot change. Every failure path below restores all four.
        setAuthButtonEnabled(false);
        ivClearUp.setEnabled(false);
        etPhoneNumber.setFocusable(false);
        etPhoneNumber.setFocusableInTouchMode(false);
        // Reset before the request so a new countdown starts from the full 60.
        countdownSeconds = 60;
        RequestParams requestParams = new RequestParams();
        requestParams.put("tel", etPhoneNumber.getText().toString().trim());
        HttpHelper.postWithCallbackLogged(this,
                ApiUrls.smsRegCodeUrl,
                requestParams,
                new HttpHelper.StringCallback() {
                    @Override
                    public void onSuccess(String content) {
                        Logger2.error("devTag", "获取手机验证码 ： " + content);
                        // An empty body or "-1" is treated as a failed request. The inputs are
                        // unlocked and a generic retry message is shown.
                        if (TextUtils.isEmpty(content) || "-1".equals(content)) {
                            setAuthButtonEnabled(true);
                            ivClearUp.setEnabled(true);
                            etPhoneNumber.setFocusable(true);
                            etPhoneNumber.setFocusableInTouchMode(true);
                            ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, "获取验证码失败，请重试！");
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // On status ok, the server's msg is shown and the countdown starts.
                            // The number field stays locked until the handler reaches zero.
                            if ("ok".equals(JsonUtils.optString(jsonObject, "status"))) {
                                ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, JsonUtils.optString(jsonObject, "msg"));
                                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
                                if (countdownSeconds < 0) {
                                    countdownHandler.sendEmptyMessage(MSG_START_COUNTDOWN);
                                }
                            } else {
                                // A non-ok status unlocks the inputs and shows the server's msg.
                                ivClearUp.setEnabled(true);
                                setAuthButtonEnabled(true);
                                etPhoneNumber.setFocusable(true);
                                etPhoneNumber.setFocusableInTouchMode(true);
                                ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, JsonUtils.optString(jsonObject, "msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is handled like a failed request.
                            e.printStackTrace();
                            setAuthButtonEnabled(true);
                            ivClearUp.setEnabled(true);
                            etPhoneNumber.setFocusable(true);
                            etPhoneNumber.setFocusableInTouchMode(true);
                            ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, "获取验证码失败，请重试！");
                        }

                    }
                });
    }

    /**
     * desc ：提交新的手机号码
     */
    private void submitNewPhoneNumber() {
        // Disabling submit blocks a second submission while this one runs. Every response path
        // enables it again.
        tvCommit.setEnabled(false);
        loadingDialog = new SizedDialog(this,
                R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingMessage = (TextView) loadingDialog.findViewById(R.id.message);
        // The loading dialog cannot be cancelled by back or an outside touch, so the user waits
        // for the response.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingMessage.setText("加载中,请稍后...");
        loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("tel", etPhoneNumber.getText().toString().trim());
        // The account id comes from UserUtil, while the number and code are taken trimmed from the
        // inputs.
        requestParams.put("uid", UserUtil.getUid());
        requestParams.put("code", etAuthCode.getText().toString().trim());
        Logger2.error("devTag", "更换新的手机号 tel： " + etPhoneNumber.getText().toString().trim());
        HttpHelper.postWithCallbackLogged(this,
                com.dramevik.circle.net.ApiUrls.changeUserPhoneUrl,
                requestParams,
                new HttpHelper.StringCallback() {
                    @Override
                    public void onSuccess(String content) {
                        Logger2.error("devTag", "更换新的手机号 ： " + content);
                        // Dismisses only when the activity is not finishing and a dialog exists.
                        if (!isFinishing() && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // An empty body or "-1" is reported as a network problem.
                        if (TextUtils.isEmpty(content) || "-1".equals(content)) {
                            tvCommit.setEnabled(true);
                            ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, "请检查网络");
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // On status ok, the success screen opens. This activity does not
                            // finish itself here.
                            if ("ok".equals(JsonUtils.optString(jsonObject, "status"))) {
                                tvCommit.setEnabled(true);
                                startActivity(new Intent(ChangeNewPhoneNumberActivity.this, ChangePhoneNumberSuccessActivity.class));
                            } else {
                                tvCommit.setEnabled(true);
                                // A non-ok status shows the server's msg and allows another
                                // submit.
                                ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, JsonUtils.optString(jsonObject, "msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvCommit.setEnabled(true);
                            ToastUtils.showMessage(ChangeNewPhoneNumberActivity.this, "更换手机号失败，请重试！");

                        }
                    }
                });
    }


    /**
     * desc ：设置获取验证码按钮的状态
     */
    private void setAuthButtonEnabled(boolean enabled) {
        // The two drawables only change how the button looks; setEnabled decides whether it takes
        // clicks.
        if (enabled) {
            tvGetAuthCode.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            tvGetAuthCode.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
        }
        tvGetAuthCode.setEnabled(enabled);
    }


    /**
     * desc :倒计时，消息处理机制
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    Logger2.info("Tag", "timeCount:" + countdownSeconds);
                    // Each tick shows the remaining seconds, decrements and re-posts itself after
                    // 1000 ms. From 60 this gives ticks at 60 through 1, and the tick that finds 0
                    // ends the chain by not re-posting.
                    if (countdownSeconds > 0) {
                        tvGetAuthCode.setText(countdownSeconds + "秒后\n可重新获取");
                        countdownSeconds--;
                        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else { //获取验证码按钮可点击
                        // At zero the button reads as a retry, and the number field and clear icon
                        // are unlocked.
                        tvGetAuthCode.setText("重新\n获取验证码");
                        setAuthButtonEnabled(true);
                        ivClearUp.setEnabled(true);
                        etPhoneNumber.setFocusable(true);
                        etPhoneNumber.setFocusableInTouchMode(true);
                        removeMessages(countdownSeconds);
                    }
                    break;
                case MSG_START_COUNTDOWN: //按钮不可点击
                    // Applies the same lock as requestAuthCode, resets to 60 and starts the tick
                    // chain at once.
                    setAuthButtonEnabled(false);
                    ivClearUp.setEnabled(false);
                    etPhoneNumber.setFocusable(false);
                    etPhoneNumber.setFocusableInTouchMode(false);
                    countdownSeconds = 60;
                    sendEmptyMessage(MSG_COUNTDOWN);
                    break;
            }
        }
    };

    @Override
    public void onEvent2(int eventType, Object... values) {
        // Event type 8198 finishes the activity, and other event types are ignored.
        switch (eventType) {
            case 8198: //关闭页面的事件
                this.finish(); //关闭当前页面
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the dispatcher from holding or calling the destroyed activity.
        EventDispatcher.removeListener(this);
        // Passing null removes every pending message, so no countdown tick touches views after
        // destruction.
        countdownHandler.removeCallbacksAndMessages(null);
    }

}
