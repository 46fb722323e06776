/*
 * Shows a narrow panel on the right edge of the screen where the user picks a province and then a
 * city, and returns the choice to the caller. Area records live in a local cache. On first use for
 * the installed version they are fetched from the server, parsed in the handler and saved, and a
 * preferences flag marks them as stored. refreshProvinceList and refreshCityList rebuild both
 * lists from the cache and mark the entries that match provinceId and cityId. The intent's "flag"
 * extra picks mode "1", which adds a "不限" header row to each list, or mode "2", which has none, so
 * item positions differ by one between the two modes.
 */
package com.dramevik.circle.usedcar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.bean.UsedCarAreaBean;
import com.dramevik.circle.cache.UsedCarAreaCache;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.usedcar.adapter.UsedCarCityAdapter;
import com.dramevik.circle.usedcar.adapter.UsedCarProvinceAdapter;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：区域选择
 */
public class UsedCarAreaActivity extends BaseActivity {

    /**
     * Inflated root layout, kept so that setContentView can be called on it with explicit width
     * and height params.
     */
    private View contentView;

    @Bind(R.id.used_car_area_close_layout)
    protected LinearLayout areaCloseLayout;

    @Bind(R.id.used_car_province_lv)
    protected ListView provinceLv;

    /**
     * province header view
     */
    private View provinceHeaderView;
    /**
     * Parts of the province "不限" header, created only in mode "1". The background colour, text
     * colour and line visibility show whether no province is currently chosen.
     */
    private RelativeLayout provinceLayout;
    private TextView provinceNameTv;
    private View provinceLineView;

    /**
     * Provinces currently shown, in adapter order. In mode "1", list position p maps to index p -
     * 1 because of the header row.
     */
    private List<UsedCarAreaBean> provinceAreas;
    private UsedCarProvinceAdapter provinceAdapter;

    /**
     * city header view
     */
    private View cityHeaderView;
    /**
     * Parts of the city "不限" header, also built only in mode "1". citySelectIv is visible while no
     * specific city is chosen.
     */
    private RelativeLayout cityLayout;
    private TextView cityNameTv;
    private ImageView citySelectIv;
    @Bind(R.id.used_car_city_lv)
    protected ListView cityLv;
    /**
     * Cities of the selected province, empty while provinceId is empty. Each cache lookup replaces
     * this list, so it is handed to the adapter again on every refresh.
     */
    private List<UsedCarAreaBean> cityAreas;
    private UsedCarCityAdapter cityAdapter;

    /**
     * loading dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * Holds the per-version flag that says whether the area cache has been filled ("1") or not
     * (default "0").
     */
    private SharedPreferences prefs;
    /**
     * Local store of area records. Provinces are the records with fatherId "0", and cities are the
     * records whose fatherId is a province's areaId.
     */
    private UsedCarAreaCache areaManager;

    /**
     * intent传递的参数
     */
    private String mode;

    /**
     * 记录provinceId
     */
    private String provinceId;

    /**
     * 记录cityId
     */
    private String cityId;

    /**
     * Name returned with the result. It is set when a province is tapped, set to "不限" when no
     * province is chosen, or looked up from the cache when it is still empty.
     */
    private String provinceName;

    /**
     * Receives the outcome of the area request. what 0 only closes the loading dialog; what 1
     * carries the response body as a String in obj. Any other what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    // A blank body ends loading with nothing shown and nothing cached.
                    if (AppUtils.isBlank((String) msg.obj)) {
                        loadingDialog.dismiss();
                        return;
                    }
                    String areaInfo = (String) msg.obj;
                    try {
                        JSONObject jObject = new JSONObject(areaInfo);
                        String status = jObject.getString("status");
                        // Only status "1" counts as success. Any other status, a missing key or
                        // malformed JSON (caught below) just closes the dialog and leaves the
                        // lists empty.
                        if (status.equals("1")) {
                            if (areaManager.loadAll().size() > 0) {
                                areaManager.saveAll(areaManager.loadAll());
                            }
                            // 获取areaInfo的jsonArray
                            JSONArray array = jObject.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                UsedCarAreaBean usedCarArea;
                                JSONObject jsonObject;
                                // Each element becomes one cache record with its id, name and
                                // parent id; an element whose fatherId is "0" is a province. A
                                // missing field throws, which stops the loop after the records
                                // already saved.
                                for (int i = 0; i < array.length(); i++) {
                                    usedCarArea = new UsedCarAreaBean();
                                    jsonObject = array.getJSONObject(i);
                                    usedCarArea.setAreaId(jsonObject.getString("areaId"));
                                    usedCarArea.setAreaName(jsonObject.getString("areaName"));
                                    usedCarArea.setFatherId(jsonObject.getString("fatherId"));
                                    areaManager.save(usedCarArea);
                                }
                                // The flag is written only after every record has been saved. A
                                // parse that stops on a JSONException leaves the flag at "0", so
                                // the next opening fetches again.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("areaSaveInfo" + InstallUtil.getCachedVersionName(UsedCarAreaActivity.this), "1");
                                editor.commit();

                                // Rebuilding the provinces also rebuilds the cities and closes the
                                // dialog.
                                refreshProvinceList();
                            } else {
                                loadingDialog.dismiss();
                            }
                        } else {
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads every province from the cache. The province whose id equals provinceId gets flag 0 and
     * all others get 1; with no provinceId, all get 1. The method ends by calling refreshCityList,
     * which closes the loading dialog, so callers need not close it themselves.
     */
    private void refreshProvinceList() {
        provinceAreas = areaManager.findAreas("fatherId", "0");
        for (int i = 0; i < provinceAreas.size(); i++) {
            if (TextUtils.isEmpty(provinceId)) {
                provinceAreas.get(i).setFlag(1);
            } else if (provinceId.equals(provinceAreas.get(i).getAreaId())) {
                provinceAreas.get(i).setFlag(0);
            } else {
                provinceAreas.get(i).setFlag(1);
            }
        }
        provinceAdapter.setAreas(provinceAreas);
        provinceAdapter.notifyDataSetChanged();

        refreshCityList();
    }

    /**
     * Loads the children of provinceId and flags them against cityId the same way as the
     * provinces, or shows an empty list when no province is chosen. It closes the loading dialog
     * in both cases.
     */
    private void refreshCityList() {
        if (TextUtils.isEmpty(provinceId)) {
            // Empties the list the adapter already holds, so the city list shows no rows.
            cityAreas.clear();
        } else {
            cityAreas = areaManager.findAreas("fatherId", provinceId);
            for (int i = 0; i < cityAreas.size(); i++) {
                if (TextUtils.isEmpty(cityId)) {
                    cityAreas.get(i).setFlag(1);
                } else if (cityId.equals(cityAreas.get(i).getAreaId())) {
                    cityAreas.get(i).setFlag(0);
                } else {
                    cityAreas.get(i).setFlag(1);
                }
            }
        }
        cityAdapter.setCities(cityAreas);
        cityAdapter.notifyDataSetChanged();

        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is the screen width minus 75dp. For example, on a 1080px screen where 75dp
        // converts to 225px, the panel is 855px wide. Height fills the screen.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_used_car_area, null);
        setContentView(contentView, new ViewGroup.LayoutParams(
                AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F), ViewGroup.LayoutParams.MATCH_PARENT));

        // 将窗口定位到右边并设置宽高
        Window window = getWindow();
        // Pins the window, narrowed to the same width, to the right edge, leaving a 75dp strip on
        // the left.
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(params);

        // Binding must come before readIntentAndInitViews, which adds headers and adapters to
        // provinceLv and cityLv.
        ButterKnife.bind(this);

        // loadingDialog提示框
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在加载...");

        // Must run before loadSavedAreas, because it creates prefs, areaManager, the lists and the
        // adapters that loading and the handler use.
        readIntentAndInitViews();

        // 本地保存的区域
        loadingDialog.show();
        // The dialog shown just before is closed by refreshCityList, or directly when the device
        // is offline or the reply fails.
        loadSavedAreas();

        // 省份的监听
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //需要对header做判断
                if (mode.equals("1")) {
                    // Position 0 is the header row and is skipped here. For example, position 3
                    // selects provinceAreas index 2.
                    if ((position - 1) != -1) {
                        // 记录选中的中省份id
                        provinceId = provinceAreas.get(position - 1).getAreaId();
                        provinceName = provinceAreas.get(position - 1).getAreaName();
                        for (int i = 0; i < provinceAreas.size(); i++) {
                            if (provinceId.equals(provinceAreas.get(i).getAreaId())) {
                                provinceAreas.get(i).setFlag(0);
                            } else {
                                provinceAreas.get(i).setFlag(1);
                            }
                        }
                        provinceAdapter.notifyDataSetChanged();
                        // 刷新city
                        cityId = "";
                        // Choosing a province drops any earlier city choice and reloads that
                        // province's cities, with none marked.
                        refreshCityList();

                        // The city header now shows "不限" as the current choice, and the province
                        // header shows as not chosen.
                        cityNameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                        citySelectIv.setVisibility(View.VISIBLE);

                        provinceLayout.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
                        provinceNameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                        provinceLineView.setVisibility(View.VISIBLE);
                    }
                } else if (mode.equals("2")) {
                    // 记录选中的中省份id
                    provinceId = provinceAreas.get(position).getAreaId();
                    // Mode "2" has no header, so position indexes provinceAreas directly and there
                    // is no header styling to update.
                    provinceName = provinceAreas.get(position).getAreaName();
                    for (int i = 0; i < provinceAreas.size(); i++) {
                        if (provinceId.equals(provinceAreas.get(i).getAreaId())) {
                            provinceAreas.get(i).setFlag(0);
                        } else {
                            provinceAreas.get(i).setFlag(1);
                        }
                    }
                    provinceAdapter.notifyDataSetChanged();
                    // 刷新city
                    cityId = "";
                    refreshCityList();
                }
            }
        });

        // 城市的监听
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //需要对header做判断
                if (TextUtils.isEmpty(provinceName)) {
                    // provinceName is still empty when the screen opened with a preselected
                    // province that was never tapped, so it is read from the cache by provinceId.
                    provinceName = areaManager.findArea("areaId", provinceId).getAreaName();
                }
                if (mode.equals("1")) {
                    // Same header offset as the province list: position 0 is the city header.
                    if ((position - 1) != -1) {
                        cityId = cityAreas.get(position - 1).getAreaId();
                        for (int i = 0; i < cityAreas.size(); i++) {
                            if (cityId.equals(cityAreas.get(i).getAreaId())) {
                                cityAreas.get(i).setFlag(0);
                            } else {
                                cityAreas.get(i).setFlag(1);
                            }
                        }
                        cityAdapter.notifyDataSetChanged();
                        cityNameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                        citySelectIv.setVisibility(View.INVISIBLE);

                        // 返回选择结果
                        Intent intent = new Intent();
                        // Returns both ids and both names as extras. The caller gets RESULT_OK and
                        // this screen closes.
                        intent.putExtra("provinceId", provinceId);
                        intent.putExtra("cityId", cityId);
                        intent.putExtra("provinceName", provinceName);
                        intent.putExtra("cityName", cityAreas.get(position - 1).getAreaName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (mode.equals("2")) {
                    // Mode "2" has no header, so position indexes cityAreas directly.
                    cityId = cityAreas.get(position).getAreaId();
                    for (int i = 0; i < cityAreas.size(); i++) {
                        if (cityId.equals(cityAreas.get(i).getAreaId())) {
                            cityAreas.get(i).setFlag(0);
                        } else {
                            cityAreas.get(i).setFlag(1);
                        }
                    }
                    cityAdapter.notifyDataSetChanged();

                    // 返回选择结果
                    Intent intent = new Intent();
                    intent.putExtra("provinceId", provinceId);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("provinceName", provinceName);
                    intent.putExtra("cityName", cityAreas.get(position).getAreaName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The header rows, and the listeners on them, exist only in mode "1".
        if (mode.equals("1")) {
            // province不限
            provinceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记录选中的中省份id
                    provinceId = "";
                    // Tapping the province header means no province: the id becomes empty, the
                    // name becomes "不限", every province flag is cleared and the city list is
                    // emptied. The screen stays open, and the user still taps a city or the city
                    // header to return.
                    provinceName = "不限";

                    provinceLayout.setBackgroundColor(getResources().getColor(R.color.light));
                    provinceNameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                    provinceLineView.setVisibility(View.GONE);
                    for (int j = 0; j < provinceAreas.size(); j++) {
                        provinceAreas.get(j).setFlag(1);
                    }
                    provinceAdapter.notifyDataSetChanged();

                    // 刷新city
                    cityId = "";
                    refreshCityList();
                    cityNameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                    citySelectIv.setVisibility(View.VISIBLE);
                }
            });

            // city不限
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // province 不限需要做判断
                    if (TextUtils.isEmpty(provinceId)) {
                        provinceName = "不限";
                    } else {
                        // With a province chosen, its name is read from the cache by provinceId,
                        // because provinceName may never have been set from a tap.
                        provinceName = areaManager.findArea("areaId", provinceId).getAreaName();
                    }
                    // Returns the chosen province, or none, with no city: an empty cityId and the
                    // city name "不限".
                    cityId = "";
                    cityNameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                    citySelectIv.setVisibility(View.INVISIBLE);

                    for (int i = 0; i < cityAreas.size(); i++) {
                        cityAreas.get(i).setFlag(1);
                    }
                    cityAdapter.notifyDataSetChanged();

                    // 返回选择结果
                    Intent intent = new Intent();
                    intent.putExtra("provinceId", provinceId);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("provinceName", provinceName);
                    intent.putExtra("cityName", "不限");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        // 关闭
        areaCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets no result, so the caller receives RESULT_CANCELED and no extras.
                finish();
            }
        });

    }

    /**
     * Builds the city "不限" header and adds it as the first row of cityLv. It is called before the
     * adapter is set, an order that older Android versions require for header views.
     */
    private void initCityHeader() {
        cityHeaderView = LayoutInflater.from(this).inflate(R.layout.item_used_car_area_city, null);
        cityLayout = ((RelativeLayout) cityHeaderView.findViewById(R.id.used_car_city_layout));
        cityNameTv = ((TextView) cityHeaderView.findViewById(R.id.used_car_city_name_tv));
        citySelectIv = ((ImageView) cityHeaderView.findViewById(R.id.used_car_area_select_iv));
        cityNameTv.setText("不限");
        cityLv.addHeaderView(cityHeaderView);
    }

    /**
     * Builds the province "不限" header the same way and adds it as the first row of provinceLv.
     */
    private void initProvinceHeader() {
        provinceHeaderView = LayoutInflater.from(this).inflate(R.layout.item_used_car_area_province, null);
        provinceLayout = ((RelativeLayout) provinceHeaderView.findViewById(R.id.used_car_province_layout));
        provinceNameTv = ((TextView) provinceHeaderView.findViewById(R.id.used_car_province_name_tv));
        provinceLineView = provinceHeaderView.findViewById(R.id.used_car_province_line_view);
        provinceNameTv.setText("不限");
        provinceLv.addHeaderView(provinceHeaderView);
    }

    /**
     * Decides where the areas come from. The preferences key includes the cached version name, so
     * after the version name changes the flag reads "0" and the areas are fetched again. "0" with
     * no network closes the dialog and leaves the lists empty. "0" with a network starts the
     * request whose reply reaches handler. "1" reads the cache directly.
     */
    private void loadSavedAreas() {
        String areaSaveInfo = prefs.getString("areaSaveInfo" + InstallUtil.getCachedVersionName(this), "0");
        if (areaSaveInfo.equals("0")) {
            if (!AppUtils.isNetworkAvailable(this)) {
                loadingDialog.dismiss();
                return;
            }
            HttpHelper.getForMessage(this, ApiUrls.carAreaListUrl, handler);
        } else if (areaSaveInfo.equals("1")) {
            refreshProvinceList();
        }
    }

    /**
     * Reads mode, provinceId and cityId from the intent. The "flag" extra must be present, because
     * mode.equals is called on it here and in the listeners. In mode "1", each header is styled by
     * whether its id is empty: an empty id shows that header as the current choice.
     */
    private void readIntentAndInitViews() {
        // 传递过来的参数
        mode = getIntent().getStringExtra("flag");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");

        if (mode.equals("1")) {
            initProvinceHeader();
            initCityHeader();

            if (TextUtils.isEmpty(provinceId)) {
                provinceLayout.setBackgroundColor(getResources().getColor(R.color.light));
                provinceNameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                provinceLineView.setVisibility(View.GONE);
            } else {
                provinceLayout.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
                provinceNameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                provinceLineView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(cityId)) {
                cityNameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                citySelectIv.setVisibility(View.VISIBLE);
            } else {
                cityNameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                citySelectIv.setVisibility(View.INVISIBLE);
            }
        }

        // Sets up the state that loading depends on. Both lists start empty and are replaced by
        // cache lookups on refresh.
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        areaManager = UsedCarAreaCache.getInstance(this);
        provinceAreas = new ArrayList<>();
        cityAreas = new ArrayList<>();
        provinceAdapter = new UsedCarProvinceAdapter(this);
        provinceLv.setAdapter(provinceAdapter);
        cityAdapter = new UsedCarCityAdapter(this);
        cityLv.setAdapter(cityAdapter);
    }

}
