/*
 * Keeps one shared location entity filled from the location SDK and can rebroadcast it on a timer.
 * start builds a fresh client and an empty LocationEntity. The listener fills that entity from the
 * first usable result and then stops the client, and restart resumes the same client for another
 * fix. startReporting posts the shared entity to EventDispatcher under REPORT_WHAT once right away
 * and again every interval, whether or not a fix has arrived yet.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.core.EventDispatcher;
import com.dramevik.circle.entity.LocationEntity;

/**
 * 定位成功一次后停止定位，可通过 restart 重新开始
 */
public class LocationService {
    public static final int REPORT_WHAT = 0x1010;

    private Handler handler;
    private Runnable reportTask;

    private Context                   context;
    private LocationClient            client;
    private static LocationEntity    location;
    private static LocationService instance;
    /**
     * Serves both as the client's scan span and as the reporting delay: 60 * 1000 = 60000 ms.
     */
    private static int                reportIntervalMillis = 60 * 1000;//1分钟

    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    private LocationService() {
    }

    public void start(Context context) {
        // Stopping first keeps an earlier client from still running; that client is then replaced
        // by a new one, not reused.
        stop();
        this.context = context;
        location = new LocationEntity();
        client = new LocationClient(context);
        LocationReceiver listener = new LocationReceiver();
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(reportIntervalMillis);
        option.setAddrType("all");
        client.setLocOption(option);
        client.start();
    }

    public LocationEntity getLocation() {
        return location;
    }

    public void restart() {
        // Needs start to have run, since client is assigned only there; a client that is already
        // running is left alone.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    public void startReporting() {
        // Without a prior start there is no entity to report, so nothing is scheduled.
        if (location == null) return;
        stopReporting();
        // The Handler binds to the calling thread's Looper, so every report runs on that thread.
        handler = new Handler();
        reportTask = new Runnable() {
            public void run() {
                EventDispatcher.notifyListeners(REPORT_WHAT, location);
                // Re-posting itself keeps the loop going until stopReporting removes the task.
                handler.postDelayed(this, reportIntervalMillis);
            }
        };
        handler.post(reportTask);
    }

    public void stopReporting() {
        if (handler != null) {
            if (reportTask != null) {
                handler.removeCallbacks(reportTask);
            }
        }
    }

    private class LocationReceiver implements BDLocationListener {
        public void onReceiveLocation(BDLocation location) {
            boolean avilable = location.getLocType() == BDLocation.TypeGpsLocation/*GPS定位结果*/ ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation/*网络定位结果*/ ||
                    location.getLocType() == BDLocation.TypeOffLineLocation/*离线定位结果*/;
            // Other result types are ignored and the client keeps running, so it tries again after
            // the scan span; on success the city goes into name and the province into address.
            if (avilable && LocationService.location != null) {
                LocationService.location.setName(location.getCity());
                LocationService.location.setAddress(location.getProvince());
                LocationService.location.setLatitude(location.getLatitude());
                LocationService.location.setLongitude(location.getLongitude());
                stop();
            }
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
