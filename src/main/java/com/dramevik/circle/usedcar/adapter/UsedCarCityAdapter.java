/*
 * Lists the cities of an area picker, each row showing a name plus a select mark. Rows reuse a
 * CityViewHolder kept as the view's tag, and each UsedCarAreaBean's flag sets the text colour and
 * whether the mark shows.
 */
package com.dramevik.circle.usedcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.bean.UsedCarAreaBean;

import java.util.ArrayList;
import java.util.List;

public class UsedCarCityAdapter extends BaseAdapter {
    private Context context;
    private List<UsedCarAreaBean> cities;

    public UsedCarCityAdapter(Context context) {
        this.context = context;
        // Starts as an empty list so getCount works before any data is set.
        this.cities = new ArrayList<>();
    }

    public void setCities(List<UsedCarAreaBean> cities) {
        // Null or empty input keeps the current list. Nothing here calls notifyDataSetChanged, so
        // the caller must refresh the list view after a change.
        if (cities == null || cities.size() <= 0) {
            return;
        }
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder mCityViewHolder;
        if (convertView == null) {
            mCityViewHolder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_used_car_area_city, null);
            mCityViewHolder.cityNameTv = (TextView) convertView.findViewById(R.id.used_car_city_name_tv);
            mCityViewHolder.selectIv = (ImageView) convertView.findViewById(R.id.used_car_area_select_iv);
            convertView.setTag(mCityViewHolder);
        } else {
            mCityViewHolder = (CityViewHolder) convertView.getTag();
        }
        mCityViewHolder.cityNameTv.setText(cities.get(position).getAreaName());
        // Flag 0 shows the highlight colour and a visible mark; flag 1 shows normal text with the
        // mark INVISIBLE, keeping its space. Other flag values leave the recycled row's colour and
        // mark as they were.
        if (cities.get(position).getFlag() == 0) {
            mCityViewHolder.cityNameTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
            mCityViewHolder.selectIv.setVisibility(View.VISIBLE);
        } else if (cities.get(position).getFlag() == 1) {
            mCityViewHolder.cityNameTv.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
            mCityViewHolder.selectIv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class CityViewHolder {
        protected TextView cityNameTv;
        protected ImageView selectIv;
    }
}
