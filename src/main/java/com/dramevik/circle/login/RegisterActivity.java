/*
 * Runs the phone-number registration screen. Three text watchers set validity flags that turn the
 * code button and the submit button on or off. A code request asks for the number's code type and
 * then posts to the register-code or login-code endpoint, and a submit posts the number, the code
 * and the password. The replies come back through two handlers: on failure they restore the
 * buttons and the phone field's focus, and a successful registration hands the uid and auth to the
 * login flow. A third handler runs a once-a-second countdown on the shared countdown field and
 * keeps the phone field locked until the count reaches zero.
 */
package com.dramevik.circle.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.PhoneCodeHelper;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.utils.ToastUtils;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseFragmentActivity {

    /**
     * Message code for one countdown step. Each step re-posts itself, so a pending message of this
     * code means a countdown is running, and the watchers check for exactly that.
     */
    private static final int MSG_COUNTDOWN_TICK = 1;

    /**
     * Message code that locks the code button and phone field, restarts the count at 60 and posts
     * an immediate step.
     */
    private static final int MSG_COUNTDOWN_RESET = 2;

    private EditText phoneEdit;

    private EditText codeEdit;

    private EditText pwdEdit;

    private ImageView backImage;

    private ImageView showPwdImage;

    private TextView toLoginText;

    private TextView getCodeText;

    private TextView registerText;

    private TextView pwdTipText;

    /**
     * Set only by the text watchers. Each watcher recomputes the submit button's state from all
     * three flags, so the button is enabled only while all three are true.
     */
    private boolean phoneValid, codeValid, pwdValid;

    /**
     * Starts true, so typed password text is mirrored into pwdTipText until the show/hide toggle
     * turns it off.
     */
    private boolean pwdVisible = true;

    InputMethodManager inputMethodManager;

    private LoadingDialog loadingDialog;

    /**
     * Seconds left before the code can be requested again. requestVerifyCode and
     * MSG_COUNTDOWN_RESET set it back to 60, and each countdown step lowers it by one.
     */
    private int countdown = 60;

    /**
     * Receives the reply to submitRegister's post. A what of 1 carries the response string in obj,
     * and a what of 0 is handled as failure. Every failure branch dismisses the loading dialog and
     * re-enables the submit button that onClick disabled.
     */
    private Handler registerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:
                    loadingDialog.dismiss();
                    setRegisterEnabled(true);
                    ToastUtils.showToast(RegisterActivity.this, "注册失败，请重试！");
                    break;

                case 1:

                    String result = (String) msg.obj;
                    // 返回内容含登录凭证，不写入日志
                    Logger2.info("Tag", "注册：");
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = JsonUtils.optString(json, "status");
                            // Success needs status "ok" and an "info" object. Anything else falls
                            // through to a branch that dismisses the dialog, re-enables submit and
                            // shows a toast.
                            if (status.equals("ok")) {
                                if (json != null && json.has("info")) {
                                    JSONObject jsonInfo = json.getJSONObject("info");
                                    String uId = JsonUtils.optString(jsonInfo, "uid");
                                    // Saves the trimmed phone and password text read from the
                                    // fields at this moment, not the values that were posted.
                                    AppUtils.saveLoginWay("1", phoneEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(), "", "");
                                    StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "注册成功", phoneEdit.getText().toString());
                                    AppUtils.onLoginSuccess(RegisterActivity.this, uId, JsonUtils.optString(jsonInfo, "auth"));
                                    loadingDialog.dismiss();
                                    // Pending countdown steps are removed before finishing, so no
                                    // step runs against the closed screen.
                                    countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);
                                    finish();
                                } else {
                                    loadingDialog.dismiss();
                                    setRegisterEnabled(true);
                                    ToastUtils.showToast(RegisterActivity.this, "注册失败，请重试！");
                                }
                            } else {
                                // A non-ok status shows the server's own msg text and also reports
                                // it to statistics.
                                StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "注册失败", JsonUtils.optString(json, "msg"));
                                loadingDialog.dismiss();
                                setRegisterEnabled(true);
                                ToastUtils.showToast(RegisterActivity.this, JsonUtils.optString(json, "msg"));
                            }

                        } catch (JSONException e) {
                            // Malformed JSON is handled like any other failure, so the user can
                            // submit again.
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            setRegisterEnabled(true);
                            ToastUtils.showToast(RegisterActivity.this, "注册失败，请重试！");
                        }

                    } else {
                        loadingDialog.dismiss();
                        setRegisterEnabled(true);
                        ToastUtils.showToast(RegisterActivity.this, "注册失败，请重试！");
                    }

                    break;

            }
        }
    };

    /**
     * Each step with countdown above zero shows the seconds left, decrements, and re-posts itself
     * after 1000 ms. Starting from 60, the labels show 60 down to 1. The 61st step sees 0,
     * restores the code button and phone focus, and stops re-posting.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_COUNTDOWN_TICK:
                    Logger2.info("Tag", "timeCount:" + countdown);
                    if (countdown <= 0) {
                        getCodeText.setText("重新\n获取验证码");
                        setGetCodeEnabled(true);
                        phoneEdit.setFocusable(true);
                        phoneEdit.setFocusableInTouchMode(true);
                        removeMessages(countdown);
                    } else {
                        getCodeText.setText(countdown + "秒后\n可重新获取");
                        countdown--;
                        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                    }
                    break;

                // Locks the button and phone field first, so they stay locked while the
                // immediately posted step starts counting from 60.
                case MSG_COUNTDOWN_RESET:
                    setGetCodeEnabled(false);
                    phoneEdit.setFocusable(false);
                    phoneEdit.setFocusableInTouchMode(false);
                    countdown = 60;
                    sendEmptyMessage(MSG_COUNTDOWN_TICK);
                    break;
            }

        }

        ;
    };

    /**
     * Receives replies from sendRegisterCode and sendLoginCode. getString throws on a missing
     * status, so that case lands in the catch branch. On "ok" the countdown starts with an
     * immediate step, and the code button and phone field stay locked from the click until the
     * countdown ends.
     */
    private Handler codeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "验证码result：" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if ("ok".equals(status)) {
                                StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "验证码获取成功", phoneEdit.getText().toString());
                                ToastUtils.showToast(RegisterActivity.this, JsonUtils.optString(jsonObject, "msg"));
                                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
                                if (countdown < 0) {
                                    countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_RESET);
                                }

                            } else {
                                // A refused request unlocks the button and phone field at once, so
                                // the user can correct the number and retry.
                                setGetCodeEnabled(true);
                                phoneEdit.setFocusable(true);
                                phoneEdit.setFocusableInTouchMode(true);

                                // The message text only picks which statistics event is sent. The
                                // toast shows the server's msg in both cases.
                                if (JsonUtils.optString(jsonObject, "msg").equals("该手机已注册")) {
                                    StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "手机号已注册", phoneEdit.getText().toString());
                                } else {

                                    StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "验证码获取失败", phoneEdit.getText().toString());
                                }

                                ToastUtils.showToast(RegisterActivity.this, JsonUtils.optString(jsonObject, "msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(RegisterActivity.this, "获取验证码失败，请重试！");
                            setGetCodeEnabled(true);
                            phoneEdit.setFocusable(true);
                            phoneEdit.setFocusableInTouchMode(true);
                        }

                    } else {
                        ToastUtils.showToast(RegisterActivity.this, "获取验证码失败，请重试！");
                        setGetCodeEnabled(true);
                        phoneEdit.setFocusable(true);
                        phoneEdit.setFocusableInTouchMode(true);
                    }
                    break;

                // A what of 0 is handled as a failed request: the controls are unlocked and a
                // generic toast is shown.
                case 0:
                    setGetCodeEnabled(true);
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    ToastUtils.showToast(RegisterActivity.this, "获取验证码失败，请重试！");
                    break;
            }

        }
    };

    /**
     * Starts this screen from any context with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_register);
        // Reports an app start to the push library each time this screen builds its layout.
        PushAgent.getInstance(this).onAppStart();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void setUp() {
        // findViews must run first, because the listeners and button helpers use the view fields
        // it assigns. It also disables both buttons at the start.
        findViews();
        initServices();
        bindListeners();
    }

    private void initServices() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // One dialog is created here and reused for every submit. It is shown in submitRegister
        // and dismissed in registerHandler.
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在注册...");
    }

    private void bindListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The phone counts as valid at exactly 11 trimmed characters. The number's format
                // is checked only later, by PhoneUtils, when requesting a code or submitting.
                if (s.toString().trim().length() == 11) {
                    StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "填写完手机号", phoneEdit.getText().toString());
                    phoneValid = true;
                    setGetCodeEnabled(true);
                    if (codeValid && pwdValid) {
                        setRegisterEnabled(true);

                    } else {
                        setRegisterEnabled(false);
                    }

                } else {

                    // Any other length disables both buttons, whatever the code and password
                    // fields hold.
                    phoneValid = false;
                    setGetCodeEnabled(false);
                    setRegisterEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the phone field with a valid number sends the same statistics event as
                // reaching 11 characters.
                if (!hasFocus) {
                    if (phoneValid) {
                        StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "填写完手机号", phoneEdit.getText().toString());
                    }
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The code counts as valid at exactly four trimmed characters. In the other branch
                // the code button is re-enabled only if the phone is valid and no countdown step
                // is pending, so editing the code mid-countdown leaves it locked.
                if (s.toString().trim().length() == 4) {
                    codeValid = true;
                    if (phoneValid && pwdValid) {
                        setRegisterEnabled(true);
                    } else {
                        setRegisterEnabled(false);
                    }
                } else {
                    codeValid = false;
                    setRegisterEnabled(false);
                    if (phoneValid && !countdownHandler.hasMessages(MSG_COUNTDOWN_TICK)) {
                        setGetCodeEnabled(true);
                    } else {
                        setGetCodeEnabled(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While pwdVisible is true, the untrimmed password text is copied into pwdTipText,
                // so the user can read it above the masked field.
                if (s.toString().trim().length() > 0) {

                    if (pwdVisible) {
                        pwdTipText.setVisibility(View.VISIBLE);
                        pwdTipText.setText(s.toString());
                    } else {
                        pwdTipText.setVisibility(View.INVISIBLE);
                    }

                } else {
                    pwdTipText.setVisibility(View.INVISIBLE);
                    pwdTipText.setText("");
                }
                // The password counts as valid at 6 to 20 trimmed characters. For example, 5
                // characters fails, 6 and 20 pass, and 21 fails, which matches submitRegister's
                // length check.
                if (s.toString().trim().length() > 5 && s.toString().trim().length() < 21) {
                    pwdValid = true;
                    if (phoneValid && codeValid) {
                        setRegisterEnabled(true);
                    } else {
                        setRegisterEnabled(false);
                    }
                } else {
                    pwdValid = false;
                    setRegisterEnabled(false);
                    // Same rule as the code field: the code button unlocks only if the phone is
                    // valid and no countdown is running.
                    if (phoneValid && !countdownHandler.hasMessages(MSG_COUNTDOWN_TICK)) {
                        setGetCodeEnabled(true);
                    } else {
                        setGetCodeEnabled(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A statistics event is sent only when focus leaves a password that is already
                // valid.
                if (!hasFocus) {
                    if (pwdValid) {
                        StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "填写完密码");
                    }
                }
            }
        });
    }

    private void findViews() {
        // The views found with findViewAndClick are the ones onClick switches on by id.
        backImage = (ImageView) findViewAndClick(R.id.register_back_iv);
        phoneEdit = (EditText) findView(R.id.register_tel_et);
        getCodeText = (TextView) findViewAndClick(R.id.register_get_code_tv);
        codeEdit = (EditText) findView(R.id.register_code_et);
        pwdEdit = (EditText) findView(R.id.register_pwd_et);
        showPwdImage = (ImageView) findViewAndClick(R.id.register_show_pwd_iv);
        pwdTipText = (TextView) findView(R.id.register_pwd_tip_tv);
        registerText = (TextView) findViewAndClick(R.id.register_tv);
        toLoginText = (TextView) findViewAndClick(R.id.register_to_login_tv);
        // The result is not kept: this view is only needed for its click, which opens the dialer.
        findViewAndClick(R.id.phone_kefu);
        // 设置获取校验码按钮为不可点击
        setGetCodeEnabled(false);
        // 设置提交按钮为不可点击
        setRegisterEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch handles this screen's own ids.
        super.onClick(view);

        switch (view.getId()) {

            case R.id.register_back_iv:
                try {
                    // Pending steps are removed before finishing. A failure in finishAll is
                    // printed and ignored, so finish still runs.
                    countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);
                    ActivityHelper.finishAll(RegisterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.register_get_code_tv:
                // The button and phone field are locked before the request goes out, so the number
                // can't be changed or re-sent while the reply is pending. The failure branches in
                // requestVerifyCode and codeHandler unlock them again.
                setGetCodeEnabled(false);
                phoneEdit.setFocusable(false);
                phoneEdit.setFocusableInTouchMode(false);
                // The label text tells a first request from a repeat. After a countdown the label
                // differs, so later clicks count as repeats.
                if (getCodeText.getText().toString().equals("获取校验码")) {
                    StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "点击获取验证码", phoneEdit.getText().toString());
                } else {
                    StatisticsUtils.onEvent(RegisterActivity.this, "注册流程", "点击重新获取验证码", phoneEdit.getText().toString());

                }
                requestVerifyCode();
                break;
            case R.id.register_tv:
                // Disabled before validating. Each rejected check in submitRegister and each
                // failure in registerHandler turns it back on.
                setRegisterEnabled(false);
                submitRegister();
                break;

            case R.id.register_to_login_tv:

                try {
                    ActivityHelper.finishAll(RegisterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the countdown before finishing, as the back button does, but only after
                // the finishAll attempt.
                countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);
                finish();

                break;
            case R.id.register_show_pwd_iv:

                // The toggle changes only pwdVisible, the icon and the tip label. The password
                // field itself keeps its input type.
                if (pwdVisible) {
                    pwdVisible = false;
                    showPwdImage.setImageResource(R.mipmap.login_password_hide);
                    pwdTipText.setVisibility(View.INVISIBLE);

                } else {
                    pwdVisible = true;
                    showPwdImage.setImageResource(R.mipmap.login_password_show);
                    // When switching to visible, the tip shows the current trimmed password, or
                    // stays hidden if the field is empty.
                    if (!TextUtils.isEmpty(pwdEdit.getText().toString().trim()) && pwdEdit.getText().toString().trim().length() > 0) {
                        pwdTipText.setVisibility(View.VISIBLE);
                        pwdTipText.setText(pwdEdit.getText().toString().trim());
                    } else {
                        pwdTipText.setVisibility(View.INVISIBLE);
                    }

                }
                break;
            case R.id.phone_kefu:

                // 拨打电话
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "01000000000"));

                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call.
                startActivity(phoneIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Swaps between the active and dimmed backgrounds and toggles focusable and enabled together,
     * so the button's look always matches whether it can be tapped.
     */
    private void setRegisterEnabled(boolean enabled) {
        if (enabled) {
            registerText.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            registerText.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
        }
        registerText.setFocusable(enabled);
        registerText.setEnabled(enabled);
    }

    /**
     * Same pattern as setRegisterEnabled, applied to the code button.
     */
    private void setGetCodeEnabled(boolean enabled) {
        if (enabled) {
            getCodeText.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            getCodeText.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);

        }
        getCodeText.setFocusable(enabled);
        getCodeText.setEnabled(enabled);
    }

    /**
     * Checks in order: empty phone, phone format, empty code, empty password, password length,
     * then network. The first check that fails shows its toast and re-enables submit. For example,
     * a valid number and code with password "abc" stops at the length check.
     */
    private void submitRegister() {

        String strTel = phoneEdit.getText().toString().trim();
        String strCode = codeEdit.getText().toString().trim();
        String strPwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strTel)) {
            ToastUtils.showToast(RegisterActivity.this, "手机号不能为空");
            setRegisterEnabled(true);
        } else {
            if (PhoneUtils.isMobileNumber(strTel)) {

                if (TextUtils.isEmpty(strCode)) {
                    ToastUtils.showToast(RegisterActivity.this, "验证码不能为空");
                    setRegisterEnabled(true);
                } else {
                    if (TextUtils.isEmpty(strPwd)) {
                        ToastUtils.showToast(RegisterActivity.this, "密码不能为空");
                        setRegisterEnabled(true);
                    } else {
                        // 密码长度须为6到20位
                        if (strPwd.length() < 6 || strPwd.length() > 20) {
                            ToastUtils.showToast(RegisterActivity.this, "密码的长度不能小于6位大于20位");
                            setRegisterEnabled(true);
                        } else {
                            if (AppUtils.isNetworkAvailable(RegisterActivity.this)) {
                                // The dialog stays up until registerHandler dismisses it on the
                                // reply.
                                loadingDialog.show();
                                // Sends the trimmed phone, code and password under tel, phoneCode
                                // and psw. The reply goes to registerHandler.
                                RequestParams parasm = new RequestParams();
                                parasm.put("tel", strTel);
                                parasm.put("phoneCode", strCode);
                                parasm.put("psw", strPwd);
                                HttpHelper.postWithContextCopy(this, ApiUrls.regByPhoneUrl, parasm, registerHandler);

                            } else {
                                ToastUtils.showToast(RegisterActivity.this, "网路不给力，请检查网络~");
                                setRegisterEnabled(true);
                            }

                        }
                    }
                }

            } else {
                ToastUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
                setRegisterEnabled(true);
            }
        }

    }

    /**
     * Resets the countdown to 60, then checks that the phone is not empty, has a valid format and
     * that the network is up. Each failed check unlocks the button and phone field. Otherwise it
     * asks PhoneCodeHelper for the number's code type and picks an endpoint from it.
     */
    private void requestVerifyCode() {
        countdown = 60;
        String strTel = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strTel)) {
            ToastUtils.showToast(RegisterActivity.this, "手机号不能为空");
            setGetCodeEnabled(true);
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
        } else {
            if (PhoneUtils.isMobileNumber(strTel)) {
                if (AppUtils.isNetworkAvailable(this)) {
                    PhoneCodeHelper.checkCodeType(RegisterActivity.this, strTel, new HttpHelper.CodeTypeCallback() {
                        @Override
                        public void onCodeType(String type) {
                            // Type "1" goes to the register-code endpoint and type "2" to the
                            // login-code endpoint. Any other value sends nothing.
                            if (TextUtils.equals("1", type)) {//注册
                                sendRegisterCode();
                            } else if (TextUtils.equals("2", type)) {//登陆
                                sendLoginCode();
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(RegisterActivity.this, "网络不给力，请检查网络~");
                    setGetCodeEnabled(true);
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                }
            } else {
                ToastUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
                setGetCodeEnabled(true);
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * 调用注册的验证码接口
     */
    private void sendRegisterCode() {
        RequestParams parasm = new RequestParams();
        parasm.put("tel", phoneEdit.getText().toString().trim());
        // Reads the phone text again at send time. The reply goes to codeHandler.
        HttpHelper.postWithContextCopy(this, ApiUrls.phoneRegCodeUrl, parasm, codeHandler);
    }

    /**
     * 调用登陆的验证码接口
     */
    private void sendLoginCode() {
        RequestParams parasm = new RequestParams();
        parasm.put("tel", phoneEdit.getText().toString().trim());
        // Same request as sendRegisterCode, posted to the login-code endpoint. The reply is also
        // handled by codeHandler.
        HttpHelper.postWithContextCopy(this, ApiUrls.smsRegCodeUrl, parasm, codeHandler);
    }

    @Override
    public void onBackPressed() {
        // The base call runs first. The countdown steps are then removed, and finishAll is tried
        // only when an input method manager exists and reports itself active.
        super.onBackPressed();
        countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            try {
                ActivityHelper.finishAll(RegisterActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown, so its ticks do not touch this destroyed screen.
        countdownHandler.removeCallbacksAndMessages(null);
    }

}
