/*
 * Lists used car brands grouped under letter headers, with a check mark on some brands according
 * to each brand's flag. The header logic rests on the two SectionIndexer methods: a row shows its
 * header only when it is the first row whose sort letter starts with the row's own section
 * character. The list must therefore already be ordered by sort letter for each letter to head a
 * single group. Rows reuse a BrandViewHolder stored as the view's tag.
 */
package com.dramevik.circle.usedcar.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.usedcar.model.UsedCarBrand;

import java.util.List;

public class UsedCarBrandAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<UsedCarBrand> brands;

    public UsedCarBrandAdapter(Context context, List<UsedCarBrand> brands) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsedCarBrand item = brands.get(position);
        BrandViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BrandViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_used_car_brand, null);
            viewHolder.letterTv = (TextView) convertView.findViewById(R.id.used_car_brand_letter_tv);
            viewHolder.letterLayout = (LinearLayout) convertView.findViewById(R.id.used_car_brand_letter_layout);
            viewHolder.brandIv = (SimpleDraweeView) convertView.findViewById(R.id.used_car_brand_iv);
            viewHolder.brandTv = (TextView) convertView.findViewById(R.id.used_car_brand_tv);
            viewHolder.checkIv = (ImageView) convertView.findViewById(R.id.used_car_brand_check_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }
        // 当前项是该字母分组的第一项时显示字母头
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // 设置“字母”可见
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            // 设置‘字母’的TextView显示
            viewHolder.letterTv.setText(item.getSortLetter());
        } else {
            // Later rows of a group drop the header with GONE, so it takes no space. Example with
            // sort letters A, A, B: position 1 maps to section 'A' (65), whose first row is 0, so
            // its header hides; position 2 maps to 'B' (66), first found at 2, so its header
            // shows.
            viewHolder.letterLayout.setVisibility(View.GONE);
        }

        viewHolder.brandTv.setText(brands.get(position).getBrand());
        viewHolder.brandIv.setImageURI(Uri.parse(brands.get(position).getBrandImageUrl()));
        // Flag 0 gives the highlight colour and a visible check; flag 1 gives normal text with the
        // check INVISIBLE, which keeps its space so names stay aligned. Any other value leaves the
        // colour and check as the recycled row last had them.
        if (brands.get(position).getFlag() == 0) {
            viewHolder.brandTv.setTextColor(context.getResources().getColor(R.color.used_car_color));
            viewHolder.checkIv.setVisibility(View.VISIBLE);
        } else if (brands.get(position).getFlag() == 1) {
            viewHolder.brandTv.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
            viewHolder.checkIv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int i) {
        // Linear scan for the first row whose sort letter, upper-cased, starts with the character
        // code i; returns -1 when no row does.
        for (int index = 0; index < getCount(); index++) {
            String sortStr = brands.get(index).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == i) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section number is the raw char code of the first sort-letter character, not
        // upper-cased, e.g. 'B' gives 66.
        return brands.get(i).getSortLetter().charAt(0);
    }

    /**
     * 取大写首字母，不是字母时返回 "#"
     */
    private String getSectionLetter(String str) {
        // Example: " bmw" is trimmed to "bmw", cut to "b" and upper-cased to "B"; "3er" gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else
            return "#";
    }

    class BrandViewHolder {
        LinearLayout letterLayout;
        TextView letterTv;
        SimpleDraweeView brandIv;
        TextView brandTv;
        ImageView checkIv;
    }
}
