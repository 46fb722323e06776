/*
 * Shows a point on a Baidu map from longitude and latitude strings and, in "auto" mode, lets the
 * user pan the map to pick a new point whose address is found by reverse geocoding. launch packs
 * the coordinates and a type into the intent. onCreate then runs initViews, initData and
 * setListeners in that order. initMap centres and marks the point and, in auto mode, reacts to
 * pans. reverseGeocode keeps only the newest GeoCoder and writes the found address and coordinates
 * into the fields that the commit button broadcasts.
 */
package com.dramevik.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.umeng.message.PushAgent;

public class LookMapActivity extends Activity {

    private ImageView backButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView centerMarker;
    private TextView titleView, locationView, commitView, noticeView;
    private String longitude, latitude, locationType;
    private LinearLayout bottomLayout;
    /**
     * address stays empty until a reverse geocode succeeds, so a commit before any result sends an
     * empty address along with the launch coordinates.
     */
    private String address = "";
    /**
     * Only the newest geocoder is kept here, and reverseGeocode compares each callback's geocoder
     * against this field to drop results from older requests.
     */
    private GeoCoder geoCoder;


    /**
     * All three values travel as strings under the keys longitude, latitude and type, which
     * initData reads back; a type of "auto" enables picking, and any other value only shows the
     * point.
     */
    public static void launch(Context context, String _longitude, String _latitude, String _type) {
        Intent intent = new Intent(context, LookMapActivity.class);
        Bundle extras = new Bundle();
        extras.putString("longitude", _longitude);
        extras.putString("latitude", _latitude);
        extras.putString("type", _type);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_map);
        PushAgent.getInstance(this).onAppStart();
        // initViews must run first, because initData toggles views and draws on baiduMap, and
        // setListeners attaches to the buttons that initViews looks up.
        initViews();
        initData();
        setListeners();
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result leaves by broadcast instead of setResult, carrying method
                // locationCommit plus the current address and coordinate strings, which
                // reverseGeocode may have replaced since launch; the activity then closes.
                Intent intent = new Intent("THAW_MyBackModule_Method");
                Bundle bundle = new Bundle();
                bundle.putString("method", "locationCommit");
                bundle.putString("address", address);
                bundle.putString("longitude", longitude);
                bundle.putString("latitude", latitude);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    public void initMap(boolean isLocated) {
        // Clearing first removes any earlier marker, so repeated calls leave only one. If either
        // coordinate is empty, nothing else happens: the map keeps the zoom from initViews, with
        // no marker and no pan listener.
        baiduMap.clear();
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            // Non-numeric text makes parseDouble throw NumberFormatException, which is not caught
            // here; for example, latitude "39.90" and longitude "116.40" give LatLng(39.90,
            // 116.40), with latitude first.
            Double latitudeNum = Double.parseDouble(latitude);
            Double longitudeNum = Double.parseDouble(longitude);
            Logger2.error("guoTag", latitudeNum + "---" + longitudeNum);
            final LatLng ll = new LatLng(latitudeNum, longitudeNum);
            // The first lookup starts as soon as the point is known, so the address line fills in
            // even if the user never pans.
            reverseGeocode(ll);
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(19).build());
            baiduMap.setMapStatus(u);
            BitmapDescriptor bitmap = null;
            // isLocated is true only on the auto path of initData, so auto mode gets the zhanweifu
            // drawable and every other type gets the settled_location mipmap.
            if (isLocated) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.zhanweifu);
            } else {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.settled_location);
            }
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap).draggable(true);
            //在地图上添加Marker，并显示
            final Marker marker = (Marker) baiduMap.addOverlay(option);
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                /**
                 * 地图状态变化中
                 * @param mapStatus 当前地图状态
                 */
                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                }

                /**
                 * 地图状态改变结束
                 * @param mapStatus 地图状态改变结束后的地图状态
                 */
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    LatLng center = mapStatus.target;
                    if (center != null) {
                        Logger2.error("guoTag", "longitude   1 :  " + center.longitude);
                        Logger2.error("guoTag", "latitude    1 :  " + center.latitude);
                        // The listener is installed in every mode, but it moves the marker and
                        // starts a new lookup only when the type is auto.
                        if (!TextUtils.isEmpty(locationType) && "auto".equals(locationType)) {
                            marker.setPosition(center);
                            reverseGeocode(center);
                        }
                    }
                }
            });
        }
    }


    //反地理编码
    public void reverseGeocode(LatLng pt) {
        // Each request creates a new GeoCoder and destroys the previous one, so a quick series of
        // pans leaves only the latest lookup live.
        final GeoCoder cd = GeoCoder.newInstance();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = cd;
        cd.reverseGeoCode(new ReverseGeoCodeOption().location(pt));
        cd.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Results from a superseded geocoder are ignored. After a newer request or after
                // onDestroy sets geoCoder to null, cd no longer matches the field.
                if (cd != geoCoder) {
                    return;
                }
                String addressName = reverseGeoCodeResult.getAddress();
                if (!TextUtils.isEmpty(addressName)) {
                    address = addressName;
                    // Coordinates are taken from the result's location and turned into strings by
                    // concatenation, so a later commit sends the looked-up point rather than the
                    // launch values.
                    longitude = reverseGeoCodeResult.getLocation().longitude + "";
                    latitude = reverseGeoCodeResult.getLocation().latitude + "";
                    locationView.setText(address);
                } else {
                    // On an empty address the previous address and coordinates are kept, so a
                    // commit still sends the last successful lookup.
                    ToastUtils.showNotice(LookMapActivity.this, "获取地址失败，请重新获取");
                }
            }
        });
    }


    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        centerMarker = (ImageView) findViewById(R.id.iv_center_marker);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom_location);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        locationView = (TextView) findViewById(R.id.tv_location);
        commitView = (TextView) findViewById(R.id.tv_commit);
        titleView.setText("定位地址");
        mapView = (MapView) findViewById(R.id.bmapView); //获取地图控件引用
        baiduMap = mapView.getMap();
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(19);
        baiduMap.setMapStatus(zoomUpdate);
    }

    public void initData() {
        // getExtras is used without a null check, so the activity relies on being started through
        // launch or with equivalent extras; any missing key falls back to an empty string.
        longitude = getIntent().getExtras().getString("longitude", "");
        latitude = getIntent().getExtras().getString("latitude", "");
        locationType = getIntent().getExtras().getString("type", "");
        if (!TextUtils.isEmpty(locationType) && "auto".equals(locationType)) {
            centerMarker.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            initMap(true);
        } else {
            centerMarker.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            initMap(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the geocoder and setting the field to null makes any late callback fail the
        // cd != geoCoder check.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume here is paired with StatService.onPause in onPause, and the MapView
        // gets the same resume, pause and destroy calls as the activity.
        StatService.onResume(LookMapActivity.this);
        if (mapView != null) {
            mapView.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(LookMapActivity.this);
        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    protected void onStop() {
        // Nothing beyond the superclass happens here, because the map is already paused in
        // onPause.
        super.onStop();
    }
}
