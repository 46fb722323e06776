/*
 * Binds a forum list that mixes ranked hot posts with banner ads, choosing the row type from each
 * item's class. Post rows get a ranking badge, an optional date header and a click that opens the
 * thread. Banner rows load an image and report a show event and impression URLs once per entity.
 * On click, a banner reports the click, requests its click URLs and opens the ad. shownAds is the
 * shared state: setItems clears it, so impressions are sent again after a reload but not when a
 * banner is rebound during scrolling.
 */
package com.dramevik.circle.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bean.TenHotPostBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.common.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HotPostAdapter extends BaseAdapter {
    /**
     * Holds TenHotPostBean entries and ADEntity entries in display order; any item that is not a
     * post is cast to ADEntity when it is bound.
     */
    private List<Object> items;
    private Context context;
    /**
     * Banner entities already counted as shown since the last setItems; membership uses ADEntity's
     * equals and hashCode.
     */
    private Set<ADEntity> shownAds = new HashSet<>();

    public HotPostAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Replaces the list with the given reference and redraws. A null or empty list is ignored, so
     * the old rows stay on screen rather than being cleared.
     */
    public void setItems(List<Object> items) {
        if (items == null || items.size() == 0) {
            return;
        } else {
            this.items = items;
            // Clearing here lets the new list's banners count as shown again on their first bind.
            shownAds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the new items in place to the end of the current list; when that list came from
     * setItems, the caller's list object grows too. Null or empty input does nothing, and shownAds
     * is kept, so banners already seen are not reported again.
     */
    public void appendItems(List<Object> items) {
        if (items == null || items.size() == 0) {
            return;
        } else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (items.size() == 0) ? 0 : items.size();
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
        Object item = getItem(position);
        // Only TenHotPostBean gives TYPE_HOT_POST; every other object, including null, is treated
        // as a banner.
        return item instanceof TenHotPostBean ? TYPE_HOT_POST : TYPE_BANNER;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so ListView keeps one
        // recycle pool per layout and never hands a banner view to a post row.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // convertView comes from the pool for this view type, so its tag is always the matching
        // holder class.
        if (itemViewType == TYPE_HOT_POST) {
            HotPostHolder holder;
            if (null == convertView) {
                holder = new HotPostHolder();
                // Inflated without a parent, so layout attributes on the item's root element are
                // not turned into layout params.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ten_hot_post, null);
                holder.commonLayout = (LinearLayout) convertView.findViewById(R.id.layout_common);
                holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.ten_hot_post_date_layout);
                holder.dateView = (TextView) convertView.findViewById(R.id.ten_hot_post_date_tv);
                holder.rankingView = (ImageView) convertView.findViewById(R.id.ten_hot_post_ranking_iv);
                holder.titleView = (TextView) convertView.findViewById(R.id.ten_hot_post_title_tv);
                holder.adLayout = (FrameLayout) convertView.findViewById(R.id.fl_ad);
                holder.adImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_image);
                holder.adIconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad_icon);
                holder.adTitleView = (TextView) convertView.findViewById(R.id.tv_ad_title);
                holder.adContentView = (TextView) convertView.findViewById(R.id.tv_ad_content);
                convertView.setTag(holder);
            } else {
                holder = (HotPostHolder) convertView.getTag();
            }
            // The post layout also contains an ad block; on every post bind it is hidden and the
            // post block is shown.
            holder.commonLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            // Only rank "1" shows the date header, so the date appears once above the top post;
            // ranks "2" to "10" hide the header, and each rank picks its own badge image.
            if ("1".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.dateView.setText(((TenHotPostBean) items.get(position)).getDateTime());
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_1);
            } else if ("2".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_2);
            } else if ("3".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_3);
            } else if ("4".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_4);
            } else if ("5".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_5);
            } else if ("6".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_6);
            } else if ("7".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_7);
            } else if ("8".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_8);
            } else if ("9".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_9);
            } else if ("10".equals(((TenHotPostBean) items.get(position)).getRanking())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.rankingView.setBackgroundResource(R.mipmap.bbs_froum_hot_10);
            }
            holder.titleView.setText(((TenHotPostBean) items.get(position)).getTitle());
            // A new listener is set on every bind because a recycled row would otherwise open the
            // previous item's thread; position is read again at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the thread only when NetworkUtils.isFastDoubleClick returns false.
                    if (!NetworkUtils.isFastDoubleClick(context)) {
                        Intent intent = new Intent(context, Showthread.class);
                        Bundle bundle = new Bundle();
                        // The thread is identified by its tid; bbs_hui is always "common" from
                        // this list.
                        bundle.putString("bbs_tid", ((TenHotPostBean) items.get(position)).getTid());
                        bundle.putString("bbs_hui", "common");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (itemViewType == TYPE_BANNER) {
            BannerHolder holder;
            if (null == convertView) {
                holder = new BannerHolder();
                // The banner height is computed once, when the row is inflated; recycled banner
                // rows keep it.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_banner, null);
                holder.bannerView = (ImageView) convertView.findViewById(R.id.banner_ad_iv);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bannerView.getLayoutParams();
                layoutParams.height = ImageLoader.getColumnWidthWithPadding(context, 18, 4.31f);
                convertView.setTag(holder);
            } else {
                holder = (BannerHolder) convertView.getTag();
            }
            // The entity is final so that both the show tracking below and the click listener
            // refer to the ad of this bind.
            final ADEntity entity = (ADEntity) items.get(position);
            ImageLoader.loadBitmapWithPlaceholder(entity.getAdImageUrl(), holder.bannerView, R.mipmap.dramevik);
            // add returns true only the first time this entity is seen since setItems, so the show
            // event and the impression requests fire once per load.
            if (shownAds.add(entity)) {
                // Two aid values carry their own statistics labels; any other aid sends no
                // statistics event but still sends its impression URLs.
                if ("100304815".equals(entity.getAid())) {
                    // The event detail is "无文字" when the ad has no title; otherwise it is the
                    // title and the click URL joined by "|".
                    StatisticsUtils.onEvent(context, "展示广告", "论坛-十大热帖横幅", TextUtils.isEmpty(entity.getAdTitle()) ? "无文字" : entity.getAdTitle() + "|" + entity.getAdClickUrl());
                    StatsTracker.sendAppStat(context, "论坛-十大热帖横幅", "ad_show", "2", "y2", "1");
                } else if ("100304826".equals(entity.getAid())) {
                    StatisticsUtils.onEvent(context, "展示广告", "论坛-昨日十大横幅", TextUtils.isEmpty(entity.getAdTitle()) ? "无文字" : entity.getAdTitle() + "|" + entity.getAdClickUrl());
                    StatsTracker.sendAppStat(context, "论坛-昨日十大横幅", "ad_show", "2", "y2", "2");
                }
                // Impression URLs are requested on the banner's first bind after setItems, so a
                // banner that scrolls out and back in does not send them again. getImpression()
                // must not return null.
                for (int i = 0; i < entity.getImpression().length; i++) {
                    HttpHelper.getIgnoreResponse(context, entity.getImpression()[i]);
                }
            }
            // Clicks are not deduplicated: each tap reports statistics and requests every
            // click-tracking URL before opening the ad.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("100304815".equals(entity.getAid())) {
                        StatisticsUtils.onEvent(context, "点击广告", "论坛-十大热帖横幅", TextUtils.isEmpty(entity.getAdTitle()) ? "无文字" : entity.getAdTitle() + "|" + entity.getAdClickUrl());
                        StatsTracker.sendAppStat(context, "论坛-十大热帖横幅", "advert_click", "2", "y2", "1");
                    } else if ("100304826".equals(entity.getAid())) {
                        StatisticsUtils.onEvent(context, "点击广告", "论坛-昨日十大横幅", TextUtils.isEmpty(entity.getAdTitle()) ? "无文字" : entity.getAdTitle() + "|" + entity.getAdClickUrl());
                        StatsTracker.sendAppStat(context, "论坛-昨日十大横幅", "advert_click", "2", "y2", "2");
                    }
                    // getClick() must not return null, or the loop throws before openAd runs.
                    for (int i = 0; i < entity.getClick().length; i++) {
                        HttpHelper.getIgnoreResponse(context, entity.getClick()[i]);
                    }

                    AdNavigator.openAd(context, entity, "tenHotPost");
                }
            });
        }

        return convertView;
    }

    /**
     * ListView requires view types in the range 0 to getViewTypeCount() - 1, and these two values
     * fill that range.
     */
    public static final int TYPE_HOT_POST = 0;
    public static final int TYPE_BANNER = 1;

    /**
     * Holds the banner image view; it is stored as the row's tag so rebinding skips findViewById.
     */
    class BannerHolder {
        private ImageView bannerView;
    }

    /**
     * Holder cached as the post row's tag so rebinding skips the findViewById lookups.
     */
    class HotPostHolder {
        private LinearLayout commonLayout; // 普通十大热帖帖子布局
        private LinearLayout dateLayout;
        private TextView dateView; // 日期
        private ImageView rankingView; // 排名图片
        private TextView titleView; // 标题
        private FrameLayout adLayout;
        private SimpleDraweeView adImageView;
        private SimpleDraweeView adIconView;
        private TextView adTitleView;
        private TextView adContentView;
    }

}
