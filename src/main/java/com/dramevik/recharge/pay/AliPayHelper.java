/*
 * Starts an Alipay payment from an order string and reports the outcome as a toast and through a
 * PayCallback. pay and payOrderString each run the blocking PayTask call on a new thread, then
 * post the result as a Message to handler. Because the Handler is built with no looper argument,
 * the toast and callback run on the thread that created this helper. pay stores its callback
 * before starting the thread, so the callback is in place when the result message is handled.
 */
package com.dramevik.recharge.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.core.Logger2;

import java.util.Map;

public class AliPayHelper {

	/**
	 * Message codes: msgPayResult carries the map from payV2 and msgCheckResult the string from
	 * pay.
	 */
	private static final int msgPayResult = 1;

	private static final int msgCheckResult = 2;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PayResult payResult = null;
			switch (msg.what) {
			case msgPayResult:
				payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					if (callback != null) {
						callback.back(true);
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status 8000 also reports true to the callback, so a pending result reaches
					// callers the same way as success.
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();
					if (callback != null) {
						callback.back(true);
					}
				} else {
					// Every other status counts as failure and reports false.
					Logger2.logDebug("AiPayUtils.handleMessage()", "支付失败"
							+ resultStatus);
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					if (callback != null) {
						callback.back(false);
					}
				}
				break;
			case msgCheckResult:
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Set by pay and read by handler; it may be null, so each use is checked.
	 */
	private PayCallback callback;

	private Activity activity;

	private String orderInfo;

	public AliPayHelper(Activity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	public void pay(PayCallback callback) {

		this.callback = callback;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Logger2.logMessage("返回值——:" + orderInfo);
				Logger2.logMessage("返回值:" + result.toString());
				Message msg = new Message();
				msg.what = msgPayResult;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Uses the string-returning pay call; the result is only shown as a toast and no callback is
	 * invoked.
	 */
	public void payOrderString(final String orderString) {
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderString, true);

				Message msg = new Message();
				msg.what = msgCheckResult;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 获取SDK版本号
	 */
	public void showSdkVersion() {
		String version = new PayTask(activity).getVersion();
		Toast.makeText(activity, version, Toast.LENGTH_SHORT).show();
	}

	public interface PayCallback {
		void back(boolean isSuccess);
	}

}
