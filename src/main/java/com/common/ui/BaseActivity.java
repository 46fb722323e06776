/*
 * Base for screens that want fixed setup hooks and POST requests with a shared callback. onCreate
 * calls the empty hooks in a fixed order and registers the activity in ActivityManager2, which
 * onDestroy undoes after closing the loading dialog. A request runs post, which builds loopj
 * params and passes this activity to SendUtil as the ResponseCallback. Answers arrive in
 * onResponseData and flow through onResponse, handleResponse and onRequestResult; errors become
 * toasts, and onRequestEnd hides the loading dialog.
 */
package com.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.common.callback.ResponseCallback;
import com.common.core.ActivityHelper;
import com.common.core.ActivityManager2;
import com.common.core.Logger2;
import com.common.core.SendUtil;
import com.dramevik.circle.R;
import com.dramevik.circle.view.LoadingDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 账号页面的基类。onCreate依次调用：onPreInit、initParams（取参数），initLayout、initContentView
 * （设置布局），initData、init、initialize、initContent（初始化界面）；子类覆写其中需要的几个。
 * request/requestData以POST发出请求，返回的JSON交给onResponse。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
		ResponseCallback {

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// onPreInit and initParams run before super.onCreate, so they must not rely on the window
		// or views; setContentView belongs in initLayout or later.
		onPreInit();
		initParams();
		super.onCreate(savedInstanceState);
		ActivityManager2.getInstance().addActivity(this);
		initLayout();
		initContentView();
		initData();
		init();
		initialize();
		initContent();
	}

	protected void onPreInit() {
	}

	protected void initParams() {
	}

	protected void initLayout() {
	}

	protected void initContentView() {
	}

	protected void initData() {
	}

	protected void init() {
	}

	protected void initialize() {
	}

	protected void initContent() {
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy closes the dialog while its window is still attached.
		hideLoading();
		super.onDestroy();
		ActivityManager2.getInstance().removeActivity(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewAndClick(int id) {
		// The id must exist in the current layout, or setOnClickListener throws; clicks arrive in
		// onClick, which does nothing until a subclass overrides it.
		View view = findViewById(id);
		view.setOnClickListener(this);
		return (T) view;
	}

	@Override
	public void onClick(View v) {
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 加载框
	// ///////////////////////////////////////////////////////////////////////////

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog,
					"请等待……");
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.setCancelable(true);
		}
		// A finishing activity gets no dialog, since its window is going away.
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void showProgress() {
		showLoading();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 请求
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * POSTs params (key, value, key, value...) to url; the answer arrives in onResponse with the
	 * same requestCode.
	 */
	public void request(int requestCode, String url, String[] params) {
		// Doesn't show the loading dialog itself; onRequestEnd hides it whether or not a caller
		// showed it.
		post(requestCode, url, params);
	}

	public void requestData(int requestCode, String url, String[] params) {
		post(requestCode, url, params);
	}

	@Override
	public void get(int requestId, String url, String... params) {
		onRequestStart(requestId);
		// Builds params the same way post does; the log joins the URL and params with "&".
		RequestParams para = ActivityHelper.buildParams(params);
		SendUtil.getRequest(requestId, url, para, this);
		Logger2.logVerbose("GET_URL：", url + "&" + para.toString());
	}

	@Override
	public void post(int requestId, String url, String... params) {
		onRequestStart(requestId);
		RequestParams para = ActivityHelper.buildParams(params);
		SendUtil.postRequest(requestId, url, para, this);
		Logger2.logVerbose("POST_URL：", url + para.toString());
	}

	/**
	 * Receives every answer. By default it hands it on to handleResponse, which hands it on to
	 * onRequestResult.
	 */
	public void onResponse(int requestCode, JSONObject response) {
		handleResponse(requestCode, response);
	}

	public void handleResponse(int requestCode, JSONObject response) {
		onRequestResult(requestCode, response);
	}

	public void onRequestResult(int requestCode, JSONObject response) {
	}

	@Override
	public void onRequestStart(int requestId) {
	}

	@Override
	public void onResponseData(int requestId, JSONObject response) {
		// Answers that arrive after the screen began finishing are dropped, so subclasses never
		// update a closing screen.
		if (isFinishing()) {
			return;
		}
		onResponse(requestId, response);
	}

	@Override
	public void onResult(int requestId, JSONObject result) {
	}

	@Override
	public void onSuccess(int requestId, JSONObject result) {
	}

	@Override
	public void onError(int requestId, String errMsg) {
		// Server error text is shown as a toast; an empty message shows nothing.
		ActivityHelper.showToast(errMsg);
	}

	@Override
	public void onNetworkError(int requestId) {
		ActivityHelper.showToast(R.string.network_err);
	}

	@Override
	public void onRequestEnd(int requestId) {
		hideLoading();
	}
}
