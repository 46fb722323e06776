/*
 * Shows a panel against the right edge with two linked lists, one of provinces and one of the
 * chosen province's cities, then reports the picked area through EventDispatcher and closes.
 * initContent sizes the window and looks up views, then initAreaData builds the province list with
 * a leading 不限 entry of id 0, loads every city, and reads the current province and city ids from
 * the pId and cId intent extras. initAreaViews needs all of that in place before it binds the
 * adapters and fills the city list for the preselected province. Both adapters compare row ids
 * with selectedProvinceId and selectedCityId to decide which row is highlighted.
 */
package com.dramevik.circle.headlines.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.entity.CityHavePidEntity;
import com.dramevik.circle.entity.ProvinceDetailEntity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.AreaDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市列表二级联动
 */
public class AreaListActivity extends BaseFragmentActivity {

    /**
     * Inflated once in setupWindow; findViews searches for every child view through it, so
     * setupWindow must run first.
     */
    private View rootView;// 布局view
    private View closeLayout;// 关闭按钮
    private TextView titleTv;// 标题

    private ListView provinceListView;// 省列表listview
    private ProvinceAdapter provinceAdapter;


    private ListView cityListView;// 城市列表listview
    private CityAdapter cityAdapter;

    private List<ProvinceDetailEntity> provinces;
    private List<CityHavePidEntity> allCities;// 全部的城市，因为城市列表里有pid与省列表的provinceId对应
    /**
     * Rows the city list shows: a synthetic 不限 row followed by the cities of the selected
     * province. loadCities clears and refills this same list object.
     */
    private List<CityHavePidEntity> cityList;

    /**
     * Starting values only; initAreaData overwrites both with the cId and pId extras before any
     * list is bound.
     */
    private String selectedCityId = "-1";// 选中的城市
    private String selectedProvinceId = "-1";// 选中的省份

    @Override
    protected void beforeCreate() {

    }

    /**
     * initAreaViews uses titleTv, closeLayout, both list views and provinces, so initContent must
     * already have set them by the time this call runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAreaViews();

    }

    @Override
    public void initContent() {

        // setupWindow inflates rootView, which findViews then searches, so these two calls must
        // stay in this order.
        setupWindow();
        findViews();

        initAreaData();

    }

    /**
     * 设置dialog参数
     */
    private void setupWindow() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_used_car_area, null);
        // The content is 75 dp narrower than the screen and fills its height. The window gets the
        // same width and right gravity, which leaves a strip of the screen uncovered on the left.
        setContentView(rootView, new LinearLayout.LayoutParams(AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Pushes the changed width and height to the window so they take effect.
        onWindowAttributesChanged(lp);
    }

    public void findViews() {
        titleTv = (TextView) rootView.findViewById(R.id.tv_title);

        closeLayout = rootView.findViewById(R.id.used_car_area_close_layout);
        provinceListView = (ListView) rootView.findViewById(R.id.used_car_province_lv);
        cityListView = (ListView) rootView.findViewById(R.id.used_car_city_lv);
    }

    /**
     * 初始化view
     */
    private void initAreaViews() {
        titleTv.setText("选择地区");

        // The activity itself is the listener; its onClick reacts only to the close layout.
        closeLayout.setOnClickListener(this);

        provinceAdapter = new ProvinceAdapter(provinces);
        provinceListView.setAdapter(provinceAdapter);

        cityAdapter = new CityAdapter(cityList);
        cityListView.setAdapter(cityAdapter);

        // Preloads the city list for the province passed in pId, so an existing choice is visible
        // when the panel opens.
        for (ProvinceDetailEntity entity : provinces) {
            if (selectedProvinceId.equals(entity.getProvinceId())) {
                loadCities(entity.getProvince());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.used_car_area_close_layout:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 添加城市列表数据
     *
     * @param province 城市对应的省
     */
    private void loadCities(String province) {
        // CityAdapter was built with this list object, so the list is cleared and refilled in
        // place rather than replaced.
        cityList.clear();
        // Example: with selectedProvinceId "5", cityList becomes a 不限 row (id 0, pid 5, pName =
        // this province's name) followed by every entry of allCities whose pid is "5", kept in
        // allCities order.
        CityHavePidEntity allCity = new CityHavePidEntity();
        allCity.setCity("不限");
        allCity.setCityId("0");
        // The province id and name are stored on the 不限 row so that tapping it can report the
        // province name as the title.
        allCity.setPid(selectedProvinceId);
        allCity.setPName(province);
        cityList.add(allCity);
        for (CityHavePidEntity cityEntity : allCities) {
            if (selectedProvinceId.equals(cityEntity.getPid())) {
                cityList.add(cityEntity);
            }
        }
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * 城市listview的adapter
     */
    private class CityAdapter extends ListBaseAdapter<CityHavePidEntity> {

        CityAdapter(List<CityHavePidEntity> list) {
            super(list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CityViewHolder holder;
            // Holder reuse: a row is inflated only when no recycled view is passed in; otherwise
            // the holder kept in the view's tag is reused.
            if (convertView == null) {
                holder = new CityViewHolder();
                convertView = LayoutInflater.from(AreaListActivity.this).inflate(R.layout.item_used_car_area_city, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.used_car_city_name_tv);
                holder.selectIv = (ImageView) convertView.findViewById(R.id.used_car_area_select_iv);

                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(getItem(position).getCity());

            // The row whose id equals the current city id gets the accent colour and a visible
            // check icon. INVISIBLE rather than GONE keeps the icon's space reserved.
            if (selectedCityId.equals(getItem(position).getCityId())) {// 被选中的样式
                holder.nameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                holder.selectIv.setVisibility(View.VISIBLE);
            } else {
                holder.nameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                holder.selectIv.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on every bind because a recycled view can now stand for a
            // different position; it captures this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCityId = getItem(position).getCityId();

                    String selectTitle;
                    // Picking the title: province 0 (the 不限 province) gives 全国, city 0 (the 不限
                    // city row) gives the province name held in pName, and any other city gives
                    // its own name. For example, province 5 with city 0 gives province 5's name.
                    // The ids and title are then sent with event code 4113 before the panel
                    // closes.
                    if ("0".equals(selectedProvinceId)) {// 全国
                        selectTitle = "全国";
                    } else {
                        if ("0".equals(selectedCityId)) {// 不限城市
                            selectTitle = getItem(position).getPName();
                        } else {// 具体城市
                            selectTitle = getItem(position).getCity();
                        }
                    }

                    // 通知已选择的地区
                    EventDispatcher.notifyListeners(4113, selectedProvinceId, selectedCityId, selectTitle);
                    finish();
                }
            });

            return convertView;
        }

        class CityViewHolder {
            TextView nameTv;
            ImageView selectIv;
        }
    }

    /**
     * 省份listview的adapter
     */
    private class ProvinceAdapter extends ListBaseAdapter<ProvinceDetailEntity> {

        ProvinceAdapter(List<ProvinceDetailEntity> list) {
            super(list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProvinceViewHolder holder;
            if (convertView == null) {
                holder = new ProvinceViewHolder();
                convertView = LayoutInflater.from(AreaListActivity.this).inflate(R.layout.item_used_car_area_province, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.used_car_province_layout);
                holder.nameTv = (TextView) convertView.findViewById(R.id.used_car_province_name_tv);
                holder.lineView = convertView.findViewById(R.id.used_car_province_line_view);
                convertView.setTag(holder);
            } else {
                holder = (ProvinceViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(getItem(position).getProvince());

            // The selected province gets the light background, accent text and no divider line.
            // Every other row gets the default background and a visible divider.
            if (selectedProvinceId.equals(getItem(position).getProvinceId())) {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.light));
                holder.nameTv.setTextColor(getResources().getColor(R.color.used_car_color));
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.dh_layout_bg));
                holder.nameTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                holder.lineView.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: store the new id, then redraw the provinces so the highlight
                    // moves. Next, reset the city id to "-1" so the earlier city is no longer
                    // marked, and rebuild the city rows for this province.
                    selectedProvinceId = getItem(position).getProvinceId();

                    provinceAdapter.notifyDataSetChanged();

                    selectedCityId = "-1";
                    loadCities(getItem(position).getProvince());

                }
            });

            return convertView;
        }

        private class ProvinceViewHolder {
            RelativeLayout layout;
            TextView nameTv;
            View lineView;
        }
    }

    /**
     * 初始化数据
     */
    private void initAreaData() {
        // 获取全部的城市
        allCities = AreaDataHelper.getInstance().getCities();

        provinces = new ArrayList<>();
        cityList = new ArrayList<>();

        // Synthetic first province with id 0. Choosing it and then its 不限 row reports 全国.
        ProvinceDetailEntity inlandEntity = new ProvinceDetailEntity();
        inlandEntity.setProvince("不限");
        inlandEntity.setProvinceId("0");
        provinces.add(0, inlandEntity);

        // The provider's groups are appended only when they are non-null and non-empty; otherwise
        // the list holds only the 不限 entry.
        if (AreaDataHelper.getInstance().getProvinceGroups() != null && AreaDataHelper.getInstance().getProvinceGroups().size() > 0) {
            provinces.addAll(AreaDataHelper.getInstance().getProvinceGroups());
        }

        // Replaces the "-1" defaults with the caller's ids, which decide the first highlight and
        // which cities are preloaded.
        selectedCityId = getIntent().getStringExtra("cId");
        selectedProvinceId = getIntent().getStringExtra("pId");

    }

}
