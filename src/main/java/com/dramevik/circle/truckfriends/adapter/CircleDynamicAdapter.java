package com.dramevik.circle.truckfriends.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonViewHolder;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.GodComment;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.CircleDynamicDetailsActivity;
import com.dramevik.circle.truckfriends.CircleReportActivity;
import com.dramevik.circle.truckfriends.ShareTextHelper;
import com.dramevik.circle.truckfriends.util.ImageGridBinder;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.usedcar.activity.UsedCarDetailsActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.CircleTextSpanner;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.TextViewFixTouchConsume;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.AdminSettingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.dramevik.circle.truckfriends.util.CircleVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdminActionListener so that the single admin dialog created in the constructors
 * reports the chosen action, and any gag option, back to performAdminAction on this adapter.
 */
public class CircleDynamicAdapter extends BaseRecyclerAdapter<CircleDynamicLogEntity> implements AdminSettingDialog.AdminActionListener {


    /**
     * Receives the outcome of every ShareAction started from the share dialog. The first
     * constructor builds it; the second takes it from the caller.
     */
    private UMShareListener shareListener;
    private SparseArray<View> viewCache = new SparseArray<>();
    private Activity activity;
    /**
     * One admin dialog per adapter, reused for every row. The row it acts on is whatever
     * selectedPosition holds when an action is chosen.
     */
    private AdminSettingDialog moreDialog;
    /**
     * Screen width less 40dp, computed once in the constructor. It sizes the video area of every
     * video row.
     */
    private int contentWidth;
    /**
     * Position of the row whose forward or admin button was last pressed. The asynchronous replies
     * in performAdminAction and recordShare read it when they arrive, not when their request was
     * sent.
     */
    private int selectedPosition;
    /**
     * Id of the post being shared. The forward click sets it, requestShareUrl sends it, and
     * recordShare reports it after a successful share.
     */
    private String logId;
    /**
     * Passed unchanged to ImageGridBinder.bindImages for every image-grid row; setImageFlag
     * replaces it.
     */
    private int imageFlag = 4117;
    private View headerView;
    /**
     * When true, each video player's list position is raised by one, so it matches a layout that
     * places a header row before the items.
     */
    private boolean hasHeader;
    /**
     * Cleared for good by disableProfileClick. The user-info click checks it at tap time.
     */
    private boolean profileClickable = true;

    /**
     * Computes the content width as screen width less 40dp; for example, a 1080px screen at
     * density 3 gives 1080 − 120 = 960px. The built-in share listener records each successful
     * share for the current logId through recordShare and credits calories through CaloriesHelper.
     */
    public CircleDynamicAdapter(Activity activity, int layoutId, List<CircleDynamicLogEntity> list) {
        super(activity, layoutId, list);
        this.activity = activity;
        contentWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 40);
        moreDialog = new AdminSettingDialog(activity, R.style.PhotographDialog);
        moreDialog.setAdminActionListener(this);
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // platform.name() is the SHARE_MEDIA constant name, such as QQ or WEIXIN_CIRCLE,
                // which recordShare maps to the server's platform value.
                recordShare(platform.name());
                CaloriesHelper.onShareClicked(context);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Same setup as the first constructor, except that share results go only to the caller's
     * listener. The recording and calorie crediting built into the first constructor's listener
     * are not installed on this path.
     */
    public CircleDynamicAdapter(Activity activity, int layoutId, List<CircleDynamicLogEntity> list, UMShareListener shareListener) {
        super(activity, layoutId, list);
        this.activity = activity;
        contentWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 40);
        moreDialog = new AdminSettingDialog(activity, R.style.PhotographDialog);
        moreDialog.setAdminActionListener(this);
        this.shareListener = shareListener;
    }

    /**
     * A one-way switch. Once called, taps on a row's user info neither stop videos nor open the
     * profile, including on rows bound earlier, because the flag is read at tap time.
     */
    public void disableProfileClick() {
        profileClickable = false;
    }

    public void setImageFlag(int flag) {
        imageFlag = flag;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Assumes the view's parent is a RelativeLayout, since the cast of its layout params would
     * fail otherwise. Adds 5dp top and right margins so neighbouring grid cells are spaced apart.
     */
    public void setRightTopMargins(ImageView imageView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.topMargin = AppUtils.dpToPx(activity, 5);
        params.rightMargin = AppUtils.dpToPx(activity, 5);
        imageView.setLayoutParams(params);
    }
    /**
     * Adds only a top margin. It is used for the last cell of each grid row, so no gap is added
     * past the right edge.
     */
    public void setTopMargin(ImageView imageView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.topMargin = AppUtils.dpToPx(activity, 5);
        imageView.setLayoutParams(params);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, CircleDynamicLogEntity item, int position) {
        // View lookup, grid sizing and margins run only the first time an item view is bound.
        // Later binds of the recycled view reuse the holder kept in its tag, so changes to the
        // sizing code here reach only newly created rows.
        View view = holder.getItemView();
        ViewHolder viewHolder;
        // the holder is cached on the item view under the layout id
        if (view.getTag(R.layout.fragment_circle_whole_list_item) != null) {
            viewHolder = (ViewHolder) view.getTag(R.layout.fragment_circle_whole_list_item);
        } else {
            viewHolder = new ViewHolder();
            viewHolder.imageAreaView = view.findViewById(R.id.circle_video_item_imgs_area);
            viewHolder.videoAreaView = view.findViewById(R.id.circle_video_item_video_area);
            viewHolder.videoPlayer = (CircleVideoPlayer) view.findViewById(R.id.circle_video_item_videoPlay);
            // The full-screen listener lets each player load blurred backgrounds and report
            // playback events through the shared videoListener.
            viewHolder.videoPlayer.setUpdateFullSreenView(videoListener);
            viewHolder.userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_user_info);
            viewHolder.itemLayout = (FrameLayout) view.findViewById(R.id.lay_item);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.contentText = (TextViewFixTouchConsume) view.findViewById(R.id.tv_content);
            viewHolder.contentMoreText = (TextView) view.findViewById(R.id.tv_content_more);
            viewHolder.areaText = (TextView) view.findViewById(R.id.tv_area);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.likeCountText = (TextView) view.findViewById(R.id.tv_count_like);
            viewHolder.commentCountText = (TextView) view.findViewById(R.id.tv_count_comment);
            viewHolder.avatarImage = (ImageView) view.findViewById(R.id.iv_header);
            viewHolder.headLineIcon = (ImageView) view.findViewById(R.id.iv_head_line);
            viewHolder.redPeopleIcon = (ImageView) view.findViewById(R.id.iv_red_people);
            viewHolder.photo1 = (ImageView) view.findViewById(R.id.image_1);
            viewHolder.photo2 = (ImageView) view.findViewById(R.id.image_2);
            viewHolder.photo3 = (ImageView) view.findViewById(R.id.image_3);
            viewHolder.photo4 = (ImageView) view.findViewById(R.id.image_4);
            viewHolder.photo5 = (ImageView) view.findViewById(R.id.image_5);
            viewHolder.photo6 = (ImageView) view.findViewById(R.id.image_6);
            viewHolder.photo7 = (ImageView) view.findViewById(R.id.image_7);
            viewHolder.photo8 = (ImageView) view.findViewById(R.id.image_8);
            viewHolder.photo9 = (ImageView) view.findViewById(R.id.image_9);
            viewHolder.photo1Gif = (ImageView) view.findViewById(R.id.image_1_gif);
            viewHolder.photo2Gif = (ImageView) view.findViewById(R.id.image_2_gif);
            viewHolder.photo3Gif = (ImageView) view.findViewById(R.id.image_3_gif);
            viewHolder.photo4Gif = (ImageView) view.findViewById(R.id.image_4_gif);
            viewHolder.photo5Gif = (ImageView) view.findViewById(R.id.image_5_gif);
            viewHolder.photo6Gif = (ImageView) view.findViewById(R.id.image_6_gif);
            viewHolder.photo7Gif = (ImageView) view.findViewById(R.id.image_7_gif);
            viewHolder.photo8Gif = (ImageView) view.findViewById(R.id.image_8_gif);
            viewHolder.photo9Gif = (ImageView) view.findViewById(R.id.image_9_gif);
            // Each grid cell is a square one third of the screen width less 56dp. For example,
            // (1080 − 168) / 3 = 304px at density 3; integer division drops any remainder.
            int photoSize = (AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 56)) / 3;
            // New RelativeLayout.LayoutParams replace whatever the layout file declared, so the
            // margin helpers below must run after these lines or their margins would be lost.
            viewHolder.photo1.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo2.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo3.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo4.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo5.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo6.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo7.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo8.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            viewHolder.photo9.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
            // Cells 1, 2, 4, 5, 7 and 8 get right and top margins and cells 3, 6 and 9 only a top
            // margin. This forms three columns with no trailing gap on the right.
            setRightTopMargins(viewHolder.photo1);
            setRightTopMargins(viewHolder.photo2);
            setTopMargin(viewHolder.photo3);
            setRightTopMargins(viewHolder.photo4);
            setRightTopMargins(viewHolder.photo5);
            setTopMargin(viewHolder.photo6);
            setRightTopMargins(viewHolder.photo7);
            setRightTopMargins(viewHolder.photo8);
            setTopMargin(viewHolder.photo9);
            viewHolder.likePreIcon = (ImageView) view.findViewById(R.id.iv_like_pre);
            viewHolder.likeNorIcon = (ImageView) view.findViewById(R.id.iv_like_nor);
            viewHolder.likeLayout = (LinearLayout) view.findViewById(R.id.lay_like);
            viewHolder.adminSettingIcon = (ImageView) view.findViewById(R.id.truck_friends_circle_admin_setting_iv);
            viewHolder.forwardItemLayout = (LinearLayout) view.findViewById(R.id.lay_app_forward_item);
            viewHolder.forwardLayout = (LinearLayout) view.findViewById(R.id.lay_app_forward);
            viewHolder.forwardItemIcon = (ImageView) view.findViewById(R.id.iv_app_forward_item);
            viewHolder.forwardItemVideoIcon = (ImageView) view.findViewById(R.id.iv_app_forward_item_video);
            viewHolder.forwardItemText = (TextView) view.findViewById(R.id.tv_app_forward_item);
            viewHolder.forwardText = (TextView) view.findViewById(R.id.tv_app_forward);
            viewHolder.levelIcon = (ImageView) view.findViewById(R.id.img_level);
            viewHolder.fuhaoLevelIcon = (ImageView) view.findViewById(R.id.img_level_fuhao);
            viewHolder.shoufuLevelIcon = (ImageView) view.findViewById(R.id.img_level_shoufu);
            viewHolder.laosijiLevelIcon = (ImageView) view.findViewById(R.id.img_level_laosiji);
            viewHolder.laosijiLineView = view.findViewById(R.id.img_level_user_line_laosiji);
            viewHolder.laosijiAvatarIcon = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);
            viewHolder.verifyIcon = (ImageView) view.findViewById(R.id.iv_renzheng);
            viewHolder.godAreaView = view.findViewById(R.id.god_area);
            viewHolder.godContentText = (TextView) view.findViewById(R.id.tv_godContent);
            // Using the layout resource id as the tag key keeps this holder apart from other keyed
            // tags set on the same view.
            view.setTag(R.layout.fragment_circle_whole_list_item, viewHolder);
        }
        fillViewHolder(viewHolder, item, position);
    }

    /**
     * Runs on every bind of a row that may be recycled, so each view whose state depends on the
     * item is set both ways, shown or hidden, to clear state left by the previous item. The
     * content text, its line limit and the "more" label are reset first, because later code
     * changes them only under certain conditions.
     */
    public void fillViewHolder(final ViewHolder holder, final CircleDynamicLogEntity data, final int position) {
        ImageLoader.loadWithPlaceholder(data.getAvatar(), holder.avatarImage, R.mipmap.default_avatar);
        UserLevelUtil.setTruncatedText(holder.nameText, data.getUsername());
        holder.contentText.setText("");
        holder.contentText.setMaxLines(Integer.MAX_VALUE);
        holder.contentMoreText.setVisibility(View.GONE);
        // The value of getUserLevelImg is used directly as a drawable resource id.
        holder.levelIcon.setImageResource(data.getUserLevelImg());
        if (!TextUtils.isEmpty(data.getVerifyIconUrl())) {
            holder.verifyIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(data.getVerifyIconUrl(), holder.verifyIcon);
        } else {
            holder.verifyIcon.setVisibility(View.GONE);
        }
        // A resource id above zero means the badge applies; zero or less hides it. The shoufu
        // badge below follows the same rule.
        if (data.getFuhaoResoureceImg() > 0) {
            holder.fuhaoLevelIcon.setVisibility(View.VISIBLE);
            holder.fuhaoLevelIcon.setImageResource(data.getFuhaoResoureceImg());
        } else {
            holder.fuhaoLevelIcon.setVisibility(View.GONE);
        }
        if (data.getShoufuResoureceImg() > 0) {
            holder.shoufuLevelIcon.setVisibility(View.VISIBLE);
            holder.shoufuLevelIcon.setImageResource(data.getShoufuResoureceImg());
        } else {
            holder.shoufuLevelIcon.setVisibility(View.GONE);
        }
        // This badge shows three views together and loads the poster's avatar into its own icon
        // instead of setting a resource; its level icon keeps the image from the layout.
        if (data.getLaosijiResoureceImg() > 0) {
            holder.laosijiLevelIcon.setVisibility(View.VISIBLE);
            holder.laosijiAvatarIcon.setVisibility(View.VISIBLE);
            holder.laosijiLineView.setVisibility(View.VISIBLE);
            ImageLoader.loadWithPlaceholder(data.getAvatar(), holder.laosijiAvatarIcon, R.mipmap.default_avatar);
        } else {
            holder.laosijiLevelIcon.setVisibility(View.GONE);
            holder.laosijiAvatarIcon.setVisibility(View.GONE);
            holder.laosijiLineView.setVisibility(View.GONE);
        }
        // The body takes one of three exclusive forms. A non-blank source gives a forwarded card;
        // otherwise a non-empty video URL gives the player; otherwise the image grid is shown.
        // Each branch hides the other two areas.
        if (!AppUtils.isBlank(data.getSource())) {
            // forwarded content
            holder.imageAreaView.setVisibility(View.GONE);
            holder.videoAreaView.setVisibility(View.GONE);
            holder.forwardItemLayout.setVisibility(View.VISIBLE);
            holder.forwardItemText.setText(data.getSourceTitle());
            // Only the placeholder and error images differ by source type, and forward_video also
            // shows a play marker over the thumbnail. Every type loads getSourceImg with
            // centerCrop.
            if ("forward_news".equals(data.getSource())) {
                holder.forwardItemVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(data.getSourceImg()).centerCrop().placeholder(R.mipmap.moment_article)
                        .error(R.mipmap.moment_article).into(holder.forwardItemIcon);
            } else if ("forward_bbs".equals(data.getSource())) {
                holder.forwardItemVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(data.getSourceImg()).centerCrop().placeholder(R.mipmap.moment_postings)
                        .error(R.mipmap.moment_postings).into(holder.forwardItemIcon);
            } else if ("forward_video".equals(data.getSource())) {
                holder.forwardItemVideoIcon.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(data.getSourceImg()).centerCrop().placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher).into(holder.forwardItemIcon);
            } else {
                holder.forwardItemVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(data.getSourceImg()).centerCrop().placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher).into(holder.forwardItemIcon);
            }
            // Stops any playing video before leaving the list, then routes by source. It opens the
            // news, forum thread, video, image atlas or used-car screen, or, for any other source,
            // a generic web page built from the source title and URL.
            holder.forwardItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JCVideoPlayer.releaseAllVideos();
                    if ("forward_news".equals(data.getSource())) {
                        WenZhangZuiZhongYeXinActivity.launch(activity, data.getSourceId(), "");
                    } else if ("forward_bbs".equals(data.getSource())) {
                        Intent intent = new Intent(activity, Showthread.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bbs_tid", data.getSourceId());
                        bundle.putString("bbs_hui", "common");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if ("forward_video".equals(data.getSource())) {
                        VideoDetailsActivity.startVideo(activity, data.getSourceId(), "0", "");
                    } else if ("forward_image".equals(data.getSource())) {
                        Intent intent = new Intent(activity, AtlasDetailsActivity.class);
                        intent.putExtra("atlasId", data.getSourceId());
                        intent.putExtra("typeId", data.getSourceTypeId());
                        activity.startActivity(intent);
                    } else if ("forward_usedCar".equals(data.getSource())) {
                        Intent intent = new Intent(activity, UsedCarDetailsActivity.class);
                        intent.putExtra("usedCarId", data.getSourceId());
                        intent.putExtra("flag", "1");
                        activity.startActivity(intent);
                    } else {
                        ZhangHaoMiMaActivity.startCommonWeb(activity, data.getSourceTitle(), data.getSourceUrl(), "0");
                    }
                }
            });
        } else if (!TextUtils.isEmpty(data.getVideoUrl())) {
            holder.imageAreaView.setVisibility(View.GONE);
            holder.videoAreaView.setVisibility(View.VISIBLE);
            holder.forwardItemLayout.setVisibility(View.GONE);
            // The video area's height is three quarters of the content width, dividing first: 960
            // / 4 * 3 = 720px. The height is written into the existing params object rather than a
            // new one.
            holder.videoAreaView.getLayoutParams().height = contentWidth / 4 * 3;
            Glide.with(SampleApplicationLike.app_application).load(data.getPreviewUrl()).placeholder(R.mipmap.circle_video_img).centerCrop()
                    .into(holder.videoPlayer.thumbImageView);
            // The player keeps the preview URL and the post id, so its listener callbacks can load
            // the blurred background and report events for this post.
            holder.videoPlayer.setmPreviewUrl(data.getPreviewUrl());
            holder.videoPlayer.setTagid(data.getAid());
            // With a header row, adapter positions are one higher than item indexes; for example,
            // item 0 sits at list position 1.
            if (this.hasHeader) {
                holder.videoPlayer.setCurrentListPolistion(position + 1);
            } else {
                holder.videoPlayer.setCurrentListPolistion(position);
            }
            // A second load of the preview image, blurred using Glide's shared bitmap pool, fills
            // the player's background view behind the thumbnail.
            Glide.with(SampleApplicationLike.app_application).load(data.getPreviewUrl())
                    .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, Glide.get(activity).getBitmapPool()))
                    .into(holder.videoPlayer.backgroundImageView);
            // setUp runs last, after the thumbnail, preview, id and position are in place, with
            // the normal list layout and an empty title.
            holder.videoPlayer.setUp(data.getVideoUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        } else {
            holder.imageAreaView.setVisibility(View.VISIBLE);
            holder.forwardItemLayout.setVisibility(View.GONE);
            holder.videoAreaView.setVisibility(View.GONE);
            // The grid binder receives the whole item list and the position rather than the
            // entity, and fills or hides the nine cells and their GIF markers.
            ImageGridBinder.bindImages(imageFlag, activity, getItems(), position, holder.photo1, holder.photo2,
                    holder.photo3, holder.photo4, holder.photo5, holder.photo6, holder.photo7, holder.photo8,
                    holder.photo9, holder.photo1Gif, holder.photo2Gif, holder.photo3Gif, holder.photo4Gif,
                    holder.photo5Gif, holder.photo6Gif, holder.photo7Gif, holder.photo8Gif, holder.photo9Gif);
        }
        // getCity and getAddress must not return null, since trim is called on them. A blank city
        // hides the area line even when an address exists. Otherwise the trimmed city is shown,
        // followed by the address when that is not blank.
        if (AppUtils.isBlank(data.getCity().trim())) {
            holder.areaText.setVisibility(View.GONE);
        } else {
            holder.areaText.setVisibility(View.VISIBLE);
            if (AppUtils.isBlank(data.getAddress().trim())) {
                holder.areaText.setText(data.getCity().trim());
            } else {
                holder.areaText.setText(data.getCity().trim() + "" + data.getAddress());
            }
        }
        // uptime is a numeric string; showShareDialog treats it as seconds by multiplying it by
        // 1000. When it is blank, the time text is not touched on this bind.
        if (!AppUtils.isBlank(data.getUptime())) {
            holder.timeText.setText(AppUtils.formatTimeAgo(Long.parseLong(data.getUptime())));
        }
        // Counts show as empty at zero, as the number up to 999, and as 999+ above that. For
        // example, 42 shows 42 and 1000 shows 999+. The like count below follows the same rule.
        if (data.getCount_comment() == 0) {
            holder.commentCountText.setText("");
        } else {
            int commentNum = data.getCount_comment();
            if (commentNum > 999) {
                holder.commentCountText.setText("999+");
            } else {
                holder.commentCountText.setText("" + commentNum);
            }
        }
        // The share count is a string. Only exactly "0" counts as zero; any other value is trimmed
        // and must parse as an integer, so " 5 " shows 5 and 1500 shows 999+.
        if ("0".equals(data.getCount_share())) {
            holder.forwardText.setText("");
        } else {
            int shareNum = Integer.parseInt(data.getCount_share().trim());
            if (shareNum > 999) {
                holder.forwardText.setText("999+");
            } else {
                holder.forwardText.setText("" + shareNum);
            }
        }
        // Sharing starts here. The position and post id are stored in adapter fields before
        // requestShareUrl runs, because the share dialog and recordShare read them later.
        holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JCVideoPlayer.releaseAllVideos();
                selectedPosition = position;
                setLogId(data.getAid());
                requestShareUrl(selectedPosition);
            }
        });
        // The liked state is the string "yes"; any other value, including null, shows the
        // not-liked icon.
        if ("yes".equals(data.getZan())) {
            holder.likePreIcon.setVisibility(View.VISIBLE);
            holder.likeNorIcon.setVisibility(View.GONE);
        } else {
            holder.likePreIcon.setVisibility(View.GONE);
            holder.likeNorIcon.setVisibility(View.VISIBLE);
        }
        if (data.getCount_zan() == 0) {
            holder.likeCountText.setText("");
        } else {
            int likeNum = data.getCount_zan();
            if (likeNum > 999) {
                holder.likeCountText.setText("999+");
            } else {
                holder.likeCountText.setText("" + likeNum);
            }
        }
        // One shared listener serves every row, so each row's count text, both icons and its
        // position are attached to the like area as tags keyed by view ids, and onLikeClick reads
        // them back. The position tag is rewritten on each bind, so it follows the item currently
        // shown.
        holder.likeLayout.setOnClickListener(likeClickListener);
        holder.likeLayout.setTag(R.id.tv_count_like, holder.likeCountText);
        holder.likeLayout.setTag(R.id.iv_like_pre, holder.likePreIcon);
        holder.likeLayout.setTag(R.id.iv_like_nor, holder.likeNorIcon);
        holder.likeLayout.setTag(R.id.lay_like, Integer.valueOf(position));
        // Hot takes precedence. When hot is set, the headline icon shows whether or not red people
        // is "true"; red people alone shows its own icon, and neither hides both icons.
        if (data.getHot() && "true".equals(data.getRedpeople())) {
            holder.headLineIcon.setVisibility(View.VISIBLE);
            holder.redPeopleIcon.setVisibility(View.GONE);
        } else if (data.getHot()) {
            holder.headLineIcon.setVisibility(View.VISIBLE);
            holder.redPeopleIcon.setVisibility(View.GONE);
        } else if ("true".equals(data.getRedpeople())) {
            holder.headLineIcon.setVisibility(View.GONE);
            holder.redPeopleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.headLineIcon.setVisibility(View.GONE);
            holder.redPeopleIcon.setVisibility(View.GONE);
        }
        // profileClickable is read when the tap happens, so a later call to disableProfileClick
        // also covers rows that are already bound.
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileClickable) {
                    JCVideoPlayer.releaseAllVideos();
                    UserLevelUtil.openUserInfo(activity, data.getM_uid());
                }
            }
        });
        // Tapping the row and tapping the content text both open the details page. The row's own
        // player is passed so that this video, if any, is released.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(position, holder.videoPlayer);
            }
        });
        // Blank content hides the text view. Other content is turned into styled text by
        // CircleTextSpanner with a link movement method, and setMyOnClickListener sends taps on
        // the text to the details page as well.
        if (AppUtils.isBlank(data.getContent())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(CircleTextSpanner.buildRichText(data.getContent(), activity));
            holder.contentText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            holder.contentText.setMyOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(position, holder.videoPlayer);
                }
            });
        }
        // collapse the content to four lines when it is taller than that
        int contentHeight = measureTextHeight(holder.contentText, 16, AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 30));
        // An empty TextView at the same 16sp size and width measures one line high, which serves
        // as the unit for counting lines in the content height. The content height measured just
        // above has also set the content view's text size to 16sp.
        int lineHeight = measureStringHeight("", 16, AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 30));
        // Integer division counts whole lines. With a 60px line, 330px of text gives 5 and
        // collapses, while 290px gives 4 and stays open. Flag 0 limits the view to four lines and
        // flag 1 shows it in full; any other flag keeps the unlimited limit set at the top but
        // still shows the label.
        if (contentHeight / lineHeight > 4 && contentHeight % lineHeight >= 0) {
            holder.contentMoreText.setVisibility(View.VISIBLE);
            if (data.getFlag() == 0) {
                holder.contentText.setMaxLines(4);
                holder.contentText.requestLayout();
                holder.contentMoreText.setText("");
            } else if (data.getFlag() == 1) {
                holder.contentText.setMaxLines(Integer.MAX_VALUE);
                holder.contentText.requestLayout();
                holder.contentMoreText.setText("");
            }
        } else {
            holder.contentMoreText.setVisibility(View.GONE);
        }
        // The checks run in order. Without a network, a notice is shown; without a uid, video
        // stops and login opens; admins get the shared admin dialog, with selectedPosition set so
        // that performAdminAction acts on this row; anyone else gets the per-post menu.
        holder.adminSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showNotice(activity, activity.getString(R.string.network_err));
                } else {
                    StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", "点击更多操作");
                    if (TextUtils.isEmpty(UserUtil.getUid(activity))) {
                        JCVideoPlayer.releaseAllVideos();
                        LoginActivity.start(activity, "0");
                    } else if (UserUtil.isAdmin(activity)) {
                        moreDialog.show();
                        selectedPosition = position;
                    } else {
                        showCommonUserDialog(activity, position);
                    }
                }
            }
        });
        // Only the first god comment is shown, with its user name and content combined into one
        // spanned text. A null or empty list hides the area.
        if (data.getGodComment() != null && data.getGodComment().size() > 0) {
            holder.godAreaView.setVisibility(View.VISIBLE);
            GodComment comment = data.getGodComment().get(0);
            holder.godContentText.setText(ActivityHelper.buildSpannedText("", comment.getUserName() + "", comment.getContent(), ""));
        } else {
            holder.godAreaView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row's views after the first lookup, so rebinding skips findViewById. One instance
     * lives in each item view's tag under the layout id.
     */
    static class ViewHolder {
        CircleVideoPlayer videoPlayer;
        FrameLayout itemLayout;
        RelativeLayout userInfoLayout;
        ImageView headLineIcon;
        ImageView redPeopleIcon;
        ImageView avatarImage;
        ImageView levelIcon;
        TextView nameText;
        TextView contentMoreText;
        TextViewFixTouchConsume contentText;
        TextView timeText;
        TextView areaText;
        LinearLayout likeLayout;
        TextView likeCountText;
        TextView commentCountText;
        View imageAreaView;
        ImageView photo1;
        ImageView photo1Gif;
        ImageView photo2;
        ImageView photo2Gif;
        ImageView photo3;
        ImageView photo3Gif;
        ImageView photo4;
        ImageView photo4Gif;
        ImageView photo5;
        ImageView photo5Gif;
        ImageView photo6;
        ImageView photo6Gif;
        ImageView photo7;
        ImageView photo7Gif;
        ImageView photo8;
        ImageView photo8Gif;
        ImageView photo9;
        ImageView photo9Gif;
        LinearLayout forwardLayout;
        LinearLayout forwardItemLayout;
        ImageView forwardItemIcon;
        ImageView forwardItemVideoIcon;
        TextView forwardItemText;
        TextView forwardText;
        ImageView fuhaoLevelIcon;
        ImageView shoufuLevelIcon;
        ImageView verifyIcon;
        ImageView adminSettingIcon;
        View videoAreaView;
        ImageView likePreIcon;
        ImageView likeNorIcon;
        View godAreaView;
        ImageView laosijiAvatarIcon;
        ImageView laosijiLevelIcon;
        View laosijiLineView;
        TextView godContentText;
    }

    /**
     * Shared by every row's player. loadBackground blurs the image at the given URL into the view
     * passed in. onEvent logs the string and sends it as a statistics event, and ignores null.
     */
    CircleVideoPlayer.FullScreenListener videoListener = new CircleVideoPlayer.FullScreenListener() {
        @Override
        public void loadBackground(String videoUrl, ImageView thumb) {
            Glide.with(SampleApplicationLike.app_application)
                    .load(videoUrl)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, Glide.get(activity).getBitmapPool()))
                    .into(thumb);
        }

        @Override
        public void onEvent(String url) {
            if (null != url) {
                Logger2.debug("Common", "" + url);
                StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", url);
            }
        }
    };


    /**
     * A single instance reused by every like area. The id switch forwards only lay_like clicks to
     * onLikeClick.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_like:
                    onLikeClick(v);
                    break;
            }
        }
    };

    /**
     * Measures the view's current text at AT_MOST the given width and with unbounded height. It
     * first changes the view's text size to textSize sp, so the view keeps that size afterwards.
     */
    private int measureTextHeight(TextView textView, int textSize, int width) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Measures a throwaway TextView holding the string under the same size and width constraints
     * as measureTextHeight, so the two heights can be compared.
     */
    private int measureStringHeight(String string, int textSize, int width) {
        TextView textView = new TextView(activity);
        textView.setText(string);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Estimates how many characters fit in four lines and cuts the content to that many. For
     * example, a 1080px screen at density 3 gives 1080 − 75 = 1005px; with 15sp at 45px, 1005 / 45
     * = 22 characters per line, so the limit is 88. Longer text is cut to 88 characters and the
     * "more" label is shown; shorter text is returned whole and the label hidden.
     */
    private String ellipsizeContent(String content, View contentMoreText) {

        int textWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 25 );
        int sum = (textWidth / AppUtils.spToPx(activity, 15)) * 4;

        if (content.length() > sum) {
            contentMoreText.setVisibility(View.VISIBLE);
            String substring = content.substring(0,  sum);
            // If the cut text contains line breaks and splits into four or more pieces, only the
            // first four lines are kept, joined by newlines; fewer pieces leave the cut text
            // unchanged. split drops trailing empty pieces, so blank lines at the end do not
            // count.
            if (substring.contains("\n")) {
                String[] split = substring.split("\n");
                if (split.length >= 4) {
                    substring = split[0] + "\n" + split[1] + "\n" + split[2] + "\n" + split[3];
                }
            }
            return substring;
        } else {
            contentMoreText.setVisibility(View.GONE);
            return content;
        }
    }

    /**
     * Toggles the like at once: the entity and the visible icons and count change first, then the
     * matching request is sent. Its reply is only logged and does not change the local state.
     */
    private void onLikeClick(View v ) {
        ImageView iv_like_pre = (ImageView) v.getTag(R.id.iv_like_pre);
        ImageView iv_like_nor = (ImageView) v.getTag(R.id.iv_like_nor);
        // The position comes from the tag written at bind time and indexes getItems directly.
        int position = (Integer) v.getTag(R.id.lay_like);
        TextView like_count = (TextView) v.getTag(R.id.tv_count_like);

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNotice(activity, activity.getString(R.string.network_err));
        } else {
            int likeNum = getItems().get(position).getCount_zan();
            // Without a uid, video stops, a statistics event is still sent with the post id, and
            // the login screen opens; nothing is toggled.
            if (AppUtils.isBlank(UserUtil.getUid(activity))){
                JCVideoPlayer.releaseAllVideos();
                StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", getItems().get(position).getAid(),2, UserUtil.getUid(activity));
                LoginActivity.start(activity, "0");
            } else {
                // Unliking clears the flag and lowers the count only when it is above zero, so a
                // count of 0 stays 0. For example, 3 becomes 2 and shows 2, while 1 becomes 0 and
                // shows empty.
                if ("yes".equals(getItems().get(position).getZan())) {
                    getItems().get(position).setZan("");
                    if ( likeNum>0) {
                        likeNum -=1;
                        getItems().get(position).setCount_zan(likeNum);
                        if (likeNum == 0) {
                            like_count.setText("");
                        } else {
                            like_count.setText(""+ likeNum);
                        }

                    }
                    iv_like_pre.setVisibility(View.GONE);
                    iv_like_nor.setVisibility(View.VISIBLE);
                    // The post id is appended to the cancel URL and sent as a GET request.
                    HttpHelper.getForCallback(activity, ApiUrls.logCancelZanUrl + getItems().get(position).getAid(), new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String result) {
                            Logger2.error("", " result  0::   " + result);
                            if (result.equals("-1")){
                            } else {
                                if (!AppUtils.isBlank(result)) {
                                }
                            }
                        }
                    });
                } else {
                    // Liking sets "yes", adds one to the count (0 becomes 1), shows the liked icon
                    // and sends a statistics event before the request.
                    getItems().get(position).setZan("yes");
                    likeNum +=1;
                    getItems().get(position).setCount_zan(likeNum);
                    if (likeNum == 0) {
                        like_count.setText("");
                    } else {
                        like_count.setText(""+ likeNum);
                    }
                    iv_like_pre.setVisibility(View.VISIBLE);
                    iv_like_nor.setVisibility(View.GONE);
                    StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", getItems().get(position).getAid(),2, UserUtil.getUid(activity));
                    HttpHelper.getForCallback(activity, ApiUrls.logZanUrl + getItems().get(position).getAid(), new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String result) {
                            Logger2.error("", " result  1::   " + result);
                            if (result.equals("-1")){
                            } else {
                                if (!AppUtils.isBlank(result)) {
                                }
                            }
                        }
                    });
                }
            }
        }


    }

    /**
     * Shows a full-width menu anchored to the bottom of the screen; touching outside it closes it.
     * The activity parameter shadows the field, which is why some calls reach the field as
     * CircleDynamicAdapter.this.activity.
     */
    public void showCommonUserDialog(final Activity activity ,final int position ){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_circle_setting_common_user, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        //取消
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        //添加关注
        TextView tv_dialog_relation = (TextView) window.findViewById(R.id.tv_dialog_relation);
        // The menu's views are found through the dialog's window after show() has run.
        TextView tv_line = (TextView) window.findViewById(R.id.tv_line);
        // 举报
        TextView tv_report = (TextView) window.findViewById(R.id.tv_report);
        //收藏
        TextView tv_dialog_shoucang = (TextView) window.findViewById(R.id.tv_dialog_shoucang);
        //分割线
        View view_line_2 = window.findViewById(R.id.tv_line_2);


        // A post is the user's own when the stored aid equals the post's member aid, which must
        // not be null. In that case follow, collect and their dividers are hidden, and the report
        // entry becomes a delete entry that closes the menu and opens showDeleteDialog.
        if (UserUtil.getAid(CircleDynamicAdapter.this.activity).equals(getItem(position).getL_memberaid())) {
            tv_dialog_relation.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            tv_dialog_shoucang.setVisibility(View.GONE);
            view_line_2.setVisibility(View.GONE);
            // 删除
            tv_report.setText("");
            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showDeleteDialog( position);
                }
            });

        } else {
            tv_dialog_relation.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);
            tv_report.setText("");
            tv_dialog_shoucang.setVisibility(View.VISIBLE);
            view_line_2.setVisibility(View.VISIBLE);

            // The follow entry depends on concern, which must not be null for trim. Blank after
            // trimming means not followed, and a tap sends the add-follow request. Any other value
            // shows the cancel style and asks for confirmation first.
            if (getItem(position).getConcern().trim().equals("")) {
                tv_dialog_relation.setText("");;
                tv_dialog_relation.setTextColor(activity.getResources().getColor(R.color.dh_text_pre));
                tv_dialog_relation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        StatisticsUtils.onEvent(CircleDynamicAdapter.this.activity, "卡友圈交互行为", "", "");
                        Logger2.error("", " concern  url " + ApiUrls.logConcernAddUrl + getItem(position).getL_memberaid());
                          // The member aid is appended to the add URL. A reply of "-1" or a blank
                          // reply is ignored; otherwise JSON status "1" marks the entity as
                          // followed. Only the entity changes, without notifyDataSetChanged, so
                          // the new state shows the next time this menu is built.
                          HttpHelper.getForCallback(CircleDynamicAdapter.this.activity, ApiUrls.logConcernAddUrl + getItem(position).getL_memberaid(), new HttpHelper.StringCallback() {
                              @Override
                              public void onResponse(String result) {
                                  Logger2.error("", " concern   " + result);
                                  if (!AppUtils.isBlank(result)) {
                                      if (result.equals("-1")) {
                                          // fail
                                      } else {
                                          // success
                                          try {
                                              JSONObject jsonObject = new JSONObject(result);
                                              String status = jsonObject.getString("status");
                                              if (status.equals("1")) {
                                                  getItem(position).setConcern("yes");
                                                  ToastUtils.showNotice(CircleDynamicAdapter.this.activity, "");
                                              }
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  }
                              }
                          });
                    }
                });
            } else {
                tv_dialog_relation.setText("");
                tv_dialog_relation.setTextColor(activity.getResources().getColor(R.color.color_circle_cancel_the_attention));
                tv_dialog_relation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        StatisticsUtils.onEvent(CircleDynamicAdapter.this.activity, "卡友圈交互行为", "", "");
                        showConcernCancelDialog(position);
                    }
                });
            }
            // Report stops videos, closes the menu and opens the report screen with type "1" and
            // the post id.
            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JCVideoPlayer.releaseAllVideos();
                    dialog.dismiss();
                    StatisticsUtils.onEvent(CircleDynamicAdapter.this.activity, "卡友圈交互行为", "", "");
                    CircleReportActivity.start(activity, "1", getItem(position).getAid());
                }
            });
            // The collect label is chosen when the menu opens, but the tap re-reads isCollect from
            // the entity: it calls removeCollect for "yes" and addCollect otherwise, then closes
            // the menu without waiting for the reply.
            final CircleDynamicLogEntity entity = getItem(position);
            if (TextUtils.equals(entity.getIsCollect(), "yes")) {
                tv_dialog_shoucang.setText("");
            } else {
                tv_dialog_shoucang.setText("");
            }
            tv_dialog_shoucang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals(entity.getIsCollect(), "yes")) {
                        removeCollect(entity);
                    } else {
                        addCollect(entity);
                    }
                    dialog.dismiss();
                }
            });
        }

        // cancel rather than dismiss, which would also fire a cancel listener; none is set on this
        // dialog.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Asks for confirmation, then sends the delete request for the post at position. Videos are
     * released both when the dialog opens and when the user confirms.
     */
    private void showDeleteDialog(final int position) {
        JCVideoPlayer.releaseAllVideos();
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        window.setContentView(R.layout.dialog_logout);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
        tv_message.setText("确定要删除吗？");
        TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog closes right after the request is sent, without waiting for the reply. On
        // status "1" the item at the same position is removed, the list is refreshed and
        // EventDispatcher listeners are notified with 8197. Any other status or invalid JSON shows
        // an alert, and an empty reply does nothing.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JCVideoPlayer.releaseAllVideos();
                HttpHelper.getForCallback(activity, ApiUrls.logDeleteUrl + getItems().get(position).getAid(), new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.optString("status");
                                if (TextUtils.equals(status, "1")) {
                                    ToastUtils.showAlert(activity, "");
                                    // Removal uses the position captured when the menu opened, so
                                    // the list must keep its order until the reply arrives for the
                                    // intended post to be removed.
                                    getItems().remove(position);
                                    notifyDataSetChanged();
                                    EventDispatcher.notifyListeners(8197);
                                } else {
                                    ToastUtils.showAlert(activity, "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showAlert(activity, "");
                            }
                        }

                    }
                });
                dialog.cancel();
            }
        });
    }

    /**
     * Confirms unfollowing, and the dialog closes as soon as the request is sent. A reply of "-1"
     * or a blank reply is ignored; status "1" clears concern, so the next menu built for this post
     * offers the follow entry again.
     */
    private void showConcernCancelDialog(final int position) {
        final AlertDialog concern_dialog = new AlertDialog.Builder(activity).create();
        concern_dialog.show();
        Window window = concern_dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
        tv_message.setText("");
        TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern_dialog.cancel();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.error("", " concern  url 1 " + ApiUrls.logConcernDeleteUrl + getItems().get(position).getL_memberaid());
                HttpHelper.getForCallback(activity, ApiUrls.logConcernDeleteUrl + getItems().get(position).getL_memberaid(), new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        Logger2.error("", " concern  url 2 " + result);
                        if (!result.equals("-1")) {
                            if (!AppUtils.isBlank(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    if (status.equals("1")) {
                                        getItems().get(position).setConcern("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                concern_dialog.cancel();
            }
        });
    }

    /**
     * Posts the collect action with the post id. The Handler receives what 0 when the request
     * fails and what 1 with the reply string in obj. A true status marks the entity as collected
     * and refreshes the list; optBoolean gives false for a missing status, which counts as
     * failure, and invalid JSON is only printed.
     */
    private void addCollect(final CircleDynamicLogEntity entity) {
        RequestParams params = new RequestParams();
        params.put("", "addCollect");
        params.put("", entity.getAid());
        HttpHelper.postWithParams(activity, "https://k.portal.example/f/loglist.php?type=ajax", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showToast("");
                        break;
                    case 1: {
                        String ret = (String) msg.obj;
                        if (!TextUtils.isEmpty(ret)) {
                            try {
                                JSONObject jsonObject = new JSONObject(ret);
                                boolean status = jsonObject.optBoolean("status");
                                if (status) {
                                    ActivityHelper.showToast("");
                                    entity.setIsCollect("yes");
                                    notifyDataSetChanged();
                                } else {
                                    ActivityHelper.showToast("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ActivityHelper.showToast("");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Mirror of addCollect using the delete action. Success clears isCollect, so the menu offers
     * collecting again the next time it opens.
     */
    private void removeCollect(final CircleDynamicLogEntity entity) {
        RequestParams params = new RequestParams();
        params.put("", "delCollect");
        params.put("", entity.getAid());
        HttpHelper.postWithParams(activity, "https://k.portal.example/f/loglist.php?type=ajax", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showToast("");
                        break;
                    case 1: {
                        String ret = (String) msg.obj;
                        if (!TextUtils.isEmpty(ret)) {
                            try {
                                JSONObject jsonObject = new JSONObject(ret);
                                boolean status = jsonObject.optBoolean("status");
                                if (status) {
                                    ActivityHelper.showToast("取消收藏成功");
                                    entity.setIsCollect("");
                                    notifyDataSetChanged();
                                } else {
                                    ActivityHelper.showToast("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ActivityHelper.showToast("");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * For a video post, the given player is released when one is passed, otherwise all players;
     * other posts release all players. The details screen receives only the post id under "aid".
     */
    private void openDetail(int position, JCVideoPlayerStandard thumb) {
        CircleDynamicLogEntity entity = getItems().get(position);
        if (!TextUtils.isEmpty(entity.getVideoUrl())) {
            if (thumb != null) {
                thumb.release();
            } else {
                JCVideoPlayer.releaseAllVideos();
            }
        } else {
            JCVideoPlayer.releaseAllVideos();
        }
        Intent intent = new Intent(activity, CircleDynamicDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("aid", entity.getAid());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Builds the share sheet for the post at position, using the link fetched by requestShareUrl.
     * The statistics label joins two formatted forms of the upload time and the post id with bars.
     * A blank uptime uses time 0; otherwise the seconds are multiplied by 1000, so 100 becomes
     * 100000 ms.
     */
    private void showShareDialog(final Activity activity, final int position, final String shareUrl) {
        String logId = getItems().get(position).getAid();
        long time = AppUtils.isBlank(getItems().get(position).getUptime()) ? 0 : Long.parseLong(getItems().get(position).getUptime()) * 1000;
        final StringBuffer buffer = new StringBuffer();
        buffer.append(DateUtils.formatMillis(time, "yyyy-MM-dd")).append("|").append(DateUtils.formatMillis(time, "")).append("|").append(logId);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_share_calories, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The circle option in this layout is hidden and the split line shown, and CaloriesHelper
        // fills in the calorie count.
        LinearLayout layout_circle = (LinearLayout) view.findViewById(R.id.layout_circle);
        layout_circle.setVisibility(View.GONE);
        LinearLayout lay_chat_friend = (LinearLayout) view.findViewById(R.id.lay_chat_friend);
        LinearLayout lay_qq = (LinearLayout) view.findViewById(R.id.lay_qq);
        LinearLayout lay_sina = (LinearLayout) view.findViewById(R.id.lay_sina);
        LinearLayout lay_chat_circle = (LinearLayout) view.findViewById(R.id.lay_chat_circle);
        LinearLayout lay_qq_zone = (LinearLayout) view.findViewById(R.id.lay_qq_zone);
        LinearLayout lay_link = (LinearLayout) view.findViewById(R.id.lay_link);
        LinearLayout lay_rules = (LinearLayout) view.findViewById(R.id.lay_rules);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_calories_number = (TextView) view.findViewById(R.id.tv_calories_number);
        TextView tv_split_line = (TextView) view.findViewById(R.id.tv_split_line);
        tv_split_line.setVisibility(View.VISIBLE);
        CaloriesHelper.showCaloriesCount(activity, tv_calories_number);
        final String shareTitle = ShareTextHelper.getShareTitle( getItems().get(position).getUsername());
        final String shareContent = ShareTextHelper.getShareContent( getItems().get(position).getContent());
        String shareImgUrl = ShareTextHelper.getShareImage( getItems().get(position).getImg(), getItems().get(position).getPreviewUrl());
        // A single UMVideo is shared by the WEIXIN, QQ and WEIXIN_CIRCLE handlers, each of which
        // sets its title and description just before sharing. It gets the thumbnail only when the
        // post has a preview URL.
        final UMVideo umVideo = new UMVideo(shareUrl);
        UMImage image;
        // A blank share image URL from ShareTextHelper falls back to a bundled bitmap decoded from
        // resources; otherwise the image is built from the URL.
        if (AppUtils.isBlank(shareImgUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.moment_moment);
            image = new UMImage(activity, bitmap);
        } else {
            image = new UMImage(activity, shareImgUrl);
        }
        // finalImg exists so the anonymous click handlers, which need an effectively final
        // variable, can use the image chosen above.
        final UMImage finalImg = image;
        if (!AppUtils.isBlank(getItems().get(position).getPreviewUrl())) {
            umVideo.setThumb(image);
        }

        // Opens the rules page in the in-app web activity after a network check. The share dialog
        // stays open behind it.
        lay_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JCVideoPlayer.releaseAllVideos();
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showNotice(activity, activity.getResources().getString(R.string.network_err));
                } else {
                    Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.portal.example/m/rule-page.html");
                    bundle.putString("biaoti", "");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

            }
        });

        // Posts without a preview URL are shared as a web link with title, thumbnail and content;
        // posts with one are shared as video. The dialog is dismissed and a statistics event sent
        // first. The QQ handler below follows the same rule.
        lay_chat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(activity, "分享卡友圈动态", buffer.toString(), "");
                if (AppUtils.isBlank(getItems().get(position).getPreviewUrl())) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(shareTitle);//标题
                    web.setThumb(finalImg);  //缩略图
                    web.setDescription(shareContent);//描述
                    new ShareAction(activity).withText(shareContent).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                } else {
                    umVideo.setTitle(shareTitle);
                    umVideo.setDescription(shareContent);
                    new ShareAction(activity).withMedia(umVideo).withText(shareContent)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                }
            }
        });

        lay_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(activity, "分享卡友圈动态", buffer.toString(), "");
                if (AppUtils.isBlank(getItems().get(position).getPreviewUrl())) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(shareTitle);//标题
                    web.setThumb(finalImg);  //缩略图
                    web.setDescription(shareContent);//描述
                    new ShareAction(activity).withText(shareContent).withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                } else {
                    umVideo.setTitle(shareTitle);
                    umVideo.setDescription(shareContent);
                    new ShareAction(activity).withMedia(umVideo).withText(shareContent)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                }
            }
        });
        // SINA always shares a web link and uses the title as both the description and the text,
        // instead of the content.
        lay_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(activity, "分享卡友圈动态", buffer.toString(), "");
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(finalImg);  //缩略图
                web.setDescription(shareTitle);//描述
                new ShareAction(activity).withText(shareTitle).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
            }
        });
        // WEIXIN_CIRCLE uses the content as the title and the description, in both the web form
        // and the video form.
        lay_chat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(activity, "分享卡友圈动态", buffer.toString(), "");
                if (AppUtils.isBlank(getItems().get(position).getPreviewUrl())) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(shareContent);//标题
                    web.setThumb(finalImg);  //缩略图
                    web.setDescription(shareContent);//描述
                    new ShareAction(activity).withText(shareContent).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                } else {
                    umVideo.setTitle(shareContent);
                    umVideo.setDescription(shareContent);
                    new ShareAction(activity).withMedia(umVideo).withText(shareContent).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                }
            }
        });
        // QZONE always shares as a web link, whether or not the post has a preview.
        lay_qq_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(activity, "分享卡友圈动态", buffer.toString(), "");
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(finalImg);  //缩略图
                web.setDescription(shareContent);//描述
                new ShareAction(activity).withText(shareContent).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // Copies the link to the clipboard. Above HONEYCOMB (API 11) it uses the content
        // ClipboardManager with the title as the clip label; otherwise it uses the older text
        // ClipboardManager.
        lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(activity, "分享卡友圈动态", buffer.toString(), "");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setPrimaryClip(ClipData.newPlainText(shareTitle, shareUrl));
                } else {
                    android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(shareUrl);
                }
                ToastUtils.showNotice(activity, "");
            }
        });
        // Closing only dismisses the sheet; no statistics event or share result is produced.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Callback of the admin settings dialog.
     * @param action the chosen admin action
     * @param gagOption the chosen gag duration, used by action 5
     */
    @Override
    public void performAdminAction(int action, int gagOption) {
        // Every action sends uptime in seconds (12345678 ms gives 12345) together with the uid.
        // The same time string goes into the verify digest, so both must come from this one value.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        RequestParams params = new RequestParams();
        params.put("uptime", time);
        params.put("uid", UserUtil.getUid(activity));
        // Actions 1, 2, 4 and 6 target the post id; 3 and 5 target the poster's member aid. verify
        // is SignUtil.digestToHex of that id, the time and a fixed suffix. If the digest algorithm
        // is missing, the exception is printed and the request is still sent without verify. Any
        // other action sends nothing.
        switch (action) {
            case 1:
                params.put("", getItems().get(selectedPosition).getAid());
                try {
                    params.put("verify", SignUtil.digestToHex(getItems().get(selectedPosition).getAid() + time + "SIGN_SALT_PLACEHOLDER"));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "groom");
                // Actions 1 to 5 treat JSON status "0" as success; actions 1 to 4 then broadcast
                // an intent named for the action, and action 1 includes the post id. A failed
                // request (what 0), an empty reply or another status shows the failure toast.
                HttpHelper.postWithParams(activity, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(activity, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: {
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        // getString throws JSONException when status is missing;
                                        // it is caught and only printed, so no toast appears in
                                        // that case. The same holds in the other actions.
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Intent intent = new Intent("admin_manage_no_recommended");
                                            // selectedPosition is read again here, when the reply
                                            // arrives.
                                            intent.putExtra("aid", getItems().get(selectedPosition).getAid());
                                            activity.sendBroadcast(intent);
                                            Toast.makeText(activity, "设置不推荐成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(activity, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            case 2:
                params.put("", getItems().get(selectedPosition).getAid());
                try {
                    params.put("verify", SignUtil.digestToHex(getItems().get(selectedPosition).getAid() + time + "SIGN_SALT_PLACEHOLDER"));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "");
                HttpHelper.postWithParams(activity, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(activity, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: {
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Intent intent = new Intent("admin_manage_since_hi");
                                            activity.sendBroadcast(intent);
                                            Toast.makeText(activity, "设置自嗨成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(activity, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            case 3:
                params.put("", getItems().get(selectedPosition).getL_memberaid());
                try {
                    params.put("verify", SignUtil.digestToHex(getItems().get(selectedPosition).getL_memberaid() + time + "SIGN_SALT_PLACEHOLDER"));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "ghost");
                HttpHelper.postWithParams(activity, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: {
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Intent intent = new Intent("admin_manage_setting_the_devil");
                                            activity.sendBroadcast(intent);
                                            Toast.makeText(activity, "设置死鬼成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            case 4:
                params.put("", getItems().get(selectedPosition).getAid());
                try {
                    params.put("verify", SignUtil.digestToHex(getItems().get(selectedPosition).getAid() + time + "SIGN_SALT_PLACEHOLDER"));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "dellog");
                HttpHelper.postWithParams(activity, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: {
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            // Deletion also notifies EventDispatcher listeners
                                            // with 4137, in addition to the broadcast carrying the
                                            // post id.
                                            Intent intent = new Intent("admin_manage_delete");
                                            intent.putExtra("aid", getItems().get(selectedPosition).getAid());
                                            activity.sendBroadcast(intent);
                                            EventDispatcher.notifyListeners(4137);
                                            Toast.makeText(activity, "删除动态成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            case 5:
                params.put("", getItems().get(selectedPosition).getL_memberaid());
                // gagOption 1, 2 and 3 map to gagtime 1, 7 and 30; any other option sends no
                // gagtime.
                if (gagOption == 1) {
                    params.put("gagtime", "1");
                    Logger2.error("", "gagtime :1");
                } else if (gagOption == 2) {
                    params.put("gagtime", "7");
                    Logger2.error("", "gagtime :7");
                } else if (gagOption == 3) {
                    params.put("gagtime", "30");
                    Logger2.error("", "gagtime:30");
                }
                try {
                    params.put("verify", SignUtil.digestToHex(getItems().get(selectedPosition).getL_memberaid() + time + "SIGN_SALT_PLACEHOLDER"));
                    Logger2.error("", "verify:" + SignUtil.digestToHex(getItems().get(selectedPosition).getL_memberaid() + time + "SIGN_SALT_PLACEHOLDER"));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Muting posts to gagUrl rather than manageUrl and broadcasts nothing on success.
                HttpHelper.postWithParams(activity, ApiUrls.gagUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: {
                                String result = (String) msg.obj;
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Toast.makeText(activity, "设置禁言成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            case 6:
                params.put("", getItems().get(selectedPosition).getAid());
                try {
                    params.put("verify", SignUtil.digestToHex(getItems().get(selectedPosition).getAid() + time + "SIGN_SALT_PLACEHOLDER"));
                    Logger2.error("", "verify:" + SignUtil.digestToHex(getItems().get(selectedPosition).getAid() + time + "SIGN_SALT_PLACEHOLDER"));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Action 6 posts to setHotUrl and reads status as a boolean. False shows the
                // server's msg, while a missing status or msg ends in the printed JSONException.
                HttpHelper.postWithParams(activity, ApiUrls.setHotUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Logger2.error("", "" + (String) msg.obj);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(activity, "设置上热门失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: {
                                String result = (String) msg.obj;
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.getBoolean("status")) {
                                            Toast.makeText(activity, "设置上热门成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(activity, "设置上热门失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * Reports a completed share of logId, mapping the platform name to the server's value;
     * WEIXIN_CIRCLE becomes wechat, and any other name sends no platform. On a true status, the
     * share count of the item at selectedPosition, which must parse as an integer, goes up by one
     * ("5" becomes "6") and the list refreshes.
     */
    public void recordShare(String from){
        RequestParams params = new RequestParams();
        params.put("logid", getLogId());
        if (from.equals("QQ")){
            params.put("platform", "qqfriend");
        } else if (from.equals("QZONE")){
            params.put("platform", "qqzone");
        } else if (from.equals("WEIXIN")) {
            params.put("platform", "wechatfriend");
        } else if (from.equals("WEIXIN_CIRCLE")) {
            params.put("platform", "wechat");
        } else if (from.equals("SINA")) {
            params.put("platform", "sina");
        }
        Logger2.error("", "logid     :  " + getLogId());
        Logger2.error("", "platform  :  " + from);
        HttpHelper.requestWithCallback(activity, ApiUrls.logShareUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {
                Logger2.error("", " list  adapter  result  :  " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // has is checked before getBoolean, so a reply without status is skipped
                    // quietly; a status that is not a boolean throws and is printed.
                    if (null != jsonObject && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        String number = getItems().get(selectedPosition).getCount_share();
                        int i = Integer.parseInt(number);
                        getItems().get(selectedPosition).setCount_share("" + (i + 1));
                        CircleDynamicAdapter.this.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the share link for logId. Status "1" opens showShareDialog with the url field;
     * status "0", an empty reply or a failed request shows a toast; any other status does nothing.
     * position is passed through so the dialog describes the same row.
     */
    private void requestShareUrl(final int position) {
        RequestParams params = new RequestParams();
        params.put("", logId);
        HttpHelper.getWithParams(activity, ApiUrls.shareUrlApi, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        break;
                    case 1: {
                        String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if (TextUtils.equals("1", status)) {
                                    String share_url = jsonObject.optString("url");
                                    showShareDialog(activity, position, share_url);
                                } else if (TextUtils.equals("0", status)) {
                                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

}
