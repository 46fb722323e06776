// Stand-in for the Baidu map SDK (not served): the map of a MapView, without map tiles (no map
// data can be had here). It keeps the map status and the markers, draws the markers, and tells
// the app's listeners of status changes, taps on the map and taps on markers. Screen points and
// coordinates are converted with the Web Mercator projection (256-pixel world at zoom 0).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    static final float DEFAULT_ZOOM = 12f;
    private static final float MARKER_HIT_RADIUS_DP = 24f;

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        /**
         * This stub never calls onMapPoiClick, since it draws no map labels; the Baidu SDK calls
         * it when a labelled point of interest on the map is tapped.
         */
        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, DEFAULT_ZOOM);
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void clear() {
        overlays.clear();
        mapView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            marker.image = marker.icon == null ? null : marker.icon.copyBitmap(mapView.getContext());
        }
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
        }
        status = update.applyTo(status);
        mapView.invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap at (x, y) on the map view: the marker under it, else the map at that point. */
    void onTap(float x, float y) {
        if (status.target == null) {
            return;
        }
        float hitRadius = MARKER_HIT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
                continue;
            }
            double[] p = toScreen(((Marker) overlay).getPosition());
            if (Math.hypot(p[0] - x, p[1] - y) <= hitRadius) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void draw(Canvas canvas) {
        if (status.target == null) {
            return;
        }
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap image = marker.image;
            if (image == null || image.isRecycled() || marker.getPosition() == null) {
                continue;
            }
            double[] p = toScreen(marker.getPosition());
            canvas.drawBitmap(image, (float) (p[0] - image.getWidth() / 2.0), (float) (p[1] - image.getHeight()), null);
        }
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, status.zoom);
    }

    private double[] toWorld(LatLng point) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, point.latitude))));
        double x = (point.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private double[] toScreen(LatLng point) {
        double[] centre = toWorld(status.target);
        double[] world = toWorld(point);
        return new double[]{world[0] - centre[0] + mapView.getWidth() / 2.0,
                world[1] - centre[1] + mapView.getHeight() / 2.0};
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] centre = toWorld(status.target);
        double worldX = centre[0] + x - mapView.getWidth() / 2.0;
        double worldY = centre[1] + y - mapView.getHeight() / 2.0;
        double longitude = worldX / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * worldY / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
