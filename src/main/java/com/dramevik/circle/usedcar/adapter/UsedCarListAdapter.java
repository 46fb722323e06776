/*
 * Shows UsedCar rows with title, image, mileage, registration time and price. On a tap it records
 * an analytics event through StatisticsUtils and then opens UsedCarDetailsActivity for that car.
 * Each row is bound through a ListViewHolder stored as the view's tag. The inflater is created
 * once in the constructor and reused for every new row.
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
import com.dramevik.circle.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Used car result list. The list is kept by reference; setData with an empty list empties the
 * rows (an empty first page), appendData ignores empty input.
 */
public class UsedCarListAdapter extends BaseAdapter {
    private Context context;
    private List<UsedCar> items;
    /**
     * Built once from the constructor's context, so each new row inflates without another lookup.
     */
    LayoutInflater inflater;

    public UsedCarListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<UsedCar> list) {
        if (list == null) {
            return;
        }
        this.items = list;
        notifyDataSetChanged();
    }

    public void appendData(List<UsedCar> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Adds into the current list. After setData that is the caller's list, so it grows too and
        // must allow addAll.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches give the size, so this equals items.size().
        return this.items.size() == 0 ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder mListViewHolder;
        if (convertView == null) {
            mListViewHolder = new ListViewHolder();
            convertView = inflater.inflate(R.layout.item_used_car_list, null);
            mListViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lay_item);
            mListViewHolder.titleTv = (TextView) convertView.findViewById(R.id.used_car_list_title_tv);
            mListViewHolder.imageIv = (SimpleDraweeView) convertView.findViewById(R.id.used_car_list_iv);
            mListViewHolder.salePriceTv = (TextView) convertView.findViewById(R.id.used_car_list_sale_price_tv);
            mListViewHolder.onCardTimeTv = (TextView) convertView.findViewById(R.id.used_car_list_on_card_time_tv);
            mListViewHolder.kmTv = (TextView) convertView.findViewById(R.id.used_car_list_km_tv);
            convertView.setTag(mListViewHolder);
        } else {
            mListViewHolder = (ListViewHolder) convertView.getTag();
        }
        mListViewHolder.titleTv.setText(items.get(position).getUsedCarTitle());
        mListViewHolder.imageIv.setImageURI(Uri.parse(items.get(position).getUsedCarImageUrl()));
        mListViewHolder.kmTv.setText(items.get(position).getUsedCarKm());
        mListViewHolder.onCardTimeTv.setText(items.get(position).getUsedCarOnCardTime());
        mListViewHolder.salePriceTv.setText(items.get(position).getUsedCarSalePrice());
        // Set on each bind, so a recycled row reports and opens the car at its current position.
        mListViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns the price string, read as a count of ten-thousands (the label below
                // appends 万), into a whole amount: parse it, multiply by 10000, format the result
                // and keep the text before the decimal point. Example: "12.5" gives 125000.0, then
                // "125000.0", then 125000.
                double aDouble = Double.parseDouble(items.get(position).getUsedCarSalePrice());
                double bDouble = 10000;
                double result = aDouble * bDouble;
                String s = String.valueOf(result);
                int temp = Integer.parseInt(s.substring(0, s.indexOf(".")));
                // The event label joins the title, the price with 万 and the id using '|'; for
                // example, title T, price 12.5 and id 7 give "T|12.5万|7". The whole amount is
                // passed as the event value.
                StatisticsUtils.onEvent(context, "二手车", "查看车辆详情",  items.get(position).getUsedCarTitle()+"|"+items.get(position).getUsedCarSalePrice()+"万|"+items.get(position).getUsedCarId(),temp);
                Intent intent = new Intent(context, UsedCarDetailsActivity.class);
                // Passes the same extras as UsedCarCollectAdapter: flag "1" and the car id.
                intent.putExtra("flag", "1");
                intent.putExtra("usedCarId",items.get(position).getUsedCarId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ListViewHolder {
        LinearLayout itemLayout;
        TextView titleTv;
        SimpleDraweeView imageIv;
        TextView kmTv;
        TextView onCardTimeTv;
        TextView salePriceTv;
    }
}
