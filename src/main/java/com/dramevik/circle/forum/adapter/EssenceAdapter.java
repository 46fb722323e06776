/*
 * Backs a list that mixes forum article rows and ad rows in one list of Objects, choosing each
 * row's layout by the item's runtime class. setItems replaces the list and resets ad-impression
 * tracking. appendItems adds a page without resetting it, so an ad already counted is not counted
 * again after paging. getView binds an article row by its type string and sets a click handler
 * that opens either the thread screen or a page screen; for an ad row it reports the impression on
 * first display and sets a handler that reports the click before opening the ad URL. Neither list
 * method calls notifyDataSetChanged, so the caller must.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EssenceAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start screens and send stats; the type "3" click handler casts it to
     * Activity, so it must be an Activity when such rows exist.
     */
    Context context;
    /**
     * Holds ForumEssenceBean and ADEntity objects only: getView casts every item that is not a
     * ForumEssenceBean to ADEntity.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    /**
     * forumName is fixed at construction and goes into every ad stat label; source is the last
     * value given to setItems or appendItems and is sent with the ad show and click stats.
     */
    private String forumName,source;
    /**
     * Ads whose impression has been reported since the last setItems; membership relies on
     * ADEntity's equals and hashCode.
     */
    private Set<ADEntity> shownAds = new HashSet<>();

    public EssenceAdapter(Context c, String forumName) {
        context = c;
        this.forumName=forumName;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored, keeping the old items, source and shown set. The caller's list
     * object itself is stored, so later appendItems calls add into that same list.
     */
    public void setItems(List<Object> items, String source) {
        if (items != null) {
            this.items = items;
            this.source = source;
            shownAds.clear();
        }
    }

    /**
     * Null or empty input changes nothing, not even source. shownAds is kept, so only ads new to
     * the set report an impression.
     */
    public void appendItems(List<Object> mlist, String source) {
        if (mlist != null && mlist.size() != 0) {
            this.items.addAll(mlist);
            this.source = source;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ForumEssenceBean rows are type 0 and everything else is type 1, matching the two layouts
        // declared by getViewTypeCount.
        Object item = getItem(position);
        if (item instanceof ForumEssenceBean) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取相应类型
        int type = getItemViewType(position);
        if (type == 0) {
            EssenceViewHolder holder;
            // The list only hands back a view of the same type, so a recycled type 0 view always
            // carries an EssenceViewHolder as its tag.
            if (convertView == null) {
                holder = new EssenceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.wenzhanglistviewitem, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.authorView = (TextView) convertView.findViewById(R.id.zuozhe);
                holder.timeView = (TextView) convertView.findViewById(R.id.shijian);
                holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.wenzhangtupian);
                // The thumbnail is hidden and the icon shown once at inflation; no later binding
                // changes either visibility.
                holder.thumbView.setVisibility(View.GONE);
                holder.promoView = (SimpleDraweeView) convertView.findViewById(R.id.tuiguang);
                holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_froum_list);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.adImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_iamge);
                holder.adPromoView = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_tui_guang);
                holder.commonLayout = (LinearLayout) convertView.findViewById(R.id.layout_common);
                holder.adLayout = (FrameLayout) convertView.findViewById(R.id.layout_ad);
                convertView.setTag(holder);
            } else {
                holder = (EssenceViewHolder) convertView.getTag();
            }
            // Each bound branch sets both layout visibilities because the view may be recycled
            // from a row bound by the other branch.
            String acticleListType = ((ForumEssenceBean) items.get(position)).getType();
            if ("1".equals(acticleListType)) {//评论文章列表和推广列表
                holder.adLayout.setVisibility(View.GONE);
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(AppUtils.toHalfWidth(((ForumEssenceBean) items.get(position)).getTitle()));
                holder.iconView.setImageResource(R.mipmap.froum_list_iv);
                // getImgSrc() must not be null, since trim is called on it; the same holds for
                // getSmallImg() wherever it is used.
                holder.iconView.setImageURI(Uri.parse((((ForumEssenceBean) items.get(position)).getImgSrc()).trim()));
                holder.authorView.setText(((ForumEssenceBean) items.get(position)).getCategoryName());
                // SubType "0" shows the reply count with a fixed label and hides the promo image;
                // "3" does the reverse and loads the small image.
                if ("0".equals(((ForumEssenceBean) items.get(position)).getSubType())) {
                    holder.promoView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(((ForumEssenceBean) items.get(position)).getRepliesid() + "回帖");
                } else if ("3".equals(((ForumEssenceBean) items.get(position)).getSubType())) {
                    holder.promoView.setVisibility(View.VISIBLE);
                    holder.timeView.setVisibility(View.GONE);
                    holder.promoView.setImageURI(Uri.parse(((ForumEssenceBean) items.get(position)).getSmallImg().trim()));
                }
                // The listener reads items.get(position) when tapped, not when bound, so it opens
                // whatever item sits at that index at click time.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click reported as a fast repeat returns before any screen opens.
                        if (NetworkUtils.isFastDoubleClick(context))
                            return;

                        Intent intent = new Intent(context, Showthread.class);
                        Bundle b = new Bundle();
                        // Showthread receives the item URL as bbs_tid and the fixed value "common"
                        // as bbs_hui.
                        b.putString("bbs_tid", ((ForumEssenceBean) items.get(position)).getUrl());
                        b.putString("bbs_hui", "common");
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
            } else if ("3".equals(acticleListType)) {
                holder.adLayout.setVisibility(View.GONE);
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(AppUtils.toHalfWidth(((ForumEssenceBean) items.get(position)).getTitle()));
                holder.iconView.setImageResource(R.mipmap.froum_list_iv);
                holder.iconView.setImageURI(Uri.parse((((ForumEssenceBean) items.get(position)).getImgSrc()).trim()));
                holder.authorView.setText(((ForumEssenceBean) items.get(position)).getCategoryName());
                holder.promoView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.GONE);
                holder.promoView.setImageURI(Uri.parse(((ForumEssenceBean) items.get(position)).getSmallImg().trim()));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This handler passes context cast to Activity, unlike the type "1"
                        // handler.
                        if (NetworkUtils.isFastDoubleClick((Activity) context))
                            return;

                        Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                        Bundle b = new Bundle();
                        // The item URL and title are passed as path and biaoti.
                        b.putString("path", ((ForumEssenceBean) items.get(position)).getUrl());
                        b.putString("biaoti", ((ForumEssenceBean) items.get(position)).getTitle());
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (type == 1) {
            // Ad rows always inflate a new view, so the else branch never runs. Impression stats
            // and impression URLs are sent on the ad's first getView call after setItems only.
            AdViewHolder holder;
            //广告条目始终重新创建视图
            if (true) {
                holder = new AdViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_forum_feed_ad, null);
                holder.adTitle = (TextView) convertView.findViewById(R.id.feed_ad_title_tv);
                holder.adImage = (SimpleDraweeView) convertView.findViewById(R.id.feed_ad_iv);
                convertView.setTag(holder);
            } else {
                holder = (AdViewHolder) convertView.getTag();
            }
            holder.adTitle.setText(((ADEntity) items.get(position)).getAdTitle());
            holder.adImage.setImageURI(Uri.parse(((ADEntity) items.get(position)).getAdImageUrl()));
            // Set.add returns true only for an ad not yet in shownAds, and that gates all
            // impression reporting below. Labels use the 1-based index: an ad at position 4 is
            // reported with "-5".
            if (shownAds.add((ADEntity) items.get(position))) {
                StatsTracker.sendAppStat(context, "论坛-精华-" + forumName + "-广告-" + (position + 1), "ad_show", "2", "1", source, String.valueOf(position + 1));
                StatisticsUtils.onEvent(context, "展示广告", "论坛-精华-" + forumName + "-广告-" + (position + 1), ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                // getImpression() must return a non-null array. Each URL is requested once per
                // setItems and its response is ignored.
                for (int i = 0; i < ((ADEntity) items.get(position)).getImpression().length; i++) {
                    // One log line per impression URL, with the loop index appended to the forum
                    // name.
                    Logger2.info("Tag", "展示广告论坛-精华-" + forumName + i);
                    HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs on every tap, with no fast-click guard and no dedup: one event, then
                    // each click URL, then an app stat, and only then the screen opens.
                    StatisticsUtils.onEvent(context, "点击广告", "论坛-精华-" + forumName + "-广告-" + (position + 1), ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                    // getClick() must return a non-null array; each URL's response is ignored.
                    for (int i = 0; i < ((ADEntity) items.get(position)).getClick().length; i++) {
                        Logger2.info("Tag", "点击广告论坛-精华-" + forumName + i);
                        HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getClick()[i]);
                    }
                    StatsTracker.sendAppStat(context, "点击广告论坛-精华-" + forumName, "advert_click", "2", "1", source, String.valueOf(position + 1));
                    Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                    Bundle b = new Bundle();
                    b.putString("path", ((ADEntity) items.get(position)).getAdClickUrl());
                    b.putString("biaoti", ((ADEntity) items.get(position)).getAdTitle());
                    b.putString("shareImageUrl", ((ADEntity) items.get(position)).getAdImageUrl());
                    // Only ad clicks send type "1"; type "3" article rows open the same screen
                    // without it.
                    b.putString("type", "1");
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Views of an article row, looked up once per inflation and reused through the view's tag.
     */
    class EssenceViewHolder {
        TextView  titleView, authorView, timeView;
        SimpleDraweeView thumbView,promoView,iconView,adImageView,adPromoView;
        LinearLayout commonLayout;
        FrameLayout adLayout;
    }

    /**
     * Views of an ad row; a new holder is built on every bind.
     */
    class AdViewHolder {
        private TextView adTitle;
        private SimpleDraweeView adImage;
    }
}
