/*
 * Process-wide singleton that passes a payment result code to every registered listener.
 * setErrCode stores the code and at once notifies the listeners. They are held as weak keys of a
 * WeakHashMap, so a listener that nothing else references can be collected and quietly stop
 * getting results.
 */
package com.dramevik.circle.wxapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class PayResultNotifier {

	public interface PayResultListener {
		void onPayResult(int errCode);
	}

	private static PayResultNotifier instance;

	/**
	 * Stays -1 until setErrCode is first called; notifyListeners always reports this stored value.
	 */
	private int lastErrCode = -1;
	private WeakHashMap<PayResultListener, Void> listeners = new WeakHashMap<PayResultListener, Void>();

	private PayResultNotifier() {
		init();
	}

	public static PayResultNotifier getInstance() {
		if (instance == null) {
			instance = new PayResultNotifier();
		}
		return instance;
	}

	private void init() {

	}

	public void addListener(PayResultListener listener) {
		listeners.put(listener, null);
	}

	public void removeListener(PayResultListener listener) {
		listeners.remove(listener);
	}

	public void setErrCode(int errCode) {
		this.lastErrCode = errCode;
		notifyListeners();
	}

	protected void notifyListeners() {
		// 复制一份，避免回调中增删监听导致并发修改
		for (Iterator<PayResultListener> iterator = new ArrayList<PayResultListener>(listeners.keySet()).iterator(); iterator.hasNext();) {
			PayResultListener listener = iterator.next();
			listener.onPayResult(lastErrCode);
		}
	}

}
