/*
 * Lists UsedCarType options, each row showing the type text and a select mark. getView builds a
 * ViewHolder once per inflated row, and its constructor has ButterKnife fill typeNameTv and typeIv
 * from their @Bind ids. The holder is kept as the view's tag for recycled rows, and each type's
 * flag sets the text colour and the mark.
 */
package com.dramevik.circle.usedcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.usedcar.model.UsedCarType;

import java.util.List;

public class UsedCarTypeAdapter extends BaseAdapter {

    private Context context;
    private List<UsedCarType> types;

    public UsedCarTypeAdapter(Context context, List<UsedCarType> types) {
        this.context = context;
        // Kept by reference and must be non-null, since getCount reads its size directly.
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_used_car_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.typeNameTv.setText(types.get(position).getUsedCarTypeContent());
        // Flag 0 shows the highlight colour and the select mark; flag 1 shows normal text with the
        // mark INVISIBLE, so its space stays. Any other value keeps the recycled row's look.
        if (types.get(position).getFlag() == 0) {
            viewHolder.typeNameTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
            viewHolder.typeIv.setVisibility(View.VISIBLE);
        } else if (types.get(position).getFlag() == 1) {
            viewHolder.typeNameTv.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
            viewHolder.typeIv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.used_car_type_name_tv)
        TextView typeNameTv;
        @Bind(R.id.used_car_type_select_iv)
        ImageView typeIv;

        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }
}
