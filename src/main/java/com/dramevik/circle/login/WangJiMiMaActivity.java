/*
 * Runs a password-reset screen. The user types an 11-character phone number, asks for an SMS or
 * voice verification code, then types the code and a new password and submits. Three text watchers
 * keep the flags phoneValid, codeValid and psdValid. Each watcher enables the submit button only
 * when all three flags are true. The SMS-code request and the reset post go through HttpHelper,
 * and their results come back in the two Handler fields. The voice-code request goes through the
 * base class's request and comes back in onResponse. A successful reset stores the login and uid,
 * sets the push alias and finishes the activity.
 */
package com.dramevik.circle.login;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.dramevik.circle.utils.AppUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.Md5Util;
import com.common.ui.BaseActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.VerifyCodeTimer;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.MessageDialog;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

//忘记密码
public class WangJiMiMaActivity extends BaseActivity {

    private ImageView backButton;
    /**
     * Validity flags written only by the three text watchers. Each watcher sets its own flag and
     * enables commitButton only if the other two flags are already true, so the button state
     * follows the last edited field. psdValid starts false by Java's field default, the same as
     * the other two.
     */
    boolean phoneValid = false;
    boolean codeValid = false;
    boolean psdValid;

    InputMethodManager inputMethodManager;
    private TextView titleTV;
    private TextView serviceTV;
    private EditText psdEdit;
    private EditText codeEdit;
    private TextView getCodeTV;
    private TextView commitButton;
    private TextView phoneNoticeTV;
    private TextView codeNoticeTV;
    private EditText phoneEdit;
    private ImageView codeIcon;
    private ImageView psdIcon;
    private TextView tvPsdNotice;
    private ImageView eyeIcon;
    private LinearLayout codeErrorLayout;
    private LinearLayout psdErrorLayout;
    /**
     * Records which transformation the eye icon applied last. It starts true, so the first tap on
     * a non-empty password masks it and shows the hide icon.
     */
    private boolean psdVisible = true;
    private LinearLayout phoneErrorLayout;
    /**
     * Stays null until the first tap on getCodeTV, which creates it; later taps reuse the same
     * instance. It is started only after a successful SMS or voice request. While its isClickable
     * reports false, voice-code requests are refused.
     */
    VerifyCodeTimer countDownTimer;
    private ImageView phoneIcon;
    private LoadingDialog loadingDialog;
    private TextView voiceCodeTV;
    /**
     * Filled from data.captcha when an SMS request succeeds and null before that. The voice-code
     * request mixes it into the MD5 token and also sends it as a parameter.
     */
    private String captcha;

    /**
     * Receives the SMS-code response: what 0 means the request failed, and what 1 carries the
     * response body string in obj. hideLoading runs first in every case because getCodeTV's click
     * called showLoading before posting.
     */
    final Handler sendCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            switch (msg.what) {
                case 0:
                    new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    break;
                case 1:
                    // An empty body is handled the same as a network failure: the generic retry
                    // dialog is shown and no state changes.
                    if (!AppUtils.isEmpty(msg.obj.toString())) {
                        String result = (String) msg.obj;
                        Logger2.d("debugTag", "忘记密码验证码：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {//当成功时
                                JSONObject data = jsonObject.getJSONObject("data");
                                captcha = data.getString("captcha");
                                StatisticsUtils.onEvent("忘记密码流程", "验证码获取成功", phoneEdit.getText().toString());
                                // The countdown starts only on status 0, after captcha is stored,
                                // so a failed request does not start the cooldown.
                                countDownTimer.start();
                            } else if (status.equals("1")) {//当失败时
                                // The server's data text is compared with a fixed message only to
                                // pick the analytics label. The dialog shows the server's text in
                                // either case.
                                if (jsonObject.getString("data").equals("该手机已注册")) {
                                    StatisticsUtils.onEvent("忘记密码流程", "手机号已注册", phoneEdit.getText().toString());
                                } else {
                                    StatisticsUtils.onEvent("忘记密码流程", "验证码获取失败", phoneEdit.getText().toString());
                                }
                                new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, jsonObject.getString("data")).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                        }
                    } else {
                        new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles the reset POST. Each branch dismisses loadingDialog itself. what 0 and an empty or
     * unparsable body show the retry dialog; what 2 shows a toast instead. After the switch,
     * commitButton is always re-enabled, undoing the disable done by the submit click, even on
     * success.
     */
    final Handler resetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.d("debugTag", "忘记密码：" + (String) msg.obj);
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    if (!AppUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {//当成功时
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Saves the trimmed phone and new password as the remembered login
                                // with way "1". These are the same values that were posted.
                                AppUtils.saveLoginWay("1", phoneEdit.getText().toString().trim(), psdEdit.getText().toString().trim(), "");
                                StatisticsUtils.onEvent("忘记密码流程", "新密码设置成功", phoneEdit.getText().toString());
                                StatisticsUtils.onEvent("登录流程", "登录成功");

                                // Broadcasts the "personal_login" action so that any receiver
                                // registered for it can react to the new login.
                                Intent updateIntent = new Intent("personal_login");
                                sendBroadcast(updateIntent);
                                StatisticsUtils.onEvent("登录状态", "已登录", data.getString("uid"), 1, "已登录" + data.getString("uid"));

                                // The uid is written first and then read back through UserUtil, so
                                // the push alias and onLoginSuccess both use the stored value.
                                UserUtil.saveUid(WangJiMiMaActivity.this, data.getString("uid"));
                                String uid = UserUtil.getUid(WangJiMiMaActivity.this);
                                MiPushClient.setAlias(WangJiMiMaActivity.this, uid, null);
                                AppUtils.onLoginSuccess(WangJiMiMaActivity.this, uid);
                                // finish() only schedules teardown, so the loading dialog is still
                                // showing here and must be dismissed right after it.
                                finish();
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                            } else if (status.equals("1")) {//当失败时
                                StatisticsUtils.onEvent("忘记密码流程", "新密码设置失败", jsonObject.getString("data"));

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, jsonObject.getString("data")).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    }
                    break;
                case 2:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show(WangJiMiMaActivity.this, "网络异常，请重试！");
                    break;
                default:
                    break;
            }
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.color.login_tv_button);
        }

    };

    @Override
    protected void initParams() {

    }

    /**
     * Called by BaseActivity to set the screen's layout; initContent looks up views from this
     * layout, so it needs it set first.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_wangjimima);
    }

    /**
     * initViews must run before bindListeners, because every listener there dereferences the view
     * fields that initViews assigns.
     */
    @Override
    public void initContent() {
        PushAgent.getInstance(this).onAppStart();
        initViews();
        bindListeners();

    }

    public void bindListeners() {
        // Toggles masking only when the trimmed password is non-empty; tapping the eye on an empty
        // field does nothing.
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isEmpty(psdEdit.getText().toString().trim())) {
                    if (psdVisible) {
                        psdVisible = false;
                        eyeIcon.setImageResource(R.mipmap.signup_hide);
                        psdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else if (!psdVisible) {
                        psdVisible = true;
                        eyeIcon.setImageResource(R.mipmap.signup_look);
                        psdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    // Moves the cursor to the end, because swapping the transformation method
                    // otherwise leaves it elsewhere in the text.
                    psdEdit.setSelection(psdEdit.getText().toString().length());
                }


            }
        });
        // Disables the button and shows a dialog that cannot be cancelled, to block a second
        // submit. resetHandler re-enables the button whatever the outcome.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitButton.setEnabled(false);
                commitButton.setBackgroundResource(R.color.line_fenge);
                loadingDialog = new LoadingDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "请求中，请稍等...");
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                // Posts action=login and method=findpass with the trimmed phone, code and new
                // password. The reply goes to resetHandler.
                RequestParams params = new RequestParams();
                params.put("action", "login");
                params.put("method", "findpass");
                params.put("mobile", phoneEdit.getText().toString().trim());
                params.put("captcha", codeEdit.getText().toString().trim());
                params.put("password", psdEdit.getText().toString().trim());
                Logger2.d("debugTag", "忘记密码 commint：" + phoneEdit.getText().toString().trim());
                Logger2.d("debugTag", "忘记密码 commint：" + codeEdit.getText().toString().trim());
                HttpHelper.post(WangJiMiMaActivity.this,
                        "https://api.forum.example/interface/app/index.php", params, resetHandler);

            }
        });

        psdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At least 6 characters of raw text are required, and the all-digit and all-letter
                // checks run on the trimmed text. For example, "123456" and "abcdef" are rejected,
                // while "abc123" is accepted.
                if (s.length() > 5) {//至少6位（不能全为数字，不能全为字母）

                    String num = psdEdit.getText().toString().trim();
                    if (num.matches("[0-9]+")) {
                        psdValid = false;
                        commitButton.setEnabled(false);
                        commitButton.setBackgroundResource(R.color.line_fenge);
                        psdIcon.setImageResource(R.mipmap.signup_password);
                        tvPsdNotice.setVisibility(View.GONE);
                        psdErrorLayout.setVisibility(View.VISIBLE);
                    } else if (num.matches("[a-zA-Z]+")) {
                        psdValid = false;
                        commitButton.setEnabled(false);
                        commitButton.setBackgroundResource(R.color.line_fenge);
                        psdIcon.setImageResource(R.mipmap.signup_password);
                        tvPsdNotice.setVisibility(View.GONE);
                        psdErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        psdValid = true;
                        psdIcon.setImageResource(R.mipmap.signup_password_typing);
                        tvPsdNotice.setVisibility(View.VISIBLE);
                        psdErrorLayout.setVisibility(View.GONE);
                        if (phoneValid && codeValid) {
                            commitButton.setEnabled(true);
                            commitButton.setBackgroundResource(R.color.login_tv_button);
                        } else {
                            commitButton.setEnabled(false);
                            commitButton.setBackgroundResource(R.color.line_fenge);
                        }
                    }

                } else {
                    psdValid = false;
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.color.line_fenge);
                    psdIcon.setImageResource(R.mipmap.signup_password);
                    tvPsdNotice.setVisibility(View.GONE);
                    psdErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only lengths of exactly 4 or 6 pass. For example, a 5-character code sets
                // codeValid false and shows the error layout.
                if (s.length() == 4 || s.length() == 6) {//4或6位验证码
                    codeValid = true;
                    codeIcon.setImageResource(R.mipmap.signup_code_typing);
                    codeErrorLayout.setVisibility(View.GONE);
                    codeNoticeTV.setVisibility(View.VISIBLE);
                    if (phoneValid && psdValid) {
                        commitButton.setEnabled(true);
                        commitButton.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        commitButton.setEnabled(false);
                        commitButton.setBackgroundResource(R.color.line_fenge);
                    }

                } else {
                    codeValid = false;
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.color.line_fenge);
                    codeIcon.setImageResource(R.mipmap.signup_code);
                    codeErrorLayout.setVisibility(View.VISIBLE);
                    codeNoticeTV.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, so any 11 characters pass. getCodeTV is enabled only
                // while the length is exactly 11; it is disabled again as soon as a character is
                // added or removed.
                if (s.length() == 11) {//11位手机号
                    phoneValid = true;
                    getCodeTV.setEnabled(true);
                    phoneIcon.setImageResource(R.mipmap.signup_number_typing);
                    phoneNoticeTV.setVisibility(View.VISIBLE);
                    phoneErrorLayout.setVisibility(View.GONE);
                    if (codeValid && psdValid) {
                        commitButton.setEnabled(true);
                        commitButton.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        commitButton.setEnabled(false);
                        commitButton.setBackgroundResource(R.color.line_fenge);
                    }
                } else {
                    phoneValid = false;
                    commitButton.setEnabled(false);
                    getCodeTV.setEnabled(false);
                    commitButton.setBackgroundResource(R.color.line_fenge);

                    phoneIcon.setImageResource(R.mipmap.signup_number);
                    phoneNoticeTV.setVisibility(View.GONE);
                    phoneErrorLayout.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        getCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the current button label with its initial text to tell a first request
                // from a resend, for the analytics label only.
                if (getCodeTV.getText().toString().equals("获取验证码")) {
                    StatisticsUtils.onEvent("忘记密码流程", "点击获取验证码", phoneEdit.getText().toString());

                } else {
                    StatisticsUtils.onEvent("忘记密码流程", "点击重新获取验证码", phoneEdit.getText().toString());
                }
                // The timer is built once with getCodeTV and two colours. Later taps reuse it, and
                // its existence is what lets voice-code requests proceed.
                if (countDownTimer == null) {
                    countDownTimer = new VerifyCodeTimer(getCodeTV, R.color.dh_text2_nor, R.color.dh_text_pre);
                }

                // SMS request with sendtype "1", the cached app version, platform "and" and the
                // device IP. The reply is handled in sendCodeHandler.
                RequestParams params = new RequestParams();
                params.put("action", "sms");
                params.put("method", "sendCaptcha");
                params.put("mobile", phoneEdit.getText().toString().trim());
                params.put("sendtype", "1");
                params.put("version", InstallUtil.getCachedVersionName(WangJiMiMaActivity.this));
                params.put("apptype", "and");
                params.put("ip", NetworkUtils.getIpAddress());
                Logger2.d("debugTag", "ip :  " + NetworkUtils.getIpAddress());

                // The voice-code option becomes visible only after the first SMS request, so the
                // voice path is reachable only once the timer exists.
                voiceCodeTV.setVisibility(View.VISIBLE);
                codeNoticeTV.setVisibility(View.GONE);
                showLoading();
                HttpHelper.post(WangJiMiMaActivity.this, "https://api.forum.example/interface/app/index.php",
                        params, sendCodeHandler);

            }
        });

        // Any exception from ActivityHelper.onExit is caught and printed, so finish() still runs.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ActivityHelper.onExit(WangJiMiMaActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        serviceTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showServiceDialog();
            }
        });

    }

    /**
     * 显示服务电话对话框
     */
    private void showServiceDialog() {
        // Builds a dialog that can be closed by touching outside it. Its cancel button dismisses
        // it, and its call button opens the dialer.
        View view = getLayoutInflater().inflate(R.layout.dialog_zhucezhanghaozixunkefu, null);

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        // Sets the window to wrap its content. onWindowAttributesChanged then applies the changed
        // attributes to the dialog's window.
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;//对话框显示的大小
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // set to be cancled when touch outside
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView quXiao = (TextView) view.findViewById(R.id.quxiao);
        TextView boDa = (TextView) view.findViewById(R.id.bodadianhua);
        // 取消
        quXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 拨打
        boDa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent("忘记密码流程", "点击联系客服");
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Uri uri = Uri.parse("tel:01000000000");
                Intent i = new Intent("android.intent.action.DIAL", uri);
                startActivity(i);
            }
        });
    }


    public void initViews() {
        // voiceCodeTV is the only view looked up with findViewAndClick, and its id is the only
        // case handled in onClick.
        voiceCodeTV = (TextView) findViewAndClick(R.id.yun_voice_checkTV);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        backButton = (ImageView) findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);

        titleTV = (TextView) findViewById(R.id.tv_main_title);
        titleTV.setText("忘记密码");
        serviceTV = (TextView) findViewById(R.id.luntanfatietubiao);
        serviceTV.setVisibility(View.VISIBLE);
        serviceTV.setText("联系客服");
        serviceTV.setTextColor(Color.parseColor("#1571E5"));


        phoneEdit = (EditText) findViewById(R.id.et_forget_psd_phone_number);
        phoneIcon = (ImageView) findViewById(R.id.iv_forget_psd_phone_number);
        phoneErrorLayout = (LinearLayout) findViewById(R.id.layout_forget_psd_phone_number_notice_error);
        phoneNoticeTV = (TextView) findViewById(R.id.tv_forget_psd_phone_number_notice);
        getCodeTV = (TextView) findViewById(R.id.tv_forget_psd_get_auth_code);
        // Starts disabled. It becomes enabled only when the phone watcher sees exactly 11
        // characters.
        getCodeTV.setEnabled(false);
        codeNoticeTV = (TextView) findViewById(R.id.tv_forget_psd_auth_code_notice);
        codeEdit = (EditText) findViewById(R.id.et_forget_psd_auth_code);
        codeIcon = (ImageView) findViewById(R.id.iv_forget_psd_auth_coder);
        codeErrorLayout = (LinearLayout) findViewById(R.id.layout_forget_psd_auth_code_notice_error);
        tvPsdNotice = (TextView) findViewById(R.id.tv_forget_psd_psd_notice);
        psdEdit = (EditText) findViewById(R.id.et_forget_psd_psd);
        psdIcon = (ImageView) findViewById(R.id.iv_forget_psd_psd);
        psdErrorLayout = (LinearLayout) findViewById(R.id.layout_forget_psd_psd_notice_error);
        eyeIcon = (ImageView) findViewById(R.id.iv_login_look_psd);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        // Starts disabled. It is enabled by a watcher when all three flags are true, or by
        // resetHandler after a response.
        commitButton.setEnabled(false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yun_voice_checkTV://语音验证码
                StatisticsUtils.onEvent("忘记密码流程", "点击获取语音验证码");
                // Requires the timer to exist and be clickable. Tapping the voice option before
                // any SMS request leaves countDownTimer null, so the 60-second toast is shown even
                // though no code was ever sent.
                if (countDownTimer != null && countDownTimer.isClickable()) {//一分钟倒计时结束后才能发送下一次
                    String phoneNum = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.show(getApplicationContext(), "请输入手机号");
                    } else {
                        String sToken = "";
                        // The token is the MD5 of phone + captcha + the fixed salt once an SMS
                        // code has been received, and of phone + salt before that.
                        if (captcha != null) {
                            sToken = Md5Util
                                    .md5(phoneNum + captcha + "<SIGN_SALT>");
                        } else {
                            sToken = Md5Util
                                    .md5(phoneNum + "<SIGN_SALT>");
                        }
                        // 拨打服务器电话
                        request(4097, "https://api.forum.example/interface/app/index.php?action=sms&method=singlecall", new String[]{
                                "mobile", phoneNum, "captcha", captcha, "token", sToken,"sendtype","1"});
                        // Request code 4097 is matched in onResponse. The parameters are passed as
                        // alternating key/value strings, and captcha may still be null here.
                        showLoading();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "验证码60秒内不能重复发送");
                }
                break;

            default:
                break;
        }
    }

    /**
     * super.onBackPressed runs first, then onExit; exceptions from onExit are only printed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            ActivityHelper.onExit(WangJiMiMaActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the voice-code reply. Case 4097 can only arrive after onClick checked that
     * countDownTimer is non-null, so start() here has a timer to run. Any missing JSON field ends
     * in the "数据异常" toast.
     */
    @Override
    public void onResponse(int requestCode, JSONObject jsonObject) {
        super.onResponse(requestCode, jsonObject);
        try {
            switch (requestCode) {
                case 4097:// 语音验证码
                    // On status 0 the cooldown starts, and a dialog shows the number the server
                    // will call from. On any other status the server's data text is shown as a
                    // toast.
                    if (jsonObject.getInt("status") == 0) {//当发送成功时
                        countDownTimer.start();
                        String calledNum = jsonObject.getJSONObject("data").getString("calledNum");//calledNum拨打的电话号码
                        // The dialog is created with empty text and shown, and setContent then
                        // fills in its title, message and button label.
                        MessageDialog messageDialog = new MessageDialog(WangJiMiMaActivity.this, R.style.log_custom_dialog, "");
                        messageDialog.show();
                        messageDialog.setContent("语音验证码", "我们将通过电话" + calledNum + "告知您验证码，请注意接听", "我知道了");
                        //info：拨打成功
                    } else {
                        ToastUtils.show(getApplicationContext(), jsonObject.getString("data"));
                        //info：拨打失败
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), "数据异常");
        }
    }

}
