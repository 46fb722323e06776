/*
 * Shows a ranked hot-thread list built from maps, mixing date separators, ad rows and thread rows.
 * A map whose "id" is the empty string is a date row: view type 1, not clickable, showing "date".
 * Every other map is type 2 and is drawn either as an ad when "is_ad" reads "true", or as a thread
 * with a rank icon chosen from "datime". An ad tap logs two stats events and opens a web-style
 * screen with the ad URL; a thread tap opens the thread screen with its trimmed id and title.
 * setData replaces the list and appendData adds to it.
 */
package com.dramevik.circle.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表adapter
 */
public class ThreadListAdapter extends BaseAdapter {
    private Context context;
    // 帖子列表
    private List<Map<String, Object>> items;

    public ThreadListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * 设置帖子列表数据
     */
    public void setData(List<Map<String, Object>> list) {
        // A null list is ignored. A non-null list is kept by reference, so later appendData calls
        // add into the caller's own list object.
        if (list != null) {
            items = list;
        }
    }

    /**
     * 追加帖子列表数据
     */
    public void appendData(List<Map<String, Object>> list) {
        // Null or empty lists are ignored; neither setter calls notifyDataSetChanged.
        if (list != null && list.size() != 0) {
            items.addAll(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 日期
        if ("".equals(items.get(position).get("id"))) {
            return 1;
        }
        // 帖子
        else {
            return 2;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Date rows are disabled so the list does not treat them as selectable or clickable.
        if (getItemViewType(position) == 1) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 1 or 2, and ListView needs every type to be below this count, so
        // it must stay at least 3.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThreadItemHolder holder;
        int type = getItemViewType(position);
        final Map<String, Object> item = items.get(position);
        // Reuse relies on ListView passing back a view of the same type, so a date layout's holder
        // never reaches the thread branch.
        if (convertView == null) {
            holder = new ThreadItemHolder();
            // 日期
            if (type == 1) {
                // Inflating with a null parent drops the root layout's params, so the list's
                // default row params apply.
                convertView = LayoutInflater.from(context).inflate(R.layout.date_vlist, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
            }
            // 帖子
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.new_vlist, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.numberIcon = (ImageView) convertView.findViewById(R.id.iv_number);
                holder.adImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_iamge);
                holder.adFrame = (FrameLayout) convertView.findViewById(R.id.farme_ad);
                holder.adTitle = (TextView) convertView.findViewById(R.id.tv_ad_title);
                holder.adContent = (TextView) convertView.findViewById(R.id.tv_ad_content);
                holder.adPromoIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_tui_guang);
                holder.commonLayout = (LinearLayout) convertView.findViewById(R.id.layout_common);
            }
            convertView.setTag(holder);
        } else {
            holder = new ThreadItemHolder();
            holder = (ThreadItemHolder) convertView.getTag();
        }
        // These are null for date rows; they are only used in the ad branch.
        SimpleDraweeView iamge = holder.adImage;
        SimpleDraweeView promoIcon = holder.adPromoIcon;
        // 日期
        if (getItemViewType(position) == 1) {
            holder.title.setText(item.get("date").toString());
        }
        // 帖子
        else {
            // 广告
            if ("true".equals(item.get("is_ad").toString())) {
                // Both layouts are toggled in each branch because the same type-2 view can be
                // reused for an ad and then for a thread, or the other way round.
                holder.commonLayout.setVisibility(View.GONE);
                holder.adFrame.setVisibility(View.VISIBLE);
                holder.adTitle.setText(item.get("title").toString());
                holder.adContent.setText(item.get("ad_description").toString());
                iamge.setImageURI(Uri.parse(item.get("ad_src").toString()));
                promoIcon.setImageURI(Uri.parse(item.get("ad_icon").toString()));
                // The listener is set on the whole row and replaced on each bind, so a reused row
                // never keeps the previous item's click target.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsUtils.onEvent(context, "点击广告", "论坛-十大热帖-广告-" + item.get("ad_position").toString(), item.get("title").toString() + "|" + item.get("ad_url").toString());
                        // StatsTracker统计
                        StatsTracker.sendAppStat(context, "论坛-十大热帖-广告", "advert_click", "2", "2", "2", item.get("ad_position").toString());
                        Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", item.get("ad_url").toString());
                        bundle.putString("biaoti", item.get("title").toString());
                        bundle.putString("shareImageUrl", item.get("ad_src").toString());
                        bundle.putString("type", "1");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.adFrame.setVisibility(View.GONE);
                holder.title.setText(item.get("title").toString());
                // Ranks "1" to "10" pick the matching hot icon, so "3" gives bbs_froum_hot_3. Any
                // other value sets no background, and the view keeps whatever it had before.
                if ("1".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_1);
                } else if ("2".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_2);
                } else if ("3".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_3);
                } else if ("4".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_4);
                } else if ("5".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_5);
                } else if ("6".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_6);
                } else if ("7".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_7);
                } else if ("8".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_8);
                } else if ("9".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_9);
                } else if ("10".equals(item.get("datime"))) {
                    holder.numberIcon.setBackgroundResource(R.mipmap.bbs_froum_hot_10);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is read from items by the bound position when the click happens,
                        // and its id and title are trimmed before they are passed on.
                        Intent intent = new Intent(context, Showthread.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bbs_tid", items.get(position).get("id").toString().trim());
                        bundle.putString("bbs_title", items.get(position).get("title").toString().trim());
                        bundle.putString("bbs_hui", "common");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 帖子item
     */
    static class ThreadItemHolder {
        // 标题
        public TextView title;
        public int itemType;
        // 排名icon
        public ImageView numberIcon;
        // 广告组件
        SimpleDraweeView adImage;
        FrameLayout adFrame;
        TextView adTitle;
        TextView adContent;
        SimpleDraweeView adPromoIcon;
        // 非广告布局
        LinearLayout commonLayout;
    }
}
