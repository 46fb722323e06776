/*
 * Binds a third-party sign-in to an existing account: the user types an account name and password,
 * and a login request carrying the third-party openid, token and type is posted to the server.
 * onCreate must run initViews before loadIntentExtras, which writes the passed name and avatar
 * into views, and before bindListeners, which attaches listeners to those views. Two TextWatchers
 * share nameFilled and psdFilled so the bind button is enabled only when both fields hold text.
 * The reply arrives in resultHandler. On success it stores the uid and token, sets the push alias,
 * sends a broadcast and closes the screen.
 */
package com.dramevik.circle.login;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.dramevik.circle.utils.AppUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.MessageDialog;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用登录接口绑定已有账号，已有微信，QQ登录的账号
 */
public class GoBingingActivity extends Activity implements View.OnClickListener {
    private ImageView backImage;// 返回
    private TextView titleText;// 标题
    private TextView contactServiceText;// 联系客服
    // 用户信息/登录信息
    private SimpleDraweeView headImage;
    private TextView userNameText;// 用户名
    private String userName;
    private String userHeadUrl;
    /**
     * Value of the "type" extra, sent to the server as bind_from.
     */
    private String loginType;
    /**
     * Third-party token from the extras; sent as oauth and stored through UserUtil after a
     * successful bind.
     */
    private String accessToken;
    private String openId;
    private EditText nameEdit, psdEdit;// 帐号/密码
    private TextView forgetPsdText;// 忘记密码
    private TextView finishBindingText;// 完成绑定
    /**
     * Shared by both TextWatchers: each watcher sets its own flag and reads the other's before
     * enabling the button.
     */
    private boolean nameFilled = false, psdFilled = false;// 用来监测帐号，密码是否已经输入
    private ImageView nameIcon, psdIcon;// 帐号，密码图标
    private ImageView lookPsdIcon;
    /**
     * Starts true, so the first tap on lookPsdIcon masks the password. It tracks only what this
     * class last set, not the starting state the layout gives the field.
     */
    private boolean passwordVisible = true;
    private LoadingDialog loadingDialog;
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binging_truck_home);
        PushAgent mPushAgent = PushAgent.getInstance(GoBingingActivity.this);
        mPushAgent.onAppStart();
        initViews();
        // loadIntentExtras writes into headImage and userNameText, so it must follow initViews.
        loadIntentExtras();
        bindListeners();
    }

    /**
     * 获取跳转值
     */
    public void loadIntentExtras() {
        // The launching intent must carry extras, because getExtras() is used directly for each
        // key and user_head_url is passed straight to Uri.parse.
        userName = getIntent().getExtras().getString("user_name");
        userHeadUrl = getIntent().getExtras().getString("user_head_url");
        accessToken = getIntent().getExtras().getString("access_token");
        openId = getIntent().getExtras().getString("openid");
        loginType = getIntent().getExtras().getString("type");
        headImage.setImageURI(Uri.parse(userHeadUrl));
        userNameText.setText(userName);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backImage = (ImageView) findViewById(R.id.iv_go_back);
        backImage.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_main_title);
        titleText.setText("绑定账号");
        contactServiceText = (TextView) findViewById(R.id.luntanfatietubiao);
        contactServiceText.setVisibility(View.VISIBLE);
        contactServiceText.setText("联系客服");
        contactServiceText.setTextColor(Color.parseColor("#1571E5"));
        headImage = (SimpleDraweeView) findViewById(R.id.iv_binging_head);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        nameEdit = (EditText) findViewById(R.id.et_register_name);
        psdEdit = (EditText) findViewById(R.id.et_register_psd);
        forgetPsdText = (TextView) findViewById(R.id.tv_forget_psd);
        finishBindingText = (TextView) findViewById(R.id.tv_finish_binging);
        // Stays disabled until the TextWatchers in bindListeners see text in both fields.
        finishBindingText.setEnabled(false);
        nameIcon = (ImageView) findViewById(R.id.iv_register_name);
        psdIcon = (ImageView) findViewById(R.id.iv_register_psd);
        lookPsdIcon = (ImageView) findViewById(R.id.iv_login_look_psd);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_psd:// 忘记密码
                Intent intent = new Intent(GoBingingActivity.this, WangJiMiMaActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_finish_binging:// 完成绑定
                // Not cancelable, so the user cannot dismiss it while the request is out;
                // resultHandler is what dismisses it.
                loadingDialog = new LoadingDialog(GoBingingActivity.this, R.style.log_custom_dialog, "请求中，请稍等...");
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);

                RequestParams params = new RequestParams();
                params.put("action", "login");
                // Both values are trimmed, matching the trim the TextWatchers use to decide
                // whether the fields are filled.
                params.put("username", nameEdit.getText().toString().trim());
                params.put("password", psdEdit.getText().toString().trim());
                // These three carry the third-party identity from the intent extras, so the server
                // can link it to the account named above.
                params.put("bind_from", loginType);
                params.put("openid", openId);
                params.put("oauth", accessToken);

                // resultHandler receives what 0 on a network failure and what 1 with the reply
                // text in obj.
                HttpHelper.post(GoBingingActivity.this, "https://api.example/interface/app/index.php", params, resultHandler);
                break;
            case R.id.iv_go_back:// 返回
                try {
                    // Hiding the keyboard is wrapped in a try so that a failure there still lets
                    // finish() run.
                    ActivityHelper.hideKeyboard(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.luntanfatietubiao:// 联系客服
                showContactDialog();
                break;
        }
    }


    /**
     * 绑定点击事件
     */
    public void bindListeners() {
        backImage.setOnClickListener(this);// 返回
        contactServiceText.setOnClickListener(this);// 联系客服
        forgetPsdText.setOnClickListener(this);
        finishBindingText.setOnClickListener(this);// 完成绑定
        lookPsdIcon.setOnClickListener(new View.OnClickListener() {// 显示/隐藏密码
            @Override
            public void onClick(View view) {
                // Toggling does nothing while the password field is empty or holds only
                // whitespace.
                if (!AppUtils.isEmpty(psdEdit.getText().toString().trim())) {

                    if (passwordVisible) {
                        passwordVisible = false;
                        lookPsdIcon.setImageResource(R.mipmap.signup_hide);
                        psdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
                    } else {
                        if (!passwordVisible) {
                            passwordVisible = true;
                            lookPsdIcon.setImageResource(R.mipmap.signup_look);
                            psdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                        }
                    }
                    // Swapping the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    psdEdit.setSelection(psdEdit.getText().toString().length());// 重新设定光标位置
                }
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps a rule together with the password watcher: the button is enabled only when
                // both trimmed fields are non-empty. Example: name "a" with an empty password
                // gives nameFilled true and psdFilled false, so the button stays disabled. Typing
                // "1" in the password then sets psdFilled, and with nameFilled already true the
                // button is enabled. Whitespace-only input counts as empty because of trim.
                if (nameEdit.getText().toString().trim().length() > 0) {
                    nameFilled = true;
                    nameIcon.setImageResource(R.mipmap.signup_username_typing);
                    if (psdFilled) {// 如果密码已经输入
                        finishBindingText.setEnabled(true);
                        finishBindingText.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        finishBindingText.setEnabled(false);
                        finishBindingText.setBackgroundResource(R.color.line_fenge);
                    }
                } else {
                    nameFilled = false;
                    nameIcon.setImageResource(R.mipmap.signup_username);
                    finishBindingText.setEnabled(false);
                    finishBindingText.setBackgroundResource(R.color.line_fenge);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        psdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the account watcher, with the roles of the two flags swapped.
                if (psdEdit.getText().toString().trim().length() > 0) {
                    psdFilled = true;
                    psdIcon.setImageResource(R.mipmap.signup_password_typing);
                    if (nameFilled) {// 如果帐号已经输入
                        finishBindingText.setEnabled(true);
                        finishBindingText.setBackgroundResource(R.color.login_tv_button);
                    } else {
                        finishBindingText.setEnabled(false);
                        finishBindingText.setBackgroundResource(R.color.line_fenge);
                    }
                } else {
                    psdFilled = false;
                    psdIcon.setImageResource(R.mipmap.signup_password);
                    finishBindingText.setEnabled(false);
                    finishBindingText.setBackgroundResource(R.color.line_fenge);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 联系客服Dialog
     */
    private void showContactDialog() {
        View contentDialogView = getLayoutInflater().inflate(R.layout.dialog_zhucezhanghaozixunkefu, null);
        // The content view fills the width while the window wraps its content; tapping outside
        // closes the dialog.
        final Dialog dialog = new Dialog(GoBingingActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited width and height back to the dialog's window.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView quxiao, bodadianhua;
        quxiao = (TextView) contentDialogView.findViewById(R.id.quxiao);
        bodadianhua = (TextView) contentDialogView.findViewById(R.id.bodadianhua);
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
                Uri uri = Uri.parse("tel:01000000000");
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                GoBingingActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Created as a field, so it binds to the Looper of the thread that constructs the activity,
     * the main thread. handleMessage therefore runs on the UI thread and can touch views and
     * dialogs.
     */
    final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what values 0 and 1 are handled; any other value does nothing.
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(GoBingingActivity.this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // obj is turned into text before the cast to String. An empty reply takes the
                    // else branch, which shows the network error message.
                    if (!AppUtils.isEmpty(msg.obj.toString())) {
                        String result = (String) msg.obj;
                        Logger2.debug("Tag", "绑定账号：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Status "0" means the account is bound and logged in; "1" means
                            // refused, with the reason in "data". A reply missing status or data
                            // lands in the JSONException branch.
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {// 登录成功

                                // Records the credentials typed on this screen through
                                // AppUtils.saveLoginWay before the uid is stored.
                                AppUtils.saveLoginWay("1", nameEdit.getText().toString().trim(), psdEdit.getText().toString().trim(), "");

                                // 登录流程
                                StatisticsUtils.onEvent("登录流程", "登录成功");
                                // Broadcast with action "personal_login" so that registered
                                // receivers can react to the new login.
                                Intent intent = new Intent("personal_login");
                                GoBingingActivity.this.sendBroadcast(intent);

                                // 登录状态
                                StatisticsUtils.onEvent("登录状态", "已登录", jsonObject.getString("data"), 1, "已登录" + jsonObject.getString("data"));

                                // On success "data" holds the user id. It is saved first so that
                                // getUid below reads it back for the push alias and
                                // onLoginSuccess.
                                UserUtil.saveUid(GoBingingActivity.this, jsonObject.getString("data"));
                                UserUtil.saveAccessToken(GoBingingActivity.this, accessToken);// 将access_token存起来
                                // umeng push 登录成功设置别名
                                String userId = UserUtil.getUid(GoBingingActivity.this);
                                MiPushClient.setAlias(GoBingingActivity.this, userId, null);
                                AppUtils.onLoginSuccess(GoBingingActivity.this, userId);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The screen closes only on success; on failure the form stays so
                                // the user can correct it and retry.
                                finish();
                            } else if (status.equals("1")) {
                                // 登录失败
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Shows the server's "data" text as the reason the bind failed.
                                MessageDialog dialog = new MessageDialog(GoBingingActivity.this, R.style.log_custom_dialog, jsonObject.getString("data"));
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            MessageDialog dialog = new MessageDialog(GoBingingActivity.this, R.style.log_custom_dialog, "网络异常，请重试！");
                            dialog.show();
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        MessageDialog dialog = new MessageDialog(GoBingingActivity.this, R.style.log_custom_dialog, "网络异常，请重试！");
                        dialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the statistics service can track time spent on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after super.onBackPressed has started finishing; any exception is
        // only logged.
        super.onBackPressed();
        try {
            ActivityHelper.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
