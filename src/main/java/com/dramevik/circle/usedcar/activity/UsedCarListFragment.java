/*
 * Shows a paged used-car list from the server, filtered by six header filters: brand, price, car
 * age, kilometres, registration area and category. Each filter opens a picker for a result.
 * onActivityResult stores the returned id, relabels the header, logs a statistics event and
 * reloads from page one. loadData posts every filter id with the page, publisher and coordinates,
 * and the handler field turns the reply into UsedCar rows that replace or extend the adapter. The
 * page counter is shared state: lazyLoad resets it, onLoadMore raises it, and each failure path
 * steps it back. refreshFilterStyles, run from onResume, highlights every filter whose id differs
 * from its default.
 */
package com.dramevik.circle.usedcar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.fragment.LazyLoadFragment;
import com.dramevik.circle.usedcar.adapter.UsedCarListAdapter;
import com.dramevik.circle.usedcar.model.UsedCar;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手车列表页
 */
public class UsedCarListFragment extends LazyLoadFragment implements View.OnClickListener, XListView.XListViewListener {

    private XListView listView;
    private ImageButton topButton, saleButton;
    private LinearLayout noResultLayout;
    private ImageView noResultImage;
    private TextView noResultText;

    /**
     * listView的头布局
     */
    private View headerView;

    /**
     * headerView的品牌
     */
    private RelativeLayout brandLayout;
    private TextView brandText;
    private ImageView brandImage;

    /**
     * headerView的价格
     */
    private RelativeLayout priceLayout;
    private TextView priceText;
    private ImageView priceImage;

    /**
     * headerView的车龄
     */
    private RelativeLayout carAgeLayout;
    private TextView carAgeText;
    private ImageView carAgeImage;

    /**
     * headerView的公里数
     */
    private RelativeLayout kmLayout;
    private TextView kmText;
    private ImageView kmImage;

    /**
     * headerView的上牌地区
     */
    private RelativeLayout onCardAreaLayout;
    private TextView onCardAreaText;
    private ImageView onCardAreaImage;

    /**
     * headerView的类别
     */
    private RelativeLayout categoryLayout;
    private TextView categoryText;
    private ImageView categoryImage;

    /**
     * Rebuilt as a new list for every successful response, so it holds only the rows of the latest
     * page, not everything shown in the adapter.
     */
    private List<UsedCar> usedCarList;
    private UsedCarListAdapter carAdapter;

    /**
     * Total reported by the server's count field on each successful response.
     */
    private int totalCount;
    private RelativeLayout listLayout;

    /**
     * Request codes that onActivityResult switches on to know which picker or login screen has
     * returned.
     */
    private static final int REQUEST_PRICE = 1;
    /**
     * Filter ids sent with every request. These starting values mean no filter: brand and category
     * start at "0", price, car age and km at "1", and province and city at empty.
     * refreshFilterStyles tests against these exact values, so changing a default means changing
     * that check too.
     */
    private String brandId = "0";
    private String priceId = "1";
    private String carAgeId = "1";
    private String kmId = "1";
    private String categoryId = "0";
    private String provinceId = "";
    private String cityId = "";
    private static final int REQUEST_CAR_AGE = 2;
    private static final int REQUEST_CATEGORY = 3;
    private static final int REQUEST_KM = 4;
    private static final int REQUEST_BRAND = 5;
    private static final int REQUEST_AREA = 6;
    private static final int REQUEST_LOGIN = 7;
    /**
     * One-based page sent to the server. onLoadMore raises it before a request, lazyLoad sets it
     * back to 1, and the failure paths lower it again so a failed load-more can be retried on the
     * same page.
     */
    private int page = 1;

    /**
     * Taken from the fragment arguments in initData ("0" when the key is absent) and sent
     * unchanged as the publisher request parameter.
     */
    private String publisher = "0";
    /**
     * Coordinates read from shared preferences in initData, each "0" when nothing is stored, and
     * sent as lng and lat.
     */
    String longitude = "0";
    String latitude = "0";
    SharedPreferences preferences;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_car_list;
    }

    @Override
    protected void initView() {
        listLayout = (RelativeLayout) findViewById(R.id.used_car_list_layout);
        listView = (XListView) findViewById(R.id.used_car_list_lv);
        topButton = (ImageButton) findViewById(R.id.used_car_list_top_ibtn);
        saleButton = (ImageButton) findViewById(R.id.used_car_list_sale_ibtn);
        noResultLayout = (LinearLayout) findViewById(R.id.used_car_list_no_result_layout);
        noResultImage = (ImageView) findViewById(R.id.used_car_list_no_result_iv);
        noResultText = (TextView) findViewById(R.id.used_car_list_no_result_tv);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        initHeader();

        initAdapter();
    }

    @Override
    protected void initData() {
        preferences = getActivity().getSharedPreferences(AppUtils.PREFS_NAME, getActivity().MODE_PRIVATE);
        longitude = preferences.getString("location_api_longitude", "0");
        latitude = preferences.getString("location_api_latitude", "0");

        // getString with a default returns "0" only when the key is absent.
        publisher = getArguments().getString("publisher", "0");
        /**
         * 触发刷新操作
         */
        listView.autoRefresh();
        // Click listeners are attached after autoRefresh starts; the header views they use already
        // exist from initView.
        bindClicks();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按钮点击事件响应
     */
    private void bindClicks() {
        topButton.setOnClickListener(this);
        saleButton.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        carAgeLayout.setOnClickListener(this);
        kmLayout.setOnClickListener(this);
        onCardAreaLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        topButton.setVisibility(View.GONE);
        carAdapter = new UsedCarListAdapter(getActivity());
        listView.setAdapter(carAdapter);
    }

    /**
     * 初始化headerView
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_used_car_list_header, null, false);
        brandLayout = (RelativeLayout) headerView.findViewById(R.id.brand_layout);
        brandText = (TextView) headerView.findViewById(R.id.brand_tv);
        brandImage = (ImageView) headerView.findViewById(R.id.brand_iv);
        priceLayout = (RelativeLayout) headerView.findViewById(R.id.price_layout);
        priceText = (TextView) headerView.findViewById(R.id.price_tv);
        priceImage = (ImageView) headerView.findViewById(R.id.price_iv);
        carAgeLayout = (RelativeLayout) headerView.findViewById(R.id.car_age_layout);
        carAgeText = (TextView) headerView.findViewById(R.id.car_age_tv);
        carAgeImage = (ImageView) headerView.findViewById(R.id.car_age_iv);
        kmLayout = (RelativeLayout) headerView.findViewById(R.id.km_layout);
        kmText = (TextView) headerView.findViewById(R.id.km_tv);
        kmImage = (ImageView) headerView.findViewById(R.id.km_iv);
        onCardAreaLayout = (RelativeLayout) headerView.findViewById(R.id.on_card_area_layout);
        onCardAreaText = (TextView) headerView.findViewById(R.id.on_card_area_tv);
        onCardAreaImage = (ImageView) headerView.findViewById(R.id.on_card_area_iv);
        categoryLayout = (RelativeLayout) headerView.findViewById(R.id.category_layout);
        categoryText = (TextView) headerView.findViewById(R.id.category_tv);
        categoryImage = (ImageView) headerView.findViewById(R.id.category_iv);

        listView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.used_car_list_top_ibtn:
                // Position 0 is the filter header, so this scrolls to the very top.
                listView.setSelection(0);
                break;
            case R.id.used_car_list_sale_ibtn:
                // With no stored uid the user goes through login first. REQUEST_LOGIN then opens
                // the sale screen if login reports success; otherwise the sale screen opens
                // directly.
                if (TextUtils.isEmpty(UserUtil.getUid(getActivity()))) {
                    // Started from the fragment so that the result comes back to onActivityResult here.
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("jumpTag", "usedcar");
                    startActivityForResult(loginIntent, REQUEST_LOGIN);
                } else {
                    Intent intent = new Intent(getActivity(), UsedCarSaleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.brand_layout:
                Intent brandIntent = new Intent(getActivity(), UsedCarBrandActivity.class);

                // Price, car age, category and km all open the same UsedCarTypeActivity and differ
                // only by this flag (1, 2, 3, 4), plus the matching id extra carrying the current
                // selection.
                brandIntent.putExtra("flag", "1");

                // The current brand id goes along, so the picker starts from the existing
                // selection.
                brandIntent.putExtra("brandId", brandId);
                startActivityForResult(brandIntent, REQUEST_BRAND);
                break;
            case R.id.price_layout:
                Intent priceIntent = new Intent(getActivity(), UsedCarTypeActivity.class);

                priceIntent.putExtra("flag", "1");

                priceIntent.putExtra("priceId", priceId);
                startActivityForResult(priceIntent, REQUEST_PRICE);
                break;
            case R.id.car_age_layout:
                Intent carAgeIntent = new Intent(getActivity(), UsedCarTypeActivity.class);

                carAgeIntent.putExtra("flag", "2");

                carAgeIntent.putExtra("carAgeId", carAgeId);
                startActivityForResult(carAgeIntent, REQUEST_CAR_AGE);
                break;
            case R.id.km_layout:
                Intent kmIntent = new Intent(getActivity(), UsedCarTypeActivity.class);

                kmIntent.putExtra("flag", "4");

                kmIntent.putExtra("kmId", kmId);
                startActivityForResult(kmIntent, REQUEST_KM);
                break;
            case R.id.on_card_area_layout:
                Intent onCardAreaIntent = new Intent(getActivity(), UsedCarAreaActivity.class);

                onCardAreaIntent.putExtra("flag", "1");
                // Both parts of the area are passed; either may be empty, and both empty means no
                // area filter.
                onCardAreaIntent.putExtra("provinceId", provinceId);
                onCardAreaIntent.putExtra("cityId", cityId);
                startActivityForResult(onCardAreaIntent, REQUEST_AREA);
                break;
            case R.id.category_layout:
                Intent categoryIntent = new Intent(getActivity(), UsedCarTypeActivity.class);

                categoryIntent.putExtra("flag", "3");

                categoryIntent.putExtra("categoryId", categoryId);
                startActivityForResult(categoryIntent, REQUEST_CATEGORY);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /**
             * 价格返回值
             */
            case REQUEST_PRICE:
                if (data != null) {
                    priceId = data.getStringExtra("priceId");
                    // When the picker returns "不限", the label falls back to the filter's own name
                    // instead of showing "不限". The statistics event still records "不限" as the
                    // value.
                    if (data.getStringExtra("price").equals("不限")) {
                        priceText.setText("价格");
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-价格", "不限");
                    } else {
                        priceText.setText(data.getStringExtra("price"));
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-价格", data.getStringExtra("price"));
                    }
                    lazyLoad();
                }
                break;

            /**
             * 车龄返回值
             */
            case REQUEST_CAR_AGE:
                if (data != null) {
                    carAgeId = data.getStringExtra("carAgeId");
                    if (data.getStringExtra("carAge").equals("不限")) {
                        carAgeText.setText("车龄");
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-车龄", "不限");
                    } else {
                        carAgeText.setText(data.getStringExtra("carAge"));
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-车龄", data.getStringExtra("carAge"));
                    }
                    lazyLoad();
                }
                break;

            /**
             * 类别返回值
             */
            case REQUEST_CATEGORY:
                if (data != null) {
                    categoryId = data.getStringExtra("categoryId");
                    if (data.getStringExtra("categoryContent").equals("不限")) {
                        categoryText.setText("类别");
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-类别", "不限");
                    } else {
                        categoryText.setText(data.getStringExtra("categoryContent"));
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-类别", data.getStringExtra("categoryContent"));
                    }
                    lazyLoad();
                }
                break;

            /**
             * 公里返回值
             */
            case REQUEST_KM:
                if (data != null) {
                    kmId = data.getStringExtra("kmId");
                    if (data.getStringExtra("km").equals("不限")) {
                        kmText.setText("公里");
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-公里", "不限");
                    } else {
                        kmText.setText(data.getStringExtra("km"));
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-公里", data.getStringExtra("km"));
                    }
                    lazyLoad();
                }
                break;

            /**
             * 品牌返回值
             */
            case REQUEST_BRAND:
                if (data != null) {
                    brandId = data.getStringExtra("brandId");
                    if (data.getStringExtra("brandName").equals("不限")) {
                        brandText.setText("品牌");
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-品牌", "不限");
                    } else {
                        brandText.setText(data.getStringExtra("brandName"));
                        StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-品牌", data.getStringExtra("brandName"));
                    }
                    Log.i("Tag", "brandId:" + brandId);
                    lazyLoad();
                }
                break;

            /**
             * 上牌地区返回值
             */
            case REQUEST_AREA:
                // The area label has four cases. Both ids empty restores the default label. Only a
                // city shows the city name, and only a province shows the province name. With
                // both, the names are joined directly on screen but with a hyphen in the
                // statistics event, e.g. province A and city B show "AB" and log "A-B".
                if (data != null) {
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    Log.i("Tag", "provinceId:" + provinceId);
                    Log.i("Tag", "cityId:" + cityId);
                    if (TextUtils.isEmpty(provinceId)) {
                        if (TextUtils.isEmpty(cityId)) {
                            onCardAreaText.setText("上牌地区");
                            StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-上牌地区", "不限");
                        } else {
                            onCardAreaText.setText(data.getStringExtra("cityName"));
                            StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-上牌地区", data.getStringExtra("cityName"));
                        }
                    } else {
                        if (TextUtils.isEmpty(cityId)) {
                            onCardAreaText.setText(data.getStringExtra("provinceName"));
                            StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-上牌地区", data.getStringExtra("provinceName"));
                        } else {
                            onCardAreaText.setText(data.getStringExtra("provinceName") + data.getStringExtra("cityName"));
                            StatisticsUtils.onEvent(getActivity(), "二手车", "选定筛选项-上牌地区", data.getStringExtra("provinceName") + "-" + data.getStringExtra("cityName"));
                        }
                    }
                    // Reloads for every returned area, including a cleared one.
                    lazyLoad();
                }
                break;

            /**
             * 登录返回值
             */
            case REQUEST_LOGIN:
                // Only an extra jumpFlag of "success" continues to the sale screen; any other
                // value leaves the user on the list.
                if (data != null) {
                    if (data.getStringExtra("jumpFlag").equals("success")) {
                        Intent loginIntent = new Intent(getActivity(), UsedCarSaleActivity.class);
                        startActivity(loginIntent);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFilterStyles();
    }

    /**
     * 刷新筛选条件样式
     */
    private void refreshFilterStyles() {
        if (priceId.equals("1")) {
            priceLayout.setBackgroundResource(R.drawable.shape_used_car_list_unselected);
            priceText.setTextColor(getResources().getColor(R.color.dh_text1_nor));
            priceImage.setImageResource(R.mipmap.usedcars_triangle);
        } else {
            priceLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
            priceText.setTextColor(getResources().getColor(R.color.used_car_color));
            priceImage.setImageResource(R.mipmap.usedcars_triangle_selected);
        }
        if (carAgeId.equals("1")) {
            carAgeLayout.setBackgroundResource(R.drawable.shape_used_car_list_unselected);
            carAgeText.setTextColor(getResources().getColor(R.color.dh_text1_nor));
            carAgeImage.setImageResource(R.mipmap.usedcars_triangle);
        } else {
            carAgeLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
            carAgeText.setTextColor(getResources().getColor(R.color.used_car_color));
            carAgeImage.setImageResource(R.mipmap.usedcars_triangle_selected);
        }
        if (categoryId.equals("0")) {
            categoryLayout.setBackgroundResource(R.drawable.shape_used_car_list_unselected);
            categoryText.setTextColor(getResources().getColor(R.color.dh_text1_nor));
            categoryImage.setImageResource(R.mipmap.usedcars_triangle);
        } else {
            categoryLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
            categoryText.setTextColor(getResources().getColor(R.color.used_car_color));
            categoryImage.setImageResource(R.mipmap.usedcars_triangle_selected);
        }
        if (kmId.equals("1")) {
            kmLayout.setBackgroundResource(R.drawable.shape_used_car_list_unselected);
            kmText.setTextColor(getResources().getColor(R.color.dh_text1_nor));
            kmImage.setImageResource(R.mipmap.usedcars_triangle);
        } else {
            kmLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
            kmText.setTextColor(getResources().getColor(R.color.used_car_color));
            kmImage.setImageResource(R.mipmap.usedcars_triangle_selected);
        }
        if (brandId.equals("0")) {
            brandLayout.setBackgroundResource(R.drawable.shape_used_car_list_unselected);
            brandText.setTextColor(getResources().getColor(R.color.dh_text1_nor));
            brandImage.setImageResource(R.mipmap.usedcars_triangle);
        } else {
            brandLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
            brandText.setTextColor(getResources().getColor(R.color.used_car_color));
            brandImage.setImageResource(R.mipmap.usedcars_triangle_selected);
        }
        // The area counts as selected when either the province or the city id is non-empty.
        if (TextUtils.isEmpty(provinceId)) {
            if (TextUtils.isEmpty(cityId)) {
                onCardAreaLayout.setBackgroundResource(R.drawable.shape_used_car_list_unselected);
                onCardAreaText.setTextColor(getResources().getColor(R.color.dh_text1_nor));
                onCardAreaImage.setImageResource(R.mipmap.usedcars_triangle);
            } else {
                onCardAreaLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
                onCardAreaText.setTextColor(getResources().getColor(R.color.used_car_color));
                onCardAreaImage.setImageResource(R.mipmap.usedcars_triangle_selected);
            }
        } else {
            onCardAreaLayout.setBackgroundResource(R.drawable.shape_used_car_list_selected);
            onCardAreaText.setTextColor(getResources().getColor(R.color.used_car_color));
            onCardAreaImage.setImageResource(R.mipmap.usedcars_triangle_selected);
        }
    }

    @Override
    public void onRefresh() {
        lazyLoad();
    }

    /**
     * Posts the reload through a new Handler instead of calling it directly. The local handler
     * only serves this post, so it shadows the response handler field without replacing it. The
     * runnable scrolls to the top, resets page to 1 and asks loadData for mode 1, which replaces
     * the adapter contents.
     */
    public void lazyLoad() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                /**
                 * 返回listView顶部
                 */
                listView.setSelection(0);
                page = 1;
                // Mode 1 is the replace case that handleMessage checks through arg1.
                loadData(1);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(int what) {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            listView.stopRefresh();
            listView.stopLoadMore();
            // Offline on page one shows the no-result message; on a later page it only undoes the
            // increment made by onLoadMore, so the old rows stay.
            if (page == 1) {
                noResultImage.setVisibility(View.VISIBLE);
                noResultText.setText("网络连接失败，请刷新重新获取");
            } else {
                page--;
            }
        } else {
            // Every filter is sent on every request, including defaults and empty area ids; page
            // is sent as a decimal string.
            RequestParams params = new RequestParams();
            params.put("brandId", brandId);
            params.put("priceId", priceId);
            params.put("carAgeId", carAgeId);
            params.put("kmId", kmId);
            params.put("categoryId", categoryId);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("page", String.valueOf(page));
            params.put("publisher", publisher);
            params.put("lng", longitude);
            params.put("lat", latitude);
            Logger2.error("usedCarTag", "user car publisher :  " + publisher);
            Logger2.error("usedCarTag", "user car lng :  " + longitude);
            Logger2.error("usedCarTag", "user car lat :  " + latitude);
            HttpHelper.postForMessageWithArg(getActivity(), ApiUrls.carListUrl, params, handler, what);
        }
    }

    private Handler handler = new Handler() {
        // Indicators are stopped first on every message, whatever the outcome. what 0 is a failed
        // request and 1 a reply body in msg.obj. arg1 picks how rows reach the adapter: 1 replaces
        // them, 2 appends them.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (msg.what) {
                case 0:
                    // The fragment may already be detached when the reply arrives, so the toast is
                    // shown only when getActivity() is non-null.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
                    // A failed load-more steps back one page; on page one, page is left at 1.
                    if (page > 1) {
                        page--;
                    }
                    break;
                case 1:
                    String data = (String) msg.obj;

                    // An empty body is treated like a failed request: a load-more page is stepped
                    // back and the adapter stays as it was.
                    if (AppUtils.isEmpty(data)) {
                        if (page > 1) {
                            page--;
                        }
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
                    } else {
                        usedCarList = new ArrayList<>();
                        try {
                            JSONObject dataObject = new JSONObject(data);
                            // Only status "1" counts as success. Any other status goes to the
                            // branch below, which logs the server's msg field.
                            if (dataObject.getString("status").equals("1")) {
                                totalCount = dataObject.getInt("count");
                                JSONArray jsonArray = dataObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Each item fills id, title, image, registration time, sale
                                    // price and km. Sale state and publish time are always set to
                                    // empty strings here.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        UsedCar usedCar = new UsedCar();
                                        usedCar.setUsedCarId(jsonObject.getString("id"));
                                        usedCar.setUsedCarTitle(jsonObject.getString("title"));
                                        usedCar.setUsedCarImageUrl(jsonObject.getString("image"));
                                        usedCar.setUsedCarOnCardTime(jsonObject.getString("onCardTime"));
                                        usedCar.setUsedCarSalePrice(jsonObject.getString("salePrice"));
                                        usedCar.setUsedCarKm(jsonObject.getString("km"));
                                        usedCar.setUsedCarSaleState("");
                                        usedCar.setUsedCarPublishTime("");
                                        usedCarList.add(usedCar);
                                    }

                                    // A fresh load also clears any earlier no-result message; with
                                    // arg1 2 the new rows are appended after the existing ones.
                                    if (msg.arg1 == 1) {
                                        noResultImage.setVisibility(View.GONE);
                                        noResultText.setText("");
                                        carAdapter.setData(usedCarList);
                                    } else if (msg.arg1 == 2) {
                                        carAdapter.appendData(usedCarList);
                                    }

                                    // The count tested is the current page only, not the whole
                                    // list. Example: a first page of 20 shows the top button, and
                                    // a later load-more returning 3 rows hides it again.
                                    if (usedCarList.size() > 6) {
                                        topButton.setVisibility(View.VISIBLE);
                                    } else {
                                        topButton.setVisibility(View.GONE);
                                    }

                                    if (usedCarList.size() > 0 && usedCarList.size() < 20) {
                                    } else if (usedCarList.size() == 20) {
                                    }
                                    listView.stopRefresh();
                                    listView.stopLoadMore();
                                } else {
                                    // An empty page on load-more only steps page back, keeping
                                    // what is shown. An empty first page clears the adapter and
                                    // shows the no-match message for the chosen filters.
                                    if (page > 1) {
                                        page--;
                                    } else {
                                        page = 1;
                                        usedCarList.removeAll(usedCarList);
                                        carAdapter.setData(usedCarList);
                                        carAdapter.notifyDataSetChanged();
                                        noResultImage.setVisibility(View.VISIBLE);
                                        noResultText.setText("没有该条件的数据，请重新选择条件");
                                    }
                                    listView.stopRefresh();
                                    listView.stopLoadMore();
                                }
                            } else {
                                // On a load-more, a non-success status steps page back and shows a
                                // toast. On page one it shows the failure text but leaves the
                                // adapter's previous rows in place.
                                if (page > 1) {
                                    page--;
                                    listView.stopRefresh();
                                    listView.stopLoadMore();
                                    Toast.makeText(getActivity(), "数据加载失败，请重新加载", Toast.LENGTH_SHORT).show();
                                } else {
                                    page = 1;
                                    noResultImage.setVisibility(View.VISIBLE);
                                    noResultText.setText("数据加载失败,请刷新重新加载");
                                }
                                Log.i("Tag", "二手车列表错误信息：" + dataObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply only prints the stack trace; the adapter keeps its
                            // rows and page keeps its current value.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onLoadMore() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                page++;
                loadData(2);
            }
        });
    }
}
