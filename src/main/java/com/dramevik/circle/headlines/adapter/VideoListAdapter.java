/*
 * Binds a list of VideoBean items to list rows and wires each row's cover, like, share, comment
 * and collect controls to screens, local storage and server calls. Every handler reads the shared
 * videos list by the position captured at bind time, changes the bean, then calls
 * notifyDataSetChanged so getView redraws from the beans. A like updates the UI and likeDao first
 * and is rolled back through undoPraise when the server fails. Collect changes wait for the
 * server's reply. Sharing goes through showShareDialog, which sends to share platforms, an in-app
 * post screen or the clipboard.
 */
package com.dramevik.circle.headlines.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.ActivityHelper;
import com.common.core.Md5Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.StringUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseAdapter whose row state (liked, collected, counts) lives in the VideoBean objects, not in
 * the views, so recycled rows are redrawn correctly from the data on each getView call.
 */
public class VideoListAdapter extends BaseAdapter {
    /**
     * Cast to Activity by the network checks and every ShareAction, so the adapter must be built
     * with an Activity context, not an application context.
     */
    private Context context;
    /**
     * Starts as an empty ArrayList, so getCount works before any data arrives. setVideos replaces
     * it, addVideos appends to it, and a collect cancel in source type "4" removes from it.
     */
    private List<VideoBean> videos;
    /**
     * May be null. Every create and delete on it is guarded, so liking still works without local
     * storage, just without the record.
     */
    private Dao<VideoPraiseEntity, Integer> likeDao;
    /**
     * Loaded once in the constructor and shared by all rows for the "+1" pop-up on a like.
     */
    private Animation likeAnimation;
    /**
     * Passed as the callback to every ShareAction built in showShareDialog, so share results are
     * reported to whoever built the adapter.
     */
    private UMShareListener shareListener;
    /**
     * Used only by the WeChat moments share, as both the media description and the share text.
     */
    private String detailHint = "点击查看详情";
    /**
     * Only touched when sourceType is "4" and the last collected video is cancelled. In that mode
     * the caller must set it, and emptyText, before any cancel can happen.
     */
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Written by the share button handler just before the dialog opens. This adapter never reads
     * it back, so it exists only for outside callers through getPosition.
     */
    private int position;
    /**
     * Despite its name, the share handler stores the shared video's id here.
     */
    private String category;
    /**
     * The "2" default is always overwritten by the constructor. The value "4" turns on
     * remove-on-uncancel-collect, and the value is also forwarded to CirclePostActivity.
     */
    private String sourceType = "2";

    public TextView getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(TextView emptyText) {
        this.emptyText = emptyText;
    }

    public LinearLayout getEmptyLayout() {
        return emptyLayout;
    }

    public void setEmptyLayout(LinearLayout emptyLayout) {
        this.emptyLayout = emptyLayout;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 设置视频列表呈现
     *
     * @param videos
     */
    public void setVideos(List<VideoBean> videos, String inputCategory) {
        // A null list leaves the current data in place. The given list is kept by reference, so
        // later appends and removals change the caller's list too. No redraw is triggered here, so
        // the caller must call notifyDataSetChanged afterwards.
        if (videos != null) {
            this.videos = videos;
        }
    }

    /**
     * 添加视频列表
     *
     * @param videos
     */
    public void addVideos(List<VideoBean> videos) {
        // Null or empty pages are ignored. Otherwise items are appended to whatever list is
        // currently held, which may be the caller's list passed to setVideos.
        if (videos != null && videos.size() != 0) {
            this.videos.addAll(videos);
        }
    }

    /**
     * @param context
     * @param shareListener 友盟回调
     * @param likeDao       点赞数据库
     * @param sourceType    视频类型
     */
    public VideoListAdapter(Context context, UMShareListener shareListener, Dao<VideoPraiseEntity, Integer> likeDao, String sourceType) {
        // sourceType decides collect-cancel behaviour and is passed on to the circle post screen.
        // likeDao may be null.
        this.context = context;
        this.shareListener = shareListener;
        this.likeDao = likeDao;
        this.sourceType = sourceType;
        this.videos = new ArrayList<VideoBean>();
        // The animation object is created once and reused, rather than being loaded per click.
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.news_last_page_like_plus_one);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, not the video id, so ids shift whenever items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        // View holder pattern: findViewById runs only when a new row is inflated, and recycled
        // rows reuse the cached references stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_video_list, parent, false);
            holder = new VideoViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.video_title_tv);
            holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.video_layout);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.video_image_layout);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.atlas_image_map_iv);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.video_play_iv);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.video_list_like_layout);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.video_list_like_iv);
            holder.likeCount = (TextView) convertView.findViewById(R.id.video_list_like_tv);
            holder.addOneText = (TextView) convertView.findViewById(R.id.video_add_one_tv);
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.video_list_share_layout);
            holder.shareCount = (TextView) convertView.findViewById(R.id.video_list_share_tv);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.video_list_comment_layout);
            holder.commentCount = (TextView) convertView.findViewById(R.id.video_list_comment_tv);
            holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.video_list_collect_layout);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.video_list_collect_iv);
            holder.collectText = (TextView) convertView.findViewById(R.id.video_list_collect_tv);
            holder.playCount = (TextView) convertView.findViewById(R.id.video_list_check_tv);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        //视频标题
        holder.titleText.setText(videos.get(position).getVideoTitle());
        //视频图片
        Uri uri = Uri.parse(videos.get(position).getVideoImageUrl());
        holder.image.setImageURI(uri);
        //是否已经点赞：1-已点赞；0-未点赞
        if (videos.get(position).getIsClick() == 1) {
            holder.likeIcon.setImageResource(R.mipmap.news_like_pre);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
        } else {
            holder.likeIcon.setImageResource(R.mipmap.news_like_nor);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        }
        //视频点赞数量
        if (Integer.parseInt(videos.get(position).getPraiseCount()) > 999) {
            holder.likeCount.setText("999+");
        } else {
            holder.likeCount.setText(videos.get(position).getPraiseCount());
        }
        //视频分享数量
        if (Integer.parseInt(videos.get(position).getShareCount()) > 999) {
            holder.shareCount.setText("999+");
        } else {
            holder.shareCount.setText(videos.get(position).getShareCount());
        }
        //视频评论数量
        if (Integer.parseInt(videos.get(position).getCommentCount()) > 999) {
            holder.commentCount.setText("999+");
        } else {
            holder.commentCount.setText(videos.get(position).getCommentCount());
        }
        //是否已经收藏：1-已收藏；0-未收藏
        if (videos.get(position).getCollection() == 1) {
            holder.collectIcon.setImageResource(R.mipmap.news_collect_pre);
            holder.collectText.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
        } else if (videos.get(position).getCollection() == 0) {
            holder.collectIcon.setImageResource(R.mipmap.news_collect_nor);
            holder.collectText.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        }
        //视频播放数量
        holder.playCount.setText(videos.get(position).getViewCount() + "播放");
        //视频点击
        final VideoViewHolder holderCopy = holder;
        // Listeners are replaced on every bind, so each one captures the position of the row's
        // current item rather than the one the recycled view first showed.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //网络监测
                if (!NetworkUtils.isNetworkUnavailable(context)) {
                    Log.i("Tag", "阅读资讯-视频");
                    VideoDetailsActivity.startVideo(context, videos.get(position).getVideoId(), "0", videos.get(position).getLink());
                    StatsTracker.sendAppStat(context, "资讯视频页面视频点击记录",
                            "vid_click", "1", videos.get(position).getTypeId(), videos.get(position).getVideoId());
                    RequestParams params = new RequestParams();
                    params.put("Id", videos.get(position).getVideoId()); // 视频id
                    String videoClickUrl = ApiUrls.videoClickUrl;
                    // Reports the view to the server. The local play count changes only after a
                    // status of "1" comes back, not when the detail screen opens.
                    HttpHelper.postWithCallbackLogged(context, videoClickUrl, params, new HttpHelper.StringCallback() {
                        @Override
                        public void onResult(String result) {
                            // A "-1" or blank result is treated as a failed request and ignored,
                            // leaving the count unchanged.
                            if (!result.equals("-1") && !StringUtils.isBlank(result)) {
                                try {
                                    Logger2.info("Tag", "result:" + result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    //1 ：点击成功
                                    if (status.equals("1")) {
                                        // Status "1" raises the stored count by one, for example
                                        // "41" becomes "42". notifyDataSetChanged then redraws the
                                        // row with "42播放".
                                        int viewCount = Integer.parseInt(videos.get(position).getViewCount()) + 1;
                                        //视频播放数量
                                        videos.get(position).setViewCount(String.valueOf(viewCount));
                                        notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });

        //视频点赞
        final ImageView likeIconView = holder.likeIcon;
        final TextView likeCountView = holder.likeCount;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络监测
                if (!NetworkUtils.isNetworkUnavailable((Activity) context)) {
                    // 0 starts a like and 1 shows the "already liked" toast. Any other value makes
                    // the tap do nothing.
                    int isClick = videos.get(position).getIsClick();
                    if (isClick == 0) {
                        // Optimistic update: the row looks liked before the server answers, and
                        // undoPraise reverts it on failure.
                        likeIconView.setImageResource(R.mipmap.news_like_pre);
                        likeCountView.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                        holderCopy.addOneText.setText("+1");
                        //点赞+1的动画
                        holderCopy.addOneText.setVisibility(View.VISIBLE);
                        holderCopy.addOneText.startAnimation(likeAnimation);
                        // The Handler is created on the click's (main) thread, so the hide runs
                        // there 1000 ms later, after the plus-one animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holderCopy.addOneText.setVisibility(View.GONE);
                            }
                        }, 1000);
                        // Set before the request is sent, so a second tap while it is in flight
                        // hits the "already liked" branch instead of sending again.
                        videos.get(position).setIsClick(1);
                        // Kept final so that undoPraise deletes the exact entity created here,
                        // keyed by video id.
                        final VideoPraiseEntity videoPraiseEntity = new VideoPraiseEntity();
                        //视频id
                        videoPraiseEntity.setVideoPraiseId(videos.get(position).getVideoId());
                        // Skipped when there is no DAO. A SQL error is only printed, and the row
                        // still shows as liked.
                        if (likeDao != null) try {
                            likeDao.create(videoPraiseEntity);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        RequestParams params = new RequestParams();
                        params.put("Id", videos.get(position).getVideoId()); // 视频id
                        String videoPraiseUrl = ApiUrls.videoPraiseUrl;
                        HttpHelper.postWithCallbackLogged(context, videoPraiseUrl, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onResult(String result) {
                                if (!result.equals("-1") && !StringUtils.isBlank(result)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String message = jsonObject.getString("status");
                                        //1 ：成功  0：失败
                                        if (message.equals("1")) {
                                            int count = Integer.parseInt(videos.get(position).getPraiseCount()) + 1;
                                            videos.get(position).setPraiseCount(String.valueOf(count));
                                            notifyDataSetChanged();
                                        } else if (message.equals("0")) {
                                            Log.i("Tag", "数据返回失败！");
                                            undoPraise(videos.get(position), videoPraiseEntity);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A "-1" or blank reply counts as failure, so the like is
                                    // reverted as well.
                                    undoPraise(videos.get(position), videoPraiseEntity);
                                }
                            }
                        });
                        // The like stat is sent as soon as the request is dispatched, whatever the
                        // server later replies.
                        StatsTracker.sendEventStat(context, "视频列表点赞", "act", "1", videos.get(position).getVideoId(),
                                "1", "0", "", "", "");
                    } else if (isClick == 1) {
                        Toast.makeText(context, "您已点赞过", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络监测
                if (!NetworkUtils.isNetworkUnavailable((Activity) context)) {
                    // The position and video id are recorded on the adapter before the dialog
                    // opens, so outside code can read which item was shared.
                    setPosition(position);
                    setCategory(videos.get(position).getVideoId());
                    showShareDialog(position);
                }
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络监测
                if (!NetworkUtils.isNetworkUnavailable((Activity) context)) {
                    // The comment screen gets the item's ids, title, author and time. "Type" is
                    // fixed at "2" for video comments.
                    Intent intent = new Intent(context, WenZhangPingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tid", videos.get(position).getTid());
                    //视频id
                    bundle.putString("videoId", videos.get(position).getVideoId());
                    bundle.putString("Type", "2");
                    bundle.putString("commentTitle", videos.get(position).getVideoTitle());
                    bundle.putString("author", videos.get(position).getAuthor());
                    bundle.putString("articleTime", videos.get(position).getPublishTime());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        final ImageView collectIconView = holder.collectIcon;
        final TextView collectTextView = holder.collectText;
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured now, so the cancel path can change and remove this exact
                // object even if the list shifts before the reply.
                final VideoBean videoBean = videos.get(position);
                int isCollect = videoBean.getCollection();
                final String uid = UserUtil.getUid();
                // An empty uid means no logged-in user. The user is sent to login and no request
                // is made.
                if (TextUtils.isEmpty(uid)) {
                    //未登录跳转登录页面
                    LoginActivity.start(context, "0");
                } else {
                    // The token is the MD5 of the MD5 of a fixed string with the uid appended, and
                    // it is sent with the uid on both add and cancel.
                    final String token = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + uid);
                    final String url = "https://api.example/index.php?c=favorite&m=syncFavorite";
                    RequestParams params = new RequestParams();
                    params.put("id", videoBean.getVideoId());
                    params.put("uid", uid);
                    params.put("type", "7");
                    params.put("token", token);
                    // 0 sends action "add" and 1 sends action "cancel". Any other state sends
                    // nothing.
                    if (isCollect == 0) {
                        params.put("action", "add");
                        HttpHelper.postWithCallbackLogged(context, url, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onResult(String result) {
                                // Unlike a like, nothing was changed before the request, so a "-1"
                                // or blank reply needs no rollback and simply returns.
                                if (result.equals("-1") || StringUtils.isBlank(result)) {
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // Here status is read as a boolean, not compared to "1" as in
                                    // the click and like replies. On false, the server's msg is
                                    // shown as a toast.
                                    if (object.optBoolean("status")) {
                                        //添加收藏
                                        StatsTracker.sendEventStat(context, "视频列表收藏", "act", "1", videos.get(position).getVideoId(),
                                                "3", "0", "", "", "");
                                        // The captured views are restyled at once, and the bean is
                                        // updated too, so the following redraw and later rebinds
                                        // show the collected state.
                                        collectIconView.setImageResource(R.mipmap.news_collect_pre);
                                        collectTextView.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                                        videos.get(position).setCollection(1);
                                        notifyDataSetChanged();
                                    } else {
                                        ActivityHelper.showToast(object.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (isCollect == 1) {
                        params.put("action", "cancel");
                        HttpHelper.postWithCallbackLogged(context, url, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onResult(String result) {
                                if (result.equals("-1") || StringUtils.isBlank(result)) {
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object.optBoolean("status")) {
                                        collectIconView.setImageResource(R.mipmap.news_collect_nor);
                                        // Only the cancel path resets the label text, while the
                                        // add path changes just the icon and colour.
                                        collectTextView.setText("收藏");
                                        collectTextView.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
                                        videoBean.setCollection(0);
                                        // In source type "4", uncollected items drop out of the
                                        // list. Removing by object rather than by index avoids
                                        // removing the wrong item if positions changed.
                                        if ("4".equals(sourceType)) {
                                            videos.remove(videoBean);
                                        }
                                        notifyDataSetChanged();
                                        if ("4".equals(sourceType)) {
                                            // When the last item is removed, the empty layout set
                                            // by the caller is shown with its message, so
                                            // emptyLayout and emptyText must not be null in this
                                            // mode.
                                            if (videos == null || videos.size() == 0) {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                emptyText.setText("您还没有收藏视频哦~");
                                            }
                                        }
                                    } else {
                                        ActivityHelper.showToast(object.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Reverts an optimistic like: clears the liked flag, deletes the local record if a DAO exists,
     * and redraws. The praise count is left alone because it was only raised on success.
     */
    private void undoPraise(VideoBean video, VideoPraiseEntity entity) {
        video.setIsClick(0);
        if (likeDao != null) try {
            likeDao.delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById. One instance is stored
     * in each inflated row's tag.
     */
    class VideoViewHolder {
        private TextView titleText;
        private LinearLayout videoLayout;
        private RelativeLayout imageLayout;
        private SimpleDraweeView image;
        private ImageView playIcon;
        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private TextView likeCount;
        private TextView addOneText;
        private LinearLayout shareLayout;
        private TextView shareCount;
        private LinearLayout commentLayout;
        private TextView commentCount;
        private LinearLayout collectLayout;
        private ImageView collectIcon;
        private TextView collectText;
        private TextView playCount;
    }

    /**
     * 弹出分享对话框
     */
    private void showShareDialog(final int position) {
        // Builds a new bottom-sheet dialog on each call. All its listeners capture the position
        // passed in, not the position field.
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_share_calories, null);

        // The dialog is anchored to the bottom, full width and wrap-content height.
        // onWindowAttributesChanged applies the edited attributes, and tapping outside closes it.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LinearLayout chatFriendLayout = (LinearLayout) view.findViewById(R.id.lay_chat_friend);
        LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.lay_qq);
        LinearLayout sinaLayout = (LinearLayout) view.findViewById(R.id.lay_sina);
        LinearLayout chatCircleLayout = (LinearLayout) view.findViewById(R.id.lay_chat_circle);
        LinearLayout qqZoneLayout = (LinearLayout) view.findViewById(R.id.lay_qq_zone);
        LinearLayout linkLayout = (LinearLayout) view.findViewById(R.id.lay_link);
        LinearLayout rulesLayout = (LinearLayout) view.findViewById(R.id.lay_rules);
        ImageView closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        TextView caloriesText = (TextView) view.findViewById(R.id.tv_calories_number);
        final LinearLayout circleLayout = (LinearLayout) view.findViewById(R.id.layout_circle);
        // Fills the calories counter in the dialog before any button is used.
        CaloriesHelper.showCaloriesCount(context, caloriesText);
        UMImage umImage;
        // A blank share image URL falls back to the launcher icon bitmap, so every platform share
        // gets a thumbnail.
        if (StringUtils.isBlank(videos.get(position).getVideoShareImageUrl())) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            umImage = new UMImage(context, bitmap);
        } else {
            umImage = new UMImage(context, videos.get(position).getVideoShareImageUrl());
        }
        // A final copy is needed because umImage is assigned in two branches and must be captured
        // by the listeners below.
        final UMImage finalUmImage = umImage;

        //分享到卡友圈
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats are recorded before the login check, so they are counted even when the
                // user is sent to login instead.
                StatsTracker.sendEventStat(context, "视频列表分享到卡友圈", "act", "1", videos.get(position).getVideoId(),
                        "2", "0", "", "7", "0");
                StatisticsUtils.onEvent(context, "分享到卡友圈", "无|无|" + videos.get(position).getVideoTitle() + "|" + videos.get(position).getVideoId(), "资讯-视频");
                String cphone = UserUtil.getPhone(context);
                // Without a stored phone the user goes to login and the dialog stays open.
                // Otherwise the dialog closes and the post screen opens.
                if (StringUtils.isBlank(cphone)) {
                    LoginActivity.start(context, "0");
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(context, CirclePostActivity.class);
                    Bundle bundle = new Bundle();
                    //帖子id
                    bundle.putString("post_id", "");
                    //帖子类型
                    bundle.putString("source", "forward_video");
                    //视频id
                    bundle.putString("sourceId", videos.get(position).getVideoId());
                    //图片地址
                    if (StringUtils.isBlank(videos.get(position).getVideoShareImageUrl())) {
                        // A blank share image is sent as an empty string rather than null.
                        bundle.putString("sourceImg", "");
                    } else {
                        bundle.putString("sourceImg", videos.get(position).getVideoShareImageUrl());
                    }
                    //标题
                    bundle.putString("sourceTitle", videos.get(position).getVideoTitle());
                    //连接地址
                    bundle.putString("sourceUrl", videos.get(position).getShareUrl());
                    bundle.putString("sourceShareSlot", "0");
                    bundle.putString("sourceType", sourceType);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }


            }
        });

        //卡路里规则
        rulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page opens only when isNetworkAvailable returns true. Otherwise a
                // network error notice is shown.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showNotice(context, context.getResources().getString(R.string.network_err));
                } else {
                    // The rules page is opened in ZhangHaoMiMaActivity, which gets its page path
                    // and title ("biaoti") in the bundle.
                    Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://www.example/m/rule-page.html");
                    bundle.putString("biaoti", "卡路里规则");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        //微信好友
        chatFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button closes the dialog first, then records a stat with a
                // platform-specific code and shares a UMVideo built from the share URL.
                dialog.dismiss();
                StatsTracker.sendEventStat(context, "视频列表分享到微信好友", "act", "1", videos.get(position).getVideoId(),
                        "2", "0", "", "1", "0");
                StatisticsUtils.onEvent(context, "分享资讯-视频", "无|无|" + videos.get(position).getVideoTitle() + "|" + videos.get(position).getVideoId(), "微信好友", 2, "无");
                // For WeChat friends, the title is the fixed "分享视频" and the video title goes in
                // the description and the share text.
                UMVideo video = new UMVideo(videos.get(position).getShareUrl());
                video.setThumb(finalUmImage);
                video.setTitle("分享视频");
                video.setDescription(videos.get(position).getVideoTitle());
                // ShareAction needs an Activity, which is one reason the adapter's context must be
                // an Activity.
                new ShareAction((Activity) context)
                        .withMedia(video)
                        .withText(videos.get(position).getVideoTitle())
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }
        });

        //QQ
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same flow as the WeChat friends share, but with the QQ platform and its own stat
                // code.
                StatsTracker.sendEventStat(context, "视频列表分享到QQ好友", "act", "1", videos.get(position).getVideoId(),
                        "2", "0", "", "5", "0");
                StatisticsUtils.onEvent(context, "分享资讯-视频", "无|无|" +
                        videos.get(position).getVideoTitle() + "|" +
                        videos.get(position).getVideoId(), "QQ好友", 2, "无");
                UMVideo video = new UMVideo(videos.get(position).getShareUrl());
                video.setThumb(finalUmImage);
                video.setTitle("分享视频");
                video.setDescription(videos.get(position).getVideoTitle());
                new ShareAction((Activity) context)
                        .withMedia(video)
                        .withText(videos.get(position).getVideoTitle())
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
            }
        });

        //新浪微博
        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same flow again, for Sina Weibo.
                StatsTracker.sendEventStat(context, "视频列表分享到新浪微博", "act", "1", videos.get(position).getVideoId(),
                        "2", "0", "", "6", "0");
                StatisticsUtils.onEvent(context, "分享资讯-视频", "无|无|" + videos.get(position).getVideoTitle() + "|" + videos.get(position).getVideoId(), "新浪微博", 2, "无");
                UMVideo video = new UMVideo(videos.get(position).getShareUrl());
                video.setThumb(finalUmImage);
                video.setTitle("分享视频");
                video.setDescription(videos.get(position).getVideoTitle());
                new ShareAction((Activity) context)
                        .withMedia(video)
                        .withText(videos.get(position).getVideoTitle())
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
            }
        });

        //朋友圈
        chatCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same stat and dialog steps for WeChat moments, but the media is filled in
                // differently below.
                StatsTracker.sendEventStat(context, "视频列表分享到微信朋友圈", "act", "1", videos.get(position).getVideoId(),
                        "2", "0", "", "3", "0");
                StatisticsUtils.onEvent(context, "分享资讯-视频", "无|无|" +
                        videos.get(position).getVideoTitle() + "|" +
                        videos.get(position).getVideoId(), "微信朋友圈",
                        2, "无");
                UMVideo video = new UMVideo(videos.get(position).getShareUrl());
                video.setThumb(finalUmImage);
                // For moments, the video title becomes the media title, and detailHint is used as
                // both the description and the text.
                video.setTitle(videos.get(position).getVideoTitle());
                video.setDescription(detailHint);
                new ShareAction((Activity) context)
                        .withMedia(video)
                        .withText(detailHint)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            }
        });

        //QQ空间
        qqZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same flow as the friend shares, with the QQ Zone platform and its stat code.
                StatsTracker.sendEventStat(context, "视频列表分享到QQ空间", "act", "1", videos.get(position).getVideoId(),
                        "2", "0", "", "4", "0");
                StatisticsUtils.onEvent(context, "分享资讯-视频", "无|无|" + videos.get(position).getVideoTitle() + "|" + videos.get(position).getVideoId(), "QQ空间", 2, "无");
                UMVideo video = new UMVideo(videos.get(position).getShareUrl());
                video.setThumb(finalUmImage);
                video.setTitle("分享视频");
                video.setDescription(videos.get(position).getVideoTitle());
                new ShareAction((Activity) context)
                        .withMedia(video)
                        .withText(videos.get(position).getVideoTitle())
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            }
        });

        //复制链接
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The check is strict, so API level 11 itself takes the older text
                // ClipboardManager. Newer levels store a ClipData labelled with the video title.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(videos.get(position).getVideoTitle(), videos.get(position).getShareUrl());
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(videos.get(position).getShareUrl());
                }
                // The "已复制" toast is shown after either clipboard path. The share URL is what gets
                // copied.
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }
        });

        //关闭对话框
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sharing anything.
                dialog.dismiss();
            }
        });

    }

}
