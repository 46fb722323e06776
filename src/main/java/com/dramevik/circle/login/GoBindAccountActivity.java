/*
 * Lets a user who signed in through a third-party account link it to an existing app account by
 * entering a username and password. A caller opens it with start, passing the third-party
 * identifiers. initIntentData copies them into fields and shows the avatar and nickname. Two text
 * watchers share the accountNotEmpty and pwdLengthOk flags so the bind button is enabled only when
 * both inputs pass. onClick routes taps to dialing, going back, toggling the password echo or
 * login. login validates and posts the inputs plus the third-party fields, and handler parses the
 * reply, finishing with RESULT_OK on success.
 */
package com.dramevik.circle.login;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.utils.ToastUtils;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去绑定账号
 */
public class GoBindAccountActivity extends BaseFragmentActivity {

    private ImageView backIv;
    private ImageView iconIv;
    private TextView thirdNameTv;
    private EditText usernameEt;
    private EditText pwdEt;
    private ImageView showPwdIv;
    private TextView pwdTipTv;
    private TextView loginTv;
    //加载...圆圈
    private LoadingDialog loadingDialog;
    /**
     * Starts true, so the password is echoed in clear text in pwdTipTv from the first keystroke
     * until the eye icon is tapped.
     */
    private boolean pwdVisible = true;
    /**
     * Set by the username watcher when the trimmed text is non-empty; the password watcher reads
     * it to decide whether loginTv is enabled.
     */
    private boolean accountNotEmpty;
    /**
     * True when the trimmed password has at least six characters: "abc12" (5) leaves it false,
     * while "abc123" (6) sets it. The username watcher reads it.
     */
    private boolean pwdLengthOk;
    /**
     * These six fields hold the third-party values copied from the launch intent. login sends each
     * one as a request parameter, with token sent under the name oauth and bindFrom under
     * bind_from.
     */
    private String openId;
    private String unionId;
    private String token;
    private String nickName;
    private String avatar;
    private String bindFrom;

    /**
     * Requires context to be an Activity, because it is cast for startActivityForResult. The
     * caller gets requestCode back in onActivityResult, with RESULT_OK set only after a successful
     * bind. The extra keys must match the ones read in initIntentData.
     */
    public static void start(Context context, String openId, String unionId, String token,
                             String nickName, String avatar, String bindFrom, int requestCode) {
        Intent starter = new Intent(context, GoBindAccountActivity.class);
        starter.putExtra("openId", openId);
        starter.putExtra("unionId", unionId);
        starter.putExtra("token", token);
        starter.putExtra("nickName", nickName);
        starter.putExtra("avatar", avatar);
        starter.putExtra("bindFrom", bindFrom);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_go_bind_account);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void init() {
        // The order matters. initIntentData and addTextWatchers both use the views that findViews looks
        // up, and loadingDialog must exist before login() can run.
        findViews();
        initIntentData();
        addTextWatchers();
    }

    private void addTextWatchers() {
        //账号
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each watcher recomputes its own flag and then applies the combined rule, so the
                // button state is right whichever field changed last. Whitespace-only input counts
                // as empty.
                if (charSequence.toString().trim().length() > 0) {
                    accountNotEmpty = true;
                    if (pwdLengthOk) {
                        loginTv.setFocusable(true);
                        loginTv.setEnabled(true);
                        loginTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
                    } else {
                        loginTv.setFocusable(false);
                        loginTv.setEnabled(false);
                        loginTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
                    }
                } else {
                    accountNotEmpty = false;
                    loginTv.setFocusable(false);
                    loginTv.setEnabled(false);
                    loginTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //密码
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //密码明文提示
                if (charSequence.toString().trim().length() > 0) {
                    // The echo shows the raw text including spaces, while the length checks use
                    // the trimmed text.
                    if (pwdVisible == true) {
                        pwdTipTv.setVisibility(View.VISIBLE);
                        pwdTipTv.setText(charSequence.toString());
                    } else {
                        pwdTipTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    pwdTipTv.setVisibility(View.INVISIBLE);
                    pwdTipTv.setText("");
                }
                // More than five trimmed characters means six or more, which matches login()'s
                // minimum. There is no upper limit here, so a 21-character password enables the
                // button and login() then rejects it with a toast.
                if (charSequence.toString().trim().length() > 5) {
                    pwdLengthOk = true;
                    if (accountNotEmpty) {
                        loginTv.setFocusable(true);
                        loginTv.setEnabled(true);
                        loginTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
                    } else {
                        loginTv.setFocusable(false);
                        loginTv.setEnabled(false);
                        loginTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
                    }
                } else {
                    pwdLengthOk = false;
                    loginTv.setFocusable(false);
                    loginTv.setEnabled(false);
                    loginTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initIntentData() {
        openId = getIntent().getStringExtra("openId");
        unionId = getIntent().getStringExtra("unionId");
        token = getIntent().getStringExtra("token");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        bindFrom = getIntent().getStringExtra("bindFrom");
        // Shows the third-party avatar, with the header mipmap as placeholder, and the nickname,
        // so the user sees which account is being linked.
        ImageLoader.loadWithBlurPlaceholder(avatar, iconIv, R.mipmap.friends_message_header);
        thirdNameTv.setText(nickName);
        // Created once here and reused for every attempt. Each show() in login() is matched by a
        // dismiss() either in login() or in handler.
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, ("正在绑定..."));
    }

    private void findViews() {
        backIv = (ImageView) findViewAndClick(R.id.go_bind_account_back_iv);
        iconIv = (ImageView) findView(R.id.go_bind_account_icon_iv);
        thirdNameTv = (TextView) findView(R.id.go_bind_account_third_name_tv);
        usernameEt = (EditText) findView(R.id.go_bind_account_username_et);
        pwdEt = (EditText) findView(R.id.go_bind_account_pwd_et);
        showPwdIv = (ImageView) findViewAndClick(R.id.go_bind_account_show_pwd_iv);
        pwdTipTv = (TextView) findView(R.id.bind_account_pwd_tip_tv);
        loginTv = (TextView) findViewAndClick(R.id.go_bind_account_tv);
        // The result is not kept; onClick matches this view by its id.
        findViewAndClick(R.id.phone_kefu);
        // Disabled from the start because neither watcher fires before the first edit.
        loginTv.setFocusable(false);
        loginTv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_kefu:
                // ACTION_DIAL opens the dialer with the number filled in, so it needs no
                // CALL_PHONE permission at runtime.
                Intent phone_intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + "01000000000"));
                startActivity(phone_intent);
                break;
            // Unlike onBackPressed, this path finishes the activity itself after handleBack. An
            // exception from handleBack is printed but does not stop finish().
            case R.id.go_bind_account_back_iv:
                try {
                    ActivityHelper.handleBack(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.finish();
                break;
            case R.id.go_bind_account_show_pwd_iv:
                // Hiding only hides pwdTipTv. Showing again refills it from the trimmed password,
                // or keeps it hidden when the field is blank.
                if (pwdVisible) {
                    pwdVisible = false;
                    showPwdIv.setImageResource(R.mipmap.login_password_hide);
                    pwdTipTv.setVisibility(View.INVISIBLE);
                } else {
                    pwdVisible = true;
                    showPwdIv.setImageResource(R.mipmap.login_password_show);
                    if (!TextUtils.isEmpty(pwdEt.getText().toString().trim()) && pwdEt.getText().toString().trim().length() > 0) {
                        pwdTipTv.setVisibility(View.VISIBLE);
                        pwdTipTv.setText(pwdEt.getText().toString().trim());
                    } else {
                        pwdTipTv.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.go_bind_account_tv:
                login();
                break;

        }
    }

    private void login() {
        final String username = usernameEt.getText().toString().trim();
        final String password = pwdEt.getText().toString().trim();

        // The checks run in order and stop at the first failure, each with its own toast. For
        // example, an empty username with a short password reports only the username.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(GoBindAccountActivity.this, "账号不能为空或者不能输入空格");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(GoBindAccountActivity.this, "密码不能为空或者不能输入空格");
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtils.show(GoBindAccountActivity.this, "密码长度不能小于6位大于20位");
        } else {
            // Asks the window to keep the soft keyboard hidden before the dialog appears.
            GoBindAccountActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            //显示加载。。。圆圈
            loadingDialog.show();
            // The dialog is shown before the network check, so the no-network path must dismiss it
            // at once.
            if (!AppUtils.isNetworkAvailable(GoBindAccountActivity.this)) {
                loadingDialog.dismiss();
                ToastUtils.show(GoBindAccountActivity.this, "网络不给力，请检查网络~");
            } else {
                //登录
                // 请求参数
                RequestParams params = new RequestParams();
                params.put("username", username);
                params.put("password", password);
                params.put("oauth", token);
                params.put("openid", openId);
                params.put("nickname", nickName);
                params.put("avatar", avatar);
                params.put("bind_from", bindFrom);
                params.put("unionid", unionId);
                // 参数含密码，不写入日志
                Logger2.info("Tag", "绑定账号params:" + username);
                // HttpHelper is given handler, whose what codes 0 and 1 are handled below.
                final String url = ApiUrls.loginAppUrl;
                HttpHelper.postWithContextCopy(this, url, params, handler);
            }
        }
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity.
     * handleMessage runs on that thread, which lets it touch views and the dialog directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Every path through this handler dismisses loadingDialog. Any new branch must do
                // the same, or the dialog never closes.
                case 0: {
                    //关闭...加载圆圈
                    loadingDialog.dismiss();
                    Toast.makeText(GoBindAccountActivity.this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                }
                break;
                // msg.obj is expected to be the reply body as a String. A blank body is treated
                // the same as a network error.
                case 1: {
                    if (!AppUtils.isBlank(msg.obj.toString())) {
                        String str = (String) msg.obj;
                        Logger2.info("Tag", "绑定账号：" + str);
                        try {
                            JSONObject obj = new JSONObject(str);
                            // Only a status of "ok" counts as success. Any other status shows the
                            // server's msg field as the toast.
                            if (JsonUtils.optString(obj, "status").equals("ok")) {
                                // On success the info object must be present, or getJSONObject
                                // throws JSONException and the catch shows the network error
                                // instead.
                                JSONObject info = obj.getJSONObject("info");
                                //记录登录方式
                                AppUtils.saveLoginWay("1", usernameEt.getText().toString().trim(),
                                        pwdEt.getText().toString().trim(), "", "");
                                // Passes uid and auth from info to onLoginSuccess, after
                                // saveLoginWay has stored the fields' current text. It then closes
                                // the dialog and returns RESULT_OK with an empty intent to the
                                // caller of start.
                                AppUtils.onLoginSuccess(GoBindAccountActivity.this,
                                        JsonUtils.optString(info, "uid"), JsonUtils.optString(info, "auth"));
                                //结束加载圆圈
                                loadingDialog.dismiss();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                //结束加载圆圈
                                loadingDialog.dismiss();
                                //错误提示
                                ToastUtils.show(GoBindAccountActivity.this, JsonUtils.optString(obj, "msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //结束加载圆圈
                            loadingDialog.dismiss();
                            ToastUtils.show(GoBindAccountActivity.this, "网络异常，请重试！");
                        }
                    } else {
                        //结束加载圆圈
                        loadingDialog.dismiss();
                        ToastUtils.show(GoBindAccountActivity.this, "网络异常，请重试！");
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so each resume is matched by a pause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 系统“返回”
     */
    @Override
    public void onBackPressed() {
        // No result is set here, so unless the base class sets one the caller of start sees
        // RESULT_CANCELED. handleBack then runs, and any exception from it is printed.
        super.onBackPressed();
        try {
            ActivityHelper.handleBack(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
