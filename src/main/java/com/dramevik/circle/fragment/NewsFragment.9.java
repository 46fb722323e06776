package com.dramevik.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.ForumItemBean;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.NetworkUtils2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.UserListView;
import java.util.List;

/**
 * Receives view clicks, dispatcher events, pull-to-refresh and list actions through the interfaces
 * it implements.
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener
        , EventDispatcher.EventListener, RefreshLayout.OnRefreshListener
        , UserListView.OnListActionListener {

    private final int maxVisible;


    private ADEntity middleAd;


    /**
     * Cleared whenever a list row is clicked while the network is available.
     */
    private boolean autoRefresh;


    /**
     * Adapter for a mixed list. ForumItemBean and TopicEntity objects sit side by side in items,
     * so each row's view type decides the cast.
     */
    class ArticleAdapter extends BaseAdapter {

        private Context context;
        /**
         * Elements are of mixed classes; bindHolder shows which view type expects which class.
         */
        private List<Object> items;


        /**
         * Binds one row. The element at position must match viewType: 0 and 3 expect a
         * ForumItemBean and 1 a TopicEntity, or the cast throws ClassCastException. Any other view
         * type binds nothing here but still gets the click listener below.
         */
        private void bindHolder(int viewType, ArticleHolder holder, final int position, View convertView) {


            switch (viewType) {

                case 0:
                    holder.titleText.setText(AppUtils.toHalfWidth(((ForumItemBean) items.get(position))
                            .getTopicTitle()));
                    holder.articleImage.setImageResource(R.mipmap.news_list_iv);
                    // The placeholder resource is set first and the URI last, so the remote image
                    // is the one requested in the end. trim() strips surrounding whitespace before
                    // parsing and throws NullPointerException on a null URL.
                    holder.articleImage.setImageURI(Uri.parse(((ForumItemBean) items.get(position))
                            .getImageUrl().trim().toString()));
                    holder.authorText.setVisibility(View.VISIBLE);
                    // authorText carries the creation time in this view type.
                    holder.authorText.setText(((ForumItemBean) items.get(position)).getCreateTime());// 发布日期


                    // Only icons "0" and "3" touch timeText and avatar. For any other value both
                    // keep the visibility and content the recycled view last had.
                    if ("0".equals(((ForumItemBean) items.get(position)).getIcon())) {//热度
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.avatar.setVisibility(View.GONE);
                        // Reply count followed by 评论, e.g. "12评论".
                        holder.timeText.setText(((ForumItemBean) items.get(position)).getReplyCount()
                                + "评论");
                    } else if ("3".equals(((ForumItemBean) items.get(position)).getIcon())) {//头像
                        holder.timeText.setVisibility(View.GONE);
                        holder.avatar.setVisibility(View.VISIBLE);
                        // The avatar address is read from getViewCount. trim() throws
                        // NullPointerException if that value is null.
                        holder.avatar.setImageURI(Uri.parse(((ForumItemBean) items.get(position))
                                .getViewCount().trim().toString()));
                    }

                    break;

                case 1:

                    // The title text comes from getAuthorId and the cover from getAuthor; this
                    // view type reads the TopicEntity fields as they stand.
                    holder.titleText.setText(AppUtils.toHalfWidth(((TopicEntity) items
                            .get(position)).getAuthorId()));

                    holder.articleImage.setImageResource(R.mipmap.news_list_iv);
                    holder.articleImage.setImageURI(Uri.parse(((TopicEntity) items.get(position))
                            .getAuthor().trim().toString()));
                    holder.authorText.setVisibility(View.VISIBLE);
                    holder.authorText.setText(((TopicEntity) items.get(position)).getReplies());
                    // Only getId "0" updates timeText and avatar. Any other value leaves both as
                    // the recycled view had them.
                    if ("0".equals(((TopicEntity) items.get(position)).getId())) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.avatar.setVisibility(View.GONE);
                        // getLastPost followed by 回帖, e.g. "5" shows "5回帖".
                        holder.timeText.setText(((TopicEntity) items.get(position)).getLastPost() + "回帖");

                    }

                    break;

                case 3:

                    // In this view type authorText holds the content rather than a time.
                    holder.authorText.setText(((ForumItemBean) items.get(position)).getContent());
                    holder.titleText.setText(AppUtils.toHalfWidth(((ForumItemBean) items
                            .get(position)).getTopicTitle()));

                    holder.articleImage.setImageResource(R.mipmap.news_list_iv);
                    holder.articleImage.setImageURI(Uri.parse(((ForumItemBean) items.get(position))
                            .getImageUrl().trim().toString()));

                    // This view type never shows timeText. The avatar is always shown, again
                    // loaded from getViewCount, which throws NullPointerException if that value is
                    // null.
                    holder.timeText.setVisibility(View.GONE);

                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.setImageURI(Uri.parse(((ForumItemBean) items.get(position))
                            .getViewCount().trim().toString()));

                    break;
            }


            // Set on every bind, so a recycled convertView drops the listener of the row it showed
            // before. The click always acts on the current position and view type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no network the click does nothing at all: no statistics, no navigation,
                    // and autoRefresh keeps its value.
                    if (!NetworkUtils2.isNetworkUnavailable(getActivity())) {

                        // Cleared on every click made while online, including view types whose
                        // case opens nothing.
                        autoRefresh = false;
                        switch (viewType) {

                            case 0:
                                // For icon "0" the event label is "阅读资讯", and for icon "3" it is
                                // "阅读资讯-头条". Any other icon logs nothing but still opens the
                                // article below. The second argument has the form
                                // authorId|无|title|categoryId. An authorId of "0" is written as 无,
                                // and so is a categoryId that isDigitsByRegex rejects. For
                                // example, authorId "12", title "A" and categoryId "345" give
                                // "12|无|A|345", and categoryId "x7" gives "12|无|A|无". Null or
                                // empty content is logged as 无 in both content slots; otherwise
                                // the content fills both.
                                if ("0".equals(((ForumItemBean) items.get(position)).getIcon())) {//0表示是热度，3是头像
                                    if (TextUtils.isEmpty(((ForumItemBean) items.get(position)).getContent())) {
                                        if ("0".equals(((ForumItemBean) items.get(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");
                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position))
                                                                .getTopicTitle() + "|无", "无", 2, "无");
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无|"
                                                                + ((ForumItemBean) items.get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");
                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无"
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无", "无", 2, "无");
                                            }
                                        }

                                    } else {
                                        if ("0".equals(((ForumItemBean) items.get(position))
                                                .getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        ((ForumItemBean) items.get(position)).getContent(), 2,
                                                        ((ForumItemBean) items.get(position)).getContent());

                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position))
                                                                .getTopicTitle() + "|无",
                                                        ((ForumItemBean) items.get(position))
                                                                .getContent(), 2,
                                                        ((ForumItemBean) items.get(position)).getContent());
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无|"
                                                                + ((ForumItemBean) items.get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        ((ForumItemBean) items.get(position)).getContent(), 2,

                                                        ((ForumItemBean) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无|"
                                                                + ((ForumItemBean) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无", ((ForumItemBean) items.get(position))
                                                                .getContent(), 2,
                                                        ((ForumItemBean) items.get(position)).getContent());
                                            }
                                        }
                                    }
                                } else if ("3".equals(((ForumItemBean) items.get(position)).getIcon())) {
                                    // Same field layout and fallbacks as the icon "0" branch; only
                                    // the event label differs.
                                    if (TextUtils.isEmpty(((ForumItemBean) items.get(position)).getContent())) {
                                        if ("0".equals(((ForumItemBean) items.get(position))
                                                .getAuthorId())) {

                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position)).getCategoryId())) {

                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");

                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position))
                                                                .getTopicTitle() + "|无", "无", 2, "无");
                                            }

                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position)).getCategoryId())) {

                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无|"
                                                                + ((ForumItemBean) items.get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");
                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无"
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无", "无", 2, "无");
                                            }
                                        }

                                    } else {
                                        if ("0".equals(((ForumItemBean) items.get(position))
                                                .getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((ForumItemBean) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),
                                                        ((ForumItemBean) items.get(position)).getContent(), 2,
                                                        ((ForumItemBean) items.get(position)).getContent());

                                            } else {
                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((ForumItemBean) items.get(position)).getTopicTitle()
                                                                + "|无",
                                                        ((ForumItemBean) items.get(position)).getContent(), 2,
                                                        ((ForumItemBean) items.get(position)).getContent());
                                            }

                                        } else {

                                            if (DigitUtils.isDigitsByRegex(((ForumItemBean) items.get(position)).getCategoryId())) {

                                                StatisticsUtils.logEvent(getActivity(), "阅读资讯-头条",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无|"
                                                                + ((ForumItemBean) items.get(position)).getTopicTitle()
                                                                + "|" + ((ForumItemBean) items.get(position))
                                                                .getCategoryId(),

                                                        ((ForumItemBean) items.get(position)).getContent(), 2,
                                                        ((ForumItemBean) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.logEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        ((ForumItemBean) items.get(position)).getAuthorId() + "|无|"
                                                                + ((ForumItemBean) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无",
                                                        ((ForumItemBean) items.get(position)).getContent(),
                                                        2, ((ForumItemBean) items.get(position)).getContent());
                                            }
                                        }

                                    }


                                }

                                // Runs for every view type 0 row whatever its icon, after any
                                // event has been logged. The categoryId and detail parameter are
                                // handed over unchanged.
                                WenZhangZuiZhongYeXinActivity.launch(context, ((ForumItemBean) items
                                                .get(position)).getCategoryId()
                                        , ((ForumItemBean) items.get(position)).getDetailParam());
                                break;

                            case 1:
                                // Opens a thread by its tid. "bbs_hui" is always "common" when
                                // opened from this list.
                                Intent intent = new Intent(context, Showthread
                                        .class);
                                Bundle bundle = new Bundle();

                                bundle.putString("bbs_tid", ((TopicEntity) items.get(position))
                                        .getTid());
                                bundle.putString("bbs_hui", "common");
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                break;

                            case 3:
                                // Logged before navigation. The page address is articleIndexUrl
                                // followed by "articleid=" and the categoryId, so the categoryId
                                // serves as the article id here.
                                StatisticsUtils.logPageEvent(getActivity(), "阅读资讯-其他", ((ForumItemBean) items
                                        .get(position)).getTopicTitle(), ApiUrls.articleIndexUrl + "articleid="
                                        + ((ForumItemBean) items.get(position)).getCategoryId());
                                // Reuses the intent and bundle variables declared under case 1,
                                // since switch cases share one scope. Each click builds new
                                // objects, so no extras carry over.
                                intent = new Intent(context,
                                        ZhangHaoMiMaActivity.class);
                                bundle = new Bundle();
                                // The categoryId is passed as "path" and the title as "biaoti",
                                // the same two values used in the logged page event.
                                bundle.putString("path", ((ForumItemBean) items.get(position)).getCategoryId());
                                bundle.putString("biaoti", ((ForumItemBean) items.get(position)).getTopicTitle());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }


        private class ArticleHolder2 {
            private LinearLayout container;
            private ImageView cover;                                  //文章封面图
            private TextView title;                                   //文章名称标题
            private View divider;                                     //底部灰色线条
            private TextView authorText;                              //作者名称
            private ImageView actionImage;                            //浏览、点赞图标
            private View bottomBar;
        }


        private class AdViewHolder {

            private TextView title;
            private ImageView cover;
            private ImageView rightIcon;
            private ImageView centerIcon;
            private TextView authorText;
            private TextView dateText;

        }


        class ImageTextHolder {

            private SimpleDraweeView adImage;
            private TextView adTitle;

        }


        class AudioHolder {
            private SimpleDraweeView audioImage;
            private TextView titleText;
            private TextView count;
            private RelativeLayout bottomBar;
            private ImageView playIcon;
            private TextView playCountText;
        }


        //图集
        class AtlasHolder {

            private LinearLayout bigLayout;                        //大布局
            private TextView titleText;                            //标题
            private ImageView coverImage;                          //图集封面
            private LinearLayout likeLayout;                       //点赞layout
            private ImageView likeIcon;                            //点赞图标
            private TextView likeCountView;                        //点赞数量
            private TextView addOneText;
            private LinearLayout shareLayout;                      //分享layout
            private TextView shareCountView;                       //分享数量
            private LinearLayout commentLayout;                    //评论layout
            private TextView commentCountView;                     //评论数量
            private LinearLayout collectLayout;                    //收藏layout
            private ImageView collectIcon;                         //收藏图标
            private TextView collectCountView;                     //收藏数量
            private TextView checkText;                           //查看原文
            private TextView imageTotalText;                       //图集总数

            //推荐
            private LinearLayout shareItemRow;                                              //推荐行
            private ImageView shareCoverIcon;                                               //推荐左侧小封面
            private TextView shareTitleView;                                                //推荐标题
            private TextView shareViewCountView;                                            //推荐观看
            private TextView shareCommentCountView;                                         //推荐评论
        }


        class AtlasDetailHolder {

            private LinearLayout bigLayout;                        //大布局
            private TextView title;                                //文章名称标题
            private RelativeLayout coverContainer;                 //封面背景
            private SimpleDraweeView cover;                        //封面
            private LinearLayout likeLayout;                       //点赞layout
            private ImageView likeIcon;                            //点赞图标
            private TextView likeCount;                            //点赞数量
            private TextView addOneText;
            private LinearLayout shareLayout;                      //分享layout
            private TextView shareCount;                           //分享数量
            private LinearLayout commentLayout;                    //评论layout
            private TextView commentCount;                         //评论数量
            private LinearLayout collectLayout;                    //收藏layout
            private ImageView collectIcon;                         //收藏图标
            private TextView collectCount;                         //收藏数量
            private TextView checkText;                            //查看原文
            private LinearLayout clickLayer;                       //最底下点击按钮


            //推荐
            private SimpleDraweeView shareCoverImage;                                   //推荐封面图
            private TextView durationText;                                              //推荐时长图
            private TextView shareViewCountView;                                        //推荐观看数
            private TextView commentsText;                                              //推荐评论数

        }


        class ArticleHolder {

            private SimpleDraweeView articleImage;                    //文章封面图
            private TextView titleText;                               //文章名称标题
            /**
             * Filled with the creation time, the replies value or the content, depending on view
             * type.
             */
            private TextView authorText;                              //作者名称
            /**
             * In bindHolder this shows a reply count with 评论 or a last-post value with 回帖, and it
             * is hidden for view type 3.
             */
            private TextView timeText;                                //发布时间，或者主词条热度
            /**
             * Loaded from getViewCount for view types 0 and 3; hidden when a reply count is shown
             * instead.
             */
            private SimpleDraweeView avatar;                          //头像
        }
    }
}
