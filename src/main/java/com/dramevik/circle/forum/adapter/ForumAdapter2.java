/*
 * Renders a mixed forum feed in a RecyclerView: thread posts, help-request (SOS) rows,
 * recommendation groups, a top manager card, and ads with one, two or three pictures.
 * getItemViewType picks a row type from the runtime class of each element in mItems, and for ads
 * from the picture count. onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder branches on the holder class and casts the element at the same position back to
 * its model. mItems is the shared state: setData replaces it, appendData extends it, and both then
 * redraw the whole list. Thread rows pick one media block by priority (video, then images, then
 * link) from JSON strings read through parseArray, and mSortType decides which timestamp they
 * show.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.AdinfoModel;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.forum.model.ForumRecommendItemModel;
import com.dramevik.circle.forum.model.ForumRecommendModel;
import com.dramevik.circle.forum.model.ForumSosModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.NoSlidingGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子adapter
 */
public class ForumAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Click handlers cast this context to Activity for navigation, so the adapter must be built
     * with an Activity context or those clicks throw ClassCastException.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds models of several classes. Any element that matches none of the instanceof checks
     * becomes TYPE_NORMAL and is cast to ForumModel when bound, so only the model classes handled
     * below may be put here.
     */
    private List<Object> mItems;
    /**
     * Read once at construction and used only for thread video and image sizes. The manager and ad
     * branches call AppUtils.getScreenWidth() again on each bind.
     */
    private int mScreenWidth;//屏幕宽度

    /**
     * These values are only compared within this adapter. RecyclerView uses them as pool keys, so
     * holders are reused only between rows of the same type.
     */
    private static final int TYPE_AD_INFO = 0;//广告
    private static final int TYPE_NORMAL = 1;//普通项
    private static final int TYPE_SOS = 2;//求助
    private static final int TYPE_RECOMMEND = 3;//为你推荐
    private static final int TYPE_AD_ONE = 4;//1张广告图
    private static final int TYPE_AD_TWO = 5;//2张广告图
    private static final int TYPE_AD_THREE = 6;//3张广告图

    /**
     * In thread rows, 0 shows forum.getLastpost() and 1 shows forum.getDateline(). For any other
     * value the time text is not set at all, so a recycled holder keeps whatever text it had.
     */
    private int mSortType;

    /**
     * Starts with an empty list, so getItemCount returns 0 until setData or appendData supplies
     * items.
     */
    public ForumAdapter2(Context context, int sortType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
        mScreenWidth = AppUtils.getScreenWidth();
        mSortType = sortType;
    }

    /**
     * Stores the caller's list reference rather than a copy, and a null or empty argument keeps
     * the current items. This method therefore cannot clear the list, but it still triggers a full
     * redraw.
     */
    public void setData(List<Object> items) {
        if (items != null && items.size() > 0) {
            mItems = items;

        }
        notifyDataSetChanged();
    }

    /**
     * Adds to whatever list mItems references. After setData that is the caller's own list, which
     * must be mutable and which grows as well. The whole data set is redrawn, not just the added
     * range.
     */
    public void appendData(List<Object> items) {
        if (items != null && items.size() > 0) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position) instanceof AdinfoModel) {//顶部经理人信息
            return TYPE_AD_INFO;
        } else if (mItems.get(position) instanceof ForumSosModel) {//求助
            return TYPE_SOS;
        } else if (mItems.get(position) instanceof ForumRecommendModel) {//为你推荐
            return TYPE_RECOMMEND;
        } else if (mItems.get(position) instanceof ADEntity) {//广告
            ADEntity entity = (ADEntity) mItems.get(position);
            // The ad layout follows picNum: 1, 2 and 3 select the one-, two- and three-picture
            // layouts. Any other count uses the one-picture layout.
            if (entity.getPicNum() == 1) {
                return TYPE_AD_ONE;
            } else if (entity.getPicNum() == 2) {
                return TYPE_AD_TWO;
            } else if (entity.getPicNum() == 3) {
                return TYPE_AD_THREE;
            } else {
                return TYPE_AD_ONE;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD_INFO) {
            return new ManagerHolder(mInflater.inflate(R.layout.forum_layout_manger_top, parent, false));
        } else if (viewType == TYPE_SOS) {
            return new SosHolder(mInflater.inflate(R.layout.item_forum_sos, parent, false));
        } else if (viewType == TYPE_RECOMMEND) {
            return new RecommendHolder(mInflater.inflate(R.layout.item_forum_recommend, parent, false));
        } else if (viewType == TYPE_AD_ONE) {
            return new AdOneHolder(mInflater.inflate(R.layout.layout_forum_ad_one, parent, false));
        } else if (viewType == TYPE_AD_TWO) {
            return new AdTwoHolder(mInflater.inflate(R.layout.layout_forum_ad_two, parent, false));
        } else if (viewType == TYPE_AD_THREE) {
            return new AdThreeHolder(mInflater.inflate(R.layout.layout_forum_ad_three, parent, false));
        } else {
            return new ThreadHolder(mInflater.inflate(R.layout.forum_item_forumlist, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ManagerHolder) {
            final AdinfoModel adInfo = (AdinfoModel) mItems.get(position);
            ((ManagerHolder) holder).titleView.setText(adInfo.getTitle());
            ((ManagerHolder) holder).nameView.setText(adInfo.getNickname());
            ((ManagerHolder) holder).levelIconView.setImageResource(UserLevelUtil.getLevelIcon(adInfo.getLevel()));

            //设置广告图高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ManagerHolder) holder).bgImageView.getLayoutParams();
            // The manager card image spans the screen minus 30dp. Its height keeps a 345:153
            // ratio, multiplied before dividing so that integer division truncates only once. For
            // example, a width of 1050 gives 1050*153/345 = 465.
            layoutParams.width = AppUtils.getScreenWidth() - ActivityHelper.dip2px(30f);
            layoutParams.height = layoutParams.width * 153 / 345;
            ((ManagerHolder) holder).bgImageView.setLayoutParams(layoutParams);
            // forum_ad_bg shows until the remote image loads, or stays if it fails.
            ImageLoader.loadWithPlaceholder(adInfo.getImage(), ((ManagerHolder) holder).bgImageView, R.mipmap.forum_ad_bg);//广告

            ((ManagerHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInfo != null) {
                        // Opens the thread for adInfo.getTid() through ForumNavigator, passing
                        // null and 1 as given.
                        ForumNavigator.openThreadWithDist(((Activity) mContext), adInfo.getTid(), null, 1);
                    }
                }
            });
        } else if (holder instanceof ThreadHolder) {
            final ForumModel forum = (ForumModel) mItems.get(position);
            // getUserinfo() must return non-null, because every user field below is read from it
            // without a check.
            final ForumUserinfoModel userinfo = forum.getUserinfo();

            // Loads the avatar as a bordered circle, with default_avatar as the placeholder.
            ImageLoader.loadCircleWithBorder(userinfo.getAvatar(), ((ThreadHolder) holder).avatarView, R.mipmap.default_avatar);
            String verifyIconUrl = userinfo.getVerifyIconUrl();
            // Each visibility toggle here sets both states, so a recycled holder does not keep an
            // icon shown for an earlier row.
            if (!TextUtils.isEmpty(verifyIconUrl)) {
                ImageLoader.loadImage(verifyIconUrl, ((ThreadHolder) holder).verifyIconView);
                ((ThreadHolder) holder).verifyIconView.setVisibility(View.VISIBLE);
            } else {
                ((ThreadHolder) holder).verifyIconView.setVisibility(View.GONE);
            }
            UserLevelUtil.setTruncatedText(((ThreadHolder) holder).nameView, userinfo.getNickname());
            ((ThreadHolder) holder).levelIconView.setImageResource(userinfo.getUserLevelImg());

            // A resource id above 0 means the badge exists, and 0 hides the view. The same test is
            // used for the two icons that follow.
            if (userinfo.getFuhaoResoureceImg() > 0) {
                ((ThreadHolder) holder).fuhaoIconView.setVisibility(View.VISIBLE);
                ((ThreadHolder) holder).fuhaoIconView.setImageResource(userinfo.getFuhaoResoureceImg());
            } else {
                ((ThreadHolder) holder).fuhaoIconView.setVisibility(View.GONE);
            }

            if (userinfo.getShoufuResoureceImg() > 0) {
                ((ThreadHolder) holder).shoufuIconView.setVisibility(View.VISIBLE);
                ((ThreadHolder) holder).shoufuIconView.setImageResource(userinfo.getShoufuResoureceImg());
            } else {
                ((ThreadHolder) holder).shoufuIconView.setVisibility(View.GONE);
            }

            // A positive value shows three views together and loads the same avatar URL a second
            // time into laosijiIconView. Otherwise all three views are hidden.
            if (userinfo.getLaosijiResoureceImg() > 0) {
                ((ThreadHolder) holder).laosijiLevelView.setVisibility(View.VISIBLE);
                ((ThreadHolder) holder).laosijiLineView.setVisibility(View.VISIBLE);
                ((ThreadHolder) holder).laosijiIconView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleWithBorder(userinfo.getAvatar(), ((ThreadHolder) holder).laosijiIconView, R.mipmap.default_avatar);
            } else {
                ((ThreadHolder) holder).laosijiLevelView.setVisibility(View.GONE);
                ((ThreadHolder) holder).laosijiLineView.setVisibility(View.GONE);
                ((ThreadHolder) holder).laosijiIconView.setVisibility(View.GONE);
            }

            // The brand text is shown only when it is non-empty.
            if (!TextUtils.isEmpty(userinfo.getBrand())) {
                ((ThreadHolder) holder).carNameView.setVisibility(View.VISIBLE);
                ((ThreadHolder) holder).carNameView.setText(userinfo.getBrand());
            } else {
                ((ThreadHolder) holder).carNameView.setVisibility(View.GONE);
            }
            ((ThreadHolder) holder).adminSettingView.setText(forum.getClassName());
            // The class name text is always set, but the view is shown only when sub_fid is
            // non-empty. The same condition gates its click handler below.
            if (!TextUtils.isEmpty(forum.getSub_fid())) {
                ((ThreadHolder) holder).adminSettingView.setVisibility(View.VISIBLE);
            } else {
                ((ThreadHolder) holder).adminSettingView.setVisibility(View.GONE);
            }
            ((ThreadHolder) holder).contentView.setText(forum.getSubject());
            if (mSortType == 0) {
                ((ThreadHolder) holder).timeView.setText(AppUtils.formatTimeAgo(forum.getLastpost()));
            } else if (mSortType == 1) {
                ((ThreadHolder) holder).timeView.setText(AppUtils.formatTimeAgo(forum.getDateline()));
            }

            // The three media fields are JSON array strings. Only the first non-empty one in the
            // order video, images, link is shown, and the later ones are parsed only when the
            // earlier ones are empty.
            String videoStr = forum.getVideo();
            String imagesStr = forum.getImages();
            String linkStr = forum.getLink();
            JSONArray videoArray;
            JSONArray imagesArray;
            JSONArray linkArray;
            try {
                //视频不为0
                videoArray = parseArray(videoStr);
                // parseArray never returns null, so an empty length is what sends control to the
                // images branch.
                if (videoArray != null && videoArray.length() > 0) {
                    ((ThreadHolder) holder).videoLayout.setVisibility(View.VISIBLE);
                    ((ThreadHolder) holder).imgsArea.setVisibility(View.GONE);
                    ((ThreadHolder) holder).linkLayout.setVisibility(View.GONE);
                    ((ThreadHolder) holder).tuView.setVisibility(View.GONE);

                    // The video preview spans the screen minus 30dp at a 4:3 ratio. For example,
                    // if dip2px returns 90 on a 1080 px screen, the width is 990 and the height is
                    // 990*3/4 = 742.
                    int videoWidth = mScreenWidth - ActivityHelper.dip2px(mContext, 30f);
                    int videoHeight = videoWidth * 3 / 4;

                    // The cast assumes videoView sits inside a RelativeLayout in
                    // forum_item_forumlist, or it throws ClassCastException.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ThreadHolder) holder).videoView.getLayoutParams();
                    layoutParams.width = videoWidth;
                    layoutParams.height = videoHeight;
                    ((ThreadHolder) holder).videoView.setLayoutParams(layoutParams);

                    // Only the first video entry is used, for its preview image. Further entries
                    // are ignored.
                    JSONObject object = videoArray.getJSONObject(0);
                    String videoPreviewImg = object.getString("videoPreview");
                    ImageLoader.loadWithPlaceholder(videoPreviewImg, ((ThreadHolder) holder).videoView, R.mipmap.circle_video_img);

                } else {
                    ((ThreadHolder) holder).videoLayout.setVisibility(View.GONE);

                    //图片
                    imagesArray = parseArray(imagesStr);
                    if (imagesArray != null && imagesArray.length() > 0) {
                        ((ThreadHolder) holder).imgsArea.setVisibility(View.VISIBLE);
                        ((ThreadHolder) holder).tuView.setVisibility(View.VISIBLE);
                        ((ThreadHolder) holder).linkLayout.setVisibility(View.GONE);

                        // Three square thumbnails share the screen minus 40dp. For example, if
                        // dip2px returns 120 on a 1080 px screen, each side is 960/3 = 320.
                        int imageSize = (mScreenWidth - ActivityHelper.dip2px(mContext, 40f)) / 3;
                        // One LayoutParams object is assigned to all three image views, so all
                        // three share it and stay the same size.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ThreadHolder) holder).image1View.getLayoutParams();
                        layoutParams.width = imageSize;
                        layoutParams.height = imageSize;
                        ((ThreadHolder) holder).image1View.setLayoutParams(layoutParams);
                        ((ThreadHolder) holder).image2View.setLayoutParams(layoutParams);
                        ((ThreadHolder) holder).image3View.setLayoutParams(layoutParams);

                        // One, two or three images fill that many slots and hide the rest. More
                        // than three, for example five, shows only the first three.
                        if (imagesArray.length() == 1) {
                            ((ThreadHolder) holder).image1View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(0), ((ThreadHolder) holder).image1View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image2View.setVisibility(View.GONE);
                            ((ThreadHolder) holder).image3View.setVisibility(View.GONE);
                        } else if (imagesArray.length() == 2) {
                            ((ThreadHolder) holder).image1View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(0), ((ThreadHolder) holder).image1View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image2View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(1), ((ThreadHolder) holder).image2View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image3View.setVisibility(View.GONE);
                        } else if (imagesArray.length() == 3) {
                            ((ThreadHolder) holder).image1View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(0), ((ThreadHolder) holder).image1View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image2View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(1), ((ThreadHolder) holder).image2View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image3View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(2), ((ThreadHolder) holder).image3View, R.mipmap.moment_loading);
                        } else {
                            ((ThreadHolder) holder).image1View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(0), ((ThreadHolder) holder).image1View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image2View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(1), ((ThreadHolder) holder).image2View, R.mipmap.moment_loading);
                            ((ThreadHolder) holder).image3View.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(imagesArray.getString(2), ((ThreadHolder) holder).image3View, R.mipmap.moment_loading);
                        }
                    } else {
                        ((ThreadHolder) holder).imgsArea.setVisibility(View.GONE);
                        ((ThreadHolder) holder).tuView.setVisibility(View.GONE);

                        //链接
                        linkArray = parseArray(linkStr);
                        if (linkArray != null && linkArray.length() > 0) {
                            ((ThreadHolder) holder).linkLayout.setVisibility(View.VISIBLE);

                            // Only the first link entry's title is shown. Its URL is not used
                            // here.
                            JSONObject object = linkArray.getJSONObject(0);
                            String linkTitle = object.getString("title");
                            ((ThreadHolder) holder).linkTitleView.setText(linkTitle);

                        } else {
                            ((ThreadHolder) holder).linkLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                // A first entry missing its key throws JSONException. The
                // exception is only printed, and the visibility steps after the failing line are
                // skipped for this row.
                e.printStackTrace();
            }

            // A digest value above 0 shows the marker, and any other value hides it.
            if (forum.getDigest() > 0) {
                ((ThreadHolder) holder).digestView.setVisibility(View.VISIBLE);
            } else {
                ((ThreadHolder) holder).digestView.setVisibility(View.GONE);
            }

            ((ThreadHolder) holder).replyCountView.setText(forum.getReplies() + "回");

            ((ThreadHolder) holder).userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the user area opens the author's profile by authorid.
                    UserLevelUtil.openUserInfo(mContext, forum.getAuthorid());
                }
            });

            //进入圈子
            ((ThreadHolder) holder).adminSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks sub_fid again at click time, so rows without a sub-forum do nothing.
                    // The bean is built from the post's sub-forum fields with join set to false.
                    if (!TextUtils.isEmpty(forum.getSub_fid())) {
                        InterestCircleBean bean = new InterestCircleBean();
                        bean.setId(forum.getSub_fid());
                        bean.setJoin(false);
                        bean.setUid(forum.getAuthorid());
                        bean.setName(forum.getClassName());
                        bean.setType(forum.getSubType());
                        ForumNavigator.openCircleDetail(((Activity) mContext), bean);
                    }
                }
            });

            ((ThreadHolder) holder).layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere else on the row opens the thread by tid within its sub_fid.
                    // sub_fid may be empty here.
                    ForumNavigator.openThread(((Activity) mContext), forum.getTid(), forum.getSub_fid());
                }
            });
        } else if (holder instanceof SosHolder) {
            final ForumSosModel sos = (ForumSosModel) mItems.get(position);

            // The first two characters, 求助, are the span target. When reword is 2, 5 or 10, a
            // badge image is drawn over them; any other value keeps the plain text prefix. For
            // example, reword 5 replaces characters 0 to 2 with bbs_tribune_kafive.
            SpannableStringBuilder built = new SpannableStringBuilder("求助 " + sos.getContent());
            Drawable d = null;
            if (sos.getReword() == 2) {
                d = mContext.getResources().getDrawable(R.mipmap.bbs_tribune_katwo);
            } else if (sos.getReword() == 5) {
                d = mContext.getResources().getDrawable(R.mipmap.bbs_tribune_kafive);
            } else if (sos.getReword() == 10) {
                d = mContext.getResources().getDrawable(R.mipmap.bbs_tribune_katen);
            }
            if (d != null) {
                // ImageSpan sizes itself from the drawable's bounds, so without setBounds the
                // badge would take no space. Here it is fixed at 35x18dp.
                d.setBounds(0, 0, AppUtils.dpToPx(mContext, 35f), AppUtils.dpToPx(mContext, 18f));
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                built.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((SosHolder) holder).contentView.setText(built);
            // Only isPic 0 hides the picture flag; any other value shows it.
            if (sos.getIsPic() == 0) {
                ((SosHolder) holder).picFlagView.setVisibility(View.GONE);
            } else {
                ((SosHolder) holder).picFlagView.setVisibility(View.VISIBLE);
            }
            ((SosHolder) holder).nicknameView.setText(sos.getNickname());
            // The SOS date string goes through DateUtils.toTimestamp before it is formatted as
            // relative time.
            String date = AppUtils.formatTimeAgo(Long.valueOf(DateUtils.toTimestamp(sos.getDate())).longValue());
            ((SosHolder) holder).timeView.setText(date);
            ((SosHolder) holder).helpCountView.setText("已帮助" + sos.getHelpCount());
            ((SosHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the request's link URL in a web page titled 求助问答.
                    ZhangHaoMiMaActivity.startCommonWeb(mContext, "求助问答", sos.getLinkUrl(), "0");
                    // The event label splits the date at its last space. For example, a date "A B"
                    // with content C and id N gives "A|B|C|N". A date with no space makes
                    // lastIndexOf return -1, and substring(0, -1) then throws.
                    StatisticsUtils.onEvent(mContext, "查看求助", sos.getDate().substring(0, sos.getDate().lastIndexOf(" ")) + "|" + sos.getDate().substring(sos.getDate().lastIndexOf(" ") + 1, sos.getDate().length()) + "|" + sos.getContent() + "|" + sos.getContentId(), sos
                            .getUserId());
                }
            });
        } else if (holder instanceof RecommendHolder) {
            ForumRecommendModel recommend = (ForumRecommendModel) mItems.get(position);
            ((RecommendHolder) holder).typeView.setText(recommend.getGroupName());

            List<ForumRecommendItemModel> groupList = recommend.getGroupList();
            // A new RecommendCircleAdapter is built on every bind, so the grid always reflects the
            // current row's group list.
            RecommendCircleAdapter adapter = new RecommendCircleAdapter(mContext, groupList);
            ((RecommendHolder) holder).gridView.setAdapter(adapter);

            ((RecommendHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null typed as String to openCircleClass.
                    ForumNavigator.openCircleClass(((Activity) mContext), (String) null);
                }
            });
        } else if (holder instanceof AdOneHolder) {
            final ADEntity adEntity = (ADEntity) mItems.get(position);
            // The single ad picture uses bbs_tribune_ad_one as its placeholder. The click hands
            // the whole entity to AdNavigator with the "bbs" tag.
            ImageLoader.loadWithPlaceholder(adEntity.getAdImageUrl(), ((AdOneHolder) holder).picView, R.mipmap.bbs_tribune_ad_one);
            ((AdOneHolder) holder).titleView.setText(adEntity.getAdTitle());

            ((AdOneHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdNavigator.openAd(mContext, adEntity, "bbs");
                }
            });
        } else if (holder instanceof AdTwoHolder) {
            final ADEntity adEntity = (ADEntity) mItems.get(position);
            ((AdTwoHolder) holder).titleView.setText(adEntity.getAdTitle());

            // Two pictures share the screen minus 35dp at a 340:224 ratio. For example, if dpToPx
            // returns 105 on a 1080 px screen, the width is 975/2 = 487 and the height is
            // 487*224/340 = 320.
            int picWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(mContext, 35f)) / 2;
            int picHeight = picWidth * 224 / 340;
            // Both pictures receive the same LayoutParams object, so they stay the same size.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((AdTwoHolder) holder).picOne.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = picHeight;
            ((AdTwoHolder) holder).picOne.setLayoutParams(layoutParams);
            ((AdTwoHolder) holder).picTwo.setLayoutParams(layoutParams);

            ImageLoader.loadWithPlaceholder(adEntity.getAdImageUrl(), ((AdTwoHolder) holder).picOne, R.mipmap.bbs_tribune_ad_two);
            // The second picture comes from getAdImageUrl2. Both slots show the same placeholder
            // while loading.
            ImageLoader.loadWithPlaceholder(adEntity.getAdImageUrl2(), ((AdTwoHolder) holder).picTwo, R.mipmap.bbs_tribune_ad_two);

            ((AdTwoHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdNavigator.openAd(mContext, adEntity, "bbs");
                }
            });
        } else if (holder instanceof AdThreeHolder) {
            final ADEntity adEntity = (ADEntity) mItems.get(position);
            ((AdThreeHolder) holder).titleView.setText(adEntity.getAdTitle());

            // Three square pictures share the screen minus 40dp, the same formula as the thread
            // thumbnails. They get one shared LayoutParams object.
            int picWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(mContext, 40f)) / 3;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((AdThreeHolder) holder).picOne.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = picWidth;
            ((AdThreeHolder) holder).picOne.setLayoutParams(layoutParams);
            ((AdThreeHolder) holder).picTwo.setLayoutParams(layoutParams);
            ((AdThreeHolder) holder).picThree.setLayoutParams(layoutParams);

            // Each slot loads its own URL (getAdImageUrl, getAdImageUrl2, getAdImageUrl3), with
            // moment_loading as the placeholder.
            ImageLoader.loadWithPlaceholder(adEntity.getAdImageUrl(), ((AdThreeHolder) holder).picOne, R.mipmap.moment_loading);
            ImageLoader.loadWithPlaceholder(adEntity.getAdImageUrl2(), ((AdThreeHolder) holder).picTwo, R.mipmap.moment_loading);
            ImageLoader.loadWithPlaceholder(adEntity.getAdImageUrl3(), ((AdThreeHolder) holder).picThree, R.mipmap.moment_loading);

            ((AdThreeHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdNavigator.openAd(mContext, adEntity, "bbs");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element in mItems, whatever its type.
        return mItems.size();
    }

    /**
     * Turns a JSON array string into a JSONArray and never returns null. Null, empty or malformed
     * text all yield an empty array, so bad media data is treated as absent. For example,
     * "[\"a\"]" gives length 1 and "abc" gives length 0.
     */
    private static JSONArray parseArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(str);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Views of the manager card, looked up once so that each bind does not search the tree again.
     * As an inner class, each holder keeps a reference to the adapter.
     */
    class ManagerHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView bgImageView;
        private TextView titleView;
        private TextView nameView;
        private ImageView levelIconView;

        public ManagerHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.lay_manager_item);
            bgImageView = (ImageView) itemView.findViewById(R.id.forum_ad_img_bg);
            titleView = (TextView) itemView.findViewById(R.id.forum_ad_title_tv);
            nameView = (TextView) itemView.findViewById(R.id.forum_ad_tv_name);
            levelIconView = (ImageView) itemView.findViewById(R.id.forum_ad_level);
        }
    }

    /**
     * One holder serves every thread row, whatever media it has. Bind switches videoLayout,
     * imgsArea and linkLayout on and off to suit each post.
     */
    class ThreadHolder extends RecyclerView.ViewHolder {
        private FrameLayout layItem;
        private RelativeLayout userInfoLayout;
        private ImageView avatarView;
        private ImageView verifyIconView;
        private TextView nameView;
        private ImageView levelIconView;
        private ImageView fuhaoIconView;
        private ImageView shoufuIconView;
        /**
         * Kept as a plain View because only its visibility is changed.
         */
        private View laosijiLineView;
        private ImageView laosijiIconView;
        private ImageView laosijiLevelView;
        private TextView carNameView;
        private TextView adminSettingView;
        private TextView contentView;
        private TextView timeView;
        /**
         * Shown and hidden together with imgsArea in the images branch.
         */
        private TextView tuView;

        private RelativeLayout videoLayout;
        private ImageView videoView;

        private LinearLayout imgsArea;
        private ImageView image1View;
        private ImageView image2View;
        private ImageView image3View;

        private LinearLayout linkLayout;
        private TextView linkTitleView;

        private TextView digestView;
        private TextView replyCountView;

        public ThreadHolder(View itemView) {
            super(itemView);
            layItem = (FrameLayout) itemView.findViewById(R.id.lay_item);
            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_info);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_header);
            verifyIconView = (ImageView) itemView.findViewById(R.id.iv_renzheng);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelIconView = (ImageView) itemView.findViewById(R.id.img_level);
            fuhaoIconView = (ImageView) itemView.findViewById(R.id.img_level_fuhao);
            shoufuIconView = (ImageView) itemView.findViewById(R.id.img_level_shoufu);
            laosijiLineView = itemView.findViewById(R.id.img_level_user_line_laosiji);
            laosijiIconView = (ImageView) itemView.findViewById(R.id.img_level_user_icon_laosiji);
            laosijiLevelView = (ImageView) itemView.findViewById(R.id.img_level_laosiji);
            carNameView = (TextView) itemView.findViewById(R.id.tv_carname);
            adminSettingView = (TextView) itemView.findViewById(R.id.truck_friends_circle_admin_setting_iv);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_createtime);
            tuView = (TextView) itemView.findViewById(R.id.tv_tu);

            videoLayout = (RelativeLayout) itemView.findViewById(R.id.forum_video_layout);
            videoView = (ImageView) itemView.findViewById(R.id.forum_video_iv);

            imgsArea = (LinearLayout) itemView.findViewById(R.id.circle_video_item_imgs_area);
            image1View = (ImageView) itemView.findViewById(R.id.image_1);
            image2View = (ImageView) itemView.findViewById(R.id.image_2);
            image3View = (ImageView) itemView.findViewById(R.id.image_3);

            linkLayout = (LinearLayout) itemView.findViewById(R.id.forum_link_layout);
            linkTitleView = (TextView) itemView.findViewById(R.id.forum_link_title_tv);

            digestView = (TextView) itemView.findViewById(R.id.tv_jing);
            replyCountView = (TextView) itemView.findViewById(R.id.tv_reply_count);
        }
    }

    /**
     * Views of a help-request row. contentView receives the spanned text with the reward badge.
     */
    class SosHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView contentView;
        private TextView picFlagView;
        private TextView nicknameView;
        private TextView timeView;
        private TextView helpCountView;

        public SosHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.forum_sos_layout);
            contentView = (TextView) itemView.findViewById(R.id.forum_sos_content_tv);
            picFlagView = (TextView) itemView.findViewById(R.id.forum_sos_pic_flag_tv);
            nicknameView = (TextView) itemView.findViewById(R.id.forum_sos_nickname_tv);
            timeView = (TextView) itemView.findViewById(R.id.forum_sos_time_tv);
            helpCountView = (TextView) itemView.findViewById(R.id.forum_sos_help_nums_tv);
        }
    }

    /**
     * Views of a recommendation group. The grid is given a new adapter on each bind.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private LinearLayout moreLayout;
        private NoSlidingGridView gridView;

        public RecommendHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.forum_recommend_type_tv);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.forum_recommend_more_layout);
            gridView = (NoSlidingGridView) itemView.findViewById(R.id.forum_recommend_gv);
        }
    }

    /**
     * Views of an ad with one picture. The whole layout is the click target.
     */
    class AdOneHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView picView;
        private TextView titleView;

        public AdOneHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.forum_ad_one_layout);
            picView = (ImageView) itemView.findViewById(R.id.forum_ad_one_pic_iv);
            titleView = (TextView) itemView.findViewById(R.id.forum_ad_one_title_tv);
        }
    }

    /**
     * Views of a two-picture ad. Both pictures receive the same LayoutParams on bind.
     */
    class AdTwoHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView titleView;
        private ImageView picOne;
        private ImageView picTwo;

        public AdTwoHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.forum_ad_two_layout);
            titleView = (TextView) itemView.findViewById(R.id.forum_ad_two_title_tv);
            picOne = (ImageView) itemView.findViewById(R.id.forum_ad_two_pic_one_iv);
            picTwo = (ImageView) itemView.findViewById(R.id.forum_ad_two_pic_two_iv);
        }
    }

    /**
     * Views of a three-picture ad. The three pictures are sized as equal squares on bind.
     */
    class AdThreeHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView titleView;
        private ImageView picOne;
        private ImageView picTwo;
        private ImageView picThree;

        public AdThreeHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.forum_ad_three_layout);
            titleView = (TextView) itemView.findViewById(R.id.forum_ad_three_title_tv);
            picOne = (ImageView) itemView.findViewById(R.id.forum_ad_three_pic_one_iv);
            picTwo = (ImageView) itemView.findViewById(R.id.forum_ad_three_pic_two_iv);
            picThree = (ImageView) itemView.findViewById(R.id.forum_ad_three_pic_three_iv);
        }
    }

}
