/*
 * Shows a city picker in which the cities are grouped under index headers, with a letter side bar
 * for jumping to a group. initView wires the side bar and sends request 4097. onResponse flattens
 * the reply into one list where each group key becomes a header row, with a null id, followed by
 * that group's cities, then binds the adapter and gives the keys to the side bar. Tapping a city
 * whose area is free notifies listeners registered under this screen's layout id and closes it,
 * while a taken city shows a toast. The search button passes the whole list as JSON to the search
 * screen.
 */
package com.dramevik.circle.forum.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.model.CityModel;
import com.dramevik.circle.view.pinyinView.SideBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CityListAty extends BaseFragmentActivity {

    private ListView listView;
    private TextView indexHint;
    private SideBar sideBar;
    private BaseListAdapter<CityModel> cityAdapter;
    /**
     * Flat list of header rows and city rows. The side bar, adapter rows and click handler all
     * index it by list position, so it must be the same list the adapter was built from.
     */
    private List<CityModel> cities;

    @Override
    public void initLayout() {
        setContentView(R.layout.forum_aty_local_list);
    }

    @Override
    public void initView() {
        // 初始化
        findViewAndClick(R.id.search_area);
        findViewAndClick(R.id.forum_circle_title_back_iv);

        // 列表
        listView = (ListView) findView(R.id.listView);
        indexHint = (TextView) findView(R.id.showTv);
        // 侧边快速显示
        sideBar = (SideBar) findView(R.id.slidBar);
        sideBar.setTextView(indexHint);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String s) {
                // Header rows store their group key in the city field, so this linear scan finds
                // the header for the touched letter and scrolls to the first match; with no match
                // the list does not move.
                for (int i = 0; i < cities.size(); i++) {
                    if (TextUtils.equals(cities.get(i).getCity(), s)) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        });

        showLoading();
        requestCityList();
    }

    private void bindCityList(List<CityModel> list) {
        cityAdapter = new BaseListAdapter<CityModel>(CityListAty.this, list, R.layout.forum_item_city) {
            @Override
            public void convert(ViewHolder holder, CityModel item) {
                // Header rows are recognised by an empty id, and TextUtils.isEmpty covers null as
                // well; they show only the index text and no divider.
                if (TextUtils.isEmpty(item.getId())) {
                    TextView tvIndex = holder.setTextView(R.id.tv_index, item.getCity());
                    tvIndex.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_city).setVisibility(View.GONE);
                    holder.getView(R.id.line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_index).setVisibility(View.GONE);
                    TextView tvCity = holder.setTextView(R.id.tv_city, item.getCity());
                    tvCity.setVisibility(View.VISIBLE);
                    // 已被申请的地区修改背景色
                    if (item.getForum_area() == 1) {
                        tvCity.setBackgroundColor(CityListAty.this.getResources().getColor(R.color.main_bg_color));
                    } else {
                        tvCity.setBackgroundColor(CityListAty.this.getResources().getColor(R.color.white));
                    }

                    int index = holder.getPosition();
                    // Rows before the last look one entry ahead and hide their divider when
                    // the next entry is a header. For example, with 10 entries, positions 0 to 8
                    // look ahead.
                    if (index < cities.size() - 1) {// 最后一个没有下一个位置
                        // 判断下一个位置存在，存在判断类型，若是标签隐藏分割线
                        index++;
                        if (cities.get(index).getId() == null) {
                            holder.getView(R.id.line).setVisibility(View.GONE);// 索引标签
                        } else {
                            holder.getView(R.id.line).setVisibility(View.VISIBLE);// 元素标签
                        }
                    }
                }
                // 最后一个隐藏分割线
                if (holder.getPosition() == cities.size() - 1) {
                    holder.getView(R.id.line).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cities directly, because bindCityList was given that same list;
                // header rows ignore the tap.
                CityModel item = cities.get(position);
                if (item.getId() == null) {// 字母
                    return;
                }
                // 判断区域是否已经存在
                if (item.getForum_area() == 0) {
                    // The layout id serves as the event key, and the picked CityModel is the
                    // payload.
                    EventDispatcher.notifyListeners(R.layout.forum_aty_local_list, item);
                    finish();
                } else {
                    ActivityHelper.showToast("该地区已被其他用户申请");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.search_area:
                // Does nothing until the list has loaded and holds at least one row.
                if (cities != null && cities.size() > 0) {
                    String citiesJson = JSON.toJSONString(cities);
                    Intent intent = new Intent(getApplicationContext(), CitySearchAty.class);
                    intent.putExtra(CityModel.class.getName(), citiesJson);
                    startActivity(intent);
                }
                break;
        }
    }

    // 网络请求
    private void requestCityList() {
        // 4097 is the request id that onResponse matches; the request carries no parameters.
        post(4097, "https://circle-api.example/index.php?c=subForum&m=getCityList", new String[0]);
    }

    @Override
    public void onResponse(int requestID, JSONObject result) {
        // A reply with a false or missing status is ignored, and the loading state is left
        // untouched.
        if (result.optBoolean("status")) {// 成功
            switch (requestID) {
                case 4097: {
                    String content = result.optString("data");
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            // Throws JSONException if data is not an object; the catch only prints
                            // it, so no list or side bar is built.
                            JSONObject object = result.getJSONObject("data");
                            Iterator<String> iterator = object.keys();
                            cities = new ArrayList<CityModel>();
                            List<String> titles = new ArrayList<>();
                            // Rows follow the key order returned by keys(); e.g. keys A and B give
                            // A header, A's cities, B header, B's cities.
                            while (iterator.hasNext()) {
                                String title = iterator.next().toString();
                                titles.add(title);

                                CityModel item = new CityModel();
                                item.setCity(title);
                                cities.add(item);

                                // Each group value is parsed by fastjson into CityModel objects,
                                // which carry the id and forum_area used by the adapter and click
                                // handler.
                                List<CityModel> modelList = JSON.parseArray(object.getString(title), CityModel.class);
                                cities.addAll(modelList);
                            }
                            bindCityList(cities);

                            // The side bar appears only if at least one group key arrived, with
                            // both colours set to the same grey.
                            if (titles.size() > 0) {
                                sideBar.setIndexValue(titles);
                                sideBar.setSelectorColor("#999999");
                                sideBar.setNormalColor("#999999");
                                sideBar.invalidate();
                                sideBar.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }
}
