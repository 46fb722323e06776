/*
 * Shows a full-screen popup over a partly transparent background where the user picks a province
 * and then one of its cities. The constructor inflates the layout, makes the close button and the
 * pop_content tap dismiss, and at once calls loadProvinces, which parses the bundled asset JSON
 * into the first list. Tapping a province marks it with type 1, highlights its row and fills the
 * second list through showCities. Tapping a city stores it as that province's tag and dismisses.
 * The close button, the pop_content tap and the city tap all call the overridden dismiss, which
 * hands selectedProvince to the callback set by setOnPickListener.
 */
package com.dramevik.insure.carno;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.callback.DataCallback;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.insure.model.CityCarMdl;
import com.dramevik.insure.model.ProvinceCarMdl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProvincePicker extends PopupWindow {

    private ListView            provinceListView;
    private ListView            cityListView;
    private Activity            activity;
    /**
     * The province tapped last, the only one left with type 1. dismiss reports it, so it is still
     * null if the popup closes before any province tap.
     */
    private ProvinceCarMdl      selectedProvince;
    private DataCallback        callback;
    private List<ProvinceCarMdl> provinces;
    /**
     * The row text now drawn in the highlight color, kept so it can be reset to black before
     * another row takes the color.
     */
    private TextView            selectedView;
    private BaseListAdapter<ProvinceCarMdl> provinceAdapter;

    private View contentView;

    public ProvincePicker(Activity context) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
        contentView = inflater.inflate(R.layout.recruit_pop_city, null);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.pop_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.main_menu_animstyle1);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        
        loadProvinces();
    }

    /**
     * Each call rebuilds provinces and the adapter. If readCityData returned null, that null goes
     * straight to the parser.
     */
    public void loadProvinces() {

        provinces = JSON.parseArray(readCityData(), ProvinceCarMdl.class);
        provinceListView = (ListView) contentView.findViewById(R.id.listView);
        provinceAdapter = new BaseListAdapter<ProvinceCarMdl>(activity, provinces, R.layout
                .recruit_item_drive_type) {

            @Override public void convert(ViewHolder holder, ProvinceCarMdl mdl) {
                TextView tv = holder.getView(R.id.tv);
                holder.setText(R.id.tv, mdl.getProvinName());
                // Rows are recycled, so the old highlighted view is reset before this one takes
                // the color. The else branch clears a recycled row that still carries it.
                if (mdl.getType() > 0) {
                    if (selectedView != null) {
                        selectedView.setTextColor(activity.getResources().getColor(R.color.black));
                    }
                    selectedView = tv;
                    selectedView.setTextColor(activity.getResources().getColor(R.color.btn_blue_pressed));
                } else {
                    tv.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }
        };
        provinceListView.setAdapter(provinceAdapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                              long id) {

                // Resetting the old province keeps at most one entry at type 1, so a redraw
                // highlights a single row.
                if (selectedProvince != null) {
                    selectedProvince.setType(0);
                }
                selectedProvince = provinces.get(position);
                selectedProvince.setType(1);
                // getCitys never returns null or empty, so the second list always shows, holding
                // at least the province's own city entry.
                showCities(selectedProvince.getCitys());
                if (selectedView != null) {
                    selectedView.setTextColor(activity.getResources().getColor(R.color.black));
                }
                selectedView = (TextView) view.findViewById(R.id.tv);
                selectedView.setTextColor(activity.getResources().getColor(R.color.btn_blue_pressed));
            }
        });
    }

    private void showCities(List<CityCarMdl> cities) {

        if (cityListView == null) {
            cityListView = (ListView) contentView.findViewById(R.id.listView2);
        }
        if (cities == null || cities.size() == 0) {
            return;
        }
        cityListView.setVisibility(View.VISIBLE);
        cityListView.setAdapter(new BaseListAdapter<CityCarMdl>(activity, cities, R.layout
                .recruit_item_drive_type) {

            @Override public void convert(ViewHolder holder, CityCarMdl mdl) {
                holder.setText(R.id.tv, mdl.getCityName()).getConvertView();
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, final int position,
                                              long id) {

                // position indexes the list that showCities was given, because getCitys returns
                // its stored list once it exists. The city goes back to the caller as the
                // province's tag.
                selectedProvince.setTag(selectedProvince.getCitys().get(position));
                dismiss();
            }
        });
    }

    /**
     * The popup is anchored to the right of the decor view. After 200 ms the adapter rebinds, so
     * convert reapplies the highlight for a province picked while the popup was shown before.
     */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        provinceListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                provinceAdapter.notifyDataSetChanged();
            }
        },200);
    }

    public void setOnPickListener(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * 读取asset目录下文件。
     * @return content
     */
    private String readCityData() {

        String json = null;
        try {
            // The whole asset is read into one buffer sized by available() and decoded with the
            // platform default charset. On IOException the trace is printed and null is returned.
            InputStream is = activity.getAssets().open("insume_city_carno.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * The callback runs after the window closes and gets selectedProvince, or null if none was
     * tapped. Its tag holds a city only after a city row is tapped.
     */
    @Override public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onResult(selectedProvince);
        }
    }
}
