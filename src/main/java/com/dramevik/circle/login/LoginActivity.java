/*
 * Runs a login screen with two modes, username and password or phone plus verification code, and
 * third-party sign-in through QQ, WeChat and Sina via UMShareAPI. Text watchers keep four boolean
 * flags that decide when the login and get-code buttons are enabled, and onClick dispatches each
 * tap by view id. A code request first asks the server which code type to use, then posts for an
 * SMS or voice code; on success timerHandler runs a 60-second countdown that locks the phone field
 * and get-code button. Each login path posts to the server and reads the reply in a Handler, where
 * success calls AppUtils.onLoginSuccess. onEvent2 then receives the finished event and uses
 * jumpTag to decide where to go next.
 */
package com.dramevik.circle.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.forum.activity.ForumReplyActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.SingleButtonTipDialog;
import com.dramevik.recruitment.RecruitDetailAty;
import com.dramevik.recruitment.RecruitHomeAty;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 * 
 */
public class LoginActivity extends BaseFragmentActivity {
	// 倒计时
	private static final int MSG_COUNTDOWN_TICK = 1;
	/**
	 * What-value for timerHandler. It makes the handler lock the phone field and get-code button,
	 * set the countdown to 60 seconds and post the first tick.
	 */
	private static final int MSG_COUNTDOWN_START = 2;

	/**
	 * Shows the password as plain text below the field, but only while pwdVisible is true and the
	 * field is non-empty.
	 */
	private LinearLayout pwdTipLayout;
	private TextView pwdTipTv;
	private LinearLayout accountErrorLayout;
	private LinearLayout accountLoginButton;// 登录
	private LinearLayout loginSmsLayout;// 短信快登界面
	private EditText telEt;// 手机号码
	private TextView getCodeTv;// 获取验证码
	private LinearLayout getVoiceCodeLayout;
	private TextView getVoiceCodeTv;// 获取语音验证码
	private RelativeLayout codeLayout;
	private EditText codeEt;// 验证码
	private LinearLayout smsErrorLayout;
	private LinearLayout smsLoginButton;// 登录
	private TextView registerTv;// 注册
	private TextView forgetPwdTv;// 忘记密码
	private LinearLayout weixinLoginLayout;// 微信快登
	private LinearLayout qqLoginLayout;// QQ快登
	private LinearLayout sinaLoginLayout;// Sina快登
	/**
	 * Read from the launching intent's extras. onEvent2 compares it against fixed tags after a
	 * successful login to choose the next screen.
	 */
	private String jumpTag;
	private LoadingDialog loadingDialog;
	/**
	 * Set from the server's info object on each successful login, just before it is passed to
	 * AppUtils.onLoginSuccess.
	 */
	private String uid;
	private InputMethodManager inputMethodManager;
	/**
	 * 处理仅语音获取验证码
	 */
	private SingleButtonTipDialog voiceCodeDialog;
	/**
	 * The QQ fields are filled in authListener's QQ branch. openid and the access token come from
	 * the OAuth data, and the union id comes from the follow-up request. They are sent to the bind
	 * check and then either stored through saveLoginWay or passed to BindAccountActivity.
	 */
	private String qqOpenId;
	private String qqAccessToken;
	/**
	 * QQ联合唯一标识
	 */
	private String qqUnionId;
	/**
	 * Sina 平台的用户id。
	 */
	private String sinaUid;
	/**
	 * Stored with sinaUid through saveLoginWay when the Sina account is already bound, and passed
	 * to BindAccountActivity when it is not.
	 */
	private String sinaAccessToken;
	/**
	 * 微信联合唯一标识
	 */
	private String weixinUnionId;
	/**
	 * Set from the WeChat OAuth data in authListener. weixinUnionId is filled later, by the
	 * platform-info call.
	 */
	private String weixinOpenId;
	private String weixinAccessToken;
	/**
	 * Scrolled down by the logo layout's height whenever an input field is tapped.
	 */
	private ScrollView scrollView;
	private ImageView backImage;// 关闭

	private RelativeLayout accountPwdLoginLayout;// 账号密码登录
	private TextView accountPwdLoginTv;
	private View accountPwdLoginView;
	private RelativeLayout telSmsLoginLayout;// 手机号短信登录
	private TextView telSmsLoginTv;
	private View telSmsLoginView;
	private LinearLayout loginAccountLayout;
	private LinearLayout accountUsernameLayout;
	private EditText usernameEt;// 用户名
	private RelativeLayout accountPwdLayout;
	private EditText pwdEt;// 密码
	private ImageView showPwdIv; // 是否显示密码
	/**
	 * True only while the username is non-empty and has no space. The account login button is
	 * enabled only when this and pwdLongEnough are both true.
	 */
	private boolean usernameValid = false;
	/**
	 * True when the trimmed password has more than five characters, i.e. at least six.
	 */
	private boolean pwdLongEnough = false;
	/**
	 * 密码是否可见
	 */
	private boolean pwdVisible = true;
	/**
	 * 手机号是否有效
	 */
	private boolean telValid = false;
	/**
	 * 验证码是否有效
	 */
	private boolean codeValid = false;
	/**
	 * 标志是账号登录模式
	 */
	private boolean accountMode = true;

	/**
	 * Obtained in initView. It handles OAuth and platform-info calls, and it needs
	 * onActivityResult forwarded to it.
	 */
	private UMShareAPI shareApi = null;
	/**
	 * Platform of the latest third-party login tap. It is set just before doOauthVerify is called.
	 */
	SHARE_MEDIA shareMedia = null;

	/**
	 * Puts jumpTag in the bundle and reads the varargs as key/value pairs, so the count must be
	 * even. With an odd count the loop reads extras[i + 1] past the end and throws
	 * ArrayIndexOutOfBoundsException. Example: start(ctx, "huifutiezi", "tid", "12", "pid", "3")
	 * stores tid=12 and pid=3 next to jumpTag.
	 */
	public static void start(Context context, String jumpTag, String... extras) {
		Intent intent = new Intent(context, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("jumpTag", jumpTag);
		if (extras != null && extras.length > 0) {
			for (int i = 0; i < extras.length; i += 2) {
				bundle.putString(extras[i], extras[i + 1]);
			}
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 带返回值的进入登录页面
	 *
	 * @param context
	 * @param jumpTag
	 * @param requestCode
	 * @param extras
	 */
	public static void startForResult(Context context, String jumpTag, int requestCode, String... extras) {
		// Builds the same bundle as start but launches with startActivityForResult. The context is
		// cast to Activity, so any other Context throws ClassCastException. The result comes back
		// through setResult in onEvent2 for the NewsMessageActivity and usedcar tags.
		Intent intent = new Intent(context, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("jumpTag", jumpTag);
		if (extras != null && extras.length > 0) {
			for (int i = 0; i < extras.length; i += 2) {
				bundle.putString(extras[i], extras[i + 1]);
			}
		}
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		// Keeps the soft keyboard hidden when the screen first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		PushAgent.getInstance(this).onAppStart();
		// The share API instance must exist before any third-party login tap or onActivityResult
		// call uses it.
		shareApi = UMShareAPI.get(this);
	}

	@Override
	public void initData() {
		// findViews must run first, because the watchers attach to EditTexts it looks up.
		// initJumpTagAndDialogs creates loadingDialog, which the click and network code relies on.
		findViews();
		initJumpTagAndDialogs();
		addTextWatchers();
	}

	private void initJumpTagAndDialogs() {
		// With no extras, jumpTag becomes "0", which onEvent2 handles by just finishing.
		if (getIntent().getExtras() != null) {
			jumpTag = getIntent().getExtras().getString("jumpTag");
		} else {
			jumpTag = "0";
		}
		Logger2.info("Tag", "jumpTag:" + jumpTag);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "登录中...");
		// The OK button only closes the dialog. voiceCodeHandler fills in its text and shows it
		// when a voice call has been requested.
		voiceCodeDialog = new SingleButtonTipDialog(this, R.style.PhotographDialog);
		voiceCodeDialog.setOkListener(new SingleButtonTipDialog.OkClickListener() {
			@Override
			public void onOkClick() {
				voiceCodeDialog.dismiss();
			}
		});
	}

	/*
	 * 添加文本监听
	 */
	private void addTextWatchers() {
		// 用户名
		usernameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Scans every character. The first space sets usernameValid false, shows a notice
				// and returns without touching the button. For "ab c", 'a' and 'b' set the flag
				// true, then the space sets it false and the method returns early. With no space,
				// the button follows pwdLongEnough.
				if (s.toString().length() > 0) {
					char[] usernameChar = s.toString().toCharArray();
					for (int i = 0; i < usernameChar.length; i++) {
						if (usernameChar[i] == ' ') {
							usernameValid = false;
							ToastUtils.showNotice(LoginActivity.this, "用户名不能有空格");
							return;
						} else {
							usernameValid = true;
						}
					}
					if (pwdLongEnough) {
						setLoginButtonEnabled(true);
					} else {
						setLoginButtonEnabled(false);
					}
				} else {
					// An empty username always disables the account login button.
					usernameValid = false;
					setLoginButtonEnabled(false);
				}
			}
		});
		// 密码
		pwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Echoes the raw text into pwdTipTv while pwdVisible is true. A space anywhere
				// shows a notice and returns early, so pwdLongEnough and the button keep their
				// previous state for that edit.
				if (s.toString().length() > 0) {
					if (pwdVisible) {
						pwdTipLayout.setVisibility(View.VISIBLE);
						pwdTipTv.setText(s.toString());
					} else {
						pwdTipLayout.setVisibility(View.GONE);
					}
					// 所有密码不能有空格
					char[] m = s.toString().toCharArray();
					for (int i = 0; i < m.length; i++) {
						if (m[i] == ' ') {
							ToastUtils.showNotice(LoginActivity.this, "输入密码不能有空格");
							return;
						}
					}
				} else {
					pwdTipLayout.setVisibility(View.GONE);
					pwdTipTv.setText("");
				}
				// Reached only for text without spaces or for empty text. Example: "abc123" has
				// trimmed length 6, which is more than 5, so pwdLongEnough becomes true and the
				// button enables if usernameValid is also true.
				if (s.toString().trim().length() > 5) {
					pwdLongEnough = true;
					if (usernameValid) {
						setLoginButtonEnabled(true);
					} else {
						setLoginButtonEnabled(false);
					}
				} else {
					pwdLongEnough = false;
					setLoginButtonEnabled(false);
				}
			}
		});
		// 手机号码
		telEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Validity here is only a trimmed length of exactly 11. The full format check is
				// PhoneUtils.isMobileNumber, run when a code is requested or the SMS login is
				// submitted.
				if (s.toString().trim().length() == 11) {
					telValid = true;
					setGetCodeEnabled(true);
					if (codeValid) {
						setSmsLoginEnabled(true);
					} else {
						setSmsLoginEnabled(false);
					}
				} else {
					telValid = false;
					setGetCodeEnabled(false);
					setSmsLoginEnabled(false);
				}
			}
		});
		codeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A code counts as valid at exactly four trimmed characters. The SMS login button
				// needs both codeValid and telValid.
				if (s.toString().trim().length() == 4) {
					codeValid = true;
					if (telValid) {
						setSmsLoginEnabled(true);
					} else {
						setSmsLoginEnabled(false);
					}
				} else {
					codeValid = false;
					setSmsLoginEnabled(false);
				}
			}
		});
	}

	/**
	 * 处理Logo的位置
	 *
	 */
	private void scrollToLogo() {
		// Runs 200 ms after the tap and scrolls to a y offset equal to the logo layout's height.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, findViewById(R.id.login_logo_layout).getHeight());
			}
		}, 200);
	}

	/**
	 * 帐号登录按钮是否启用
	 *
	 * @param enabled
	 *            是否启用
	 */
	private void setLoginButtonEnabled(boolean enabled) {
		// Swaps the background drawable and sets focusable and enabled together, so a disabled
		// button does not react to taps. setGetCodeEnabled and setSmsLoginEnabled follow the same
		// pattern for their own views.
		if (enabled) {
			accountLoginButton.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
		} else {
			accountLoginButton.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
		}
		accountLoginButton.setFocusable(enabled);
		accountLoginButton.setEnabled(enabled);
	}

	/**
	 * 获取验证码按钮是否启用
	 *
	 * @param enabled
	 *            是否启用
	 */
	private void setGetCodeEnabled(boolean enabled) {
		if (enabled) {
			getCodeTv.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
		} else {
			getCodeTv.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
		}
		getCodeTv.setFocusable(enabled);
		getCodeTv.setEnabled(enabled);
	}

	/**
	 * 紧急快登是否启用
	 *
	 * @param enabled
	 *            是否启用
	 */
	private void setSmsLoginEnabled(boolean enabled) {
		if (enabled) {
			smsLoginButton.setBackgroundResource(R.drawable.shape_bg_1571e5_3);
		} else {
			smsLoginButton.setBackgroundResource(R.drawable.shape_login_bg_87b5ef);
		}
		smsLoginButton.setFocusable(enabled);
		smsLoginButton.setEnabled(enabled);
	}

	/**
	 * Each view fetched with findViewAndClick has its id handled in onClick. The views fetched
	 * with findView are only changed in code.
	 */
	private void findViews() {
		scrollView = (ScrollView) findView(R.id.login_scroll_view);
		backImage = (ImageView) findViewAndClick(R.id.login_back_iv);
		accountPwdLoginLayout = (RelativeLayout) findViewAndClick(R.id.account_pwd_login_layout);
		accountPwdLoginTv = (TextView) findView(R.id.account_pwd_login_tv);
		accountPwdLoginView = findView(R.id.account_pwd_login_view);
		telSmsLoginLayout = (RelativeLayout) findViewAndClick(R.id.tel_sms_login_layout);
		telSmsLoginTv = (TextView) findView(R.id.tel_sms_login_tv);
		telSmsLoginView = findView(R.id.tel_sms_login_view);
		loginAccountLayout = (LinearLayout) findView(R.id.login_account_layout);
		accountUsernameLayout = (LinearLayout) findView(R.id.account_login_username_layout);
		usernameEt = (EditText) findViewAndClick(R.id.account_login_username_et);
		accountPwdLayout = (RelativeLayout) findView(R.id.account_login_pwd_layout);
		pwdEt = (EditText) findViewAndClick(R.id.account_login_pwd_et);
		showPwdIv = (ImageView) findViewAndClick(R.id.show_account_pwd_iv);
		pwdTipLayout = (LinearLayout) findView(R.id.account_login_pwd_tip_layout);
		pwdTipTv = (TextView) findView(R.id.account_login_pwd_tip_tv);
		accountErrorLayout = (LinearLayout) findView(R.id.account_login_error_layout);
		accountLoginButton = (LinearLayout) findViewAndClick(R.id.account_login_layout);
		loginSmsLayout = (LinearLayout) findView(R.id.login_sms_layout);
		telEt = (EditText) findViewAndClick(R.id.sms_login_tel_et);
		getCodeTv = (TextView) findViewAndClick(R.id.sms_login_get_code_tv);
		getVoiceCodeLayout = (LinearLayout) findViewAndClick(R.id.sms_login_get_voice_code_layout);
		getVoiceCodeTv = (TextView) findView(R.id.sms_login_get_voice_code_tv);
		codeLayout = (RelativeLayout) findView(R.id.sms_login_code_layout);
		codeEt = (EditText) findViewAndClick(R.id.sms_login_code_et);
		smsErrorLayout = (LinearLayout) findView(R.id.sms_login_error_layout);
		smsLoginButton = (LinearLayout) findViewAndClick(R.id.sms_login_layout);
		registerTv = (TextView) findViewAndClick(R.id.register_tv);
		forgetPwdTv = (TextView) findViewAndClick(R.id.forget_password_tv);
		weixinLoginLayout = (LinearLayout) findViewAndClick(R.id.weixin_login_layout);
		qqLoginLayout = (LinearLayout) findViewAndClick(R.id.qq_login_layout);
		sinaLoginLayout = (LinearLayout) findViewAndClick(R.id.sina_login_layout);
		// The tv_phone view is registered only for its click, which opens the dialer; no field
		// keeps a reference to it.
		findViewAndClick(R.id.tv_phone);
		// All three action buttons start disabled until the watchers see valid input.
		setLoginButtonEnabled(false);
		setGetCodeEnabled(false);
		setSmsLoginEnabled(false);
		// Draws the voice-code link underlined, with anti-aliased text.
		getVoiceCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		getVoiceCodeTv.getPaint().setAntiAlias(true);//抗锯齿
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onEvent(this, "登录流程", "弹出登录界面");
		StatService.onResume(this);
		// If a non-blank auth is already stored, the loading dialog is shown on resume. Otherwise
		// any dialog still showing, for example from an abandoned third-party flow, is closed.
		if (!AppUtils.isBlank(UserUtil.getAuth(this))) {
			loadingDialog.show();
		} else {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StatisticsUtils.onEvent(this, "登录流程", "关闭登录界面", "点击手机返回按钮");
		// Drops pending countdown ticks so timerHandler stops re-posting after the user leaves.
		timerHandler.removeMessages(MSG_COUNTDOWN_TICK);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.account_pwd_login_layout:
			// accountMode tells accountLoginHandler which credentials to save, because password
			// and SMS logins post to the same loginUrl and share the same handler.
			accountMode = true;
			switchLoginMode(true);
			break;
		case R.id.tel_sms_login_layout:
			accountMode = false;
			switchLoginMode(false);
			break;
		case R.id.account_login_username_et:
		case R.id.account_login_pwd_et:
		case R.id.sms_login_tel_et:
		case R.id.sms_login_code_et:
			scrollToLogo();
			break;
		case R.id.show_account_pwd_iv:
			if (pwdVisible) {
				pwdVisible = false;
				showPwdIv.setImageResource(R.mipmap.login_password_hide);
				pwdTipLayout.setVisibility(View.GONE);
			} else {
				pwdVisible = true;
				showPwdIv.setImageResource(R.mipmap.login_password_show);
				if (!TextUtils.isEmpty(pwdEt.getText().toString().trim()) && pwdEt.getText().toString().trim().length() > 0) {
					pwdTipLayout.setVisibility(View.VISIBLE);
					pwdTipTv.setText(pwdEt.getText().toString().trim());
				} else {
					pwdTipLayout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.account_login_layout:
			submitAccountLogin();
			break;
		case R.id.sms_login_get_code_tv:
			// The button is disabled and the phone field locked before validation, so repeated
			// taps cannot send two requests. Each failed check in checkAndRequestCode unlocks them
			// again.
			setGetCodeEnabled(false);
			telEt.setFocusable(false);
			telEt.setFocusableInTouchMode(false);
			checkAndRequestCode();
			break;
		case R.id.sms_login_get_voice_code_layout:
			// A positive countdown means a code was requested recently. A voice code is refused
			// until the countdown reaches 0.
			if (countdownSeconds > 0) {
				ToastUtils.show(this, "正在发送短信验证码，请稍后...");
			} else {
				setGetCodeEnabled(false);
				telEt.setFocusable(false);
				telEt.setFocusableInTouchMode(false);
				String tel = telEt.getText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					setGetCodeEnabled(true);
					telEt.setFocusable(true);
					telEt.setFocusableInTouchMode(true);
					ToastUtils.show(this, "手机号不能为空");
					return;
				} else if (!PhoneUtils.isMobileNumber(tel)) {
					setGetCodeEnabled(true);
					telEt.setFocusable(true);
					telEt.setFocusableInTouchMode(true);
					ToastUtils.show(this, "请输入正确的手机号");
					return;
				}
				if (!AppUtils.isNetworkAvailable(this)) {
					setGetCodeEnabled(true);
					telEt.setFocusable(true);
					telEt.setFocusableInTouchMode(true);
					ToastUtils.show(this, "网络不给力，请检查网络~");
					return;
				}
				// The countdown is set to 60 before the request, so a second tap while it is in
				// flight is refused. voiceCodeHandler resets it to 0 if the request fails.
				countdownSeconds = 60;
				requestVoiceCode();
			}
			break;
		case R.id.sms_login_layout:
			submitSmsLogin();
			break;
		case R.id.register_tv:
			StatisticsUtils.onEvent(this, "注册流程", "弹出注册界面");
			RegisterActivity.start(this);
			break;
		case R.id.forget_password_tv:
			StatisticsUtils.onEvent(this, "忘记密码流程", "弹出忘记密码界面");
			ForgetPwdActivity.start(this);
			break;
		case R.id.weixin_login_layout:
			loginWithWeixin();
			break;
		case R.id.qq_login_layout:
			loginWithQq();
			break;
		case R.id.sina_login_layout:
			loginWithSina();
			break;
		case R.id.login_back_iv:
		    StatisticsUtils.onEvent(this, "登录流程", "关闭登录界面", "点击关闭按钮");
		    timerHandler.removeMessages(MSG_COUNTDOWN_TICK);
			finish();
			break;
		case R.id.tv_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000")));
			break;
		default:
			break;
		}
	}

	/**
	 * Each third-party login shows the loading dialog, records the platform and starts OAuth.
	 * Results arrive in authListener, whose onComplete branches on the platform.
	 */
	private void loginWithSina() {
		StatisticsUtils.onEvent(this, "登录流程", "点击第三方帐号登录", "微博登录");
		loadingDialog.show();
		shareMedia = SHARE_MEDIA.SINA;
		shareApi.doOauthVerify(this, shareMedia, authListener);
	}

	private void loginWithQq() {
		StatisticsUtils.onEvent(this, "登录流程", "点击第三方帐号登录", "qq登录");
		loadingDialog.show();
		shareMedia = SHARE_MEDIA.QQ;
		shareApi.doOauthVerify(this, shareMedia, authListener);
	}

	private void loginWithWeixin() {
		StatisticsUtils.onEvent(this, "登录流程", "点击第三方帐号登录", "微信登录");
		loadingDialog.show();
		shareMedia = SHARE_MEDIA.WEIXIN;
		shareApi.doOauthVerify(this, shareMedia, authListener);
	}

	/**
	 * 验证码计时器
	 */
	private int countdownSeconds = 0;
	/**
	 * Each TICK shows the remaining seconds on getCodeTv, decrements the count and posts another
	 * TICK one second later. Starting from 60, ticks show 60, 59 … 1, and the 61st tick, about 60
	 * s after the first, finds 0. It then restores the button text, re-enables the button and
	 * unlocks the phone field without posting another tick.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_COUNTDOWN_TICK:
				Logger2.info("Tag", "timeCount:" + countdownSeconds);
				if (countdownSeconds <= 0) {
					getCodeTv.setText("重新\n获取验证码");
					setGetCodeEnabled(true);
					telEt.setFocusable(true);
					telEt.setFocusableInTouchMode(true);
					removeMessages(countdownSeconds);
				} else {
					getCodeTv.setText(countdownSeconds + "秒后\n可重新获取");
					countdownSeconds--;
					timerHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
				}
				break;
			// Resets the countdown to 60 and sends a tick at once, so the display starts
			// immediately.
			case MSG_COUNTDOWN_START:
				setGetCodeEnabled(false);
				telEt.setFocusable(false);
				telEt.setFocusableInTouchMode(false);
				countdownSeconds = 60;
				sendEmptyMessage(MSG_COUNTDOWN_TICK);
				break;
			default:
				break;
			}
		}
	};

	// 请求语音验证码
	private void requestVoiceCode() {
		// Clearing pending ticks first keeps one tick chain running; two chains would count down
		// twice per second. The caller must set countdownSeconds before calling. voiceCodeHandler
		// reads the result.
		timerHandler.removeMessages(MSG_COUNTDOWN_TICK);
		RequestParams params = new RequestParams();
		params.put("tel", telEt.getText().toString().trim());
		HttpHelper.postForMessage(this, ApiUrls.phoneLoginCodeUrl, params, voiceCodeHandler);
	}

	/**
	 * Posts the phone number to the SMS-code endpoint after clearing pending ticks. smsCodeHandler
	 * reads the reply and starts the countdown on success.
	 */
	private void requestSmsCode() {
		timerHandler.removeMessages(MSG_COUNTDOWN_TICK);
		voiceCodeHandler.removeMessages(MSG_COUNTDOWN_TICK);
		RequestParams params = new RequestParams();
		params.put("tel", telEt.getText().toString().trim());
		HttpHelper.postForMessage(this, ApiUrls.phoneGetPwdCodeUrl, params, smsCodeHandler);
	}

	// 紧急快登登录
	private void submitSmsLogin() {
		// Checks run in order: empty phone, phone format, empty code, then network. The first
		// failure shows a toast and returns before the loading dialog appears. The same loginUrl
		// and accountLoginHandler are used as for password login, with phone and phonecode in
		// place of username and password.
		String tel = telEt.getText().toString().trim();
		String code = codeEt.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.show(this, "手机号不能为空");
			return;
		} else if (!PhoneUtils.isMobileNumber(tel)) {
			ToastUtils.show(this, "请输入正确的手机号");
			return;
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.show(this, "校验码不能为空");
			return;
		} else if (!AppUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, "网络不给力，请检查网络~");
			return;
		}
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", telEt.getText().toString().trim());
		params.put("phonecode", codeEt.getText().toString().trim());
		params.put("referer", "ANDROIDAPP");
		HttpHelper.postForMessage(this, ApiUrls.loginUrl, params, accountLoginHandler);
	}

	/**
	 * Each failed check re-enables the get-code button and unlocks the phone field before
	 * returning, undoing the lock applied in onClick.
	 */
	private void checkAndRequestCode() {
		String tel = telEt.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.show(this, "手机号不能为空");
			setGetCodeEnabled(true);
			telEt.setFocusable(true);
			telEt.setFocusableInTouchMode(true);
			return;
		}
		if (!PhoneUtils.isMobileNumber(tel)) {
			ToastUtils.show(this, "请输入正确的手机号");
			setGetCodeEnabled(true);
			telEt.setFocusable(true);
			telEt.setFocusableInTouchMode(true);
			return;
		}
		if (!AppUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, "网络不给力，请检查网络~");
			setGetCodeEnabled(true);
			telEt.setFocusable(true);
			telEt.setFocusableInTouchMode(true);
			return;
		}
		// 请求获取验证码类型
		requestCodeType(tel);
	}

	/**
	 * Sends tel and source=log as query parameters. In the response, codeType "2" hides the voice
	 * link and requests a voice code; any other codeType requests an SMS and shows the voice link
	 * as an alternative. Both paths set the countdown to 60 first. msg.what 0 means the request
	 * failed, and 1 carries the body in msg.obj.
	 */
	private void requestCodeType(String tel) {
		String url = ApiUrls.phoneCodeTypeUrl + "&tel=" + tel + "&source=log";
		HttpHelper.getForMessage(this, url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					setGetCodeEnabled(true);
					telEt.setFocusable(true);
					telEt.setFocusableInTouchMode(true);
					ToastUtils.show(LoginActivity.this, "获取验证码失败，请重试！");
					break;
				case 1:
					String result = (String) msg.obj;
					Logger2.info("Tag", "获取验证码类型：" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.has("status")) {
								if ("ok".equals(json.getString("status"))) {
									if (json.has("info")) {
										JSONObject infoObj = json.getJSONObject("info");
										if (infoObj.has("codeType")) {
											// If status is "ok" but info or codeType is missing,
											// neither request is sent and the button and phone
											// field stay locked.
											if (!"2".equals(infoObj.getString("codeType"))) {
												getVoiceCodeLayout.setVisibility(View.VISIBLE);
												countdownSeconds = 60;
												requestSmsCode();
											} else if ("2".equals(infoObj.getString("codeType"))) {
												getVoiceCodeLayout.setVisibility(View.GONE);
												countdownSeconds = 60;
												requestVoiceCode();
											}
										}
									}
								} else {
									// A status other than "ok" unlocks the controls and shows the
									// server's msg, or a generic retry text when msg is absent.
									setGetCodeEnabled(true);
									telEt.setFocusable(true);
									telEt.setFocusableInTouchMode(true);
									if (json.has("msg")) {
										ToastUtils.show(LoginActivity.this, json.getString("msg"));
									} else {
										ToastUtils.show(LoginActivity.this, "获取验证码失败，请重试！");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							setGetCodeEnabled(true);
							telEt.setFocusable(true);
							telEt.setFocusableInTouchMode(true);
							ToastUtils.show(LoginActivity.this, "获取验证码失败，请重试！");
							return;
						}
					} else {
						setGetCodeEnabled(true);
						telEt.setFocusable(true);
						telEt.setFocusableInTouchMode(true);
						ToastUtils.show(LoginActivity.this, "获取验证码失败，请重试！");
					}
					break;
				}
			}
		});
	}


	// 帐号密码登录
	private void submitAccountLogin() {
		String username = usernameEt.getText().toString().trim();
		String password = pwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(this, "账号不能为空或者不能输入空格");
			return;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, "密码不能为空或者不能输入空格");
			return;
		} else if (password.length() < 6 || password.length() > 20) {
			ToastUtils.show(this, "密码长度不能小于6位大于20位");
			return;
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		loadingDialog.show();
		if (!AppUtils.isNetworkAvailable(this)) {
			loadingDialog.dismiss();
			ToastUtils.show(this, "网络不给力，请检查网络~");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("referer", "ANDROIDAPP");
		HttpHelper.postForMessage(this, ApiUrls.loginUrl, params, accountLoginHandler);
	}

	/**
	 * 切换登录模式
	 *
	 * @param phoneType
	 *            是否为帐号密码登录模式
	 */
	private void switchLoginMode(boolean phoneType) {
		if (phoneType) {
			loginAccountLayout.setVisibility(View.VISIBLE);
			accountPwdLoginView.setVisibility(View.VISIBLE);
			accountPwdLoginTv.setTextColor(getResources().getColor(R.color.color_forum_circle_tv));
			accountPwdLoginTv.setTextSize(16);
			loginSmsLayout.setVisibility(View.GONE);
			telSmsLoginView.setVisibility(View.INVISIBLE);
			telSmsLoginTv.setTextColor(getResources().getColor(R.color.color_new_login_tv));
			telSmsLoginTv.setTextSize(14);
		} else {
			loginAccountLayout.setVisibility(View.GONE);
			accountPwdLoginView.setVisibility(View.INVISIBLE);
			accountPwdLoginTv.setTextColor(getResources().getColor(R.color.color_new_login_tv));
			accountPwdLoginTv.setTextSize(14);
			loginSmsLayout.setVisibility(View.VISIBLE);
			telSmsLoginView.setVisibility(View.VISIBLE);
			telSmsLoginTv.setTextColor(getResources().getColor(R.color.color_forum_circle_tv));
			telSmsLoginTv.setTextSize(16);
		}
	}

	/**
	 * Handles the SMS-code reply. On failure or a non-ok status, it resets the countdown to 0 so
	 * the voice option is usable again and unlocks the phone field. On "ok", it shows the server's
	 * msg and starts ticking from the 60 the caller set. An empty body changes nothing.
	 */
	private Handler smsCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				countdownSeconds = 0;
				ToastUtils.show(LoginActivity.this, "获取短信验证码失败，请重试！");
				setGetCodeEnabled(true);
				telEt.setFocusable(true);
				telEt.setFocusableInTouchMode(true);
				break;
			case 1:
				String result = (String) msg.obj;
				Logger2.info("Tag", "短信验证码result：" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if ("ok".equals(json.getString("status"))) {
							ToastUtils.show(LoginActivity.this, json.getString("msg"));
							timerHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
							if (countdownSeconds < 0) {
								timerHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
							}
						} else {
							countdownSeconds = 0;
							setGetCodeEnabled(true);
							telEt.setFocusable(true);
							telEt.setFocusableInTouchMode(true);
							ToastUtils.show(LoginActivity.this, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						countdownSeconds = 0;
						setGetCodeEnabled(true);
						telEt.setFocusable(true);
						telEt.setFocusableInTouchMode(true);
						ToastUtils.show(LoginActivity.this, "获取短信验证码失败，请重试！");
					}
				}
				break;
			}
		}
	};

	/**
	 * Handles the voice-code reply. On "ok", it fills voiceCodeDialog with the phone number, shows
	 * it and starts the countdown ticks. Failure, a non-ok status and bad JSON all reset the
	 * countdown to 0 and unlock the get-code controls.
	 */
	private Handler voiceCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				countdownSeconds = 0;
				setGetCodeEnabled(true);
				telEt.setFocusable(true);
				telEt.setFocusableInTouchMode(true);
				ToastUtils.show(LoginActivity.this, "获取语音验证码失败，请重试！");
				break;
			case 1:
				String result = (String) msg.obj;
				Logger2.info("Tag", "语音验证码result：" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if ("ok".equals(json.getString("status"))) {
							voiceCodeDialog.setData("语音校验码", "即将给您" + telEt.getText().toString().trim() + "来电\n请注意接听", "知道了",
									getResources().getColor(R.color.dh_text2_nor), getResources().getColor(R.color.dh_text2_nor), getResources().getColor(R.color.color_forum_circle_tv), false, false);
							voiceCodeDialog.show();
							timerHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
							if (countdownSeconds < 0) {
								timerHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
							}
						} else {
							countdownSeconds = 0;
							setGetCodeEnabled(true);
							telEt.setFocusable(true);
							telEt.setFocusableInTouchMode(true);
							ToastUtils.show(LoginActivity.this, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						countdownSeconds = 0;
						setGetCodeEnabled(true);
						telEt.setFocusable(true);
						telEt.setFocusableInTouchMode(true);
						ToastUtils.show(LoginActivity.this, "获取语音验证码失败，请重试！");
					}
				}
				break;
			}
		}
	};

	/**
	 * Reads the WeChat bind check. If isbind is true, it saves login way "4" with openId, access
	 * token and unionId and calls onLoginSuccess; the loading dialog stays up until onEvent2
	 * closes it. If isbind is false, it fetches the profile and opens BindAccountActivity. Missing
	 * info or isbind, a non-ok status, or bad JSON closes the dialog with a notice.
	 */
	private Handler weixinLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadingDialog.dismiss();
				ToastUtils.show(LoginActivity.this, "登录失败");
				break;
			case 1:
				String result = (String) msg.obj;
				Log.i("Tag", "微信登录：" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject userJson = new JSONObject(result);
						if (JsonUtils.optString(userJson, "status").equals("ok")) {
							if (userJson.has("info")) {
								JSONObject infoJson = userJson.getJSONObject("info");
								if (infoJson.has("isbind")) {
									if (infoJson.getBoolean("isbind")) {
										uid = JsonUtils.optString(infoJson, "uid");
										String auth = JsonUtils.optString(infoJson, "auth");
										AppUtils.saveLoginWay("4", weixinOpenId, "", weixinAccessToken, weixinUnionId);
										AppUtils.onLoginSuccess(LoginActivity.this, uid, auth);
									} else {
										// 微信授权登录
										shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
											@Override
											public void onStart(SHARE_MEDIA platform) {
											}

											@Override
											public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
												Log.i("Tag", "微信授权用户信息：" + data.toString());
												if (data != null) {
													// runOnUiThread makes the activity start happen on
													// the main thread; it runs at once if the callback
													// is already there.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															BindAccountActivity.start(LoginActivity.this, data.get("screen_name").toString(), data.get("profile_image_url").toString(), weixinOpenId,
																	weixinUnionId, weixinAccessToken, "weixin");
														}
													});
												} else {
													loadingDialog.dismiss();
													Toast.makeText(LoginActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
												}
											}

											@Override
											public void onError(SHARE_MEDIA platform, int action, Throwable t) {
												loadingDialog.dismiss();
												Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onCancel(SHARE_MEDIA platform, int action) {
												loadingDialog.dismiss();
												Toast.makeText(getApplicationContext(), "取消获取信息", Toast.LENGTH_SHORT).show();
											}
										});
									}
								} else {
									loadingDialog.dismiss();
									ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
								}
							} else {
								loadingDialog.dismiss();
								ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
							}
						} else {
							loadingDialog.dismiss();
							ToastUtils.showNotice(LoginActivity.this, JsonUtils.optString(userJson, "msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadingDialog.dismiss();
						ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
					}
				} else {
					loadingDialog.dismiss();
					ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
				}
				break;
			}
		}

	};

	/**
	 * Reads the Sina bind check the same way as the WeChat one. It saves login way "3" with
	 * sinaUid and the access token and no union id. When isbind is false, BindAccountActivity gets
	 * sinaUid and an empty union id.
	 */
	private Handler sinaLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadingDialog.dismiss();
				ToastUtils.show(LoginActivity.this, "登录失败");
				break;
			case 1:
				String result = (String) msg.obj;
				Logger2.info("Tag", "Sina登录：" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject userJson = new JSONObject(result);
						if (JsonUtils.optString(userJson, "status").equals("ok")) {
							if (userJson.has("info")) {
								JSONObject infoJson = userJson.getJSONObject("info");
								if (infoJson.has("isbind")) {
									if (infoJson.getBoolean("isbind")) {
										uid = JsonUtils.optString(infoJson, "uid");
										String auth = JsonUtils.optString(infoJson, "auth");
										AppUtils.saveLoginWay("3", sinaUid, "", sinaAccessToken, "");
										AppUtils.onLoginSuccess(LoginActivity.this, uid, auth);
									} else {
										// 新浪微博授权登录
										shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
											@Override
											public void onStart(SHARE_MEDIA platform) {
											}

											@Override
											public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
												Logger2.info("Tag", "新浪授权用户信息：" + data.toString());
												if (data != null) {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															BindAccountActivity.start(LoginActivity.this, data.get("screen_name").toString(), data.get("profile_image_url").toString(), sinaUid, "",
																	sinaAccessToken, "sina");
														}
													});
												} else {
													loadingDialog.dismiss();
													Toast.makeText(LoginActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
												}
											}

											@Override
											public void onError(SHARE_MEDIA platform, int action, Throwable t) {
											}

											@Override
											public void onCancel(SHARE_MEDIA platform, int action) {
											}
										});
									}
								} else {
									loadingDialog.dismiss();
									ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
								}
							} else {
								loadingDialog.dismiss();
								ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
							}
						} else {
							loadingDialog.dismiss();
							ToastUtils.showNotice(LoginActivity.this, JsonUtils.optString(userJson, "msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadingDialog.dismiss();
						ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
					}
				} else {
					loadingDialog.dismiss();
					ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
				}
				break;
			}
		}

	};

	/**
	 * Reads the QQ bind check the same way as the WeChat one. A bound account saves login way "2"
	 * with openId, access token and unionId. An unbound one goes to BindAccountActivity with the
	 * QQ ids.
	 */
	private Handler qqLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadingDialog.dismiss();
				ToastUtils.show(LoginActivity.this, "登录失败");
				break;
			case 1:
				String result = (String) msg.obj;
				Logger2.info("Tag", "QQ登录：" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject userJson = new JSONObject(result);
						if (JsonUtils.optString(userJson, "status").equals("ok")) {
							if (userJson.has("info")) {
								JSONObject infoJson = userJson.getJSONObject("info");
								if (infoJson.has("isbind")) {
									if (infoJson.getBoolean("isbind")) {
										uid = JsonUtils.optString(infoJson, "uid");
										String auth = JsonUtils.optString(infoJson, "auth");
										AppUtils.saveLoginWay("2", qqOpenId, "", qqAccessToken, qqUnionId);
										AppUtils.onLoginSuccess(LoginActivity.this, uid, auth);
									} else {
										// QQ授权登录
										shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
											@Override
											public void onStart(SHARE_MEDIA platform) {
											}

											@Override
											public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
												Logger2.info("Tag", "QQ授权用户信息：" + data.toString());
												if (data != null) {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															BindAccountActivity.start(LoginActivity.this, data.get("screen_name").toString(), data.get("profile_image_url").toString(), qqOpenId, qqUnionId,
																	qqAccessToken, "qq");
														}
													});
												} else {
													Toast.makeText(LoginActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
													loadingDialog.dismiss();
												}
											}

											@Override
											public void onError(SHARE_MEDIA platform, int action, Throwable t) {
												Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
												loadingDialog.dismiss();
											}

											@Override
											public void onCancel(SHARE_MEDIA platform, int action) {
												loadingDialog.dismiss();
												Toast.makeText(getApplicationContext(), "取消获取信息", Toast.LENGTH_SHORT).show();
											}
										});
									}
								} else {
									loadingDialog.dismiss();
									ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
								}
							} else {
								loadingDialog.dismiss();
								ToastUtils.showNotice(LoginActivity.this, "登录异常，请重试！");
							}
						} else {
							loadingDialog.dismiss();
							ToastUtils.showNotice(LoginActivity.this, JsonUtils.optString(userJson, "msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadingDialog.dismiss();
						ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
					}
				} else {
					loadingDialog.dismiss();
					ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
				}
				break;
			}
		}
	};

	/**
	 * Shared by password and SMS login replies. With status "ok", info must be a JSONObject
	 * holding uid and auth. getString throws if either is missing, and the catch shows a retry
	 * toast. "err" shows the server's msg when present, and any other status shows the generic
	 * text.
	 */
	private Handler accountLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadingDialog.dismiss();
				ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
				break;
			case 1:
				String result = (String) msg.obj;
				Logger2.info("Tag", "result:" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						if ("ok".equals(status)) {
							if (json.has("info")) {
								if (json.get("info") instanceof JSONObject) {
									JSONObject infoObj = json.getJSONObject("info");
									uid = infoObj.getString("uid");
									String auth = infoObj.getString("auth");
									Logger2.info("Tag", "uid:" + uid);
									// accountMode is read when the response arrives, so it
									// reflects the tab selected at that moment. Mode "1" saves
									// username and password; mode "5" saves phone and code.
									if (accountMode) {
										AppUtils.saveLoginWay("1", usernameEt.getText().toString().trim(), pwdEt.getText().toString().trim(), "", "");
									} else {
										AppUtils.saveLoginWay("5", telEt.getText().toString().trim(), codeEt.getText().toString().trim(), "", "");
									}
									AppUtils.onLoginSuccess(LoginActivity.this, uid, auth);
								} else {
									loadingDialog.dismiss();
									ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
								}
							} else {
								loadingDialog.dismiss();
								ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
							}
						} else if ("err".equals(status)) {
							loadingDialog.dismiss();
							if (json.has("msg")) {
								ToastUtils.show(LoginActivity.this, json.getString("msg"));
							} else {
								ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
							}
						} else {
							loadingDialog.dismiss();
							ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadingDialog.dismiss();
						ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
					}
				} else {
					loadingDialog.dismiss();
					ToastUtils.show(LoginActivity.this, "登录异常，请重试！");
				}
				break;
			}
		}
	};

	/**
	 * Handles the first OAuth step. WeChat checks the network, keeps openid and the token, then
	 * fetches platform info for unionid before posting the bind check with bind_from weixin. Sina
	 * posts its uid straight to the bind check with an empty unionid. QQ first requests
	 * qqOauthMeUrl to obtain a union id, then posts the bind check.
	 */
	private UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
			Log.i("Tag", "授权信息data：" + data.keySet());
			switch (platform) {
			case WEIXIN:
				// WeChat proceeds only with a network; without one, the dialog closes and the flow
				// stops before any field is set.
				if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
					loadingDialog.show();
				} else {
					loadingDialog.dismiss();
					ToastUtils.show(LoginActivity.this, "网络异常，登录失败");
					return;
				}
				weixinOpenId = data.get("openid");
				weixinAccessToken = data.get("access_token");
				shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						Log.i("Tag", "微信授权用户信息：" + data.toString());
						if (data != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The union id is taken from the profile data, not the OAuth
									// data, and must be set before the bind-check request that
									// sends it.
									weixinUnionId = data.get("unionid").toString();
									RequestParams params = new RequestParams();
									params.put("unionid", weixinUnionId);
									params.put("openid", weixinOpenId);
									params.put("bind_from", "weixin");
									Logger2.info("Tag", "weiXinParams:" + params.toString());
									HttpHelper.postForMessage(LoginActivity.this, ApiUrls.checkThirdBindUrl, params, weixinLoginHandler);
								}
							});
						} else {
							loadingDialog.dismiss();
							Toast.makeText(LoginActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						loadingDialog.dismiss();
						Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						loadingDialog.dismiss();
						Toast.makeText(getApplicationContext(), "取消获取信息", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case SINA:
				// The Sina branch checks the network first. The dismiss is skipped when the
				// activity is already finishing.
				if (!AppUtils.isNetworkAvailable(LoginActivity.this)) {
					if (!isFinishing()) {
						loadingDialog.dismiss();
					}
					ToastUtils.show(LoginActivity.this, "网络异常，登录失败");
					return;
				}
				if (!isFinishing() && loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
				sinaUid = data.get("uid");
				sinaAccessToken = data.get("access_token");
				RequestParams paramss = new RequestParams();
				paramss.put("unionid", "");
				paramss.put("openid", sinaUid);
				paramss.put("bind_from", "sina");
				HttpHelper.postForMessage(LoginActivity.this, ApiUrls.checkThirdBindUrl, paramss, sinaLoginHandler);
				break;
			case QQ:
				// The token is appended to the URL with unionid=1. The reply is expected to
				// contain JSON between the first '(' and the first ')'.
				qqOpenId = data.get("openid");
				qqAccessToken = data.get("access_token");
				if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
					HttpHelper.getForMessage(LoginActivity.this, ApiUrls.qqOauthMeUrl + "access_token=" + qqAccessToken + "&unionid=1", new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 0:
								loadingDialog.dismiss();
								ToastUtils.show(LoginActivity.this, "网络异常，登录失败");
								break;
							case 1:
								String result = (String) msg.obj;
								Logger2.info("Tag", "获取QQ的unionId:" + result);
								// Takes the text between the first '(' and the first ')'. Example:
								// x({"a":1}) yields {"a":1}.
								String totalStr = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
								Logger2.info("Tag", "jsonStr:" + totalStr);
								try {
									JSONObject resultJson = new JSONObject(totalStr);
									// Any "error" key in the parsed reply ends the QQ flow with a
									// retry toast.
									if (resultJson.has("error")) {
										loadingDialog.dismiss();
										ToastUtils.show(LoginActivity.this, "网络异常，请重试！");
										if ("100016".equals(resultJson.getString("error"))) {
										}
									} else {
										loadingDialog.show();
										// qqUnionId must be stored here, because qqLoginHandler
										// later saves or forwards it.
										qqUnionId = resultJson.getString("unionid");
										RequestParams qqParams = new RequestParams();
										qqParams.put("unionid", qqUnionId);
										qqParams.put("openid", qqOpenId);
										qqParams.put("bind_from", "qq");
										Logger2.info("Tag", "qqParams:" + qqParams.toString());
										HttpHelper.postForMessage(LoginActivity.this, ApiUrls.checkThirdBindUrl, qqParams, qqLoginHandler);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loadingDialog.dismiss();
									ToastUtils.show(LoginActivity.this, "网络异常，请重试！");
								}
								break;
							}
						}
					});
				} else {
					loadingDialog.dismiss();
					ToastUtils.show(LoginActivity.this, "网络异常，登录失败");
				}
				break;
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Authorization failure or cancellation only closes the dialog and shows a toast; no
			// request is sent.
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			t.printStackTrace();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so it can deliver authorizations that return through an
		// activity result to authListener.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEvent2(int id, Object... params) {
		// Handles EVENT_LOGIN_FINISHED, whose params[0] is the success flag and must be a non-null
		// Boolean. The dialog is closed unless the activity is finishing. On success, it notifies
		// listeners and routes by jumpTag; an unmatched tag leaves the screen open. Countdown
		// ticks are cleared whether or not login succeeded.
		super.onEvent2(id, params);
		switch (id) {
		case AppUtils.EVENT_LOGIN_FINISHED: {
			// 登录完成(参数0：boolean，是否成功)
			if (!isFinishing()) {
				loadingDialog.dismiss();
			}
			if ((Boolean) params[0]) {
				EventDispatcher.notifyListeners(4128);
				Logger2.info("Tag", "登录成功===");
				if ("wenzhangpinglun".equals(jumpTag)) {
					// 文章评论跳转
					Intent intent = new Intent(LoginActivity.this, WenZhangPingLunActivity.class);
					Bundle bundle = new Bundle();
					// The wenzhangpinglun tag needs a "pingluntid" extra, passed through start's
					// key/value varargs.
					bundle.putString("Tid", getIntent().getExtras().getString("pingluntid"));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if ("liulanziliao".equals(jumpTag)) {
					// 浏览资料
					UserLevelUtil.openUserInfo(this, UserLevelUtil.currentUserId);
					finish();
				} else if (RecruitHomeAty.class.getName().equals(jumpTag)) {
					// 招聘首页
					finish();
					EventDispatcher.notifyListeners(R.layout.recruit_aty_home);
				} else if (RecruitDetailAty.class.getName().equals(jumpTag)) {
					// 招聘详情页
					finish();
					EventDispatcher.notifyListeners(R.layout.recruit_aty_detail_ruit);
				} else if ("NewsMessageActivity".equals(jumpTag)) {
					// 跳回消息中心
					Intent intent = new Intent();
					intent.putExtra("flag", "success");
					setResult(RESULT_OK, intent);
					finish();
				} else if ("usedcar".equals(jumpTag)) {
					Intent intent = new Intent();
					intent.putExtra("jumpFlag", "success");
					setResult(RESULT_OK, intent);
					finish();
				} else if ("huifutiezi".equals(jumpTag)) {
					// 回复帖子
					Intent intent = new Intent(LoginActivity.this, ForumReplyActivity.class);
					Bundle extras = getIntent().getExtras();
					Bundle bundle = new Bundle();
					bundle.putString("tid", extras.getString("tid"));
					bundle.putString("pid", extras.getString("pid"));
					bundle.putString("lid", extras.getString("lid"));
					bundle.putString("huitiezhongbiaoti", extras.getString("huitiezhongbiaoti"));
					bundle.putString("authorUid", extras.getString("authorUid"));
					bundle.putString("bbsDate", extras.getString("bbsDate"));
					bundle.putString("bbsTime", extras.getString("bbsTime"));
					bundle.putString("author", extras.getString("author"));
					bundle.putInt("maxCount", Integer.valueOf(extras.getString("maxCount")));
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if ("0".equals(jumpTag)) {
					finish();
				} else if ("1".equals(jumpTag)) {
					finish();
				}
			}
			// Runs for both success and failure, so no countdown tick stays queued after a login
			// attempt ends.
			timerHandler.removeMessages(MSG_COUNTDOWN_TICK);
			break;
		}
		default:
			break;
		}
	}

}
