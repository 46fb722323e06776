/*
 * Lets the user pick a location to hand back to the calling screen. onCreate shows a "locating"
 * layout and starts a single location request. When a fix arrives, the receiver stores province,
 * city, address and coordinates as strings and asks the GeoCoder to reverse-geocode the point. The
 * reverse-geocode callback switches to the result layout, shows the province and city, and fills
 * the list with nearby points of interest. Each of the three choices finishes with RESULT_OK and
 * the same five string extras, filled differently: all empty, the stored fix with an empty
 * address, or a list entry's name and coordinates.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;

import java.util.ArrayList;
import java.util.List;

public class TruckFriendsSetLocationActivity extends Activity implements OnGetGeoCoderResultListener{
	
	private TextView tvBack;//返回
	private TextView tvNotLocation;//不显示定位TextView
	private LinearLayout layGetLocation;//定位进行中线性布局
	private LinearLayout layShowLocation;//定位完成后返回的布局
	private TextView tvShowLocation;//定位到标准地名
	private TextView tvShowLocationNot;//定位不准确显示
	private ListView lvList;//列表
	private PoiAdapter poiAdapter;
	
	/**
	 * Created in initLocation; onDestroy checks both for null before unregistering and stopping.
	 */
	public LocationClient locationClient;
	public LocationReceiver locationListener;
	/**
	 * These stay empty strings until a successful fix, and every click handler that returns a
	 * result reads them.
	 */
	private String province = "";//省份
	private String city = "";//城市
	private String address = "";//明细地址
	private String latitude = "";//纬度
	private String longitude = "";//经度
	/**
	 * Recomputed on every location callback from the location type alone.
	 */
	private boolean located = false;//是否定位成功
	
	/**
	 * Created in initGeoCoder with this activity as its result listener, so both geocode callbacks
	 * below run on it.
	 */
	GeoCoder  geoCoder=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truck_friends_set_location);

		// findViews must run first, because initGeoCoder changes the visibility of views it looks
		// up.
		findViews();
		initGeoCoder();
		setListeners();
	}
	
	@SuppressLint("NewApi")
	public void initGeoCoder(){
		// Starting state: only the "locating" layout is visible until a location or geocode
		// callback switches layouts.
		layGetLocation.setVisibility(View.VISIBLE);
		layShowLocation.setVisibility(View.GONE);
		lvList.setVisibility(View.GONE);
		
		// The GeoCoder must exist before startLocation, since the location receiver calls
		// reverseGeoCode on it.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		startLocation();
	}
	
	public void findViews(){
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvNotLocation = (TextView) findViewById(R.id.tv_not_location);
		layGetLocation = (LinearLayout) findViewById(R.id.lay_get_location);
		layShowLocation = (LinearLayout) findViewById(R.id.lay_show_location);
		tvShowLocation = (TextView) findViewById(R.id.tv_show_location);
		tvShowLocationNot = (TextView) findViewById(R.id.tv_show_location_not);
		lvList = (ListView) findViewById(R.id.lv_list);
		
		poiAdapter = new PoiAdapter(TruckFriendsSetLocationActivity.this);
		lvList.setAdapter(poiAdapter);
	}
	
	public void setListeners(){
		/**点击返回*/
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TruckFriendsSetLocationActivity.this.finish();
			}
		});
		/**不显示定位*/
		tvNotLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending every key with an empty string lets the caller read the same keys
				// whether or not a location was chosen.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("province", "");
				bundle.putString("city", "");
				bundle.putString("address", "");
				bundle.putString("latitude", "");
				bundle.putString("longitude", "");
				intent.putExtras(bundle);
				TruckFriendsSetLocationActivity.this.setResult(RESULT_OK, intent);
				TruckFriendsSetLocationActivity.this.finish();
			}
		});
		/**显示定位*/
		tvShowLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the values saved by the location receiver; the address key stays empty
				// here, whereas a list row sends its place name.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("province", province);
				bundle.putString("city", city);
				bundle.putString("address", "");
				bundle.putString("latitude", latitude);
				bundle.putString("longitude", longitude);
				intent.putExtras(bundle);
				TruckFriendsSetLocationActivity.this.setResult(RESULT_OK, intent);
				TruckFriendsSetLocationActivity.this.finish();
			}
		});
	}
	
	/**启动定位*/
	private void startLocation() {
		// 定位初始化
		initLocation();
		// The client starts only after initLocation has set its options, and the receiver stops it
		// after the first callback, so each screen gets one fix.
		locationClient.start();// 定位
	}
	
	/**定位配置*/
	public void initLocation(){
		// A fresh client is made on every call and is bound to the application context rather than
		// to this activity.
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);//注册定位监听
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Asks for address details, which the receiver reads through getProvince, getCity and
		// getAddrStr.
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}
	
	/**定位结果回调*/
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//定位成功ID是61 ； 网络定位成功ID是161  ，离线定位成功是66
			
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				// GPS, network and offline fixes all count as success; any other location type is
				// treated as failure.
				located = true;
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				located = true;
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
				located = true;
			} else{// 定位失败
				located = false;
			}
			
			// On success the coordinates are passed to a reverse-geocode request; its answer
			// arrives later in onGetReverseGeoCodeResult, which shows province and city and fills
			// the list.
			if(located){
				// 根据经纬度反查地址（逆地理编码）
				LatLng latLng = new LatLng(
						Float.valueOf(location.getLatitude() + ""), Float.valueOf(location
								.getLongitude() + ""));
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
						.location(latLng);
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
				 
				//保存省市、地址和经纬度
				province = location.getProvince();
				city = location.getCity();
				address = location.getAddrStr();
				// Coordinates are kept as strings by concatenation, e.g. 39.915 becomes "39.915",
				// which is the form the result Bundle carries.
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				
			}else{//定位失败
				// On failure the result layout shows the error text, and tvShowLocation is hidden
				// so the current-location choice cannot be tapped.
				province = "";
				city = "";
				layShowLocation.setVisibility(View.VISIBLE);
				layGetLocation.setVisibility(View.GONE);
				tvShowLocation.setVisibility(View.GONE);
				tvShowLocationNot.setVisibility(View.VISIBLE);
				tvShowLocationNot.setText("定位失败，请检查网络和权限是否正常打开");
			}
			
			// Stopping after the first callback keeps this a one-shot request.
			if (locationClient != null) {//定位SDK停止
				locationClient.stop();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}
	
	/**地理编码回调*/
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
	
	/**逆地理编码回调*/
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On an error or a null result only a toast is shown, and the layouts keep whatever
		// visibility they already had.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(TruckFriendsSetLocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}else{
			List<PoiInfo> poiList = new ArrayList<PoiInfo>();
			
			// The list returned by the result replaces the freshly built empty list.
			poiList = result.getPoiList();
			
			if(poiList!=null&&poiList.size()>0){
				layShowLocation.setVisibility(View.VISIBLE);
				layGetLocation.setVisibility(View.GONE);
				tvShowLocationNot.setVisibility(View.GONE);
				tvShowLocation.setVisibility(View.VISIBLE);
				// When both names are the same only one is shown, e.g. province "A" and city "A"
				// give "A"; otherwise province "A" and city "B" give "A B".
				if(province.equals(city)){
					tvShowLocation.setText(city);
				}else{
					tvShowLocation.setText(province + " " + city);
				}
				
				lvList.setVisibility(View.VISIBLE);
				
				// setData swaps in the result's list, and notifyDataSetChanged makes the ListView
				// rebind its rows.
				poiAdapter.setData(poiList);
				poiAdapter.notifyDataSetChanged();
			}else{
				// With no points of interest the header is still shown, but the list stays hidden.
				layShowLocation.setVisibility(View.VISIBLE);
				layGetLocation.setVisibility(View.GONE);
				tvShowLocationNot.setVisibility(View.GONE);
				tvShowLocation.setVisibility(View.VISIBLE);
				if(province.equals(city)){
					tvShowLocation.setText(city);
				}else{
					tvShowLocation.setText(province + " " + city);
				}
				
				lvList.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放
		geoCoder.destroy();
		
		// Unregisters the receiver and stops the client, because the client was built on the
		// application context.
		if (locationClient != null && locationListener != null) {//注销定位监听
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
	}
	
	/**
	 * 适配器
	 * */
	class PoiAdapter extends BaseAdapter {

		/**
		 * The backing list starts empty, so getCount returns 0 until setData is called.
		 */
		private Context context;
		private List<PoiInfo> list;


		public PoiAdapter(Context context) {
			this.context = context;
			list = new ArrayList<PoiInfo>();
			
		}

		public void setData(List<PoiInfo> poiList) {
			// A null list is ignored and the previous data is kept.
			if (poiList != null) {
				list = poiList;
			}
		}

		/**
		 * Appends to whichever list is current, which after setData is the list object that was
		 * passed in.
		 */
		public void addData(List<PoiInfo> poiList) {
			if (poiList == null || poiList.size() == 0) {
				return;
			}
			list.addAll(poiList);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row through the ViewHolder stored in its tag, so child views are
			// looked up only when a row is inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_circle_set_loction_list_item, parent, false);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.rl_item);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.address = (TextView) convertView
						.findViewById(R.id.tv_content1);
				convertView.setTag(holder);
			}
			holder.name.setText(list.get(position).name);
			holder.address.setText(list.get(position).address);
			
			// The listener is set again on every bind, so the captured position always matches the
			// row's current item.
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("province", province);
					bundle.putString("city", city);
					// A row returns the place name as address and the place's own coordinates,
					// together with the province and city from the fix.
					bundle.putString("address", list.get(position).name);
					bundle.putString("latitude", list.get(position).location.latitude+"");
					bundle.putString("longitude", list.get(position).location.longitude+"");
					intent.putExtras(bundle);
					TruckFriendsSetLocationActivity.this.setResult(RESULT_OK, intent);
					TruckFriendsSetLocationActivity.this.finish();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView name;//名称
			TextView address;//地址
			LinearLayout itemLayout;//点击效果
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the statistics service can time each visit to this
		// screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	

}
