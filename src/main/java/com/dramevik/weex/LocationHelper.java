/*
 * Gets one device position with the Baidu location SDK and delivers it either to a Weex page as
 * the global event "onSendLocation" or to the app as a broadcast with a caller-chosen action.
 * startLocation keeps its client in the shared singleton field, so resumeLocation and stopLocation
 * can control it later. sendLocationBroadcast builds a separate client that stops itself on its
 * first result. Both paths use high accuracy, bd09ll coordinates and a 1000 ms scan span, and
 * treat only GPS, network and offline result types as success. A success reports longitude and
 * latitude; a failure reports empty strings with state "error" or status "0".
 */
package com.dramevik.weex;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taobao.weex.WXSDKInstance;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder for one LocationClient. startLocation builds a new client and overwrites
 * the field, so resumeLocation and stopLocation act only on the most recent one.
 */
public class LocationHelper {
  /**
   * Created lazily by getInstance and then shared by every caller in the process.
   */
  private static LocationHelper instance;
  /**
   * Null until the first startLocation, so resumeLocation and stopLocation do nothing before then.
   */
  private LocationClient locationClient;
  /**
   * Passed to setScanSpan for both kinds of client.
   */
  private static int scanSpan = 1000;

  private LocationHelper() {
  }

  /**
   * Double-checked creation: the outer test skips the lock after the first call, and the inner
   * test keeps two threads that both passed the outer test from creating two instances.
   */
  public static LocationHelper getInstance() {
    if (instance == null) {
      synchronized (LocationHelper.class) {
        if (instance == null)
          instance = new LocationHelper();
      }
    }
    return instance;
  }

  public void startLocation(Context context, final WXSDKInstance mWXSDKInstance) {
    // Stops the previous client before the field is replaced, so its listener gets no further
    // fixes once nothing refers to it.
    stopLocation();
    locationClient = new LocationClient(context);
    locationClient.registerLocationListener(new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation bdLocation) {
        // Any result type other than GPS, network or offline, such as a failure code, goes to the
        // error branch.
        boolean isLocSuccess = (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                ||bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                ||bdLocation.getLocType() == BDLocation.TypeOffLineLocation);
        if(isLocSuccess) {//定位成功，停止定位
          // Stops on the first good fix so the page receives one success event; this acts on
          // whatever client the field holds at that moment.
          stopLocation();
          Logger2.error("guoTag", "getLatitude--------" + bdLocation.getLatitude());
          Logger2.error("guoTag", "getLongitude--------" + bdLocation.getLongitude());
          // Coordinates go in as doubles here, while the broadcast path sends them as strings.
          Map<String,Object> maps = new HashMap<>();
          maps.put("longitude",bdLocation.getLongitude());
          maps.put("latitude",bdLocation.getLatitude());
          maps.put("state","success");
          // The result goes to the given Weex instance as a global event rather than through a JS
          // callback.
          mWXSDKInstance.fireGlobalEventCallback("onSendLocation", maps);
        }else{//定位失败
          // A failure does not stop the client, so with a scan span set it may call back again and
          // fire more error events until a fix arrives or stopLocation runs.
          Logger2.error("guoTag", "定位失败--------" );
          Map<String,Object> maps = new HashMap<>();
          maps.put("state","error");
          maps.put("longitude","");
          maps.put("latitude","");
          mWXSDKInstance.fireGlobalEventCallback("onSendLocation", maps);
        }
      }
      @Override
      public void onConnectHotSpotMessage(String s, int i) {

      }
    });
    LocationClientOption option = new LocationClientOption();
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    option.setCoorType("bd09ll");// 百度地图
    option.setScanSpan(scanSpan);

    option.setAddrType("all");

    // Options are applied before start so the first request already uses them.
    locationClient.setLocOption(option);
    locationClient.start();
  }


  public void resumeLocation() {
    // Restarts only a client that exists and is currently stopped.
    if (locationClient != null && (!locationClient.isStarted())) {
      locationClient.start();
    }
  }

  public void stopLocation() {
    // The isStarted guard makes repeated calls harmless, for example the call from the success
    // branch after an explicit stop.
    if (locationClient != null && (locationClient.isStarted())) {
      locationClient.stop();
    }
  }

  /**
   * 定位一次，并把结果以广播发出
   * @param context
   * @param action
   */
  public void sendLocationBroadcast(final Context context,final String action){
    // Its own client, which stops itself; the one of startLocation stays in the field.
    final LocationClient client = new LocationClient(context);
    client.registerLocationListener(new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation bdLocation) {
        // Stops on the first result, whichever branch follows, so one call normally produces one
        // broadcast.
        if (client.isStarted()) {
          client.stop();
        }
        boolean isLocSuccess = (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                ||bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                ||bdLocation.getLocType() == BDLocation.TypeOffLineLocation);
        if(isLocSuccess) {
          Logger2.error("guoTag", "getLatitude--------" + bdLocation.getLatitude());
          Logger2.error("guoTag", "getLongitude--------" + bdLocation.getLongitude());
          Bundle bundle = new Bundle();
          // The string concatenation turns a double such as 116.4 into "116.4"; status "1" marks
          // success and "0" marks failure.
          bundle.putString("longitude", bdLocation.getLongitude()+"");
          bundle.putString("latitude", bdLocation.getLatitude()+"");
          bundle.putString("status", "1");
          BroadcastHelper.sendActionBroadcast(context, action, bundle);
        }else {
          Logger2.error("guoTag", "定位失败--------" );
          Bundle bundle = new Bundle();
          bundle.putString("longitude", "");
          bundle.putString("latitude", "");
          bundle.putString("status", "0");
          BroadcastHelper.sendActionBroadcast(context, action, bundle);
        }
      }
      @Override
      public void onConnectHotSpotMessage(String s, int i) {

      }
    });
    LocationClientOption option = new LocationClientOption();
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    option.setCoorType("bd09ll");
    option.setScanSpan(scanSpan);

    option.setAddrType("all");
    // Only this path asks for address information; the client in startLocation does not.
    option.setIsNeedAddress(true);

    client.setLocOption(option);
    client.start();
  }
}
