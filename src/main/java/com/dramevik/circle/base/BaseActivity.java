/*
 * Base activity that hides the window title and toasts the connection type whenever
 * onNetworkChanged is called. Each instance adds itself to the static listener list in
 * NetBroadcastReceiver in onCreate and removes itself in onDestroy, so a destroyed activity is
 * taken off that list; the other lifecycle overrides only delegate to the superclass.
 */
package com.dramevik.circle.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dramevik.circle.receiver.NetBroadcastReceiver;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;

public class BaseActivity extends Activity implements NetBroadcastReceiver.NetworkChangeListener {

    private static final String TAG = "BaseActivity";
    private String simpleClassName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title request must come before any content is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        NetBroadcastReceiver.listeners.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged() {
        // A network type equal to none of the three constants shows no toast.
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) {
            ToastUtils.showMessage(this, "当前网络不可用，请检查网络");
        }
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_WIFI) {
            ToastUtils.showMessage(this, "当前网络为WIFI状态");
        }
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_MOBILE) {
            ToastUtils.showMessage(this, "当前网络正在使用数据流量");
        }
    }
}
