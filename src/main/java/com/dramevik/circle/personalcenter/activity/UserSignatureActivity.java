/*
 * Screen for editing the user's personal signature. It starts from the "user_bio" extra, or shows
 * a hint when that is empty. On commit it checks the input is not blank and posts the uid, the
 * text and an MD5 token to the server. When the reply status is "ok", it returns the new text
 * under "user_bio" with RESULT_OK and closes.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.common.core.Md5Util;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性签名
 */
public class UserSignatureActivity extends Activity {

    private ImageView goBackView;//返回按钮
    private TextView titleView;//标题
    private EditText signatureInput;//输入框
    private TextView cancelView;//取消按钮
    private TextView commitView;//确定按钮
    private SizedDialog loadingDialog;

    /**
     * initViews must run first, because initData and initListeners use the fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signature);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        this.goBackView = (ImageView) this.findViewById(R.id.iv_go_back);
        this.titleView = (TextView) this.findViewById(R.id.tv_main_title);
        this.signatureInput = (EditText) this.findViewById(R.id.edt_user_signature);
        this.cancelView = (TextView) this.findViewById(R.id.tv_cancel);
        this.commitView = (TextView) this.findViewById(R.id.tv_commit);
        // The loading dialog is cancelable, so the user can dismiss it while a request is still
        // pending; the commit button stays disabled until the callback runs.
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        this.goBackView.setVisibility(View.VISIBLE);
        this.titleView.setText("个性签名");
        // The starting intent must carry extras; a missing "user_bio" falls back to "".
        String userBio = this.getIntent().getExtras().getString("user_bio", "");
        if (TextUtils.isEmpty(userBio)) {//如果尚无个性签名，显示hint
            this.signatureInput.setHint("限为30个字符");
        } else {
            this.signatureInput.setText(userBio);
            // Puts the cursor after the existing text.
            this.signatureInput.setSelection(userBio.length());
        }
    }

    /**
     * 初始化监听
     */
    public void initListeners() {
        this.goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSignatureActivity.this.finish();
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSignatureActivity.this.finish();
            }
        });
        this.commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeated submits. Every exit path of submitSignature
                // and its callback enables it again.
                commitView.setEnabled(false);
                submitSignature();
            }
        });
    }

    /**
     * 提交个性签名
     */
    public void submitSignature() {
        // The dialog is shown before validation, so the empty-input branch below has to dismiss it
        // again.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Text that is only whitespace counts as empty, but the text that is sent is not trimmed.
        if (TextUtils.isEmpty(signatureInput.getText().toString().trim())) {
            commitView.setEnabled(true);
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(UserSignatureActivity.this, "内容不能为空");
            return;
        }
        // The token is two MD5 rounds: the hash of a fixed salt string, joined with the uid and
        // hashed again.
        String TOKEN = Md5Util.md5("YOUR_CHANGE_BIO_SALT");
        String token = Md5Util.md5(TOKEN + UserUtil.getUid());
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", UserUtil.getUid());
        requestParams.put("bio", signatureInput.getText());
        requestParams.put("token", token);

        // The callback runs once per request. It re-enables the button and hides the dialog before
        // it reads the reply.
        HttpHelper.postWithCallbackLogged(this, "https://circle-api.example/index.php?c=user&m=changBio", requestParams, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String result) {
                commitView.setEnabled(true);
                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                // An empty body and the literal "-1" are both treated as a failed save.
                if (TextUtils.isEmpty(result) || TextUtils.equals("-1", result)) {
                    ToastUtils.show(UserSignatureActivity.this, "个性签名保存失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = JsonUtils.getString(jsonObject, "status");
                        // Only status "ok" counts as success. Any other status shows the server's
                        // "msg" and keeps the screen open for another try.
                        if ("ok".equals(status)) {
                            ToastUtils.show(UserSignatureActivity.this, JsonUtils.getString(jsonObject, "msg"));
                            Bundle bundle = new Bundle();
                            // The caller receives the untrimmed input text, the same value that
                            // was posted.
                            bundle.putString("user_bio", signatureInput.getText().toString());
                            Intent data = new Intent();
                            data.putExtras(bundle);
                            UserSignatureActivity.this.setResult(Activity.RESULT_OK, data);
                            UserSignatureActivity.this.finish();

                        } else {
                            ToastUtils.show(UserSignatureActivity.this, JsonUtils.getString(jsonObject, "msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(UserSignatureActivity.this, "个性签名保存失败");
                    }
                }
            }
        });

    }

    /**
     * StatService.onResume and onPause are called in matching pairs in the lifecycle callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
