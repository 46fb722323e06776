/*
 * Shows a list of UsedCar entries with publish time, image, title, price, registration time,
 * mileage and a sale-state label, and opens UsedCarDetailsActivity for a tapped row. setData
 * replaces the list and appendData extends it, and both refresh the view. getView then binds each
 * UsedCar through a CollectViewHolder kept as the row's tag. The sale-state string decides whether
 * a row looks on sale or greyed out as sold.
 */
package com.dramevik.circle.usedcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.usedcar.activity.UsedCarDetailsActivity;
import com.dramevik.circle.usedcar.model.UsedCar;

import java.util.ArrayList;
import java.util.List;

public class UsedCarCollectAdapter extends BaseAdapter {
    private Context context;
    private List<UsedCar> collects;


    public UsedCarCollectAdapter(Context context) {
        this.context = context;
        // Starts as an empty mutable list so appendData can add to it before any setData call.
        this.collects = new ArrayList<>();
    }

    public void setData(List<UsedCar> list) {
        // Null or empty input is ignored, so setData cannot clear the rows to empty; a non-empty
        // list is kept by reference, not copied.
        if (list == null || list.size() == 0) {
            return;
        }
        this.collects = list;
        notifyDataSetChanged();
    }

    public void appendData(List<UsedCar> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Adds into whatever list is current. After setData that is the caller's own list, so that
        // list grows too and must support addAll.
        this.collects.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.collects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectViewHolder mCollectViewHolder;
        if (convertView == null) {
            mCollectViewHolder = new CollectViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_used_car_collect_list, null);
            mCollectViewHolder.publishTimeTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_publish_time_tv);
            mCollectViewHolder.saleStateBtn = (TextView) convertView.findViewById(R.id.used_car_collect_sale_state_btn);
            mCollectViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.used_car_collect_layout);
            mCollectViewHolder.imageIv = (SimpleDraweeView) convertView.findViewById(R.id.used_car_collect_list_iv);
            mCollectViewHolder.titleTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_title_tv);
            mCollectViewHolder.salePriceTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_sale_price_tv);
            mCollectViewHolder.unitTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_unit_tv);
            mCollectViewHolder.onCardTimeTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_on_card_time_tv);
            mCollectViewHolder.kmTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_km_tv);
            convertView.setTag(mCollectViewHolder);
        } else {
            mCollectViewHolder = (CollectViewHolder) convertView.getTag();
        }
        mCollectViewHolder.publishTimeTv.setText(this.collects.get(position).getUsedCarPublishTime());
        mCollectViewHolder.imageIv.setImageURI(Uri.parse(this.collects.get(position).getUsedCarImageUrl()));
        mCollectViewHolder.titleTv.setText(this.collects.get(position).getUsedCarTitle());
        mCollectViewHolder.salePriceTv.setText(this.collects.get(position).getUsedCarSalePrice());
        mCollectViewHolder.onCardTimeTv.setText(this.collects.get(position).getUsedCarOnCardTime());
        mCollectViewHolder.kmTv.setText(this.collects.get(position).getUsedCarKm());
        // Sale state "0" labels the row as on sale, with the highlight colour on the label, price
        // and unit; "1" labels it sold and greys the title, price and unit. Any other value keeps
        // the label and colours the recycled row already had.
        if ("0".equals(this.collects.get(position).getUsedCarSaleState())) {
            mCollectViewHolder.saleStateBtn.setText("在售");
            mCollectViewHolder.saleStateBtn.setTextColor(context.getResources().getColor(R.color.used_car_color));
            mCollectViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
            mCollectViewHolder.salePriceTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
            mCollectViewHolder.unitTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
        } else if ("1".equals(this.collects.get(position).getUsedCarSaleState())) {
            mCollectViewHolder.saleStateBtn.setText("已售");
            mCollectViewHolder.saleStateBtn.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
            mCollectViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
            mCollectViewHolder.salePriceTv.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
            mCollectViewHolder.unitTv.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        }
        // A new listener is set on every bind, so a recycled row opens the item at its current
        // position rather than the one it first showed.
        mCollectViewHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UsedCarDetailsActivity.class);
                // Passes flag "1" and the car's id as extras, the same pair UsedCarListAdapter
                // sends.
                intent.putExtra("flag", "1");
                intent.putExtra("usedCarId", collects.get(position).getUsedCarId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class CollectViewHolder {
        /**
         * Private fields of this inner class can still be reached from the outer adapter, which
         * fills and reads them directly.
         */
        private TextView publishTimeTv;
        private TextView saleStateBtn;
        private LinearLayout layout;
        private SimpleDraweeView imageIv;
        private TextView titleTv;
        private TextView salePriceTv;
        private TextView onCardTimeTv;
        private TextView kmTv;
        private TextView unitTv;
    }
}
