/*
 * Runs the form for listing a used vehicle for sale, either as a new listing or, when the
 * launching intent carries usedCarId, as an edit of a listing fetched from the server. Each photo
 * slot goes through camera or gallery, then crop, compression and its own upload, and the returned
 * URLs gather in imageUrls under slot keys. Choosers started for a result fill paired id and name
 * fields, and the category id decides which of five configuration blocks is shown, filled and
 * checked. publish validates in a fixed order and posts everything, while one stored draft can be
 * resumed on entry and a new one is saved when the user leaves with changes. Server replies come
 * back through Handler fields on the main thread, so hasUnsavedChanges, imageIndex and the id and
 * name fields are state that taps, activity results and replies all share.
 */
package com.dramevik.circle.usedcar.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.bean.UsedCarSaleBean;
import com.dramevik.circle.cache.UsedCarSaleCache;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every tappable view it registers, so one onClick switch
 * serves the form and the three inflated dialogs alike.
 */
public class UsedCarSaleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The CODE_ values do double duty. They are the request codes passed to startActivityForResult
     * and matched in onActivityResult. They are also the Message.what values the handlers below
     * switch on: CODE_ONE carries a reply body in obj, CODE_ZERO marks a failed request, and
     * CODE_TWO restarts the code countdown.
     */
    private static final int CODE_ZERO = 0;//拍照
    private static final int CODE_ONE = 1;//相册
    /**
     * Codes 2 to 4 return the category, brand and area choices. Codes 5 to 11 return configuration
     * choices, and onActivityResult writes each of those into the field set of the current
     * category, so one code serves several categories.
     */
    private static final int CODE_TWO = 2;//类别
    private static final int CODE_THREE = 3;//品牌
    private static final int CODE_FOUR = 4;//所在地区
    private static final int CODE_FIVE = 5;//发动机品牌
    private static final int CODE_SIX = 6;//排放标准
    private static final int CODE_SEVEN = 7;//变速箱
    private static final int CODE_EIGHT = 8;//驱动形式
    private static final int CODE_NINE = 9;//挂车主车类型;
    private static final int CODE_TEN = 10;//挂车车厢长度;
    private static final int CODE_ELEVEN = 11;//挂车轴数;
    /**
     * Crop result. With RESULT_OK the cropped file is checked, compressed, recorded for the
     * current slot and uploaded, in that order.
     */
    private static final int CODE_TWELVE = 12;//图片裁剪;
    /**
     * STATE_ONE and STATE_TWO have the same values as CODE_ONE and CODE_TWO, so countdownHandler
     * reads them as a tick and a restart.
     */
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    /**
     * Set in initData. The publish buttons and the code button use it to close the soft keyboard
     * before their dialog or toast appears.
     */
    InputMethodManager inputMethodManager;
    /**
     * Brand, area and category choices. The names are what the form shows and what publish tests
     * for emptiness, while the ids are what publish sends. saveDraft stores both and fillFromDraft
     * restores both.
     */
    private String brandId;
    private String brandName;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String categoryId;
    private String categoryName;
    /**
     * Read once in initData through UserUtil and sent as uid with the detail, publish and upload
     * requests.
     */
    private String userId;
    @Bind(R.id.used_car_sale_back_layout)
    protected RelativeLayout saleBackLayout;//返回
    @Bind(R.id.used_car_sale_top_publish_layout)
    protected LinearLayout saleTopPublishLayout;//发布
    /**
     * Image slot 1. Slots 1 to 8 use the map keys imageUrlN and imagePathN and the imageIndex
     * value N. publish refuses to send without a URL in this slot.
     */
    @Bind(R.id.used_car_sale_face_iv)
    protected SimpleDraweeView saleFaceIv;//车前车身正面45°照（必传）
    @Bind(R.id.used_car_sale_face_delete_iv)
    protected ImageView saleFaceDeleteIv;//删除车前车身正面45°照（不显示）
    /**
     * Slots 2 to 8 each pair an image view with a delete icon. The icon is made visible when the
     * slot gains a loaded or uploaded URL, and it is hidden again by clearImage, or by fillViews
     * when the slot has none.
     */
    @Bind(R.id.used_car_sale_45_iv)
    protected SimpleDraweeView sale45Iv;//车后车身背面45°照
    @Bind(R.id.used_car_sale_45_delete_iv)
    protected ImageView sale45DeleteIv;//删除车后车身背面45°照
    @Bind(R.id.used_car_sale_side_iv)
    protected SimpleDraweeView saleSideIv;//车身侧身照（进气侧）
    @Bind(R.id.used_car_sale_side_delete_iv)
    protected ImageView saleSideDeleteIv;//删除车身侧身照（进气侧）
    @Bind(R.id.used_car_sale_panoramic_iv)
    protected SimpleDraweeView salePanoramicIv;//全景图
    @Bind(R.id.used_car_sale_panoramic_delete_iv)
    protected ImageView salePanoramicDeleteIv;//删除全景图
    @Bind(R.id.used_car_sale_engine_iv)
    protected SimpleDraweeView saleEngineIv;//发动机
    @Bind(R.id.used_car_sale_engine_delete_iv)
    protected ImageView saleEngineDeleteIv;//删除发动机
    @Bind(R.id.used_car_sale_chassis_iv)
    protected SimpleDraweeView saleChassisIv;//底盘
    @Bind(R.id.used_car_sale_chassis_delete_iv)
    protected ImageView saleChassisDeleteIv;//删除底盘
    @Bind(R.id.used_car_sale_tyre_iv)
    protected SimpleDraweeView saleTyreIv;//轮胎
    @Bind(R.id.used_car_sale_tyre_delete_iv)
    protected ImageView saleTyreDeleteIv;//删除轮胎
    /**
     * Slot 8. Toward the server it is number 9: uploads send imageFlag 9, detail replies with
     * imageFlag 9 fill it, publish sends it as image9, and its delete icon calls clearImage(9).
     */
    @Bind(R.id.used_car_sale_driving_license_iv)
    protected SimpleDraweeView saleDrivingLicenseIv;//行驶证
    @Bind(R.id.used_car_sale_driving_license_delete_iv)
    protected ImageView saleDrivingLicenseDeleteIv;//删除行驶证
    /**
     * Limited to 20 characters by its watcher in addTextWatchers. publish sends the trimmed text
     * as title and refuses an empty one.
     */
    @Bind(R.id.used_car_sale_title_et)
    protected EditText saleTitleEt;//标题（必填）
    /**
     * Opens the category chooser. Its CODE_TWO result shows the matching configuration block and
     * empties every configuration chooser choice.
     */
    @Bind(R.id.used_car_sale_category_layout)
    protected RelativeLayout saleCategoryLayout;//类别（必填）
    @Bind(R.id.used_car_sale_category_tv)
    protected TextView saleCategoryTv;//类别（必填）
    @Bind(R.id.used_car_sale_brand_layout)
    protected RelativeLayout saleBrandLayout;//品牌（必填）
    @Bind(R.id.used_car_sale_brand_tv)
    protected TextView saleBrandTv;//品牌（必填）
    /**
     * Opens the area chooser. Its label shows the province and city names separated by a tab
     * character.
     */
    @Bind(R.id.used_car_sale_location_layout)
    protected RelativeLayout saleLocationLayout;//所在地区
    @Bind(R.id.used_car_sale_location_tv)
    protected TextView saleLocationTv;//所在地区
    /**
     * The mileage and price fields are each limited by a watcher to two digits after the first
     * dot, and publish requires both.
     */
    @Bind(R.id.used_car_sale_km_et)
    protected EditText saleKmEt;//公里数（必填）
    @Bind(R.id.used_car_sale_price_et)
    protected EditText salePriceEt;//卖车价格(必填)
    /**
     * Only updateDateText, fillViews and fillFromDraft set this text. publish sends it as reg_date
     * and refuses it empty, and saveDraft stores it as onCardTime.
     */
    @Bind(R.id.used_car_sale_on_card_time_layout)
    protected RelativeLayout saleOnCardTimeLayout;//首次登记日期(必填)
    @Bind(R.id.used_car_sale_on_card_time_tv)
    protected TextView saleOnCardTimeTv;//首次登记日期(必填)
    /**
     * Five configuration blocks, shown one at a time. Category id 1 to 5 selects tractor, trailer,
     * truck, light truck and dump truck in that order, and publish checks only the block of the
     * current id.
     */
    @Bind(R.id.used_car_sale_tractor_configuration_layout)
    protected LinearLayout saleTractorConfigurationLayout;//牵引车配置
    @Bind(R.id.used_car_sale_tractor_engine_brand_layout)
    protected RelativeLayout saleTractorEngineBrandLayout;//发动机品牌
    @Bind(R.id.used_car_sale_tractor_engine_brand_tv)
    protected TextView saleTractorEngineBrandTv;//发动机品牌
    @Bind(R.id.used_car_sale_tractor_engine_emission_standard_layout)
    protected RelativeLayout saleTractorEngineEmissionStandardLayout;//排放标准（必填）
    @Bind(R.id.used_car_sale_tractor_engine_emission_standard_tv)
    protected TextView saleTractorEngineEmissionStandardTv;//排放标准（必填）
    @Bind(R.id.used_car_sale_tractor_engine_transmission_gear_box_layout)
    protected RelativeLayout saleTractorEngineTransmissionGearBoxLayout;//变速箱(必填)
    @Bind(R.id.used_car_sale_tractor_engine_transmission_gear_box_tv)
    protected TextView saleTractorEngineTransmissionGearBoxTv;//变速箱(必填)
    /**
     * Typed configuration values such as this one are read straight from their EditText by publish
     * and saveDraft. The matching string fields only carry values from detailHandler to fillViews.
     */
    @Bind(R.id.used_car_sale_tractor_axle_ratio_et)
    protected EditText saleTractorAxleRatioEt;//主减速比(必填)
    @Bind(R.id.used_car_sale_tractor_engine_driving_form_layout)
    protected RelativeLayout saleTractorEngineDrivingFormLayout;//驱动形式(必填)
    @Bind(R.id.used_car_sale_tractor_engine_driving_form_tv)
    protected TextView saleTractorEngineDrivingFormTv;//驱动形式(必填)
    @Bind(R.id.used_car_sale_tractor_traction_total_et)
    protected EditText saleTractorTractionTotalEt;//牵引总质量（必填)
    @Bind(R.id.used_car_sale_tractor_horsepower_et)
    protected EditText saleTractorHorsepowerEt;//马力(必填)
    @Bind(R.id.used_car_sale_trailer_configuration_layout)
    protected LinearLayout saleTrailerConfigurationLayout;//挂车配置
    @Bind(R.id.used_car_sale_trailer_main_vehicle_type_layout)
    protected RelativeLayout saleTrailerMainVehicleTypeLayout;//主车类型(必填)
    @Bind(R.id.used_car_sale_trailer_main_vehicle_type_tv)
    protected TextView saleTrailerMainVehicleTypeTv;//主车类型(必填)
    @Bind(R.id.used_car_sale_trailer_type_et)
    protected EditText saleTrailerTypeEt;//挂车类型(必填)
    @Bind(R.id.used_car_sale_trailer_length_layout)
    protected RelativeLayout saleTrailerLengthLayout;//车厢长度(必填)
    @Bind(R.id.used_car_sale_trailer_length_tv)
    protected TextView saleTrailerLengthTv;//车厢长度(必填)
    @Bind(R.id.used_car_sale_trailer_axis_count_layout)
    protected RelativeLayout saleTrailerAxisCountLayout;//轴数(必填)
    @Bind(R.id.used_car_sale_trailer_axis_count_tv)
    protected TextView saleTrailerAxisCountTv;//轴数(必填)
    @Bind(R.id.used_car_sale_truck_configuration_layout)
    protected LinearLayout saleTruckConfigurationLayout;//货车配置
    @Bind(R.id.used_car_sale_truck_engine_brand_layout)
    protected RelativeLayout saleTruckEngineBrandLayout;//发动机品牌
    @Bind(R.id.used_car_sale_truck_engine_brand_tv)
    protected TextView saleTruckEngineBrandTv;//发动机品牌
    @Bind(R.id.used_car_sale_truck_engine_emission_standard_layout)
    protected RelativeLayout saleTruckEngineEmissionStandardLayout;//排放标准（必填）
    @Bind(R.id.used_car_sale_truck_engine_emission_standard_tv)
    protected TextView saleTruckEngineEmissionStandardTv;//排放标准（必填）
    @Bind(R.id.used_car_sale_truck_engine_transmission_gear_box_layout)
    protected RelativeLayout saleTruckEngineTransmissionGearBoxLayout;//变速箱(必填)
    @Bind(R.id.used_car_sale_truck_engine_transmission_gear_box_tv)
    protected TextView saleTruckEngineTransmissionGearBoxTv;//变速箱(必填)
    @Bind(R.id.used_car_sale_truck_car_body_length_et)
    protected EditText saleTruckCarBodyLengthEt;//车身长度(必填)
    @Bind(R.id.used_car_sale_truck_weight_et)
    protected EditText saleTruckWeightEt;//重量(必填)
    @Bind(R.id.used_car_sale_truck_horsepower_et)
    protected EditText saleTruckHorsepowerEt;//马力
    @Bind(R.id.used_car_sale_light_truck_configuration_layout)
    protected LinearLayout saleLightTruckConfigurationLayout;//轻卡配置
    @Bind(R.id.used_car_sale_light_truck_engine_brand_layout)
    protected RelativeLayout saleLightTruckEngineBrandLayout;//发动机品牌
    @Bind(R.id.used_car_sale_light_truck_engine_brand_tv)
    protected TextView saleLightTruckEngineBrandTv;//发动机品牌
    @Bind(R.id.used_car_sale_light_truck_engine_emission_standard_layout)
    protected RelativeLayout saleLightTruckEngineEmissionStandardLayout;//排放标准（必填）
    @Bind(R.id.used_car_sale_light_truck_engine_emission_standard_tv)
    protected TextView saleLightTruckEngineEmissionStandardTv;//排放标准（必填）
    @Bind(R.id.used_car_sale_light_truck_engine_transmission_gear_box_layout)
    protected RelativeLayout saleLightTruckEngineTransmissionGearBoxLayout;//变速箱(必填)
    @Bind(R.id.used_car_sale_light_truck_engine_transmission_gear_box_tv)
    protected TextView saleLightTruckEngineTransmissionGearBoxTv;//变速箱(必填)
    @Bind(R.id.used_car_sale_light_truck_car_body_length_et)
    protected EditText saleLightTruckCarBodyLengthEt;//车身长度(必填)
    @Bind(R.id.used_car_sale_light_truck_weight_et)
    protected EditText saleLightTruckWeightEt;//重量(必填)
    @Bind(R.id.used_car_sale_light_truck_horsepower_et)
    protected EditText saleLightTruckHorsepowerEt;//马力
    @Bind(R.id.used_car_sale_dump_truck_configuration_layout)
    protected LinearLayout saleDumpTruckConfigurationLayout;//自卸车配置
    @Bind(R.id.used_car_sale_dump_truck_engine_brand_layout)
    protected RelativeLayout saleDumpTruckEngineBrandLayout;//发动机品牌
    @Bind(R.id.used_car_sale_dump_truck_engine_brand_tv)
    protected TextView saleDumpTruckEngineBrandTv;//发动机品牌
    @Bind(R.id.used_car_sale_dump_truck_engine_transmission_gear_box_layout)
    protected RelativeLayout saleDumpTruckEngineTransmissionGearBoxLayout;//变速箱(必填)
    @Bind(R.id.used_car_sale_dump_truck_engine_transmission_gear_box_tv)
    protected TextView saleDumpTruckEngineTransmissionGearBoxTv;//变速箱(必填)
    @Bind(R.id.used_car_sale_dump_truck_car_body_length_et)
    protected EditText saleDumpTruckCarBodyLengthEt;//车身长度(必填)
    @Bind(R.id.used_car_sale_dump_truck_axle_ratio_et)
    protected EditText saleDumpTruckAxleRatioEt;//主减速比(必填)
    @Bind(R.id.used_car_sale_dump_truck_driving_form_layout)
    protected RelativeLayout saleDumpTruckDrivingFormLayout;//驱动形式(必填)
    @Bind(R.id.used_car_sale_dump_truck_driving_form_tv)
    protected TextView saleDumpTruckDrivingFormTv;//驱动形式(必填)
    @Bind(R.id.used_car_sale_dump_truck_horsepower_et)
    protected EditText saleDumpTruckHorsepowerEt;//马力
    /**
     * Limited to 8 characters by its watcher. publish requires it for every category.
     */
    @Bind(R.id.used_car_sale_contact_et)
    protected EditText saleContactEt;//联系人
    /**
     * The code button reads this number trimmed and validates it. publish reads it again as typed
     * and sends it as tel.
     */
    @Bind(R.id.used_car_sale_tel_et)
    protected EditText saleTelEt;//手机号（必填）
    /**
     * countdownHandler drives its label and clickable state once the server accepts a code
     * request.
     */
    @Bind(R.id.used_car_sale_get_code_btn)
    protected Button saleGetCodeBtn;//获取验证码
    /**
     * publish requires a non-empty value and sends it trimmed as verificationCode.
     */
    @Bind(R.id.used_car_sale_code_et)
    protected EditText saleCodeEt;//验证码(必填)
    /**
     * Limited to 200 characters by its watcher. It is the only text field publish sends without
     * requiring it.
     */
    @Bind(R.id.used_car_sale_evaluation_et)
    protected EditText saleEvaluationEt;//车辆概述
    /**
     * Bottom publish button. It behaves like the top one except for the way it closes the
     * keyboard.
     */
    @Bind(R.id.used_car_sale_publish_layout)
    protected LinearLayout salePublishLayout;//发布
    /**
     * Path of the image being processed. A gallery pick sets it from the content URI, but
     * cropImage then overwrites it with the crop output file. That file is what gets compressed,
     * recorded and uploaded after CODE_TWELVE.
     */
    private String currentImagePath;
    /**
     * File name of the last camera capture inside getImageDir(). The CODE_ZERO result rebuilds the
     * full path from the directory and this name.
     */
    private String tempPhotoName;
    /**
     * Bottom sheet with camera, gallery and cancel rows. Each row closes it in onClick.
     */
    private Dialog photoDialog;
    private LinearLayout cameraLayout;
    private LinearLayout photoLayout;
    private LinearLayout photoCancelLayout;
    /**
     * Last chosen year, zero-based month and day. initData seeds them with today and the date
     * picker reopens at them, but only year and month reach the label.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    /**
     * Used only in initData to read today's year, month and day.
     */
    private Calendar calendar;
    /**
     * Copies of the listing read by detailHandler and shown by fillViews. tel is also rewritten by
     * the code button and by publish.
     */
    private String title;
    private String range;
    private String salePrice;
    private String regDate;
    private String contact;
    private String tel;
    private String evaluation;
    /**
     * Empty or null for a new listing, otherwise the listing under edit. It picks the edit
     * endpoint in publish, is sent as id with each image upload, and is replaced when a draft is
     * resumed.
     */
    private String usedCarId;
    /**
     * Per-category chooser results as id and name pairs, plus typed values used only while loading
     * details. onActivityResult fills only the set matching categoryId, and a category change
     * empties every id and name in all five sets.
     */
    private String tractorEngineBrandId;
    private String tractorEngineBrandName;
    private String tractorEmissionStandardId;
    private String tractorEmissionStandardName;
    private String tractorGearBoxId;
    private String tractorGearBoxName;
    private String tractorAxleRatio;
    private String tractorDrivingFormId;
    private String tractorDrivingFormName;
    private String tractorTractionTotal;
    private String tractorHorsepower;
    private String trailerMainVehicleTypeId;
    private String trailerMainVehicleTypeName;
    private String trailerType;
    private String trailerLengthId;
    private String trailerLengthName;
    private String trailerAxisCountId;
    private String trailerAxisCountName;
    private String truckEngineBrandId;
    private String truckEngineBrandName;
    private String truckEmissionStandardId;
    private String truckEmissionStandardName;
    private String truckGearBoxId;
    private String truckGearBoxName;
    private String truckCarBodyLength;
    private String truckWeight;
    private String truckHorsepower;
    private String lightTruckEngineBrandId;
    private String lightTruckEngineBrandName;
    private String lightTruckEmissionStandardId;
    private String lightTruckEmissionStandardName;
    private String lightTruckGearBoxId;
    private String lightTruckGearBoxName;
    private String lightTruckCarBodyLength;
    private String lightTruckWeight;
    private String lightTruckHorsepower;
    private String dumpTruckEngineBrandId;
    private String dumpTruckEngineBrandName;
    private String dumpTruckGearBoxId;
    private String dumpTruckGearBoxName;
    private String dumpTruckCarBodyLength;
    private String dumpTruckAxleRatio;
    private String dumpTruckDrivingFormId;
    private String dumpTruckDrivingFormName;
    private String dumpTruckHorsepower;
    /**
     * Seconds left before the code button comes back. The code button and a CODE_TWO restart set
     * it to 120, and countdownHandler counts it down.
     */
    private int countdownSeconds = 120;
    /**
     * Maps slot key to server URL. publish needs more than two entries with slot 1 among them.
     * setImagePath takes a slot's URL out when a new file is chosen, and uploadHandler puts the
     * new URL back on success.
     */
    private Map<String, String> imageUrls;
    /**
     * Maps slot key to the local compressed file chosen for that slot. uploadImage reads the file
     * path from here, and clearImage forgets it.
     */
    private Map<String, String> imagePaths;
    /**
     * Offered on entry when exactly one draft is stored. continuePublishTv resumes it and
     * resetPublishTv declines it.
     */
    private Dialog enterDialog;
    private TextView continuePublishTv;
    private TextView resetPublishTv;
    /**
     * Slot of the last image tap, 1 to 8. It must survive the whole pick, crop and upload round
     * trip, because setImagePath, uploadImage and uploadHandler all read it to pick their slot.
     */
    private int imageIndex;
    /**
     * URL that setImagePath took out of a slot. uploadImage sends it as imageUrl next to the new
     * file.
     */
    private String replacedImageUrl;
    /**
     * Draft storage from UsedCarSaleCache.getInstance. The calls used here are loadAll, saveAll,
     * save and findSale.
     */
    private UsedCarSaleCache draftStore;
    /**
     * Edits, chooser results, uploads and clearing raise this flag, and so does loading a draft or
     * details. It is lowered only when a publish or an update succeeds. It decides whether leaving
     * asks through backDialog and whether saveDraft runs.
     */
    private boolean hasUnsavedChanges = false;
    /**
     * Drafts read by loadAll in initData. Its size picks the entry path, and the same list is
     * handed back to saveAll later.
     */
    private List<UsedCarSaleBean> carList;
    /**
     * Confirm dialog shown when leaving with changes. continueWriteTv stays on the form;
     * confirmBackTv saves a draft if needed and closes.
     */
    private Dialog backDialog;
    private TextView continueWriteTv;
    private TextView confirmBackTv;
    /**
     * Progress dialogs made in initLoadingDialogs, each closed by a handler or a failure branch.
     * publishDialog surrounds publish, loadingDialog surrounds detail loading and draft filling,
     * and uploadDialog surrounds compression and upload.
     */
    private Dialog publishDialog;
    private Dialog loadingDialog;
    private Dialog uploadDialog;
    /**
     * Show editing details
     */
    private Handler detailHandler = new Handler() {
        // Created with no Looper argument, so it runs on the thread that built the activity, the
        // main thread, and may update views directly. It handles the reply to requestDetail.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ONE:
                    // A blank body counts as failure. The loading dialog from initData closes, a
                    // failure toast appears, and the form is not filled.
                    if (AppUtils.isBlank((String) msg.obj)) {
                        loadingDialog.dismiss();
                        Toast.makeText(UsedCarSaleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "展示:" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        // Only status "1" is success. Any other status, or a JSONException from
                        // any missing key, ends in the same toast. Fields assigned before the
                        // throw stay set, but fillViews never runs to show them.
                        if (status.equals("1")) {
                            JSONArray array = object.getJSONArray("image");
                            if (array != null && array.length() > 0) {
                                // Each image entry fills the slot named by its imageFlag. Flags 1
                                // to 7 go to slots 1 to 7, flag 9 goes to slot 8, other flags are
                                // skipped, and a repeated flag keeps the later URL.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String imageFlag = item.getString("imageFlag");
                                    if (imageFlag.equals("1")) {
                                        imageUrls.put("imageUrl1", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("2")) {
                                        imageUrls.put("imageUrl2", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("3")) {
                                        imageUrls.put("imageUrl3", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("4")) {
                                        imageUrls.put("imageUrl4", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("5")) {
                                        imageUrls.put("imageUrl5", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("6")) {
                                        imageUrls.put("imageUrl6", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("7")) {
                                        imageUrls.put("imageUrl7", item.getString("imageUrl"));
                                    } else if (imageFlag.equals("9")) {
                                        imageUrls.put("imageUrl8", item.getString("imageUrl"));
                                    }
                                }
                            }
                            // getString throws on an absent key, so the reply must contain every
                            // one of these keys for the form to be filled.
                            title = object.getString("title");
                            categoryId = object.getString("categoryId");
                            categoryName = object.getString("category");
                            brandId = object.getString("brandId");
                            brandName = object.getString("brand");
                            provinceId = object.getString("locationProvinceId");
                            provinceName = object.getString("locationProvince");
                            cityId = object.getString("locationCityId");
                            cityName = object.getString("locationCity");
                            range = object.getString("range");
                            salePrice = object.getString("salePrice");
                            regDate = object.getString("reg_date");
                            contact = object.getString("contact");
                            tel = object.getString("tel");
                            evaluation = object.getString("evaluation");
                            // baseInfo is read with the key set of the listing's category. The
                            // same server key, such as engineBrandId, lands in a different field
                            // set for each category, and an id outside 1 to 5 reads nothing from
                            // it.
                            JSONObject baseInfo = object.getJSONObject("baseInfo");
                            // Tractor: engine brand, emission standard, gearbox and driving form
                            // as id and name pairs, plus axle ratio, traction total and horsepower
                            // as text.
                            if (categoryId.equals("1")) {
                                Log.i("Tag", "1");
                                tractorEngineBrandId = baseInfo.getString("engineBrandId");
                                tractorEngineBrandName = baseInfo.getString("engineBrand");
                                tractorEmissionStandardId = baseInfo.getString("emissionStandardId");
                                tractorEmissionStandardName = baseInfo.getString("emissionStandard");
                                tractorGearBoxId = baseInfo.getString("transmissionGearBoxId");
                                tractorGearBoxName = baseInfo.getString("transmissionGearBox");
                                tractorAxleRatio = baseInfo.getString("axleRatio");
                                tractorDrivingFormId = baseInfo.getString("drivingFormId");
                                tractorDrivingFormName = baseInfo.getString("drivingForm");
                                tractorTractionTotal = baseInfo.getString("tractionTotal");
                                tractorHorsepower = baseInfo.getString("horsepower");
                            } else if (categoryId.equals("2")) {
                                Log.i("Tag", "2");
                                trailerMainVehicleTypeId = baseInfo.getString("mainVehicleTypeId");
                                trailerMainVehicleTypeName = baseInfo.getString("mainVehicleType");
                                trailerType = baseInfo.getString("trailerType");
                                trailerLengthId = baseInfo.getString("lengthId");
                                trailerLengthName = baseInfo.getString("length");
                                trailerAxisCountId = baseInfo.getString("axisCountId");
                                trailerAxisCountName = baseInfo.getString("axisCount");
                            } else if (categoryId.equals("3")) {
                                Log.i("Tag", "3");
                                truckEngineBrandId = baseInfo.getString("engineBrandId");
                                truckEngineBrandName = baseInfo.getString("engineBrand");
                                truckEmissionStandardId = baseInfo.getString("emissionStandardId");
                                truckEmissionStandardName = baseInfo.getString("emissionStandard");
                                truckGearBoxId = baseInfo.getString("transmissionGearBoxId");
                                truckGearBoxName = baseInfo.getString("transmissionGearBox");
                                truckCarBodyLength = baseInfo.getString("carBodyLength");
                                truckWeight = baseInfo.getString("weight");
                                truckHorsepower = baseInfo.getString("horsepower");
                            } else if (categoryId.equals("4")) {
                                Log.i("Tag", "4");
                                lightTruckEngineBrandId = baseInfo.getString("engineBrandId");
                                lightTruckEngineBrandName = baseInfo.getString("engineBrand");
                                lightTruckEmissionStandardId = baseInfo.getString("emissionStandardId");
                                lightTruckEmissionStandardName = baseInfo.getString("emissionStandard");
                                lightTruckGearBoxId = baseInfo.getString("transmissionGearBoxId");
                                lightTruckGearBoxName = baseInfo.getString("transmissionGearBox");
                                lightTruckCarBodyLength = baseInfo.getString("carBodyLength");
                                lightTruckWeight = baseInfo.getString("weight");
                                lightTruckHorsepower = baseInfo.getString("horsepower");
                            } else if (categoryId.equals("5")) {
                                Log.i("Tag", "5");
                                dumpTruckEngineBrandId = baseInfo.getString("engineBrandId");
                                dumpTruckEngineBrandName = baseInfo.getString("engineBrand");
                                dumpTruckGearBoxId = baseInfo.getString("transmissionGearBoxId");
                                dumpTruckGearBoxName = baseInfo.getString("transmissionGearBox");
                                dumpTruckCarBodyLength = baseInfo.getString("carBodyLength");
                                dumpTruckAxleRatio = baseInfo.getString("axleRatio");
                                dumpTruckDrivingFormId = baseInfo.getString("drivingFormId");
                                dumpTruckDrivingFormName = baseInfo.getString("drivingForm");
                                dumpTruckHorsepower = baseInfo.getString("horsepower");
                            }
                            // On this path fillViews closes the loading dialog at its end.
                            fillViews();
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(UsedCarSaleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        Toast.makeText(UsedCarSaleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Failure path for the detail request. The form is not filled, but it can still be
                // completed by hand.
                case CODE_ZERO:
                    loadingDialog.dismiss();
                    Toast.makeText(UsedCarSaleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Update sale car information
     */
    private Handler updateHandler = new Handler() {
        // Handles the reply to an edit posted by publish. onClick opened publishDialog before
        // publish ran, and every path here closes it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ONE:
                    // A blank body just closes the dialog, with no message, and the form stays as
                    // typed.
                    if (AppUtils.isBlank((String) msg.obj)) {
                        publishDialog.dismiss();
                        return;
                    }
                    String result = (String) msg.obj;
                    publishDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        // On success hasUnsavedChanges is lowered first, so closing the screen
                        // neither asks nor saves a draft. On another status the server's msg text
                        // is shown, and the form stays open with changes still flagged.
                        if (status.equals("1")) {
                            hasUnsavedChanges = false;
                            ToastUtils.showCustomToast(UsedCarSaleActivity.this, "发布成功");
                            finish();
                        } else {
                            hasUnsavedChanges = true;
                            ToastUtils.showCustomToast(UsedCarSaleActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_ZERO:
                    publishDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Publish request callback.
     */
    private Handler publishHandler = new Handler() {
        // Handles the reply to a new listing. It matches updateHandler, except that success also
        // records a statistics event carrying the price.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ONE:
                    if (AppUtils.isBlank((String) msg.obj)) {
                        publishDialog.dismiss();
                        return;
                    }
                    String result = (String) msg.obj;
                    publishDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        if (status.equals("1")) {
                            hasUnsavedChanges = false;
                            //发布按钮统计
                            Double num = Double.parseDouble(salePriceEt.getText().toString()) * 10000;
                            String sNum = String.valueOf(num);
                            int price = Integer.parseInt(sNum.substring(0, sNum.indexOf(".")));
                            StatisticsUtils.onEvent(UsedCarSaleActivity.this, "二手车", "卖车", "提交卖车信息成功", price);
                            ToastUtils.showCustomToast(UsedCarSaleActivity.this, "发布成功");
                            finish();
                        } else {
                            hasUnsavedChanges = true;
                            ToastUtils.showCustomToast(UsedCarSaleActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_ZERO:
                    publishDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Get verification code button countdown
     */
    private Handler countdownHandler = new Handler() {
        // Drives the code button. Each CODE_ONE shows the remaining seconds, decrements, and posts
        // the next CODE_ONE one second later. From 120 the button reads 120S down to 1S, and the
        // message that finds 0 restores it, about 120 seconds after the start.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ONE:
                    Log.i("Tag", "timeCount:" + countdownSeconds);
                    // At zero the label changes to a resend text, the button becomes clickable,
                    // and no further tick is posted, which ends the loop.
                    if (countdownSeconds <= 0) {
                        saleGetCodeBtn.setText("重新发送");
                        saleGetCodeBtn.setClickable(true);
                        removeMessages(countdownSeconds);
                    } else {
                        saleGetCodeBtn.setText(countdownSeconds + "S");
                        countdownSeconds--;
                        countdownHandler.sendEmptyMessageDelayed(CODE_ONE, 1000);
                    }
                    break;
                // Restart: disable the button, set the count to 120 and send the first tick at
                // once.
                case CODE_TWO:
                    saleGetCodeBtn.setClickable(false);
                    countdownSeconds = 120;
                    sendEmptyMessage(CODE_ONE);
                    break;
            }
        }
    };
    /**
     * Upload image request callback.
     */
    private Handler uploadHandler = new Handler() {
        // Closes uploadDialog before looking at the message, so every outcome of an upload,
        // success or not, removes the progress dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            uploadDialog.dismiss();
            switch (msg.what) {
                case CODE_ZERO:
                    Toast.makeText(UsedCarSaleActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ONE:
                    // A blank body is a failure. The slot keeps no URL, because setImagePath
                    // removed it before the upload.
                    if (AppUtils.isBlank((String) msg.obj)) {
                        Toast.makeText(UsedCarSaleActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "图片上传：" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        // On success the URL goes under the slot in imageIndex, which still names
                        // the slot whose file was sent. Slots 2 to 8 also show their delete icon;
                        // slot 1 has none to show.
                        if (status.equals("1")) {
                            Toast.makeText(UsedCarSaleActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                            hasUnsavedChanges = true;
                            if (imageIndex == 1) {
                                imageUrls.put("imageUrl1", object.getString("imageUrl"));
                            } else if (imageIndex == 2) {
                                imageUrls.put("imageUrl2", object.getString("imageUrl"));
                                sale45DeleteIv.setVisibility(View.VISIBLE);
                            } else if (imageIndex == 3) {
                                imageUrls.put("imageUrl3", object.getString("imageUrl"));
                                saleSideDeleteIv.setVisibility(View.VISIBLE);
                            } else if (imageIndex == 4) {
                                imageUrls.put("imageUrl4", object.getString("imageUrl"));
                                salePanoramicDeleteIv.setVisibility(View.VISIBLE);
                            } else if (imageIndex == 5) {
                                imageUrls.put("imageUrl5", object.getString("imageUrl"));
                                saleEngineDeleteIv.setVisibility(View.VISIBLE);
                            } else if (imageIndex == 6) {
                                imageUrls.put("imageUrl6", object.getString("imageUrl"));
                                saleChassisDeleteIv.setVisibility(View.VISIBLE);
                            } else if (imageIndex == 7) {
                                imageUrls.put("imageUrl7", object.getString("imageUrl"));
                                saleTyreDeleteIv.setVisibility(View.VISIBLE);
                            } else if (imageIndex == 8) {
                                imageUrls.put("imageUrl8", object.getString("imageUrl"));
                                saleDrivingLicenseDeleteIv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(UsedCarSaleActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Fill views with the details loaded for editing.
     */
    private void fillViews() {
        // Loaded details count as unsaved input.
        hasUnsavedChanges = true;
        // Show images, or the placeholder where one is missing.
        if (TextUtils.isEmpty(imageUrls.get("imageUrl1"))) {
            saleFaceIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
        } else {
            saleFaceIv.setImageURI(Uri.parse(imageUrls.get("imageUrl1")));
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl2"))) {
            sale45Iv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            sale45DeleteIv.setVisibility(View.INVISIBLE);
        } else {
            sale45Iv.setImageURI(Uri.parse(imageUrls.get("imageUrl2")));
            sale45DeleteIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl3"))) {
            saleSideIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            saleSideDeleteIv.setVisibility(View.INVISIBLE);
        } else {
            saleSideIv.setImageURI(Uri.parse(imageUrls.get("imageUrl3")));
            saleSideDeleteIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl4"))) {
            salePanoramicIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            salePanoramicDeleteIv.setVisibility(View.INVISIBLE);
        } else {
            salePanoramicIv.setImageURI(Uri.parse(imageUrls.get("imageUrl4")));
            salePanoramicDeleteIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl5"))) {
            saleEngineIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            saleEngineDeleteIv.setVisibility(View.INVISIBLE);
        } else {
            saleEngineIv.setImageURI(Uri.parse(imageUrls.get("imageUrl5")));
            saleEngineDeleteIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl6"))) {
            saleChassisIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            saleChassisDeleteIv.setVisibility(View.INVISIBLE);
        } else {
            saleChassisIv.setImageURI(Uri.parse(imageUrls.get("imageUrl6")));
            saleChassisDeleteIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl7"))) {
            saleTyreIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            saleTyreDeleteIv.setVisibility(View.INVISIBLE);
        } else {
            saleTyreIv.setImageURI(Uri.parse(imageUrls.get("imageUrl7")));
            saleTyreDeleteIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(imageUrls.get("imageUrl8"))) {
            saleDrivingLicenseIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
            saleDrivingLicenseDeleteIv.setVisibility(View.INVISIBLE);
        } else {
            saleDrivingLicenseIv.setImageURI(Uri.parse(imageUrls.get("imageUrl8")));
            saleDrivingLicenseDeleteIv.setVisibility(View.VISIBLE);
        }
        // Fill other views.
        saleTitleEt.setText(title);
        // The views show names, not ids. The ids stay in fields for publish and for the choosers.
        saleCategoryTv.setText(categoryName);
        saleBrandTv.setText(brandName);
        // Province and city are joined with a tab, the same format the area chooser result uses.
        saleLocationTv.setText(provinceName + "\t" + cityName);
        saleKmEt.setText(range);
        salePriceEt.setText(salePrice);
        saleOnCardTimeTv.setText(regDate);
        // Shows only the block for categoryId and fills it from the fields detailHandler parsed.
        // categoryId cannot be null here because getString assigned it, and an id outside 1 to 5
        // leaves every block as it was.
        if (categoryId.equals("1")) {
            saleTractorConfigurationLayout.setVisibility(View.VISIBLE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            saleTractorEngineBrandTv.setText(tractorEngineBrandName);
            saleTractorEngineEmissionStandardTv.setText(tractorEmissionStandardName);
            saleTractorEngineTransmissionGearBoxTv.setText(tractorGearBoxName);
            saleTractorAxleRatioEt.setText(tractorAxleRatio);
            saleTractorEngineDrivingFormTv.setText(tractorDrivingFormName);
            saleTractorTractionTotalEt.setText(tractorTractionTotal);
            saleTractorHorsepowerEt.setText(tractorHorsepower);
        } else if (categoryId.equals("2")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.VISIBLE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            saleTrailerMainVehicleTypeTv.setText(trailerMainVehicleTypeName);
            saleTrailerTypeEt.setText(trailerType);
            saleTrailerLengthTv.setText(trailerLengthName);
            saleTrailerAxisCountTv.setText(trailerAxisCountName);
        } else if (categoryId.equals("3")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.VISIBLE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            saleTruckEngineBrandTv.setText(truckEngineBrandName);
            saleTruckEngineEmissionStandardTv.setText(truckEmissionStandardName);
            saleTruckEngineTransmissionGearBoxTv.setText(truckGearBoxName);
            saleTruckCarBodyLengthEt.setText(truckCarBodyLength);
            saleTruckWeightEt.setText(truckWeight);
            saleTruckHorsepowerEt.setText(truckHorsepower);
        } else if (categoryId.equals("4")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.VISIBLE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckEngineBrandTv.setText(lightTruckEngineBrandName);
            saleLightTruckEngineEmissionStandardTv.setText(lightTruckEmissionStandardName);
            saleLightTruckEngineTransmissionGearBoxTv.setText(lightTruckGearBoxName);
            saleLightTruckCarBodyLengthEt.setText(lightTruckCarBodyLength);
            saleLightTruckWeightEt.setText(lightTruckWeight);
            saleLightTruckHorsepowerEt.setText(lightTruckHorsepower);
        } else if (categoryId.equals("5")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.VISIBLE);
            saleDumpTruckEngineBrandTv.setText(dumpTruckEngineBrandName);
            Log.i("Tag", dumpTruckEngineBrandName);
            saleDumpTruckEngineTransmissionGearBoxTv.setText(dumpTruckGearBoxName);
            Log.i("Tag", dumpTruckGearBoxName);
            saleDumpTruckCarBodyLengthEt.setText(dumpTruckCarBodyLength);
            Log.i("Tag", dumpTruckCarBodyLength);
            saleDumpTruckAxleRatioEt.setText(dumpTruckAxleRatio);
            Log.i("Tag", dumpTruckAxleRatio);
            saleDumpTruckDrivingFormTv.setText(dumpTruckDrivingFormName);
            Log.i("Tag", dumpTruckDrivingFormName);
            saleDumpTruckHorsepowerEt.setText(dumpTruckHorsepower);
            Log.i("Tag", dumpTruckHorsepower);
        }
        // Contact, phone and evaluation are common to all categories.
        saleContactEt.setText(contact);
        saleTelEt.setText(tel);
        saleEvaluationEt.setText(evaluation);
        // Closes the dialog initData opened before requestDetail.
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which finds the @Bind ids in the
        // inflated layout.
        setContentView(R.layout.activity_used_car_sale);
        ButterKnife.bind(this);
        // Records the entry event before any setup, once per creation of the screen.
        StatisticsUtils.onEvent(this, "二手车", "卖车", "点击入口按钮");
        // The dialogs are built before initData, which may show enterDialog or loadingDialog at
        // once. They are also built before setClickListeners, which registers this activity on
        // views inside the dialogs.
        initPhotoDialog();
        initBackDialog();
        initEnterDialog();
        initLoadingDialogs();
        initData();
        // Watchers are added after initData, yet loaded text still passes through them. The detail
        // reply arrives later through detailHandler and draft filling waits for a tap, so their
        // setText calls meet the same limits as typing.
        addTextWatchers();
        setClickListeners();
    }

    /**
     * Add text listeners to some fields.
     */
    private void addTextWatchers() {
        //动态设置标题长度限制
        saleTitleEt.addTextChangedListener(new TextWatcher() {
            // temp keeps the sequence handed to beforeTextChanged, and afterTextChanged measures
            // that sequence.
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 20 characters the text is cut to its first 20 and a toast is shown. setText
                // fires this watcher again, but the cut text is within the limit, so the re-entry
                // stops after one round.
                if (temp.length() > 20) {
                    saleTitleEt.setText(temp.subSequence(0, 20));
                    Toast.makeText(UsedCarSaleActivity.this, "标题最多输入20个文字！", Toast.LENGTH_SHORT).show();
                    saleTitleEt.setSelection(temp.length());
                }
            }
        });
        //动态设置公里数限制
        saleKmEt.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first dot counts. With "12.345" the dot is at index 2, three digits
                // follow, and the field becomes its first five characters, "12.34"; the re-entry
                // from setText then passes, since two digits remain. Text without a dot is never
                // cut.
                if (temp.toString().indexOf(".") != -1) {
                    int posDot = temp.toString().indexOf(".");
                    if (temp.toString().substring(posDot + 1).length() > 2) {
                        saleKmEt.setText(temp.subSequence(0, posDot + 3));
                        Toast.makeText(UsedCarSaleActivity.this, "只能输入到小数点后两位！", Toast
                                .LENGTH_SHORT).show();
                        saleKmEt.setSelection(temp.length());
                    }
                }
            }
        });
        //动态设置卖车价格限制
        salePriceEt.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal rule as the mileage field, so "99.999" becomes "99.99".
                // publishHandler later parses this text for the statistics value.
                if (temp.toString().indexOf(".") != -1) {
                    int posDot = temp.toString().indexOf(".");
                    if (temp.toString().substring(posDot + 1).length() > 2) {
                        salePriceEt.setText(temp.subSequence(0, posDot + 3));
                        Toast.makeText(UsedCarSaleActivity.this, "只能输入到小数点后两位！", Toast
                                .LENGTH_SHORT).show();
                        salePriceEt.setSelection(temp.length());
                    }
                }
            }
        });
        //动态设置联系人限制
        saleContactEt.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cut to 8 characters with a toast, by the same cut-and-re-enter pattern as the
                // title.
                if (temp.length() > 8) {
                    saleContactEt.setText(temp.subSequence(0, 8));
                    Toast.makeText(UsedCarSaleActivity.this, "标题最多输入8个文字！", Toast.LENGTH_SHORT).show();
                    saleContactEt.setSelection(temp.length());
                }
            }
        });
        //动态设置车辆概述限制
        saleEvaluationEt.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cut to 200 characters. The field is still optional for publish.
                if (temp.length() > 200) {
                    saleEvaluationEt.setText(temp.subSequence(0, 200));
                    Toast.makeText(UsedCarSaleActivity.this, "标题最多输入200个文字！", Toast.LENGTH_SHORT).show();
                    saleEvaluationEt.setSelection(temp.length());
                }
            }
        });
    }

    /**
     * Initialize progress dialogs.
     */
    private void initLoadingDialogs() {
        // Each dialog carries its own message. They are separate instances so that a detail load,
        // an upload and a publish each close only their own.
        publishDialog = new LoadingDialog(this, R.style.LoadingDialog, "发布中...");
        uploadDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在上传...");
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在加载...");
    }

    /**
     * Builds the dialog offered on entry when exactly one draft exists. setClickListeners
     * registers this activity on its two text views.
     */
    private void initEnterDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_used_car_sale_enter,
                null);
        enterDialog = new Dialog(this, R.style.UsedCarSaleTipDialog);
        // Content is full width and wrap height. The window attributes are set to match and
        // applied through onWindowAttributesChanged, with the window centred.
        enterDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = enterDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams paramsDialog = dialogWindow.getAttributes();
        paramsDialog.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        enterDialog.onWindowAttributesChanged(paramsDialog);
        // Touching outside closes it without either choice, so neither fillFromDraft nor saveAll
        // runs and the form stays as first shown.
        enterDialog.setCanceledOnTouchOutside(true);
        continuePublishTv = (TextView) dialogView.findViewById(R.id
                .used_car_sale_continue_publish_tv);
        resetPublishTv = (TextView) dialogView.findViewById(R.id
                .used_car_sale_reset_publish_tv);
    }

    /**
     * Same window setup as initEnterDialog, used for the leave confirmation. Touching outside
     * closes it and keeps the user on the form.
     */
    private void initBackDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_used_car_sale_back,
                null);
        backDialog = new Dialog(this, R.style.UsedCarSaleTipDialog);
        backDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = backDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams paramsDialog = dialogWindow.getAttributes();
        paramsDialog.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        backDialog.onWindowAttributesChanged(paramsDialog);
        backDialog.setCanceledOnTouchOutside(true);
        continueWriteTv = (TextView) dialogView.findViewById(R.id
                .used_car_sale_continue_write_tv);
        confirmBackTv = (TextView) dialogView.findViewById(R.id
                .used_car_sale_confirm_back_tv);
    }

    /**
     * Initialize data from the intent and the draft cache.
     */
    private void initData() {
        // Create InputMethodManager object.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Get user id.
        userId = UserUtil.getUid(this);
        //Get usedCarId.
        usedCarId = getIntent().getStringExtra("usedCarId");
        // Draft cache.
        draftStore = UsedCarSaleCache.getInstance(this);
        // Both maps start empty for each instance. Only a detail reply, a resumed draft or an
        // upload fills imageUrls.
        imagePaths = new HashMap<String, String>();
        imageUrls = new HashMap<String, String>();
        // Set picker to today.
        calendar = Calendar.getInstance();
        // Today only seeds the picker fields. The registration date label stays as the layout has
        // it until a date is chosen or loaded.
        calendar.setTime(new Date());
        pickYear = calendar.get(Calendar.YEAR);
        pickMonth = calendar.get(Calendar.MONTH);
        pickDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Load saved drafts.
        carList = draftStore.loadAll();
        // Without usedCarId this is a new listing: exactly one stored draft is offered through
        // enterDialog, more than one is passed back to saveAll, and none does nothing. With
        // usedCarId the stored drafts go back to saveAll and the listing's details are fetched
        // behind loadingDialog.
        if (TextUtils.isEmpty(usedCarId)) {
            if (carList.size() > 0 && carList.size() == 1) {
                enterDialog.show();
            } else if (carList.size() > 0 && carList.size() > 1) {
                draftStore.saveAll(carList);
            }
        } else {
            if (carList.size() > 0) {
                draftStore.saveAll(carList);
            }
            loadingDialog.show();
            requestDetail();
        }
    }

    /**
     * Posts uid and id to the edit-info endpoint through HttpHelper, with detailHandler as
     * receiver. Without a network the loader just closes, no toast appears, and the form is not
     * filled.
     */
    private void requestDetail() {
        if (AppUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("id", usedCarId);
            HttpHelper.postWithContextCopy(this, ApiUrls.editCarsInfoUrl, params, detailHandler);
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the bottom sheet for picking a photo source. The slot the picture fills is already in
     * imageIndex, set by the tap that opened it.
     */
    private void initPhotoDialog() {
        View photoView = LayoutInflater.from(this).inflate(R.layout.dialog_photograph, null);
        photoDialog = new Dialog(this, R.style.PhotographDialog);
        photoDialog.setContentView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = photoDialog.getWindow();
        // Anchored to the bottom at full width, unlike the two centred tip dialogs.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams paramsDialog = dialogWindow.getAttributes();
        paramsDialog.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(paramsDialog);
        photoDialog.setCanceledOnTouchOutside(true);
        cameraLayout = (LinearLayout) photoView.findViewById(R.id.camera_layout);
        photoLayout = (LinearLayout) photoView.findViewById(R.id.photo_layout);
        photoCancelLayout = (LinearLayout) photoView.findViewById(R.id.photograph_cancel_layout);
    }

    /**
     * Set click listeners on the views.
     */
    private void setClickListeners() {
        // Every listener is this activity, and onClick tells them apart by view id. The face image
        // gets a listener but its delete icon does not, so slot 1 can be replaced but never
        // cleared.
        saleBackLayout.setOnClickListener(this);
        saleTopPublishLayout.setOnClickListener(this);
        saleFaceIv.setOnClickListener(this);
        sale45Iv.setOnClickListener(this);
        sale45DeleteIv.setOnClickListener(this);
        saleSideIv.setOnClickListener(this);
        saleSideDeleteIv.setOnClickListener(this);
        salePanoramicIv.setOnClickListener(this);
        salePanoramicDeleteIv.setOnClickListener(this);
        saleEngineIv.setOnClickListener(this);
        saleEngineDeleteIv.setOnClickListener(this);
        saleChassisIv.setOnClickListener(this);
        saleChassisDeleteIv.setOnClickListener(this);
        saleTyreIv.setOnClickListener(this);
        saleTyreDeleteIv.setOnClickListener(this);
        saleDrivingLicenseIv.setOnClickListener(this);
        saleDrivingLicenseDeleteIv.setOnClickListener(this);
        saleCategoryLayout.setOnClickListener(this);
        saleBrandLayout.setOnClickListener(this);
        saleLocationLayout.setOnClickListener(this);
        saleOnCardTimeLayout.setOnClickListener(this);
        saleTractorEngineBrandLayout.setOnClickListener(this);
        saleTractorEngineEmissionStandardLayout.setOnClickListener(this);
        saleTractorEngineTransmissionGearBoxLayout.setOnClickListener(this);
        saleTractorEngineDrivingFormLayout.setOnClickListener(this);
        saleTrailerMainVehicleTypeLayout.setOnClickListener(this);
        saleTrailerLengthLayout.setOnClickListener(this);
        saleTrailerAxisCountLayout.setOnClickListener(this);
        saleTruckEngineBrandLayout.setOnClickListener(this);
        saleTruckEngineEmissionStandardLayout.setOnClickListener(this);
        saleTruckEngineTransmissionGearBoxLayout.setOnClickListener(this);
        saleLightTruckEngineBrandLayout.setOnClickListener(this);
        saleLightTruckEngineEmissionStandardLayout.setOnClickListener(this);
        saleLightTruckEngineTransmissionGearBoxLayout.setOnClickListener(this);
        saleDumpTruckEngineBrandLayout.setOnClickListener(this);
        saleDumpTruckEngineTransmissionGearBoxLayout.setOnClickListener(this);
        saleDumpTruckDrivingFormLayout.setOnClickListener(this);
        saleGetCodeBtn.setOnClickListener(this);
        salePublishLayout.setOnClickListener(this);
        // These views live inside the dialogs, so the three dialog builders must run first;
        // onCreate calls them before this method.
        cameraLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        photoCancelLayout.setOnClickListener(this);
        continueWriteTv.setOnClickListener(this);
        confirmBackTv.setOnClickListener(this);
        continuePublishTv.setOnClickListener(this);
        resetPublishTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One switch on view id covers the form, the photo sheet and the two tip dialogs.
        switch (view.getId()) {
            case R.id.used_car_sale_back_layout:
                // checkInputChanged can only raise the flag. A chooser result or upload earlier in
                // the session therefore still makes back ask first, even when every text field is
                // empty.
                checkInputChanged();
                if (hasUnsavedChanges) {
                    backDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.used_car_sale_top_publish_layout:
                if (inputMethodManager.isActive()) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // publishDialog opens before publish runs. Each failure branch in publish, and
                // each reply handler, dismisses it.
                publishDialog.show();
                publish();
                break;
            case R.id.used_car_sale_face_iv:
                // Each image tap records its slot in imageIndex before opening the photo sheet.
                // The pick, crop, upload and reply steps all read that value later.
                imageIndex = 1;
                photoDialog.show();
                break;
            case R.id.used_car_sale_45_iv:
                imageIndex = 2;
                photoDialog.show();
                break;
            case R.id.used_car_sale_45_delete_iv:
                // Delete icons pass their slot number, except the driving licence icon below,
                // which passes 9 for slot 8.
                clearImage(2);
                break;
            case R.id.used_car_sale_side_iv:
                imageIndex = 3;
                photoDialog.show();
                break;
            case R.id.used_car_sale_side_delete_iv:
                clearImage(3);
                break;
            case R.id.used_car_sale_panoramic_iv:
                imageIndex = 4;
                photoDialog.show();
                break;
            case R.id.used_car_sale_panoramic_delete_iv:
                clearImage(4);
                break;
            case R.id.used_car_sale_engine_iv:
                imageIndex = 5;
                photoDialog.show();
                break;
            case R.id.used_car_sale_engine_delete_iv:
                clearImage(5);
                break;
            case R.id.used_car_sale_chassis_iv:
                imageIndex = 6;
                photoDialog.show();
                break;
            case R.id.used_car_sale_chassis_delete_iv:
                clearImage(6);
                break;
            case R.id.used_car_sale_tyre_iv:
                imageIndex = 7;
                photoDialog.show();
                break;
            case R.id.used_car_sale_tyre_delete_iv:
                clearImage(7);
                break;
            case R.id.used_car_sale_driving_license_iv:
                imageIndex = 8;
                photoDialog.show();
                break;
            case R.id.used_car_sale_driving_license_delete_iv:
                clearImage(9);
                break;
            // UsedCarTypeActivity is started for several lists, told apart by the flag extra set
            // here: 5 category, 6 engine brand, 7 emission standard, 8 gearbox, 9 driving form, 10
            // main vehicle type, 11 length, 12 axle count. The current id goes along in a second
            // extra.
            case R.id.used_car_sale_category_layout: {
                Intent intent = new Intent(this, UsedCarTypeActivity.class);
                intent.putExtra("flag", "5");
                intent.putExtra("categoryId", categoryId);
                startActivityForResult(intent, CODE_TWO);
                break;
            }
            // The brand chooser gets flag "2" and the current brandId. Its result returns as
            // CODE_THREE.
            case R.id.used_car_sale_brand_layout: {
                Intent intent = new Intent(this, UsedCarBrandActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("brandId", brandId);
                startActivityForResult(intent, CODE_THREE);
                break;
            }
            // The area chooser gets flag "2" and the current province and city ids. Its result
            // returns as CODE_FOUR with both ids and names.
            case R.id.used_car_sale_location_layout: {
                Intent intent = new Intent(this, UsedCarAreaActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", cityId);
                startActivityForResult(intent, CODE_FOUR);
                break;
            }
            // The flag is raised as soon as the picker opens, even if it is then cancelled. The
            // picker starts at the last chosen date, and only the picked year and month reach the
            // label.
            case R.id.used_car_sale_on_card_time_layout:
                hasUnsavedChanges = true;
                new SaleDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        pickYear = year;
                        pickMonth = monthOfYear;
                        pickDay = dayOfMonth;
                        updateDateText();
                    }
                }, pickYear, pickMonth, pickDay).show();
                break;
            // Each configuration chooser first needs a category, since onActivityResult routes its
            // result by categoryId. Without one, a toast asks for the category and nothing opens.
            case R.id.used_car_sale_tractor_engine_brand_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "6");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineBrandId", tractorEngineBrandId);
                    // Engine brand choosers of all categories share CODE_FIVE. The result lands in
                    // the set of whichever category is current when it returns.
                    startActivityForResult(intent, CODE_FIVE);
                }
                break;
            case R.id.used_car_sale_tractor_engine_emission_standard_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    // The emission standard and trailer choosers send no categoryId, only the
                    // current id.
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "7");
                    intent.putExtra("engineEmissionStandardId", tractorEmissionStandardId);
                    startActivityForResult(intent, CODE_SIX);
                }
                break;
            case R.id.used_car_sale_tractor_engine_transmission_gear_box_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "8");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineTransmissionGearBoxId", tractorGearBoxId);
                    startActivityForResult(intent, CODE_SEVEN);
                }
                break;
            case R.id.used_car_sale_tractor_engine_driving_form_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "9");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineDrivingFormId", tractorDrivingFormId);
                    startActivityForResult(intent, CODE_EIGHT);
                }
                break;
            case R.id.used_car_sale_trailer_main_vehicle_type_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    // Flag "10" requests the main vehicle type list. The result returns as
                    // CODE_NINE and is kept only while the category is 2.
                    intent.putExtra("flag", "10");
                    intent.putExtra("trailerMainVehicleTypeId", trailerMainVehicleTypeId);
                    startActivityForResult(intent, CODE_NINE);
                }
                break;
            case R.id.used_car_sale_trailer_length_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    // Flag "11" requests the length list. Its CODE_TEN result fills
                    // trailerLengthId and trailerLengthName.
                    intent.putExtra("flag", "11");
                    intent.putExtra("trailerLengthId", trailerLengthId);
                    startActivityForResult(intent, CODE_TEN);
                }
                break;
            case R.id.used_car_sale_trailer_axis_count_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    // Flag "12" requests the axle count list. The CODE_ELEVEN result fills the
                    // trailer axle fields.
                    intent.putExtra("flag", "12");
                    intent.putExtra("trailerAxisCountId", trailerAxisCountId);
                    startActivityForResult(intent, CODE_ELEVEN);
                }
                break;
            case R.id.used_car_sale_truck_engine_brand_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "6");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineBrandId", truckEngineBrandId);
                    startActivityForResult(intent, CODE_FIVE);
                }
                break;
            case R.id.used_car_sale_truck_engine_emission_standard_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "7");
                    intent.putExtra("engineEmissionStandardId", truckEmissionStandardId);
                    startActivityForResult(intent, CODE_SIX);
                }
                break;
            case R.id.used_car_sale_truck_engine_transmission_gear_box_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "8");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineTransmissionGearBoxId", truckGearBoxId);
                    startActivityForResult(intent, CODE_SEVEN);
                }
                break;
            // Light truck choosers reuse the request codes of the tractor and truck ones. Their
            // results are told apart by categoryId 4.
            case R.id.used_car_sale_light_truck_engine_brand_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "6");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineBrandId", lightTruckEngineBrandId);
                    startActivityForResult(intent, CODE_FIVE);
                }
                break;
            case R.id.used_car_sale_light_truck_engine_emission_standard_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "7");
                    intent.putExtra("engineEmissionStandardId", lightTruckEmissionStandardId);
                    startActivityForResult(intent, CODE_SIX);
                }
                break;
            case R.id.used_car_sale_light_truck_engine_transmission_gear_box_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "8");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineTransmissionGearBoxId", lightTruckGearBoxId);
                    startActivityForResult(intent, CODE_SEVEN);
                }
                break;
            case R.id.used_car_sale_dump_truck_engine_brand_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "6");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineBrandId", dumpTruckEngineBrandId);
                    startActivityForResult(intent, CODE_FIVE);
                }
                break;
            case R.id.used_car_sale_dump_truck_engine_transmission_gear_box_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "8");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineTransmissionGearBoxId", dumpTruckGearBoxId);
                    startActivityForResult(intent, CODE_SEVEN);
                }
                break;
            // Only the tractor and dump truck have driving form choosers, and both use CODE_EIGHT.
            case R.id.used_car_sale_dump_truck_driving_form_layout:
                if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "请先选择车辆类别", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UsedCarSaleActivity.this, UsedCarTypeActivity.class);
                    intent.putExtra("flag", "9");
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("engineDrivingFormId", dumpTruckDrivingFormId);
                    startActivityForResult(intent, CODE_EIGHT);
                }
                break;
            // The button is made clickable and the count reset before validation. The countdown
            // itself starts only in requestSmsCode's callback, once the server answers with status
            // 1.
            case R.id.used_car_sale_get_code_btn:
                saleGetCodeBtn.setClickable(true);
                countdownSeconds = 120;
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(saleGetCodeBtn.getWindowToken(), 0);
                }
                hasUnsavedChanges = true;
                // The number is trimmed and must be non-empty and pass PhoneUtils.isMobileNumber.
                // requestSmsCode sends the value stored here.
                tel = saleTelEt.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    Toast.makeText(UsedCarSaleActivity.this, "请先输入手机号!", Toast.LENGTH_SHORT).show();
                } else {
                    if (PhoneUtils.isMobileNumber(tel)) {
                        requestSmsCode();
                    } else {
                        Toast.makeText(UsedCarSaleActivity.this, "您的手机号不正确，请重新输入!", Toast
                                .LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.used_car_sale_publish_layout:
                // Closes the keyboard by window token before showing the dialog, then runs the
                // same publish as the top button.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(salePublishLayout.getWindowToken(), 0);
                }
                publishDialog.show();
                publish();
                break;
            // Writes the capture to a new temp_<millis>.jpg inside getImageDir(), creating the
            // directory if needed. tempPhotoName keeps the name so the CODE_ZERO result can
            // rebuild the path.
            case R.id.camera_layout:
                if (isSdCardMounted()) {
                    File outputDir = new File(getImageDir());
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }
                    tempPhotoName = "temp_" + System.currentTimeMillis() + ".jpg";
                    Log.i("Tag", tempPhotoName);
                    File outputFile = new File(outputDir, tempPhotoName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                    startActivityForResult(intent, CODE_ZERO);
                } else {
                    // No mounted card means no capture: a toast appears, and the sheet closes as
                    // on the other path.
                    Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
                }
                photoDialog.dismiss();
                break;
            // Picks any image type from the gallery. The CODE_ONE result sends the URI straight to
            // cropImage.
            case R.id.photo_layout: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, CODE_ONE);
                photoDialog.dismiss();
                break;
            }
            case R.id.photograph_cancel_layout:
                photoDialog.dismiss();
                break;
            // Keeps the form as it is. The flag stays raised, so the next back asks again.
            case R.id.used_car_sale_continue_write_tv:
                backDialog.dismiss();
                break;
            // Leaving with changes saves a draft before finish. saveDraft reads the views, so it
            // has to run while they still hold the input.
            case R.id.used_car_sale_confirm_back_tv:
                backDialog.dismiss();
                Log.i("Tag", "isWrite:" + hasUnsavedChanges);
                if (hasUnsavedChanges) {
                    saveDraft();
                }
                finish();
                break;
            // Resumes the stored draft. loadingDialog covers fillFromDraft, which closes it at its
            // end.
            case R.id.used_car_sale_continue_publish_tv:
                enterDialog.dismiss();
                loadingDialog.show();
                fillFromDraft();
                break;
            // Declining the draft hands the loaded list back to saveAll and leaves the form as
            // first shown.
            case R.id.used_car_sale_reset_publish_tv:
                draftStore.saveAll(carList);
                enterDialog.dismiss();
                break;
        }
    }

    /**
     * Sign if user has input changes.
     */
    private void checkInputChanged() {
        // Raises the flag when any of the twenty EditTexts holds text, hidden configuration blocks
        // included. Chooser results are not read here, since onActivityResult raises the flag when
        // they arrive.
        if (!TextUtils.isEmpty(saleTitleEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleKmEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(salePriceEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTractorAxleRatioEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTractorTractionTotalEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTractorHorsepowerEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTrailerTypeEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTruckCarBodyLengthEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTruckWeightEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTruckHorsepowerEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleLightTruckCarBodyLengthEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleLightTruckWeightEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleLightTruckHorsepowerEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleDumpTruckCarBodyLengthEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleDumpTruckAxleRatioEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleDumpTruckHorsepowerEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleContactEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleTelEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleCodeEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
        if (!TextUtils.isEmpty(saleEvaluationEt.getText().toString())) {
            hasUnsavedChanges = true;
        }
    }

    /**
     * Fill views on this page from draft.
     */
    private void fillFromDraft() {
        // Looks up the draft stored with flag "0", the value saveDraft writes.
        UsedCarSaleBean bean = draftStore.findSale("flag", "0");
        // A loaded draft counts as unsaved input.
        hasUnsavedChanges = true;
        // Fill image urls first.
        if (!TextUtils.isEmpty(bean.getImageUrl1())) {
            imageUrls.put("imageUrl1", bean.getImageUrl1());
            saleFaceIv.setImageURI(Uri.parse(bean.getImageUrl1()));
        }
        if (!TextUtils.isEmpty(bean.getImageUrl2())) {
            imageUrls.put("imageUrl2", bean.getImageUrl2());
            sale45Iv.setImageURI(Uri.parse(bean.getImageUrl2()));
            sale45DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getImageUrl3())) {
            imageUrls.put("imageUrl3", bean.getImageUrl3());
            saleSideIv.setImageURI(Uri.parse(bean.getImageUrl3()));
            saleSideDeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getImageUrl4())) {
            imageUrls.put("imageUrl4", bean.getImageUrl4());
            salePanoramicIv.setImageURI(Uri.parse(bean.getImageUrl4()));
            salePanoramicDeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getImageUrl5())) {
            imageUrls.put("imageUrl5", bean.getImageUrl5());
            saleEngineIv.setImageURI(Uri.parse(bean.getImageUrl5()));
            saleEngineDeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getImageUrl6())) {
            imageUrls.put("imageUrl6", bean.getImageUrl6());
            saleChassisIv.setImageURI(Uri.parse(bean.getImageUrl6()));
            saleChassisDeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getImageUrl7())) {
            imageUrls.put("imageUrl7", bean.getImageUrl7());
            saleTyreIv.setImageURI(Uri.parse(bean.getImageUrl7()));
            saleTyreDeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getImageUrl8())) {
            imageUrls.put("imageUrl8", bean.getImageUrl8());
            saleDrivingLicenseIv.setImageURI(Uri.parse(bean.getImageUrl8()));
            saleDrivingLicenseDeleteIv.setVisibility(View.VISIBLE);
        }
        // Then fill text fields and choosers.
        if (!TextUtils.isEmpty(bean.getUsedCarId())) {
            usedCarId = bean.getUsedCarId();
        } else {
            usedCarId = "";
        }
        saleTitleEt.setText(bean.getTitle());
        categoryId = bean.getCategoryId();
        categoryName = bean.getCategoryName();
        saleCategoryTv.setText(categoryName);
        brandId = bean.getBrandId();
        brandName = bean.getBrandName();
        saleBrandTv.setText(brandName);
        provinceId = bean.getLocationProvinceId();
        provinceName = bean.getLocationProvinceName();
        cityId = bean.getLocationCityId();
        cityName = bean.getLocationCityName();
        // The label shows only when provinceName and cityId are both set; otherwise it is cleared.
        // The ids and names are restored either way.
        if (TextUtils.isEmpty(provinceName)) {
            saleLocationTv.setText("");
        } else if (TextUtils.isEmpty(cityId)) {
            saleLocationTv.setText("");
        } else {
            saleLocationTv.setText(provinceName + '\t' + cityName);
        }
        saleKmEt.setText(bean.getRange());
        salePriceEt.setText(bean.getSalePrice());
        saleOnCardTimeTv.setText(bean.getOnCardTime());
        // To fill in configuration info, look at category option.
        if (TextUtils.isEmpty(categoryId)) {
            saleTractorConfigurationLayout.setVisibility(View.VISIBLE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
        } else if (categoryId.equals("1")) {
            saleTractorConfigurationLayout.setVisibility(View.VISIBLE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            // getString throws on an absent key, and the catch skips the rest of the block while
            // keeping what was already filled. JSONObject.put in saveDraft writes no key for a
            // null value, so a choice never made has no key here.
            if (!TextUtils.isEmpty(bean.getConfigurationInfo())) {
                try {
                    JSONObject object = new JSONObject(bean.getConfigurationInfo());
                    tractorEngineBrandId = object.getString("tractorEngineBrandId");
                    tractorEngineBrandName = object.getString("tractorEngineBrandName");
                    saleTractorEngineBrandTv.setText(tractorEngineBrandName);
                    tractorEmissionStandardId = object.getString("tractorEngineEmissionStandardId");
                    tractorEmissionStandardName = object.getString("tractorEngineEmissionStandardName");
                    saleTractorEngineEmissionStandardTv.setText(tractorEmissionStandardName);
                    tractorGearBoxId = object.getString("tractorEngineTransmissionGearBoxId");
                    tractorGearBoxName = object.getString("tractorEngineTransmissionGearBoxName");
                    saleTractorEngineTransmissionGearBoxTv.setText(tractorGearBoxName);
                    saleTractorAxleRatioEt.setText(object.getString("tractorAxleRadtio"));
                    tractorDrivingFormId = object.getString("tractorEngineDrivingFormId");
                    tractorDrivingFormName = object.getString("tractorEngineDrivingFormName");
                    saleTractorEngineDrivingFormTv.setText(tractorDrivingFormName);
                    saleTractorTractionTotalEt.setText(object.getString("tractorTractionTotal"));
                    saleTractorHorsepowerEt.setText(object.getString("tractorHorsepower"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (categoryId.equals("2")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.VISIBLE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getConfigurationInfo())) {
                try {
                    JSONObject object = new JSONObject(bean.getConfigurationInfo());
                    trailerMainVehicleTypeId = object.getString("trailerMainVehicleTypeId");
                    trailerMainVehicleTypeName = object.getString("trailerMainVehicleTypeName");
                    saleTrailerMainVehicleTypeTv.setText(trailerMainVehicleTypeName);
                    saleTrailerTypeEt.setText(object.getString("trailerType"));
                    trailerLengthId = object.getString("trailerLengthId");
                    trailerLengthName = object.getString("trailerLengthName");
                    saleTrailerLengthTv.setText(trailerLengthName);
                    trailerAxisCountId = object.getString("trailerAxisCountId");
                    trailerAxisCountName = object.getString("trailerAxisCountName");
                    saleTrailerAxisCountTv.setText(trailerAxisCountName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (categoryId.equals("3")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.VISIBLE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getConfigurationInfo())) {
                try {
                    JSONObject object = new JSONObject(bean.getConfigurationInfo());
                    truckEngineBrandId = object.getString("truckEngineBrandId");
                    truckEngineBrandName = object.getString("truckEngineBrandName");
                    saleTruckEngineBrandTv.setText(truckEngineBrandName);
                    truckEmissionStandardId = object.getString("truckEngineEmissionStandardId");
                    truckEmissionStandardName = object.getString("truckEngineEmissionStandardName");
                    saleTruckEngineEmissionStandardTv.setText(truckEmissionStandardName);
                    truckGearBoxId = object.getString("truckEngineTransmissionGearBoxId");
                    truckGearBoxName = object.getString("truckEngineTransmissionGearBoxName");
                    saleTruckEngineTransmissionGearBoxTv.setText(truckGearBoxName);
                    saleTruckCarBodyLengthEt.setText(object.getString("truckCarBodyLength"));
                    saleTruckWeightEt.setText(object.getString("truckWeight"));
                    saleTruckHorsepowerEt.setText(object.getString("truckHorsepower"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (categoryId.equals("4")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.VISIBLE);
            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getConfigurationInfo())) {
                try {
                    JSONObject object = new JSONObject(bean.getConfigurationInfo());
                    lightTruckEngineBrandId = object.getString("lightTruckEngineBrandId");
                    lightTruckEngineBrandName = object.getString("lightTruckEngineBrandName");
                    saleLightTruckEngineBrandTv.setText(lightTruckEngineBrandName);
                    lightTruckEmissionStandardId = object.getString("lightTruckEngineEmissionStandardId");
                    lightTruckEmissionStandardName = object.getString("lightTruckEngineEmissionStandardName");
                    saleLightTruckEngineEmissionStandardTv.setText(lightTruckEmissionStandardName);
                    lightTruckGearBoxId = object.getString("lightTruckEngineTransmissionGearBoxId");
                    lightTruckGearBoxName = object.getString("lightTruckEngineTransmissionGearBoxName");
                    saleLightTruckEngineTransmissionGearBoxTv.setText(lightTruckGearBoxName);
                    saleLightTruckCarBodyLengthEt.setText(object.getString("lightTruckCarBodyLength"));
                    saleLightTruckWeightEt.setText(object.getString("lightTruckWeight"));
                    saleLightTruckHorsepowerEt.setText(object.getString("lightTruckHorsepower"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (categoryId.equals("5")) {
            saleTractorConfigurationLayout.setVisibility(View.GONE);
            saleTrailerConfigurationLayout.setVisibility(View.GONE);
            saleTruckConfigurationLayout.setVisibility(View.GONE);
            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
            saleDumpTruckConfigurationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getConfigurationInfo())) {
                try {
                    JSONObject object = new JSONObject(bean.getConfigurationInfo());
                    dumpTruckEngineBrandId = object.getString("dumpTruckEngineBrandId");
                    dumpTruckEngineBrandName = object.getString("dumpTruckEngineBrandName");
                    saleDumpTruckEngineBrandTv.setText(dumpTruckEngineBrandName);
                    dumpTruckGearBoxId = object.getString("dumpTruckEngineTransmissionGearBoxId");
                    dumpTruckGearBoxName = object.getString("dumpTruckEngineTransmissionGearBoxName");
                    saleDumpTruckEngineTransmissionGearBoxTv.setText(dumpTruckGearBoxName);
                    saleDumpTruckCarBodyLengthEt.setText(object.getString("dumpTruckCarBodyLength"));
                    saleDumpTruckAxleRatioEt.setText(object.getString("dumpTruckAxleRatio"));
                    dumpTruckDrivingFormId = object.getString("dumpTruckEngineDrivingFormId");
                    dumpTruckDrivingFormName = object.getString("dumpTruckEngineDrivingFormName");
                    saleDumpTruckDrivingFormTv.setText(dumpTruckDrivingFormName);
                    saleDumpTruckHorsepowerEt.setText(object.getString("dumpTruckHorsepower"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        saleContactEt.setText(bean.getContact());
        saleTelEt.setText(bean.getTel());
        saleEvaluationEt.setText(bean.getEvaluation());
        // The list loaded in initData goes back to saveAll before the loader from the continue tap
        // closes.
        draftStore.saveAll(carList);
        loadingDialog.dismiss();
    }

    /**
     * Builds one bean from the views and fields and saves it with flag "0", the value
     * fillFromDraft looks up. Typed text is trimmed from the views, and chooser results come from
     * the id and name fields.
     */
    private void saveDraft() {
        UsedCarSaleBean bean = new UsedCarSaleBean();
        // An absent id is stored as an empty string, which fillFromDraft reads back as a new
        // listing.
        if (TextUtils.isEmpty(usedCarId)) {
            bean.setUsedCarId("");
        } else {
            bean.setUsedCarId(usedCarId);
        }
        // Slots without a URL give null from the map.
        bean.setImageUrl1(imageUrls.get("imageUrl1"));
        Log.i("Tag", "imageUrl1:" + imageUrls.get("imageUrl1"));
        bean.setImageUrl2(imageUrls.get("imageUrl2"));
        Log.i("Tag", "imageUrl2:" + imageUrls.get("imageUrl2"));
        bean.setImageUrl3(imageUrls.get("imageUrl3"));
        Log.i("Tag", "imageUrl3:" + imageUrls.get("imageUrl3"));
        bean.setImageUrl4(imageUrls.get("imageUrl4"));
        Log.i("Tag", "imageUrl4:" + imageUrls.get("imageUrl4"));
        bean.setImageUrl5(imageUrls.get("imageUrl5"));
        Log.i("Tag", "imageUrl5:" + imageUrls.get("imageUrl5"));
        bean.setImageUrl6(imageUrls.get("imageUrl6"));
        Log.i("Tag", "imageUrl6:" + imageUrls.get("imageUrl6"));
        bean.setImageUrl7(imageUrls.get("imageUrl7"));
        Log.i("Tag", "imageUrl7:" + imageUrls.get("imageUrl7"));
        bean.setImageUrl8(imageUrls.get("imageUrl8"));
        Log.i("Tag", "imageUrl8:" + imageUrls.get("imageUrl8"));
        // Text is read from the views at save time, so the draft keeps edits typed after a value
        // was loaded.
        bean.setTitle(saleTitleEt.getText().toString().trim());
        bean.setCategoryId(categoryId);
        bean.setCategoryName(categoryName);
        bean.setBrandId(brandId);
        bean.setBrandName(brandName);
        bean.setLocationProvinceId(provinceId);
        bean.setLocationProvinceName(provinceName);
        bean.setLocationCityId(cityId);
        bean.setLocationCityName(cityName);
        bean.setRange(saleKmEt.getText().toString().trim());
        bean.setSalePrice(salePriceEt.getText().toString().trim());
        bean.setOnCardTime(saleOnCardTimeTv.getText().toString().trim());
        bean.setContact(saleContactEt.getText().toString().trim());
        bean.setTel(saleTelEt.getText().toString().trim());
        bean.setEvaluation(saleEvaluationEt.getText().toString().trim());
        // The configuration JSON holds only the current category's values, under keys with a
        // category prefix. The axle ratio key is spelled tractorAxleRadtio to match fillFromDraft.
        // No category gives an empty string.
        if (TextUtils.isEmpty(categoryId)) {
            bean.setConfigurationInfo("");
        } else if (categoryId.equals("1")) {
            // JSONObject.put drops the key when the value is null, so an unchosen id or name is
            // absent from the saved JSON.
            JSONObject object = new JSONObject();
            try {
                object.put("tractorEngineBrandId", tractorEngineBrandId);
                object.put("tractorEngineBrandName", tractorEngineBrandName);
                object.put("tractorEngineEmissionStandardId", tractorEmissionStandardId);
                object.put("tractorEngineEmissionStandardName", tractorEmissionStandardName);
                object.put("tractorEngineTransmissionGearBoxId", tractorGearBoxId);
                object.put("tractorEngineTransmissionGearBoxName", tractorGearBoxName);
                object.put("tractorAxleRadtio", saleTractorAxleRatioEt.getText().toString().trim());
                object.put("tractorEngineDrivingFormId", tractorDrivingFormId);
                object.put("tractorEngineDrivingFormName", tractorDrivingFormName);
                object.put("tractorTractionTotal", saleTractorTractionTotalEt.getText().toString().trim());
                object.put("tractorHorsepower", saleTractorHorsepowerEt.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bean.setConfigurationInfo(object.toString());
        } else if (categoryId.equals("2")) {
            JSONObject object = new JSONObject();
            try {
                object.put("trailerMainVehicleTypeId", trailerMainVehicleTypeId);
                object.put("trailerMainVehicleTypeName", trailerMainVehicleTypeName);
                object.put("trailerType", saleTrailerTypeEt.getText().toString().trim());
                object.put("trailerLengthId", trailerLengthId);
                object.put("trailerLengthName", trailerLengthName);
                object.put("trailerAxisCountId", trailerAxisCountId);
                object.put("trailerAxisCountName", trailerAxisCountName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bean.setConfigurationInfo(object.toString());
        } else if (categoryId.equals("3")) {
            JSONObject object = new JSONObject();
            try {
                object.put("truckEngineBrandId", truckEngineBrandId);
                object.put("truckEngineBrandName", truckEngineBrandName);
                object.put("truckEngineEmissionStandardId", truckEmissionStandardId);
                object.put("truckEngineEmissionStandardName", truckEmissionStandardName);
                object.put("truckEngineTransmissionGearBoxId", truckGearBoxId);
                object.put("truckEngineTransmissionGearBoxName", truckGearBoxName);
                object.put("truckCarBodyLength", saleTruckCarBodyLengthEt.getText().toString().trim());
                object.put("truckWeight", saleTruckWeightEt.getText().toString().trim());
                object.put("truckHorsepower", saleTruckHorsepowerEt.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bean.setConfigurationInfo(object.toString());
        } else if (categoryId.equals("4")) {
            JSONObject object = new JSONObject();
            try {
                object.put("lightTruckEngineBrandId", lightTruckEngineBrandId);
                object.put("lightTruckEngineBrandName", lightTruckEngineBrandName);
                object.put("lightTruckEngineEmissionStandardId", lightTruckEmissionStandardId);
                object.put("lightTruckEngineEmissionStandardName", lightTruckEmissionStandardName);
                object.put("lightTruckEngineTransmissionGearBoxId", lightTruckGearBoxId);
                object.put("lightTruckEngineTransmissionGearBoxName", lightTruckGearBoxName);
                object.put("lightTruckCarBodyLength", saleLightTruckCarBodyLengthEt.getText().toString().trim());
                object.put("lightTruckWeight", saleLightTruckWeightEt.getText().toString().trim());
                object.put("lightTruckHorsepower", saleLightTruckHorsepowerEt.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bean.setConfigurationInfo(object.toString());
        } else if (categoryId.equals("5")) {
            JSONObject object = new JSONObject();
            try {
                object.put("dumpTruckEngineBrandId", dumpTruckEngineBrandId);
                object.put("dumpTruckEngineBrandName", dumpTruckEngineBrandName);
                object.put("dumpTruckEngineTransmissionGearBoxId", dumpTruckGearBoxId);
                object.put("dumpTruckEngineTransmissionGearBoxName", dumpTruckGearBoxName);
                object.put("dumpTruckCarBodyLength", saleDumpTruckCarBodyLengthEt.getText().toString().trim());
                object.put("dumpTruckAxleRatio", saleDumpTruckAxleRatioEt.getText().toString().trim());
                object.put("dumpTruckEngineDrivingFormId", dumpTruckDrivingFormId);
                object.put("dumpTruckEngineDrivingFormName", dumpTruckDrivingFormName);
                object.put("dumpTruckHorsepower", saleDumpTruckHorsepowerEt.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bean.setConfigurationInfo(object.toString());
        }
        // Store as draft.
        bean.setFlag("0");
        draftStore.save(bean);
        Log.i("Tag", "数据库创建成功！");
    }

    /**
     * Validates in a fixed order and stops at the first gap, closing publishDialog and showing the
     * shared tip. The order is network, images, title, category, brand, province and city,
     * mileage, price, registration date, the current category's block, contact, phone and code;
     * evaluation is optional. When all pass it posts to the release endpoint, or to the edit
     * endpoint with the id when usedCarId is set.
     */
    private void publish() {
        if (AppUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            // Counts entries, not slots. URLs in slots 1 and 2 give size 2 and are refused, while
            // slots 1, 3 and 5 give 3 and go on to the slot 1 check below.
            if (imageUrls.size() > 2) {
                if (TextUtils.isEmpty(imageUrls.get("imageUrl1"))) {
                    publishDialog.dismiss();
                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                } else {
                    params.put("image1", imageUrls.get("imageUrl1"));
                params.put("image2", imageUrls.get("imageUrl2"));
                params.put("image3", imageUrls.get("imageUrl3"));
                params.put("image4", imageUrls.get("imageUrl4"));
                params.put("image5", imageUrls.get("imageUrl5"));
                params.put("image6", imageUrls.get("imageUrl6"));
                params.put("image7", imageUrls.get("imageUrl7"));
                // Slot 8 goes out as image9, matching imageFlag 9 used for it in uploads and
                // detail replies.
                params.put("image9", imageUrls.get("imageUrl8"));
                    if (TextUtils.isEmpty(saleTitleEt.getText().toString().trim())) {
                        publishDialog.dismiss();
                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                    } else {
                        params.put("title", saleTitleEt.getText().toString().trim());
                        // Emptiness is tested on the shown name, while the matching id is what is
                        // sent. The same holds for brand, area and every chooser field below.
                        if (TextUtils.isEmpty(categoryName)) {
                            publishDialog.dismiss();
                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                        } else {
                            params.put("categoryId", categoryId);
                            if (TextUtils.isEmpty(brandName)) {
                                publishDialog.dismiss();
                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                            } else {
                                params.put("brandId", brandId);
                                if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
                                    publishDialog.dismiss();
                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                } else {
                                    params.put("locationProvinceId", provinceId);
                                    params.put("locationCityId", cityId);
                                    if (TextUtils.isEmpty(saleKmEt.getText().toString().trim())) {
                                        publishDialog.dismiss();
                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                    } else {
                                        params.put("range", saleKmEt.getText().toString().trim());
                                        if (TextUtils.isEmpty(salePriceEt.getText().toString().trim())) {
                                            publishDialog.dismiss();
                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                        } else {
                                            params.put("salePrice", salePriceEt.getText().toString().trim());
                                            if (TextUtils.isEmpty(saleOnCardTimeTv.getText().toString().trim())) {
                                                publishDialog.dismiss();
                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                            } else {
                                                params.put("reg_date", saleOnCardTimeTv.getText().toString().trim());
                                                // Category checks end with return on failure. An id
                                                // outside 1 to 5 adds no configuration parameters
                                                // and goes straight to the contact check.
                                                if (categoryId.equals("1")) {
                                                    if (TextUtils.isEmpty(tractorEngineBrandName)) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        // Tractor requires engine brand, emission standard,
                                                        // gearbox, axle ratio, driving form, traction total
                                                        // and horsepower, checked and added in that order.
                                                        params.put("engineBrand", tractorEngineBrandId);
                                                        if (TextUtils.isEmpty(tractorEmissionStandardName)) {
                                                            publishDialog.dismiss();
                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            params.put("emissionStandard", tractorEmissionStandardId);
                                                            if (TextUtils.isEmpty(tractorGearBoxName)) {
                                                                publishDialog.dismiss();
                                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                return;
                                                            } else {
                                                                params.put("transmissionGearBox", tractorGearBoxId);
                                                                if (TextUtils.isEmpty(saleTractorAxleRatioEt.getText().toString().trim())) {
                                                                    publishDialog.dismiss();
                                                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                } else {
                                                                    params.put("axleRatio", saleTractorAxleRatioEt.getText().toString().trim());
                                                                    if (TextUtils.isEmpty(tractorDrivingFormName)) {
                                                                        publishDialog.dismiss();
                                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    } else {
                                                                        params.put("drivingForm", tractorDrivingFormId);
                                                                        if (TextUtils.isEmpty(saleTractorTractionTotalEt.getText().toString().trim())) {
                                                                            publishDialog.dismiss();
                                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        } else {
                                                                            params.put("tractionTotal", saleTractorTractionTotalEt.getText().toString().trim());
                                                                            if (TextUtils.isEmpty(saleTractorHorsepowerEt.getText().toString().trim())) {
                                                                                publishDialog.dismiss();
                                                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            } else {
                                                                                params.put("horsepower", saleTractorHorsepowerEt.getText().toString().trim());
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (categoryId.equals("2")) {
                                                    // Trailer requires main vehicle type, trailer type,
                                                    // length and axle count.
                                                    if (TextUtils.isEmpty(trailerMainVehicleTypeName)) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        params.put("mainVehicleType", trailerMainVehicleTypeId);
                                                        if (TextUtils.isEmpty(saleTrailerTypeEt.getText().toString().trim())) {
                                                            publishDialog.dismiss();
                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            params.put("trailerType", saleTrailerTypeEt.getText().toString().trim());
                                                            if (TextUtils.isEmpty(trailerLengthName)) {
                                                                publishDialog.dismiss();
                                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                return;
                                                            } else {
                                                                params.put("length", trailerLengthId);
                                                                if (TextUtils.isEmpty(trailerAxisCountName)) {
                                                                    publishDialog.dismiss();
                                                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                } else {
                                                                    params.put("axisCount", trailerAxisCountId);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (categoryId.equals("3")) {
                                                    // Truck requires engine brand, emission standard,
                                                    // gearbox, body length, weight and horsepower.
                                                    if (TextUtils.isEmpty(truckEngineBrandName)) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        params.put("engineBrand", truckEngineBrandId);
                                                        if (TextUtils.isEmpty(truckEmissionStandardName)) {
                                                            publishDialog.dismiss();
                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            params.put("emissionStandard", truckEmissionStandardId);
                                                            if (TextUtils.isEmpty(truckGearBoxName)) {
                                                                publishDialog.dismiss();
                                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                return;
                                                            } else {
                                                                params.put("transmissionGearBox", truckGearBoxId);
                                                                if (TextUtils.isEmpty(saleTruckCarBodyLengthEt.getText().toString().trim())) {
                                                                    publishDialog.dismiss();
                                                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                } else {
                                                                    params.put("carBodyLength", saleTruckCarBodyLengthEt.getText().toString().trim());
                                                                    if (TextUtils.isEmpty(saleTruckWeightEt.getText().toString().trim())) {
                                                                        publishDialog.dismiss();
                                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    } else {
                                                                        params.put("weight", saleTruckWeightEt.getText().toString().trim());
                                                                        if (TextUtils.isEmpty(saleTruckHorsepowerEt.getText().toString().trim())) {
                                                                            publishDialog.dismiss();
                                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        } else {
                                                                            params.put("horsepower", saleTruckHorsepowerEt.getText().toString().trim());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (categoryId.equals("4")) {
                                                    // Light truck requires the same six values as the
                                                    // truck, read from its own fields.
                                                    if (TextUtils.isEmpty(lightTruckEngineBrandName)) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        params.put("engineBrand", lightTruckEngineBrandId);
                                                        if (TextUtils.isEmpty(lightTruckEmissionStandardName)) {
                                                            publishDialog.dismiss();
                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            params.put("emissionStandard", lightTruckEmissionStandardId);
                                                            if (TextUtils.isEmpty(lightTruckGearBoxName)) {
                                                                publishDialog.dismiss();
                                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                return;
                                                            } else {
                                                                params.put("transmissionGearBox", lightTruckGearBoxId);
                                                                if (TextUtils.isEmpty(saleLightTruckCarBodyLengthEt.getText().toString().trim())) {
                                                                    publishDialog.dismiss();
                                                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                } else {
                                                                    params.put("carBodyLength", saleLightTruckCarBodyLengthEt.getText().toString().trim());
                                                                    if (TextUtils.isEmpty(saleLightTruckWeightEt.getText().toString().trim())) {
                                                                        publishDialog.dismiss();
                                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    } else {
                                                                        params.put("weight", saleLightTruckWeightEt.getText().toString().trim());
                                                                        if (TextUtils.isEmpty(saleLightTruckHorsepowerEt.getText().toString().trim())) {
                                                                            publishDialog.dismiss();
                                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        } else {
                                                                            params.put("horsepower", saleLightTruckHorsepowerEt.getText().toString().trim());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (categoryId.equals("5")) {
                                                    // Dump truck requires engine brand, gearbox, body
                                                    // length, axle ratio, driving form and horsepower,
                                                    // with no emission standard.
                                                    if (TextUtils.isEmpty(dumpTruckEngineBrandName)) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        params.put("engineBrand", dumpTruckEngineBrandId);
                                                        if (TextUtils.isEmpty(dumpTruckGearBoxName)) {
                                                            publishDialog.dismiss();
                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            params.put("transmissionGearBox", dumpTruckGearBoxId);
                                                            if (TextUtils.isEmpty(saleDumpTruckCarBodyLengthEt.getText().toString().trim())) {
                                                                publishDialog.dismiss();
                                                                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                return;
                                                            } else {
                                                                params.put("carBodyLength", saleDumpTruckCarBodyLengthEt.getText().toString().trim());
                                                                if (TextUtils.isEmpty(saleDumpTruckAxleRatioEt.getText().toString().trim())) {
                                                                    publishDialog.dismiss();
                                                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                } else {
                                                                    params.put("axleRatio", saleDumpTruckAxleRatioEt.getText().toString().trim());
                                                                    if (TextUtils.isEmpty(dumpTruckDrivingFormName)) {
                                                                        publishDialog.dismiss();
                                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    } else {
                                                                        params.put("drivingForm", dumpTruckDrivingFormId);
                                                                        if (TextUtils.isEmpty(saleDumpTruckHorsepowerEt.getText().toString().trim())) {
                                                                            publishDialog.dismiss();
                                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        } else {
                                                                            params.put("horsepower", saleDumpTruckHorsepowerEt.getText().toString().trim());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Contact, phone and code are required for every
                                                // category.
                                                if (TextUtils.isEmpty(saleContactEt.getText().toString().trim())) {
                                                    publishDialog.dismiss();
                                                    Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    params.put("contact", saleContactEt.getText().toString().trim());
                                                    if (TextUtils.isEmpty(saleTelEt.getText().toString())) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        // tel is refreshed from the field as typed, without
                                                        // trim, and that value is sent.
                                                        tel = saleTelEt.getText().toString();
                                                    }
                                                    if (TextUtils.isEmpty(tel)) {
                                                        publishDialog.dismiss();
                                                        Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        params.put("tel", tel);
                                                        if (TextUtils.isEmpty(saleCodeEt.getText().toString().trim())) {
                                                            publishDialog.dismiss();
                                                            Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            params.put("verificationCode", saleCodeEt.getText().toString().trim());
                                                            // evaluation is sent even when empty.
                                                            params.put("evaluation", saleEvaluationEt.getText().toString().trim());
                                                            // No usedCarId means a new listing, answered through
                                                            // publishHandler. Otherwise the id is added and the
                                                            // edit is answered through updateHandler.
                                                            if (TextUtils.isEmpty(usedCarId)) {
                                                                HttpHelper.postWithContextCopy(this, ApiUrls.releaseInfoUrl, params, publishHandler);
                                                            } else {
                                                                params.put("id", usedCarId);
                                                                HttpHelper.postWithContextCopy(this, ApiUrls.editReleaseUrl, params, updateHandler);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Fewer than three image URLs, so nothing is sent.
                publishDialog.dismiss();
                Toast.makeText(this, R.string.used_car_tip_str, Toast.LENGTH_SHORT).show();
            }
        } else {
            // No network: the dialog closes, a network toast appears, and nothing is sent.
            publishDialog.dismiss();
            Toast.makeText(this, "网络异常，请检查后再发布", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the number the code button stored. With no network nothing happens and the button
     * keeps its state.
     */
    private void requestSmsCode() {
        if (AppUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("tel", tel);
            HttpHelper.postWithCallbackLogged(this, ApiUrls.releaseMessageUrl, params, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String result) {
                    Logger2.info("Tag", "result：" + result);
                    // A "-1" or blank result is ignored, which leaves the button clickable.
                    if (result.equals("-1") || AppUtils.isBlank(result)) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        // On status 1 the button is disabled, and STATE_ONE, read as a tick,
                        // starts the countdown from the 120 set by the code button.
                        if (status.equals("1")) {
                            saleGetCodeBtn.setClickable(false);
                            countdownHandler.sendEmptyMessage(STATE_ONE);
                            if (countdownSeconds < 0) {
                                countdownHandler.sendEmptyMessage(STATE_TWO);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Update date text.
     */
    private void updateDateText() {
        // pickMonth is zero-based, so month + 1 is shown with a leading zero below 10. Index 2
        // gives the year followed by "-03", and index 10 gives "-11". The day is never shown.
        if (pickMonth + 1 < 10) {
            saleOnCardTimeTv.setText(pickYear + "-0" + (pickMonth + 1));
        } else {
            saleOnCardTimeTv.setText(pickYear + "-" + (pickMonth + 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown, so its ticks do not touch this destroyed screen.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery, chooser or crop changes
        // nothing. uploadDialog is opened only under CODE_TWELVE and is not involved.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The capture path is rebuilt from getImageDir() and tempPhotoName, then cropped.
                // An empty name means no capture was started from this screen instance, and a
                // toast asks for another photo.
                case CODE_ZERO:
                    if (!TextUtils.isEmpty(tempPhotoName)) {
                        //By cropping.
                        currentImagePath = getImageDir() + "/" + tempPhotoName;
                        Log.i("Tag", "imagePath：" + currentImagePath);
                        Log.i("Tag", "imageFileName：" + tempPhotoName);
                        cropImage(Uri.fromFile(new File(currentImagePath)));
                    } else {
                        uploadDialog.dismiss();
                        Toast.makeText(this, "图片获取失败，请重新拍照~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The picked URI goes straight to cropImage. currentImagePath is set from it
                // first, but cropImage replaces it with the crop output path.
                case CODE_ONE:
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.i("Tag", "imageUri:" + uri.toString());
                        //String一个为content字符串，一个为文件路径字符串。
                        Log.i("Tag", "imageUri路径:" + getPathFromUri(uri));
                        currentImagePath = getPathFromUri(uri);
                        cropImage(uri);
                    }
                    break;
                // The new category shows its block and empties every chooser id and name in all
                // five sets, so configuration choices must be made again; typed values stay in
                // their fields. For example, switching from 1 to 3 and back leaves
                // tractorEngineBrandName empty, and publish stops there until it is chosen again.
                case CODE_TWO:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        categoryId = data.getStringExtra("categoryId");
                        categoryName = data.getStringExtra("categoryContent");
                        saleCategoryTv.setText(categoryName);
                        if (categoryId.equals("1")) {
                            saleTractorConfigurationLayout.setVisibility(View.VISIBLE);
                            saleTrailerConfigurationLayout.setVisibility(View.GONE);
                            saleTruckConfigurationLayout.setVisibility(View.GONE);
                            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
                            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
                            tractorEngineBrandId = "";
                            tractorEngineBrandName = "";
                            tractorEmissionStandardId = "";
                            tractorEmissionStandardName = "";
                            tractorGearBoxId = "";
                            tractorGearBoxName = "";
                            tractorDrivingFormId = "";
                            tractorDrivingFormName = "";
                            trailerMainVehicleTypeId = "";
                            trailerMainVehicleTypeName = "";
                            trailerLengthId = "";
                            trailerLengthName = "";
                            trailerAxisCountId = "";
                            trailerAxisCountName = "";
                            truckEngineBrandId = "";
                            truckEngineBrandName = "";
                            truckEmissionStandardId = "";
                            truckEmissionStandardName = "";
                            truckGearBoxId = "";
                            truckGearBoxName = "";
                            lightTruckEngineBrandId = "";
                            lightTruckEngineBrandName = "";
                            lightTruckEmissionStandardId = "";
                            lightTruckEmissionStandardName = "";
                            lightTruckGearBoxId = "";
                            lightTruckGearBoxName = "";
                            dumpTruckEngineBrandId = "";
                            dumpTruckEngineBrandName = "";
                            dumpTruckGearBoxId = "";
                            dumpTruckGearBoxName = "";
                            dumpTruckDrivingFormId = "";
                            dumpTruckDrivingFormName = "";
                        } else if (categoryId.equals("2")) {
                            saleTractorConfigurationLayout.setVisibility(View.GONE);
                            saleTrailerConfigurationLayout.setVisibility(View.VISIBLE);
                            saleTruckConfigurationLayout.setVisibility(View.GONE);
                            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
                            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
                            tractorEngineBrandId = "";
                            tractorEngineBrandName = "";
                            tractorEmissionStandardId = "";
                            tractorEmissionStandardName = "";
                            tractorGearBoxId = "";
                            tractorGearBoxName = "";
                            tractorDrivingFormId = "";
                            tractorDrivingFormName = "";
                            trailerMainVehicleTypeId = "";
                            trailerMainVehicleTypeName = "";
                            trailerLengthId = "";
                            trailerLengthName = "";
                            trailerAxisCountId = "";
                            trailerAxisCountName = "";
                            truckEngineBrandId = "";
                            truckEngineBrandName = "";
                            truckEmissionStandardId = "";
                            truckEmissionStandardName = "";
                            truckGearBoxId = "";
                            truckGearBoxName = "";
                            lightTruckEngineBrandId = "";
                            lightTruckEngineBrandName = "";
                            lightTruckEmissionStandardId = "";
                            lightTruckEmissionStandardName = "";
                            lightTruckGearBoxId = "";
                            lightTruckGearBoxName = "";
                            dumpTruckEngineBrandId = "";
                            dumpTruckEngineBrandName = "";
                            dumpTruckGearBoxId = "";
                            dumpTruckGearBoxName = "";
                            dumpTruckDrivingFormId = "";
                            dumpTruckDrivingFormName = "";
                        } else if (categoryId.equals("3")) {
                            saleTractorConfigurationLayout.setVisibility(View.GONE);
                            saleTrailerConfigurationLayout.setVisibility(View.GONE);
                            saleTruckConfigurationLayout.setVisibility(View.VISIBLE);
                            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
                            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
                            tractorEngineBrandId = "";
                            tractorEngineBrandName = "";
                            tractorEmissionStandardId = "";
                            tractorEmissionStandardName = "";
                            tractorGearBoxId = "";
                            tractorGearBoxName = "";
                            tractorDrivingFormId = "";
                            tractorDrivingFormName = "";
                            trailerMainVehicleTypeId = "";
                            trailerMainVehicleTypeName = "";
                            trailerLengthId = "";
                            trailerLengthName = "";
                            trailerAxisCountId = "";
                            trailerAxisCountName = "";
                            truckEngineBrandId = "";
                            truckEngineBrandName = "";
                            truckEmissionStandardId = "";
                            truckEmissionStandardName = "";
                            truckGearBoxId = "";
                            truckGearBoxName = "";
                            lightTruckEngineBrandId = "";
                            lightTruckEngineBrandName = "";
                            lightTruckEmissionStandardId = "";
                            lightTruckEmissionStandardName = "";
                            lightTruckGearBoxId = "";
                            lightTruckGearBoxName = "";
                            dumpTruckEngineBrandId = "";
                            dumpTruckEngineBrandName = "";
                            dumpTruckGearBoxId = "";
                            dumpTruckGearBoxName = "";
                            dumpTruckDrivingFormId = "";
                            dumpTruckDrivingFormName = "";
                        } else if (categoryId.equals("4")) {
                            saleTractorConfigurationLayout.setVisibility(View.GONE);
                            saleTrailerConfigurationLayout.setVisibility(View.GONE);
                            saleTruckConfigurationLayout.setVisibility(View.GONE);
                            saleLightTruckConfigurationLayout.setVisibility(View.VISIBLE);
                            saleDumpTruckConfigurationLayout.setVisibility(View.GONE);
                            tractorEngineBrandId = "";
                            tractorEngineBrandName = "";
                            tractorEmissionStandardId = "";
                            tractorEmissionStandardName = "";
                            tractorGearBoxId = "";
                            tractorGearBoxName = "";
                            tractorDrivingFormId = "";
                            tractorDrivingFormName = "";
                            trailerMainVehicleTypeId = "";
                            trailerMainVehicleTypeName = "";
                            trailerLengthId = "";
                            trailerLengthName = "";
                            trailerAxisCountId = "";
                            trailerAxisCountName = "";
                            truckEngineBrandId = "";
                            truckEngineBrandName = "";
                            truckEmissionStandardId = "";
                            truckEmissionStandardName = "";
                            truckGearBoxId = "";
                            truckGearBoxName = "";
                            lightTruckEngineBrandId = "";
                            lightTruckEngineBrandName = "";
                            lightTruckEmissionStandardId = "";
                            lightTruckEmissionStandardName = "";
                            lightTruckGearBoxId = "";
                            lightTruckGearBoxName = "";
                            dumpTruckEngineBrandId = "";
                            dumpTruckEngineBrandName = "";
                            dumpTruckGearBoxId = "";
                            dumpTruckGearBoxName = "";
                            dumpTruckDrivingFormId = "";
                            dumpTruckDrivingFormName = "";
                        } else if (categoryId.equals("5")) {
                            saleTractorConfigurationLayout.setVisibility(View.GONE);
                            saleTrailerConfigurationLayout.setVisibility(View.GONE);
                            saleTruckConfigurationLayout.setVisibility(View.GONE);
                            saleLightTruckConfigurationLayout.setVisibility(View.GONE);
                            saleDumpTruckConfigurationLayout.setVisibility(View.VISIBLE);
                            tractorEngineBrandId = "";
                            tractorEngineBrandName = "";
                            tractorEmissionStandardId = "";
                            tractorEmissionStandardName = "";
                            tractorGearBoxId = "";
                            tractorGearBoxName = "";
                            tractorDrivingFormId = "";
                            tractorDrivingFormName = "";
                            trailerMainVehicleTypeId = "";
                            trailerMainVehicleTypeName = "";
                            trailerLengthId = "";
                            trailerLengthName = "";
                            trailerAxisCountId = "";
                            trailerAxisCountName = "";
                            truckEngineBrandId = "";
                            truckEngineBrandName = "";
                            truckEmissionStandardId = "";
                            truckEmissionStandardName = "";
                            truckGearBoxId = "";
                            truckGearBoxName = "";
                            lightTruckEngineBrandId = "";
                            lightTruckEngineBrandName = "";
                            lightTruckEmissionStandardId = "";
                            lightTruckEmissionStandardName = "";
                            lightTruckGearBoxId = "";
                            lightTruckGearBoxName = "";
                            dumpTruckEngineBrandId = "";
                            dumpTruckEngineBrandName = "";
                            dumpTruckGearBoxId = "";
                            dumpTruckGearBoxName = "";
                            dumpTruckDrivingFormId = "";
                            dumpTruckDrivingFormName = "";
                        }
                    }
                    break;
                // Brand name and id are taken as returned, and the label shows the name.
                case CODE_THREE:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        brandId = data.getStringExtra("brandId");
                        Log.i("Tag", "brandId值:" + brandId);
                        brandName = data.getStringExtra("brandName");
                        saleBrandTv.setText(brandName);
                    }
                    break;
                // Both ids and names are replaced together, and the label joins the names with a
                // tab.
                case CODE_FOUR:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        provinceId = data.getStringExtra("provinceId");
                        provinceName = data.getStringExtra("provinceName");
                        cityId = data.getStringExtra("cityId");
                        cityName = data.getStringExtra("cityName");
                        Log.i("Tag", "provinceId:" + provinceId);
                        Log.i("Tag", "provinceName:" + provinceName);
                        Log.i("Tag", "cityId:" + cityId);
                        Log.i("Tag", "cityName:" + cityName);
                        saleLocationTv.setText(provinceName + '\t' + cityName);
                    }
                    break;
                // categoryId is set here, because the chooser was only opened after that check.
                // Category 2 has no branch and has no engine brand.
                case CODE_FIVE:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("1")) {
                            tractorEngineBrandId = data.getStringExtra("engineBrandId");
                            tractorEngineBrandName = data.getStringExtra("engineBrandName");
                            saleTractorEngineBrandTv.setText(tractorEngineBrandName);
                        } else if (categoryId.equals("3")) {
                            truckEngineBrandId = data.getStringExtra("engineBrandId");
                            truckEngineBrandName = data.getStringExtra("engineBrandName");
                            saleTruckEngineBrandTv.setText(truckEngineBrandName);
                        } else if (categoryId.equals("4")) {
                            lightTruckEngineBrandId = data.getStringExtra("engineBrandId");
                            lightTruckEngineBrandName = data.getStringExtra("engineBrandName");
                            saleLightTruckEngineBrandTv.setText(lightTruckEngineBrandName);
                        } else if (categoryId.equals("5")) {
                            dumpTruckEngineBrandId = data.getStringExtra("engineBrandId");
                            dumpTruckEngineBrandName = data.getStringExtra("engineBrandName");
                            saleDumpTruckEngineBrandTv.setText(dumpTruckEngineBrandName);
                        }
                    }
                    break;
                // Only categories 1, 3 and 4 take an emission standard.
                case CODE_SIX:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("1")) {
                            tractorEmissionStandardId = data.getStringExtra("engineEmissionStandardId");
                            tractorEmissionStandardName = data.getStringExtra("engineEmissionStandardName");
                            saleTractorEngineEmissionStandardTv.setText(tractorEmissionStandardName);
                        } else if (categoryId.equals("3")) {
                            truckEmissionStandardId = data.getStringExtra("engineEmissionStandardId");
                            truckEmissionStandardName = data.getStringExtra("engineEmissionStandardName");
                            saleTruckEngineEmissionStandardTv.setText(truckEmissionStandardName);
                        } else if (categoryId.equals("4")) {
                            lightTruckEmissionStandardId = data.getStringExtra("engineEmissionStandardId");
                            lightTruckEmissionStandardName = data.getStringExtra("engineEmissionStandardName");
                            saleLightTruckEngineEmissionStandardTv.setText(lightTruckEmissionStandardName);
                        }
                    }
                    break;
                // Categories 1, 3, 4 and 5 take a gearbox.
                case CODE_SEVEN:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("1")) {
                            tractorGearBoxId = data.getStringExtra("engineTransmissionGearBoxId");
                            tractorGearBoxName = data.getStringExtra("engineTransmissionGearBoxName");
                            saleTractorEngineTransmissionGearBoxTv.setText(tractorGearBoxName);
                        } else if (categoryId.equals("3")) {
                            truckGearBoxId = data.getStringExtra("engineTransmissionGearBoxId");
                            truckGearBoxName = data.getStringExtra("engineTransmissionGearBoxName");
                            saleTruckEngineTransmissionGearBoxTv.setText(truckGearBoxName);
                        } else if (categoryId.equals("4")) {
                            lightTruckGearBoxId = data.getStringExtra("engineTransmissionGearBoxId");
                            lightTruckGearBoxName = data.getStringExtra("engineTransmissionGearBoxName");
                            saleLightTruckEngineTransmissionGearBoxTv.setText(lightTruckGearBoxName);
                        } else if (categoryId.equals("5")) {
                            dumpTruckGearBoxId = data.getStringExtra("engineTransmissionGearBoxId");
                            dumpTruckGearBoxName = data.getStringExtra("engineTransmissionGearBoxName");
                            saleDumpTruckEngineTransmissionGearBoxTv.setText(dumpTruckGearBoxName);
                        }
                    }
                    break;
                // Only categories 1 and 5 take a driving form.
                case CODE_EIGHT:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("1")) {
                            tractorDrivingFormId = data.getStringExtra("engineDrivingFormId");
                            tractorDrivingFormName = data.getStringExtra("engineDrivingFormName");
                            saleTractorEngineDrivingFormTv.setText(tractorDrivingFormName);
                        } else if (categoryId.equals("5")) {
                            dumpTruckDrivingFormId = data.getStringExtra("engineDrivingFormId");
                            dumpTruckDrivingFormName = data.getStringExtra("engineDrivingFormName");
                            saleDumpTruckDrivingFormTv.setText(dumpTruckDrivingFormName);
                        }
                    }
                    break;
                // Main vehicle type, length and axle count belong to category 2 only.
                case CODE_NINE:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("2")) {
                            trailerMainVehicleTypeId = data.getStringExtra("trailerMainVehicleTypeId");
                            trailerMainVehicleTypeName = data.getStringExtra("trailerMainVehicleTypeName");
                            saleTrailerMainVehicleTypeTv.setText(trailerMainVehicleTypeName);
                        }
                    }
                    break;
                case CODE_TEN:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("2")) {
                            trailerLengthId = data.getStringExtra("trailerLengthId");
                            trailerLengthName = data.getStringExtra("trailerLengthName");
                            saleTrailerLengthTv.setText(trailerLengthName);
                        }
                    }
                    break;
                case CODE_ELEVEN:
                    if (data != null) {
                        hasUnsavedChanges = true;
                        if (categoryId.equals("2")) {
                            trailerAxisCountId = data.getStringExtra("trailerAxisCountId");
                            trailerAxisCountName = data.getStringExtra("trailerAxisCountName");
                            saleTrailerAxisCountTv.setText(trailerAxisCountName);
                        }
                    }
                    break;
                case CODE_TWELVE:
                    // uploadDialog opens before the checks. It is closed by the failure branch, by
                    // uploadImage without network, or by uploadHandler.
                    uploadDialog.show();
                    // Upload runs only when BitmapUtils accepts the cropped file. cropImage gave
                    // the cropper a new file and set currentImagePath to it, so currentImagePath
                    // already points at the cropped image here.
                    if (BitmapUtils.isValidImage(currentImagePath) && compressImage(currentImagePath)) {
                        // Order matters. compressImage rewrites the file in place first, and a
                        // file it cannot decode takes the failure branch below.
                        // setImagePath then records the path under the current slot. uploadImage
                        // reads the file back out of imagePaths, so setImagePath has to run before
                        // it.
                        setImagePath(currentImagePath);
                        uploadImage();
                    } else {
                        uploadDialog.dismiss();
                        Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 裁切照片尺寸 Crop picture size.
     */
    private void cropImage(Uri source) {
        // Uses the crop action with a 17:10 aspect and a 680 by 400 output, which is the same
        // ratio, since 680 / 400 = 1.7 = 17 / 10. scale and scaleUpIfNeeded request that output
        // size even from a smaller source.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 17);
        intent.putExtra("aspectY", 10);
        intent.putExtra("outputX", 680);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop output goes to a new file in the image dir, so the source is left untouched.
        // currentImagePath is set to that file, and onActivityResult reads it after CODE_TWELVE.
        File outputDir = new File(getImageDir());
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File outputFile = new File(outputDir, "crop_" + System.currentTimeMillis() + ".jpg");
        currentImagePath = outputFile.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        // The crop is written as JPEG, the same format compressImage later rewrites it in.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CODE_TWELVE);
    }

    /**
     * 删除图片 Clear images.
     */
    private void clearImage(int index) {
        // Resets one slot to the placeholder, hides its delete icon and forgets its URL and local
        // path. No request is made; the slot simply drops out of the next publish and draft. Case
        // 9 serves slot 8, and other numbers only raise the flag.
        hasUnsavedChanges = true;
        switch (index) {
            case 2:
                sale45Iv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                sale45DeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl2");
                imagePaths.remove("imagePath2");
                break;
            case 3:
                saleSideIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                saleSideDeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl3");
                imagePaths.remove("imagePath3");
                break;
            case 4:
                salePanoramicIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                salePanoramicDeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl4");
                imagePaths.remove("imagePath4");
                break;
            case 5:
                saleEngineIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                saleEngineDeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl5");
                imagePaths.remove("imagePath5");
                break;
            case 6:
                saleChassisIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                saleChassisDeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl6");
                imagePaths.remove("imagePath6");
                break;
            case 7:
                saleTyreIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                saleTyreDeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl7");
                imagePaths.remove("imagePath7");
                break;
            case 9:
                saleDrivingLicenseIv.setImageURI(Uri.parse("res:///" + R.mipmap.used_car_sale_placeholder));
                saleDrivingLicenseDeleteIv.setVisibility(View.INVISIBLE);
                imageUrls.remove("imageUrl8");
                imagePaths.remove("imagePath8");
                break;
        }
    }

    /**
     * Get pic absolute path based on image uri.
     */
    private String getPathFromUri(Uri uri) {
        // No scheme or a file scheme gives the URI's path, and a content URI is looked up through
        // the DATA column. Any other scheme, an empty cursor or a missing column gives null. The
        // cursor is closed once read.
        String filePath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                filePath = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filePath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    private void setImagePath(String path) {
        if (imageIndex == 1) {
            hasUnsavedChanges = true;
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl1"))) {
                replacedImageUrl = imageUrls.get("imageUrl1");
                imageUrls.remove("imageUrl1");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath1"))) {
                imagePaths.remove("imagePath1");
            }
            imagePaths.put("imagePath1", path);
            // Slot 1 wraps the path in a File, whose toString is that path, so the URI matches the
            // other slots.
            saleFaceIv.setImageURI(Uri.parse("file://" + new File(imagePaths.get("imagePath1"))));
        } else if (imageIndex == 2) {
            hasUnsavedChanges = true;
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl2"))) {
                replacedImageUrl = imageUrls.get("imageUrl2");
                imageUrls.remove("imageUrl2");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath2"))) {
                imagePaths.remove("imagePath2");
            }
            imagePaths.put("imagePath2", path);
            sale45Iv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath2")));
        } else if (imageIndex == 3) {
            hasUnsavedChanges = true;
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl3"))) {
                replacedImageUrl = imageUrls.get("imageUrl3");
                imageUrls.remove("imageUrl3");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath3"))) {
                imagePaths.remove("imagePath3");
            }
            imagePaths.put("imagePath3", path);
            saleSideIv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath3")));
        } else if (imageIndex == 4) {
            hasUnsavedChanges = true;
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl4"))) {
                replacedImageUrl = imageUrls.get("imageUrl4");
                imageUrls.remove("imageUrl4");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath4"))) {
                imagePaths.remove("imagePath4");
            }
            imagePaths.put("imagePath4", path);
            salePanoramicIv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath4")));
        } else if (imageIndex == 5) {
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl5"))) {
                replacedImageUrl = imageUrls.get("imageUrl5");
                imageUrls.remove("imageUrl5");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath5"))) {
                imagePaths.remove("imagePath5");
            }
            imagePaths.put("imagePath5", path);
            saleEngineIv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath5")));
        } else if (imageIndex == 6) {
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl6"))) {
                replacedImageUrl = imageUrls.get("imageUrl6");
                imageUrls.remove("imageUrl6");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath6"))) {
                imagePaths.remove("imagePath6");
            }
            imagePaths.put("imagePath6", path);
            saleChassisIv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath6")));
        } else if (imageIndex == 7) {
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl7"))) {
                replacedImageUrl = imageUrls.get("imageUrl7");
                imageUrls.remove("imageUrl7");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath7"))) {
                imagePaths.remove("imagePath7");
            }
            imagePaths.put("imagePath7", path);
            saleTyreIv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath7")));
        } else if (imageIndex == 8) {
            if (!TextUtils.isEmpty(imageUrls.get("imageUrl8"))) {
                replacedImageUrl = imageUrls.get("imageUrl8");
                imageUrls.remove("imageUrl8");
            }
            if (!TextUtils.isEmpty(imagePaths.get("imagePath8"))) {
                imagePaths.remove("imagePath8");
            }
            imagePaths.put("imagePath8", path);
            saleDrivingLicenseIv.setImageURI(Uri.parse("file://" + imagePaths.get("imagePath8")));
        }
    }

    /**
     * 图片压缩Compress file image. Returns false, leaving the file as it was, when it cannot be
     * decoded.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private boolean compressImage(String path) {
        // Decoding goes through BitmapUtils.decodeSampledFile with 700 and 2000 as its size
        // arguments, and nothing on disk changes before that decode succeeds.
        Log.i("Tag", "imagePath最终1：" + path);
        Log.i("Tag", "imageFileName最终1：" + tempPhotoName);
        //获取bitmap
        Bitmap bitmap = BitmapUtils.decodeSampledFile(path, 700, 2000);
        // A null bitmap returns false at once, so the caller skips the upload and the slot keeps
        // its previous state.
        if (bitmap == null) {
            return false;
        }
        //删除原图
        File currentImageFile = new File(path);
        if (currentImageFile.exists()) {
            currentImageFile.delete();
        }
        //创建要保存的压缩图片
        File compressedFile = new File(path);
        Log.i("Tag", "imagePath最终2：" + path);
        Log.i("Tag", "imageFileName最终3：" + tempPhotoName);
        try {
            FileOutputStream fos = new FileOutputStream(compressedFile);
            Log.i("Tag", "imagePath最终3：" + path);
            Log.i("Tag", "imageFileName最终3：" + tempPhotoName);
            //将bitmap压缩后写入输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            Log.e("Tag", bitmap.getWidth() + "-->" + bitmap.getHeight());
            Log.e("Tag", "图片大小：" + bitmap.getByteCount());
            fos.flush();
            fos.close();
            Log.i("Tag", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 图片上传Upload file image
     */
    private void uploadImage() {
        // Sends uid, the slot's flag and file, the URL the file replaces, and the listing id. The
        // flag equals the slot number except for slot 8, which sends 9. Without network only the
        // dialog closes.
        if (AppUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            try {
                if (imageIndex == 1) {
                    params.put("imageFlag", 1);
                    params.put("image", new File(imagePaths.get("imagePath1")));
                } else if (imageIndex == 2) {
                    params.put("imageFlag", 2);
                    params.put("image", new File(imagePaths.get("imagePath2")));
                } else if (imageIndex == 3) {
                    params.put("imageFlag", 3);
                    params.put("image", new File(imagePaths.get("imagePath3")));
                } else if (imageIndex == 4) {
                    params.put("imageFlag", 4);
                    params.put("image", new File(imagePaths.get("imagePath4")));
                } else if (imageIndex == 5) {
                    params.put("imageFlag", 5);
                    params.put("image", new File(imagePaths.get("imagePath5")));
                } else if (imageIndex == 6) {
                    params.put("imageFlag", 6);
                    params.put("image", new File(imagePaths.get("imagePath6")));
                } else if (imageIndex == 7) {
                    params.put("imageFlag", 7);
                    params.put("image", new File(imagePaths.get("imagePath7")));
                } else if (imageIndex == 8) {
                    params.put("imageFlag", 9);
                    params.put("image", new File(imagePaths.get("imagePath8")));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("imageUrl", replacedImageUrl);
            // usedCarId is null or empty for a new listing.
            params.put("id", usedCarId);
            HttpHelper.postWithContextCopy(this, ApiUrls.uploadImgUrl, params, uploadHandler);
        } else {
            uploadDialog.dismiss();
        }
    }

    /**
     * Get SDCard status.
     *
     * @return true--mounted.
     */
    private boolean isSdCardMounted() {
        // Any storage state other than MEDIA_MOUNTED, read-only included, counts as not mounted,
        // and getImageDir then falls back to the app cache directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the image cache dir, on the SD card when it is mounted.
     */
    private String getImageDir() {
        //判断SD卡是否挂载
        return isSdCardMounted() ?
                Environment.getExternalStorageDirectory() + "/drameVik/cache" :
                getCacheDir().getAbsolutePath() + "/drameVik/cache";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, open tip dialogs close first. Then the same check as the back button
        // chooses between backDialog and finish. Other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (enterDialog.isShowing()) {
                enterDialog.dismiss();
            }
            if (backDialog.isShowing()) {
                backDialog.dismiss();
            }
            checkInputChanged();
            if (hasUnsavedChanges) {
                backDialog.show();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * To remove the day part of DatePickerDialog.
     */
    private class SaleDatePickerDialog extends DatePickerDialog {

        /**
         * Keeps a fixed title. On API 11 and later it also hides the third column of the picker,
         * found by position in its view tree, so only year and month are offered, matching
         * updateDateText.
         */
        public SaleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            setTitle("设置上牌时间");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewGroup rootView = (ViewGroup) getDatePicker().getChildAt(0);
                ViewGroup secondView = (ViewGroup) rootView.getChildAt(0);
                // Hide the third picker column (the day).
                View dayView = secondView.getChildAt(2);
                dayView.setVisibility(View.GONE);
            }
        }

        /**
         * super.onDateChanged can retitle the dialog with the new date, so setting the title after
         * it keeps the fixed one.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            setTitle("设置上牌时间");
        }
    }
}
