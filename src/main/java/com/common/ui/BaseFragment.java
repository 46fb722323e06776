package com.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.callback.ResponseCallback;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.EventDispatcher.EventListener;
import com.common.core.Logger2;
import com.common.core.SendUtil;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment base. It listens on EventDispatcher from onCreateView until onDestroy and routes
 * get/post results through the ResponseCallback hooks.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,ResponseCallback,EventListener {

	private LoadingDialog loadingDialog;
	private View rootView;
	private Activity attachedActivity;
    public boolean userVisible;
    public boolean viewCreated;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for getAttachedActivity, which returns it even after getActivity() returns null.
		this.attachedActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Added on every view creation but removed only in onDestroy.
		EventDispatcher.addListener(this);
		rootView=createView(inflater);
		initView(rootView);
        // Set before lazyLoad so overrides can require both viewCreated and userVisible.
        viewCreated = true;
        // lazyLoad can run here and again from setUserVisibleHint, so overrides must tolerate
        // repeated calls.
        lazyLoad();
		return rootView;
	}

    /**
     * Fragment切换时回调方法
     */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can be called before onCreateView, so lazyLoad must check viewCreated before
		// touching views.
		super.setUserVisibleHint(isVisibleToUser);

		if(getUserVisibleHint()){
			userVisible = true;
			lazyLoad();
		}
		else{
			userVisible = false;
		}
	}

    /**
     * 懒加载
     */
    protected void lazyLoad()
    {
    }

	/**
	 * Builds the fragment's view. Subclasses override this or one of the hooks it falls back on:
	 * createContentView, onCreateContentView, inflateView, getContentView, or give a layout id in
	 * getLayoutResId or getLayoutId.
	 */
	public View createView(LayoutInflater inflater) {
		return createContentView(inflater);
	}

	public View createContentView(LayoutInflater inflater) {
		return onCreateContentView(inflater);
	}

	public View onCreateContentView(LayoutInflater inflater) {
		return inflateView(inflater);
	}

	public View inflateView(LayoutInflater inflater) {
		return getContentView(inflater);
	}

	public View getContentView(LayoutInflater inflater) {
		int layoutId = getLayoutResId();
		if (layoutId == 0) {
			layoutId = getLayoutId();
		}
		return layoutId == 0 ? null : inflater.inflate(layoutId, null);
	}

	protected int getLayoutResId() {
		return 0;
	}

	protected int getLayoutId() {
		return 0;
	}

	/**
	 * Sets up the views of the built view. Subclasses override this or one of the hooks it falls
	 * back on: initViews(View), onInitView, onContentViewCreated, then initView(), initViews() and
	 * loadData without arguments.
	 */
	public void initView(View view) {
		initViews(view);
	}

	public void initViews(View view) {
		onInitView(view);
	}

	public void onInitView(View view) {
		onContentViewCreated(view);
	}

	public void onContentViewCreated(View view) {
		initView();
		initViews();
		loadData();
	}

	protected void initView() {
	}

	protected void initViews() {
	}

	protected void loadData() {
	}

	public void initData() {};

	/**
	 * Asks the fragment to refresh what it shows, e.g. when its tab is chosen again. Subclasses
	 * override refresh or one of the names that lead to it: onReload, onRefreshComplete,
	 * stopRefresh.
	 */
	public void refresh() {
	}

	public void onReload() {
		refresh();
	}

	public void onRefreshComplete() {
		refresh();
	}

	public void stopRefresh() {
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventDispatcher.removeListener(this);
	}
	/**
	 * 显示加载框
	 */
	public LoadingDialog showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog,"请等待……");
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.setCancelable(true);
		}
		// Shown only while attached and not finishing, but the dialog is returned either way.
		if (getActivity()!=null&&!getActivity().isFinishing()) {
			loadingDialog.show();
		}

		return loadingDialog;
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoading() {
		// Dismissed even while the activity is finishing, so the window is not left behind.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	public <T extends View> T findView(int id) {
		// rootView is set in onCreateView, so these helpers fail before it.
		return (T) rootView.findViewById(id);
	}
	public <T extends View> T findViewAndClick(int id) {
		View view=rootView.findViewById(id);
		view.setOnClickListener(this);
		return (T) view;
	}
	public void setClickListeners(int...ids){
		for (int i = 0; i < ids.length; i++) {
			rootView.findViewById(ids[i]).setOnClickListener(this);
		}
	}

	public TextView setText(int id ,String text){
		TextView textView=(TextView) rootView.findViewById(id);
		textView.setText(text);
		return textView;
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

	@Override
	public void get(int requestId, String url, String... params){
		onRequestStart(requestId);
		RequestParams para=ActivityHelper.buildParams(params);
		// Unlike post, the URL is sent unchanged, spaces included.
		SendUtil.getRequest(requestId, url, para, this);
		Logger2.logVerbose("GET_URL：", url+para.toString());
	}

	@Override
	public void post(int requestId, String url, String... params) {
		onRequestStart(requestId);
		String mUrl  = url.replaceAll(" ", "");
		RequestParams para=ActivityHelper.buildParams(params);
		SendUtil.postRequest(requestId, mUrl, para, this);
		Logger2.logVerbose("POST_URL：", mUrl+para.toString());
	}

	@Override
	public void onRequestStart(int requestId) {

	}

	/**
	 * The raw answer goes on to onResponse, then onRequestSuccess, then onRequestResult: a
	 * subclass overrides the one it uses.
	 */
	@Override
	public void onResponseData(int requestId, JSONObject response) {
		if (getActivity() == null || getActivity().isFinishing()) return;
		onResponse(requestId, response);
	}

	public void onResponse(int requestId, JSONObject response) {
		onRequestSuccess(requestId, response);
	}

	public void onRequestSuccess(int requestId, JSONObject response) {
		onRequestResult(requestId, response);
	}

	public void onRequestResult(int requestId, JSONObject response) {
	}

	/**
	 * Skipped once detached or finishing. Only the result.result envelope is interpreted, and "1"
	 * means success.
	 */
	@Override
	public void onResult(int requestId, JSONObject result) {

        // 如果Activity关闭了，就不在往下执行
        if (getActivity() == null || getActivity().isFinishing()) return;

		// {"result":{"message":"","result":"1"}}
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
				Logger2.logMessage("非统一标准JSON格式 不作处理");
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject result) {

	}

	@Override
	public void onError(int requestId, String errMsg) {
		ActivityHelper.showError(errMsg);
	}

	@Override
	public void onNetworkError(int requestId) {
		ActivityHelper.showToast(R.string.network_err);
		onRequestFailed(requestId);
	}

	public void onRequestFailed(int requestId) {
		onRequestError(requestId);
	}

	public void onRequestError(int requestId) {
		onError(requestId);
	}

	public void onError(int requestId) {
	}

	@Override
	public void onRequestEnd(int requestId) {
		hideLoading();
		onRequestFinished(requestId);
	}

	public void onRequestFinished(int requestId) {
		onRequestFinish(requestId);
	}

	public void onRequestFinish(int requestId) {
	}

	public Activity getAttachedActivity() {
		return attachedActivity;
	}
}
