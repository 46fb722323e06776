/*
 * Shows nearby users as markers on a Baidu map. onCreate draws the list held in ApiUrls.items,
 * centring the camera on the entry whose bbsid matches the "uid" extra. A tap on the map or on a
 * POI posts a nearby query for that point and redraws the markers around it. Each user marker
 * carries the user's bbsid in its extra bundle under "yonghuid", which the marker click listener
 * reads to open that user's info. initViews must run before any drawing, since it sets baiduMap
 * and uid.
 */
package com.dramevik.circle.explore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.FriendDistanceEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.AppUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 附近卡友地图显示界面
 */
public class FuJinKaYouDiTuXianShiActivity extends Activity{

    private ImageView backIv;
    /**
     * Map controller taken from mapView in initViews; each draw clears it and fills it again.
     */
    private BaiduMap baiduMap;
    private MapView mapView;
    private TextView titleTv;
    //所有附近卡友
    private ArrayList<FriendDistanceEntity> nearbyUsers;
    //用户uid
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujinkayoudituxianshi);
        PushAgent.getInstance(this).onAppStart();
        // initViews has to run first: it assigns baiduMap and uid, and drawUserMarkers uses both.
        initViews();

        // Replaces the empty list that initViews just created with a reference to the static
        // ApiUrls.items list, which is filled outside this class; it is the same list object, not
        // a copy.
        nearbyUsers = ApiUrls.items;
        // An OutOfMemoryError while building marker bitmaps is caught here, so the screen still
        // opens with whatever markers were added before it.
        try {
            drawUserMarkers(nearbyUsers);

        }catch (OutOfMemoryError error){

        }
        /**
         * 地图显示卡友
         */
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            /**
             * 地图内 Poi 覆盖物点击事件监听函数
             *
             * @param mapPoi 当前点击的 poi
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                //经度
                final String lng = "" + mapPoi.getPosition().longitude;
                //纬度
                final String lat = "" + mapPoi.getPosition().latitude;
                // The coordinate strings come from concatenating a double, so they are never
                // empty; whether a query is sent depends only on uid.
                if (!AppUtils.isBlank(uid) && !AppUtils.isBlank(lng) && !AppUtils.isBlank(lat)){
                    // Asks for page 1 of the nearby list centred on the tapped POI, sending the
                    // coordinates as the decimal strings built above.
                    RequestParams params =new RequestParams();
                    params.put("action","baidu");
                    params.put("method","nearby");
                    params.put("uid",uid);
                    params.put("page","1");
                    params.put("lng",lng);
                    params.put("lat",lat);
                    HttpHelper.postWithCallbackLogged(FuJinKaYouDiTuXianShiActivity.this, "https://bbs-api.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // A body of "-1" or a blank body counts as no result and leaves the
                            // current markers in place.
                            if (!"-1".equals(response) && !AppUtils.isBlank(response)){
                                //所有附近卡友
                                ArrayList<FriendDistanceEntity> nearbyUsers = new ArrayList<>();
                                ForumJsonParser parser = new ForumJsonParser();
                                nearbyUsers = parser.parseNearbyUsers(FuJinKaYouDiTuXianShiActivity.this,response);
                                // Only a non-empty parsed list redraws the map, so an empty result
                                // keeps the previous markers.
                                if (nearbyUsers.size() > 0){
                                    try {
                                        // The tapped coordinates are passed as strings and parsed
                                        // again inside addNearbyMarkers to centre the camera.
                                        addNearbyMarkers(nearbyUsers,lng,lat);
                                    }catch (OutOfMemoryError error){

                                    }

                                }
                            }
                        }
                    });
                }
                //处理事件并返回true，则终止整个事件分发过程
                return false;
            }

            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                //经度
                final String lng = latLng.longitude + "";
                //纬度
                final String lat = latLng.latitude + "";
                // Same guard as the POI path: an empty uid stops the query.
                if (!AppUtils.isBlank(uid) && !AppUtils.isBlank(lng) && !AppUtils.isBlank(lat)){
                    RequestParams param = new RequestParams();
                    param.put("action", "baidu");
                    param.put("method", "nearby");
                    param.put("uid", uid);
                    // Here page is put as the int 1, not the string "1"; RequestParams stores both
                    // as the text 1.
                    param.put("page", 1);
                    param.put("lng", lng);
                    param.put("lat", lat);

                    HttpHelper.postWithCallbackLogged(FuJinKaYouDiTuXianShiActivity.this, "https://bbs-api.example/interface/app/index.php", param, new HttpHelper.StringCallback() {

                        @Override
                        public void onResponse(String json) {
                            // "-1" or a blank body is ignored, as in the POI handler.
                            if (!"-1".equals(json) && !AppUtils.isBlank(json)) {
                                //所有附近卡友
                                ArrayList<FriendDistanceEntity> nearbyUsers = new ArrayList<>();
                                nearbyUsers = ForumJsonParser.parseNearbyUsers(FuJinKaYouDiTuXianShiActivity.this,json);
                                if (nearbyUsers.size() > 0){
                                    // Redraws around the tapped point only when at least one user
                                    // came back.
                                    addNearbyMarkers(nearbyUsers,lng,lat);
                                }
                            }
                        }
                    });

                }
            }});
        //返回
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });
    }

    /**
     * 更新地图数据
     * @param items
     */
    public void addNearbyMarkers(ArrayList<FriendDistanceEntity> items,String centerLng ,String centerLat) {
        // A null or empty list returns without touching the map, so the earlier markers stay.
        if (items != null) {
            if (items.size() > 0) {
                // Removes every overlay, including the own-location marker from drawUserMarkers,
                // then centres on the tapped point at zoom 13.
                baiduMap.clear();
                // The strings were made from doubles by the click handlers, so parseDouble gives
                // back the same values; LatLng takes latitude first.
                LatLng point = new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLng));
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(13f).build());
                baiduMap.setMapStatus(mapStatusUpdate);
                for (int i = 0; i < items.size(); i++) {

                    // A new label view is inflated for each user because each one becomes its own
                    // bitmap with its own name text.
                    View markerView = LayoutInflater.from(this).inflate(R.layout.custom_foot_marker, null);
                    TextView kayouyonghuming = (TextView) markerView.findViewById(R.id.kayouyonghuming);
                    // getLocation() is read as longitude at index 0 and latitude at index 1, so a
                    // location {116.4, 39.9} becomes LatLng(39.9, 116.4).
                    Double lng = items.get(i).getLocation()[0];
                    Double lat = items.get(i).getLocation()[1];
                    LatLng markerPoint = new LatLng(lat, lng);
                    kayouyonghuming.setText("ID:" + items.get(i).getName());

                    // The filled-in label view is turned into a bitmap by AppUtils.captureView and
                    // used as this marker's icon.
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(AppUtils.captureView(markerView));
                    MarkerOptions options = new MarkerOptions().icon(bitmap).position(markerPoint);
                    Marker marker = (Marker) baiduMap.addOverlay(options);

                    // The bbsid is stored as text under "yonghuid". The marker click listener that
                    // onCreate registers through drawUserMarkers' finally block reads it back.
                    Bundle data = new Bundle();
                    data.putString("yonghuid",items.get(i).getBbsid() + "");
                    marker.setExtraInfo(data);

                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 地图覆盖物显示卡友信息
     */
    public void drawUserMarkers(ArrayList<FriendDistanceEntity> kalist){
        // This try only pairs with the finally below, so the marker click listener is registered
        // even if drawing throws part-way.
        try {
        if (kalist != null){
            if (kalist.size() > 0){
                // Clears the map first, so a second call replaces the markers instead of adding
                // more.
                baiduMap.clear();
                for (int i = 0;i<kalist.size();i++){
                    //自己的定位图标
                    if (uid.equals(kalist.get(i).getBbsid()+"")){
                        Logger2.info("Tag","kalist.get(i).getLocation():"+kalist.get(i).getLocation());
                        Double lat = kalist.get(i).getLocation()[1];
                        Double lng = kalist.get(i).getLocation()[0];
                        Logger2.error("mapTag",lat + "---" + lng);
                        LatLng point = new LatLng(lat,lng);

                        /**
                         * 地图状态更新
                         */
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                                new MapStatus.Builder().target(point).zoom(13f).build());
                        // Only the caller's own entry moves the camera. If no entry matches, the
                        // map keeps the zoom-13 status set in initViews.
                        baiduMap.setMapStatus(mapStatusUpdate);

                        /**
                         * 自己定位
                         */
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_my_laction_icon);
                        MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
                        baiduMap.addOverlay(options);
                    }else {
                        //卡友定位标点
                        View markerView = LayoutInflater.from(this).inflate(R.layout.custom_foot_marker, null);
                        TextView kayouyonghuming = (TextView)markerView.findViewById(R.id.kayouyonghuming);
                        Double lng = kalist.get(i).getLocation()[0];
                        Double lat = kalist.get(i).getLocation()[1];
                        LatLng markerPoint = new LatLng(lat, lng);
                        kayouyonghuming.setText("ID:" + kalist.get(i).getName());
                        // Each user marker gets its own captured bitmap with an "ID:" label built
                        // from the entry's name.
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(AppUtils.captureView(markerView));
                        MarkerOptions options = new MarkerOptions().icon(bitmap).position(markerPoint);
                        Marker marker = (Marker) baiduMap.addOverlay(options);
                        Bundle data = new Bundle();
                        data.putString("yonghuid", nearbyUsers.get(i).getBbsid() + "");
                        marker.setExtraInfo(data);
                        bitmap.recycle();
                    }
                }
            }
        }

        } finally {
        // Registered in finally, so taps work even after a failed draw. The "yonghuid" string is
        // handed to UserLevelUtil.openUserInfo.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(marker!= null && marker.getExtraInfo() != null){
                    Bundle data = marker.getExtraInfo();
                    String yongHuId = data.getString("yonghuid");
                    UserLevelUtil.openUserInfo(FuJinKaYouDiTuXianShiActivity.this, yongHuId);
                }
                return false;
            }
        });
        }
    }

    /**从上一个Activity中获取需要的参数**/
    /**控件初始化**/
    public void initViews() {
        backIv = (ImageView) findViewById(R.id.iv_go_back);
        backIv.setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.tv_main_title);
        titleTv.setText("卡友位置");
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // Sets zoom 13 at once, so the map has a known zoom even when no marker recentres it.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13f);
        baiduMap.setMapStatus(mapStatusUpdate);
        nearbyUsers = new ArrayList<FriendDistanceEntity>();
        // The starting Intent must carry extras with a "uid" string: getExtras() is dereferenced
        // directly, and drawUserMarkers calls uid.equals.
        uid =  getIntent().getExtras().getString("uid");
    }
    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is driven by the activity's destroy, resume and pause, so it releases and
        // pauses along with the screen.
        if (mapView != null){
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService receives matching onResume and onPause calls for each visit to this page.
        StatService.onResume(this);
        if (mapView != null){
            mapView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        if (mapView != null){
            mapView.onPause();
        }

    }
}
