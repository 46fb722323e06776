/*
 * Drives account sign-up with four inputs: a username, a password, a phone number and a
 * verification code. A text watcher on each input sets its own validity flag and repaints the
 * input's icon and notice. The register button is enabled only when all four flags are true.
 * Tapping the get-code button starts a countdown and posts an SMS code request, and
 * sendCodeHandler keeps the server's captcha for the voice-code request that can follow. The
 * register tap posts the form to registerHandler, which on success stores the login and user id,
 * broadcasts the login and closes the screen. initialize must run findViews before setListeners,
 * because every listener dereferences the view fields.
 */
package com.dramevik.circle.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;

import com.common.ui.BaseActivity;
import com.common.core.Md5Util;
import com.common.core.ActivityHelper;
import com.common.core.Logger2;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.VerifyCodeTimer;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.MessageDialog;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuCeZhangHaoActivity extends BaseActivity {

	private TextView titleText;
	private ImageView backImage;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText phoneInput;
	private ImageView passwordToggleIcon;
	private EditText authCodeInput;
	private TextView registerButton;
	private TextView getAuthCodeButton;
	private LinearLayout lookServiceLayout;
	private TextView contactServiceText;
	private ImageView usernameIcon;
	private ImageView passwordIcon;
	private ImageView phoneIcon;
	private ImageView authCodeIcon;
	private TextView voiceCodeText;//语音验证码
	private LoadingDialog loadingDialog;
	InputMethodManager inputMethodManager;

	/**
	 * Null until a sendCaptcha reply with status "0" fills it. The voice-code branch then sends it
	 * and mixes it into the request token.
	 */
	private String captcha;
	/**
	 * Created on the first get-code tap and reused after that. Both the voice-code branch and the
	 * 4097 response read it.
	 */
	private VerifyCodeTimer countdownTimer ;// 验证码倒数计时
	private TextView usernameNotice;
	private TextView passwordNotice;
	private TextView phoneNotice;
	private TextView authCodeNotice;
	private LinearLayout usernameErrorLayout;
	private LinearLayout passwordErrorLayout;
	private LinearLayout phoneErrorLayout;
	private LinearLayout authCodeErrorLayout;

	/**
	 * Validity flags, one per input. Each watcher sets only its own flag and checks the other
	 * three before enabling registerButton. The focus listeners read them to decide whether to log
	 * analytics.
	 */
	boolean usernameValid = false;
	boolean passwordValid = false;
	boolean phoneValid = false;
	boolean authCodeValid = false;

	/**
	 * Starts true, so the first tap on the toggle switches to the masked display.
	 */
	private boolean passwordVisible = true;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_zhanghaozhuce);
		// Reports the app start to the push agent when the layout is set up.
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void initData() {

	}

	@Override
	public void initialize() {
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViews();
		setListeners();
		setFocusListeners();
	}

	public void findViews() {
		// onClick has a case for this view's id, and no other line in this class attaches a
		// listener to it.
		voiceCodeText = (TextView) findViewAndClick(R.id.yun_voice_checkTV);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		backImage = (ImageView) findViewById(R.id.iv_go_back);
		backImage.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.tv_main_title);
		titleText.setText("注册");
		contactServiceText = (TextView) findViewById(R.id.luntanfatietubiao);
		contactServiceText.setVisibility(View.VISIBLE);
		contactServiceText.setText("联系客服");
		contactServiceText.setTextColor(Color.parseColor("#1571E5"));
		usernameInput = (EditText) findViewById(R.id.et_register_name);
		passwordInput = (EditText) findViewById(R.id.et_register_psd);
		phoneInput = (EditText) findViewById(R.id.et_register_phone_number);
		authCodeInput = (EditText) findViewById(R.id.et_register_auth_code);
		registerButton = (TextView) findViewById(R.id.tv_register);
		// Stays disabled until the watchers find all four inputs valid.
		registerButton.setEnabled(false);

		usernameErrorLayout=(LinearLayout) findViewById(R.id.layout_register_name_notice_error);
		passwordErrorLayout=(LinearLayout) findViewById(R.id.layout_register_psd_notice_error);
		phoneErrorLayout=(LinearLayout) findViewById(R.id.layout_register_phone_number_notice_error);
		authCodeErrorLayout=(LinearLayout) findViewById(R.id.layout_register_auth_code_notice_error);

		usernameNotice = (TextView) findViewById(R.id.tv_register_name_notice);
		passwordNotice = (TextView) findViewById(R.id.tv_register_psd_notice);
		phoneNotice = (TextView) findViewById(R.id.tv_register_phone_number_notice);
		authCodeNotice = (TextView) findViewById(R.id.tv_register_auth_code_notice);

		getAuthCodeButton = (TextView) findViewById(R.id.tv_register_get_auth_code);
		// Enabled only by the phone watcher, and only while the phone input holds exactly 11
		// characters.
		getAuthCodeButton.setEnabled(false);
		usernameIcon = (ImageView) findViewById(R.id.iv_register_name);
		passwordIcon = (ImageView) findViewById(R.id.iv_register_psd);
		phoneIcon = (ImageView) findViewById(R.id.iv_register_phone_number);
		authCodeIcon = (ImageView) findViewById(R.id.iv_register_auth_coder);
		passwordToggleIcon = (ImageView) findViewById(R.id.iv_login_look_psd);
		lookServiceLayout = (LinearLayout) findViewById(R.id.layout_look_service);

	}

	public void setListeners() {
		passwordToggleIcon.setOnClickListener(new View.OnClickListener() {//明文密文切换

			@Override
			public void onClick(View v) {
				// Ignores taps while the password is empty or only whitespace, so the icon never
				// changes for an empty field.
				if (!AppUtils.isEmpty(passwordInput.getText().toString().trim())) {
					if (passwordVisible) {
						passwordVisible = false;
						passwordToggleIcon.setImageResource(R.mipmap.signup_hide);
						// 隐藏密码
						passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
					} else if (!passwordVisible) {
						passwordVisible = true;
						passwordToggleIcon.setImageResource(R.mipmap.signup_look);
						// 显示密码
						passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}
					// Puts the cursor back at the end of the text after the display method is
					// swapped.
					passwordInput.setSelection(passwordInput.getText().toString().length());
				}
			}
		});
		authCodeInput.addTextChangedListener(new TextWatcher() {//验证码控制输入内容和状态

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A code is accepted only at exactly 4 or 6 characters. For example, 5 characters
				// marks it invalid and shows the error row, while 6 clears it.
				if ((s.length()!=4)&&(s.length()!=6)) {
					authCodeValid = false;
					registerButton.setEnabled(false);
					registerButton.setBackgroundResource(R.color.line_fenge);
					authCodeIcon.setImageResource(R.mipmap.signup_code);
					authCodeErrorLayout.setVisibility(View.VISIBLE);
				}else {
					authCodeValid=true;
					authCodeIcon.setImageResource(R.mipmap.signup_code_typing);
					authCodeErrorLayout.setVisibility(View.GONE);
					// authCodeValid is already true on this branch, so in effect this checks the
					// other three flags.
					if(usernameValid&&passwordValid&&phoneValid&&authCodeValid){
						registerButton.setEnabled(true);
						registerButton.setBackgroundResource(R.color.login_tv_button);
					}else {
						registerButton.setEnabled(false);
						registerButton.setBackgroundResource(R.color.line_fenge);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		phoneInput.addTextChangedListener(new TextWatcher() {//手机控制输入内容及状态

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the length is checked: 11 characters makes the number valid. The analytics
				// event fires on every change that lands on 11, not just the first time.
				if (s.length() == 11) {
					StatisticsUtils.onEvent("注册流程","填写完手机号", phoneInput.getText().toString());
					phoneValid = true;
					getAuthCodeButton.setEnabled(true);
					phoneIcon.setImageResource(R.mipmap.signup_number_typing);
					phoneNotice.setVisibility(View.VISIBLE);
					phoneErrorLayout.setVisibility(View.GONE);
					// phoneValid was just set true, so only the other three flags decide whether
					// the button turns on.
					if (usernameValid&&passwordValid&&authCodeValid) {
						registerButton.setEnabled(true);
						registerButton.setBackgroundResource(R.color.login_tv_button);
					}else {
						registerButton.setEnabled(false);
						registerButton.setBackgroundResource(R.color.line_fenge);
					}
				}else {
					phoneValid = false;
					registerButton.setEnabled(false);
					getAuthCodeButton.setEnabled(false);
					registerButton.setBackgroundResource(R.color.line_fenge);
					phoneIcon.setImageResource(R.mipmap.signup_number);
					phoneNotice.setVisibility(View.GONE);
					phoneErrorLayout.setVisibility(View.VISIBLE);
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {//密码控制输入内容及状态

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Needs at least 6 characters, and a mix of character kinds. For example, "abc123"
				// passes, while "123456" fails the digits-only test and "abcdef" fails the
				// letters-only test. The length is taken from the raw text, but the pattern tests
				// use the trimmed text.
				if (s.length()>5) {
					if (passwordInput.getText().toString().trim().matches("[0-9]+")) {
						passwordValid = false;
						registerButton.setEnabled(false);
						registerButton.setBackgroundResource(R.color.line_fenge);
						passwordIcon.setImageResource(R.mipmap.signup_password);
						passwordNotice.setVisibility(View.GONE);
						passwordErrorLayout.setVisibility(View.VISIBLE);
					}else if (passwordInput.getText().toString().trim().matches("[a-zA-Z]+")) {
						passwordValid = false;
						registerButton.setEnabled(false);
						registerButton.setBackgroundResource(R.color.line_fenge);
						passwordIcon.setImageResource(R.mipmap.signup_password);
						passwordNotice.setVisibility(View.GONE);
						passwordErrorLayout.setVisibility(View.VISIBLE);
					}else {
						passwordValid = true;
						passwordIcon.setImageResource(R.mipmap.signup_password_typing);
						passwordNotice.setVisibility(View.VISIBLE);
						passwordErrorLayout.setVisibility(View.GONE);
						// Any third kind of character also passes. For example, "123456!" matches
						// neither pattern, so it counts as valid.
						if (usernameValid&&phoneValid&&authCodeValid) {
							registerButton.setEnabled(true);
							registerButton.setBackgroundResource(R.color.login_tv_button);
						}else {
							registerButton.setEnabled(false);
							registerButton.setBackgroundResource(R.color.line_fenge);
						}
					}
				}else {
					passwordValid = false;
					registerButton.setEnabled(false);
					registerButton.setBackgroundResource(R.color.line_fenge);
					passwordIcon.setImageResource(R.mipmap.signup_password);
					passwordNotice.setVisibility(View.GONE);
					passwordErrorLayout.setVisibility(View.VISIBLE);
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Pattern pattern1=Pattern.compile("[0-9]*");
				Pattern pattern2=Pattern.compile("[a-zA-Z]");
				Matcher num=pattern1.matcher(s.toString().trim());
				Matcher letter=pattern2.matcher(s.toString().trim());

				if (!num.matches()&&letter.matches()) {

				}
			}
		});

		usernameInput.addTextChangedListener(new TextWatcher() {//用户名控制输入内容及状态
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Trimmed length must be 3 to 15. For example, "ab" fails and "abc" passes.
				if (usernameInput.getText().toString().trim().length() > 2 && usernameInput.getText().toString().trim().length() < 16) {
					usernameValid = true;
					usernameIcon.setImageResource(R.mipmap.signup_username_typing);
					usernameNotice.setVisibility(View.VISIBLE);
					usernameErrorLayout.setVisibility(View.GONE);
					if (passwordValid&&phoneValid&&authCodeValid) {
						registerButton.setEnabled(true);
						registerButton.setBackgroundResource(R.color.login_tv_button);
					}else {
						registerButton.setEnabled(false);
						registerButton.setBackgroundResource(R.color.line_fenge);
					}
					// Runs after the button may already have been enabled above. A space inside
					// the trimmed name then clears the flag and disables the button again. The
					// trim means only inner spaces are found: "a b" triggers the toast, while "ab
					// " does not.
					char[] buffer=s.toString().trim().toCharArray();
					for (int i = 0; i < buffer.length; i++) {
						if (buffer[i] == ' ') {
							ToastUtils.show(ZhuCeZhangHaoActivity.this,"用户名不能有空格");
							usernameValid = false;
							registerButton.setEnabled(false);
							registerButton.setBackgroundResource(R.color.line_fenge);
							break;
						}
					}
				}else {
					usernameValid = false;
					registerButton.setEnabled(false);
					registerButton.setBackgroundResource(R.color.line_fenge);
					usernameIcon.setImageResource(R.mipmap.signup_username);
					usernameNotice.setVisibility(View.GONE);
					usernameErrorLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		backImage.setOnClickListener(this);
		lookServiceLayout.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		getAuthCodeButton.setOnClickListener(this);
		contactServiceText.setOnClickListener(this);
	}
	public void setFocusListeners(){
		// Each focus listener logs a "filled in" event when focus leaves an input whose flag is
		// set. Leaving an invalid input logs nothing.
		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (false == hasFocus && usernameValid) {
					StatisticsUtils.onEvent("注册流程", "填写完用户名");
				}
			}
		});
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (false == hasFocus && passwordValid) {
					StatisticsUtils.onEvent("注册流程", "填写完密码");
				}
			}
		});
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (false == hasFocus && phoneValid) {
					StatisticsUtils.onEvent("注册流程", "填写完手机号", phoneInput.getText().toString());
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_back:
			try {
				// A failure to hide the keyboard is printed and ignored, so the screen still
				// finishes.
				ActivityHelper.hideSoftInput(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.tv_register_get_auth_code:
			// Compares the button label with the initial prompt text to tell a first request from
			// a repeat. Any other label is logged as a repeat request.
			if (getAuthCodeButton.getText().toString().equals("获取验证码")) {
				StatisticsUtils.onEvent("注册流程", "点击获取验证码", phoneInput.getText().toString());
			}else {//点击重新获取验证码
				StatisticsUtils.onEvent("注册流程", "点击重新获取验证码", phoneInput.getText().toString());
			}
			// Built once, and bound to the get-code button and its two colors.
			if(countdownTimer==null){
				countdownTimer = new VerifyCodeTimer(getAuthCodeButton, R.color.dh_text2_nor, R.color.dh_text_pre);
			}
			// The countdown starts before the request is sent, whatever the server later replies.
			countdownTimer.start();

			//获取短信验证码
			RequestParams params = new RequestParams();
			// Posts action "sms" and method "sendCaptcha" with sendtype "2". The reply goes to
			// sendCodeHandler.
			params.put("action", "sms");
			params.put("method", "sendCaptcha");
			params.put("mobile", phoneInput.getText().toString().trim());
			params.put("sendtype", "2");
			params.put("version", InstallUtil.getCachedVersionName(this));
			params.put("apptype", "and");
			params.put("ip", NetworkUtils.getIpAddress());
			HttpHelper.post(this, "https://bbs-api.forum.example/interface/app/index.php", params, sendCodeHandler);
			// The voice-code option is revealed only after the first SMS request.
			voiceCodeText.setVisibility(View.VISIBLE);
			authCodeNotice.setVisibility(View.GONE);
			break;
		case R.id.yun_voice_checkTV:
			StatisticsUtils.onEvent("注册流程", "点击获取语音验证码");
			// Refuses a voice call if no SMS was ever requested (the timer is still null) or while
			// the countdown reports itself not clickable.
			if (countdownTimer==null||!countdownTimer.isClickable()) {
				ToastUtils.show(getApplicationContext(),"验证码60秒内不能重复发送");
				break;
			}
			String mobile=phoneInput.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				ToastUtils.show(getApplicationContext(),"请输入手机号");
				break;
			}
			// The token is the MD5 of the trimmed mobile, plus the stored captcha when one has
			// arrived, plus a fixed suffix. Without a captcha the suffix follows the mobile
			// directly.
			String token=null;
			if(captcha!=null){
				token = Md5Util.md5(mobile+captcha+"<send-code-salt>");
			}else {
				token = Md5Util.md5(mobile+"<send-code-salt>");
			}
			// Request code 4097 sends this reply to handleResponse. The mobile field is sent
			// untrimmed here, but the token was built from the trimmed value.
			requestData(4097, "https://bbs-api.forum.example/interface/app/index.php?action=sms&method=singlecall",
			new String[]{"mobile",phoneInput.getText().toString(),"captcha",captcha,"token",token,"sendtype","2"});
			showProgress();
			break;
		case R.id.layout_look_service:
			// Opens the agreement page in ZhangHaoMiMaActivity, passing the address under "path"
			// and the title under "biaoti".
			Intent intent = new Intent(ZhuCeZhangHaoActivity.this, ZhangHaoMiMaActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("path", ApiUrls.agreementUrl);
			bundle.putString("biaoti", "示例社区隐私条款协议");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_register://请求注册接口
			// The button is greyed out and a non-cancelable loading dialog is shown.
			// registerHandler undoes both when its reply arrives.
			registerButton.setEnabled(false);
			registerButton.setBackgroundResource(R.color.line_fenge);
			loadingDialog = new LoadingDialog(this, R.style.log_custom_dialog, "请求中，请稍等...");
			loadingDialog.show();
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			RequestParams params2 = new RequestParams();
			params2.put("action", "regist");
			params2.put("source", "android");
			// Username, password, mobile and captcha are all sent trimmed. The email is sent
			// empty.
			params2.put("username", usernameInput.getText().toString().trim());
			params2.put("password", passwordInput.getText().toString().trim());
			params2.put("mobile", phoneInput.getText().toString().trim());
			params2.put("captcha", authCodeInput.getText().toString().trim());
			params2.put("email", "");
			params2.put("clientip", NetworkUtils.getIpAddress());
			HttpHelper.post(this, "https://bbs-api.forum.example/interface/app/index.php", params2, registerHandler);
			break;
		case R.id.luntanfatietubiao:
			showServiceDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a dialog with two buttons: one dismisses it, the other opens the phone dialer. The
	 * window is sized to its content.
	 */
	private void showServiceDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_zhucezhanghaozixunkefu, null);
		final Dialog dialog=new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Applies the changed width and height to the dialog window.
		dialog.onWindowAttributesChanged(layoutParams);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// Listeners are attached after show(), on views inside the inflated layout.
		TextView quitText = (TextView) dialogView.findViewById(R.id.quxiao);
		TextView callText = (TextView) dialogView.findViewById(R.id.bodadianhua);
		quitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		callText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StatisticsUtils.onEvent("注册流程", "点击联系客服");
				// ACTION_DIAL only fills in the number in the dialer; the user still has to place
				// the call.
				Uri uri = Uri.parse("tel:01055550100");// 设置拨出的号码
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);// 意图：拨号
				startActivity(intent);
			}

		});
	}
	@Override
	public void onBackPressed() {
		// Lets the default back handling run first, then hides the keyboard if the input method is
		// active. Errors while hiding are printed.
		super.onBackPressed();
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive()) {
				try {
					ActivityHelper.hideSoftInput(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	//验证码
	@SuppressLint("HandlerLeak")
	final Handler sendCodeHandler = new Handler() {

		// what 1 carries the response body in obj, and what 0 means the request failed. Either
		// failure path shows a generic network-error dialog.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!AppUtils.isEmpty(msg.obj.toString())) {
					String str = (String) msg.obj;
					Logger2.logMessage("注册验证码：" + str);
					try {
						JSONObject object = new JSONObject(str);

						String status = object.getString("status");
						// Status "0" keeps data.captcha for the voice-code token. Status "1" logs
						// the failure and shows the data text. Any other status does nothing.
						if (status.equals("0")) {
							JSONObject obj = object.getJSONObject("data");
							captcha = obj.getString("captcha");
							StatisticsUtils.onEvent("注册流程", "验证码获取成功", phoneInput.getText().toString());
						} else if (status.equals("1")){
							String data = object.getString("data"); 
							// The "already registered" case is picked out by exact equality with
							// the server's message text.
							if (data.equals("该手机已注册")) {
								StatisticsUtils.onEvent("注册流程", "手机号已注册", phoneInput.getText().toString());
							} else {
								StatisticsUtils.onEvent("注册流程", "验证码获取失败", phoneInput.getText().toString());
							}
							MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
									R.style.log_custom_dialog,object.getString("data"));
							dialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
								R.style.log_custom_dialog,"网络异常，请重试！");
						dialog.show();
					}
				} else {
					MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
							R.style.log_custom_dialog,"网络异常，请重试！");
					dialog.show();
				}
				break;
			case 0:
				MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
						R.style.log_custom_dialog,"网络异常，请重试！");
				dialog.show();
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	final Handler registerHandler = new Handler() {

		// Every branch dismisses the loading dialog if it is showing. Success also saves the login
		// method with the trimmed username and password, then closes the screen.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!AppUtils.isEmpty(msg.obj.toString())) {
					String str = (String) msg.obj;
					com.dramevik.circle.utils.Logger2.log("Tag", "注册："+ str);
					try {
						JSONObject object = new JSONObject(str);
						String status = object.getString("status");
						if (status.equals("0")) {
							// On success the data field holds the new user id. It is then used for
							// analytics, stored as the uid and passed to the login-success hook.
							String user_id = object.getString("data");
							// 成功
							AppUtils.saveLoginWay("1","" + usernameInput.getText().toString().trim(),
									"" + passwordInput.getText().toString().trim(), "");
							StatisticsUtils.onEvent("注册流程", "注册成功", phoneInput.getText().toString());
							StatisticsUtils.onEvent("登录流程","登录成功");
							//发送广播，通知已登录
							Intent intent = new Intent("personal_login");
							// Sends the "personal_login" broadcast so that receivers outside this
							// screen learn the user is now logged in.
							ZhuCeZhangHaoActivity.this.sendBroadcast(intent);
							StatisticsUtils.onEvent("登录状态", "已登录", user_id, 1, "已登录" + user_id);
							UserUtil.saveUid(ZhuCeZhangHaoActivity.this, user_id);
							StatisticsUtils.setUser(ZhuCeZhangHaoActivity.this, user_id,null);

							AppUtils.onLoginSuccess(ZhuCeZhangHaoActivity.this,user_id);
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// Closes the screen after the login state is stored. The lines at the
							// end of this method still run before the activity goes away.
							finish();
						} else if (status.equals("1")) {
							// Status "1" logs the server's reason and shows it in a dialog. The
							// form stays filled in so the user can retry.
							StatisticsUtils.onEvent("注册流程", "注册失败", object.getString("data"));
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
									R.style.log_custom_dialog, object.getString("data"));
							dialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
								R.style.log_custom_dialog, "网络异常，请重试！");
						dialog.show();
					}
				} else {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					MessageDialog dialog = new MessageDialog(ZhuCeZhangHaoActivity.this, 
							R.style.log_custom_dialog, "网络异常，请重试！");
					dialog.show();
				}
				break;
			case 0:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A transport failure uses a toast instead of the dialog used by the other error
				// paths.
				Toast.makeText(ZhuCeZhangHaoActivity.this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs after every message, whatever the result. It re-enables the button without
			// checking the four validity flags.
			registerButton.setEnabled(true);
			registerButton.setBackgroundResource(R.color.login_tv_button);
		}

	};

	/**
	 * Handles replies to requestData calls. Only 4097, the voice-code call, is handled here.
	 */
	@Override
	public void handleResponse(int requestCode, JSONObject response) {
		super.handleResponse(requestCode, response);
		switch (requestCode) {
		case 4097:
			try {
				// Status 0 restarts the countdown and shows a dialog with the calling number from
				// data.calledNum. Any other status shows data as a toast, and a parse failure
				// shows a generic data-error toast.
				if(0==response.getInt("status")){
					countdownTimer.start();// 开始计时
					JSONObject data = response.getJSONObject("data");
					String calledNum=data.getString("calledNum");
					MessageDialog d=new MessageDialog(this, R.style.log_custom_dialog, "");
					d.show();
					d.setContent("语音验证码", "我们将通过电话"+calledNum+"告知您验证码，请注意接听", "我知道了");
				}else{
					ToastUtils.show(getApplicationContext(),response.getString("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.show(getApplicationContext(),"数据异常");
			}
			break;
		default:
			break;
		}
	}

}
