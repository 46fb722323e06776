/*
 * Lets a user who arrived from a third-party sign-in submit a name, an 11-character phone number
 * and a 4-character SMS code to register that account. start() packs the third-party data into
 * extras; initVariables reads them back and prefills the name and avatar. Three text watchers keep
 * nameFilled, phoneFilled and codeFilled, which decide when the get-code and bind buttons are
 * enabled. Tapping get-code goes through requestCode, PhoneCodeHelper.checkCodeType and one of two
 * code endpoints to codeHandler, which starts the countdownHandler ticks. Tapping bind posts every
 * field to oauthRegUrl, and bindHandler saves the login way and closes the screen. A pending
 * MSG_TICK doubles as the "countdown running" signal that the watchers check.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.common.ui.BaseActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.PhoneCodeHelper;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.utils.ToastUtils;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或注册账号页面
 */
public class BindAccountActivity extends BaseActivity {

    private ImageView backIcon;
    private ImageView avatarView;
    private EditText usernameEdit;
    private EditText telEdit;
    private TextView getCodeView;
    private EditText codeEdit;
    private TextView bindView;
    private TextView drameVikView;

    /**
     * Seconds left in the get-code countdown. Each MSG_TICK shows the value and lowers it by one;
     * requestCode and MSG_RESET_TIMER set it back to 60.
     */
    private int countdown = 60;

    private InputMethodManager imm;
    /**
     * Set by the text watchers, and nameFilled also by initVariables. Every call that enables the
     * bind button first checks that all three flags are true.
     */
    private boolean nameFilled;
    private boolean phoneFilled;
    private boolean codeFilled;
    /**
     * Message codes for countdownHandler. While a countdown runs, a delayed MSG_TICK is always
     * queued, which is what the name and code watchers test with hasMessages.
     */
    private static final int MSG_TICK = 1;
    private static final int MSG_RESET_TIMER = 2;
    private String uniconId;
    private String token;
    private String nickName;
    private String avatarUrl;
    private String thirdId;
    private String bindType;
    private LoadingDialog loadingDialog;

    /**
     * These extra keys must match the ones read back in initVariables. bindFrom is later compared with
     * "qq", "sina" and "weixin" to pick the saved login way.
     */
    public  static void start(Context context, String nickname, String avatar, String id, String unionId, String token, String bindFrom) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra("nickName", nickname);
        intent.putExtra("avatar", avatar);
        intent.putExtra("thirdId", id);
        intent.putExtra("uniconId", unionId);
        intent.putExtra("token", token);
        intent.putExtra("type", bindFrom);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_bind_account);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void init() {
        // initViews must run first, because initVariables and the watchers use the views it looks up.
        initViews();
        initVariables();
        addTextWatchers();
    }

    /**
     * 添加文本变化监听
     */
    private void addTextWatchers() {
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name counts as filled when it has any non-space character. For example, "  "
                // trims to length 0 and takes the else branch.
                if (s.toString().trim().length() > 0) {
                    nameFilled = true;
                    if (phoneFilled && codeFilled) {
                        setBindEnabled(true);
                    } else {
                        setBindEnabled(false);
                    }
                } else {
                    // Clearing the name also derives the get-code button from the phone flag,
                    // unless a countdown is running.
                    nameFilled = false;
                    if (phoneFilled && !countdownHandler.hasMessages(MSG_TICK)) {
                        setGetCodeEnabled(true);
                    } else {
                        setGetCodeEnabled(false);
                    }
                    setBindEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone counts as filled only at exactly 11 characters after trimming; 10 or
                // 12 characters disable both buttons. Get-code is enabled here without checking
                // for a countdown. During a countdown the phone field is made unfocusable, so it
                // is not typed into then.
                if (s.toString().trim().length() == 11) {
                    phoneFilled = true;
                    setGetCodeEnabled(true);
                    setBindEnabled(nameFilled && codeFilled);
                } else {
                    phoneFilled = false;
                    setGetCodeEnabled(false);
                    setBindEnabled(false);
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
                // The code counts as filled only at exactly 4 characters after trimming. For
                // example, "123" or "12345" both fall to the else branch.
                if (s.toString().trim().length() == 4) {
                    codeFilled = true;
                    if (phoneFilled && nameFilled) {
                        setBindEnabled(true);
                    } else {
                        setBindEnabled(false);
                    }
                } else {
                    // Any other length re-enables getting a code when the phone is filled and no
                    // countdown is running, and always disables binding.
                    codeFilled = false;
                    if (phoneFilled && !countdownHandler.hasMessages(MSG_TICK)) {
                        setGetCodeEnabled(true);
                    } else {
                        setGetCodeEnabled(false);
                    }
                    setBindEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Shown before submitBind, and dismissed on every branch of bindHandler's cases 0 and 1.
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在提交...");

        // These keys are the ones start() writes. A missing extra reads as null.
        nickName = getIntent().getStringExtra("nickName");
        avatarUrl = getIntent().getStringExtra("avatar");
        thirdId = getIntent().getStringExtra("thirdId");
        uniconId = getIntent().getStringExtra("uniconId");
        token = getIntent().getStringExtra("token");
        bindType = getIntent().getStringExtra("type");

        ImageLoader.loadWithPlaceholder(avatarUrl,avatarView,R.mipmap.friends_message_header);
        // The watchers are added only after initVariables, so this setText does not update nameFilled;
        // the flag is set by hand below. The nickName extra must be present, because trim() is
        // called on it.
        usernameEdit.setText(nickName);
        if (nickName.trim().length() > 0)
            nameFilled = true;
        else
            nameFilled = false;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The views found with findViewAndClick are the ones whose ids onClick switches on.
        // phone_kefu is looked up only so that its taps reach onClick.
        backIcon = (ImageView) findViewAndClick(R.id.bind_account_back_iv);
        avatarView = (ImageView) findView(R.id.bind_account_icon_iv);
        usernameEdit = (EditText) findView(R.id.bind_account_username_et);
        telEdit = (EditText) findView(R.id.bind_account_tel_et);
        getCodeView = (TextView) findViewAndClick(R.id.bind_account_get_code_tv);
        codeEdit = (EditText) findView(R.id.bind_account_code_et);
        bindView = (TextView) findViewAndClick(R.id.bind_account_tv);
        drameVikView = (TextView) findViewAndClick(R.id.bind_account_truck_home_tv);
        findViewAndClick(R.id.phone_kefu);

        // Both buttons start disabled, and only the text watchers enable them once the fields
        // qualify.
        setGetCodeEnabled(false);
        setBindEnabled(false);
    }

    /**
     * Swaps the background and sets focusable and enabled together, so a disabled button both
     * looks muted and ignores taps. setBindEnabled does the same for the bind button.
     */
    private void setGetCodeEnabled(boolean flag) {
        if (flag) {
            getCodeView.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            getCodeView.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
        }
        getCodeView.setFocusable(flag);
        getCodeView.setEnabled(flag);
    }

    private void setBindEnabled(boolean flag) {
        if (flag) {
            bindView.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            bindView.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
        }
        bindView.setFocusable(flag);
        bindView.setEnabled(flag);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_account_back_iv:
                // Removing the pending tick stops the countdown. Exceptions from
                // ActivityHelper.onExit are only printed, so finish() still runs.
                countdownHandler.removeMessages(MSG_TICK);
                try {
                    ActivityHelper.onExit(BindAccountActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.phone_kefu:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + "01055501234"));
                startActivity(intent);
                break;
            case R.id.bind_account_get_code_tv:
                // The button and the phone field are locked before the request, so the number
                // cannot change and a second tap cannot send another request while one is in
                // flight. Each failure path in requestCode, its callback and codeHandler unlocks
                // both again.
                setGetCodeEnabled(false);
                telEdit.setFocusable(false);
                telEdit.setFocusableInTouchMode(false);
                requestCode();
                break;
            case R.id.bind_account_tv:
                attemptBind();
                break;
            case R.id.bind_account_truck_home_tv:
                // Stops the countdown, then hands the same third-party data to
                // GoBindAccountActivity, with 1 as the last argument.
                countdownHandler.removeMessages(MSG_TICK);
                GoBindAccountActivity.start(BindAccountActivity.this, thirdId, uniconId, token, nickName, avatarUrl, bindType, 1);
                break;
        }
    }

    private void attemptBind() {
        // The network is checked before the dialog shows, so an offline tap only shows a toast and
        // leaves the form as it is.
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不给力，请检查网路~");
        } else {
            loadingDialog.show();
            submitBind();
        }
    }

    /**
     * 提交绑定帐号
     */
    private void submitBind() {
        RequestParams params = new RequestParams();
        // Trimmed form values are sent together with the third-party data from the intent.
        // "username" is the possibly edited name field, while "nickname" is the original extra.
        params.put("username", usernameEdit.getText().toString().trim());
        params.put("tel", telEdit.getText().toString().trim());
        params.put("phoneCode", codeEdit.getText().toString().trim());
        params.put("oauth", token);
        params.put("openid", thirdId);
        params.put("nickname", nickName);
        params.put("avatar", avatarUrl);
        params.put("bind_from",bindType);
        params.put("unionid",uniconId);

        // token and verification code are kept out of the log
        Logger2.info("Tag", "第三方注册params: bind_from=" + bindType);
        // The reply arrives in bindHandler.
        HttpHelper.postWithContextCopy(this, ApiUrls.oauthRegUrl, params, bindHandler);
    }

    /**
     * 第三方注册回调
     */
    private Handler bindHandler = new Handler() {
        // what 0 means the request failed; what 1 carries the response text in obj, which is cast
        // to String. Other what values are ignored and leave the dialog showing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    Toast.makeText(BindAccountActivity.this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (!AppUtils.isBlank(msg.obj.toString())) {
                        String json = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // On status "ok" the "info" object must be present. getJSONObject
                            // throws for a missing key, which lands in the catch and shows the
                            // network error toast.
                            if (JsonUtils.optString(jsonObject, "status").equals("ok")) {
                                JSONObject object = jsonObject.getJSONObject("info");
                                // bindType picks the login-way code: "qq" gives "2", "sina" gives
                                // "3" and sends an empty union id, and "weixin" gives "4". Any
                                // other value saves no login way but still logs in below.
                                if ("qq".equals(bindType)) {
                                    AppUtils.saveLoginWay("2", thirdId, "", token,uniconId);
                                } else if ("sina".equals(bindType)) {
                                    AppUtils.saveLoginWay("3", thirdId, "", token,"");
                                } else if ("weixin".equals(bindType)) {
                                    AppUtils.saveLoginWay("4", thirdId, "", token,uniconId);
                                }
                                // uid and auth are read from info. The dialog is then dismissed,
                                // the countdown stopped and the screen finished. The break leaves
                                // the switch from inside the try.
                                AppUtils.onLoginSuccess(BindAccountActivity.this,JsonUtils.optString(object, "uid"),JsonUtils.optString(object, "auth"));
                                loadingDialog.dismiss();
                                countdownHandler.removeMessages(MSG_TICK);
                                BindAccountActivity.this.finish();
                                break;
                            } else {
                                loadingDialog.dismiss();
                                // getString("msg") throws when msg is absent, and the catch then
                                // shows the generic toast instead.
                                ToastUtils.show(BindAccountActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            ToastUtils.show(BindAccountActivity.this, "网络异常，请重试！");
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils.show(BindAccountActivity.this, "网络异常，请重试！");
                    }
                    break;
            }
        }
    };

    /**
     * 获取验证码倒计时计时器
     */
    private Handler countdownHandler = new Handler() {
        // Drives the get-code countdown on the main thread by re-posting MSG_TICK to itself once a
        // second.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Locks the button and the phone field, sets countdown to 60 and ticks at once.
                case MSG_RESET_TIMER:
                    setGetCodeEnabled(false);
                    telEdit.setFocusable(false);
                    telEdit.setFocusableInTouchMode(false);
                    countdown = 60;
                    sendEmptyMessage(MSG_TICK);
                    break;
                case MSG_TICK:
                    Logger2.info("Tag", "timeCount:" + countdown);
                    // Trace: the first tick shows 60 and leaves 59. Ticks one second apart show 60
                    // down to 1, and the tick that finds 0 restores the button and phone field
                    // about 60 seconds after the first. No further tick is posted from this
                    // branch, so the countdown ends here.
                    if (countdown <= 0) {
                        getCodeView.setText("重新\n获取验证码");
                        setGetCodeEnabled(true);
                        telEdit.setFocusable(true);
                        telEdit.setFocusableInTouchMode(true);
                        removeMessages(countdown);
                    } else {
                        getCodeView.setText(countdown + "秒后\n可重新获取");
                        countdown--;
                        // This delayed message is the pending MSG_TICK that the watchers see
                        // through hasMessages.
                        this.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * 绑定、注册获取验证码
     */
    private void requestCode(){
        //进行网络判断
        //给手机发送验证码
        countdown = 60;
        // Each check that fails shows its own toast and unlocks the button and phone field that
        // onClick locked. Only a number passing all three checks reaches checkCodeType.
        String tel = telEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(this, "手机号不能为空");
            setGetCodeEnabled(true);
            telEdit.setFocusable(true);
            telEdit.setFocusableInTouchMode(true);
        } else if (!PhoneUtils.isMobileNumber(tel)) {
            ToastUtils.show(this, "请输入正确的手机号");
            setGetCodeEnabled(true);
            telEdit.setFocusable(true);
            telEdit.setFocusableInTouchMode(true);
        } else if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不给力，请检查网络~");
            setGetCodeEnabled(true);
            telEdit.setFocusable(true);
            telEdit.setFocusableInTouchMode(true);
        } else {
            // The result picks the endpoint: "1" uses phoneBindCodeUrl and "2" uses
            // smsBindCodeUrl. Any other result only unlocks the button and field, with no toast
            // here.
            PhoneCodeHelper.checkCodeType(this,tel, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String result) {
                    if (TextUtils.equals("1",result)) {
                        requestCodeForRegister();
                    } else if (TextUtils.equals("2",result)) {
                        requestCodeForLogin();
                    } else {
                        setGetCodeEnabled(true);
                        telEdit.setFocusable(true);
                        telEdit.setFocusableInTouchMode(true);
                    }
                }
            });
        }
    }

    /**
     * Both requests send only the trimmed phone number, and both replies go to codeHandler.
     */
    private void requestCodeForRegister() {
        RequestParams params = new RequestParams();
        params.put("tel", telEdit.getText().toString().trim());
        HttpHelper.postWithContextCopy(this, ApiUrls.phoneBindCodeUrl, params, codeHandler);
    }

    private void requestCodeForLogin() {
        RequestParams params = new RequestParams();
        params.put("tel", telEdit.getText().toString().trim());
        HttpHelper.postWithContextCopy(this, ApiUrls.smsBindCodeUrl, params, codeHandler);
    }

    /**
     * 验证码请求回复
     */
    private Handler codeHandler = new Handler() {
        // what 0 is a failed request; what 1 carries the response text. Only status "ok" starts
        // the countdown. Every other outcome unlocks the button and phone field and shows a toast.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0: //失败
                    ToastUtils.show(BindAccountActivity.this, "获取验证码失败，请重试！");
                    setGetCodeEnabled(true);
                    telEdit.setFocusable(true);
                    telEdit.setFocusableInTouchMode(true);
                    break;
                case 1: //成功
                    String result = (String) message.obj;
                    Logger2.info("Tag", "验证码result：" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString("status") throws when status is missing, which lands in
                            // the catch: generic toast and unlock.
                            if ("ok".equals(jsonObject.getString("status"))) {
                                ToastUtils.show(BindAccountActivity.this, JsonUtils.optString(jsonObject, "msg"));
                                // The countdown starts from the 60 that requestCode set, so the
                                // first label reads 60. The button and phone field stay locked
                                // until the tick that finds 0.
                                countdownHandler.sendEmptyMessage(MSG_TICK);
                                if (countdown < 0) {
                                    countdownHandler.sendEmptyMessage(MSG_RESET_TIMER);
                                }
                            } else {
                                setGetCodeEnabled(true);
                                telEdit.setFocusable(true);
                                telEdit.setFocusableInTouchMode(true);
                                // The server's msg is shown when present and non-empty; otherwise
                                // the fixed failure text is shown.
                                if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
                                    ToastUtils.show(BindAccountActivity.this, jsonObject.getString("msg"));
                                } else {
                                    ToastUtils.show(BindAccountActivity.this, "获取验证码失败，请重试！");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setGetCodeEnabled(true);
                            telEdit.setFocusable(true);
                            telEdit.setFocusableInTouchMode(true);
                            ToastUtils.show(BindAccountActivity.this, "获取验证码失败，请重试！");
                        }
                    } else {
                        setGetCodeEnabled(true);
                        telEdit.setFocusable(true);
                        telEdit.setFocusableInTouchMode(true);
                        ToastUtils.show(BindAccountActivity.this, "获取验证码失败，请重试！");
                    }
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Whenever the screen comes to the front, it closes if UserUtil returns a non-blank uid.
        if (!AppUtils.isBlank(UserUtil.getUid(this))) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first. Then the countdown is stopped and onExit is called, with
        // its exceptions only printed.
        countdownHandler.removeMessages(MSG_TICK);
        try {
            ActivityHelper.onExit(BindAccountActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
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
