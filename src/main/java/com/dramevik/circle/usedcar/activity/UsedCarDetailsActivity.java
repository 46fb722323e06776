/*
 * Shows one used-vehicle listing fetched by its id, and lets the user collect or uncollect it,
 * dial the seller and share a link to it. onCreate binds the views and reads the listing id and a
 * display flag, from the saved state or from the launching intent. onStart resets usedCarData,
 * reads uid and calls loadDetails, which posts both and hands the reply to detailHandler.
 * detailHandler parses the JSON into usedCarData and fills the carousel, the basic info, the
 * per-category configuration block and the image stack, then sets shareImageUrl and shareUrl for
 * the share dialog. onStop tears down the carousel timer, dots and page list, so every restart
 * rebuilds them through onStart and a fresh load.
 */
package com.dramevik.circle.usedcar.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.core.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.usedcar.model.UsedCarDetails;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.MyImgScroll;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手车详情
 *
 * 功能说明：
 * 1.根据二手车ID加载二手车详情数据
 * 2.设置点击事件
 * 3.分享功能
 *
 */
public class UsedCarDetailsActivity extends BaseActivity implements View.OnClickListener{
	// ================================================================================
	// Properties
	// ================================================================================
	
	// ======================= 控件相关 =======================
	/** 返回上一页 */
	@Bind(R.id.used_car_details_back_layout)protected RelativeLayout detailsBackLayout;
	/** 收藏 */
	@Bind(R.id.used_car_details_collect_layout)protected LinearLayout detailsCollectLayout;
	/**
	 * showBasicInfo and collectHandler switch this icon between the collect and collected images
	 * based on the string collect state. "0" means collected; "1" or empty means not collected.
	 */
	@Bind(R.id.used_car_details_collect_iv)protected ImageView detailsCollectIv;
	/** 电话按钮 */
	@Bind(R.id.used_car_details_call_all_layout)protected RelativeLayout callLayout;
	/** 图片 */
	@Bind(R.id.used_car_details_images_viewpager)protected MyImgScroll detailsImageViewPager;
	/**
	 * Holds the carousel's position dots. onCreate makes it visible, loadDetails hides it when
	 * offline, setupImageViewPager passes it to the carousel, and onStop empties it.
	 */
	@Bind(R.id.used_car_details_circle_layout)protected LinearLayout detailsCircleLayout;
	/** 默认显示图片 */
	@Bind(R.id.used_car_details_default_iv)protected SimpleDraweeView detailsDefaultIv;
	
	/** 标题 */
	@Bind(R.id.uesd_car_details_title_tv)protected TextView detailsTitleTv;
	/** 发布时间 */
	@Bind(R.id.used_car_details_publish_time_tv)protected TextView detailsPublishTimeTv;
	/** 车价格 */
	@Bind(R.id.used_car_details_sale_price_tv)protected TextView detailsSalePriceTv;
	/** 车信息 */
	@Bind(R.id.used_car_details_category_tv)protected TextView detailsCategoryTv;//类型
	@Bind(R.id.used_car_details_brand_tv)protected TextView detailsBrandTv;//品牌
	@Bind(R.id.used_car_details_location_tv)protected TextView detailsLocationTv;//位置
	@Bind(R.id.used_car_details_km_tv)protected TextView detailsKmTv;//公里
	
	/** 各类型车配置：牵引车、挂车、载货车、轻卡、自卸车对应的详细参数 */
	//牵引车
	@Bind(R.id.used_car_details_tractor_configuration_layout)protected LinearLayout detailsTractorConfigurationLayout;
	@Bind(R.id.used_car_details_tractor_engine_brand_tv)protected TextView detailsTractorEngineBrandTv;
	@Bind(R.id.used_car_details_tractor_emission_standard_tv)protected TextView detailsTractorEmissionStandardTv;
	@Bind(R.id.used_car_details_tractor_transmission_gear_box_tv)protected TextView detailsTractorTransmissionGearBoxTv;
	@Bind(R.id.used_car_details_tractor_axle_ratio_tv)protected TextView detailsTractorAxleRatioTv;
	@Bind(R.id.used_car_details_tractor_driving_form_tv)protected TextView detailsTractorDrivingFormTv;
	@Bind(R.id.used_car_details_tractor_traction_total_tv)protected TextView detailsTractorTractionTotalTv;
	@Bind(R.id.used_car_details_tractor_horsepower_tv)protected TextView detailsTractorHorsepowerTv;
	//挂车
	@Bind(R.id.used_car_details_trailer_configuration_layout)protected LinearLayout detailsTrailerConfigurationLayout;
	@Bind(R.id.used_car_details_trailer_main_vehicle_type_tv)protected TextView detailsTrailerMainVehicleTypeTv;
	@Bind(R.id.used_car_details_trailer_type_tv)protected TextView detailsTrailerTypeTv;
	@Bind(R.id.used_car_details_trailer_length_tv)protected TextView detailsTrailerLengthTv;
	@Bind(R.id.used_car_details_trailer_axis_count_tv)protected TextView detailsTrailerAxisCountTv;
	//载货车
	@Bind(R.id.used_car_details_truck_configuration_layout)protected LinearLayout detailsTruckConfigurationLayout;
	@Bind(R.id.used_car_details_truck_engine_brand_tv)protected TextView detailsTruckEngineBrandTv;
	@Bind(R.id.used_car_details_truck_emission_standard_tv)protected TextView detailsTruckEmissionStandardTv;
	@Bind(R.id.used_car_details_truck_transmission_gear_box_tv)protected TextView detailsTruckTransmissionGearBoxTv;
	@Bind(R.id.used_car_details_truck_car_body_length_tv)protected TextView detailsTruckCarBodyLengthTv;
	@Bind(R.id.used_car_details_truck_weight_tv)protected TextView detailsTruckWeightTv;
	@Bind(R.id.used_car_details_truck_horsepower_tv)protected TextView detailsTruckHorsepowerTv;
	//轻卡
	@Bind(R.id.used_car_details_light_truck_configuration_layout)protected LinearLayout detailsLightTruckConfigurationLayout;
	@Bind(R.id.used_car_details_light_truck_engine_brand_tv)protected TextView detailsLightTruckEngineBrandTv;
	@Bind(R.id.used_car_details_light_truck_emission_standard_tv)protected TextView detailsLightTruckEmissionStandardTv;
	@Bind(R.id.used_car_details_light_truck_transmission_gear_box_tv)protected TextView detailsLightTruckTransmissionGearBoxTv;
	@Bind(R.id.used_car_details_light_truck_car_body_length_tv)protected TextView detailsLightTruckCarBodyLengthTv;
	@Bind(R.id.used_car_details_light_truck_weight_tv)protected TextView detailsLightTruckWeightTv;
	@Bind(R.id.used_car_details_light_truck_horsepower_tv)protected TextView detailsLightTruckHorsepowerTv;
	//自卸车
	@Bind(R.id.used_car_details_dump_truck_configuration_layout)protected LinearLayout detailsDumpTruckConfigurationLayout;
	@Bind(R.id.used_car_details_dump_truck_engine_brand_tv)protected TextView detailsDumpTruckEngineBrandTv;
	@Bind(R.id.used_car_details_dump_truck_transmission_gear_box_tv)protected TextView detailsDumpTruckTransmissionGearBoxTv;
	@Bind(R.id.used_car_details_dump_truck_car_body_length_tv)protected TextView detailsDumpTruckCarBodyLengthTv;
	@Bind(R.id.used_car_details_dump_truck_axle_ratio_tv)protected TextView detailsDumpTruckAxleRatioTv;
	@Bind(R.id.used_car_details_dump_truck_driving_form_tv)protected TextView detailsDumpTruckDrivingFormTv;
	@Bind(R.id.used_car_details_dump_truck_horsepower_tv)protected TextView detailsDumpTruckHorsepowerTv;
	
	/** 车辆描述 */
	@Bind(R.id.used_car_details_description_tv)protected TextView detailsDescriptionTv;
	/**
	 * A vertical stack of full-width listing images, rebuilt from scratch by showImages on every
	 * successful load.
	 */
	@Bind(R.id.used_car_details_image_layout)protected LinearLayout detailsImageLayout;
	
	/** 底部,车辆联系信息 */
	@Bind(R.id.used_car_details_call_layout)protected LinearLayout detailsCallLayout;
	@Bind(R.id.used_car_details_contact_tv)protected TextView detailsContactTv;//联系人
	@Bind(R.id.used_car_details_tel_tv)protected TextView detailsTelTv;//电话
	@Bind(R.id.used_car_details_forum_id_tv)protected TextView detailsForumIdTv;//论坛ID
	/**
	 * Opens the bottom share dialog. The dialog reads shareUrl and shareImageUrl, which stay empty
	 * until a load succeeds.
	 */
	@Bind(R.id.used_car_details_share_layout)protected LinearLayout shareLayout;
	
	// ======================= 数据相关 =======================
	private List<RelativeLayout> imageViews;
	/**
	 * Any other value, including null from a launch without the extra, leaves the collect
	 * container at whatever visibility the layout gives it.
	 */
	private String flag;//区分两种不同收藏展示状态： 1.显示收藏按钮；2.不显示收藏按钮
	/**
	 * Sent as "id" on both the details and the collect requests, and saved across recreation under
	 * "tempUsedCarId".
	 */
	private String usedCarId;//二手车ID
	/**
	 * Read from UserUtil in every onStart. An empty value means no signed-in user, so a collect
	 * tap opens the login screen instead of posting.
	 */
	private String uid;
	/**
	 * Replaced with a new object in each onStart and filled by detailHandler. The click handlers
	 * and share listeners read it directly, so before a load finishes they see whatever the fresh
	 * object holds.
	 */
	private UsedCarDetails usedCarData;
	/**
	 * Created once in onCreate, shown in each onStart, and dismissed on every outcome of
	 * loadDetails and detailHandler.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Set to the first image URL after a load. While it is blank, showShareDialog uses the
	 * launcher icon as the thumbnail.
	 */
	private String shareImageUrl = "";
	/**
	 * Built after a successful load as ApiUrls.carSharePrefix followed by the listing id. The
	 * share dialog shares, copies and forwards it.
	 */
	private String shareUrl = "";
	
	// ================================================================================
	// Lifecycle
	// ================================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.info("Tag", "onCreate");
		setContentView(R.layout.activity_used_car_details);
		// Views must be bound right after setContentView, because every following line touches
		// bound fields.
		ButterKnife.bind(this);

		// The height keeps a 550:367 width-to-height ratio using integer division, so a
		// 1080-pixel-wide screen gives 1080 * 367 / 550 = 720.
		detailsImageViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				AppUtils.getScreenWidth() * 367 / 550));
		// The dots are shown by default; loadDetails hides them again when there is no network.
		detailsCircleLayout.setVisibility(View.VISIBLE);
		
		// A recreated activity reads the id and flag back from the keys written in
		// onSaveInstanceState. A fresh launch reads them from the intent extras "flag" and
		// "usedCarId", so callers pass both.
		if (savedInstanceState != null) {
			//恢复保存的状态
			Logger2.info("Tag", "savedInstanceState != null");
			flag = savedInstanceState.getString("tempFlag");
			usedCarId = savedInstanceState.getString("tempUsedCarId");
		} else {
			//正常打开
			Logger2.info("Tag", "savedInstanceState == null");
			flag = getIntent().getStringExtra("flag");
			usedCarId = getIntent().getStringExtra("usedCarId");
		}
		if ("1".equals(flag)) {
			detailsCollectLayout.setVisibility(View.VISIBLE);
		} else if ("2".equals(flag)) {
			detailsCollectLayout.setVisibility(View.GONE);
		}
		// The dialog is only built here. onStart shows this one instance on every start, so it is
		// reused across reloads.
		loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在加载...");
		Log.i("Tag", "usedCarId:" + usedCarId);
		bindClickListeners();
	}
	
	/**
	 * Runs on every start, not only the first. Returning to this screen after onStop reloads the
	 * listing and rebuilds the carousel that onStop tore down.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Logger2.info("Tag", "onStart");
		// A new object drops the previous collect state and image list, while the views keep their
		// old content until detailHandler redraws them. uid is re-read here, so a login finished
		// in another screen is picked up before the request that sends it.
		usedCarData = new UsedCarDetails();
		//获取用户信息
		uid = UserUtil.getUid(this);
		loadingDialog.show();
		loadDetails();
	}
	
	// ================================================================================
	// Private methods
	// ================================================================================

	private void bindClickListeners() {
		detailsBackLayout.setOnClickListener(this);
		detailsCollectLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}
	
	/**
	 * Offline, it dismisses the dialog, hides the dots, shows the fallback image and sends no
	 * request; nothing retries until the next onStart. Online, it posts the id and uid, and
	 * detailHandler receives the reply: what 1 carries the response text and what 0 is handled as
	 * a failure.
	 */
	private void loadDetails(){
		if (!AppUtils.isNetworkAvailable(this)) {
			loadingDialog.dismiss();
			//显示默认图片
			detailsCircleLayout.setVisibility(View.GONE);
			detailsDefaultIv.setVisibility(View.VISIBLE);
		} else {
			RequestParams paramBean = new RequestParams();
			paramBean.put("id", usedCarId);
			paramBean.put("uid", uid);
			HttpHelper.postWithContextCopy(this, ApiUrls.carInfoUrl, paramBean, detailHandler);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Stays 0 unless the price parses. It is the numeric value passed with the statistics
		// event.
		int price = 0;
		switch (v.getId()) {
			case R.id.used_car_details_back_layout:
				this.finish();
				break;
			case R.id.used_car_details_collect_layout:
				// Without a uid, the login screen opens and the collect state is left unchanged.
				if (TextUtils.isEmpty(uid)) {
					LoginActivity.start(this, "0");
				} else {
					toggleCollect();
				}
				break;
			case R.id.used_car_details_call_all_layout:
				//拨打电话
				Logger2.info("Tag", "usedCarDetails.getSalePrice():" + usedCarData.getSalePrice());
				// The "万" suffix in the event label marks the price as a count of ten thousands,
				// so it is scaled by 10000 and cut at the decimal point. For example, "12.5" gives
				// 125000.0, whose text before "." is "125000", so price becomes 125000. A
				// non-numeric price throws NumberFormatException and price falls back to 0.
				if (!TextUtils.isEmpty(usedCarData.getSalePrice())) {
					try {
						String priceStr = String.valueOf(Double.parseDouble(usedCarData.getSalePrice()) * 10000);
						Logger2.info("Tag", "priceStr:" + priceStr);
						int index = priceStr.indexOf(".");
						price = Integer.parseInt(priceStr.substring(0, index));
					} catch (NumberFormatException e) {
						price = 0;
					}
				}
				Logger2.info("Tag", "price:" + price);
				// The label joins the title, the price with the "万" suffix and the id with "|".
				// The integer price is passed as the event's numeric value.
				StatisticsUtils.onEvent(this,"二手车", "点击电话按钮", usedCarData.getTitle() + "|" + usedCarData.getSalePrice() + "万|" + usedCarData.getId(), price);
				// Opens the dialer with the trimmed number rather than placing the call. With an
				// empty tel, the tap records only the statistics event.
				if (!TextUtils.isEmpty(usedCarData.getTel())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + usedCarData.getTel().trim()));
					startActivity(intent);
				}
				break;
			case R.id.used_car_details_share_layout:
				showShareDialog();
				break;
		}
	}
	
	/**
	 * Builds a new bottom dialog on each tap. The listeners below capture this dialog and the
	 * shareImage chosen once here, so a load that finishes while the dialog is open does not
	 * change its thumbnail.
	 */
	private void showShareDialog() {
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_share_calories, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
		dialog.setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Bottom gravity with full width and wrapped height puts the dialog across the bottom
		// edge. The attributes are applied through onWindowAttributesChanged after the window is
		// fetched.
		window.setGravity(Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		LinearLayout lay_circle = (LinearLayout)layout.findViewById(R.id.layout_circle);
		LinearLayout lay_chat_friend = (LinearLayout)layout.findViewById(R.id.lay_chat_friend);
		LinearLayout lay_qq = (LinearLayout)layout.findViewById(R.id.lay_qq);
		LinearLayout lay_sina = (LinearLayout)layout.findViewById(R.id.lay_sina);
		LinearLayout lay_chat_circle = (LinearLayout)layout.findViewById(R.id.lay_chat_circle);
		LinearLayout lay_qq_zone = (LinearLayout)layout.findViewById(R.id.lay_qq_zone);
		LinearLayout lay_link = (LinearLayout)layout.findViewById(R.id.lay_link);
		LinearLayout lay_rules = (LinearLayout)layout.findViewById(R.id.lay_rules);
		ImageView iv_close = (ImageView)layout.findViewById(R.id.iv_close);
		TextView tvCalories = (TextView)layout.findViewById(R.id.tv_calories_number);
		// Fills the calories count shown in the dialog through CaloriesHelper.
		CaloriesHelper.showCaloriesCount(this,tvCalories);


		final UMImage shareImage;
		if (AppUtils.isBlank(shareImageUrl)){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			shareImage = new UMImage(this, bmp);
		}else{
			shareImage = new UMImage(this, shareImageUrl);
		}
		
		/**
		 * 分享到圈子
		 */
		lay_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the stored uid afresh rather than the uid field, so a login done since
				// onStart counts.
				if (AppUtils.isBlank(UserUtil.getUid(UsedCarDetailsActivity.this)))
					LoginActivity.start(UsedCarDetailsActivity.this, "0");
				else{
					//弹出层消失，跳转到发布页
					dialog.dismiss();
					Intent intent = new Intent(UsedCarDetailsActivity.this, CirclePostActivity.class);
					Bundle bundle = new Bundle();
					
					// Forwarding hands CirclePostActivity an empty post_id plus the listing's id,
					// image, title and share URL under these keys. "forward_usedCar" is the source
					// value it receives.
					bundle.putString("post_id", "");
					bundle.putString("source", "forward_usedCar");
					bundle.putString("sourceId", usedCarId);
					bundle.putString("sourceImg", shareImageUrl);
					bundle.putString("sourceTitle", usedCarData.getTitle());
					bundle.putString("sourceUrl", shareUrl);
					bundle.putString("sourceShareSlot", "1");
					intent.putExtras(bundle);
					UsedCarDetailsActivity.this.startActivity(intent);
				}
					
			}
		});
		/**
		 * 卡路里说明跳转H5页面
		 */
		lay_rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The rules page opens in ZhangHaoMiMaActivity with a path and a title in the
				// bundle, but only when NetworkUtils reports a connection; otherwise a notice is
				// shown.
				if (!NetworkUtils.isNetworkAvailable(UsedCarDetailsActivity.this)) {
					ToastUtils.showNotice(UsedCarDetailsActivity.this, getResources().getString(R.string.network_err));
				} else {
					Intent intent = new Intent(UsedCarDetailsActivity.this, ZhangHaoMiMaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("path", "https://bbs.forum.example/m/rule-page.html");
					bundle.putString("biaoti", "卡路里规则");
					intent.putExtras(bundle);
					UsedCarDetailsActivity.this.startActivity(intent);
				}
			}
		});

		/**
		 * 分享到微信好友
		 */
		lay_chat_friend.setOnClickListener(new View.OnClickListener() {
			// Each share option first dismisses the dialog, then wraps shareUrl in a UMWeb with
			// the title and the thumbnail chosen above. The description falls back to the title
			// when the listing has none, and that same text is sent with the share.
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(usedCarData.getTitle());//标题
				web.setThumb(shareImage);  //缩略图
				web.setDescription(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription());//描述
				new ShareAction(UsedCarDetailsActivity.this).withText(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
			}
		});

		/**
		 * 分享到qq好友
		 */
		lay_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(usedCarData.getTitle());//标题
				web.setThumb(shareImage);  //缩略图
				web.setDescription(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription());//描述
				new ShareAction(UsedCarDetailsActivity.this).withText(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription()).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
			}
		});
		/**
		 * 分享到新浪微博
		 */
		lay_sina.setOnClickListener(new View.OnClickListener() {
			// The SINA option differs from the others: it always uses the title as both
			// description and text, ignoring the listing's description.
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(usedCarData.getTitle());//标题
				web.setThumb(shareImage);  //缩略图
				web.setDescription(usedCarData.getTitle());//描述
				new ShareAction(UsedCarDetailsActivity.this).withText(usedCarData.getTitle()).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
			}
		});
		/**
		 * 分享到朋友圈
		 */
		lay_chat_circle.setOnClickListener(new View.OnClickListener() {
			// Same steps as the friend share, with SHARE_MEDIA.WEIXIN_CIRCLE as the target.
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(usedCarData.getTitle());//标题
				web.setThumb(shareImage);  //缩略图
				web.setDescription(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription());//描述
				new ShareAction(UsedCarDetailsActivity.this).withText(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
			}
		});
		/**
		 * 分享到QQ空间
		 */
		lay_qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(usedCarData.getTitle());//标题
				web.setThumb(shareImage);  //缩略图
				web.setDescription(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription());//描述
				new ShareAction(UsedCarDetailsActivity.this).withText(TextUtils.isEmpty(usedCarData.getDescription())?usedCarData.getTitle():usedCarData.getDescription()).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
			}
		});
		/**
		 * 点击复制链接
		 */
		lay_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Devices above HONEYCOMB use android.content.ClipboardManager with a labeled
				// plain-text clip; older ones use the text-only android.text.ClipboardManager.
				// Either way only shareUrl is copied, and it is empty before a successful load.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager c = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText(usedCarData.getTitle(), shareUrl));
				} else {
					android.text.ClipboardManager c = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					c.setText(shareUrl);
				}
				Toast.makeText(UsedCarDetailsActivity.this, "已复制", Toast.LENGTH_SHORT).show();
			}
		});

		/**
		 * 关闭按钮
		 */
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Every share option uses this one listener. Start is ignored, and success, failure and cancel
	 * each show a short toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(UsedCarDetailsActivity.this,"分享成功啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(UsedCarDetailsActivity.this,"分享失败啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(UsedCarDetailsActivity.this,"分享取消啦", Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Forwards activity results to UMShareAPI so the share library can finish flows that return
	 * through this activity and report to shareListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据展示数据判断切换收藏，更新UI:
	 * 1.当已收藏时：调用取消收藏接口，收藏图标修改为未收藏
	 * 2.当未收藏时（或者收藏状态为空）：调用收藏接口，收藏图标修改为已收藏
	 */
	private void toggleCollect() {
		// Offline, the tap does nothing: no request, no toast, no icon change.
		if (AppUtils.isNetworkAvailable(this)){
			RequestParams paramBean = new RequestParams();
			paramBean.put("id", usedCarId);
			paramBean.put("uid", uid);
			String url = null;
			// The endpoint follows the current state: "0" posts to deleteCollectCarsUrl, and "1"
			// or empty posts to carCollectUrl. collectHandler reads the same state to pick its
			// toast and icon, so the state must not change between this call and the reply.
			if ("0".equals(usedCarData.getCollectState())) {
				url = ApiUrls.deleteCollectCarsUrl;
			} else if ("1".equals(usedCarData.getCollectState()) || TextUtils.isEmpty(usedCarData.getCollectState())) {
				url = ApiUrls.carCollectUrl;
			}
			HttpHelper.postWithContextCopy(this, url, paramBean, collectHandler);
		}
	}
	
	/**
	 * The keys written here must match the ones read in onCreate and onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger2.info("Tag", "onSaveInstanceState");
		outState.putString("tempUsedCarId", usedCarId);
		outState.putString("tempFlag", flag);
	}
	
	/**
	 * Runs after onStart, so the values restored here only matter for later reloads. The first
	 * load after recreation already used the values read in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger2.info("Tag", "onRestoreInstanceState");
		flag = savedInstanceState.getString("tempFlag");
		usedCarId = savedInstanceState.getString("tempUsedCarId");
	}
	
	/**
	 * Stops the carousel timer and drops its dot views and page list so nothing runs while the
	 * screen is hidden. The reload in onStart builds them again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Logger2.info("Tag", "onStop");
		if (detailsImageViewPager != null) {
			detailsImageViewPager.stopTimer();
		}
		detailsCircleLayout.removeAllViews();
		if (imageViews != null && imageViews.size() > 0) {
			imageViews.clear();
		}
		imageViews = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger2.info("Tag", "onDestroy");
		detailsImageViewPager = null;
	}
	
	// ================================================================================
	// Data methods
	// ================================================================================
	/** 处理收藏接口返回数据 */
	private Handler collectHandler = new Handler(){
		// Handles only what 1, which carries the response text; blank text or unparsable JSON
		// leaves the state and icon unchanged. On status "1" it flips the state: "0" becomes "1"
		// with the collect icon, and "1" or empty becomes "0" with the collected icon. This keeps
		// the icon and the next toggleCollect request in step.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (!AppUtils.isBlank((String)msg.obj)) {
						String obj = (String)msg.obj;
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.getString("status");
							if ("1".equals(status)) {
								if ("0".equals(usedCarData.getCollectState())) {
									ToastUtils.showCustomToast(UsedCarDetailsActivity.this, "取消收藏成功");
									detailsCollectIv.setImageResource(R.mipmap.usedcars_collect);//设置收藏icon
									usedCarData.setCollectState("1");
								} else if ("1".equals(usedCarData.getCollectState()) || TextUtils.isEmpty(usedCarData.getCollectState())) {
									ToastUtils.showCustomToast(UsedCarDetailsActivity.this, "收藏成功");
									detailsCollectIv.setImageResource(R.mipmap.usedcars_collected);//设置收藏icon
									usedCarData.setCollectState("0");
								}
							} else {
								if ("0".equals(usedCarData.getCollectState())) {
									ToastUtils.showCustomToast(UsedCarDetailsActivity.this, "取消收藏失败");
								} else if ("1".equals(usedCarData.getCollectState())) {
									ToastUtils.showCustomToast(UsedCarDetailsActivity.this, "收藏失败");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};
	
	/** 处理详情页面数据 */
	private Handler detailHandler = new Handler(){
		// Every path through this handler dismisses the loading dialog. what 1 with non-blank text
		// is parsed. what 0, or blank text, shows a failure toast and keeps the screen open.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 1:
					if (AppUtils.isBlank((String)msg.obj)) {
						loadingDialog.dismiss();
						Toast.makeText(UsedCarDetailsActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					} else {
						String obj = (String)msg.obj;
						Logger2.info("Tag", "二手车详情：" + obj);
						try {
							// getString, getJSONArray and getJSONObject throw JSONException on a
							// missing key. Any absent field read below therefore abandons the load
							// at the catch block, possibly after some usedCarData fields have
							// already been set.
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.getString("status");
							if ("1".equals(status)) {
								Logger2.info("Tag", "usedCarId:" + usedCarId);
								usedCarData.setId(usedCarId);
								usedCarData.setTitle(jsonObject.getString("title"));
								usedCarData.setPublishTime(jsonObject.getString("publishTime"));
								//基本参数
								if (TextUtils.isEmpty(jsonObject.getString("salePrice"))) {
									usedCarData.setSalePrice("0.00");
								} else {
									usedCarData.setSalePrice(jsonObject.getString("salePrice"));
								}
								usedCarData.setCategory(jsonObject.getString("category"));
								usedCarData.setBrand(jsonObject.getString("brand"));
								usedCarData.setLocation(jsonObject.getString("location"));
								usedCarData.setRange(jsonObject.getString("range"));
								usedCarData.setDescription(jsonObject.getString("description"));
								
								//收藏参数
								usedCarData.setCollectState(jsonObject.getString("isCollect"));//收藏情况
								//底部联系方式
								usedCarData.setContact(jsonObject.getString("contact"));//联系人
								usedCarData.setTel(jsonObject.getString("tel"));//电话
								usedCarData.setForumId(jsonObject.getString("forumId"));//论坛ID
								
								
								//图片集合
								JSONArray imagesUrlJSONArray = jsonObject.getJSONArray("image_array");
								List<String> imageUrlList = new ArrayList<String>();
								if (imagesUrlJSONArray != null && imagesUrlJSONArray.length() > 0) {
									for (int i = 0; i < imagesUrlJSONArray.length(); i++) {
										imageUrlList.add(imagesUrlJSONArray.getString(i));
									}
								}
								usedCarData.setImageUrlList(imageUrlList);
								
								//配置信息JSONObject
								JSONObject configurationJSONObject = jsonObject.getJSONObject("configuration");
								Map<String, String> configurationMap = new HashMap<String, String>();
								// Copies only the keys for the listing's own category, matching
								// the text views that showConfiguration fills. An unknown category
								// leaves the map empty.
								if ("牵引车".equals(jsonObject.getString("category"))) {
									configurationMap.put("engineBrand", configurationJSONObject.getString("engineBrand"));
									configurationMap.put("transmissionGearBox", configurationJSONObject.getString("transmissionGearBox"));
									configurationMap.put("axleRatio", configurationJSONObject.getString("axleRatio"));
									configurationMap.put("drivingForm", configurationJSONObject.getString("drivingForm"));
									configurationMap.put("tractionTotal", configurationJSONObject.getString("tractionTotal"));
									configurationMap.put("horsepower", configurationJSONObject.getString("horsepower"));
									configurationMap.put("emissionStandard", configurationJSONObject.getString("emissionStandard"));
								} else if ("挂车".equals(jsonObject.getString("category"))) {
									configurationMap.put("mainVehicleType", configurationJSONObject.getString("mainVehicleType"));
									configurationMap.put("trailerType", configurationJSONObject.getString("trailerType"));
									configurationMap.put("length", configurationJSONObject.getString("length"));
									configurationMap.put("axisCount", configurationJSONObject.getString("axisCount"));
								} else if ("载货车".equals(jsonObject.getString("category"))) {
									configurationMap.put("engineBrand", configurationJSONObject.getString("engineBrand"));
									configurationMap.put("emissionStandard", configurationJSONObject.getString("emissionStandard"));
									configurationMap.put("transmissionGearBox", configurationJSONObject.getString("transmissionGearBox"));
									configurationMap.put("carBodyLength", configurationJSONObject.getString("carBodyLength"));
									configurationMap.put("weight", configurationJSONObject.getString("weight"));
									configurationMap.put("horsepower", configurationJSONObject.getString("horsepower"));
								} else if ("轻卡".equals(jsonObject.getString("category"))) {
									configurationMap.put("engineBrand", configurationJSONObject.getString("engineBrand"));
									configurationMap.put("emissionStandard", configurationJSONObject.getString("emissionStandard"));
									configurationMap.put("transmissionGearBox", configurationJSONObject.getString("transmissionGearBox"));
									configurationMap.put("carBodyLength", configurationJSONObject.getString("carBodyLength"));
									configurationMap.put("weight", configurationJSONObject.getString("weight"));
									configurationMap.put("horsepower", configurationJSONObject.getString("horsepower"));
								} else if ("自卸车".equals(jsonObject.getString("category"))) {
									configurationMap.put("engineBrand", configurationJSONObject.getString("engineBrand"));
									configurationMap.put("transmissionGearBox", configurationJSONObject.getString("transmissionGearBox"));
									configurationMap.put("carBodyLength", configurationJSONObject.getString("carBodyLength"));
									configurationMap.put("drivingForm", configurationJSONObject.getString("drivingForm"));
									configurationMap.put("horsepower", configurationJSONObject.getString("horsepower"));
									configurationMap.put("axleRatio", configurationJSONObject.getString("axleRatio"));
								}
								usedCarData.setConfigurationMap(configurationMap);
								
								/** 加载UI数据 */
								//1.轮播图
								setupImageViewPager();
								//2.基本信息
								showBasicInfo();
								//3.详细配置
								showConfiguration();
								//4.图片列表
								showImages();
								// The first image doubles as the share thumbnail, and the share
								// URL is built from the listing id. Both are set only after the
								// views are filled.
								if (usedCarData.getImageUrlList().size() > 0) {
									shareImageUrl = usedCarData.getImageUrlList().get(0);
								}
								shareUrl = ApiUrls.carSharePrefix + usedCarId;
								loadingDialog.dismiss();
							} else {
								loadingDialog.dismiss();
								ToastUtils.showCustomToast(UsedCarDetailsActivity.this, jsonObject.getString("msg"));
								UsedCarDetailsActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							Toast.makeText(UsedCarDetailsActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// what 0 is the request-failure path.
				case 0:
					loadingDialog.dismiss();
					Toast.makeText(UsedCarDetailsActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	// ================================================================================
	// Views methods
	// ================================================================================
	/**
	 * 根据车型显示对应的详细配置
	 */
	private void showConfiguration(){
		// Shows one of the five category containers, hides the rest, and fills its text views from
		// the configuration map. A category outside the five leaves every container's visibility
		// as it was. The tonnage, horsepower and length values get the "吨", "马力" and "米" suffixes
		// appended as text.
		String category = usedCarData.getCategory();
		if ("牵引车".equals(category)) {
			detailsTractorConfigurationLayout.setVisibility(View.VISIBLE);
			detailsTrailerConfigurationLayout.setVisibility(View.GONE);
			detailsTruckConfigurationLayout.setVisibility(View.GONE);
			detailsLightTruckConfigurationLayout.setVisibility(View.GONE);
			detailsDumpTruckConfigurationLayout.setVisibility(View.GONE);
			detailsTractorEngineBrandTv.setText(usedCarData.getConfigurationMap().get("engineBrand"));
			detailsTractorTransmissionGearBoxTv.setText(usedCarData.getConfigurationMap().get("transmissionGearBox"));
			detailsTractorAxleRatioTv.setText(usedCarData.getConfigurationMap().get("axleRatio"));
			detailsTractorDrivingFormTv.setText(usedCarData.getConfigurationMap().get("drivingForm"));
			detailsTractorTractionTotalTv.setText(usedCarData.getConfigurationMap().get("tractionTotal") + "吨");
			detailsTractorHorsepowerTv.setText(usedCarData.getConfigurationMap().get("horsepower") + "马力");
			detailsTractorEmissionStandardTv.setText(usedCarData.getConfigurationMap().get("emissionStandard"));
		} else if ("挂车".equals(category)) {
			detailsTractorConfigurationLayout.setVisibility(View.GONE);
			detailsTrailerConfigurationLayout.setVisibility(View.VISIBLE);
			detailsTruckConfigurationLayout.setVisibility(View.GONE);
			detailsLightTruckConfigurationLayout.setVisibility(View.GONE);
			detailsDumpTruckConfigurationLayout.setVisibility(View.GONE);
			detailsTrailerMainVehicleTypeTv.setText(usedCarData.getConfigurationMap().get("mainVehicleType"));
			detailsTrailerTypeTv.setText(usedCarData.getConfigurationMap().get("trailerType"));
			detailsTrailerLengthTv.setText(usedCarData.getConfigurationMap().get("length"));
			detailsTrailerAxisCountTv.setText(usedCarData.getConfigurationMap().get("axisCount"));
		} else if ("载货车".equals(category)) {
			detailsTractorConfigurationLayout.setVisibility(View.GONE);
			detailsTrailerConfigurationLayout.setVisibility(View.GONE);
			detailsTruckConfigurationLayout.setVisibility(View.VISIBLE);
			detailsLightTruckConfigurationLayout.setVisibility(View.GONE);
			detailsDumpTruckConfigurationLayout.setVisibility(View.GONE);
			detailsTruckEngineBrandTv.setText(usedCarData.getConfigurationMap().get("engineBrand"));
			detailsTruckEmissionStandardTv.setText(usedCarData.getConfigurationMap().get("emissionStandard"));
			detailsTruckTransmissionGearBoxTv.setText(usedCarData.getConfigurationMap().get("transmissionGearBox"));
			detailsTruckCarBodyLengthTv.setText(usedCarData.getConfigurationMap().get("carBodyLength") + "米");
			detailsTruckWeightTv.setText(usedCarData.getConfigurationMap().get("weight") + "吨");
			detailsTruckHorsepowerTv.setText(usedCarData.getConfigurationMap().get("horsepower") + "马力");
		} else if ("轻卡".equals(category)) {
			detailsTractorConfigurationLayout.setVisibility(View.GONE);
			detailsTrailerConfigurationLayout.setVisibility(View.GONE);
			detailsTruckConfigurationLayout.setVisibility(View.GONE);
			detailsLightTruckConfigurationLayout.setVisibility(View.VISIBLE);
			detailsDumpTruckConfigurationLayout.setVisibility(View.GONE);
			detailsLightTruckEngineBrandTv.setText(usedCarData.getConfigurationMap().get("engineBrand"));
			detailsLightTruckEmissionStandardTv.setText(usedCarData.getConfigurationMap().get("emissionStandard"));
			detailsLightTruckTransmissionGearBoxTv.setText(usedCarData.getConfigurationMap().get("transmissionGearBox"));
			detailsLightTruckCarBodyLengthTv.setText(usedCarData.getConfigurationMap().get("carBodyLength") + "米");
			detailsLightTruckWeightTv.setText(usedCarData.getConfigurationMap().get("weight") + "吨");
			detailsLightTruckHorsepowerTv.setText(usedCarData.getConfigurationMap().get("horsepower") + "马力");
		} else if ("自卸车".equals(category)) {
			detailsTractorConfigurationLayout.setVisibility(View.GONE);
			detailsTrailerConfigurationLayout.setVisibility(View.GONE);
			detailsTruckConfigurationLayout.setVisibility(View.GONE);
			detailsLightTruckConfigurationLayout.setVisibility(View.GONE);
			detailsDumpTruckConfigurationLayout.setVisibility(View.VISIBLE);
			detailsDumpTruckEngineBrandTv.setText(usedCarData.getConfigurationMap().get("engineBrand"));
			detailsDumpTruckTransmissionGearBoxTv.setText(usedCarData.getConfigurationMap().get("transmissionGearBox"));
			detailsDumpTruckCarBodyLengthTv.setText(usedCarData.getConfigurationMap().get("carBodyLength") + "米");
			detailsDumpTruckDrivingFormTv.setText(usedCarData.getConfigurationMap().get("drivingForm"));
			detailsDumpTruckHorsepowerTv.setText(usedCarData.getConfigurationMap().get("horsepower") + "马力");
			detailsDumpTruckAxleRatioTv.setText(usedCarData.getConfigurationMap().get("axleRatio"));
		}
	}
	
	/**
	 * 显示车辆基本标题、信息及收藏状态
	 */
	private void showBasicInfo(){
		//1.标题
		detailsTitleTv.setText(usedCarData.getTitle());
		//2.发布日期
		detailsPublishTimeTv.setText(usedCarData.getPublishTime() + "发布");
		//3.价格
		detailsSalePriceTv.setText(usedCarData.getSalePrice());
		//4.基本配置
		detailsCategoryTv.setText(usedCarData.getCategory());
		detailsBrandTv.setText(usedCarData.getBrand());
		detailsLocationTv.setText(usedCarData.getLocation());
		// The range is shown with the "万公里" suffix, so the value is read as a count of ten
		// thousand kilometres.
		detailsKmTv.setText(usedCarData.getRange() + "万公里");
		detailsDescriptionTv.setText(usedCarData.getDescription());
		//5.底部联系方式
		detailsContactTv.setText(usedCarData.getContact());//联系人
		detailsTelTv.setText(usedCarData.getTel());//电话
		detailsForumIdTv.setText(usedCarData.getForumId());//论坛ID
		//6.收藏
		if ("1".equals(usedCarData.getCollectState()) || TextUtils.isEmpty(usedCarData.getCollectState())) {//未被收藏
			detailsCollectIv.setImageResource(R.mipmap.usedcars_collect);//设置收藏icon
		} else if ("0".equals(usedCarData.getCollectState())) {//被收藏
			detailsCollectIv.setImageResource(R.mipmap.usedcars_collected);//设置收藏icon
		}
	}
	
	/**
	 * Clears the old images, then sizes the stack for count images at the carousel's 550:367
	 * ratio. For example, three images on a 1080-pixel-wide screen give 1080 * 367 / 550 = 720,
	 * then 720 * 3 = 2160 pixels. Each image view gets id i, so the ids run from 0 to count - 1.
	 */
	private void showImages() {
		detailsImageLayout.removeAllViews();
		int count = usedCarData.getImageUrlList().size();
		if (count > 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenWidth() * 367 / 550 * count);
			detailsImageLayout.setLayoutParams(layoutParams);
			detailsImageLayout.setOrientation(LinearLayout.VERTICAL);
			
			for (int i = 0; i < count; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_used_car_details_image_show, null);
				view.setPadding(0, 1, 0, 0);
				SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.used_car_details_show_iv);
				simpleDraweeView.setId(i);
				simpleDraweeView.setImageURI(Uri.parse(usedCarData.getImageUrlList().get(i)));
				
				detailsImageLayout.addView(simpleDraweeView);
			}
		}
	}
	
	/** 轮播图 */
	private void setupImageViewPager() {
		// A new page list on every load, because onStop sets the field to null.
		imageViews = new ArrayList<>();

		if (usedCarData.getImageUrlList().size() > 0) {
			for (int i = 0; i < usedCarData.getImageUrlList().size(); i++) {
				RelativeLayout lay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_used_car_details_image, null);
				ImageView iv = (ImageView) lay.findViewById(R.id.used_car_details_iv);

				// 设置高度
				android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) iv.getLayoutParams();
				// Each page's image height comes from ImageLoader.getColumnWidthWithPadding with
				// the arguments shown. It overrides the inflated layout's height before the image
				// loads.
				int height = ImageLoader.getColumnWidthWithPadding(this, 0, 1.5f);
				p.height = height;
				iv.requestLayout();

				// Shows usedcars_default_big until the URL finishes loading.
				ImageLoader.loadWithPlaceholder(usedCarData.getImageUrlList().get(i), iv, R.mipmap.usedcars_default_big);
				imageViews.add(lay);
			}
			if (detailsImageViewPager != null && imageViews != null && imageViews.size() > 0 && detailsCircleLayout != null) {
				// setData receives the pages, the dot container, the dot item layout and its view
				// id, and the focused and unfocused dot drawables. It runs only when all of those
				// are present.
				detailsImageViewPager.setData(this, imageViews, 4000, detailsCircleLayout,
						R.layout.layout_used_car_details_circle_item, R.id.used_car_item_view,
						R.drawable.used_car_dot_focused, R.drawable.used_car_dot_unfocused, "usedCar", null, null, null);
			}
		} else {
			// With no images, the carousel is hidden and the fallback image is shown instead.
			detailsImageViewPager.setVisibility(View.GONE);
			detailsDefaultIv.setVisibility(View.VISIBLE);
		}
	}
	
}
