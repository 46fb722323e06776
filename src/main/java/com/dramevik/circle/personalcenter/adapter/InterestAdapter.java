/*
 * Feeds interest labels to a list or grid view, one row per InterestCustomized with a round icon,
 * a name and a check mark. setInterests supplies the list, getCount and getItem read it, and
 * getView fills a recycled row through its InterestViewHolder.
 */
package com.dramevik.circle.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.InterestCustomized;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class InterestAdapter extends BaseAdapter {
    private List<InterestCustomized> interests;
    private Context context;

    public InterestAdapter(Context context) {
        this.context = context;
        interests = new ArrayList<>();
    }

    /**
     * A null or empty list is ignored and the previous one kept, so this cannot clear the adapter.
     * The list is stored by reference, and nothing here calls notifyDataSetChanged.
     */
    public void setInterests(List<InterestCustomized> interests) {
        if (interests != null && interests.size() != 0) {
            this.interests = interests;
        }
    }

    @Override
    public int getCount() {
        return interests.size();
    }

    @Override
    public Object getItem(int i) {
        return interests.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        InterestViewHolder interestViewHolder;
        // A view is inflated only when none is recycled; the holder caches the three child views
        // on the row's tag, so later calls skip findViewById.
        if (convertView == null) {
            interestViewHolder = new InterestViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interest_customized, null);
            interestViewHolder.labelIcon = (ImageView) convertView.findViewById(R.id.label_iv);
            interestViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.label_check_iv);
            interestViewHolder.labelName = (TextView) convertView.findViewById(R.id.label_name_tv);
            convertView.setTag(interestViewHolder);
        } else {
            interestViewHolder = (InterestViewHolder) convertView.getTag();

        }
        // The request is tied to the application object rather than to context, while the circle
        // crop takes its bitmap pool from context. The placeholder and error image are both the
        // default avatar.
        Glide.with(SampleApplicationLike.app_application)
                .load(interests.get(i).getLableImg())
                .placeholder(R.mipmap.default_avatar)
                .centerCrop()
                .crossFade()
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .error(R.mipmap.default_avatar)
                .into(interestViewHolder.labelIcon);
        interestViewHolder.labelName.setText(interests.get(i).getLableName());
        // Only "0" and "1" change the icon and color; for any other flag a recycled row keeps what
        // its previous item set.
        if ("0".equals(interests.get(i).getLableChecked())) {
            interestViewHolder.checkIcon.setImageResource(R.mipmap.home_close_nor);
            interestViewHolder.labelName.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        } else if ("1".equals(interests.get(i).getLableChecked())) {
            interestViewHolder.checkIcon.setImageResource(R.mipmap.home_close_pre);
            interestViewHolder.labelName.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
        }
        return convertView;
    }

    class InterestViewHolder {
        private ImageView labelIcon;
        private ImageView checkIcon;
        private TextView labelName;
    }
}
