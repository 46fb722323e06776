/*
 * Binds a mixed list of user posts (CircleDynamicLogEntity) and ads (CircleAdEntity) to list rows
 * and handles every action a row offers. getItemViewType picks one of four row layouts from the
 * item class and the ad flag, and getView inflates or reuses a view holder, then fills it for that
 * type. Click handlers open detail screens, toggle likes and show dialogs for more actions and
 * ads. Sharing runs requestShareUrl, then showShareDialog, then shareListener, then reportShare.
 * Admin choices come back from ActionDialog through performAdminAction. Click handlers write
 * clickedPosition and logId before they start a request, and the response handlers read those
 * fields later; shownAds keeps ad impressions from being reported twice, and every
 * notifyDataSetChanged stops all videos.
 */
package com.dramevik.circle.truckfriends.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.CircleAdEntity;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.GodComment;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CircleDynamicDetailsActivity;
import com.dramevik.circle.truckfriends.CircleImageHelper;
import com.dramevik.circle.truckfriends.CircleReportActivity;
import com.dramevik.circle.truckfriends.ShareTextHelper;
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
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.TextViewFixTouchConsume;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.ActionDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.dramevik.circle.truckfriends.util.CircleVideoPlayer;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡友圈列表适配器
 */
public class CircleFeedAdapter extends BaseAdapter implements ActionDialog.ActionListener
{
  /**
   * The four row-type ids must stay distinct and inside 0..3, because getViewTypeCount returns 4
   * and the list keeps a separate pool of recycled views for each id. getView relies on that
   * separation when it casts convertView's tag to the holder class of the current type.
   */
  private static int TYPE_AD_SINGLE_PIC = 0;
  private static int TYPE_AD_MORE_PIC = 1;
  private static int TYPE_AD_VIDEO = 2;
  private static int TYPE_DYNAMIC = 3;

  /**
   * The usable row width is the screen width minus 40dp, worked out once in the constructor. Video
   * areas are sized from it at a 4:3 ratio; for example, a 1080px screen at density 3 gives 1080 -
   * 120 = 960px, so the video height is 960 / 4 * 3 = 720px.
   */
  private int itemWidth;
  /**
   * Holds posts and ads in display order, so list positions index it directly. The casts in
   * getView, the dialogs and performAdminAction depend on getItemViewType having classified the
   * entry at that index.
   */
  private List<Object> items;
  private Activity activity;
  private String uid;
  private SparseArray<View> viewCache = new SparseArray<>();
  /**
   * Written by the forward, share and admin click handlers and read later, when asynchronous
   * responses arrive (performAdminAction, requestShareUrl, reportShare). It therefore points at
   * the row the user last acted on, not at the row a given response came from.
   */
  private int clickedPosition;

  /**
   * Shown only to admins from the more icon; the choice the user makes comes back to this adapter
   * through performAdminAction.
   */
  private ActionDialog actionDialog;
  /**
   * Passed unchanged to every CircleImageHelper call; setPicFlag replaces the default.
   */
  private int picFlag = 4117;
  /**
   * logId is set just before requestShareUrl, and both the share-URL request and reportShare use
   * it. channel selects the ad-hiding and impression-statistics branches, which only know "hot"
   * and "allNewest"; any other value, null included, skips both.
   */
  private String logId, channel;
  /**
   * When true, video players are told their list position plus one, which lets their position
   * match a list that has one extra row above the adapter's items.
   */
  private boolean headerOffset;
  private View headerView;
  private UMShareListener shareListener;
  /**
   * Records the ads whose impressions have already been reported for the current list, so
   * scrolling back to an ad does not report it again. Membership follows CircleAdEntity's equals
   * and hashCode, and setItems clears the set.
   */
  private Set<CircleAdEntity> shownAds = new HashSet<>();

  /**
   * One listener is shared by every post video player. It gives each player a blurred background
   * image and forwards player events to statistics.
   */
  CircleVideoPlayer.FullScreenListener fullScreenListener = new CircleVideoPlayer.FullScreenListener()
  {
    @Override
    public void loadBackground(String url, ImageView imageView)
    {
      // Loads through the application-level Glide instance, so the request is not tied to the
      // activity's lifecycle. The blur transformation takes its bitmaps from Glide's shared bitmap
      // pool.
      Glide.with(SampleApplicationLike.app_application)
          .load(url)
          .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, Glide.get(activity).getBitmapPool()))
          .into(imageView);
    }

    @Override
    public void onEvent(String content)
    {
      // Events with null content are dropped, both here and before they reach statistics.
      if (content != null)
      {
        Logger2.debug("Common", "" + content);
        StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", content);
      }
    }
  };

  /**
   * Builds an adapter with its own share listener; the second constructor takes the listener from
   * the caller instead.
   */
  public CircleFeedAdapter(Activity activity, String uid)
  {
    this.activity = activity;
    this.uid = uid;
    this.items = new ArrayList<>();
    // Same width formula as in the other constructor; both constructors must keep it in step
    // because video sizing depends on it.
    itemWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 40);
    // The dialog is created once and reused for every admin click; registering this adapter as its
    // listener routes the choice to performAdminAction.
    actionDialog = new ActionDialog(activity, R.style.PhotographDialog);
    actionDialog.setActionListener(this);

    // Default share callback. On success it reports the share to the server and credits the share
    // through CaloriesHelper; on error or cancel it only shows a toast.
    shareListener = new UMShareListener()
    {
      @Override
      public void onStart(SHARE_MEDIA platform)
      {
      }

      @Override
      public void onResult(SHARE_MEDIA platform)
      {
        // platform.name() is the SHARE_MEDIA constant name, such as "WEIXIN" or "QZONE", which
        // reportShare maps to the server's platform codes.
        reportShare(platform.name());
        CaloriesHelper.onShareClicked(activity);
      }

      @Override
      public void onError(SHARE_MEDIA platform, Throwable t)
      {
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onCancel(SHARE_MEDIA platform)
      {
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
      }
    };
  }

  /**
   * With a caller-supplied listener, the adapter neither reports shares nor credits calories on
   * its own; the caller's listener decides what happens after a share.
   */
  public CircleFeedAdapter(Activity activity, String uid, UMShareListener shareListener)
  {
    this.activity = activity;
    this.uid = uid;
    this.items = new ArrayList<>();
    itemWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 40);
    actionDialog = new ActionDialog(activity, R.style.PhotographDialog);
    actionDialog.setActionListener(this);
    this.shareListener = shareListener;
  }

  /**
   * Must be set before ad rows are bound, because impression statistics are sent only once per ad
   * and read the channel at that moment.
   */
  public void setChannel(String channel)
  {
    this.channel = channel;
  }

  public void setPicFlag(int picFlag)
  {
    this.picFlag = picFlag;
  }

  //广告不感兴趣dialog
  @SuppressWarnings("deprecation")
  private void showAdDialog(final int position)
  {
    // Bottom-sheet dialog for an ad's more icon. "Uninterested" removes the ad at the given
    // position and notifies listeners according to the channel; cancel just closes the dialog.
    View view = LayoutInflater.from(activity)
        .inflate(R.layout.dialog_circle_ad, null);
    TextView uninterested_tv = (TextView) view.findViewById(R.id.circle_ad_uninterested_tv);
    TextView cancel_tv = (TextView) view.findViewById(R.id.circle_ad_cancel_tv);

    final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
    // The content view fills the dialog's width and wraps its height, so it sits as a strip across
    // the screen.
    dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
        .WRAP_CONTENT));
    Window window = dialog.getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    //设置dialog在屏幕底部
    window.setGravity(Gravity.BOTTOM);
    // The window's own width is also set to match the parent, because otherwise the dialog theme's
    // default width would narrow the strip.
    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // Applies the changed attributes to the window at once.
    dialog.onWindowAttributesChanged(wl);
    //设置点击外围解散
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();

    uninterested_tv.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        // Only on the "hot" channel is the hidden state saved by ad id, so the ad stays hidden on
        // later loads; each channel fires its own event id so its listeners can react.
        if ("hot".equals(channel))
        {
          // Casts the entry at the position captured when the row was bound, so that index must
          // still hold the same ad when the user taps.
          UserUtil.setAdHidden(activity, ((CircleAdEntity) items.get(position)).getAid(), true);
          EventDispatcher.notifyListeners(12296, new Object[0]);
        }
        else if ("allNewest".equals(channel))
        {
          EventDispatcher.notifyListeners(12297, new Object[0]);
        }
        // The int overload of remove deletes by index. The refresh that follows also stops all
        // videos and rebinds the rows.
        items.remove(position);
        notifyDataSetChanged();
      }
    });

    cancel_tv.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
      }
    });
  }

  /**
   * Null is ignored and the current list is kept. The adapter copies the entries into its own
   * list, so later changes to the caller's list do not reach the adapter. Clearing shownAds means
   * ads in the new list report their impressions again.
   */
  public void setItems(List<?> items)
  {
    if (null != items)
    {
      this.items = new ArrayList<Object>(items);
      shownAds.clear();
      notifyDataSetChanged();
    }
  }

  public void setHeaderView(View headerView)
  {
    this.headerView = headerView;
  }

  public void setHeaderOffset(boolean headerOffset)
  {
    this.headerOffset = headerOffset;
  }

  /**
   * Appends a page of items. A null or empty page causes no refresh, so playing videos are left
   * alone. shownAds is kept, so ads already reported are not reported again.
   */
  public void addItems(List<?> items)
  {
    if (items != null && items.size() != 0)
    {
      this.items.addAll(items);
      notifyDataSetChanged();
    }
  }

  /**
   * Replaces, in place, every post whose aid equals item's aid; item.getAid() must not be null.
   * Ads are skipped by the instanceof test. Nothing is redrawn until the caller calls
   * notifyDataSetChanged.
   */
  public void updateItem(CircleDynamicLogEntity item)
  {
    for (int i = 0; i < items.size(); ++i)
    {
      if (items.get(i) instanceof CircleDynamicLogEntity && item.getAid().equals(((CircleDynamicLogEntity) items.get(i)).getAid()))
      {
        items.remove(i);
        items.add(i, item);
      }
    }
  }

  /**
   * Removes posts whose aid equals the given one, skipping ads. It does not refresh the list, so
   * the caller must call notifyDataSetChanged.
   */
  public void removeItem(String aid)
  {
    for (int i = 0; i < items.size(); ++i)
    {
      if (items.get(i) instanceof CircleDynamicLogEntity && aid.equals(((CircleDynamicLogEntity) items.get(i)).getAid()))
      {
        items.remove(i);
      }
    }
  }

  public void clearItems()
  {
    // An empty list causes no refresh, so playing videos keep running.
    if (items != null && items.size() > 0)
    {
      items.clear();
      notifyDataSetChanged();
    }
  }

  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
    viewCache.clear();
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  @Override
  public Object getItem(int i)
  {
    return items.get(i);
  }

  @Override
  public long getItemId(int i)
  {
    // The position itself is the id, so ids are not stable once items are inserted or removed.
    return i;
  }

  @Override
  public int getItemViewType(int position)
  {
    // Ads map by flag: 0 is single picture, 1 is multiple pictures and 2 is video; for example,
    // flag 2 gives TYPE_AD_VIDEO. Every other item, ads with any other flag included, falls
    // through to TYPE_DYNAMIC.
    Object item = items.get(position);
    if (item instanceof CircleAdEntity)
    {
      if (((CircleAdEntity) item).getFlag() == 0)
      {
        return TYPE_AD_SINGLE_PIC;
      }
      else if (((CircleAdEntity) item).getFlag() == 1)
      {
        return TYPE_AD_MORE_PIC;
      }
      else if (((CircleAdEntity) item).getFlag() == 2)
      {
        return TYPE_AD_VIDEO;
      }
    }

    return TYPE_DYNAMIC;
  }

  @Override
  public int getViewTypeCount()
  {
    // Must equal the number of distinct type ids above, or the list's recycler would index past
    // its pools.
    return 4;
  }

  /**
   * 设置图片的上边距和右边距
   */
  public void applyTopRightMargin(ImageView imageView)
  {
    // Adds 5dp top and right margins to a grid cell. The image's layout params must be
    // RelativeLayout.LayoutParams at this point, and they are changed in place and set back so the
    // view lays itself out again.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    layoutParams.topMargin = AppUtils.dpToPx(activity, 5);
    layoutParams.rightMargin = AppUtils.dpToPx(activity, 5);
    imageView.setLayoutParams(layoutParams);
  }

  /**
   * 设置图片的上边距
   */
  public void applyTopMargin(ImageView imageView)
  {
    // Top margin only, for the last cell of each row of three, so the row ends flush on the right.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    layoutParams.topMargin = AppUtils.dpToPx(activity, 5);
    imageView.setLayoutParams(layoutParams);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    // The type picked here decides both the layout to inflate and the holder class expected in a
    // reused convertView's tag.
    int type = getItemViewType(position);

    //普通列表
    if (type == TYPE_DYNAMIC)
    {
      final FeedViewHolder holder;
      // Only a freshly inflated row looks up its views and sizes its grid. A reused row takes the
      // holder stored in its tag and goes straight to binding.
      if (convertView == null)
      {
        holder = new FeedViewHolder();
        convertView = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_circle_whole_list_item, parent, false);

        holder.imagesArea = convertView.findViewById(R.id.circle_video_item_imgs_area);
        holder.videoArea = convertView.findViewById(R.id.circle_video_item_video_area);
        holder.videoPlayer = (CircleVideoPlayer) convertView.findViewById(R.id.circle_video_item_videoPlay);
        // Each new post player gets the shared listener, which supplies its blurred background and
        // forwards its events.
        holder.videoPlayer.setUpdateFullSreenView(fullScreenListener);

        holder.rlUserInfo = (RelativeLayout) convertView.findViewById(R.id.rl_user_info);// 点击进入用户详细信息页
        holder.layItem = (FrameLayout) convertView.findViewById(R.id.lay_item);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
        holder.tvContentMore = (TextView) convertView.findViewById(R.id.tv_content_more);
        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tvCountLike = (TextView) convertView.findViewById(R.id.tv_count_like);
        holder.tvCountComment = (TextView) convertView.findViewById(R.id.tv_count_comment);

        holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
        holder.ivHeadLine = (ImageView) convertView.findViewById(R.id.iv_head_line);// 卡圈头条
        holder.ivRedPeople = (ImageView) convertView.findViewById(R.id.iv_red_people);// 经验大侠
        holder.image1 = (ImageView) convertView.findViewById(R.id.image_1);
        holder.image2 = (ImageView) convertView.findViewById(R.id.image_2);
        holder.image3 = (ImageView) convertView.findViewById(R.id.image_3);
        holder.image4 = (ImageView) convertView.findViewById(R.id.image_4);
        holder.image5 = (ImageView) convertView.findViewById(R.id.image_5);
        holder.image6 = (ImageView) convertView.findViewById(R.id.image_6);
        holder.image7 = (ImageView) convertView.findViewById(R.id.image_7);
        holder.image8 = (ImageView) convertView.findViewById(R.id.image_8);
        holder.image9 = (ImageView) convertView.findViewById(R.id.image_9);

        holder.image1Gif = (ImageView) convertView.findViewById(R.id.image_1_gif);
        holder.image2Gif = (ImageView) convertView.findViewById(R.id.image_2_gif);
        holder.image3Gif = (ImageView) convertView.findViewById(R.id.image_3_gif);
        holder.image4Gif = (ImageView) convertView.findViewById(R.id.image_4_gif);
        holder.image5Gif = (ImageView) convertView.findViewById(R.id.image_5_gif);
        holder.image6Gif = (ImageView) convertView.findViewById(R.id.image_6_gif);
        holder.image7Gif = (ImageView) convertView.findViewById(R.id.image_7_gif);
        holder.image8Gif = (ImageView) convertView.findViewById(R.id.image_8_gif);
        holder.image9Gif = (ImageView) convertView.findViewById(R.id.image_9_gif);

        //设置图片的长度
        int length = (AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 56)) / 3;

        // The new RelativeLayout params replace whatever the layout XML set, margins included,
        // which is why the margins are applied afterwards.
        holder.image1.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image2.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image3.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image4.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image5.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image6.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image7.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image8.setLayoutParams(new RelativeLayout.LayoutParams(length, length));
        holder.image9.setLayoutParams(new RelativeLayout.LayoutParams(length, length));

        // Cells 1, 2, 4, 5, 7 and 8 get a right gap, while cells 3, 6 and 9 end their rows, so
        // each row holds three cells and two 5dp gaps.
        applyTopRightMargin(holder.image1);
        applyTopRightMargin(holder.image2);
        applyTopMargin(holder.image3);
        applyTopRightMargin(holder.image4);
        applyTopRightMargin(holder.image5);
        applyTopMargin(holder.image6);
        applyTopRightMargin(holder.image7);
        applyTopRightMargin(holder.image8);
        applyTopMargin(holder.image9);

        holder.ivLikePre = (ImageView) convertView.findViewById(R.id.iv_like_pre);
        holder.ivLikeNor = (ImageView) convertView.findViewById(R.id.iv_like_nor);
        holder.layLike = (LinearLayout) convertView.findViewById(R.id.lay_like);
        holder.ivAdminSetting = (ImageView) convertView.findViewById(R.id.truck_friends_circle_admin_setting_iv);

        //应用转发
        holder.layForwardItem = (LinearLayout) convertView.findViewById(R.id.lay_app_forward_item);
        holder.layForward = (LinearLayout) convertView.findViewById(R.id.lay_app_forward);
        holder.ivForwardItem = (ImageView) convertView.findViewById(R.id.iv_app_forward_item);
        holder.ivForwardItemVideo = (ImageView) convertView.findViewById(R.id.iv_app_forward_item_video);
        holder.tvForwardItem = (TextView) convertView.findViewById(R.id.tv_app_forward_item);
        holder.tvForward = (TextView) convertView.findViewById(R.id.tv_app_forward);

        //等级
        holder.imgLevel = (ImageView) convertView.findViewById(R.id.img_level);
        holder.imgLevelFuhao = (ImageView) convertView.findViewById(R.id.img_level_fuhao);
        holder.imgLevelShoufu = (ImageView) convertView.findViewById(R.id.img_level_shoufu);
        holder.imgLevelLaosiji = (ImageView) convertView.findViewById(R.id.img_level_laosiji);
        holder.lineLaosiji = convertView.findViewById(R.id.img_level_user_line_laosiji);
        holder.imgLevelUserIconLaosiji = (ImageView) convertView.findViewById(R.id.img_level_user_icon_laosiji);
        holder.ivRenzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
        holder.godArea = convertView.findViewById(R.id.god_area);
        holder.tvGodContent = (TextView) convertView.findViewById(R.id.tv_godContent);

        // Storing the holder in the tag is what lets the else branch below reuse the row without
        // looking up its views again.
        convertView.setTag(holder);
      }
      else
      {
        holder = (FeedViewHolder) convertView.getTag();
      }

      final CircleDynamicLogEntity entry = (CircleDynamicLogEntity) items.get(position);

      ImageLoader.loadWithPlaceholder(entry.getAvatar(), holder.ivHeader, R.mipmap.default_avatar);
      UserLevelUtil.setTruncatedText(holder.tvName, entry.getUsername());
      // A recycled row still shows the previous item's text, line limit and "more" label, so these
      // are reset before anything else is bound.
      holder.tvContent.setText("");
      holder.tvContent.setMaxLines(Integer.MAX_VALUE);
      holder.tvContentMore.setVisibility(View.GONE);
      //用户等级
      holder.imgLevel.setImageResource(entry.getUserLevelImg());
      //认证
      if (!TextUtils.isEmpty(entry.getVerifyIconUrl()))
      {
        holder.ivRenzheng.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(entry.getVerifyIconUrl(), holder.ivRenzheng);
      }
      else
      {
        holder.ivRenzheng.setVisibility(View.GONE);
      }

      //富豪
      if (entry.getFuhaoResoureceImg() > 0)
      {
        holder.imgLevelFuhao.setVisibility(View.VISIBLE);
        holder.imgLevelFuhao.setImageResource(entry.getFuhaoResoureceImg());
      }
      else
      {
        holder.imgLevelFuhao.setVisibility(View.GONE);
      }
      //首付
      if (entry.getShoufuResoureceImg() > 0)
      {
        holder.imgLevelShoufu.setVisibility(View.VISIBLE);
        holder.imgLevelShoufu.setImageResource(entry.getShoufuResoureceImg());
      }
      else
      {
        holder.imgLevelShoufu.setVisibility(View.GONE);
      }

      //老司机
      if (entry.getLaosijiResoureceImg() > 0)
      {
        // This badge also shows the poster's avatar and a separator line, and all three views
        // appear or hide together.
        holder.imgLevelLaosiji.setVisibility(View.VISIBLE);
        holder.imgLevelUserIconLaosiji.setVisibility(View.VISIBLE);
        holder.lineLaosiji.setVisibility(View.VISIBLE);
        ImageLoader.loadWithPlaceholder(entry.getAvatar(), holder.imgLevelUserIconLaosiji, R.mipmap.default_avatar);
      }
      else
      {
        holder.imgLevelLaosiji.setVisibility(View.GONE);
        holder.imgLevelUserIconLaosiji.setVisibility(View.GONE);
        holder.lineLaosiji.setVisibility(View.GONE);
      }

      // Only the first entry of the god-comment list is shown; a null or empty list hides the
      // area.
      if (entry.getGodComment() != null && entry.getGodComment().size() > 0)
      {
        holder.godArea.setVisibility(View.VISIBLE);
        GodComment godComment = entry.getGodComment().get(0);
        holder.tvGodContent.setText(ActivityHelper.buildStyledText("", godComment.getUserName() + "", godComment.getContent(), ""));

      }
      else
      {
        holder.godArea.setVisibility(View.GONE);
      }

      //应用转发
      if (!AppUtils.isBlank(entry.getSource()))
      {
        holder.imagesArea.setVisibility(View.GONE);
        holder.videoArea.setVisibility(View.GONE);
        holder.layForwardItem.setVisibility(View.VISIBLE);

        holder.tvForwardItem.setText(entry.getSourceTitle());

        // The placeholder and error images depend on the source type; only "forward_video" shows
        // the play-icon overlay.
        if ("forward_news".equals(entry.getSource()))
        {
          holder.ivForwardItemVideo.setVisibility(View.GONE);
          Glide.with(SampleApplicationLike.app_application)
              .load(entry.getSourceImg())
              .centerCrop()
              .placeholder(R.mipmap.moment_article)
              .error(R.mipmap.moment_article)
              .into(holder.ivForwardItem);
        }
        else if ("forward_bbs".equals(entry.getSource()))
        {
          holder.ivForwardItemVideo.setVisibility(View.GONE);
          Glide.with(SampleApplicationLike.app_application)
              .load(entry.getSourceImg())
              .centerCrop()
              .placeholder(R.mipmap.moment_postings)
              .error(R.mipmap.moment_postings)
              .into(holder.ivForwardItem);
        }
        else if ("forward_video".equals(entry.getSource()))
        {
          holder.ivForwardItemVideo.setVisibility(View.VISIBLE);
          Glide.with(SampleApplicationLike.app_application)
              .load(entry.getSourceImg())
              .centerCrop()
              .placeholder(R.mipmap.ic_launcher)
              .error(R.mipmap.ic_launcher)
              .into(holder.ivForwardItem);
        }
        else
        {
          holder.ivForwardItemVideo.setVisibility(View.GONE);
          Glide.with(SampleApplicationLike.app_application)
              .load(entry.getSourceImg())
              .centerCrop()
              .placeholder(R.mipmap.ic_launcher)
              .error(R.mipmap.ic_launcher)
              .into(holder.ivForwardItem);
        }
        //跳转到转发内容的详情页
        holder.layForwardItem.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            // Stops playback before leaving the list, then records the row as the last one
            // clicked.
            fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
            clickedPosition = position;
            // The source string selects the detail screen, and each screen gets the id under the
            // extra keys it reads. Unknown sources open a general web screen with the source title
            // and URL.
            if ("forward_news".equals(entry.getSource()))
            {
              WenZhangZuiZhongYeXinActivity.launch(activity, entry.getSourceId(), "");
            }
            else if ("forward_bbs".equals(entry.getSource()))  //论坛
            {
              Intent intent = new Intent(activity, Showthread.class);
              Bundle b = new Bundle();
              b.putString("bbs_tid", entry.getSourceId()); // 帖子id
              b.putString("bbs_hui", "common");
              intent.putExtras(b);
              activity.startActivity(intent);
            }
            else if ("forward_video".equals(entry.getSource()))
            {
              VideoDetailsActivity.startVideo(activity, entry.getSourceId(), "0", "");
            }
            else if ("forward_image".equals(entry.getSource()))
            {
              Intent intent = new Intent(activity, AtlasDetailsActivity.class);
              intent.putExtra("atlasId", entry.getSourceId());
              intent.putExtra("typeId", entry.getSourceTypeId());
              activity.startActivity(intent);
            }
            else if ("forward_usedCar".equals(entry.getSource()))
            {
              Intent intent = new Intent(activity, UsedCarDetailsActivity.class);
              intent.putExtra("usedCarId", entry.getSourceId());
              intent.putExtra("flag", "1");
              activity.startActivity(intent);
            }
            else
            {
              ZhangHaoMiMaActivity.startCommonWeb(activity, entry.getSourceTitle(), entry.getSourceUrl(), "0");
            }
          }
        });
      }
      //视频内容
      else if (!TextUtils.isEmpty(entry.getVideoUrl()))
      {
        // Video branch: the image grid and forward card are hidden and the player is prepared with
        // a thumbnail, a blurred background and the video URL.
        holder.imagesArea.setVisibility(View.GONE);
        holder.videoArea.setVisibility(View.VISIBLE);
        holder.layForwardItem.setVisibility(View.GONE);

        // Height is 3/4 of itemWidth with integer division done first; for example, 1001 / 4 * 3 =
        // 250 * 3 = 750 rather than 750.75.
        holder.videoArea.getLayoutParams().height = itemWidth / 4 * 3;

        Glide.with(SampleApplicationLike.app_application)
            .load(entry.getPreviewUrl())
            .placeholder(R.mipmap.circle_video_img)
            .centerCrop()
            .into(holder.videoPlayer.thumbImageView);
        // The player keeps the preview URL and the post id so it can use them later, for example
        // in full screen.
        holder.videoPlayer.setmPreviewUrl(entry.getPreviewUrl());
        holder.videoPlayer.setTagid(entry.getAid());
        // With a header row in the list, the player's position is shifted by one; for example,
        // adapter position 0 is reported as 1.
        if (headerOffset)
          holder.videoPlayer.setCurrentListPolistion(position + 1);
        else
          holder.videoPlayer.setCurrentListPolistion(position);

        Glide.with(SampleApplicationLike.app_application)
            .load(entry.getPreviewUrl())
            .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, Glide.get(activity).getBitmapPool()))
            .into(holder.videoPlayer.backgroundImageView);

        // setUp runs last, after the thumbnail and background are in place; the player is bound in
        // normal (non-full-screen) layout.
        holder.videoPlayer.setUp(entry.getVideoUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
      }
      else
      {
        holder.imagesArea.setVisibility(View.VISIBLE);
        holder.layForwardItem.setVisibility(View.GONE);
        holder.videoArea.setVisibility(View.GONE);
        // The helper gets the whole list and the position rather than the entity, and fills the
        // nine cells and their GIF markers for this post.
        CircleImageHelper.setupDynamicLogImages(picFlag
            , activity
            , items
            , position
            , holder.image1
            , holder.image2
            , holder.image3
            , holder.image4
            , holder.image5
            , holder.image6
            , holder.image7
            , holder.image8
            , holder.image9
            , holder.image1Gif
            , holder.image2Gif
            , holder.image3Gif
            , holder.image4Gif
            , holder.image5Gif
            , holder.image6Gif
            , holder.image7Gif
            , holder.image8Gif
            , holder.image9Gif);
      }

      //设置地址
      if (AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getCity().trim()))
      {
        // getCity() and, on the next branch, getAddress() must not be null because they are
        // trimmed. A blank city hides the area; a blank address shows the city alone; otherwise
        // the city is followed by the untrimmed address.
        holder.tvArea.setVisibility(View.GONE);
      }
      else
      {
        holder.tvArea.setVisibility(View.VISIBLE);

        if (AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getAddress().trim()))
        {
          holder.tvArea.setText(((CircleDynamicLogEntity) items.get(position)).getCity().trim());
        }
        else
        {
          holder.tvArea.setText(((CircleDynamicLogEntity) items.get(position)).getCity().trim() + ""
              + ((CircleDynamicLogEntity) items.get(position)).getAddress());
        }
      }

      // Uptime is a number string passed to formatTimeAgo as a long. When it is blank the time
      // text is left as it was, which on a recycled row is the previous item's time.
      if (!AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getUptime()))
      {
        holder.tvTime.setText(AppUtils.formatTimeAgo(Long.parseLong(((CircleDynamicLogEntity) items.get(position)).getUptime())));
      }

      // Counts are shown as text: zero clears the label, anything above 999 shows "999+", and for
      // example 42 shows "42" while 1500 shows "999+".
      if (((CircleDynamicLogEntity) items.get(position)).getCount_comment() == 0)
      {
        holder.tvCountComment.setText("");
      }
      else
      {
        int count_comment = ((CircleDynamicLogEntity) items.get(position)).getCount_comment();

        if (count_comment > 999)
        {
          holder.tvCountComment.setText("999+");
        }
        else
        {
          holder.tvCountComment.setText("" + count_comment);
        }
      }

      // The share count is a string. It is compared to "0" before being trimmed and parsed, and
      // Integer.parseInt throws NumberFormatException for non-numeric text.
      if ("0".equals(((CircleDynamicLogEntity) items.get(position)).getCount_share()))
      {
        holder.tvForward.setText("");
      }
      else
      {
        int count_share = Integer.parseInt(((CircleDynamicLogEntity) items.get(position)).getCount_share().trim());

        if (count_share > 999)
        {
          holder.tvForward.setText("999+");
        }
        else
        {
          holder.tvForward.setText("" + count_share);
        }
      }

      holder.layForward.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The share request is asynchronous, so clickedPosition and logId are stored first; the
          // response handler in requestShareUrl reads both.
          fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
          clickedPosition = position;
          setLogId(((CircleDynamicLogEntity) items.get(position)).getAid());
          requestShareUrl(activity);
        }
      });

      // Only the exact value "yes" counts as liked; any other value shows the not-liked icon.
      if ("yes".equals(((CircleDynamicLogEntity) items.get(position)).getZan()))
      {
        holder.ivLikePre.setVisibility(View.VISIBLE);
        holder.ivLikeNor.setVisibility(View.GONE);
      }
      else
      {
        holder.ivLikePre.setVisibility(View.GONE);
        holder.ivLikeNor.setVisibility(View.VISIBLE);
      }

      if (((CircleDynamicLogEntity) items.get(position)).getCount_zan() == 0)
      {
        holder.tvCountLike.setText("");
      }
      else
      {
        int count_zan = ((CircleDynamicLogEntity) items.get(position)).getCount_zan();

        if (count_zan > 999)
        {
          holder.tvCountLike.setText("999+");
        }
        else
        {
          holder.tvCountLike.setText("" + count_zan);
        }
      }

      // One listener serves every row. The row's views and its position are attached as tags,
      // keyed by resource ids, so onLikeClicked can update the tapped row without its holder.
      holder.layLike.setOnClickListener(likeClickListener);
      holder.layLike.setTag(R.id.tv_count_like, holder.tvCountLike);
      holder.layLike.setTag(R.id.iv_like_pre, holder.ivLikePre);
      holder.layLike.setTag(R.id.iv_like_nor, holder.ivLikeNor);
      holder.layLike.setTag(R.id.lay_like, position);

      // Hot posts show the headline badge even when the red-people flag is set; the red-people
      // badge shows only on posts that are not hot.
      if (((CircleDynamicLogEntity) items.get(position)).getHot()
          && "true".equals(((CircleDynamicLogEntity) items.get(position)).getRedpeople()))
      {
        holder.ivHeadLine.setVisibility(View.VISIBLE);
        holder.ivRedPeople.setVisibility(View.GONE);
      }
      else if (((CircleDynamicLogEntity) items.get(position)).getHot())
      {
        holder.ivHeadLine.setVisibility(View.VISIBLE);
        holder.ivRedPeople.setVisibility(View.GONE);
      }
      else if ("true".equals(((CircleDynamicLogEntity) items.get(position)).getRedpeople()))
      {
        holder.ivHeadLine.setVisibility(View.GONE);
        holder.ivRedPeople.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.ivHeadLine.setVisibility(View.GONE);
        holder.ivRedPeople.setVisibility(View.GONE);
      }

      holder.rlUserInfo.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();

          // Opens the poster's profile from the member uid.
          UserLevelUtil.openUserInfo(activity, ((CircleDynamicLogEntity) items.get(position)).getM_uid());
        }
      });

      holder.layItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Hands in this row's player so openDynamicDetail can release that single player instead
          // of all of them.
          openDynamicDetail(position, holder.videoPlayer);
        }
      });
      if (AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getContent()))
      {
        // Blank content hides the text view, but the height measurement below still runs on it.
        holder.tvContent.setVisibility(View.GONE);
      }
      else
      {
        holder.tvContent.setVisibility(View.VISIBLE);
        // Rich text needs the link movement method so that its spans respond to taps.
        holder.tvContent.setText(CircleTextSpanner.buildRichText(((CircleDynamicLogEntity) items.get(position)).getContent(), activity));
        holder.tvContent.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
        // Taps that miss a link go to this listener, which opens the post's detail, so the text
        // behaves like the rest of the row.
        holder.tvContent.setMyOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            openDynamicDetail(position, holder.videoPlayer);
          }
        });
      }
      //测量实际行数：
      int height2 = measureTextHeight(holder.tvContent, 16, AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 30));
      // Line-count estimate: height2 is the content measured at 16dp across the screen width minus
      // 30dp, and height1 is a reference TextView measured the same way; their integer quotient
      // approximates the line count. For example, 500 / 100 = 5, which is above 4, so the "more"
      // label appears; 400 / 100 = 4 does not.
      int height1 = measureStringHeight("", 16, AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 30));
      if (height2 / height1 > 4 && height2 % height1 >= 0)
      {
        holder.tvContentMore.setVisibility(View.VISIBLE);

        // The entity's flag holds the expanded state: 0 collapses the text to four lines and 1
        // shows every line. requestLayout makes the reused view apply the new limit.
        if (((CircleDynamicLogEntity) items.get(position)).getFlag() == 0)
        {
          holder.tvContent.setMaxLines(4);
          holder.tvContent.requestLayout();
          holder.tvContentMore.setText("");
        }
        else if (((CircleDynamicLogEntity) items.get(position)).getFlag() == 1)
        {
          holder.tvContent.setMaxLines(Integer.MAX_VALUE);
          holder.tvContent.requestLayout();
          holder.tvContentMore.setText("");
        }
      }
      else
      {
        holder.tvContentMore.setVisibility(View.GONE);
      }
      //管理员操作
      holder.ivAdminSetting.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Every admin or more action needs the network, and without it only a notice is shown.
          if (!NetworkUtils.isNetworkAvailable(activity))
          {
            ToastUtils.showNotice(activity, activity.getString(R.string.network_err));
          }
          else
          {
            StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", "点击更多操作");
            // Without a stored uid the user is sent to login after playback is stopped.
            if (TextUtils.isEmpty(UserUtil.getUid(activity)))
            {     // 如果没有登录的话
              fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
              LoginActivity.start(activity, "0");
            }
            else
            {
              // Admins get the shared action dialog and everyone else gets the more dialog. The
              // admin's position is stored right after show but before any choice can arrive, so
              // performAdminAction reads the right row.
              if (UserUtil.isAdmin(activity))
              {
                actionDialog.show();
                clickedPosition = position;
              }
              else
              {
                showMoreDialog(activity, position);
              }
            }
          }
        }
      });
    }
    else if (type == TYPE_AD_SINGLE_PIC)
    {
      final AdSinglePicViewHolder holder;
      if (convertView == null)
      {
        // Single-picture ad layout; like the other holders, it is built once per inflated view and
        // kept in the tag.
        holder = new AdSinglePicViewHolder();
        convertView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_circle_ad_single_pic, parent, false);

        holder.ivHeader = (ImageView) convertView.findViewById(R.id.circle_ad_header_iv);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.circle_ad_title_tv);
        holder.ivMore = (ImageView) convertView.findViewById(R.id.circle_ad_more_iv);
        holder.tvContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.circle_ad_content_tv);
        holder.ivPic = (ImageView) convertView.findViewById(R.id.circle_ad_single_pic_iv);

        convertView.setTag(holder);
      }
      else
      {
        holder = (AdSinglePicViewHolder) convertView.getTag();
      }

      CircleAdEntity entity = (CircleAdEntity) items.get(position);
      //头像加载
      ImageLoader.loadWithPlaceholder(entity.getLogo(), holder.ivHeader, R.mipmap.default_avatar);
      //标题
      holder.tvTitle.setText(entity.getAdTitle());
      //内容
      holder.tvContent.setText(CircleTextSpanner.buildAdText(activity, entity, position, channel));
      // The ad text may hold tappable spans, so it needs the link movement method too.
      holder.tvContent.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
      //图片设置
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ivPic.getLayoutParams();
      // The picture spans the screen width minus 30dp with a 518:168 aspect ratio, multiplied
      // before dividing; for example, 990 * 168 / 518 = 321px.
      layoutParams.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 30);
      layoutParams.height = layoutParams.width * 168 / 518;
      holder.ivPic.setLayoutParams(layoutParams);

      // The first image loads only when the list is non-empty, and the helper then adds its own
      // handling for the picture.
      if (entity.getImageList().size() > 0)
        ImageLoader.loadWithPlaceholder(entity.getImageList().get(0), holder.ivPic, R.mipmap.loading_circle_ad);
      CircleImageHelper.setupAdImage(picFlag, activity, items, position, holder.ivPic);

      //右侧更多点击事件
      holder.ivMore.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Logger2.info("Tag", "一张图点击更多===position:" + position);
          showAdDialog(position);
        }
      });

      // Set.add returns true only the first time, so impression URLs and statistics go out once
      // per ad per loaded list. Positions are reported one-based.
      if (shownAds.add((CircleAdEntity) items.get(position)))
      {
        for (int j = 0; j < ((CircleAdEntity) items.get(position)).getImpression().length; j++)
        {
          // Each impression URL gets a GET whose response is ignored.
          HttpHelper.getIgnoreResponse(activity, ((CircleAdEntity) items.get(position)).getImpression()[j]);
        }
        if ("hot".equals(channel))
        {
          // The label joins the title (empty when missing) and the click URL with "|". "hot" sends
          // "1" and "allNewest" sends "2" in the fifth argument of sendAppStat; other channels
          // only send the impression GETs.
          StatisticsUtils.onEvent(activity, "", "" + (position + 1)
              , ((TextUtils.isEmpty(((CircleAdEntity) items.get(position)).getAdTitle()) ? "" : ((CircleAdEntity) items.get(position)).getAdTitle()) + "|" + ((CircleAdEntity) items.get(position)).getAdClickUrl()));
          //广告展示上报
          StatsTracker.sendAppStat(activity,
              "" + (position + 1),
              "ad_show",
              "5",
              "1",
              String.valueOf(position + 1));
        }
        else if ("allNewest".equals(channel))
        {
          StatisticsUtils.onEvent(activity, "", "" + (position + 1)
              , ((TextUtils.isEmpty(((CircleAdEntity) items.get(position)).getAdTitle()) ? "" : ((CircleAdEntity) items.get(position)).getAdTitle()) + "|" + ((CircleAdEntity) items.get(position)).getAdClickUrl()));
          //广告展示上报
          StatsTracker.sendAppStat(activity,
              "" + (position + 1),
              "ad_show",
              "5",
              "2",
              String.valueOf(position + 1));
        }
      }
    }
    else if (type == TYPE_AD_MORE_PIC)
    {
      final AdMorePicViewHolder holder;
      if (convertView == null)
      {
        // Multi-picture ad layout with nine square cells.
        holder = new AdMorePicViewHolder();
        convertView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_circle_ad_more_pic, parent, false);

        holder.ivHeader = (ImageView) convertView.findViewById(R.id.circle_ad_header_iv);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.circle_ad_title_tv);
        holder.ivMore = (ImageView) convertView.findViewById(R.id.circle_ad_more_iv);
        holder.tvContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.circle_ad_content_tv);
        holder.ivOne = (ImageView) convertView.findViewById(R.id.circle_ad_one_iv);
        holder.ivTwo = (ImageView) convertView.findViewById(R.id.circle_ad_two_iv);
        holder.ivThree = (ImageView) convertView.findViewById(R.id.circle_ad_three_iv);
        holder.ivFour = (ImageView) convertView.findViewById(R.id.circle_ad_four_iv);
        holder.ivFive = (ImageView) convertView.findViewById(R.id.circle_ad_five_iv);
        holder.ivSix = (ImageView) convertView.findViewById(R.id.circle_ad_six_iv);
        holder.ivSeven = (ImageView) convertView.findViewById(R.id.circle_ad_seven_iv);
        holder.ivEight = (ImageView) convertView.findViewById(R.id.circle_ad_eight_iv);
        holder.ivNine = (ImageView) convertView.findViewById(R.id.circle_ad_nine_iv);

        convertView.setTag(holder);
      }
      else
      {
        holder = (AdMorePicViewHolder) convertView.getTag();
      }

      CircleAdEntity entity = (CircleAdEntity) items.get(position);
      //头像加载
      ImageLoader.loadWithPlaceholder(entity.getLogo(), holder.ivHeader, R.mipmap.default_avatar);
      //标题
      holder.tvTitle.setText(entity.getAdTitle());
      //内容
      holder.tvContent.setText(CircleTextSpanner.buildAdText(activity, entity, position, channel));
      holder.tvContent.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
      //图片设置
      //设置图片的长度
      int length = (AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 40)) / 3;
      // Cell size is recalculated on every bind, using a 40dp margin; for example, (1080 - 120) /
      // 3 = 320px on a 1080px screen at density 3. The new params replace the XML ones before the
      // margins are applied.
      holder.ivOne.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivTwo.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivThree.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivFour.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivFive.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivSix.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivSeven.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivEight.setLayoutParams(new LinearLayout.LayoutParams(length, length));
      holder.ivNine.setLayoutParams(new LinearLayout.LayoutParams(length, length));

      // Applies the same margin pattern as the post grid: no right gap on the third, sixth and
      // ninth cells.
      applyTopRightMargin(holder.ivOne);
      applyTopRightMargin(holder.ivTwo);
      applyTopMargin(holder.ivThree);
      applyTopRightMargin(holder.ivFour);
      applyTopRightMargin(holder.ivFive);
      applyTopMargin(holder.ivSix);
      applyTopRightMargin(holder.ivSeven);
      applyTopRightMargin(holder.ivEight);
      applyTopMargin(holder.ivNine);

      // The helper decides which of the nine cells show and what they load for this ad.
      CircleImageHelper.setupAdImages(picFlag
          , activity
          , items
          , position
          , holder.ivOne
          , holder.ivTwo
          , holder.ivThree
          , holder.ivFour
          , holder.ivFive
          , holder.ivSix
          , holder.ivSeven
          , holder.ivEight
          , holder.ivNine);

      //右侧更多点击事件
      holder.ivMore.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Logger2.info("Tag", "多张图点击更多===position:" + position);
          showAdDialog(position);
        }
      });

      // Reports the impression once, exactly as for single-picture ads.
      if (shownAds.add((CircleAdEntity) items.get(position)))
      {
        for (int j = 0; j < ((CircleAdEntity) items.get(position)).getImpression().length; j++)
        {
          HttpHelper.getIgnoreResponse(activity, ((CircleAdEntity) items.get(position)).getImpression()[j]);
        }

        if ("hot".equals(channel))
        {
          StatisticsUtils.onEvent(activity, "", "" + (position + 1)
              , ((TextUtils.isEmpty(((CircleAdEntity) items.get(position)).getAdTitle()) ? "" : ((CircleAdEntity) items.get(position)).getAdTitle()) + "|" + ((CircleAdEntity) items.get(position)).getAdClickUrl()));
          //广告展示上报
          StatsTracker.sendAppStat(activity,
              "" + (position + 1),
              "ad_show",
              "5",
              "1",
              String.valueOf(position + 1));
        }
        else if ("allNewest".equals(channel))
        {
          StatisticsUtils.onEvent(activity, "", "" + (position + 1)
              , ((TextUtils.isEmpty(((CircleAdEntity) items.get(position)).getAdTitle()) ? "" : ((CircleAdEntity) items.get(position)).getAdTitle()) + "|" + ((CircleAdEntity) items.get(position)).getAdClickUrl()));
          //广告展示上报
          StatsTracker.sendAppStat(activity,
              "" + (position + 1),
              "ad_show",
              "5",
              "2",
              String.valueOf(position + 1));
        }
      }
    }
    else if (type == TYPE_AD_VIDEO)
    {
      final AdVideoViewHolder holder;
      if (convertView == null)
      {
        // Video ad layout; its player is not given the shared full-screen listener.
        holder = new AdVideoViewHolder();
        convertView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_circle_ad_video, parent, false);

        holder.ivHeader = (ImageView) convertView.findViewById(R.id.circle_ad_header_iv);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.circle_ad_title_tv);
        holder.ivMore = (ImageView) convertView.findViewById(R.id.circle_ad_more_iv);
        holder.tvContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.circle_ad_content_tv);
        holder.videoPlayer = (CircleVideoPlayer) convertView.findViewById(R.id.circle_ad_video_player);

        convertView.setTag(holder);
      }
      else
      {
        holder = (AdVideoViewHolder) convertView.getTag();
      }

      CircleAdEntity entity = (CircleAdEntity) items.get(position);
      //头像加载
      ImageLoader.loadWithPlaceholder(entity.getLogo(), holder.ivHeader, R.mipmap.default_avatar);
      //标题
      holder.tvTitle.setText(entity.getAdTitle());
      //内容
      holder.tvContent.setText(CircleTextSpanner.buildAdText(activity, entity, position, channel));
      holder.tvContent.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
      //  图片设置
      holder.videoPlayer.getLayoutParams().width = itemWidth;
      // Fixes the player to itemWidth by 3/4 of it, like post videos; for example, 960 by 720px.
      holder.videoPlayer.getLayoutParams().height = itemWidth / 4 * 3;

      // The video picture URL serves as both the sharp thumbnail and the blurred background.
      Glide.with(SampleApplicationLike.app_application)
          .load(entity.getVideoPicUrl())
          .placeholder(R.mipmap.circle_video_img)
          .centerCrop()
          .into(holder.videoPlayer.thumbImageView);
      holder.videoPlayer.setmPreviewUrl(entity.getVideoPicUrl());

      Glide.with(SampleApplicationLike.app_application)
          .load(entity.getVideoPicUrl())
          .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, Glide.get(activity).getBitmapPool()))
          .into(holder.videoPlayer.backgroundImageView);

      holder.videoPlayer.setUp(entity.getVideoUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");

      holder.ivMore.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Logger2.info("Tag", "视频点击更多===position:" + position);
          showAdDialog(position);
        }
      });

      // Reports the impression once, exactly as for the picture ads.
      if (shownAds.add((CircleAdEntity) items.get(position)))
      {
        for (int j = 0; j < ((CircleAdEntity) items.get(position)).getImpression().length; j++)
        {
          HttpHelper.getIgnoreResponse(activity, ((CircleAdEntity) items.get(position)).getImpression()[j]);
        }
        if ("hot".equals(channel))
        {
          StatisticsUtils.onEvent(activity, "", "" + (position + 1)
              , ((TextUtils.isEmpty(((CircleAdEntity) items.get(position)).getAdTitle()) ? "" : ((CircleAdEntity) items.get(position)).getAdTitle()) + "|" + ((CircleAdEntity) items.get(position)).getAdClickUrl()));
          //广告展示上报
          StatsTracker.sendAppStat(activity,
              "" + (position + 1),
              "ad_show",
              "5",
              "1",
              String.valueOf(position + 1));
        }
        else if ("allNewest".equals(channel))
        {
          StatisticsUtils.onEvent(activity, "", "" + (position + 1)
              , ((TextUtils.isEmpty(((CircleAdEntity) items.get(position)).getAdTitle()) ? "" : ((CircleAdEntity) items.get(position)).getAdTitle()) + "|" + ((CircleAdEntity) items.get(position)).getAdClickUrl()));
          //广告展示上报
          StatsTracker.sendAppStat(activity,
              "" + (position + 1),
              "ad_show",
              "5",
              "2",
              String.valueOf(position + 1));
        }
      }
    }
    // Rows of every type return the bound view.
    return convertView;
  }

  private void openDynamicDetail(int postion, CircleVideoPlayer videoPlayerStandard)
  {
    // The position must hold a post, because the cast is unchecked.
    CircleDynamicLogEntity entity = (CircleDynamicLogEntity) items.get(postion);

    // A video post releases just its own player when one is given and releases all players when
    // the player is null. Posts without video always release all players before the detail screen
    // opens.
    if (!TextUtils.isEmpty(entity.getVideoUrl()))
    {
      if (videoPlayerStandard != null)
      {
        videoPlayerStandard.release();
      }
      else
      {
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
      }
    }
    else
    {
      fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
    }
    Intent intent = new Intent(activity, CircleDynamicDetailsActivity.class);
    Bundle bundle = new Bundle();
    // The detail screen reads the post id under "aid".
    bundle.putString("aid", entity.getAid());
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  @Override
  public void performAdminAction(int point, int day)
  {

    // Every admin request sends a seconds timestamp. The signature hashes the target id, then this
    // timestamp, then a fixed suffix, through SignUtil.digestToHex; for example, aid "42" and
    // uptime "1000" hash "421000" followed by the suffix.
    long timestamp = System.currentTimeMillis() / 1000;
    String uptime = String.valueOf(timestamp);
    RequestParams requestParams = new RequestParams();
    requestParams.put("uptime", uptime);
    requestParams.put("uid", UserUtil.getUid(activity));

    // The point value selects the action by the case comments: 1 not recommended, 2 self-hi, 3
    // ghost, 4 delete, 5 gag and 6 hot. Every case acts on the entry at clickedPosition; other
    // values do nothing.
    switch (point)
    {
      case 1:
        //设为不推荐
        requestParams.put("", ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid());
        try
        {
          String verify = ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid() + uptime + "YOUR_VERIFY_SALT";
          String ver = SignUtil.digestToHex(verify);
          requestParams.put("verify", ver);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        requestParams.put("", "groom");

        // The Handler is created on the calling thread's looper, which here is the main thread, so
        // the toasts are safe to show. what 0 means the request failed; what 1 carries the
        // response string in obj.
        HttpHelper.postWithContextCopy(activity, ApiUrls.manageUrl, requestParams, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            switch (msg.what)
            {
              case 0:
                Toast.makeText(activity, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                break;

              case 1:
                String result = (String) msg.obj;
                Logger2.info("Tag", "result:" + result);
                if (!TextUtils.isEmpty(result))
                {
                  JSONObject jsonObject = null;
                  try
                  {
                    jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // These management endpoints report success as the string "0" in status. A
                    // JSONException from bad JSON or a missing status is only printed, and no
                    // toast is shown.
                    if (status.equals("0"))
                    {
                      // The broadcast carries the post id so that receivers can update their
                      // lists; the adapter itself does not change its items.
                      Intent intent = new Intent("admin_manage_no_recommended");
                      intent.putExtra("aid", ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid());
                      activity.sendBroadcast(intent);
                      Toast.makeText(activity, "设置不推荐成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      Toast.makeText(activity, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                else
                {
                  Toast.makeText(activity, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                }
                break;

              default:
                break;
            }
          }
        });
        break;
      case 2:
        //设为自嗨
        requestParams.put("", ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid());
        try
        {
          String verify = ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid() + uptime + "YOUR_VERIFY_SALT";
          String ver = SignUtil.digestToHex(verify);
          requestParams.put("verify", ver);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        requestParams.put("", "");
        HttpHelper.postWithContextCopy(activity, ApiUrls.manageUrl, requestParams, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            switch (msg.what)
            {
              case 0:
                Toast.makeText(activity, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                break;

              case 1:
                String result = (String) msg.obj;
                Logger2.info("Tag", "result:" + result);
                if (!TextUtils.isEmpty(result))
                {
                  JSONObject jsonObject = null;
                  try
                  {
                    jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0"))
                    {
                      // This broadcast has no extras.
                      Intent intent = new Intent("admin_manage_since_hi");
                      activity.sendBroadcast(intent);
                      Toast.makeText(activity, "设置自嗨成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      Toast.makeText(activity, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                else
                {
                  Toast.makeText(activity, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                }
                break;

              default:
                break;
            }
          }
        });
        break;
      case 3:
        //设为死鬼
        requestParams.put("", ((CircleDynamicLogEntity) items.get(clickedPosition)).getL_memberaid());
        try
        {
          String verify = ((CircleDynamicLogEntity) items.get(clickedPosition)).getL_memberaid() + uptime + "YOUR_VERIFY_SALT";
          String ver = SignUtil.digestToHex(verify);
          requestParams.put("verify", ver);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        requestParams.put("", "ghost");

        HttpHelper.postWithContextCopy(activity, ApiUrls.manageUrl, requestParams, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            switch (msg.what)
            {
              case 0:
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                break;

              case 1:
                String result = (String) msg.obj;
                Logger2.info("Tag", "result:" + result);
                if (!TextUtils.isEmpty(result))
                {
                  JSONObject jsonObject = null;
                  try
                  {
                    jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0"))
                    {
                      Intent intent = new Intent("admin_manage_setting_the_devil");
                      activity.sendBroadcast(intent);
                      Toast.makeText(activity, "设置死鬼成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                else
                {
                  Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
                break;

              default:
                break;
            }
          }
        });
        break;
      case 4:
        //删除
        requestParams.put("", ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid());
        try
        {
          String verify = ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid() + uptime + "YOUR_VERIFY_SALT";
          String ver = SignUtil.digestToHex(verify);
          requestParams.put("verify", ver);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        requestParams.put("", "dellog");
        HttpHelper.postWithContextCopy(activity, ApiUrls.manageUrl, requestParams, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            switch (msg.what)
            {
              case 0:
                Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                break;

              case 1:
                String result = (String) msg.obj;
                Logger2.info("Tag", "result:" + result);
                if (!TextUtils.isEmpty(result))
                {
                  JSONObject jsonObject = null;
                  try
                  {
                    jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0"))
                    {
                      Intent intent = new Intent("admin_manage_delete");
                      intent.putExtra("aid", ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid());
                      activity.sendBroadcast(intent);
                      Toast.makeText(activity, "删除动态成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                else
                {
                  Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                }
                break;

              default:
                break;
            }
          }
        });
        break;
      case 5:
        //禁言
        requestParams.put("", ((CircleDynamicLogEntity) items.get(clickedPosition)).getL_memberaid());
        // day 1, 2 and 3 map to a gag of 1, 7 and 30; any other day sends no gagtime field.
        if (day == 1)
        {
          requestParams.put("gagtime", "1");
          Logger2.error("", "gagtime :1");
        }
        else if (day == 2)
        {
          requestParams.put("gagtime", "7");
          Logger2.error("", "gagtime :7");
        }
        else if (day == 3)
        {
          requestParams.put("gagtime", "30");
          Logger2.error("", "gagtime:30");
        }
        try
        {
          String verify = ((CircleDynamicLogEntity) items.get(clickedPosition)).getL_memberaid() + uptime + "YOUR_VERIFY_SALT";
          String ver = SignUtil.digestToHex(verify);
          requestParams.put("verify", ver);
          Logger2.error("", "verify:" + ver);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        HttpHelper.postWithContextCopy(activity, ApiUrls.gagUrl, requestParams, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            switch (msg.what)
            {
              case 0:
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                break;

              case 1:
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result))
                {
                  JSONObject jsonObject = null;
                  try
                  {
                    jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0"))
                    {
                      Toast.makeText(activity, "设置禁言成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                else
                {
                  Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
                break;

              default:
                break;
            }
          }
        });

        break;
      case 6:
        //设置上热门
        requestParams.put("", ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid());
        try
        {
          String verify = ((CircleDynamicLogEntity) items.get(clickedPosition)).getAid() + uptime + "YOUR_VERIFY_SALT";
          String ver = SignUtil.digestToHex(verify);
          requestParams.put("verify", ver);
          Logger2.error("", "verify:" + ver);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }

        Logger2.error("", "" + requestParams.toString());
        HttpHelper.postWithContextCopy(activity, ApiUrls.setHotUrl, requestParams, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            Logger2.error("", "" + (String) msg.obj);
            switch (msg.what)
            {
              case 0:
                Toast.makeText(activity, "设置上热门失败", Toast.LENGTH_SHORT).show();
                break;
              case 1:
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result))
                {
                  JSONObject jsonObject = null;
                  try
                  {
                    jsonObject = new JSONObject(result);
                    // This endpoint returns a boolean status rather than "0", and on failure its
                    // own msg text is shown.
                    if (jsonObject.getBoolean("status"))
                    {
                      //设置成功
                      Toast.makeText(activity, "设置上热门成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      //设置失败
                      Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
                else
                {
                  Toast.makeText(activity, "设置上热门失败", Toast.LENGTH_SHORT).show();
                }
                break;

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

  //计算高度
  private int measureTextHeight(TextView text, int fontSize, int width)
  {
    // Sets the view's text size as a side effect, then measures it at most width wide with no
    // height limit. The text must be set before the call, because the returned height depends on
    // it.
    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
    final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    text.measure(widthMeasureSpec, heightMeasureSpec);
    return text.getMeasuredHeight();
  }

  private int measureStringHeight(String str, int fontSize, int width)
  {
    // A new TextView is built for every call and used only for measuring; it is never attached to
    // a window.
    TextView textView = new TextView(activity);
    textView.setText(str);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
    final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    textView.measure(widthMeasureSpec, heightMeasureSpec);
    return textView.getMeasuredHeight();
  }

  /**
   * 内容截取
   */
  private String ellipsizeContent(String content, View view)
  {
    // 以一屏4行字为截取的限制
    int index = AppUtils.getScreenWidth() - AppUtils.dpToPx(activity, 25);
    // Character budget for four lines: the usable width divided by one 15sp character width, times
    // 4. For example, (1080 - 75) / 45 = 22 characters per line, giving 88. Longer content is cut
    // to that length and the given view is shown; otherwise the view is hidden.
    index = index / AppUtils.spToPx(activity, 15) * 4;

    if (content.length() > index)
    {
      view.setVisibility(View.VISIBLE);
      content = content.substring(0, index);

      // 输入换行符的情况
      if (content.contains("\n"))
      {
        // When the cut text still has four or more line breaks, only its first four lines are
        // kept.
        String[] sts = content.split("\n");
        if (sts.length >= 4)
        {
          content = sts[0] + "\n" + sts[1] + "\n" + sts[2] + "\n" + sts[3];
        }
      }
    }
    else
    {
      view.setVisibility(View.GONE);
    }
    return content;
  }

  /**
   * A single instance is shared by every row; the id switch makes it act only on the like layout.
   */
  private View.OnClickListener likeClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      switch (v.getId())
      {
        case R.id.lay_like:
          onLikeClicked(v);
          break;
        default:
          break;
      }
    }
  };

  private void onLikeClicked(View v)
  {
    // Reads back the views and position that getView attached as tags, so the click updates the
    // row it came from.
    ImageView iv_like_pre = (ImageView) v.getTag(R.id.iv_like_pre);
    ImageView iv_like_nor = (ImageView) v.getTag(R.id.iv_like_nor);
    int position = (int) v.getTag(R.id.lay_like);
    TextView tv_count_like = (TextView) v.getTag(R.id.tv_count_like);

    if (!NetworkUtils.isNetworkAvailable(activity))
    {
      ToastUtils.showNotice(activity, activity.getString(R.string.network_err));
    }
    else
    {
      // Current like count, read before the login check.
      int number = ((CircleDynamicLogEntity) items.get(position)).getCount_zan();
      // Without a login, playback stops, the event is logged and the login screen opens; the like
      // state is not changed.
      if (AppUtils.isBlank(UserUtil.getUid(activity)))
      { // 如果没有登录的话
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
        StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", ((CircleDynamicLogEntity) items.get(position)).getAid(), 2, UserUtil.getUid(activity));
        LoginActivity.start(activity, "0");
      }
      else
      {
        // Toggles the like optimistically: the entity and the icons change first, then the request
        // is sent. The responses are only logged and nothing is rolled back.
        if ("yes".equals(((CircleDynamicLogEntity) items.get(position)).getZan()))
        {
          ((CircleDynamicLogEntity) items.get(position)).setZan("");

          // The count never drops below zero; for example, 1 becomes 0, which clears the label.
          if (number > 0)
          {
            int number2 = number - 1;
            ((CircleDynamicLogEntity) items.get(position)).setCount_zan(number2);
            if (number2 == 0)
            {
              tv_count_like.setText("");
            }
            else
            {
              tv_count_like.setText("" + number2);
            }
          }

          iv_like_pre.setVisibility(View.GONE);
          iv_like_nor.setVisibility(View.VISIBLE);

          // 取消赞
          HttpHelper.getForCallback(activity,
                                    ApiUrls.logCancelZanUrl + ((CircleDynamicLogEntity) items.get(position)).getAid(),
                                    new HttpHelper.StringCallback()
                                    {
                                      @Override
                                      public void onResponse(String result)
                                      {
                                        Logger2.error("", " result  0::   " + result);
                                        if (result.equals("-1") || !AppUtils.isBlank(result))
                                        {
                                        }
                                      }
                                    });
        }
        else
        {
          ((CircleDynamicLogEntity) items.get(position)).setZan("yes");
          // A like adds one; for example, 4 becomes 5 and the label shows "5".
          number = number + 1;
          ((CircleDynamicLogEntity) items.get(position)).setCount_zan(number);

          if (number == 0)
          {
            tv_count_like.setText("");
          }
          else
          {
            tv_count_like.setText("" + number);
          }

          iv_like_pre.setVisibility(View.VISIBLE);
          iv_like_nor.setVisibility(View.GONE);
          // 统计—点赞
          StatisticsUtils.onEvent(activity, "卡友圈交互行为", "", ((CircleDynamicLogEntity) items.get(position)).getAid(), 2, UserUtil.getUid(activity));
          // 点赞
          HttpHelper.getForCallback(activity,
                                    ApiUrls.logZanUrl + ((CircleDynamicLogEntity) items.get(position)).getAid(),
                                    new HttpHelper.StringCallback()
                                    {
                                      @Override
                                      public void onResponse(String result)
                                      {
                                        Logger2.error("", " result  1::   " + result);
                                        if (result.equals("-1") || !AppUtils.isBlank(result))
                                        {
                                        }
                                      }
                                    });
        }
      }
    }
  }

  /**
   * More dialog for non-admins. A user's own post offers only delete; anyone else's post offers
   * follow or unfollow, report and collect.
   */
  public void showMoreDialog(final Activity activity, final int position)
  {
    View view = LayoutInflater.from(activity)
        .inflate(R.layout.dialog_circle_setting_common_user, null);
    final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
    dialog.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    android.view.Window window = dialog.getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    //设置dialog在屏幕底部
    window.setGravity(Gravity.BOTTOM);
    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialog.onWindowAttributesChanged(wl);
    //设置点击外围解散
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();

    // The views are looked up after show, through the window, which by then holds the inflated
    // content.
    TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
    TextView tv_dialog_relation = (TextView) window.findViewById(R.id.tv_dialog_relation);
    TextView tv_line = (TextView) window.findViewById(R.id.tv_line);
    TextView tv_report = (TextView) window.findViewById(R.id.tv_report);
    TextView tv_dialog_shoucang = (TextView) window.findViewById(R.id.tv_dialog_shoucang);
    View tv_line_2 = window.findViewById(R.id.tv_line_2);
    // Compares the logged-in user's aid with the poster's member aid to decide whether the post is
    // the user's own; the stored aid must not be null.
    if (UserUtil.getAid(CircleFeedAdapter.this.activity).equals(((CircleDynamicLogEntity) items.get(position)).getL_memberaid()))
    {// 本人发的动态只能删除

      tv_dialog_relation.setVisibility(View.GONE);
      tv_line.setVisibility(View.GONE);
      tv_dialog_shoucang.setVisibility(View.GONE);
      tv_line_2.setVisibility(View.GONE);

      // For a user's own post the report slot becomes the delete entry, which leads to a
      // confirmation before anything is sent.
      tv_report.setText("");
      tv_report.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          dialog.dismiss();
          showDeleteDialog(position);
        }
      });
    }
    else
    {
      tv_dialog_relation.setVisibility(View.VISIBLE);
      tv_line.setVisibility(View.VISIBLE);
      tv_report.setText("");
      tv_dialog_shoucang.setVisibility(View.VISIBLE);
      tv_line_2.setVisibility(View.VISIBLE);
      // getConcern() must not be null because it is trimmed. Blank means not followed, so the
      // entry follows; otherwise it asks before unfollowing.
      if (((CircleDynamicLogEntity) items.get(position)).getConcern().trim().equals(""))
      {
        tv_dialog_relation.setText("");
        tv_dialog_relation.setTextColor(activity.getResources().getColor(R.color.dh_text_pre));
        tv_dialog_relation.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dialog.dismiss();
            StatisticsUtils.onEvent(CircleFeedAdapter.this.activity, "卡友圈交互行为", "", "");
            Logger2.error("", " concern  url " + ApiUrls.logConcernAddUrl + ((CircleDynamicLogEntity) items.get(position)).getL_memberaid());
            HttpHelper.getForCallback(CircleFeedAdapter.this.activity,
                                      ApiUrls.logConcernAddUrl + ((CircleDynamicLogEntity) items.get(position)).getL_memberaid(),
                                      new HttpHelper.StringCallback()
                                      {
                                        @Override
                                        public void onResponse(String result)
                                        {
                                          Logger2.error("", " concern   " + result);
                                          // The response is parsed only when it is non-blank and
                                          // not "-1"; the follow endpoint reports success as
                                          // status "1".
                                          if (!AppUtils.isBlank(result) && !result.equals("-1"))
                                          {
                                            try
                                            {
                                              JSONObject jsonObject = new JSONObject(result);
                                              if (jsonObject.getString("status").equals("1"))
                                              {
                                                ((CircleDynamicLogEntity) items.get(position)).setConcern("yes");
                                                ToastUtils.showNotice(CircleFeedAdapter.this.activity, "");
                                              }
                                            }
                                            catch (JSONException e)
                                            {
                                              e.printStackTrace();
                                            }
                                          }
                                        }
                                      });
          }
        });
      }
      else
      {
        tv_dialog_relation.setText("");
        tv_dialog_relation.setTextColor(activity.getResources().getColor(R.color.color_circle_cancel_the_attention));
        tv_dialog_relation.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dialog.dismiss();
            StatisticsUtils.onEvent(CircleFeedAdapter.this.activity, "卡友圈交互行为", "", "");
            showConcernCancelDialog(position);
          }
        });
      }
      tv_report.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();

          dialog.dismiss();
          StatisticsUtils.onEvent(CircleFeedAdapter.this.activity, "卡友圈交互行为", "", "");
          // The report screen gets "1" and the post id.
          CircleReportActivity.start(activity, "1", ((CircleDynamicLogEntity) items.get(position)).getAid());
        }
      });

      //收藏
      final CircleDynamicLogEntity entity = (CircleDynamicLogEntity) items.get(position);
      // The label follows the collected state when the dialog opens; only the exact value "yes"
      // counts as collected.
      if (TextUtils.equals(entity.getIsCollect(), "yes"))
      {
        tv_dialog_shoucang.setText("");
      }
      else
      {
        tv_dialog_shoucang.setText("");
      }

      tv_dialog_shoucang.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          // The state is read again at click time, so the button removes a collected post or adds
          // an uncollected one.
          if (TextUtils.equals(entity.getIsCollect(), "yes"))
            CircleFeedAdapter.this.removeCollect(entity);
          else
            CircleFeedAdapter.this.addCollect(entity);

          dialog.dismiss();
        }
      });
    }

    // 取消
    tv_cancel.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Cancel closes the dialog without doing anything else.
        dialog.cancel();
      }
    });
  }

  /**
   * Confirmation before deleting a user's own post; on confirm the row is removed at once, without
   * waiting for the server.
   */
  private void showDeleteDialog(final int position)
  {
    fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();

    // The custom layout is set after show(), because AlertDialog installs its own content when
    // first shown and would otherwise replace it.
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_dialog).create();
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.dialog_logout);

    TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
    TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
    tv_message.setText("确定要删除吗？");

    TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
    tv_cancle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.cancel();
      }
    });

    tv_commit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();

        HttpHelper.getForCallback(activity,
                                  ApiUrls.logDeleteUrl + ((CircleDynamicLogEntity) items.get(position)).getAid(),
                                  new HttpHelper.StringCallback()
                                  {
                                    @Override
                                    public void onResponse(String result)
                                    {
                                      // The delete response is not acted on.
                                      if (result.equals("-1") || !AppUtils.isBlank(result))
                                      {
                                      }
                                    }
                                  });
        // Removes by index at the position captured when the dialog opened, then refreshes, which
        // also stops all videos.
        items.remove(position);
        notifyDataSetChanged();
        dialog.cancel();
      }
    });
  }

  /**
   * Confirmation before unfollowing, laid out the same way as the delete dialog.
   */
  private void showConcernCancelDialog(final int position)
  {
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_dialog).create();
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.dialog_logout);

    TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
    TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
    tv_message.setText("");
    TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
    tv_cancle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.cancel();
      }
    });

    tv_commit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Logger2.error("", " concern  url 1 " + ApiUrls.logConcernDeleteUrl + ((CircleDynamicLogEntity) items.get(position)).getL_memberaid());
        HttpHelper.getForCallback(activity,
                                  ApiUrls.logConcernDeleteUrl + ((CircleDynamicLogEntity) items.get(position)).getL_memberaid(),
                                  new HttpHelper.StringCallback()
                                  {
                                    @Override
                                    public void onResponse(String result)
                                    {
                                      Logger2.error("", " concern  url 2 " + result);
                                      // On status "1" the concern flag is cleared, so the next
                                      // more dialog offers follow again.
                                      if (!result.equals("-1") && !AppUtils.isBlank(result))
                                      {
                                        try
                                        {
                                          JSONObject jsonObject = new JSONObject(result);
                                          if (jsonObject.getString("status").equals("1"))
                                          {
                                            ((CircleDynamicLogEntity) items.get(position)).setConcern("");
                                          }
                                        }
                                        catch (JSONException e)
                                        {
                                          e.printStackTrace();
                                        }
                                      }
                                    }
                                  });
        dialog.cancel();
      }
    });
  }

  private void showShareDialog(final Activity activity, final int position, final String url)
  {
    String aid = ((CircleDynamicLogEntity) items.get(position)).getAid();
    // Uptime is in seconds and is multiplied by 1000 for the millisecond formatter; for example,
    // "1000" becomes 1000000 ms.
    long timeStamp = Long.parseLong(((CircleDynamicLogEntity) items.get(position)).getUptime()) * 1000;

    // The statistics label is the date, a second format of the same time and the post id, joined
    // by "|"; every share target logs it.
    final StringBuffer msg = new StringBuffer();
    msg.append(DateUtils.formatMillis(timeStamp, "yyyy-MM-dd")).append("|")
        .append(DateUtils.formatMillis(timeStamp, "")).append("|").append(aid);
    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_calories, null);
    final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
    dialog.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    android.view.Window window = dialog.getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    //设置dialog在屏幕底部
    window.setGravity(Gravity.BOTTOM);
    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialog.onWindowAttributesChanged(wl);
    //设置点击外围解散
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();

    LinearLayout layout_circle = (LinearLayout) view.findViewById(R.id.layout_circle);
    // This section of the share layout is hidden here, and the split line below is shown.
    layout_circle.setVisibility(View.GONE);
    LinearLayout lay_chat_friend = (LinearLayout) view.findViewById(R.id.lay_chat_friend);
    LinearLayout lay_qq = (LinearLayout) view.findViewById(R.id.lay_qq);
    LinearLayout lay_sina = (LinearLayout) view.findViewById(R.id.lay_sina);
    LinearLayout lay_chat_circle = (LinearLayout) view.findViewById(R.id.lay_chat_circle);
    LinearLayout lay_qq_zone = (LinearLayout) view.findViewById(R.id.lay_qq_zone);
    LinearLayout lay_link = (LinearLayout) view.findViewById(R.id.lay_link);
    LinearLayout lay_rules = (LinearLayout) view.findViewById(R.id.lay_rules);
    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
    // 卡路里数量
    TextView tv_calories_number = (TextView) view.findViewById(R.id.tv_calories_number);
    // 分割线
    TextView tv_split_line = (TextView) view.findViewById(R.id.tv_split_line);
    tv_split_line.setVisibility(View.VISIBLE);
    // 设置卡路里数字显示
    CaloriesHelper.showCaloriesCount(activity, tv_calories_number);

    // 分享所需内容
    final String title = ShareTextHelper.getShareTitle(((CircleDynamicLogEntity) items.get(position)).getUsername());
    final String content = ShareTextHelper.getShareContent(((CircleDynamicLogEntity) items.get(position)).getContent());
    // The share image comes from the post image or, failing that, the preview; ShareTextHelper
    // decides which.
    String imgUrl = ShareTextHelper.getShareImage(((CircleDynamicLogEntity) items.get(position)).getImg(), ((CircleDynamicLogEntity) items.get(position)).getPreviewUrl());

    Logger2.error("", "" + url);
    // The video media wraps the server's share URL and gets the thumbnail only for posts that have
    // a preview.
    final UMVideo umVideo = new UMVideo(url);
    final UMImage image;
    // Without an image URL, a bundled drawable is decoded so every share still carries a
    // thumbnail.
    if (AppUtils.isBlank(imgUrl))
    {
      Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.moment_moment);
      image = new UMImage(activity, bitmap);
    }
    else
    {
      image = new UMImage(activity, imgUrl);
    }

    if (!AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getPreviewUrl()))
    {
      umVideo.setThumb(image);
    }

    lay_rules.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();

        // The rules page needs the network; it opens in the web activity with the path and title
        // extras it reads.
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
          ToastUtils.showNotice(activity, activity.getResources().getString(R.string.network_err));
        }
        else
        {
          Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
          Bundle b = new Bundle();
          b.putString("path", "https://bbs.circle.example/m/rule-page.html");
          b.putString("biaoti", "");
          intent.putExtras(b);
          activity.startActivity(intent);
        }
      }
    });

    // 微信好友
    lay_chat_friend.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        StatisticsUtils.onEvent(activity, "分享卡友圈动态", msg.toString(), "");

        // Posts without a preview URL are shared as a web page and posts with one as a video. The
        // QQ and WEIXIN_CIRCLE buttons follow the same choice, while SINA and QZONE always share a
        // web page.
        if (AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getPreviewUrl())) // 分享网页
        {
          // The web media takes the share URL, and the title, thumbnail and description come from
          // the post; shareListener receives the result.
          UMWeb web = new UMWeb(url);
          web.setTitle(title);//标题
          web.setThumb(image);  //缩略图
          web.setDescription(content);//描述

          new ShareAction(activity).withText(content)
              .withMedia(web)
              .setPlatform(SHARE_MEDIA.WEIXIN)
              .setCallback(shareListener).share();
        }
        else
        {
          umVideo.setTitle(title);//视频的标题
          umVideo.setDescription(content);//视频的描述
          new ShareAction(activity).withMedia(umVideo)//分享内容
              .withText(content)//分享面板上的文字
              .setPlatform(SHARE_MEDIA.WEIXIN)
              .setCallback(shareListener).share();
        }
      }
    });

    // QQ好友
    lay_qq.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        StatisticsUtils.onEvent(activity, "分享卡友圈动态", msg.toString(), "");
        if (AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getPreviewUrl())) // 分享网页
        {
          UMWeb web = new UMWeb(url);
          web.setTitle(title);//标题
          web.setThumb(image);  //缩略图
          web.setDescription(content);//描述

          new ShareAction(activity).withText(content)
              .withMedia(web)
              .setPlatform(SHARE_MEDIA.QQ)
              .setCallback(shareListener).share();
        }
        else
        {
          umVideo.setTitle(title);//视频的标题
          umVideo.setDescription(content);//视频的描述
          new ShareAction(activity).withMedia(umVideo)//分享内容
              .withText(content)//分享面板上的文字
              .setPlatform(SHARE_MEDIA.QQ)
              .setCallback(shareListener).share();
        }
      }
    });

    // 新浪微博
    lay_sina.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        StatisticsUtils.onEvent(activity, "分享卡友圈动态", msg.toString(), "");

        // This target uses the title as the text and as the description, not the post content.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(title);//描述

        new ShareAction(activity).withText(title)
            .withMedia(web)
            .setPlatform(SHARE_MEDIA.SINA)
            .setCallback(shareListener).share();
      }
    });

    // 微信朋友圈
    lay_chat_circle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        StatisticsUtils.onEvent(activity, "分享卡友圈动态", msg.toString(), "");

        if (AppUtils.isBlank(((CircleDynamicLogEntity) items.get(position)).getPreviewUrl())) // 分享网页
        {
          UMWeb web = new UMWeb(url);
          // This target uses the content as the title as well as the description.
          web.setTitle(content);//标题
          web.setThumb(image);  //缩略图
          web.setDescription(content);//描述

          new ShareAction(activity).withText(content)
              .withMedia(web)
              .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
              .setCallback(shareListener).share();
        }
        else
        {
          umVideo.setTitle(content);//视频的标题
          umVideo.setDescription(content);//视频的描述
          new ShareAction(activity).withMedia(umVideo)//分享内容
              .withText(content)//分享面板上的文字
              .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
              .setCallback(shareListener).share();
        }
      }
    });

    // QQ空间
    lay_qq_zone.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        StatisticsUtils.onEvent(activity, "分享卡友圈动态", msg.toString(), "");
        // This target always shares a web page, even for video posts.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述

        new ShareAction(activity).withText(content)
            .withMedia(web)
            .setPlatform(SHARE_MEDIA.QZONE)
            .setCallback(shareListener).share();
      }
    });

    // 复制链接
    lay_link.setOnClickListener(new View.OnClickListener()
    {
      @SuppressWarnings("deprecation")
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        StatisticsUtils.onEvent(activity, "分享卡友圈动态", msg.toString(), "");
        // Above HONEYCOMB the content clipboard is used, with ClipData labelled by the title.
        // HONEYCOMB itself and older versions fall back to the deprecated text clipboard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
          ClipboardManager clipboard = (ClipboardManager) activity
              .getSystemService(Activity.CLIPBOARD_SERVICE);
          // 将文本内容放到系统剪贴板里。
          ClipData clip = ClipData.newPlainText(title, url);
          clipboard.setPrimaryClip(clip);
        }
        else
        {
          android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
          c.setText(url);
        }
        // The dialog is already closed when the copy notice appears.
        ToastUtils.showNotice(activity, "");
      }
    });

    // 关闭按钮
    iv_close.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
      }
    });
  }

  public String getLogId()
  {
    // Holds the id of the post last chosen for sharing.
    return logId;
  }

  public void setLogId(String logId)
  {
    this.logId = logId;
  }

  public void reportShare(String platform)
  {
    // Maps SHARE_MEDIA names to the server's platform codes. An unknown name sends only logid,
    // with no platform field.
    RequestParams requestParams = new RequestParams();
    requestParams.put("logid", getLogId());
    if (platform.equals("QQ"))
    {  //QQ好友
      requestParams.put("platform", "qqfriend");
    }
    else if (platform.equals("QZONE"))
    {//QQ空间
      requestParams.put("platform", "qqzone");
    }
    else if (platform.equals("WEIXIN"))
    {//微信好友
      requestParams.put("platform", "wechatfriend");
    }
    else if (platform.equals("WEIXIN_CIRCLE"))
    {//微信朋友圈
      requestParams.put("platform", "wechat");
    }
    else if (platform.equals("SINA"))
    {//新浪微博
      requestParams.put("platform", "sina");
    }

    Logger2.error("", "logid     :  " + getLogId());
    Logger2.error("", "platform  :  " + platform);
    HttpHelper.postForCallback(activity, ApiUrls.logShareUrl, requestParams, new HttpHelper.StringCallback()
    {
      @Override
      public void onResponse(String result)
      {
        Logger2.error("", " list  adapter  result  :  " + result);
        try
        {
          JSONObject jsonObject = new JSONObject(result);
          // The status field must be a boolean. On success the share count of the row at
          // clickedPosition goes up by one; for example, "7" becomes "8". The refresh that follows
          // also stops all videos.
          if (jsonObject != null && jsonObject.has("status"))
          {
            boolean isSuccess = jsonObject.getBoolean("status");
            if (isSuccess)
            {
              int shareConut = Integer.parseInt(((CircleDynamicLogEntity) items.get(clickedPosition)).getCount_share());
              ((CircleDynamicLogEntity) items.get(clickedPosition)).setCount_share("" + (shareConut + 1));
              CircleFeedAdapter.this.notifyDataSetChanged();
            }
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 得到分享链接
   */
  private void requestShareUrl(final Activity activity)
  {
    // The share URL request uses logId, so setLogId must run first. On status "1" the returned url
    // opens the share dialog for clickedPosition; on "0" only a toast appears, and other statuses
    // do nothing.
    String url = ApiUrls.shareUrlApi + "" + logId + "";
    Logger2.error("", "__" + url);
    HttpHelper.getWithParams(activity, url, null, new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        switch (msg.what)
        {
          case 0:
            // what 0 means the request itself failed.
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            break;
          case 1:
            String result = (String) msg.obj;
            if (!TextUtils.isEmpty(result))
            {
              try
              {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.optString("status");
                if (TextUtils.equals("1", status))
                {
                  String url = jsonObject.optString("url");
                  // The dialog opens for the row stored when the share was clicked, not for one
                  // carried in the response.
                  showShareDialog(activity, clickedPosition, url);
                }
                else if (TextUtils.equals("0", status))
                {
                  Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
            }
            else
            {
              Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
            break;

          default:
            break;
        }
      }
    });
  }

  /**
   * 收藏
   */
  private void addCollect(final CircleDynamicLogEntity entity)
  {
    RequestParams requestParams = new RequestParams();
    // Collecting posts the action and the post id; on a true status the entity is marked "yes" and
    // the list is refreshed.
    requestParams.put("", "addCollect");
    requestParams.put("", entity.getAid());

    HttpHelper.postWithContextCopy(activity, "https://k.circle.example/f/loglist.php?type=ajax", requestParams, new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        switch (msg.what)
        {
          case 0:
            ActivityHelper.showToast("");
            break;

          case 1:
            String result = (String) msg.obj;
            if (!TextUtils.isEmpty(result))
            {
              JSONObject jsonObject = null;
              try
              {
                jsonObject = new JSONObject(result);
                // optBoolean treats a missing or unreadable status as false, which leads to the
                // failure toast rather than an exception.
                if (jsonObject.optBoolean("status"))
                {
                  ActivityHelper.showToast("");
                  entity.setIsCollect("yes");
                  notifyDataSetChanged();
                }
                else
                {
                  ActivityHelper.showToast("");
                }
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
            }
            else
            {
              ActivityHelper.showToast("");
            }
            break;

          default:
            break;
        }
      }
    });
  }

  /**
   * 取消收藏
   */
  private void removeCollect(final CircleDynamicLogEntity entity)
  {
    RequestParams requestParams = new RequestParams();
    // Uncollecting reverses addCollect. On success it also notifies listeners keyed by the collect
    // screen's layout id, so that list can refresh.
    requestParams.put("", "delCollect");
    requestParams.put("", entity.getAid());

    HttpHelper.postWithContextCopy(activity, "https://k.circle.example/f/loglist.php?type=ajax", requestParams, new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        switch (msg.what)
        {
          case 0:
            ActivityHelper.showToast("");
            break;

          case 1:
            String result = (String) msg.obj;
            if (!TextUtils.isEmpty(result))
            {
              JSONObject jsonObject = null;
              try
              {
                jsonObject = new JSONObject(result);
                if (jsonObject.optBoolean("status"))
                {
                  ActivityHelper.showToast("取消收藏成功");
                  // Clearing the flag makes the next more dialog offer collect again.
                  entity.setIsCollect("");
                  notifyDataSetChanged();
                  // 通知收藏列表刷新
                  EventDispatcher.notifyListeners(R.layout.activity_cirlce_collect, new Object[0]);
                }
                else
                {
                  ActivityHelper.showToast("");
                }
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
            }
            else
            {
              ActivityHelper.showToast("");
            }
            break;

          default:
            break;
        }
      }
    });


  }

  /**
   * Views of a post row, looked up once when the row is inflated and kept in its tag. The nine
   * image cells are sized and given margins only at that time.
   */
  class FeedViewHolder
  {
    TextView tvName;//昵称
    TextView tvContentMore;//全文
    TextView tvArea;//范围
    TextView tvTime;//时间
    TextView tvCountLike;//点赞
    TextView tvCountComment;//评论

    TextViewFixTouchConsume tvContent;

    ImageView ivLikePre;
    ImageView ivLikeNor;
    ImageView ivHeader;//头像
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    ImageView image7;
    ImageView image8;
    ImageView image9;
    ImageView ivHeadLine;//卡圈头条
    ImageView ivRedPeople;//经验大侠
    ImageView image1Gif;
    ImageView image2Gif;
    ImageView image3Gif;
    ImageView image4Gif;
    ImageView image5Gif;
    ImageView image6Gif;
    ImageView image7Gif;
    ImageView image8Gif;
    ImageView image9Gif;

    LinearLayout layLike;
    FrameLayout layItem;
    RelativeLayout rlUserInfo;
    View imagesArea;//图片区域
    View videoArea;//视频区域

    // 视频播放器
    CircleVideoPlayer videoPlayer;

    //应用转发
    ImageView ivAdminSetting, ivForwardItem, ivForwardItemVideo; //更多  转发  转发的视频icon
    LinearLayout layForwardItem, layForward;
    TextView tvForwardItem;//转发的标题
    TextView tvForward;//转发的个数

    //等级
    ImageView imgLevel;//等级
    ImageView imgLevelLaosiji;//老司机
    ImageView imgLevelShoufu;//首付
    ImageView imgLevelFuhao;//富豪
    ImageView imgLevelUserIconLaosiji;//老司机
    ImageView ivRenzheng;//认证
    View lineLaosiji;
    View godArea;//神评view
    TextView tvGodContent;//神评内容

  }

  /**
   * Views of a video ad row.
   */
  class AdVideoViewHolder
  {
    private ImageView ivHeader;
    private TextView tvTitle;
    private ImageView ivMore;
    private TextViewFixTouchConsume tvContent;
    private CircleVideoPlayer videoPlayer;
  }

  /**
   * Views of a multi-picture ad row; its nine cells are resized on every bind.
   */
  class AdMorePicViewHolder
  {
    private ImageView ivHeader;
    private TextView tvTitle;
    private ImageView ivMore;
    private TextViewFixTouchConsume tvContent;
    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThree;
    private ImageView ivFour;
    private ImageView ivFive;
    private ImageView ivSix;
    private ImageView ivSeven;
    private ImageView ivEight;
    private ImageView ivNine;
  }

  /**
   * Views of a single-picture ad row.
   */
  class AdSinglePicViewHolder
  {
    private ImageView ivHeader;
    private TextView tvTitle;
    private ImageView ivMore;
    private TextViewFixTouchConsume tvContent;
    private ImageView ivPic;
  }
}
