/*
 * Builds a two-level province and city picker for a drawer menu, plus a shortcut to the city found
 * by location. initData sets up the views and a Baidu LocationClient, then takes the city-list
 * JSON from the long-term cache or the server and posts it to handler as message 413. The handler
 * parses it into a flat cities list and a deduplicated, pinyin-sorted provinces list. Clicking a
 * province refills selectedCities; clicking a city or the located-city text saves "pid,cityId",
 * labels the main fragment's area item and closes the menu drawer. The location listener stores
 * currentCity and posts 414 to update the text.
 */
package com.dramevik.circle.menu.pager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.entity.CityHavePidEntity;
import com.dramevik.circle.entity.ProvinceDetailEntity;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.CharacterParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.view.pinyinView.PinyinComparator;
import com.dramevik.circle.view.pinyinView.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域
 */
public class AreaPager extends ViewController implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Key for two caches: the short cache holds the last "pid,cityId" choice, and the long-term
     * cache holds the raw city-list JSON. It is also the log tag.
     */
    public static final String PAGER_NAME = "AreaPager";
    // 请求城市列表地址
    private static final String CITY_URL = ApiUrls.clueListUrl + "?type=4";
    // 定位文本框
    private TextView tv_location;
    // 第一个ListView
    private ListView lv_first;
    // 第二个ListView
    private ListView lv_second;

    // 用来显示滑到哪一个字母的
    private TextView tv_titleletter;

    // 请求到的城市列表
    private List<CityHavePidEntity> cities;

    // 请求到的省列表
    private List<ProvinceDetailEntity> provinces;

    // 选中省份下的城市列表
    private List<CityHavePidEntity> selectedCities;

    // 把中文转成拼音的类
    private CharacterParser pinyinHelper;

    // 根据拼音来排列listview里面的数据类
    private PinyinComparator pinyinComparator;

    // 区域Adapter
    private ProvinceAdapter provinceAdapter;

    // 地区Adapter
    private CityAdapter cityAdapter;

    // 当前定位的城市
    private String currentCity;

    //被选中的省份id
    private String selectedProvinceId = "";

    //被选中的城市id
    private String selectedCityId = "";

    //被选中的省份位置（用来判断显示左侧省份ListView-item勾选用）
    private int selectedProvincePos;

    // 声明LocationClient类
    public LocationClient locationClient = null;
    // 自定义监听
    public BDLocationListener locationListener = new LocationReceiver();

    public AreaPager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.pager_area_list, null);
        Logger2.info(PAGER_NAME, "~~~~~~~~~AreaPager~~~~~~~~~~~");
        return view;
    }

    @Override
    public void initData() {
        initViews();
        // One message with what 413 carries the JSON to handler, whichever source supplies it. It
        // is obtained before the branch so the asynchronous callback can fill it in later.
        final Message message = Message.obtain();
        message.what = 413;
        // 先从缓存中加载城市列表数据
        String allCities = SharedPrefsCache.getLongTermCache(activity, PAGER_NAME);
        if (TextUtils.isEmpty(allCities)) {// 没有缓存，联网请求
            Logger2.info(PAGER_NAME, CITY_URL);
            HttpHelper.getWithCallbackContext(activity, CITY_URL, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String response) {
                    // A reply of "-1" or a blank body sends no message. The lists then stay empty
                    // and nothing is cached.
                    if (!response.equals("-1") && !AppUtils.isBlank(response)) {
                        message.obj = new String(response);
                        handler.sendMessage(message);
                    }
                }
            });
        } else {// 有缓存直接发消息解析数据
            message.obj = new String(allCities);
            handler.sendMessage(message);
        }

        // 设置监听
        setListeners();
    }

    /**
     * Views are looked up on the activity, so the pager layout must already be in the activity's
     * view hierarchy. Each call also reloads the saved selection and replaces the lists and
     * adapters with new empty ones.
     */
    private void initViews() {
        // 初始化定位用类和listener
        if (locationClient == null) {
            // 声明LocationClient类
            locationClient = new LocationClient(activity);
            // Guarded by the null check, so repeated initData calls never register the listener
            // twice.
            locationClient.registerLocationListener(locationListener);
        }
        // 初始化位置信息
        initLocation();
        // initLocation above applies the options to the client before start is called.
        locationClient.start();

        // 被选中省份的位置
        selectedProvincePos = -1;

        // 定位TextView
        tv_location = (TextView) activity.findViewById(R.id.tv_location);
        // 第一个ListView
        lv_first = (ListView) activity.findViewById(R.id.lv_frist);
        // 第二个ListView
        lv_second = (ListView) activity.findViewById(R.id.lv_second);

        tv_titleletter = (TextView) activity.findViewById(R.id.tv_titleletter);

        // 读取上次选中的省份和城市id
        String selectedPosId = SharedPrefsCache.getCache(activity, PAGER_NAME);
        // The saved value has the form "pid,cityId". For example, "12,345" gives
        // selectedProvinceId "12" and selectedCityId "345", which drive the orange highlight in
        // both adapters.
        if (!TextUtils.isEmpty(selectedPosId)){
            String[] splitId = selectedPosId.split(",");
            selectedProvinceId = splitId[0];
            selectedCityId = splitId[1];
        }

        tv_location.setClickable(true);

        // 初始化汉语转拼音类
        pinyinHelper = CharacterParser.getInstance();
        // 实例化改变的类
        pinyinComparator = new PinyinComparator();

        // 初始化城市列表
        cities = new ArrayList<>();

        // 初始化省份列表
        provinces = new ArrayList<>();

        // 省份区域adapter
        provinceAdapter = new ProvinceAdapter(provinces);
        // The adapter wraps provinces itself, so the handler's adds and sort appear after
        // notifyDataSetChanged.
        lv_first.setAdapter(provinceAdapter);

        // 初始化地区列表
        selectedCities = new ArrayList<>();
        // 城市地区adapter
        cityAdapter = new CityAdapter(selectedCities);
        lv_second.setAdapter(cityAdapter);
    }

    /**
     * 初始化百度定位管理器的位置信息
     */
    private void initLocation() {
        // Uses battery-saving mode with bd09ll coordinates. Address data is requested because the
        // listener reads location.getCity().
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式为低功耗
        option.setCoorType("bd09ll");                  // 设置返回的定位结果坐标系
        // The interval is in milliseconds, but the listener stops the client at the first result,
        // which posts message 414 and rewrites the location text.
        option.setScanSpan(1000);                      // 设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);                 // 设置需要地址信息
        option.setOpenGps(true);                       // 设置使用gps
        option.setLocationNotify(true);                // 设置GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);        // 设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);         // 设置需要POI结果
        option.setIgnoreKillProcess(false);            // 设置stop的时候是否杀死定位进程
        option.SetIgnoreCacheException(false);         // 设置是否忽略缓存异常
        option.setEnableSimulateGps(false);            // 设置是否需要gps仿真结果

        locationClient.setLocOption(option);
    }

    private void setListeners() {
        // 省份点击
        lv_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 拿到点击的省份
                ProvinceDetailEntity provinceEntity = (ProvinceDetailEntity) parent.getAdapter().getItem(position);
                // The id is stored before the redraw so getView highlights the newly clicked row.
                selectedProvinceId = provinceEntity.getProvinceId();
                provinceAdapter.notifyDataSetChanged();

                // 选中的省份有变化时刷新城市列表
                if (selectedProvincePos != position) {
                    // 清空第二个ListView的集合
                    selectedCities.clear();
                    // 遍历所有城市，得到选中省份的城市数据
                    for (int i = 0; i < cities.size(); i++) {
                        // 城市所属省份id与选中的省份id相同
                        if (cities.get(i).getPid().equals(provinces.get(position).getProvinceId())) {
                            // A city is kept when its pid string equals the clicked province's id.
                            // The kept cities stay in the server order of cities.
                            selectedCities.add(cities.get(i));
                            // ListView通知数据的改变
                            cityAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Recorded after the comparison, so clicking the same row again skips the rebuild.
                selectedProvincePos = position;
            }
        });
        // 二级城市点击
        lv_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fragments tagged "main" and "menu" must be attached when a city is clicked. The
                // saved "pid,cityId" is what initViews reads next time. The label joins the
                // province name and city name with no separator.
                LowPriceBuyCarMainFragment mainFragment = (LowPriceBuyCarMainFragment) activity.getFragmentManager().findFragmentByTag("main");
                // 拿到点击的城市
                CityHavePidEntity city = selectedCities.get(position);
                //将pid和cityId缓存
                SharedPrefsCache.putCache(activity,PAGER_NAME,city.getPid() + "," +city.getCityId());
                // 显示点击的省份和城市
                mainFragment.getAreaItem().setMainText(city.getPName()+ city.getCity());
                ((LowPriceBuyCarMenuFragment) activity.getFragmentManager().findFragmentByTag("menu")).closeDrawer();
            }
        });

        // 定位文本框点击
        tv_location.setOnClickListener(this);
        // 监听省份ListView的滑动，让标题字母跟着变化
        lv_first.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem indexes provinces directly, so tv_titleletter shows the tag of
                // the topmost visible row. It shows "A" while nothing is loaded. Row 0 never shows
                // an inline header because this overlay covers it.
                if (provinces.size() > 0) {
                    tv_titleletter.setText(provinces.get(firstVisibleItem).getRegionTag());
                } else {
                    tv_titleletter.setText("A");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only clicks on tv_location are handled here.
        switch (v.getId()) {// 定位栏点击
            case R.id.tv_location:
                // 遍历列表，查看当前城市存在
                for (int i = 0; i < cities.size(); i++) {
                    CityHavePidEntity cityEntity = cities.get(i);
                    // currentCity stays null until the first location result, so clicks before
                    // then do nothing. Matching is by exact city name. If several rows share that
                    // name, each is applied in turn, and the last row's ids end up in the cache.
                    if (currentCity != null && currentCity.equals(cityEntity.getCity())) {
                        LowPriceBuyCarMainFragment mainFragment = (LowPriceBuyCarMainFragment) activity.getFragmentManager().findFragmentByTag("main");
                        SharedPrefsCache.putCache(activity,PAGER_NAME,cityEntity.getPid() + "," + cityEntity.getCityId());
                        // 显示定位到的省份和城市
                        mainFragment.getAreaItem().setMainText(cityEntity.getPName() + cityEntity.getCity());
                        ((LowPriceBuyCarMenuFragment) activity.getFragmentManager().findFragmentByTag("menu")).closeDrawer();
                    }
                }
                break;
        }
    }

    /**
     * 右侧索引字母变化监听
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // 手指接触到了右侧索引，要算出列表中相应的位置，使ListView显示那个位置
        int position = provinceAdapter.getPositionForLetter(s.charAt(0));
        // getPositionForLetter returns -1 when no province carries that tag, and the list is then
        // left where it is. s must be non-empty because of charAt(0).
        if (position != -1) {
            // 让列表中显示指定位置的省份
            lv_first.setSelection(position);
            Logger2.info(PAGER_NAME, "触发滑动" );
        }
    }

    // 解析省份数据
    private Handler handler = new Handler() {
        // Created with the no-argument constructor, so it runs on the looper of the thread that
        // builds the pager. The HTTP callback and the location listener both post here rather than
        // touching views themselves.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 413 carries the city-list JSON as a String; 414 signals that currentCity has
            // been updated.
            switch (msg.what) {
                // 处理省份请求到的数据
                case 413:
                    String arg1 = (String) msg.obj;
                    Logger2.info(PAGER_NAME, arg1);
                    try {
                        JSONObject obj = new JSONObject(arg1);
                        // getString throws JSONException when "status" is absent. The catch below
                        // logs it and leaves the lists unchanged.
                        String status = obj.getString("status");
                        if ("1".equals(status)) {// 请求成功
                            //保存缓存
                            SharedPrefsCache.putLongTermCache(activity,PAGER_NAME,arg1);
                            JSONArray array = obj.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    CityHavePidEntity entity = new CityHavePidEntity();
                                    ProvinceDetailEntity provinceEntity = new ProvinceDetailEntity();
                                    // Each row describes one city and its province. A province
                                    // object is built for every row but added only when not
                                    // already present.
                                    JSONObject object = array.getJSONObject(i);

                                    entity.setCityId(object.getString("cityId"));
                                    entity.setCity(object.getString("cityName"));
                                    String provinceId = object.getString("provinceId");
                                    entity.setPid(provinceId);
                                    String provinceName = object.getString("provinceName");
                                    entity.setPName(provinceName);

                                    //设置省份的id和name
                                    provinceEntity.setProvinceId(provinceId);
                                    //省份
                                    provinceEntity.setProvince(object.getString("provinceName"));

                                    //处理省份的拼音(给省份设置标签（拼音首字母）)
                                    String tag = pinyinHelper.getPinyin(provinceName).substring(0, 1).toUpperCase();
                                    // The tag is the upper-cased first letter of the province
                                    // name's pinyin. For example, pinyin starting with "s" gives
                                    // "S", while anything outside A to Z becomes "#".
                                    if (tag.matches("[A-Z]")) {// 正则匹配
                                        provinceEntity.setRegionTag(tag.toUpperCase());
                                    } else {
                                        provinceEntity.setRegionTag("#");
                                    }
                                    //处理重庆市信息
                                    if ("重庆".equals(provinceEntity.getProvince())){
                                        // "重庆" always gets tag "C", overriding whatever the
                                        // converter produced.
                                        provinceEntity.setRegionTag("C");
                                    }

                                    // 省份和地区都保存
                                    cities.add(entity);
                                    // The first row of each province creates its entry; later rows
                                    // of that province only add to cities.
                                    if (!provinces.contains(provinceEntity)) {
                                        provinces.add(provinceEntity);
                                        Logger2.info(PAGER_NAME, provinceEntity.getProvince());
                                    }
                                }
                            }
                        }
                        // 根据a-z进行排序
                        Collections.sort(provinces, pinyinComparator);
                        // 通知适配器刷新
                        provinceAdapter.notifyDataSetChanged();
                        // The sort and both refreshes also run when status is not "1". cities
                        // itself is never sorted.
                        cityAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 请求定位到的城市
                case 414:
                    // Runs on the handler's thread after the listener stored currentCity. The case
                    // then falls through to default, which only breaks.
                    tv_location.setText(currentCity);// 设置定位到的城市
                    tv_location.setClickable(true);
                default:
                    break;
            }
        }
    };

    /**
     * 省份Adapter
     */
    private class ProvinceAdapter extends ListBaseAdapter<ProvinceDetailEntity> {

        public ProvinceAdapter(List<ProvinceDetailEntity> list) {
            super(list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ProvinceViewHolder holder;
            // Rows are recycled, with ProvinceViewHolder stored as the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu_area_first, null);
                holder = new ProvinceViewHolder();

                holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
                holder.letterLayout = (LinearLayout) convertView.findViewById(R.id.ll_letter);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_brand);

                convertView.setTag(holder);
            } else {
                holder = (ProvinceViewHolder) convertView.getTag();
            }

            holder.nameView.setText(getItem(position).getProvince());

            // section is the char code of the row's tag. The inline letter header appears only on
            // the first row with that letter, except row 0. For tags A, A, B, only row 2 shows a
            // header.
            int section = getLetterForPosition(position);
            if (position == getPositionForLetter(section) &&
                    position != 0) {
                holder.letterLayout.setVisibility(View.VISIBLE);
                holder.letterView.setText(getItem(position).getRegionTag());
            } else {
                // 隐藏布局
                holder.letterLayout.setVisibility(View.GONE);
            }

            //处理默认被选中的省份

            if (selectedProvinceId.equals(getItem(position).getProvinceId())){
                // For the selected row, getView also refills selectedCities and sets
                // selectedProvincePos, not just the highlight. This way a selection restored from
                // the cache loads its cities when the row is drawn. It repeats on every redraw of
                // that row.
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.bottom_orange));
                holder.checkBox.setChecked(true);
                final String brandId = getItem(position).getProvinceId();
                // 记录选中省份的id
                selectedProvinceId = brandId;

                // 刷新选中省份下的城市列表
                {
                    // 清空第二个ListView的集合
                    selectedCities.clear();
                    // 遍历所有城市，得到选中省份的城市
                    for (int i = 0; i < cities.size(); i++) {
                        // 城市所属省份id与选中的省份id相同
                        if (cities.get(i).getPid().equals(provinces.get(position).getProvinceId())){
                            selectedCities.add(cities.get(i));
                            // ListView通知数据的改变
                            cityAdapter.notifyDataSetChanged();
                        }
                    }

                }selectedProvincePos = position;
            } else {
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.black));

                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        /**
         * 根据拼音首字母获取第一个省份的位置
         */
        public int getPositionForLetter(int letter) {
            // Linear scan that returns the first row whose upper-cased tag starts with letter, or
            // -1 if none does.
            for (int i = 0; i < getCount(); i++) {
                // 拿到所有的省份进行对比
                if (getItem(i).getRegionTag().toUpperCase().charAt(0) == letter) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 根据position的位置获取省份的 拼音首字母
         */
        public int getLetterForPosition(int position) {
            // Uses the raw first character. Tags set by the handler are already upper case or "#",
            // so this matches getPositionForLetter.
            return getItem(position).getRegionTag().charAt(0);
        }

        class ProvinceViewHolder {
            TextView letterView;
            LinearLayout letterLayout;
            TextView nameView;
            CheckBox checkBox;
        }

    }

    /**
     * 二级城市adapter
     */
    private class CityAdapter extends ListBaseAdapter<CityHavePidEntity> {

        public CityAdapter(List<CityHavePidEntity> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CityViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu_area_second, null);
                holder = new CityViewHolder();

                holder.cityNameView = (TextView) convertView.findViewById(R.id.tv_area);

                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            holder.cityNameView.setText(getItem(position).getCity());

            // 判断选中的颜色
            if (selectedCityId.equals(getItem(position).getCityId())){
                // Orange when the city id equals selectedCityId. In this class that field is set
                // only from the saved selection in initViews.
                holder.cityNameView.setTextColor(activity.getResources().getColor(R.color.bottom_orange));
            } else {
                holder.cityNameView.setTextColor(activity.getResources().getColor(R.color.black));
            }
            return convertView;
        }

        private class CityViewHolder {
            TextView cityNameView;
        }
    }

    /**
     * 实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
     */
    public class LocationReceiver implements BDLocationListener {

        /**
         * Stores the city name and hands the text update to handler as message 414.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 定位成功之后
            currentCity = location.getCity();
            handler.sendEmptyMessage(414);
            // One answer is enough; the next showing of the pager starts the client again.
            locationClient.stop();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
