/*
 * Tracks connectivity changes. On each connectivity broadcast it stores the current network type
 * in SampleApplicationLike.netWorkState, then calls every listener in the public static list in
 * insertion order. Callers add to the list directly, and it persists for the life of the process.
 */
package com.dramevik.circle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * @类名 NetBroadcastReceiver
 * @功能 网络变化广播接收类
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private static String connectivityAction = ConnectivityManager.CONNECTIVITY_ACTION;
    public static ArrayList<NetworkChangeListener> listeners = new ArrayList<NetBroadcastReceiver.NetworkChangeListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (connectivityAction.equals(intent.getAction())) {
            // The shared state is updated before listeners run, so each listener reads the new
            // network type.
            SampleApplicationLike.netWorkState = NetworkUtils.getNetworkType(context);
            if (listeners.size() > 0) {
                for (NetworkChangeListener listener :
                        listeners) {
                    listener.onNetworkChanged();
                }
            }
        }

    }

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }
}
