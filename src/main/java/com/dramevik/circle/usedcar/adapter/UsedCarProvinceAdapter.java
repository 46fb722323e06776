/*
 * Lists the provinces of an area picker, one name per row. Rows reuse a ProvinceViewHolder stored
 * as the view's tag. Each UsedCarAreaBean's flag picks the row background, the text colour and
 * whether the divider line shows.
 */
package com.dramevik.circle.usedcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.bean.UsedCarAreaBean;

import java.util.ArrayList;
import java.util.List;

public class UsedCarProvinceAdapter extends BaseAdapter {
    private Context context;
    private List<UsedCarAreaBean> areas;

    public UsedCarProvinceAdapter(Context context) {
        this.context = context;
        this.areas = new ArrayList<>();
    }

    public void setAreas(List<UsedCarAreaBean> areas) {
        // Null or empty input keeps the previous list. Nothing is refreshed here, so the caller
        // must call notifyDataSetChanged after a change.
        if (areas == null || areas.size() <= 0) {
            return;
        }
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return this.areas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceViewHolder mProvinceViewHolder;
        if (convertView == null) {
            mProvinceViewHolder = new ProvinceViewHolder();
            // With null as the parent, the layout's root layout_ attributes are not applied, so
            // the row gets default list sizing.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_used_car_area_province, null);
            mProvinceViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.used_car_province_layout);
            mProvinceViewHolder.nameTv = (TextView) convertView.findViewById(R.id.used_car_province_name_tv);
            // Kept as a plain View because only its visibility changes.
            mProvinceViewHolder.lineView = convertView.findViewById(R.id.used_car_province_line_view);
            convertView.setTag(mProvinceViewHolder);
        } else {
            mProvinceViewHolder = (ProvinceViewHolder) convertView.getTag();
        }
        mProvinceViewHolder.nameTv.setText(this.areas.get(position).getAreaName());
        // Flag 0 gives the light background and highlight text and removes the divider with GONE.
        // Flag 1 gives the default layout background, normal text and a visible divider. Other
        // values keep whatever the recycled row last had.
        if (this.areas.get(position).getFlag() == 0) {
            mProvinceViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.light));
            mProvinceViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
            mProvinceViewHolder.lineView.setVisibility(View.GONE);
        } else if (this.areas.get(position).getFlag() == 1) {
            mProvinceViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.dh_layout_bg));
            mProvinceViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
            mProvinceViewHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ProvinceViewHolder {
        protected RelativeLayout layout;
        protected TextView nameTv;
        protected View lineView;
    }
}
