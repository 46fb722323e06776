/*
 * Lets a user who signed in through a third-party account finish registration by entering a
 * username, an 11-character phone number and a texted code, or move on to binding an existing
 * account. Intent extras supply the nickname, avatar, openid, access token and login type, and
 * initialize reads them after the views are found but before any listener is attached. Three
 * flags, one per field, are kept up to date by text watchers, and the register button is enabled
 * only when all three are true. Server replies come back through two Handlers and onRequestResult,
 * which store the returned captcha, start the resend countdown and, after a successful
 * registration, save the uid and auth and close the screen.
 */
package com.dramevik.circle.login;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.dramevik.circle.utils.AppUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.BaseActivity;
import com.common.core.ActivityHelper;
import com.common.core.ActivityHelper;
import com.common.core.Md5Util;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.VerifyCodeTimer;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.MessageDialog;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定已有账号
 */

public class BangDingZhangHaoActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView nameIcon;
    private EditText nameEdit;
    private ImageView phoneIcon;
    private ImageView codeIcon;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView headImage;

    private TextView serviceButton;
    private TextView voiceCheckText;

    private TextView getCodeButton;

    private LinearLayout nameErrorLayout;
    private LinearLayout phoneErrorLayout;
    private LinearLayout codeErrorLayout;

    private LinearLayout bindingLayout;

    private LinearLayout agreementLayout;

    private TextView nameNoticeText;
    private TextView phoneNoticeText;
    private TextView codeNoticeText;

    private TextView titleText;

    private TextView registerButton;

    /**
     * True while the trimmed username is 3 to 15 characters long and, after a watcher pass,
     * contains no space. The other two watchers read it before enabling the register button.
     */
    private boolean nameValid = false;

    /**
     * True only while the phone field holds exactly 11 characters. The same condition also enables
     * or disables getCodeButton.
     */
    private boolean phoneValid = false;

    /**
     * True while the code field holds exactly 4 or 6 characters.
     */
    private boolean codeValid = false;

    private String nickname;
    private String iconUrl;
    private String openId;
    private String accessToken;
    private String loginType;
    /**
     * Taken from data.captcha in a successful SMS reply. The voice-call token mixes it in when it
     * is set and uses the phone number alone while it is still null.
     */
    private String captcha;

    /**
     * A new dialog is built on every register tap and made non-cancelable. registerHandler
     * dismisses it when it shows an error or finishes the screen.
     */
    private LoadingDialog loadingDialog;

    InputMethodManager inputMethodManager;

    /**
     * Built lazily on the first get-code tap and shared with the voice-call link. That link
     * refuses to send while the timer is null or not clickable, so a text request has to come
     * first.
     */
    VerifyCodeTimer countDownTimer;

    @Override
    protected void onPreInit() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_bangdingzhanghao);
        // Reports the app start to the push agent as soon as the layout is set.
        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    public void initialize() {
        // The order matters. loadExtras writes into views that initViews finds, and the name
        // watcher is attached only afterwards, so the prefilled nickname does not trigger it and
        // loadExtras has to validate the name itself.
        initViews();
        loadExtras();
        bindListeners();
    }

    public void loadExtras() {
        // The extras use the keys nickname, iconurl, openid, access_token and type. Each call goes
        // through getIntent().getExtras().
        nickname = getIntent().getExtras().getString("nickname");
        iconUrl = getIntent().getExtras().getString("iconurl");
        openId = getIntent().getExtras().getString("openid");
        accessToken = getIntent().getExtras().getString("access_token");
        loginType = getIntent().getExtras().getString("type");
        // Loads the third-party avatar into headImage, with friends_message_header as the
        // placeholder resource.
        ActivityHelper.loadImage(this, iconUrl, headImage, R.mipmap.friends_message_header);

        nameEdit.setText(nickname);
        // Same length rule as the name watcher, applied to the trimmed text. For example, "Adam"
        // (4 characters) passes, "Al" (2) fails, and a 16-character nickname fails, so only
        // lengths 3 to 15 are accepted.
        if (nameEdit.getText().toString().trim().length() > 2 && nameEdit.getText().toString().trim().length() < 16) {
            nameValid = true;
            nameIcon.setImageResource(R.mipmap.signup_username_typing);
            nameNoticeText.setVisibility(View.VISIBLE);
            nameErrorLayout.setVisibility(View.GONE);

            // On first entry phoneValid and codeValid still hold their initial false, so this
            // branch leaves the button disabled.
            if (phoneValid && codeValid) {
                registerButton.setEnabled(true);
                registerButton.setBackgroundResource(R.color.login_tv_button);
            } else {
                registerButton.setEnabled(false);
                registerButton.setBackgroundResource(R.color.line_fenge);
            }
        } else {
            nameNoticeText.setVisibility(View.GONE);
            nameErrorLayout.setVisibility(View.VISIBLE);
            nameValid = false;
            nameIcon.setImageResource(R.mipmap.signup_username);
            registerButton.setEnabled(false);
            registerButton.setBackgroundResource(R.color.line_fenge);
        }
    }

    public void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-cancelable, so the user cannot dismiss the wait while the registration
                // request is in flight.
                loadingDialog = new LoadingDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, "请求中，请稍等...");
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                //第三方登录
                RequestParams params = new RequestParams();
                // The third-party registration sends the trimmed username, phone and typed code
                // along with the openid, the login type as apitype and the access token as auth.
                // Password, email and location are sent empty. The typed code is sent, not the
                // stored captcha field.
                params.put("action", "regist");
                params.put("source", "android");
                params.put("method", "third");
                params.put("username", nameEdit.getText().toString().trim());
                params.put("password", "");
                params.put("openid", openId);
                params.put("apitype", loginType);
                params.put("mobile", phoneEdit.getText().toString().trim());
                params.put("captcha", codeEdit.getText().toString().trim());
                params.put("email", "");
                params.put("auth", accessToken);
                // location
                params.put("location", "");

                Logger2.debug("Tag", "openid：" + openId);
                // The reply is delivered to registerHandler, which reads msg.what and msg.obj.
                HttpHelper.post(BangDingZhangHaoActivity.this, "https://bbs-api.forum.example/interface/app/index.php", params, registerHandler);
            }
        });

        bindingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bind-existing-account screen. The data is passed on under different
                // keys (user_name and user_head_url) than the ones this screen received.
                Intent intent = new Intent(BangDingZhangHaoActivity.this, GoBingingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_name", nickname);
                bundle.putString("user_head_url", iconUrl);
                bundle.putString("access_token", accessToken);
                bundle.putString("openid", openId);
                bundle.putString("type", loginType);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is created once and reused, so repeated taps keep one countdown on
                // getCodeButton.
                if (countDownTimer == null) {
                    countDownTimer = new VerifyCodeTimer(getCodeButton, R.color.dh_text2_nor, R.color.dh_text_pre);
                }

                RequestParams params = new RequestParams();

                params.put("action", "sms");
                params.put("method", "sendCaptcha");
                params.put("mobile", phoneEdit.getText().toString().trim());
                // The voice-call request in onClick uses the same sendtype value of 2.
                params.put("sendtype", "2");
                params.put("version", InstallUtil.getCachedVersionName(BangDingZhangHaoActivity.this));
                params.put("apptype", "and");
                params.put("ip", NetworkUtils.getIpAddress());

                // captchaHandler calls hideLoading before it handles any outcome.
                showLoading();
                HttpHelper.post(BangDingZhangHaoActivity.this, "https://bbs-api.forum.example/interface/app/index.php", params, captchaHandler);

                //显示语音验证码提示
                voiceCheckText.setVisibility(View.VISIBLE);
                codeNoticeText.setVisibility(View.GONE);

            }

        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes nameValid on every edit with the same 3-to-15 trimmed-length rule
                // that loadExtras uses.
                if (nameEdit.getText().toString().trim().length() > 2 && nameEdit.getText().toString().trim().length() < 16) {
                    nameValid = true;
                    nameIcon.setImageResource(R.mipmap.signup_username_typing);
                    nameNoticeText.setVisibility(View.VISIBLE);
                    nameErrorLayout.setVisibility(View.GONE);

                    if (phoneValid && codeValid) {
                        registerButton.setEnabled(true);
                        registerButton.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackgroundResource(R.color.line_fenge);
                    }

                    // Only inner spaces can match, because the text is trimmed first. For example,
                    // "al ex" shows the toast and clears nameValid on every keystroke that still
                    // contains the space.
                    char[] chars = s.toString().trim().toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == ' ') {
                            ToastUtils.show(BangDingZhangHaoActivity.this, "用户名不能有空格");
                            nameValid = false;
                            registerButton.setEnabled(false);
                            registerButton.setBackgroundResource(R.color.line_fenge);
                            break;
                        }
                    }
                } else {
                    nameValid = false;
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.color.line_fenge);
                    nameIcon.setImageResource(R.mipmap.signup_username);
                    nameNoticeText.setVisibility(View.GONE);
                    nameErrorLayout.setVisibility(View.VISIBLE);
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
                // Uses the untrimmed length, so spaces count. For example, "138 0013800" is 11
                // characters and is accepted.
                if (s.length() == 11) {
                    phoneValid = true;
                    getCodeButton.setEnabled(true);
                    phoneIcon.setImageResource(R.mipmap.signup_number_typing);
                    phoneNoticeText.setVisibility(View.VISIBLE);
                    phoneErrorLayout.setVisibility(View.GONE);
                    if (nameValid && codeValid) {
                        registerButton.setEnabled(true);
                        registerButton.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackgroundResource(R.color.line_fenge);
                    }
                } else {
                    phoneValid = false;
                    registerButton.setEnabled(false);
                    // Turns the get-code button off again whenever the length moves away from 11,
                    // so a code can only be requested for an 11-character entry.
                    getCodeButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.color.line_fenge);
                    phoneIcon.setImageResource(R.mipmap.signup_number);
                    phoneNoticeText.setVisibility(View.GONE);
                    phoneErrorLayout.setVisibility(View.VISIBLE);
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
                // Accepts codes of 4 or 6 characters. For example, "1234" and "123456" pass, while
                // "12345" clears codeValid and shows the error row.
                if (s.length() == 4 || s.length() == 6) {
                    codeValid = true;
                    codeIcon.setImageResource(R.mipmap.signup_code_typing);
                    codeErrorLayout.setVisibility(View.GONE);
                    if (nameValid && phoneValid) {
                        registerButton.setEnabled(true);
                        registerButton.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackgroundResource(R.color.line_fenge);
                    }
                }

                else {
                    codeValid = false;
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.color.line_fenge);
                    codeIcon.setImageResource(R.mipmap.signup_code);
                    codeErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard is wrapped in a try so that a failure there cannot stop
                // finish from running.
                try {
                    ActivityHelper.hideSoftInput(BangDingZhangHaoActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BangDingZhangHaoActivity.this, ZhangHaoMiMaActivity.class);
                Bundle bundle = new Bundle();
                // Opens ZhangHaoMiMaActivity with the agreement address under the key "path" and
                // the page title under "biaoti".
                bundle.putString("path", ApiUrls.agreementUrl);
                bundle.putString("biaoti", "示例应用隐私条款协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsultDialog();
            }
        });
    }

    /**
     * 发起咨询对话框
     */
    private void showConsultDialog() {

        // Builds a dialog with a cancel action and a call action.
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_zhucezhanghaozixunkefu, null);


        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window is sized to its content, and a tap outside the dialog closes it.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView quxiao = (TextView) viewDialog.findViewById(R.id.quxiao);
        TextView bodadianhua = (TextView) viewDialog.findViewById(R.id.bodadianhua);

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bodadianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call.
                Uri uri = Uri.parse("tel:01000000000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);

            }
        });
    }

    public void initViews() {
        // The onClick override below handles this view's id.
        voiceCheckText = (TextView) findViewAndClick(R.id.yun_voice_checkTV);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_main_title);
        titleText.setText("完善资料");
        serviceButton = (TextView) findViewById(R.id.luntanfatietubiao);
        serviceButton.setVisibility(View.VISIBLE);
        serviceButton.setText("联系客服");
        serviceButton.setTextColor(Color.parseColor("#1571E5"));
        headImage = (ImageView) findViewById(R.id.iv_binging_head);
        bindingLayout = (LinearLayout) findViewById(R.id.layout_go_binging);
        nameIcon = (ImageView) findViewById(R.id.iv_register_name);
        nameEdit = (EditText) findViewById(R.id.et_register_name);
        nameErrorLayout = (LinearLayout) findViewById(R.id.layout_register_name_notice_error);
        nameNoticeText = (TextView) findViewById(R.id.tv_register_name_notice);
        phoneIcon = (ImageView) findViewById(R.id.iv_register_phone_number);
        phoneErrorLayout = (LinearLayout) findViewById(R.id.layout_register_phone_number_notice_error);
        phoneNoticeText = (TextView) findViewById(R.id.tv_register_phone_number_notice);
        phoneEdit = (EditText) findViewById(R.id.et_register_phone_number);
        getCodeButton = (TextView) findViewById(R.id.tv_register_get_auth_code);
        // Starts disabled and is enabled only by the phone watcher once the length reaches 11.
        getCodeButton.setEnabled(false);
        codeEdit = (EditText) findViewById(R.id.et_register_auth_code);
        codeIcon = (ImageView) findViewById(R.id.iv_register_auth_coder);
        codeErrorLayout = (LinearLayout) findViewById(R.id.layout_register_auth_code_notice_error);
        codeNoticeText = (TextView) findViewById(R.id.tv_register_auth_code_notice);
        registerButton = (TextView) findViewById(R.id.tv_register);
        // Starts disabled. Each watcher enables it only when all three validity flags are true.
        registerButton.setEnabled(false);
        agreementLayout = (LinearLayout) findViewById(R.id.layout_look_service);
    }

    /**
     * Handles the voice-call link. It needs a countdown timer that is clickable and a non-empty
     * phone number, and the result arrives in onRequestResult under request code 4097.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yun_voice_checkTV:
                // While the timer is missing or counting down, the user sees the 60-second resend
                // warning and nothing is sent.
                if (countDownTimer != null && countDownTimer.isClickable()) {
                    String phoneval = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneval)) {
                        ToastUtils.show(getApplicationContext(), "请输入手机号");
                        return;
                    }

                    String token;
                    // The token is the MD5 of phone, captcha and a fixed suffix when the captcha
                    // is known, or of phone and suffix alone when it is not.
                    if (captcha != null)
                        token = Md5Util.md5(phoneval + captcha + "YOUR_SMS_TOKEN_SALT");
                    else
                        token = Md5Util.md5(phoneval + "YOUR_SMS_TOKEN_SALT");

                    // Request code 4097 is matched in onRequestResult, which starts the countdown
                    // and shows the called number.
                    request(4097, "https://bbs-api.forum.example/interface/app/index.php?action=sms&method=singlecall", new String[]
                            {"mobile", phoneval, "captcha", captcha, "token", token, "sendtype", "2"});

                    showLoading();
                }
                else {
                    ToastUtils.show(getApplicationContext(), "验证码60秒内不能重复发送");
                    return;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen once a uid has been saved, for example after returning from the bind
        // screen with a completed login.
        if (!AppUtils.isEmpty(UserUtil.getUid(this))) {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    final Handler captchaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the loading view started in the get-code listener before it handles any
            // outcome.
            hideLoading();
            switch (msg.what) {
                case 0:
                    new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    break;
                case 1:
                    // A what of 0 is shown as a network error. A what of 1 carries the response
                    // text in obj, and an empty text is treated the same way as an error.
                    if (!AppUtils.isEmpty(msg.obj.toString())) {
                        JSONObject jsonObject;
                        String result = (String) msg.obj;
                        Logger2.debug("Tag", "绑定账号验证码：" + result);
                        try {
                            jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");

                            // Status "0" stores data.captcha and starts the resend countdown.
                            // Status "1" shows the server's data string as the message. Other
                            // statuses change nothing.
                            if (status.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                captcha = data.getString("captcha");

                                countDownTimer.start();
                            } else {
                                if (status.equals("1")) {
                                    new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, jsonObject.getString("data")).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                        }
                    } else {
                        new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    }
                    break;
            }
        }
    };
    /**
     * 注册
     */
    final Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(BangDingZhangHaoActivity.this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (!AppUtils.isEmpty(msg.obj.toString())) {
                        JSONObject jsonObject;
                        String result = (String) msg.obj;
                        Logger2.debug("Tag", "第三方注册：" + result);
                        try {
                            jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");

                            if (status.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Records the login way as "2" for qq and "3" for sina, each with
                                // the openid and access token. Other login types record nothing
                                // here.
                                if ("qq".equals(loginType)) {
                                    AppUtils.saveLoginWay("2", openId, "", accessToken);
                                } else if ("sina".equals(loginType)) {
                                    AppUtils.saveLoginWay("3", openId, "", accessToken);
                                }
                                StatisticsUtils.onEvent("登录流程", "登录成功");
                                // Announces the login to any receiver registered for the
                                // "personal_login" action.
                                Intent intent = new Intent("personal_login");
                                sendBroadcast(intent);

                                StatisticsUtils.onEvent("登录状态", "已登录", data.getString("uid"), 1, "已登录" + data.getString("uid"));
                                //保存用户登录信息
                                UserUtil.saveUid(BangDingZhangHaoActivity.this, data.getString("uid"));
                                UserUtil.saveAuth(BangDingZhangHaoActivity.this, data.getString("oauth"));
                                String da = UserUtil.getUid(BangDingZhangHaoActivity.this);
                                // Sets the saved uid as the push alias for this device.
                                MiPushClient.setAlias(BangDingZhangHaoActivity.this, da, null);
                                AppUtils.onLoginSuccess(BangDingZhangHaoActivity.this, da);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The loading dialog is dismissed first, so it does not outlive
                                // the finished activity.
                                finish();
                            } else {
                                if (status.equals("1")) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, jsonObject.getString("data")).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        new MessageDialog(BangDingZhangHaoActivity.this, R.style.log_custom_dialog, "网络异常，请重试！").show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestResult(int requestCode, JSONObject jsonObject) {
        // Only request code 4097, the voice-call request, is handled here.
        super.onRequestResult(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                try {
                    // On status 0 the countdown starts, which blocks a repeat voice call until the
                    // timer is clickable again.
                    if (jsonObject.getInt("status") == 0) {
                        countDownTimer.start();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // calledNum is shown in the dialog so the user knows which number will
                        // call with the code.
                        String caS = data.getString("calledNum");
                        //弹出语音验证码
                        MessageDialog _dialog = new MessageDialog(this, R.style.log_custom_dialog, "");
                        _dialog.show();
                        _dialog.setContent("语音验证码", "我们将通过电话" + caS + "告知您验证码，请注意接听", "我知道了");
                    } else {
                        // For any non-zero status the server's data string is shown as a toast.
                        ToastUtils.show(getApplicationContext(), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(getApplicationContext(), "数据异常");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling runs, and any exception from that
        // is only printed.
        super.onBackPressed();
        try {
            ActivityHelper.hideSoftInput(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
