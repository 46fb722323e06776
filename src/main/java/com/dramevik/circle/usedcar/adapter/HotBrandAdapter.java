/*
 * Shows a list of UsedCarBrand entries as rows, each with a brand image loaded from its URL into a
 * SimpleDraweeView and the brand name beside it. getView inflates a row only when no recycled view
 * is given. It then wraps the row in a ViewHolder, whose constructor has ButterKnife fill the
 * fields from their @Bind ids, and keeps the holder as the view's tag so that recycled rows skip
 * the lookup.
 */
package com.dramevik.circle.usedcar.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.usedcar.model.UsedCarBrand;

import java.util.List;

public class HotBrandAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the rows read whatever the caller's list holds when they
     * are drawn.
     */
    private List<UsedCarBrand> brands;

    public HotBrandAdapter(Context context, List<UsedCarBrand> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_used_car_hot_brand, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.hotBrandIv.setImageURI(Uri.parse(brands.get(position).getBrandImageUrl()));
        viewHolder.hotBrandTv.setText(brands.get(position).getBrand());
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.hot_brand_iv)
        SimpleDraweeView hotBrandIv;
        @Bind(R.id.hot_brand_tv)
        TextView hotBrandTv;

        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }
}
