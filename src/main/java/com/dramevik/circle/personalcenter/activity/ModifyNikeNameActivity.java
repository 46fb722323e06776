/*
 * Lets the user change their nickname and hands the outcome back to the activity that launched it.
 * start opens this screen for a result, and onCreate binds the views before wiring the back and
 * save buttons. Save checks the trimmed text locally and signs it with a digest of uid and name.
 * It then sends the request as a GET query. On an "ok" reply it finishes with the new name in
 * "nikeName", while back finishes with an empty name.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户昵称
 */
public class ModifyNikeNameActivity extends Activity {

    /**
     * ButterKnife.bind fills these fields in onCreate; they are null before that.
     */
    @Bind(R.id.modify_nike_name_back_iv)
    protected ImageView backIv;
    @Bind(R.id.save_nike_name_tv)
    protected TextView saveNikeNameTv;
    @Bind(R.id.modify_nike_name_et)
    protected EditText modifyNikeNameEt;

    public static void start(Activity activity) {
        // The result carries the new name in the "nikeName" extra.
        activity.startActivityForResult(new Intent(activity, ModifyNikeNameActivity.class), GeRenXinXiActivity.REQUEST_NICK_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nike_name);
        // The bind must come before initListeners, which sets listeners on the bound fields.
        ButterKnife.bind(this);
        initListeners();
    }

    private void initListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also returns RESULT_OK, so it is the empty "nikeName" extra, not the result
                // code, that marks no change.
                Intent intent = new Intent();
                intent.putExtra("nikeName", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        saveNikeNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNikeName();
            }
        });
    }

    /**
     * 提交用户修改昵称
     */
    private void submitNikeName() {
        final String nikeName = modifyNikeNameEt.getText().toString().trim();
        // The checks run in order: empty, length, network. Each failure shows a toast and returns
        // without a request.
        if (TextUtils.isEmpty(nikeName)) {
            ToastUtils.show(ModifyNikeNameActivity.this, "修改的用户名不能为空！");
            return;
        }
        // The length is counted in chars of the trimmed text. "ab" is rejected, and 3 to 15 chars
        // pass.
        if (nikeName.length() < 3 || nikeName.length() > 15) {
            ToastUtils.show(ModifyNikeNameActivity.this, "用户名的长度为3-15个字符！");
            return;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ModifyNikeNameActivity.this, "网络不可用，请检查网络后再修改！");
            return;
        }
        String userid = UserUtil.getUid(ModifyNikeNameActivity.this);
        String token = "";
        try {
            // The token is a digest of uid, a fixed string and the raw name. If the algorithm is
            // unavailable, the token stays "" and the request is still sent.
            token = SignUtil.digestToHex(userid + "YOUR_NICKNAME_SIGN_SALT"
                    + nikeName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 昵称作为查询参数需要编码
        String encodedNikeName = nikeName;
        try {
            // The name is encoded only for the query string. If UTF-8 is unsupported, the raw name
            // is used. The token is always built from the unencoded name.
            encodedNikeName = URLEncoder.encode(nikeName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String modifyNikeNameUrl = "https://circle-api.sample.example/index.php?c=user&m=modifyNickname&uid=" + userid + "&nickname=" + encodedNikeName + "&token="
                + token;
        Logger2.log("Tag", "modifyNikeNameUrl:" + modifyNikeNameUrl);
        // The handler runs on the main thread. what 0 means the request failed, and what 1 carries
        // the body as a String.
        HttpHelper.getForMessage(ModifyNikeNameActivity.this, modifyNikeNameUrl, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ToastUtils.show(ModifyNikeNameActivity.this, "用户名修改失败，请重试修改！");
                        break;
                    case 1:
                        String json = (String) msg.obj;
                        // An empty body returns silently and the screen stays open.
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        Logger2.log("Tag", "修改用户名：" + json);
                        try {
                            JSONObject object = new JSONObject(json);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                // Success reads info.descalorie. A missing value is reported as an
                                // empty string.
                                JSONObject infoObject = object.getJSONObject("info");
                                // descalorie is only passed to the statistics event below.
                                String deScalorie = infoObject.optString("descalorie");
                                //修改成功页面跳转，提示修改成功
                                StatisticsUtils.onEvent(ModifyNikeNameActivity.this,
                                        "修改昵称", "修改昵称", deScalorie);
                                ToastUtils.show(ModifyNikeNameActivity.this, "用户名修改成功！");
                                Intent intent = new Intent();
                                // The result carries the trimmed name as typed, not the encoded
                                // form.
                                intent.putExtra("nikeName", nikeName);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if ("err".equals(status)) {
                                // An "err" status shows the server's msg text. Any other status
                                // changes nothing.
                                status = object.getString("msg");
                                ToastUtils.show(ModifyNikeNameActivity.this, status);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure, including a missing "info" object, shows the same
                            // failure toast as a network error.
                            ToastUtils.show(ModifyNikeNameActivity.this, "用户名修改失败，请重试修改！");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
