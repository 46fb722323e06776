/*
 * Lets the user pick one value of a used-car attribute from a list shown in a narrowed,
 * right-aligned window, and returns the pick to the caller. The string extra "flag" chooses the
 * attribute: initOptions reads the preset id, sets the title and fills the shared optionItems
 * list, either at once from a local cache or later from an HTTP response handled by one of the
 * Handler fields. Options carry flag 0 when their id matches the preset and 1 otherwise. A tap
 * re-marks the list, puts the id and text into result extras keyed by flag, sets RESULT_OK and
 * finishes.
 */
package com.dramevik.circle.usedcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.bean.UsedCarAgeBean;
import com.dramevik.circle.bean.UsedCarAxisCountBean;
import com.dramevik.circle.bean.UsedCarCategoryBean;
import com.dramevik.circle.bean.UsedCarEmissionStandardBean;
import com.dramevik.circle.bean.UsedCarKmBean;
import com.dramevik.circle.bean.UsedCarMainVehicleTypeBean;
import com.dramevik.circle.bean.UsedCarPriceBean;
import com.dramevik.circle.cache.UsedCarAgeCache;
import com.dramevik.circle.cache.UsedCarAxisCountCache;
import com.dramevik.circle.cache.UsedCarCategoryCache;
import com.dramevik.circle.cache.UsedCarEmissionStandardCache;
import com.dramevik.circle.cache.UsedCarKmCache;
import com.dramevik.circle.cache.UsedCarMainVehicleTypeCache;
import com.dramevik.circle.cache.UsedCarPriceCache;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.usedcar.model.UsedCarType;
import com.dramevik.circle.usedcar.adapter.UsedCarTypeAdapter;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:二手车类型选择
 */
public class UsedCarTypeActivity extends BaseActivity {


    /**
     * The bound fields are protected rather than private because the ViewBinder in this package
     * assigns them directly; they stay null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.used_car_type_close_layout)
    protected LinearLayout typeCloseLayout;
    @Bind(R.id.used_car_type_tv)
    protected TextView typeTv;
    @Bind(R.id.used_car_type_lv)
    protected ListView typeLv;

    /**
     * Shown in initOptions before loading starts; the cache loaders, the offline branches and the
     * response handlers dismiss it once the list is filled or loading gives up.
     */
    private LoadingDialog loadingDialog;
    /**
     * Selector taken from the "flag" extra: "1" to "12" choose the option source, the title and
     * the result keys, with "3" and "5" sharing the category keys. It is dereferenced without a
     * null check, so callers must always send it.
     */
    private String flag;

    /**
     * Cache singletons set in initServices. The price, age, category, km, emission-standard,
     * main-vehicle-type and axis-count loaders read from them synchronously, while engine brand,
     * transmission, driving form and trailer length come from the network; lengthService holds the
     * category cache.
     */
    private UsedCarPriceCache priceService;
    private UsedCarAgeCache ageService;
    private UsedCarCategoryCache lengthService;
    private UsedCarKmCache kmService;
    private UsedCarAxisCountCache axisCountService;
    private UsedCarEmissionStandardCache emissionStandardService;
    private UsedCarMainVehicleTypeCache mainVehicleTypeService;

    /**
     * Preset ids from the caller, read in initOptions under the same extra keys the result later
     * uses, so sending back an earlier result marks that option again.
     */
    private String selectedPriceId, selectedAgeId, selectedKmId, selectedEngineBrandId;
    private String selectedEmissionStandardId;
    private String selectedTransmissionGearBoxId;
    private String selectedDrivingFormId;
    private String selectedCategoryId;

    /**
     * Rows read from the caches, used only while optionItems is being built.
     */
    private List<UsedCarPriceBean> priceList;
    private List<UsedCarAgeBean> ageList;
    private List<UsedCarCategoryBean> categoryList;
    private List<UsedCarKmBean> kmList;
    private List<UsedCarEmissionStandardBean> emissionStandardList;
    private List<UsedCarMainVehicleTypeBean> mainVehicleTypeList;
    private List<UsedCarAxisCountBean> axisCountList;

    /**
     * One list shared by the loaders, the response handlers, the adapter and the click listener.
     * The adapter receives this same instance, so appending to it and calling notifyDataSetChanged
     * is enough to update the ListView.
     */
    private List<UsedCarType> optionItems;

    private UsedCarTypeAdapter adapter;

    /**
     * Inflated with a null parent, so its size comes only from the LayoutParams passed to
     * setContentView.
     */
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 手动设置布局的宽、高
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_used_car_type, null);
        // Width is the screen width minus the dpToPx value of 75 dp; e.g. if getScreenWidth
        // returns 1080 and dpToPx returns 225, the content is 855 wide and fills the height.
        setContentView(contentView, new ViewGroup.LayoutParams(
                AppUtils.getScreenWidth() - AppUtils.dpToPx(UsedCarTypeActivity.this, 75.0F), ViewGroup.LayoutParams.MATCH_PARENT));

        // 获取当前窗体并设置布局居右、设置宽高
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Hands the edited attributes to onWindowAttributesChanged so the window uses the same
        // narrowed width as the content, alongside the right gravity set above.
        onWindowAttributesChanged(layoutParams);

        // Must run before initOptions, which writes to typeTv, and before the listeners below are
        // attached to typeCloseLayout and typeLv.
        ButterKnife.bind(this);
        // Created before initOptions because initOptions shows it immediately.
        loadingDialog = new LoadingDialog(UsedCarTypeActivity.this, R.style.LoadingDialog, "正在加载...");

        // The caches must exist before initOptions calls a cache-based loader.
        initServices();

        initOptions();

        // Closing this way never calls setResult, so the caller receives the default canceled
        // result and no extras.
        typeCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeLv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes optionItems directly, which lines up with the rows because
                // the adapter wraps that same list.
                String typeId = optionItems.get(position).getUsedCarTypeId();
                String typeName = optionItems.get(position).getUsedCarTypeContent();

                // 设置所有的选项flag都不被选中，再设置选中项的flag
                for (int i = 0; i < optionItems.size(); i++) {
                    // Marks by id, not position: every item whose id equals the tapped one gets 0
                    // and all others get 1. For example, ids a, b and c with b tapped give flags
                    // 1, 0, 1, and two rows sharing an id would both show as selected.
                    if (typeId.equals(optionItems.get(i).getUsedCarTypeId())) {
                        optionItems.get(i).setFlag(0);
                    } else {
                        optionItems.get(i).setFlag(1);
                    }
                }
                // Redraws the new marks; the activity finishes right after, within the same click.
                adapter.notifyDataSetChanged();

                // The result keys mirror the extras initOptions reads for the preset, so the
                // caller can pass them back unchanged; flags 3 and 5 both answer with categoryId
                // and categoryContent.
                Intent intent = new Intent();
                if (flag.equals("1")) {
                    intent.putExtra("priceId", typeId);
                    intent.putExtra("price", typeName);
                } else if (flag.equals("2")) {
                    intent.putExtra("carAgeId", typeId);
                    intent.putExtra("carAge", typeName);
                } else if (flag.equals("3") || flag.equals("5")) {
                    intent.putExtra("categoryId", typeId);
                    intent.putExtra("categoryContent", typeName);
                } else if (flag.equals("4")) {
                    intent.putExtra("kmId", typeId);
                    intent.putExtra("km", typeName);
                } else if (flag.equals("6")) {
                    intent.putExtra("engineBrandId", typeId);
                    intent.putExtra("engineBrandName", typeName);
                } else if (flag.equals("7")) {
                    intent.putExtra("engineEmissionStandardId", typeId);
                    intent.putExtra("engineEmissionStandardName", typeName);
                } else if (flag.equals("8")) {
                    intent.putExtra("engineTransmissionGearBoxId", typeId);
                    intent.putExtra("engineTransmissionGearBoxName", typeName);
                } else if (flag.equals("9")) {
                    intent.putExtra("engineDrivingFormId", typeId);
                    intent.putExtra("engineDrivingFormName", typeName);
                } else if (flag.equals("10")) {
                    intent.putExtra("trailerMainVehicleTypeId", typeId);
                    intent.putExtra("trailerMainVehicleTypeName", typeName);
                } else if (flag.equals("11")) {
                    intent.putExtra("trailerLengthId", typeId);
                    intent.putExtra("trailerLengthName", typeName);
                } else if (flag.equals("12")) {
                    intent.putExtra("trailerAxisCountId", typeId);
                    intent.putExtra("trailerAxisCountName", typeName);
                }

                // RESULT_OK is set for every flag; for a flag outside "1" to "12" the intent
                // carries no extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Runs once from onCreate, after binding, dialog creation and initServices. It reads the
     * preset for the chosen flag, sets the title and starts the matching loader. The cache loaders
     * have filled optionItems by the time the adapter is created at the end. The network loaders
     * return at once and fill the list later through their Handler.
     */
    private void initOptions() {
        // Created before any loader runs, since every loader and handler appends to it.
        optionItems = new ArrayList<>();
        // Read once here; the click listener later uses the same value to choose the result keys.
        flag = getIntent().getStringExtra("flag");

        loadingDialog.show();
        if (flag.equals("1")) {
            selectedPriceId = getIntent().getStringExtra("priceId");

            typeTv.setText("选择价格");
            loadPrices();
        } else if (flag.equals("2")) {
            selectedAgeId = getIntent().getStringExtra("carAgeId");

            typeTv.setText("选择车龄");
            loadAges();
        } else if (flag.equals("3") || flag.equals("5")) {
            selectedCategoryId = getIntent().getStringExtra("categoryId");

            typeTv.setText("选择类别");
            loadCategories();
        } else if (flag.equals("4")) {
            selectedKmId = getIntent().getStringExtra("kmId");

            typeTv.setText("选择公里");
            loadKmOptions();
        } else if (flag.equals("6")) {
            typeTv.setText("选择发动机品牌");
            selectedEngineBrandId = getIntent().getStringExtra("engineBrandId");
            // Flags 6, 8 and 9 forward the caller's categoryId extra to the server, so the list
            // returned depends on that category.
            loadEngineBrands(getIntent().getStringExtra("categoryId"));
        } else if (flag.equals("7")) {
            typeTv.setText("选择排放标准");
            selectedEmissionStandardId = getIntent().getStringExtra("engineEmissionStandardId");

            loadEmissionStandards();
        } else if (flag.equals("8")) {
            typeTv.setText("选择变速箱档位");
            selectedTransmissionGearBoxId = getIntent().getStringExtra("engineTransmissionGearBoxId");
            loadTransmissionGearBoxes(getIntent().getStringExtra("categoryId"));

        } else if (flag.equals("9")) {
            typeTv.setText("选择驱动形式");
            selectedDrivingFormId = getIntent().getStringExtra("engineDrivingFormId");
            loadDrivingForms(getIntent().getStringExtra("categoryId"));
        } else if (flag.equals("10")) {
            typeTv.setText("选择挂车适用主车类型");
            // The trailer preset ids live in fields declared beside their loaders and have to be
            // set here, before those loaders compare against them.
            trailerMainVehicleTypeId = getIntent().getStringExtra("trailerMainVehicleTypeId");
            loadMainVehicleTypes();
        } else if (flag.equals("11")) {
            typeTv.setText("选择挂车长度");
            trailerLengthId = getIntent().getStringExtra("trailerLengthId");
            loadTrailerLengths();
        } else if (flag.equals("12")) {
            typeTv.setText("选择挂车轴数");
            trailerAxisCountId = getIntent().getStringExtra("trailerAxisCountId");
            loadAxisCounts();
        }

        // The adapter is built after the loader call: cache results are already in optionItems,
        // and network results are appended later by the handlers, which then call
        // notifyDataSetChanged.
        adapter = new UsedCarTypeAdapter(this, optionItems);
        typeLv.setAdapter(adapter);
    }

    /**
     * 挂车轴数选项.加载
     */
    private String trailerAxisCountId;

    /**
     * Synchronous: turns each cached axis-count row into an option marked 0 only if its id equals
     * trailerAxisCountId, otherwise 1, and a null or empty preset leaves every row at 1. It then
     * dismisses the dialog; no notify is needed because the adapter is created afterwards.
     */
    private void loadAxisCounts() {
        axisCountList = new ArrayList<>();
        axisCountList = axisCountService.loadAll();
        for (int i = 0; i < axisCountList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(axisCountList.get(i).getAxisCountId());
            usedCarType.setUsedCarTypeContent(axisCountList.get(i).getAxisCount());

            if (TextUtils.isEmpty(trailerAxisCountId)){
                usedCarType.setFlag(1);
            }else {
                if (trailerAxisCountId.equals(axisCountList.get(i).getAxisCountId())){
                    usedCarType.setFlag(0);
                }else{
                    usedCarType.setFlag(1);
                }
            }
            optionItems.add(usedCarType);
        }

        loadingDialog.dismiss();
    }

    /**
     * 挂车长度选项.加载
     */
    private String trailerLengthId;
    /**
     * Receives the trailer-length response: what 0 only dismisses the dialog, what 1 carries the
     * body string in obj, and any other value is ignored. A status of "1" with a non-empty data
     * array yields one option per element from trailerLengthId and trailerLength. Any other
     * status, or an empty array, closes the dialog and leaves the list unchanged.
     */
    private Handler trailerLengthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    // A body that AppUtils.isEmpty rejects ends handling here without touching the
                    // list.
                    if (AppUtils.isEmpty((String) msg.obj)) {
                        loadingDialog.dismiss();
                        return;
                    }

                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when status is missing, which the catch
                        // below handles like a parse error.
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UsedCarType usedCarType = new UsedCarType();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    usedCarType.setUsedCarTypeId(object.getString("trailerLengthId"));
                                    usedCarType.setUsedCarTypeContent(object.getString("trailerLength"));
                                    // Same marking rule as the cache loaders: 0 only for the
                                    // element whose id equals the preset, and all 1 when no preset
                                    // was sent.
                                    if (TextUtils.isEmpty(trailerLengthId)){
                                        usedCarType.setFlag(1);
                                    }else {
                                        if (trailerLengthId.equals(object.getString("trailerLengthId"))){
                                            usedCarType.setFlag(0);
                                        }else{
                                            usedCarType.setFlag(1);
                                        }
                                    }

                                    optionItems.add(usedCarType);
                                }

                                // Only the non-empty branch notifies; an empty array leaves the
                                // list as it was.
                                adapter.notifyDataSetChanged();
                            }
                            loadingDialog.dismiss();
                        } else {   // 返回的status不为1,请求失败.
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Elements parsed before the failing one are already in optionItems, so
                        // the list is refreshed to show them; e.g. if the third element lacks
                        // trailerLength, the first two stay visible.
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Asynchronous: sends a GET with no parameters and returns at once, leaving
     * trailerLengthHandler to fill the list and close the dialog. Without a network it only closes
     * the dialog, so the list stays empty.
     */
    private void loadTrailerLengths() {
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            return;
        }

        HttpHelper.getForMessage(this, ApiUrls.trailerLengthUrl, trailerLengthHandler);
    }

    /**
     * 挂车主车类型选项.加载
     */
    private String trailerMainVehicleTypeId;
    /**
     * Same synchronous conversion as loadAxisCounts, using the main-vehicle-type cache and
     * trailerMainVehicleTypeId as the preset.
     */
    private void loadMainVehicleTypes() {
        mainVehicleTypeList = new ArrayList<>();
        mainVehicleTypeList = mainVehicleTypeService.loadAll();
        for (int i = 0; i < mainVehicleTypeList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(mainVehicleTypeList.get(i).getMainVehicleTypeId());
            usedCarType.setUsedCarTypeContent(mainVehicleTypeList.get(i).getMainVehicleType());

            if (TextUtils.isEmpty(trailerMainVehicleTypeId)) {
                usedCarType.setFlag(1);
            } else {
                if (trailerMainVehicleTypeId.equals(mainVehicleTypeList.get(i).getMainVehicleTypeId())) {
                    usedCarType.setFlag(0);
                } else {
                    usedCarType.setFlag(1);
                }
            }
            optionItems.add(usedCarType);
        }


        loadingDialog.dismiss();
    }

    /**
     * Parses the driving-form response the same way as trailerLengthHandler. It reads
     * drivingFormId and drivingForm from each data element and marks each option against
     * selectedDrivingFormId.
     */
    private Handler drivingFormHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    if (AppUtils.isEmpty((String) msg.obj)) {
                        loadingDialog.dismiss();
                        return;
                    }

                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UsedCarType usedCarType = new UsedCarType();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    usedCarType.setUsedCarTypeId(object.getString("drivingFormId"));
                                    usedCarType.setUsedCarTypeContent(object.getString("drivingForm"));
                                    if (TextUtils.isEmpty(selectedDrivingFormId)){
                                        usedCarType.setFlag(1);
                                    }else {
                                        if (selectedDrivingFormId.equals(object.getString("drivingFormId"))){
                                            usedCarType.setFlag(0);
                                        }else{
                                            usedCarType.setFlag(1);
                                        }
                                    }

                                    optionItems.add(usedCarType);
                                }

                                adapter.notifyDataSetChanged();
                            }
                            loadingDialog.dismiss();
                        } else {   // 返回的status不为1,请求失败.
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * POSTs the caller's categoryId to the driving-form endpoint; the reply arrives in
     * drivingFormHandler. Offline, no request is sent and only the dialog closes.
     */
    private void loadDrivingForms(String categoryId) {
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("categoryId", categoryId);

        HttpHelper.postWithContextCopy(this, ApiUrls.driveFormUrl, params, drivingFormHandler);
    }

    /**
     * Same parsing as drivingFormHandler, reading transmissionGearBoxId and transmissionGearBox
     * and marking against selectedTransmissionGearBoxId.
     */
    private Handler transmissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    if (AppUtils.isEmpty((String) msg.obj)) {
                        loadingDialog.dismiss();
                        return;
                    }

                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UsedCarType usedCarType = new UsedCarType();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    usedCarType.setUsedCarTypeId(object.getString("transmissionGearBoxId"));
                                    usedCarType.setUsedCarTypeContent(object.getString("transmissionGearBox"));
                                    if (TextUtils.isEmpty(selectedTransmissionGearBoxId)){
                                        usedCarType.setFlag(1);
                                    }else {
                                        if (selectedTransmissionGearBoxId.equals(object.getString("transmissionGearBoxId"))){
                                            usedCarType.setFlag(0);
                                        }else{
                                            usedCarType.setFlag(1);
                                        }
                                    }

                                    optionItems.add(usedCarType);
                                }

                                adapter.notifyDataSetChanged();
                            }
                            loadingDialog.dismiss();
                        } else {   // 返回的status不为1,请求失败.
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Same request pattern as loadDrivingForms, against the transmission endpoint with
     * transmissionHandler as the receiver.
     */
    private void loadTransmissionGearBoxes(String categoryId) {
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("categoryId", categoryId);

        HttpHelper.postWithContextCopy(this, ApiUrls.transmissionUrl, params, transmissionHandler);
    }

    /**
     * Synchronous load from the emission-standard cache, marked against selectedEmissionStandardId
     * with the same rule for a null or empty preset.
     */
    private void loadEmissionStandards() {
        emissionStandardList = new ArrayList<>();
        emissionStandardList = emissionStandardService.loadAll();
        for (int i = 0; i < emissionStandardList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(emissionStandardList.get(i).getEmissionStandardId());
            usedCarType.setUsedCarTypeContent(emissionStandardList.get(i).getEmissionStandard());
            if (TextUtils.isEmpty(selectedEmissionStandardId)){
                usedCarType.setFlag(1);
            }else {
                if (selectedEmissionStandardId.equals(emissionStandardList.get(i).getEmissionStandardId())){
                    usedCarType.setFlag(0);
                }else {
                    usedCarType.setFlag(1);
                }
            }
            optionItems.add(usedCarType);
        }
        loadingDialog.dismiss();
    }

    /**
     * Same parsing as the other response handlers, reading engineBrandId and engineBrand and
     * marking against selectedEngineBrandId.
     */
    private Handler engineBrandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    if (AppUtils.isEmpty((String) msg.obj)) {
                        loadingDialog.dismiss();
                        return;
                    }

                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UsedCarType usedCarType = new UsedCarType();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    usedCarType.setUsedCarTypeId(object.getString("engineBrandId"));
                                    usedCarType.setUsedCarTypeContent(object.getString("engineBrand"));
                                    if (TextUtils.isEmpty(selectedEngineBrandId)){
                                        usedCarType.setFlag(1);
                                    }else {
                                        if (selectedEngineBrandId.equals(object.getString("engineBrandId"))){
                                            usedCarType.setFlag(0);
                                        }else{
                                            usedCarType.setFlag(1);
                                        }
                                    }

                                    optionItems.add(usedCarType);
                                }

                                adapter.notifyDataSetChanged();
                            }
                            loadingDialog.dismiss();
                        } else {   // 返回的status不为1,请求失败.
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * POSTs categoryId to the engine-brand endpoint; engineBrandHandler fills the list when the
     * reply arrives, and offline only the dialog closes.
     */
    private void loadEngineBrands(String categoryId) {
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("categoryId", categoryId);

        HttpHelper.postWithContextCopy(this, ApiUrls.engineBrandUrl, params, engineBrandHandler);
    }

    /**
     * Synchronous load from the km cache. selectedKmId is compared without an emptiness check, so
     * the caller must send a kmId extra; when it matches no row, every option gets 1.
     */
    private void loadKmOptions() {
        kmList = new ArrayList<>();
        kmList = kmService.loadAll();
        for (int i = 0; i < kmList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(kmList.get(i).getKmId());
            usedCarType.setUsedCarTypeContent(kmList.get(i).getKmContent());
            if (selectedKmId.equals(kmList.get(i).getKmId())) {
                usedCarType.setFlag(0);
            } else {
                usedCarType.setFlag(1);
            }
            optionItems.add(usedCarType);
        }
        loadingDialog.dismiss();
    }

    /**
     * Flag "3" lists every cached category. Flag "5" instead takes whatever findOthers returns for
     * column categoryId and value "0". For any other flag, the empty list created above would be
     * kept, though initOptions calls this only for 3 and 5.
     */
    private void loadCategories() {
        categoryList = new ArrayList<>();

        if (flag.equals("3")) {
            categoryList = lengthService.loadAll();
        } else if (flag.equals("5")) {
            categoryList = lengthService.findOthers("categoryId", "0");
        }

        for (int i = 0; i < categoryList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(categoryList.get(i).getCategoryId());
            usedCarType.setUsedCarTypeContent(categoryList.get(i).getCategoryContent());

            if (TextUtils.isEmpty(selectedCategoryId)){
                usedCarType.setFlag(1);
            }else {
                if (selectedCategoryId.equals(categoryList.get(i).getCategoryId())){
                    usedCarType.setFlag(0);
                }else{
                    usedCarType.setFlag(1);
                }
            }

            optionItems.add(usedCarType);
        }
        loadingDialog.dismiss();
    }

    /**
     * Same as loadKmOptions for car ages: selectedAgeId is used directly, so a carAgeId extra is
     * required.
     */
    private void loadAges() {
        ageList = new ArrayList<>();
        ageList = ageService.loadAll();
        for (int i = 0; i < ageList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(ageList.get(i).getUsedCarAgeId());
            usedCarType.setUsedCarTypeContent(ageList.get(i).getUsedCarAgeContent());
            if (selectedAgeId.equals(ageList.get(i).getUsedCarAgeId())) {
                usedCarType.setFlag(0);
            } else {
                usedCarType.setFlag(1);
            }
            optionItems.add(usedCarType);
        }
        loadingDialog.dismiss();
    }

    /**
     * Same pattern for prices, requiring a priceId extra; e.g. preset p2 over rows p1, p2 and p3
     * gives flags 1, 0, 1.
     */
    private void loadPrices() {
        priceList = new ArrayList<>();
        priceList = priceService.loadAll();
        for (int i = 0; i < priceList.size(); i++) {
            UsedCarType usedCarType = new UsedCarType();
            usedCarType.setUsedCarTypeId(priceList.get(i).getUsedCarPriceId());
            usedCarType.setUsedCarTypeContent(priceList.get(i).getUsedCarPriceContent());

            if (selectedPriceId.equals(priceList.get(i).getUsedCarPriceId())) {
                usedCarType.setFlag(0);
            } else {
                usedCarType.setFlag(1);
            }

            optionItems.add(usedCarType);
        }
        loadingDialog.dismiss();
    }

    /**
     * Fetches each cache singleton through getInstance(this); it must run before initOptions so
     * the cache loaders have their sources.
     */
    private void initServices() {
        priceService = UsedCarPriceCache.getInstance(this);
        ageService = UsedCarAgeCache.getInstance(this);
        lengthService = UsedCarCategoryCache.getInstance(this);
        kmService = UsedCarKmCache.getInstance(this);
        axisCountService = UsedCarAxisCountCache.getInstance(this);
        emissionStandardService = UsedCarEmissionStandardCache.getInstance(this);
        mainVehicleTypeService = UsedCarMainVehicleTypeCache.getInstance(this);
    }
}
