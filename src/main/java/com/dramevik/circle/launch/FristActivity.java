/*
 * Runs the splash screen: it shows a default image, waits four seconds (or until the skip button
 * is tapped) and then opens LaunchActivity. Meanwhile it seeds seven used-car filter tables from
 * asset JSON files, starts Baidu location to store and upload one coordinate, and retries the
 * saved login. Each filter table is checked against a fixed row count and, when it differs, is
 * cleared and reloaded on its own background thread. Login and location results come back through
 * Handlers on the main thread and share the account, accessToken and userId fields. The static
 * adClicked flag and the ad methods tie an ad tap to ZhangHaoMiMaActivity.
 */
package com.dramevik.circle.launch;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.dramevik.circle.utils.AppUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.db.UsedCarAgeDao;
import com.dramevik.circle.db.UsedCarAxisCountDao;
import com.dramevik.circle.db.UsedCarCategoryDao;
import com.dramevik.circle.db.UsedCarEmissionStandardDao;
import com.dramevik.circle.db.UsedCarKmDao;
import com.dramevik.circle.db.UsedCarMainVehicleTypeDao;
import com.dramevik.circle.db.UsedCarPriceDao;
import com.dramevik.circle.bean.UsedCarAgeBean;
import com.dramevik.circle.bean.UsedCarAxisCountBean;
import com.dramevik.circle.bean.UsedCarCategoryBean;
import com.dramevik.circle.bean.UsedCarEmissionStandardBean;
import com.dramevik.circle.bean.UsedCarKmBean;
import com.dramevik.circle.bean.UsedCarMainVehicleTypeBean;
import com.dramevik.circle.bean.UsedCarPriceBean;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.utils.AssetReader;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.CollectionManager;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class FristActivity extends Activity{
	
	/**
	 * Milliseconds the timer thread sleeps before it moves on to LaunchActivity; 4000 gives a
	 * four-second splash.
	 */
	private static final int splashDelayMillis = 4000; 
	// 标识，判断是否被点击了
	public static boolean adClicked = false;
	
	/**
	 * Set by the skip button so that the timer thread, when it wakes, does not call goToLaunch a
	 * second time.
	 */
	private boolean skipRequested = false;
	/**
	 * onResume runs on every return to the screen; this flag lets it start the timer only once per
	 * instance.
	 */
	private boolean splashTimerStarted = false;
	
	//包含初始化广告的图片
	private ImageView welcomeAdImage;
	private ImageView adImage;
	//跳过广告按钮
	private TextView goForwardView;
	//百度定位
	public LocationClient locationClient;
	/**
	 * Written only by LocationReceiver; true when the last fix had one of the three accepted type
	 * codes.
	 */
	private boolean locationSucceeded=false;
	public LocationReceiver locationListener;
	/**
	 * Assigned in initViews, so any method that reads it (checkLoginState, saveLocation) must run
	 * after initViews.
	 */
	SharedPreferences prefs;
	//广告
	private List<ADEntity> adList;
	/**
	 * The ad whose aid matched in showSplashAd, or null; onAdClicked does nothing while it is
	 * null.
	 */
	private ADEntity adEntity;
	
	//保存二手车里面的经行初始化价格数据
	private UsedCarPriceDao usedCarPriceDao;
	//二手车年龄
	private UsedCarAgeDao usedCarAgeDao;
	//类别
	private UsedCarCategoryDao usedCarCategoryDao;
	//公里
	private UsedCarKmDao usedCarKmDao;
	//轴数
	private UsedCarAxisCountDao usedCarAxisCountDao;
	//排放标准
	private UsedCarEmissionStandardDao usedCarEmissionStandardDao;
	//适用主车类型
	private UsedCarMainVehicleTypeDao usedCarMainVehicleTypeDao;
	
	// LOGIN
	String account;
	String password;
	/**
	 * Token for the QQ and Sina logins; it is sent as "oauth", while account is sent as "openid".
	 */
	String accessToken;
	/**
	 * Read from UserUtil in initViews and replaced by the Sina and QQ handlers. saveLocation
	 * uploads the position only while it is non-empty.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frist);
		// initViews must come first: it sets prefs and userId, which checkLoginState and the
		// location callback read.
		initViews();
		initListeners();
		// 二手车筛选项: fills the filter tables from the assets on the first start
		initDaos();
		// The first fix arrives asynchronously, so saveLocation may run before or after the login
		// reply has updated userId.
		startLocation();
		AppUtils.onAppLaunch();
		//登陆检查
		checkLoginState();
		// Counts one app entry each time this activity is created.
		StatisticsUtils.onEvent(this, "进入APP", "enter", "0");

	}

	/**
	 * Gets each DAO through getInstance and then runs the matching check; a table is only reloaded
	 * when its check finds a wrong row count.
	 */
	private void initDaos(){
		Logger2.log("Tag", "创建数据库usedCarPriceDao===start");
		usedCarPriceDao=UsedCarPriceDao.getInstance(this);
		Logger2.log("Tag", "创建数据库usedCarPriceDao===end");
		//二手车年龄
		usedCarAgeDao=UsedCarAgeDao.getInstance(this);
		//类别
		usedCarCategoryDao=UsedCarCategoryDao.getInstance(this);
		//公里
		usedCarKmDao=UsedCarKmDao.getInstance(this);
		//轴数
		usedCarAxisCountDao=UsedCarAxisCountDao.getInstance(this);
		//排放标准
		usedCarEmissionStandardDao=UsedCarEmissionStandardDao.getInstance(this);
		//适用主车类型
		usedCarMainVehicleTypeDao=UsedCarMainVehicleTypeDao.getInstance(this);

		// The checks run synchronously, but each reload starts its own thread, so onCreate returns
		// before any inserts finish.
		checkPriceOptions();
		checkAgeOptions();
		checkCategories();
		checkKmOptions();
		checkAxisCounts();
		checkEmissionStandards();
		checkMainVehicleTypes();
	}
	
	//展示开屏广告
	private void showSplashAd() {
		// 获取广告
		if (adList!=null&&adList.size()>0) {
			// Empties the previous list before replacing the reference; getAds supplies a fresh
			// list below.
			adList.clear();
		}
		adEntity=null;
		// Ads are taken from the shared adHelper in SampleApplicationLike; this method makes no
		// network request itself.
		adList=SampleApplicationLike.adHelper.getAds();
		if (adList!=null) {
			if (adList.size()>0) {
				for (ADEntity ad : adList) {
					// Only the ad whose aid equals the same id passed to AdLoader.requestAd is
					// shown; the loop stops at the first match.
					if ("59060752".equals(ad.getAid())) {
						adEntity=ad;
						break;
					}
				}
				// With ads present but none matching, the small image is hidden and the default
				// background stays, as it is for a null or empty list.
				if (adEntity==null) {
					adImage.setVisibility(View.GONE);
					welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
					return;
				}
				adImage.setVisibility(View.VISIBLE);
				ActivityHelper.loadImage(FristActivity.this, welcomeAdImage, adEntity.getAdImageUrl());
				// Each impression URL is requested once, and its response is ignored. For example,
				// three URLs give three GET requests each time the ad is shown.
				for (int i = 0; i < adEntity.getImpression().length; i++) {
					Logger2.log("Tag", "开屏广告展示:"+adEntity.getImpression()[i]);
					HttpHelper.getIgnoreResponse(FristActivity.this, adEntity.getImpression()[i]);
				}
				// 事件统计
				StatisticsUtils.onEvent(this, "app的开屏展示广告", "ad_show", "0");
				// 日志统计
				StatisticsUtils.onEvent("展示广告", "开屏广告", adEntity.getAdTitle()+"|"+adEntity.getAdClickUrl());
				// The click handler is installed only when an ad is shown, so taps on the default
				// image do nothing.
				welcomeAdImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAdClicked();
					}
				});
			}else {
				adImage.setVisibility(View.GONE);
				welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
			}
		}else {
			adImage.setVisibility(View.GONE);
			welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
		}
	}

	//请求广告
	private void requestAdData() {
		// Asks AdLoader for ads for the same aid that showSplashAd matches; every other filter
		// argument is null and the last one is 0.
		AdLoader.requestAd(this, "59060752", null, null, null, null, null, null, null, null, null, null, null, null, null, 0);
	}
	//检查适用主车类型
	private void checkMainVehicleTypes(){
		// A null result means the table is empty and is just filled. A size other than 6 means the
		// table is cleared and then refilled. For example, 4 leftover rows are deleted and the six
		// asset entries are inserted again.
		if(usedCarMainVehicleTypeDao.queryAll()==null){
			loadMainVehicleTypes();
		}else if(usedCarMainVehicleTypeDao.queryAll().size()!=6){
			usedCarMainVehicleTypeDao.deleteAll(usedCarMainVehicleTypeDao.queryAll());
			loadMainVehicleTypes();
		}
	}
	//适用主车类型
	private void loadMainVehicleTypes() {
		// The asset read and the inserts run off the main thread. Nothing waits for this thread,
		// so later code may see a half-filled table.
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data= AssetReader.readAssetText(FristActivity.this, "UsedCarMainVehicleType.txt");
						Logger2.log("Tag", "适用主车类型："+data);
						try {
							// An empty or missing asset text inserts nothing. A JSON error stops
							// the loop, but the rows already inserted stay.
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarMainVehicleTypeBean bean=new UsedCarMainVehicleTypeBean();
									bean.setMainVehicleTypeId(json.getString("mainVehicleTypeId"));
									bean.setMainVehicleType(json.getString("mainVehicleType"));
									usedCarMainVehicleTypeDao.insert(bean);
								}
								// Logs the table length once all inserts have finished; this is
								// the easiest place to confirm the asset was read.
								Logger2.log("Tag", "适用主车类型数据库长度："+usedCarMainVehicleTypeDao.queryAll().size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}
	
	/**
	 * Same scheme as the main vehicle type check, except that the expected size here is 4.
	 */
	private void checkEmissionStandards(){
		if(usedCarEmissionStandardDao.queryAll()==null){
			loadEmissionStandards();
		}else if(usedCarEmissionStandardDao.queryAll().size()!=4){
			usedCarEmissionStandardDao.deleteAll(usedCarEmissionStandardDao.queryAll());
			loadEmissionStandards();
		}
	}
	//排放标准
	private void loadEmissionStandards() {
		// Reads UsedCarEmissionStandard.txt as a JSON array of objects with emissionStandardId and
		// emissionStandard fields.
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data=AssetReader.readAssetText(FristActivity.this, "UsedCarEmissionStandard.txt");
						Logger2.log("Tag", "排放标准："+data);
						try {
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarEmissionStandardBean bean=new UsedCarEmissionStandardBean();
									bean.setEmissionStandardId(json.getString("emissionStandardId"));
									bean.setEmissionStandard(json.getString("emissionStandard"));
									usedCarEmissionStandardDao.insert(bean);
								}
								Logger2.log("Tag", "排放标准数据库长度："+usedCarEmissionStandardDao.queryAll().size());
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}
	
	/**
	 * The expected axis-count row total is 4; any other count clears the table and reloads it.
	 */
	private void checkAxisCounts(){
		if(usedCarAxisCountDao.queryAll()==null){
			loadAxisCounts();
		}else if(usedCarAxisCountDao.queryAll().size()!=4){
			usedCarAxisCountDao.deleteAll(usedCarAxisCountDao.queryAll());
			loadAxisCounts();
		}
	}
	//轴数
	private void loadAxisCounts() {
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						// Each element needs axisCountId and axisCount string fields, otherwise
						// getString throws and the remaining elements are skipped.
						String data=AssetReader.readAssetText(FristActivity.this, "UsedCarAxisCount.txt");
						Logger2.log("Tag", "轴数："+data);
						try {
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarAxisCountBean bean=new UsedCarAxisCountBean();
									bean.setAxisCountId(json.getString("axisCountId"));
									bean.setAxisCount(json.getString("axisCount"));
									usedCarAxisCountDao.insert(bean);
								}
								Logger2.log("Tag", "轴数数据库长度："+usedCarAxisCountDao.queryAll().size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}
	
	/**
	 * The km table expects 5 rows, unlike the 4 or 6 used by the other tables.
	 */
	private void checkKmOptions(){
		if(usedCarKmDao.queryAll()==null){
			loadKmOptions();
		}else if(usedCarKmDao.queryAll().size()!=5){
			usedCarKmDao.deleteAll(usedCarKmDao.queryAll());
			loadKmOptions();
		}
	}
	//公里
	private void loadKmOptions() {
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data=AssetReader.readAssetText(FristActivity.this, "UsedCarKm.txt");
						Logger2.log("Tag", "公里："+data);
						try {
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarKmBean bean=new UsedCarKmBean();
									bean.setKmId(json.getString("kmId"));
									// The asset key is "km", while the bean setter is named for
									// content.
									bean.setKmContent(json.getString("km"));
									usedCarKmDao.insert(bean);
								}
								Logger2.log("Tag", "公里数据库长度："+usedCarKmDao.queryAll().size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}

	/**
	 * The category table expects 6 rows; any other count triggers a delete and a reload.
	 */
	private void checkCategories(){
		if(usedCarCategoryDao.queryAll()==null){
			loadCategories();
		}else if(usedCarCategoryDao.queryAll().size()!=6){
			usedCarCategoryDao.deleteAll(usedCarCategoryDao.queryAll());
			loadCategories();
		}
	}
	//类别
	private void loadCategories() {
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data=AssetReader.readAssetText(FristActivity.this, "UsedCarCategory.txt");
						Logger2.log("Tag", "类别："+data);
						try {
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarCategoryBean bean=new UsedCarCategoryBean();
									bean.setCategoryId(json.getString("categoryId"));
									// The asset key "category" is stored as the category content,
									// and categoryId as its id.
									bean.setCategoryContent(json.getString("category"));
									usedCarCategoryDao.insert(bean);
								}
								Logger2.log("Tag", "类别数据库长度："+usedCarCategoryDao.queryAll().size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}

	/**
	 * The car age table expects 6 rows, the same as price and category.
	 */
	private void checkAgeOptions(){
		if(usedCarAgeDao.queryAll()==null){
			loadAgeOptions();
		}else if(usedCarAgeDao.queryAll().size()!=6){
			usedCarAgeDao.deleteAll(usedCarAgeDao.queryAll());
			loadAgeOptions();
		}
	}
	//年龄
	private void loadAgeOptions() {
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data=AssetReader.readAssetText(FristActivity.this, "UsedCarAge.txt");
						Logger2.log("Tag", "车龄："+data);
						try {
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarAgeBean bean=new UsedCarAgeBean();
									// Asset keys are carAgeId and carAge, which differ from the
									// setter names.
									bean.setUsedCarAgeId(json.getString("carAgeId"));
									bean.setUsedCarAgeContent(json.getString("carAge"));
									usedCarAgeDao.insert(bean);
								}
								Logger2.log("Tag", "车龄数据库长度："+usedCarAgeDao.queryAll().size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}

	private void checkPriceOptions(){
		// Unlike the other checks, this one queries once and reuses the list for both the size
		// test and deleteAll.
		List<UsedCarPriceBean> list=usedCarPriceDao.queryAll();
		if(list==null){
			Logger2.log("Tag", "list == null");
			loadPriceOptions();
		}else{
			Logger2.log("Tag", "list != null");
			if(list.size()!=6){
				Logger2.log("Tag", "list.size() != 6");
				usedCarPriceDao.deleteAll(list);
				loadPriceOptions();
			}
		}
	}
	
	//车价
	private void loadPriceOptions(){
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data=AssetReader.readAssetText(FristActivity.this, "UsedCarPrice.txt");
						// 只取第一行
						if(data.indexOf("\r\n")!=-1){
							data=data.substring(0, data.indexOf("\r\n"));
						}
						Logger2.log("Tag", "价格："+data);
						try {
							if(!TextUtils.isEmpty(data)){
								JSONArray array=new JSONArray(data);
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									UsedCarPriceBean bean=new UsedCarPriceBean();
									bean.setUsedCarPriceId(json.getString("priceId"));
									bean.setUsedCarPriceContent(json.getString("price"));
									// One insert per array element. Six elements give six rows,
									// which is the count checkPriceOptions expects.
									usedCarPriceDao.insert(bean);
									Logger2.log("Tag", "插入数据");
								}
								Logger2.log("Tag", "价格数据库长度："+usedCarPriceDao.queryAll().size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		).start();
	}
	
	/**
	 * Finds the two ad images and the skip text. It also loads prefs and the stored uid, which
	 * later code depends on.
	 */
	public void initViews() {
		// 大广告图
		welcomeAdImage = (ImageView) findViewById(R.id.iv_welcome_big_ad);
		// 小广告图
		adImage = (ImageView) findViewById(R.id.ad_iv);
		// The default picture is set at once, so the screen is never blank while ad data may be
		// missing.
		welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
		adImage.setVisibility(View.GONE);
		goForwardView = (TextView) findViewById(R.id.tv_go_forward);
		prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
		userId=UserUtil.getUid(this);
	}

	public void initListeners() {

		// A tap marks the skip first, so that the pending timer, when it fires, finds
		// skipRequested set and does not open LaunchActivity again.
		goForwardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断，通过标识，让广告不再跳转
				skipRequested = true;
				goToLaunch();

			}
		});
	}

	/**
	 * The client must be built and its listener registered before start, because start begins
	 * delivering fixes.
	 */
	private void startLocation() {
		initLocationClient();
		locationClient.start();
	}

	/**
	 * StatService.onResume is paired with StatService.onPause in onPause for page statistics.
	 */
	protected void onResume() {
		super.onResume();
		StatService.onResume(FristActivity.this);  
		//一段时间后，跳转页面
		if (!splashTimerStarted) {
			// The flag is set before the thread starts, so a second onResume during the delay
			// cannot start another timer.
			splashTimerStarted = true;
			startSplashTimer();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the static click mark whenever the activity comes back from being stopped.
		adClicked = false;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(FristActivity.this);
	}
	
	/**
	 * Sleeps on a plain thread and then posts to the UI thread, because startActivity and finish
	 * must run there.
	 */
	public void startSplashTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt only ends the wait early; the navigation check below still
					// runs.
					Thread.sleep(splashDelayMillis);
				} catch (InterruptedException ie) {
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 只有当没在跳转时才执行这个定时器之后的跳转
						if (!skipRequested) {
							// The timer calls goToLaunch only when skip was not tapped; it does
							// not check whether an ad was clicked.
							goToLaunch();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * finish removes the splash from the back stack, so the back key in LaunchActivity will not
	 * return here.
	 */
	private void goToLaunch() {
		startActivity(new Intent(FristActivity.this, LaunchActivity.class));
		finish();
	}

	/************************** 点击广告之后的页面跳转以及相关操作统计 *****************************/

	public void onAdClicked() {
		// Guards against taps when no ad was matched, because every later line dereferences
		// adEntity.
		if (adEntity!=null) {
			FristActivity.adClicked = true;
			StatisticsUtils.onEvent(this, "app的开屏广告点击记录", "click", "0");
			// 点击事件统计
			StatisticsUtils.onEvent("点击广告", "开屏广告", adEntity.getAdTitle()+"|"+adEntity.getAdClickUrl());
			// Sends every click tracking URL and ignores the responses, just as the impression
			// loop does.
			for (int i = 0; i < adEntity.getClick().length; i++) {
				Logger2.log("Tag", "开屏广告点击:"+adEntity.getClick()[i]);
				HttpHelper.getIgnoreResponse(FristActivity.this, adEntity.getClick()[i]);
			}
			// Passes the ad URL as "path", the title as "biaoti" and "2" as "type" for the splash
			// source, then finishes so the back key skips the splash.
			Intent intent=new Intent(FristActivity.this,ZhangHaoMiMaActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("path", adEntity.getAdClickUrl());
			bundle.putString("biaoti", adEntity.getAdTitle());
			bundle.putString("type", "2");//开屏
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/************************** 定位逻辑 *****************************/
	
	//定位相关
	public void initLocationClient(){
		// The application context is used so that the client does not hold this activity; the
		// listener is kept in a field so onDestroy can unregister it.
		locationClient = new LocationClient(getApplicationContext());
		locationListener=new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// The coordinate type is bd09ll, so the latitude and longitude stored later are in that
		// system.
		option.setCoorType("bd09ll");
		// Requests a fix every 2000 ms. Because saveLocation stops the client after the first
		// accepted fix, usually only one fix is stored.
		option.setScanSpan(2000);
		// Address data is requested with every fix, but only latitude and longitude are used in
		// this activity.
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}
	
	/**
	 * Receives each fix on the callback thread and decides whether it is good enough to save.
	 */
	public class LocationReceiver implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only location types 61, 161 and 66 count as success; any other code sets the flag to
			// false and the fix is dropped.
			if(location.getLocType()==61){
				locationSucceeded=true;
			}else if(location.getLocType()==161){
				locationSucceeded=true;
			}else if(location.getLocType()==66){
				locationSucceeded=true;
			}else{
				locationSucceeded=false;
			}
			if(locationSucceeded){
				// The coordinates are turned into strings with ""+double, so they keep full double
				// precision in text form.
				saveLocation(location.getLatitude()+"", location.getLongitude()+"");
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
		
	}
		
	/**
	 * Stops further fixes, stores both coordinates, and, when a uid is known, uploads them and
	 * also stores the time.
	 */
	public void saveLocation(String lat,String lng){
		if(locationClient!=null){
			// Stopping here means later fixes no longer arrive, so a failed upload is not retried
			// in this activity.
			locationClient.stop();
		}
		try {
			// The coordinates are committed before the upload, so they are saved even when no user
			// is logged in.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("location_api_longitude", lng);
			editor.putString("location_api_latitude", lat);
			editor.commit();
			Logger2.print("debugTag", "定位 lat  :   "+lat+"   定位 lng   :  "+lng);
			// Without a uid nothing is uploaded and location_api_time is not written.
			if (!AppUtils.isEmpty(userId)
					&&!AppUtils.isEmpty(lat)&&!AppUtils.isEmpty(lng)) {
				RequestParams params=new RequestParams();
				params.put("action", "baidu");
				params.put("method", "saveLocation");
				params.put("uid", userId);
				params.put("version", "1");
				params.put("lng", lng);
				params.put("lat", lat);
				// The reply is only logged on message 1; any other message is ignored, so upload
				// failures are silent.
				HttpHelper.request(FristActivity.this, "https://bbs-api.truckforum.example/interface/app/index.php", params, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							Logger2.log("Tag", "定位："+(String)msg.obj);
							break;
						default:
							break;
						}
					}
				});
				// The time and the coordinates are written as soon as the request is sent; this
				// does not wait for the server reply.
				editor.putLong("location_api_time", System.currentTimeMillis());
				editor.putString("location_api_longitude", lng);
				editor.putString("location_api_latitude", lat);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unregisters the listener and stops the client, so fixes are not delivered after this
	 * activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(locationClient!=null&&locationListener!=null){
			locationClient.unRegisterLocationListener(locationListener);
		}
		if(locationClient!=null){
			locationClient.stop();
		}
	}
	
	// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
        // Returns true for a back-key press, which swallows it. Every other key returns false
        // without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;  
      } 

	// LOGIN
	//验证登录状态
	public void checkLoginState() {
		// login_way_code picks the method: "1" account and password, "2" QQ, "3" Sina. An empty or
		// unknown code counts as logged out.
		String usedUloginType = prefs.getString("login_way_code", "");
		// If the code is set but the saved credentials are empty, no login is sent and the
		// interest labels are not synced either.
		if(usedUloginType.equals("1")){
			account = prefs.getString("login_way_account", "");
			password = prefs.getString("login_way_psd", "");
			if(!AppUtils.isEmpty(password)&&!AppUtils.isEmpty(account)){
				loginByAccount();
			}
		}else if(usedUloginType.equals("2")){
			account = prefs.getString("login_way_account", "");
			accessToken = prefs.getString("login_way_accessToken", "");
			if(!AppUtils.isEmpty(account)&&!AppUtils.isEmpty(accessToken)){
				loginByQq();
			}
		}else if(usedUloginType.equals("3")){
			account = prefs.getString("login_way_account", "");
			accessToken = prefs.getString("login_way_accessToken", "");
			if(!AppUtils.isEmpty(account)&&!AppUtils.isEmpty(accessToken)){
				loginBySina();
			}
		}else{
			//没有登录
			CollectionManager.syncInterestLabels(this);
		}
	}
	/**
	 * Message 1 carries the response JSON as a String, and message 0 means failure. A status of
	 * "0" means success, and then "data" holds the uid.
	 */
	private Handler sinaLoginHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String resultJson=(String)msg.obj;
				if(!TextUtils.isEmpty(resultJson)){
					try {
						JSONObject resultJsonObject=new JSONObject(resultJson);
						// On success the uid is saved, the push alias is set to the uid, and
						// AppUtils.onLoginSuccess runs, in that order.
						if(resultJsonObject.getString("status").equals("0")){
							userId=resultJsonObject.getString("data");
							AppUtils.saveLoginWay("3", account, "", accessToken);
							StatisticsUtils.onEvent("登录状态", "已登录", userId, 1, "已登录"+userId);
							UserUtil.saveUid(FristActivity.this, userId);
							MiPushClient.setAlias(FristActivity.this, userId, null);
							AppUtils.onLoginSuccess(FristActivity.this,userId);
						}else{
							StatisticsUtils.onEvent("登录状态", "未登录", 1, "未登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			// Failure only records an "未登录" event, and the stored login way stays unchanged.
			case 0:
				StatisticsUtils.onEvent("登录状态", "未登录", 1, "未登录");
				break;
			}
		}
	};
	private Handler qqLoginHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String resultJson=(String)msg.obj;
				if(!TextUtils.isEmpty(resultJson)){
					try {
						JSONObject resultJsonObject=new JSONObject(resultJson);
						if(resultJsonObject.getString("status").equals("0")){
							userId=resultJsonObject.getString("data");
							AppUtils.saveLoginWay("2", account, "", accessToken);
							StatisticsUtils.onEvent("登录状态", "已登录", userId, 1, "已登录"+userId);
							UserUtil.saveUid(FristActivity.this, userId);
							MiPushClient.setAlias(FristActivity.this, userId, null);
							AppUtils.onLoginSuccess(FristActivity.this,userId);
						}else{
							StatisticsUtils.onEvent("登录状态", "未登录", 1, "未登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			case 0:
				StatisticsUtils.onEvent("登录状态", "未登录", 1, "未登录");
				break;
			}
		}
	};
	/**
	 * Same flow as the QQ and Sina handlers, but the password is saved back with login way "1" and
	 * an empty token.
	 */
	private Handler accountLoginHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String resultJson=(String)msg.obj;
				if(!TextUtils.isEmpty(resultJson)){
					try {
						JSONObject resultJsonObject=new JSONObject(resultJson);
						if(resultJsonObject.getString("status").equals("0")){
							// The uid is kept in a local here, so the userId field that
							// saveLocation reads is not updated by this handler.
							String loginUserId=resultJsonObject.getString("data");
							AppUtils.saveLoginWay("1", account, password, "");
							StatisticsUtils.onEvent("登录状态", "已登录", loginUserId, 1, "已登录"+loginUserId);
							UserUtil.saveUid(FristActivity.this, loginUserId);
							MiPushClient.setAlias(FristActivity.this, loginUserId, null);
							AppUtils.onLoginSuccess(FristActivity.this,loginUserId);
						}else{
							StatisticsUtils.onEvent("登录状态", "未登录", 1, "未登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			case 0:
				StatisticsUtils.onEvent("登录状态", "未登录", 1, "未登录");
				break;
			}
		}
	};
	// 新浪账号登陆
	private void loginBySina() {
		// With no network nothing is sent and no handler runs, so no login state event is
		// recorded.
		if(NetworkUtils.isNetworkAvailable(FristActivity.this)){
			RequestParams params=new RequestParams();
			params.put("action", "login");
			// Third-party logins send empty username and password and identify the user by openid,
			// oauth and bind_from "sina".
			params.put("username", "");
			params.put("password", "");
			params.put("oauth", accessToken);
			params.put("openid", account);
			params.put("bind_from", "sina");
			HttpHelper.request(FristActivity.this, "https://bbs-api.truckforum.example/interface/app/index.php", params, sinaLoginHandler);
		}
	}

	// qq账号登陆
	private void loginByQq() {
		if(NetworkUtils.isNetworkAvailable(FristActivity.this)){
			RequestParams params=new RequestParams();
			params.put("action", "login");
			params.put("username", "");
			params.put("password", "");
			params.put("oauth", accessToken);
			params.put("openid", account);
			// The QQ request differs from the Sina request only in bind_from and in the handler
			// that receives the reply.
			params.put("bind_from", "qq");
			HttpHelper.request(FristActivity.this, "https://bbs-api.truckforum.example/interface/app/index.php", params, qqLoginHandler);
		}
	}

	// 账号密码登陆
	private void loginByAccount() {
		// Sends the saved account and password with empty oauth, openid and bind_from; the reply
		// goes to accountLoginHandler.
		if(NetworkUtils.isNetworkAvailable(FristActivity.this)){
			RequestParams params=new RequestParams();
			params.put("action", "login");
			params.put("username", account);
			params.put("password", password);
			params.put("oauth", "");
			params.put("openid", "");
			params.put("bind_from", "");
			HttpHelper.request(FristActivity.this, "https://bbs-api.truckforum.example/interface/app/index.php", params, accountLoginHandler);
		}
	}
}
