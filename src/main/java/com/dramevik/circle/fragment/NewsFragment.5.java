package com.dramevik.circle.fragment;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.NewsNiuRenBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.ForumRecord;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.view.UserListView;
import java.util.List;

/**
 * 新闻的条目
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, EventDispatcher.EventListener,
        RefreshLayout.OnRefreshListener, UserListView.OnListActionListener {

    private RelativeLayout emptyLayout2;
    private View headerView;
    private RefreshLayout refreshLayout;

    /**
     * This counter gates ad impressions in getView. Only the values 0 and 1 send anything.
     */
    private int adShowCount = 0;
    private boolean adEnabled;

    private boolean autoRefresh;
    private ImageView leftIcon;
    private ImageView atlasImage;
    private TextView headTitle;
    private ADEntity focusAd;

    private final int mode;

    /**
     * items mixes ADEntity, TopicEntity, NewsNiuRenBean, ForumRecord and other row objects. Each
     * branch of getView casts by view type, so an item's class must match the type reported for
     * its position.
     */
    class ArticleAdapter extends BaseAdapter {
        private Context context;
        private List<Object> items;

        /**
         * Shared by view types 0, 1, 3 and 9, which all inflate item_article_list.
         */
        class ArticleHolder {
            private SimpleDraweeView articleImage;
            private TextView titleText;
            private TextView authorText;
            private TextView timeText;
            private SimpleDraweeView avatar;
        }

        class AudioHolder {
            private SimpleDraweeView audioImage;
            private TextView titleText;
            private TextView playCountText;
            private RelativeLayout bottomBar;
            private ImageView playIcon;
            private TextView count;
        }

        class ImageTextHolder {
            private SimpleDraweeView adImage;
            private TextView adTitle;
        }

        class AtlasHolder {
            private LinearLayout likeLayout;
            private TextView commentCountView;
            private LinearLayout shareLayout;
            private TextView shareCountView;
            private LinearLayout commentLayout;
            private LinearLayout collectLayout;
            private ImageView collectIcon;
            private TextView collectCountView;
            private LinearLayout shareItemRow;
            private ImageView likeIcon;
            private TextView likeCountView;
            private TextView addOneText;
            private TextView checkText;
            private TextView titleText;
            private TextView imageTotalText;
            private ImageView coverImage;
            private LinearLayout bigLayout;
            private ImageView shareCoverIcon;
            private TextView shareTitleView;
            private TextView shareViewCountView;
            private TextView shareCommentCountView;
        }

        class AtlasDetailHolder {
            private LinearLayout likeLayout;
            private TextView commentCount;
            private LinearLayout shareLayout;
            private LinearLayout commentLayout;
            private LinearLayout collectLayout;
            private ImageView collectIcon;
            private LinearLayout clickLayer;
            private SimpleDraweeView shareCoverImage;
            private TextView addOneText;
            private TextView checkText;
            private LinearLayout bigLayout;
            private TextView title;
            private RelativeLayout coverContainer;
            private SimpleDraweeView cover;
            private TextView likeCount;
            private TextView durationText;
            private TextView shareViewCountView;
            private TextView commentsText;
            private TextView shareCount;
            private ImageView likeIcon;
            private TextView collectCount;
        }

        private class ArticleHolder2 {
            private LinearLayout container;
            private ImageView cover;
            private TextView title;
            private View divider;
            private TextView authorText;
            private ImageView actionImage;
            private View bottomBar;
        }

        private class AdViewHolder {
            private TextView title;
            private ImageView cover;
            private ImageView centerIcon;
            private ImageView rightIcon;
            private TextView authorText;
            private TextView dateText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ListView hands back a convertView only from the same view type, so the tag cast in
            // each branch matches the holder that branch created. Types 0, 1, 3 and 9 inflate the
            // same layout with ArticleHolder.
            final int itemViewType = getItemViewType(position);
            View resultView = null;
            if (itemViewType == 0 || itemViewType == 1) {
                ArticleHolder holder = null;
                if (convertView == null) {
                    holder = new ArticleHolder();
                    // Inflating with a null parent drops the layout_* attributes of the item's
                    // root view, so the list supplies the row's outer size.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorText = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.articleImage = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ArticleHolder) convertView.getTag();
                }
                bindHolder(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 6) {
                AudioHolder holder = null;
                if (convertView == null) {
                    holder = new AudioHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_audio, null);
                    holder.audioImage = (SimpleDraweeView) convertView.findViewById(R.id.audio_iv);
                    holder.titleText = (TextView) convertView.findViewById(R.id.audio_title_tv);
                    holder.playCountText = (TextView) convertView.findViewById(R.id.audio_play_count_tv);
                    holder.bottomBar = (RelativeLayout) convertView.findViewById(R.id.audio_play_layout);
                    holder.playIcon = (ImageView) convertView.findViewById(R.id.audio_play_iv);
                    holder.count = (TextView) convertView.findViewById(R.id.audio_play_time_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (AudioHolder) convertView.getTag();
                }
                bindAudioItem(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 2) {
                ImageTextHolder holder = null;
                // ad rows are always inflated anew, never recycled
                if (true) {
                    holder = new ImageTextHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_feed_ad, null);
                    holder.adTitle = (TextView) convertView.findViewById(R.id.feed_ad_title_tv);
                    holder.adImage = (SimpleDraweeView) convertView.findViewById(R.id.feed_ad_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ImageTextHolder) convertView.getTag();
                }
                // Rows of type 2 must hold an ADEntity, or these casts throw.
                holder.adTitle.setText(((ADEntity) items.get(position)).getAdTitle());
                holder.adImage.setImageURI(Uri.parse(((ADEntity) items.get(position)).getAdImageUrl()));
                if (adEnabled) {
                    // Impressions fire only for the first two ad-row binds, counted by
                    // adShowCount. The first counts only at position 6, reported as slot 7; the
                    // second only at positions 12 to 14, reported as slots 13 to 15. Any bind at
                    // another position still uses up one of the two counts.
                    if (adShowCount == 0 && (position > 5 && position < 7)) {
                        // Each impression URL is requested and the reply is dropped. An empty
                        // array sends nothing; the array itself must not be null.
                        for (int i = 0; i < ((ADEntity) items.get(position)).getImpression().length; i++) {
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                        }
                        StatisticsUtils.onEvent(getActivity(), "展示广告", "资讯-推荐-广告-" + (position + 1),
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                        StatsTracker.sendAppStat(context, "资讯-推荐-广告-" + (position + 1), "ad_show", "1", "0", "" + (position + 1));
                    }
                    if (adShowCount == 1 && (position > 11 && position < 15)) {
                        for (int i = 0; i < ((ADEntity) items.get(position)).getImpression().length; i++) {
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                        }
                        StatisticsUtils.onEvent(getActivity(), "展示广告", "资讯-推荐-广告-" + (position + 1),
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                        StatsTracker.sendAppStat(context, "资讯-推荐-广告-" + (position + 1), "ad_show", "1", "0", "" + (position + 1));
                    }
                    // adShowCount grows on every ad-row bind while adEnabled is set, including
                    // binds outside those windows and rebinds when the row scrolls back. Once it
                    // passes 1, no further impressions or show stats are sent until something
                    // resets it.
                    adShowCount++;
                }
                // The click reads items.get(position) when the click happens, not when the row was
                // bound. If the list changes in between, the click uses whatever item now sits at
                // that index.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoRefresh = false;
                        StatisticsUtils.onEvent(getActivity(), "点击广告", "资讯-推荐-广告-" + (position + 1),
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                        for (int i = 0; i < ((ADEntity) items.get(position)).getClick().length; i++) {
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getClick()[i]);
                        }
                        // The click stat uses the label without the slot suffix and passes the
                        // 1-based slot as the last argument. The event call above puts the slot in
                        // the label instead.
                        StatsTracker.sendAppStat(getActivity(), "资讯-推荐-广告", "advert_click", "1", "0", "" + (position + 1));
                        AdNavigator.openAd(getActivity(),
                                (ADEntity) items.get(position), "article");
                    }
                });
                resultView = convertView;
            } else if (itemViewType == 3) {
                ArticleHolder holder = null;
                if (convertView == null) {
                    holder = new ArticleHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorText = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.articleImage = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ArticleHolder) convertView.getTag();
                }
                bindHolder(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 4) {
                AtlasDetailHolder holder = null;
                if (convertView == null) {
                    holder = new AtlasDetailHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, null);
                    holder.bigLayout = (LinearLayout) convertView.findViewById(R.id.video_big_layout);
                    holder.title = (TextView) convertView.findViewById(R.id.video_title_tv);
                    holder.coverContainer = (RelativeLayout) convertView.findViewById(R.id.video_image_layout);
                    holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.atlas_image_map_iv);
                    holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.video_list_like_layout);
                    holder.likeIcon =  (ImageView) convertView.findViewById(R.id.video_list_like_iv);
                    holder.likeCount = (TextView) convertView.findViewById(R.id.video_list_like_tv);
                    holder.addOneText = (TextView) convertView.findViewById(R.id.video_add_one_tv);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.video_list_share_layout);
                    holder.shareCount = (TextView) convertView.findViewById(R.id.video_list_share_tv);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.video_list_comment_layout);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.video_list_comment_tv);
                    holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.video_list_collect_layout);
                    holder.collectIcon = (ImageView) convertView.findViewById(R.id.video_list_collect_iv);
                    holder.collectCount = (TextView) convertView.findViewById(R.id.video_list_collect_tv);
                    holder.checkText = (TextView) convertView.findViewById(R.id.video_list_check_tv);
                    holder.clickLayer = (LinearLayout) convertView.findViewById(R.id.video_small_layout);
                    holder.shareCoverImage = (SimpleDraweeView) convertView.findViewById(R.id.video_small_iv);
                    holder.durationText = (TextView) convertView.findViewById(R.id.video_small_title_tv);
                    holder.shareViewCountView = (TextView) convertView.findViewById(R.id.video_small_play_count_tv);
                    holder.commentsText = (TextView) convertView.findViewById(R.id.video_small_comment_count_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (AtlasDetailHolder) convertView.getTag();
                }
                bindVideoItem(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 5) {
                AtlasHolder holder = null;
                if (convertView == null) {
                    holder = new AtlasHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_atlas_list, null);
                    holder.bigLayout = (LinearLayout) convertView.findViewById(R.id.atlas_big_layout);
                    holder.titleText = (TextView) convertView.findViewById(R.id.atlas_title_tv);
                    holder.coverImage = (ImageView) convertView.findViewById(R.id.atlas_image_map_iv);
                    // This cast holds only while the cover's parent in item_atlas_list is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
                    // The height is set once, at inflation, so recycled atlas rows keep it.
                    // requestLayout applies the change to the params.
                    coverParams.height = ImageLoader.getColumnWidthWithPadding(context, 30, 1.5f);
                    holder.coverImage.requestLayout();

                    holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.altas_list_like_layout);
                    holder.likeIcon =  (ImageView) convertView.findViewById(R.id.altas_list_like_iv);
                    holder.likeCountView = (TextView) convertView.findViewById(R.id.altas_list_like_tv);
                    holder.addOneText = (TextView) convertView.findViewById(R.id.altas_add_one_tv);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_share_layout);
                    holder.shareCountView = (TextView) convertView.findViewById(R.id.atlas_list_share_tv);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_comment_layout);
                    holder.commentCountView = (TextView) convertView.findViewById(R.id.atlas_list_comment_tv);
                    holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_collect_layout);
                    holder.collectIcon = (ImageView) convertView.findViewById(R.id.atlas_list_collect_iv);
                    holder.collectCountView = (TextView) convertView.findViewById(R.id.atlas_list_collect_tv);
                    holder.checkText = (TextView) convertView.findViewById(R.id.atlas_list_check_tv);
                    holder.imageTotalText = (TextView) convertView.findViewById(R.id.atlas_image_map_tv_imgTotal);
                    holder.shareItemRow = (LinearLayout) convertView.findViewById(R.id.atlas_small_layout);
                    holder.shareTitleView = (TextView) convertView.findViewById(R.id.atlas_small_title_tv);
                    holder.shareCoverIcon = (ImageView) convertView.findViewById(R.id.atlas_small_iv);
                    holder.shareViewCountView = (TextView) convertView.findViewById(R.id.atlas_small_view_count_tv);
                    holder.shareCommentCountView = (TextView) convertView.findViewById(R.id.atlas_small_comment_count_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (AtlasHolder) convertView.getTag();
                }
                bindAtlasItem(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 7) {
                AdViewHolder holder;
                if (convertView != null) {
                    holder = (AdViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_three_pic, null);
                    holder = new AdViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.cover = (ImageView) convertView.findViewById(R.id.iv_1st);
                    holder.centerIcon = (ImageView) convertView.findViewById(R.id.iv_2nd);
                    holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_3th);
                    holder.authorText = (TextView) convertView.findViewById(R.id.tv_author);
                    holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    convertView.setTag(holder);
                }
                // The list text comes from getTopicTitle, getCreateTime and getReplyCount, with
                // "评论" appended to the reply count.
                holder.title.setText(((TopicEntity) getItem(position)).getTopicTitle());
                holder.authorText.setText(((TopicEntity) getItem(position)).getCreateTime());
                holder.dateText.setText(((TopicEntity) getItem(position)).getReplyCount() + "评论");
                // The three thumbnail URLs come from getAuthorName as one string joined by "π". It
                // must split into at least three parts, or reading imgs[1] or imgs[2] throws.
                String[] imgs = ((TopicEntity) getItem(position)).getAuthorName().split("π");
                loadImage(holder.cover, imgs[0]);
                loadImage(holder.centerIcon, imgs[1]);
                loadImage(holder.rightIcon, imgs[2]);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(), "阅读资讯-三图样式",
                                ((TopicEntity) getItem(position)).getAuthorId() + "|" +
                                        "无" + "|" +
                                        ((TopicEntity) getItem(position)).getTopicTitle() + "|" +
                                        "无", ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                        // The launch reads getCategoryId and getImageUrl from the same TopicEntity
                        // the stat above reads through getItem.
                        WenZhangZuiZhongYeXinActivity.launch(context, ((TopicEntity) items.get(position)).getCategoryId(), ((TopicEntity) items.get(position)).getImageUrl());
                    }
                });
                resultView = convertView;
            } else if (itemViewType == 8) {
                ArticleHolder2 holder;
                if (convertView != null) {
                    holder = (ArticleHolder2) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_niuren, null);
                    holder = new ArticleHolder2();
                    holder.bottomBar = convertView.findViewById(R.id.area_list);
                    holder.container = (LinearLayout) convertView.findViewById(R.id.layout_big_image);
                    holder.actionImage = (ImageView) convertView.findViewById(R.id.bgImg);
                    // This cast needs the image's parent in item_news_niuren to be a LinearLayout.
                    // No requestLayout is needed because the view is not attached yet and the
                    // height is read at its first layout.
                    LinearLayout.LayoutParams actionImageParams = (LinearLayout.LayoutParams) holder.actionImage.getLayoutParams();
                    actionImageParams.height = ImageLoader.getColumnWidthWithPadding(context, 30, 1.78f);
                    holder.cover = (ImageView)convertView.findViewById(R.id.logo);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.divider = convertView.findViewById(R.id.pingtai);
                    holder.authorText = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                }
                // Rows of type 8 must hold a NewsNiuRenBean. The bean is captured as final so the
                // click handler opens the link of the item bound here.
                final NewsNiuRenBean bean = (NewsNiuRenBean) items.get(position);
                // TextUtils.equals treats null as unequal, so a null subType takes the normal-row
                // branch. Only subType "5" shows the big image alone.
                if (TextUtils.equals("5", bean.getSubType())) {
                    // Both branches set all three visibilities. A recycled row may come from the
                    // other branch, so dropping any of these calls leaves the old row's state
                    // showing.
                    holder.bottomBar.setVisibility(View.GONE);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.actionImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadBitmap(bean.getImage(), holder.actionImage);
                } else {
                    holder.bottomBar.setVisibility(View.VISIBLE);
                    holder.container.setVisibility(View.GONE);
                    holder.actionImage.setVisibility(View.GONE);
                    ImageLoader.loadImage(bean.getImage(), holder.cover);
                    holder.authorText.setText(bean.getAuthor());
                    holder.title.setText(bean.getTitle());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhangHaoMiMaActivity.startCommonWeb(getActivity(), " ", bean.getLink(), "0");
                    }
                });
                resultView = convertView;
            } else if (itemViewType == 9) {
                ArticleHolder holder;
                if (convertView == null) {
                    holder = new ArticleHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorText = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.articleImage = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ArticleHolder) convertView.getTag();
                }
                // For this type, getAuthor is shown as the title, getAuthorId is loaded as the
                // image and getStatus fills the author line.
                holder.titleText.setText(((ForumRecord)items.get(position)).getAuthor());
                ImageLoader.loadBitmap(((ForumRecord)items.get(position)).getAuthorId(), holder.articleImage);
                holder.authorText.setText(((ForumRecord)items.get(position)).getStatus());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(), "阅读魔窗资讯", ((ForumRecord)items.get(position)).getAuthor());
                        // getDateLine goes in the argument where the NewsNiuRen row passes its
                        // link, and getAuthor goes in the title slot.
                        ZhangHaoMiMaActivity.startCommonWeb(getContext(), ((ForumRecord)items.get(position)).getAuthor(),
                                ((ForumRecord)items.get(position)).getDateLine(), "0");
                    }
                });
                resultView = convertView;
            } else {
                resultView = convertView;
            }
            return resultView;
        }

        public void loadImage(ImageView imageView, String url) {
            // The three images share the screen width less 30dp, and each image is two thirds as
            // tall as it is wide. With integer division, a 1080px screen at density 3 gives (1080
            // - 90) / 3 = 330 wide and 330 / 3 * 2 = 220 high. A width of 331 also gives 110 * 2 =
            // 220.
            int width = (AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 30.0F)) / 3;
            // These params replace whatever params the layout gave the image, on every bind. The
            // size set here therefore overrides the XML each time.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width / 3 * 2));
            // The params are read back and set again so the 5dp right margin takes effect on the
            // newly created params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.rightMargin = AppUtils.dpToPx(context, 5.0F);
            imageView.setLayoutParams(params);
            com.bumptech.glide.l.c(SampleApplicationLike.app_application).a(url).d().d(R.mipmap.moment_loading).j(
                    R.mipmap.moment_loading).a(imageView);
        }

    }
}
