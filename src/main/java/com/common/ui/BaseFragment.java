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
		// Kept for hideLoading, which uses it even after getActivity() returns null.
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

	public abstract View createView(LayoutInflater inflater);

	public abstract void initView(View view);

	public void initData() {};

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
		// Throws NullPointerException if called before onAttach.
		if(!attachedActivity.isFinishing() && loadingDialog != null) {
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

	public TextView setText3(int id ,String text){
		TextView ttv=(TextView) rootView.findViewById(id);
		ttv.setText(text);
		return ttv;
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onEvent2(int eventType, Object... args) {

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

	@Override
	public void onResponseData(int requestId, JSONObject response) {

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
					// A missing "message" throws, and the exception is swallowed, so no error is
					// shown.
					onError(requestId, result.getJSONObject("result").getString(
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
	}

	@Override
	public void onRequestEnd(int requestId) {
		hideLoading();
	}

	public Activity getAttachedActivity() {
		return attachedActivity;
	}
}
