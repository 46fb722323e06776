/*
 * Gives FragmentActivity subclasses the same event, loading-dialog and request plumbing as the
 * AppCompat base. onCreate runs a longer fixed chain of empty setup hooks. Requests go through
 * SendUtil with this activity as the callback. onResult checks the
 * {"result":{"result":...,"message":...}} envelope and routes to onSuccess or onError, and onError
 * shows the message through ActivityHelper.showError. Instance state is not saved. The URL passed
 * to get or post is sent as given.
 */
package com.common.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.common.callback.ResponseCallback;
import com.common.core.ActivityHelper;
import com.common.core.ActivityManager2;
import com.common.core.EventDispatcher;
import com.common.core.EventDispatcher.EventListener;
import com.common.core.Logger2;
import com.common.core.SendUtil;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses override only the hooks they use; every default does nothing.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ResponseCallback, EventListener {

	/**
	 * Width in pixels of the default display, read once in onCreate.
	 */
	public int screenWidth;
	/**
	 * Created by the first showLoading and reused for every later call.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * True between onResume and onStop; a paused but visible activity keeps it true.
	 */
	public boolean resumed;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, which is where window features such as requestNoTitle must
		// be requested.
		beforeCreate(); // onCreate之前调用
		super.onCreate(savedInstanceState);
		// Both registrations are reversed in onDestroy.
		ActivityManager2.getInstance().addActivity(this);
		EventDispatcher.addListener(this);
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		screenWidth = width;
		// initView runs before initData, so data loading can rely on views existing.
		// The content view is set first, then the views are set up, and data is loaded last.
		// Subclasses override the hooks they need; the others do nothing.
		initLayout();
		initContentView();
		setLayout();
		setContentLayout();
		setupLayout();
		// Each hook runs once per onCreate in this order, so work split between synonyms such as
		// initView and initViews runs in that order.
		initView();
		initViews();
		setupContent();
		setUp();
		init();
		initialize();
		initContent();
		initAll();
		initData();
	}

	/**
	 * Because super.onSaveInstanceState is not called, neither view state nor fragment state is
	 * written into outState, so nothing is restored from it on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	protected void beforeCreate() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onEvent2(int eventType, Object... args) {
		handleEvent(eventType, args);
	}

	public void handleEvent(int eventType, Object... args) {
		onEvent(eventType, args);
	}

	public void onEvent(int eventType, Object... args) {
	}

	public void initLayout() {
	}

	public void initContentView() {
	}

	public void setLayout() {
	}

	public void setContentLayout() {
	}

	public void setupLayout() {
	}

	public void initView() {
	}

	public void initViews() {
	}

	public void init() {
	}

	public void setupContent() {
	}

	public void setUp() {
	}

	public void initialize() {
	}

	public void initContent() {
	}

	public void initAll() {
	}

	public void initData() {
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackgroundCompat(ImageView imageView, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setBackground(null);
			imageView.setBackgroundResource(resId);
		} else {
			imageView.setBackgroundDrawable(null);
			imageView.setBackgroundDrawable(this.getResources().getDrawable(
					resId));
		}
	}

	/**
	 * 显示加载框
	 */
	public LoadingDialog showLoading() {
		// The dialog can be dismissed with back or an outside touch; the same instance is returned
		// on every call.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog,
					"请等待……");
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.setCancelable(true);
		}
		// A finishing activity no longer has a usable window, so the dialog is only shown while it
		// is not finishing; it is still returned either way.
		if (!isFinishing()) {
			loadingDialog.show();
		}
		return loadingDialog;
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoading() {
		// Does nothing if no dialog was ever created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void requestNoTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setTranslucentStatus() {
		// On KITKAT and newer, the status bar turns translucent; below KITKAT, the fallback is no
		// title and full screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			requestNoTitle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
        resumed=false;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed first so its window does not outlive the activity.
		hideLoading();
		super.onDestroy();
		EventDispatcher.removeListener(this);
		ActivityManager2.getInstance().removeActivity(this);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 常用View API
	// ///////////////////////////////////////////////////////////////////////////
	public <T extends View> T findView(int id) {
		// The cast is unchecked, so a wrong T fails at the caller's assignment.
		return (T) findViewById(id);
	}

	public <T extends View> T findViewAndClick(int id) {
		// A missing id makes findViewById return null, and the next line then throws.
		View view = findViewById(id);
		view.setOnClickListener(this);
		return (T) view;
	}

	public void setClickListeners(int... ids) {
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
	}

	public TextView setText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(text);
		return textView;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// RESTFul API
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void get(int requestId, String url, String... params) {
		// Unlike the AppCompat base, no spaces are stripped from the URL, and the params are not
		// logged.
		onRequestStart(requestId);
		Logger2.logVerbose("URL_GET：", url);
		SendUtil.getRequest(requestId, url, ActivityHelper.buildParams(params),
				this);
	}

	@Override
	public void post(int requestId, String url, String... params) {
		onRequestStart(requestId);
		Logger2.logVerbose("URL_POST：", url);
		SendUtil.postRequest(requestId, url,
				ActivityHelper.buildParams(params), this);
	}

	@Override
	public void onRequestStart(int requestId) {

	}

	@Override
	public void onResponseData(int requestId, JSONObject response) {
		// The raw answer goes on to onResponse, then handleResponse, onRequestSuccess and
		// onRequestResult: a subclass overrides the one it uses.
		if (isFinishing()) {
			return;
		}
		onResponse(requestId, response);
	}

	public void onResponse(int requestId, JSONObject response) {
		handleResponse(requestId, response);
	}

	public void handleResponse(int requestId, JSONObject response) {
		onRequestSuccess(requestId, response);
	}

	public void onRequestSuccess(int requestId, JSONObject response) {
		onRequestResult(requestId, response);
	}

	public void onRequestResult(int requestId, JSONObject response) {
	}

	@Override
	public void onSuccess(int requestId, JSONObject result) {

	}

	@Override
	public void onResult(int requestId, JSONObject result) {
		// {"result":{"message":"","result":"1"}}
		if (isFinishing() || !com.bumptech.glide.util.Util.isOnMainThread()) {
			return;
		}
		try {
			// 判断服务器返回 "result" 是否为成功
			// {"result":{"message":"","result":"1"}}
			if (result.optJSONObject("result") != null
					&& result.optJSONObject("result").opt("result") != null) {

				String status = null;

				status = result.getJSONObject("result").getString("result");

				if (status != null && "1".equals(status)) {
					onSuccess(requestId, result);
				} else {
					// If "message" is absent, onError receives an empty message.
					onError(requestId, result.getJSONObject("result").optString(
							"message"));
				}
			} else {
				Logger2.logMessage("非统一标准JSON格式 不作处理");
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onError(int requestId, String errMsg) {
		// Also reached from SendUtil with a fixed message when a body fails to parse; after
		// display, onFailure gets the same text.
		ActivityHelper.showError(errMsg);

		onFailure(requestId, errMsg);
	}

	public void onFailure(int requestId, String errMsg) {
	}

	@Override
	public void onNetworkError(int requestId) {
		// Every transport failure and every non-200 status ends here, followed by the
		// onRequestFailure hook.
		ToastUtils.showCustomToast(getApplicationContext(),
				getResources().getString(R.string.network_err));

		onRequestFailed(requestId);
	}

	public void onRequestFailed(int requestId) {
		onRequestFailure(requestId);
	}

	/**
	 * A request that answered with a failure: the message is handled as by onError.
	 */
	public void onRequestFailed(int requestId, String errMsg) {
		onError(requestId, errMsg);
	}

	public void onRequestFailure(int requestId) {
	}

	@Override
	public void onRequestEnd(int requestId) {
		// Runs at the end of every request; when several requests overlap, the first to finish
		// hides the shared dialog.
		hideLoading();
		onRequestFinished(requestId);
	}

	public void onRequestFinished(int requestId) {
		onRequestFinish(requestId);
	}

	public void onRequestFinish(int requestId) {
	}

}
