// Stand-in for the Baidu map SDK (not served): reverse geocoding. The Baidu search service can't
// be had here, so the lookup asks the platform's android.location.Geocoder (when the device has
// one) for the addresses at the point; with none found the result's error is RESULT_NOT_FOUND.
// Results reach the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final int MAX_RESULTS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null || destroyed) {
            return false;
        }
        final LatLng point = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(point);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (!destroyed && l != null) {
                            l.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        Context context = applicationContext();
        if (context == null || !Geocoder.isPresent()) {
            return result;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context).getFromLocation(point.latitude, point.longitude, MAX_RESULTS);
        } catch (Exception e) {
            return result;
        }
        if (addresses == null || addresses.isEmpty()) {
            return result;
        }
        // Each PoiInfo here is one of the addresses the platform geocoder gives for the point,
        // named by its feature name. The Baidu search service instead returns the named places
        // around the point.
        List<PoiInfo> pois = new ArrayList<>();
        for (Address address : addresses) {
            PoiInfo poi = new PoiInfo();
            poi.address = addressLine(address);
            poi.name = address.getFeatureName() != null ? address.getFeatureName() : poi.address;
            poi.location = address.hasLatitude() && address.hasLongitude()
                    ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
            pois.add(poi);
        }
        result.address = addressLine(addresses.get(0));
        result.poiList = pois;
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    private static String addressLine(Address address) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                line.append(address.getAddressLine(i));
            }
        }
        return line.toString();
    }

    /** No context is handed to the Baidu search API, so the running application's is taken. */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
