/*
 * Runs the forgot-password screen: the user types a phone number, requests an SMS code, enters the
 * code and a new password, then submits the reset. Text watchers keep three validity flags and
 * enable or disable the get-code and finish buttons from them. A get-code tap goes through
 * requestCode, which checks the number locally, asks PhoneCodeHelper which send route to use, and
 * posts to one of two URLs. Its reply reaches codeHandler, which starts the 60-second countdown in
 * timerHandler. A submit tap posts phone, code and password, and resetHandler stores login data
 * and closes the screen on success.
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

public class ForgetPwdActivity extends BaseFragmentActivity {

    /**
     * Shown only while the reset request is in flight; every branch of resetHandler dismisses it.
     */
    private LoadingDialog loadingDialog;
    InputMethodManager inputMethodManager;

    private ImageView backIv;
    private EditText telEdit;
    private TextView getCodeTv;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private ImageView showPwdIv;
    private TextView tipTv;
    private TextView finishTv;

    /**
     * The three flags are written only by the text watchers, and the finish button is enabled only
     * when all three are true at the moment a field changes.
     */
    private boolean telValid;
    private boolean codeValid;
    private boolean pwdValid;
    /**
     * Starts true, so the typed password is mirrored into tipTv until the eye icon hides it.
     */
    private boolean pwdVisible=true;

    /**
     * Seconds left before a new code may be requested; requestCode and MSG_RESET set it back to 60
     * and each tick lowers it by one.
     */
    private int timeCount=60;
    /**
     * What values for timerHandler: MSG_TICK drives the countdown, and a pending MSG_TICK doubles
     * as the countdown-is-running test in the text watchers.
     */
    private static final int MSG_TICK=1;
    private static final int MSG_RESET=2;

    public static void start(Context context) {
        Intent intent=new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setupContent() {
        setContentView(R.layout.activity_forget_pwd);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void initAll() {
        // bindViews must run first, because the watchers and the button updaters use the view
        // fields it assigns.
        bindViews();
        initInputAndDialog();
        addTextWatchers();
    }

    private void addTextWatchers() {
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the trimmed length is checked here; inner spaces count. PhoneUtils checks
                // the real format later, on click or submit. Example: typing the 11th digit
                // enables the code button, but the finish button stays off unless code and
                // password are already valid.
                if (s.toString().trim().length() == 11) {
                    telValid = true;
                    updateCodeButton(true);
                    if (codeValid && pwdValid) {
                        updateFinishButton(true);
                    } else {
                        updateFinishButton(false);
                    }
                } else {
                    telValid = false;
                    updateCodeButton(false);
                    updateFinishButton(false);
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
                // The code must be exactly 4 characters after trimming; 3 or 5 characters both
                // clear codeValid.
                if (s.toString().trim().length() == 4) {
                    codeValid=true;
                    if (telValid && pwdValid) {
                        updateFinishButton(true);
                    } else {
                        updateFinishButton(false);
                    }
                } else {
                    codeValid=false;
                    updateFinishButton(false);
                    // A countdown reschedules MSG_TICK every second, so a pending MSG_TICK means a
                    // code was just sent. The button stays disabled then, which prevents
                    // re-requesting mid-countdown.
                    if (telValid && !timerHandler.hasMessages(MSG_TICK)) {
                        updateCodeButton(true);
                    } else {
                        updateCodeButton(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tip text mirrors the raw input, not the trimmed value, whenever the password
                // is set visible.
                if (s.toString().trim().length() > 0) {
                    if (pwdVisible) {
                        tipTv.setVisibility(View.VISIBLE);
                        tipTv.setText(s.toString());
                    } else {
                        tipTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tipTv.setVisibility(View.INVISIBLE);
                    tipTv.setText("");
                }
                // Accepts 6 to 20 trimmed characters, the same range submitReset enforces.
                // Example: "abcde" (5) fails, "abcdef" (6) passes, 21 characters fail.
                if (s.toString().trim().length() > 5 && s.toString().trim().length() < 21) {
                    pwdValid=true;
                    if (telValid && codeValid) {
                        updateFinishButton(true);
                    } else {
                        updateFinishButton(false);
                    }
                } else {
                    pwdValid=false;
                    updateFinishButton(false);
                    // Same rule as in the code watcher: re-enable the code button only for a valid
                    // phone with no countdown running.
                    if (telValid && !timerHandler.hasMessages(MSG_TICK)) {
                        updateCodeButton(true);
                    } else {
                        updateCodeButton(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initInputAndDialog() {
        inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The dialog text reads "modifying…"; the dialog is only shown by submitReset.
        loadingDialog=new LoadingDialog(this,R.style.LoadingDialog,"正在修改...");
    }

    private void bindViews() {
        // Every id found here is one onClick switches on; the views are kept in fields so the
        // watchers and handlers can restyle them.
        backIv= (ImageView) findViewAndClick(R.id.forget_pwd_back_iv);
        telEdit= (EditText) findViewAndClick(R.id.forget_pwd_tel_et);
        getCodeTv= (TextView) findViewAndClick(R.id.forget_pwd_get_code_tv);
        codeEdit= (EditText) findViewAndClick(R.id.forget_pwd_code_et);
        newPwdEdit= (EditText) findViewAndClick(R.id.forget_pwd_new_pwd_et);
        showPwdIv= (ImageView) findViewAndClick(R.id.forget_pwd_show_pwd_iv);
        tipTv= (TextView) findViewAndClick(R.id.forget_pwd_tip_tv);
        finishTv= (TextView) findViewAndClick(R.id.forget_pwd_finish_tv);
        // The customer-service view needs no field, only its click.
        findViewAndClick(R.id.phone_kefu);
        // Both buttons start disabled; only the text watchers or the network callbacks enable
        // them.
        updateCodeButton(false);
        updateFinishButton(false);
    }

    /**
     * Enabled and disabled states differ by background drawable as well as by enabled and
     * focusable. submitReset and resetHandler set these three properties directly instead of
     * calling this.
     */
    private void updateFinishButton(boolean flag) {
        if (flag) {
            finishTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            finishTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
        }
        finishTv.setEnabled(flag);
        finishTv.setFocusable(flag);
    }

    private void updateCodeButton(boolean flag) {
        if (flag) {
            getCodeTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
        } else {
            getCodeTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
        }
        getCodeTv.setEnabled(flag);
        getCodeTv.setFocusable(flag);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_kefu:
                // ACTION_DIAL opens the dialer with the number filled in, so it needs no call
                // permission.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01055550100")));
                break;
            case R.id.forget_pwd_back_iv:
                // Pending ticks are removed before finishing, so the countdown stops updating
                // views of a closing screen.
                try {
                    ActivityHelper.hideSoftKeyboard(this);
                    timerHandler.removeMessages(MSG_TICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.forget_pwd_get_code_tv:
                // The button is disabled and the phone field locked before the request, so
                // repeated taps cannot send several requests. Every failure path in requestCode
                // and codeHandler undoes both.
                updateCodeButton(false);
                telEdit.setFocusable(false);
                telEdit.setFocusableInTouchMode(false);
                // The label is still the initial "get code" text only before any code was sent.
                // After a countdown it becomes the "get again" text, so this picks the
                // first-request or re-request statistics event.
                if (getCodeTv.getText().toString().equals("获取校验码")) {
                    StatisticsUtils.onEvent(this,"忘记密码流程","点击获取验证码",telEdit.getText().toString());
                } else {
                    StatisticsUtils.onEvent(this,"忘记密码流程","点击重新获取验证码",telEdit.getText().toString());
                }
                requestCode();
                break;
            case R.id.forget_pwd_show_pwd_iv:
                Logger2.info("Tag","flagPwd:" + pwdValid);
                // Hiding only hides the mirror text in tipTv; the EditText's own input type is not
                // changed here.
                if (pwdVisible) {
                    pwdVisible=false;
                    showPwdIv.setImageResource(R.mipmap.login_password_hide);
                    tipTv.setVisibility(View.INVISIBLE);
                }else {
                    pwdVisible=true;
                    showPwdIv.setImageResource(R.mipmap.login_password_show);
                    // When turning visibility back on, the mirror reappears only if the trimmed
                    // password is non-empty, and it shows the trimmed text.
                    if (!TextUtils.isEmpty(newPwdEdit.getText().toString().trim()) && newPwdEdit.getText().toString().trim().length() > 0) {
                        tipTv.setVisibility(View.VISIBLE);
                        tipTv.setText(newPwdEdit.getText().toString().trim());
                    }else {
                        tipTv.setVisibility(View.INVISIBLE);
                    }

                }
                break;
            case R.id.forget_pwd_finish_tv:
                submitReset();
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty phone, phone format, empty code, empty password, then
     * length 6 to 20. The first failure shows its toast and nothing is sent.
     */
    private void submitReset() {
        String tel=telEdit.getText().toString().trim();
        String code=codeEdit.getText().toString().trim();
        String newPwd=newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(ForgetPwdActivity.this, "手机号不能为空");
        } else if (!PhoneUtils.isMobileNumber(tel)) {
            ToastUtils.show(ForgetPwdActivity.this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ForgetPwdActivity.this, "验证码不能为空");
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(ForgetPwdActivity.this, "密码不能为空");
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtils.show(ForgetPwdActivity.this, "密码的长度不能小于6位大于20位");
        } else {
            // A network check comes last, so input errors are reported even while offline.
            if (!AppUtils.isNetworkAvailable(ForgetPwdActivity.this)) {
                ToastUtils.show(ForgetPwdActivity.this, "网路不给力，请检查网络~");
            } else {
                // The finish button is disabled by hand for the request; resetHandler restores it
                // on server rejection, parse failure or an empty body.
                finishTv.setFocusable(false);
                finishTv.setEnabled(false);
                finishTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
                loadingDialog.show();
                RequestParams params=new RequestParams();
                params.put("tel",tel);
                params.put("phoneCode",code);
                params.put("password",newPwd);
                // The server reply is delivered to resetHandler rather than handled inline.
                HttpHelper.post(this, ApiUrls.backPwdUrl,params,resetHandler);
            }
        }
    }

    private void requestCode() {
        // Resetting here is not enough to start a countdown; only a successful send in codeHandler
        // posts MSG_TICK.
        timeCount = 60;
        String tel = telEdit.getText().toString().trim();
        // Each local failure restores the code button and unlocks the phone field that onClick
        // locked just before this call.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(ForgetPwdActivity.this, "手机号不能为空");
            updateCodeButton(true);
            telEdit.setFocusable(true);
            telEdit.setFocusableInTouchMode(true);
        } else if (!PhoneUtils.isMobileNumber(tel)) {
            ToastUtils.show(ForgetPwdActivity.this, "请输入正确的手机号");
            updateCodeButton(true);
            telEdit.setFocusable(true);
            telEdit.setFocusableInTouchMode(true);
        } else if (!AppUtils.isNetworkAvailable(ForgetPwdActivity.this)) {
            ToastUtils.show(ForgetPwdActivity.this, "网络不给力，请检查网络~");
            updateCodeButton(true);
            telEdit.setFocusable(true);
            telEdit.setFocusableInTouchMode(true);
        } else {
            // The check asks which SMS route applies to this number: "1" sends through
            // sendResetCode and "2" through sendPhoneBoundCode. Both replies go to the same
            // codeHandler.
            PhoneCodeHelper.checkCodeType(ForgetPwdActivity.this, tel, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String result) {
                    if (TextUtils.equals("1", result)) {
                        sendResetCode();
                    }else if(TextUtils.equals("2",result)){
                        sendPhoneBoundCode();
                    }
                }
            });
        }
    }

    /**
     * The phone is re-read from the field; it was locked in onClick, so it matches the number
     * checked in requestCode.
     */
    private void sendResetCode() {
        RequestParams params=new RequestParams();
        params.put("tel",telEdit.getText().toString().trim());
        HttpHelper.post(this, ApiUrls.phoneGetPwdCodeUrl,params,codeHandler);
    }

    private void sendPhoneBoundCode() {
        RequestParams params=new RequestParams();
        params.put("tel",telEdit.getText().toString().trim());
        HttpHelper.post(this, ApiUrls.smsGetPwdCodeUrl,params,codeHandler);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first; the countdown and keyboard are cleaned up afterward, as
        // on the back icon.
        super.onBackPressed();
        try {
            timerHandler.removeMessages(MSG_TICK);
            ActivityHelper.hideSoftKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reset reply: what 0 is treated as a failed request and what 1 carries the
     * response body in obj. A status of "ok" marks success, and any other status shows the
     * server's msg.
     */
    private Handler resetHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    loadingDialog.dismiss();
                    ToastUtils.show(ForgetPwdActivity.this,"修改密码失败，请重试！");
                    break;
                case 1:String resultStr=(String)msg.obj;
                    if (!AppUtils.isEmpty(resultStr)) {
                        try {
                            // getJSONObject throws JSONException when "info" is missing, so an ok
                            // reply without it falls into the catch and re-enables the finish
                            // button.
                            JSONObject jSonObject = new JSONObject(resultStr);
                            if (JsonUtils.getString(jSonObject, "status").equals("ok")) {
                                JSONObject info = jSonObject.getJSONObject("info");
                                StatisticsUtils.onEvent(ForgetPwdActivity.this,"忘记密码流程","新密码设置成功",telEdit.getText().toString());
                                // Saves the phone and the new trimmed password as the stored
                                // login, then the uid and auth token from "info". The countdown is
                                // stopped before the screen closes.
                                AppUtils.saveLoginInfo("1", telEdit.getText().toString().trim(),
                                        newPwdEdit.getText().toString().trim(), "", "");
                                AppUtils.saveAuth(ForgetPwdActivity.this, JsonUtils.getString(info,"uid"), JsonUtils.getString(info, "auth"));
                                timerHandler.removeMessages(MSG_TICK);
                                loadingDialog.dismiss();
                                finish();
                            }else {
                                StatisticsUtils.onEvent(ForgetPwdActivity.this,"忘记密码流程","新密码设置失败",JsonUtils.getString(jSonObject,"msg"));
                                loadingDialog.dismiss();
                                finishTv.setEnabled(true);
                                finishTv.setFocusable(true);
                                finishTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
                                ToastUtils.show(ForgetPwdActivity.this, JsonUtils.getString(jSonObject, "msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            finishTv.setEnabled(true);
                            finishTv.setFocusable(true);
                            finishTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
                            ToastUtils.show(ForgetPwdActivity.this,"网络异常，请重试！");
                        }
                    }else {
                        loadingDialog.dismiss();
                        finishTv.setEnabled(true);
                        finishTv.setFocusable(true);
                        finishTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
                        ToastUtils.show(ForgetPwdActivity.this,"网络异常，请重试！");
                    }
                    break;
            }
        }
    };

    /**
     * A one-second countdown: each MSG_TICK shows the remaining seconds, decrements, and schedules
     * the next tick 1000 ms later. Example: starting at 60, labels go from 60 down to 1. The tick
     * that finds 0 shows the "get again" label, re-enables the button and unlocks the phone field,
     * and schedules nothing, so the countdown ends.
     */
    private Handler timerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_TICK:
                    Logger2.info("Tag","timeCount:" + timeCount);
                    if (timeCount <= 0) {
                        getCodeTv.setText("重新\n获取验证码");
                        updateCodeButton(true);
                        telEdit.setFocusable(true);
                        telEdit.setFocusableInTouchMode(true);
                        this.removeMessages(timeCount);
                    } else {
                        getCodeTv.setText(timeCount + "秒后\n可重新获取");
                        timeCount--;
                        this.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    }
                    break;
                // Restarts the countdown from 60 with the code button and phone field locked, then
                // ticks at once.
                case MSG_RESET:
                    updateCodeButton(false);
                    telEdit.setFocusable(false);
                    telEdit.setFocusableInTouchMode(false);
                    timeCount = 60;
                    this.sendEmptyMessage(MSG_TICK);
                    break;
            }
        }
    };

    /**
     * Handles the send-code reply with the same 0 or 1 convention as resetHandler. Success toasts
     * the server msg and starts the countdown; every other outcome restores the code button and
     * phone field.
     */
    private Handler codeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:ToastUtils.show(ForgetPwdActivity.this,"获取验证码失败，请重试！");
                    updateCodeButton(true);
                    telEdit.setFocusable(true);
                    telEdit.setFocusableInTouchMode(true);
                    break;
                case 1:String resultStr=(String)msg.obj;
                    Logger2.info("Tag","验证码result：" + resultStr);
                    if(!TextUtils.isEmpty(resultStr)){
                        try {
                            JSONObject jSonObject = new JSONObject(resultStr);
                            // getString throws JSONException when "status" is absent, which the
                            // catch treats as a failed send.
                            if ("ok".equals(jSonObject.getString("status"))) {
                                StatisticsUtils.onEvent(ForgetPwdActivity.this,"忘记密码流程","验证码获取成功",telEdit.getText().toString());
                                ToastUtils.show(ForgetPwdActivity.this,JsonUtils.getString(jSonObject,"msg"));
                                // Starting the countdown here keeps the code button disabled for
                                // 60 seconds after a successful send.
                                timerHandler.sendEmptyMessage(MSG_TICK);
                                if (timeCount < 0) {
                                    timerHandler.sendEmptyMessage(MSG_RESET);
                                }
                            }else {
                                updateCodeButton(true);
                                telEdit.setFocusable(true);
                                telEdit.setFocusableInTouchMode(true);
                                // The exact server message "this phone is already registered"
                                // picks a separate statistics event; the user sees the server msg
                                // either way.
                                if (JsonUtils.getString(jSonObject, "msg").equals("该手机已注册")) {
                                    StatisticsUtils.onEvent(ForgetPwdActivity.this,"忘记密码流程","手机号已注册",telEdit.getText().toString());
                                }else {
                                    StatisticsUtils.onEvent(ForgetPwdActivity.this,"忘记密码流程","验证码获取失败",telEdit.getText().toString());
                                }
                                ToastUtils.show(ForgetPwdActivity.this, JsonUtils.getString(jSonObject, "msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show(ForgetPwdActivity.this,"获取验证码失败，请重试！");
                            updateCodeButton(true);
                            telEdit.setFocusable(true);
                            telEdit.setFocusableInTouchMode(true);
                        }
                    }else {
                        ToastUtils.show(ForgetPwdActivity.this,"获取验证码失败，请重试！");
                        updateCodeButton(true);
                        telEdit.setFocusable(true);
                        telEdit.setFocusableInTouchMode(true);
                    }
                    break;
            }
        }
    };
}
