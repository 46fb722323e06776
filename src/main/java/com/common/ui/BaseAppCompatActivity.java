/*
 * Gives AppCompat activities shared setup, loading-dialog, event and request plumbing. On create,
 * the activity registers with ActivityManager2 and EventDispatcher and then runs a short chain of
 * empty hooks; onDestroy undoes both registrations. The activity is the ResponseCallback for its
 * own get and post, so SendUtil reports back into onResponseData, onResult, onError,
 * onNetworkError and onRequestEnd. Each of these forwards through overridable methods that end in
 * an empty hook. onResult reads a {"result":{"result":...,"message":...}} envelope and chooses
 * between onSuccess and onError.
 */
package com.common.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Activity的基类
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements
		View.OnClickListener, ResponseCallback, EventListener {

	/**
	 * Width in pixels of the default display, set in onCreate and not updated anywhere else in
	 * this class.
	 */
	public int screenWidth;
	/**
	 * Created by the first showLoading and reused afterwards; null until then.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * True from onResume until onStop, so it stays true while the activity is only paused.
	 */
	public boolean resumed;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate, so window features such as requestNoTitle can be requested
		// before any content exists.
		beforeCreate(); // onCreate之前调用
		super.onCreate(savedInstanceState);
		// Both registrations are undone in onDestroy.
		ActivityManager2.getInstance().addActivity(this);
		EventDispatcher.addListener(this);
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		screenWidth = width;
		// Views are built before initData loads anything.
		// The content view is set first, then the views are set up, and data is loaded last.
		// Subclasses override the hooks they need; the others do nothing.
		initLayout();
		setLayout();
		initView();
		initialize();
		initData();
	}

	protected void beforeCreate() {
	}

	public void initLayout() {
	}

	public void setLayout() {
	}

	public void initView() {
	}

	public void initialize() {
	}

	public void initData() {
	}

	/**
	 * Window features must be requested before a content view is set, so this belongs in
	 * beforeCreate.
	 */
	public void requestNoTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// KITKAT and newer get a translucent status bar; older versions fall back to no title and
		// full screen.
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

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackgroundCompat(ImageView imageView, int resId) {
		// setBackground exists only from JELLY_BEAN, so older versions use the deprecated
		// setBackgroundDrawable with the resolved drawable.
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
	public void showLoading() {
		// One dialog instance serves every call; it can be dismissed with back or by a touch
		// outside it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog,
					"请等待……");
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoading() {
		// Does nothing if showLoading was never called.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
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
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before teardown so its window is not left attached to a
		// destroyed activity.
		hideLoading();
		super.onDestroy();
		// After this, events dispatched through EventDispatcher no longer reach this activity.
		EventDispatcher.removeListener(this);
		ActivityManager2.getInstance().removeActivity(this);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 常用View API
	// ///////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewAndClick(int id) {
		View view = findViewById(id);
		// Throws NullPointerException if the id is not in the current layout; setClickListeners
		// and setText behave the same.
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
		onRequestStart(requestId);
		// Every space is removed, including any inside query values already in the URL.
		String mUrl = url.replaceAll(" ", "");
		RequestParams para = ActivityHelper.buildParams(params);
		SendUtil.getRequest(requestId, mUrl,
				para, this);
		// The '&' join is used only for the log line, not for the request.
		Logger2.logVerbose("GET_URL：", mUrl+"&"+para.toString());
	}

	@Override
	public void post(int requestId, String url, String... params) {
		onRequestStart(requestId);
		String mUrl = url.replaceAll(" ", "");
		RequestParams para = ActivityHelper.buildParams(params);
		SendUtil.postRequest(requestId, mUrl,
				para, this);
		Logger2.logVerbose("POST_URL：", mUrl+para.toString());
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
					// A missing "message" is passed on as an empty string.
					onError(requestId, result.getJSONObject("result").optString(
							"message"));
				}
			} else {
				// Answers without the envelope are only logged; neither onSuccess nor onError runs
				// for them.
				Logger2.logMessage("非统一标准JSON格式 不作处理");
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onError(int requestId, String errMsg) {
		// Also reached from SendUtil when a body fails to parse; the message is toasted as given,
		// even when empty, and then passed to onFailure.
		ToastUtils.showCustomToast(getApplicationContext(),errMsg);

		onFailure(requestId, errMsg);
	}

	public void onFailure(int requestId, String errMsg) {
	}

	@Override
	public void onNetworkError(int requestId) {
		// The toast text comes from the network_err string resource, then the failure hooks run.
		ToastUtils.showCustomToast(getApplicationContext(),getResources().getString(R.string.network_err));
		onRequestFailed(requestId);
	}

	public void onRequestFailed(int requestId) {
		onRequestFailure(requestId);
	}

	public void onRequestFailure(int requestId) {
	}

	@Override
	public void onRequestEnd(int requestId) {
		// Runs for every request end, whatever the outcome; with several requests in flight, the
		// first one to end hides the shared dialog.
		hideLoading();
		onRequestFinished(requestId);
	}

	public void onRequestFinished(int requestId) {
		onRequestFinish(requestId);
	}

	public void onRequestFinish(int requestId) {
	}

}
