/*
 * Drives the connectivity receiver that the manifest registers. Each test gives the shadow
 * ConnectivityManager WiFi or mobile network info, sends a CONNECTIVITY_ACTION broadcast, and
 * idles the main looper so the receiver runs. The first test also adds a listener to
 * NetBroadcastReceiver's static list. That listener copies SampleApplicationLike.netWorkState when
 * it is called, which shows the field is already updated by then. It is removed in a finally block
 * so it cannot stay in the shared static list for later tests.
 */
package com.dramevik.circle.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.receiver.NetBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** The manifest's connectivity receiver keeps SampleApplicationLike.netWorkState current. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    @Test
    public void aConnectivityChangeUpdatesTheStateBeforeTheListenersHearIt() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The value starts at -1 so that a listener that never ran can be told apart from any real
        // network state.
        final AtomicInteger seen = new AtomicInteger(-1);
        NetBroadcastReceiver.NetworkChangeListener listener = new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                seen.set(SampleApplicationLike.netWorkState);
            }
        };
        NetBroadcastReceiver.listeners.add(listener);
        try {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Sending the broadcast only queues it; the receiver does not run until the main
            // looper is idled on the next line.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(NetworkUtils.NETWORK_WIFI, SampleApplicationLike.netWorkState);
            assertEquals(NetworkUtils.NETWORK_WIFI, seen.get());

            // Both WiFi and mobile are marked disconnected, so neither can count as connected and
            // the state must fall to NETWORK_NONE.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(NetworkUtils.NETWORK_NONE, SampleApplicationLike.netWorkState);
            assertEquals(NetworkUtils.NETWORK_NONE, seen.get());
        } finally {
            NetBroadcastReceiver.listeners.remove(listener);
        }
    }

    @Test
    public void aDeviceWithoutWifiOnItsMobileNetworkIsOnMobile() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The WiFi entry is null and mobile is connected; the receiver must handle the null entry
        // and still report NETWORK_MOBILE.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkUtils.NETWORK_MOBILE, SampleApplicationLike.netWorkState);
    }
}
