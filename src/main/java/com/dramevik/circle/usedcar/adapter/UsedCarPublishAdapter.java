/*
 * Lists the user's own published used cars and lets each one's sale state be switched. Rows come
 * in through setItems and appendItems. getView builds or reuses a holder and fills it from the car
 * at that position, colouring it by state. The state button calls changeSaleState, which posts the
 * opposite state together with the uid and the car id; only a JSON reply whose status is "1"
 * updates the model and redraws the list. Tapping the rest of the row opens the car's details.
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
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.usedcar.activity.UsedCarDetailsActivity;
import com.dramevik.circle.usedcar.model.UsedCar;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的车源列表. Sale state "0" means on sale and "1" means sold; tapping the state button asks
 * the server to switch the car to the other state.
 */
public class UsedCarPublishAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read colours, show toasts and start the details activity.
     */
    private Context context;
    /**
     * Sent as "uid" with every state change.
     */
    private String userId;
    private List<UsedCar> items;

    public UsedCarPublishAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        // Starts empty, so getCount returns 0 before any setItems call.
        this.items = new ArrayList<>();
    }

    /**
     * Replaces the rows. The list is kept by reference, so appendItems adds into it.
     */
    public void setItems(List<UsedCar> list) {
        // A null list is replaced by an empty one, so items is never null for getCount or
        // appendItems.
        this.items = list == null ? new ArrayList<UsedCar>() : list;
    }

    public void appendItems(List<UsedCar> list) {
        // Null or empty input changes nothing. Neither this method nor setItems calls
        // notifyDataSetChanged, so the list shows new rows only once that is called.
        if (list == null || list.size() == 0) {
            return;
        }
        this.items.addAll(list);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the car's id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PublishViewHolder holder;
        // A new row caches its view lookups in a holder stored as the row's tag. A recycled row
        // reads the holder back, so every value set below replaces what the row showed for its
        // previous car.
        if (convertView == null) {
            holder = new PublishViewHolder();
            // Inflated without a parent, so the list supplies the row's layout parameters.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_used_car_collect_list, null);
            holder.publishTimeTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_publish_time_tv);
            holder.saleStateBtn = (TextView) convertView.findViewById(R.id.used_car_collect_sale_state_btn);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.used_car_collect_layout);
            holder.imageIv = (SimpleDraweeView) convertView.findViewById(R.id.used_car_collect_list_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_title_tv);
            holder.salePriceTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_sale_price_tv);
            holder.unitTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_unit_tv);
            holder.onCardTimeTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_on_card_time_tv);
            holder.kmTv = (TextView) convertView.findViewById(R.id.used_car_collect_list_km_tv);
            convertView.setTag(holder);
        } else {
            holder = (PublishViewHolder) convertView.getTag();
        }
        final UsedCar car = this.items.get(position);
        holder.publishTimeTv.setText(car.getUsedCarPublishTime());
        holder.imageIv.setImageURI(Uri.parse(car.getUsedCarImageUrl()));
        holder.titleTv.setText(car.getUsedCarTitle());
        holder.salePriceTv.setText(car.getUsedCarSalePrice());
        holder.onCardTimeTv.setText(car.getUsedCarOnCardTime());
        holder.kmTv.setText(car.getUsedCarKm());
        // On sale ("0") shows the price and unit in the used-car colour. Sold ("1") greys the
        // button, title, price and unit with dh_text_nor.
        if ("0".equals(car.getUsedCarSaleState())) {
            holder.saleStateBtn.setText("在售");
            holder.saleStateBtn.setTextColor(context.getResources().getColor(R.color.used_car_color));
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
            holder.salePriceTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
            holder.unitTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
        } else if ("1".equals(car.getUsedCarSaleState())) {
            holder.saleStateBtn.setText("已售");
            holder.saleStateBtn.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
            holder.salePriceTv.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
            holder.unitTv.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        }
        // Listeners are set again on every call and capture this row's car, so a recycled view
        // acts on the car it now shows.
        holder.saleStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSaleState(car);
            }
        });
        // The owner's own car: the details screen opens with flag "2", without the collect button.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UsedCarDetailsActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("usedCarId", car.getUsedCarId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 修改销售状态：在售("0")与已售("1")互换，服务器确认后刷新该行
     */
    private void changeSaleState(final UsedCar car) {
        // Without a network only a toast appears; no request is sent and the state stays as it
        // was.
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, a car at "1" is sent "0"; a car at "0", or at any other value, is sent "1".
        final String newState = "1".equals(car.getUsedCarSaleState()) ? "0" : "1";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("id", car.getUsedCarId());
        params.put("saleState", newState);
        HttpHelper.postForCallback(context, ApiUrls.salesStatusUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {
                Logger2.info("Tag", "修改销售状态：" + result);
                // A reply of "-1" or a blank reply counts as a failure and leaves the car
                // unchanged.
                if (result.equals("-1") || AppUtils.isBlank(result)) {
                    Toast.makeText(context, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // Only status "1" commits the change. For example, a car at "0" that gets
                    // {"status":"1"} becomes "1", and after the redraw its button reads 已售. Any
                    // other status, or a reply that is not JSON or has no "status", shows the
                    // failure toast instead.
                    if (object.getString("status").equals("1")) {
                        car.setUsedCarSaleState(newState);
                        notifyDataSetChanged();
                        Toast.makeText(context, "1".equals(newState) ? "已标记为已售" : "已标记为在售", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Kept in each row's tag so that recycled rows skip the findViewById lookups.
     */
    class PublishViewHolder {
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
