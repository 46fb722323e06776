// Stand-in for the Baidu location SDK (not served): the Baidu location service can't be had here,
// so the client reports the last fix the device's own location providers were given
// (LocationManager.getLastKnownLocation: GPS when open GPS is set, then network, then passive),
// or, when there is none or no permission, a BDLocation of type TypeCriteriaException (no fix).
// Coordinates are passed on as the providers give them. With "need address" the address comes
// from android.location.Geocoder when the device has one. Answers reach the listeners on the main
// thread, once after start() and then every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final int MIN_SCAN_SPAN = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            final LocationClientOption current = option;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BDLocation location = locate(current);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!started) {
                                return;
                            }
                            for (BDLocationListener listener : listeners) {
                                listener.onReceiveLocation(location);
                            }
                        }
                    });
                }
            }, "LocationClient").start();
            if (current.scanSpan >= MIN_SCAN_SPAN) {
                mainHandler.postDelayed(this, current.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(requestTask);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(requestTask);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate(LocationClientOption option) {
        BDLocation result = new BDLocation();
        Location fix = lastKnownFix(option.openGps);
        if (fix == null) {
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setPosition(fix.getLatitude(), fix.getLongitude());
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setAddress(address.getAdminArea(), address.getLocality(), address.getAddressLine(0));
                }
            } catch (Exception e) {
                // the fix stands without an address
            }
        }
        return result;
    }

    private Location lastKnownFix(boolean useGps) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = useGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        Location newest = null;
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
        return newest;
    }
}
