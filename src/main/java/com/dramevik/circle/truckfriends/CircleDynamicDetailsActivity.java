/*
 * Shows one circle post in detail with its comments, likers, forwarded or media content, sharing
 * and moderation tools. Once views exist, initData reads the post id and requests the detail with
 * request id 4097. onRequestResult hands the JSON to parseDetail, which fills a header view placed
 * inside the ListView and gives the comments to CommentAdapter. Likes, follows, comments,
 * collects, deletions and admin actions each send their own request and then patch logEntity,
 * likeList or the adapter's list in place rather than reloading. A login broadcast triggers a
 * fresh loadDetail, and leaving the screen broadcasts the locally updated post.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.core.SendUtil;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.CircleDynamicDetailsCommentEntity;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.entity.GodComment;
import com.dramevik.circle.entity.LikedUserEntity;
import com.dramevik.circle.entity.MyProfileEntity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.util.BigImageViewer;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.usedcar.activity.UsedCarDetailsActivity;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.CircleTextSpanner;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.TextViewFixTouchConsume;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.view.AdminMenuDialog;
import com.dramevik.circle.view.CommentDialog;
import com.dramevik.circle.view.CommentMenuDialog;
import com.dramevik.circle.view.ViewPagerFixed;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.dramevik.circle.truckfriends.util.CircleVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情页
 */
public class CircleDynamicDetailsActivity extends BaseFragmentActivity implements AdminMenuDialog.AdminMenuListener {

    /**
     * Post id from the launching intent's "aid" extra. It goes into the detail, comment, share,
     * delete and admin request URLs and parameters, and CommentAdapter compares each comment's
     * commentId with it to tell comments on the post from replies to other comments.
     */
    private String logId = "";
    /**
     * Fetched in initViews. sendComment, showShareDialog, onBackPressed and onPause use it to hide
     * the soft keyboard; onPause checks it for null because the activity can pause before views
     * are set up.
     */
    InputMethodManager inputMethodManager;
    private TextView titleText;
    private TextView nameText;
    /**
     * Post body shown as rich text. showCopyDialog sets it selected to highlight the text while
     * the copy sheet is open, and its cancel and copy buttons clear that state again.
     */
    TextViewFixTouchConsume contentText;
    private TextView areaText;
    private TextView timeText;
    private TextView likeCountText;
    private TextView commentCountText;
    private ImageView likePreIcon;
    private ImageView likeNorIcon;
    private ImageView settingIcon;
    /**
     * One-time guide overlay. initViews shows it only while UserUtil reports it as not yet shown,
     * and a tap on it hides it through onClick.
     */
    private View guideArea;

    private TextView shareCountText;

    private RelativeLayout userInfoLayout;//用户头像和用户名部分布局

    private ImageView headerIcon;   //用户的头像
    /**
     * First cell of the nine-cell image grid laid out three per row. initViews gives every cell
     * the same square size and margins, and parseDetail lets CircleImageHelper fill the cells when
     * the post has neither a forward nor a video.
     */
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private ImageView image6;
    private ImageView image7;
    private ImageView image8;
    private ImageView image9;

    /**
     * Badge overlays paired one-to-one with image1 to image9, handed to CircleImageHelper in the
     * same order right after the nine image views.
     */
    ImageView image1Gif, image2Gif, image3Gif, image4Gif, image5Gif, image6Gif, image7Gif, image8Gif, image9Gif;

    /**
     * First of six liker avatar slots. All six stay null until showLikeAvatars first receives a
     * non-empty list and looks them up, so every use checks likeAvatar1 for null first.
     */
    private ImageView likeAvatar1;
    private ImageView likeAvatar2;
    private ImageView likeAvatar3;
    private ImageView likeAvatar4;
    private ImageView likeAvatar5;
    private ImageView likeAvatar6;

    private LinearLayout likeMoreLayout;

    private LinearLayout userCommentLayout;
    private CommentDialog commentDialog;

    /**
     * Aid of the comment being answered. Null means a new comment goes to the post itself. A tap
     * on a comment row sets it, while the comment button and a successful send clear it, so a
     * reply target never leaks into the next comment.
     */
    private String replyToId; //要回复的动态信息ID

    /**
     * Inflated on its own and added as the ListView header so the post scrolls together with its
     * comments. It stays GONE until showComments makes it visible, which keeps an empty header off
     * screen while the detail loads.
     */
    private LinearLayout contentView;   //ListView的头部视图
    private LinearLayout likeLayout;    //点赞按钮的图层
    private LinearLayout commentLayout; //发表评论按钮的图层
    private LinearLayout forwardLayout; //转发内容的图层
    private LinearLayout forwardContainer;
    private ImageView forwardImage;     //转发内容的显示
    private ImageView forwardVideoIcon;
    private TextView forwardTitleText;  //转发内容的标题
    private TextView backText;
    private ListView listView;          //动态内容的评论列表视图
    private CommentAdapter commentAdapter;  //动态内容的评论列表视图的适配器
    private FrameLayout itemFrame;          //动态内容的最外层视图
    /**
     * Replaced with an empty list on every loadDetail, then filled by showLikeUsers. Like taps
     * prepend or remove the current user here and redraw the avatars from it, so the avatar row
     * always mirrors this list.
     */
    private List<LikedUserEntity> likeList; //喜欢该动态的用户数据
    /**
     * Holds the parsed "log" array. Only index 0 is read, and parseDetail also assigns that
     * element to logEntity, so changes made through either reference affect the same object.
     */
    private List<Object> logList;           //动态内容的批量列表
    private RelativeLayout noCommentLayout;         //暂无评论
    private RelativeLayout noConnectLayout;         //无网络连接布局
    /**
     * Starts as a placeholder whose aid is set empty in initExtras. The back handlers test that
     * aid and skip their broadcast until a real post has been loaded into this field.
     */
    private CircleDynamicLogEntity logEntity;       //动态内容的单条记录
    private TextView noConnectText;
    /**
     * Copy of the loaded post's aid, sent as the statistics parameter for likes, replies and the
     * share statistics label.
     */
    private String aid;
    private ImageView adminSettingIcon;
    /**
     * Admin menu created once in initViews; the item picked there comes back through
     * onAdminAction.
     */
    private AdminMenuDialog shareDialog; //管理员操作对话框
    private ImageView followIcon; //关注图标

    //  管理员权限验证相关参数
    String verifyKey = "VERIFY_KEY_PLACEHOLDER";

    ImageView userLevelIcon; //用户等级图标
    ImageView verifyIcon;

    ImageView fuhaoIcon;
    ImageView shoufuIcon;
    ImageView laosijiIcon;
    ImageView laosijiAvatar;    //老司机头像
    View levelLine;

    /**
     * Box for the post's first GodComment; parseDetail hides it when the post carries none.
     */
    View godArea;
    TextView godContent;

    /**
     * Handles clicks registered through findViewAndClick plus the follow icon. Back broadcasts the
     * current logEntity under bbs_circle_log_changecircle_final only when a real post has loaded,
     * so receivers get the locally changed like, comment and follow state. The bottom comment bar
     * only imitates an input box and opens the comment dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_back:     //  顶部的后退按钮
                if (!AppUtils.isBlank(logEntity.getAid())) {
                    Intent intent = new Intent("bbs_circle_log_changecircle_final");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("log_item", logEntity);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                }
                ActivityHelper.hideKeyboard(this);
                finish();
                break;
            case R.id.et_user_comment:  //  底部评论输入框(与点击评论文字类似，只是用来模拟录入框)
                showCommentDialog(null);
                break;
            case R.id.area_guide:
                guideArea.setVisibility(View.GONE);
                break;
            case R.id.truck_friends_circle_img_guanzhu:
                // A follow tap needs a login first. The follow state comes from logEntity's
                // concern value: followUser sets it to yes on success and unfollowUser clears it,
                // so the same icon toggles between the two calls.
                if (logEntity != null) {
                    //判断未登陆跳转登陆
                    if (TextUtils.isEmpty(UserUtil.getUid())) {
                        LoginActivity.start(CircleDynamicDetailsActivity.this, "0");
                    } else {
                        if (logEntity.getConcern().equals("")) {
                            followUser();
                        } else {
                            // The unfollow path records a statistics event here, while the follow
                            // path records its own event inside followUser; unfollowUser itself
                            // asks for confirmation before sending anything.
                            StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", "");
                            unfollowUser();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives a grid cell 5dp top and right margins. initViews uses it for the first two cells of
     * each row, where the right margin is the gap before the next column. The cast requires the
     * view to already carry RelativeLayout.LayoutParams.
     */
    public void setSideMargins(ImageView view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = AppUtils.dpToPx(this, 5.0F);
        layoutParams.rightMargin = AppUtils.dpToPx(this, 5.0F);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Top margin only, for the third cell of each row, which has no neighbour to its right and so
     * needs no gap there.
     */
    public void setTopMargin(ImageView view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = AppUtils.dpToPx(this, 5.0F);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Reads the post id and starts the load. getExtras() must not be null, so the activity has to
     * be started with an extras bundle; a missing aid falls back to an empty id. Without network
     * it shows the no-connection layout and sends nothing, and nothing reloads until loadDetail
     * runs again, for example from the login receiver.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void initExtras() {
        logId = this.getIntent().getExtras().getString("aid", "");
        // Placeholder entity so logEntity is never null before the detail arrives; the back
        // handlers and dialogs read it without a null check.
        logEntity = new CircleDynamicLogEntity();
        logEntity.setAid("");
        if (!AppUtils.isNetworkAvailable(this)) {
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("");
        } else {
            loadDetail();
        }
    }

    /**
     * Looks up and prepares every view. It must finish before initData, because initExtras,
     * initMoreButton and the later network callbacks all use views found here. Header views come
     * from contentView, while the title bar, bottom comment bar, list, no-connection layout and
     * gallery views come from the activity layout.
     */
    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Inflated without a parent so it can be handed to addHeaderView below; attaching it
        // anywhere else first would make that call fail.
        contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_circle_dynamic_details, null, false);
        contentView.setVisibility(View.GONE);
        FrameLayout item = (FrameLayout) contentView.findViewById(R.id.lay_item);
        item.setBackgroundColor(getResources().getColor(R.color.white));
        // The top padding is in raw pixels, not dp, so its visual size changes with screen
        // density.
        item.setPadding(0, 6, 0, 0);
        View contentArea = contentView.findViewById(R.id.list_contentArea);
        contentArea.setBackground(null);
        contentArea.setBackgroundColor(getResources().getColor(R.color.white));
        findViewAndClick(R.id.tv_top_back);//顶部后退按钮

        //  引导提示
        guideArea = findViewAndClick(R.id.area_guide);
        // The guide is marked as shown as soon as it appears, not when the user dismisses it, so
        // leaving the screen still counts as having seen it.
        if (!UserUtil.isGuideShown()) {
            guideArea.setVisibility(View.VISIBLE);
            UserUtil.markGuideShown();
        } else {
            guideArea.setVisibility(View.GONE);
        }

        titleText = (TextView) this.findViewById(R.id.tv_top_title);
        titleText.setText("");

        adminSettingIcon = (ImageView) contentView.findViewById(R.id.truck_friends_circle_admin_setting_iv);
        adminSettingIcon.setVisibility(View.GONE);

        followIcon = (ImageView) contentView.findViewById(R.id.truck_friends_circle_img_guanzhu);
        followIcon.setOnClickListener(this);

        userInfoLayout = (RelativeLayout) contentView.findViewById(R.id.rl_user_info);    //用户头像，名称图层

        likeMoreLayout = (LinearLayout) contentView.findViewById(R.id.lay_like_more);     //点赞用户的显示图层

        userCommentLayout = (LinearLayout) findViewById(R.id.layout_user_comment);
        settingIcon = (ImageView) this.findViewById(R.id.tv_setting);
        settingIcon.setVisibility(View.VISIBLE);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        contentText = (TextViewFixTouchConsume) contentView.findViewById(R.id.tv_content);
        areaText = (TextView) contentView.findViewById(R.id.tv_area);
        timeText = (TextView) contentView.findViewById(R.id.tv_time);
        likeCountText = (TextView) contentView.findViewById(R.id.tv_count_like);
        commentCountText = (TextView) contentView.findViewById(R.id.tv_count_comment);
        commentLayout = (LinearLayout) contentView.findViewById(R.id.lay_comment);

        itemFrame = (FrameLayout) contentView.findViewById(R.id.lay_item);
        noCommentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_comment);
        noCommentLayout.setVisibility(View.GONE);

        headerIcon = (ImageView) contentView.findViewById(R.id.iv_header);

        image1 = (ImageView) contentView.findViewById(R.id.image_1);
        image2 = (ImageView) contentView.findViewById(R.id.image_2);
        image3 = (ImageView) contentView.findViewById(R.id.image_3);
        image4 = (ImageView) contentView.findViewById(R.id.image_4);
        image5 = (ImageView) contentView.findViewById(R.id.image_5);
        image6 = (ImageView) contentView.findViewById(R.id.image_6);
        image7 = (ImageView) contentView.findViewById(R.id.image_7);
        image8 = (ImageView) contentView.findViewById(R.id.image_8);
        image9 = (ImageView) contentView.findViewById(R.id.image_9);

        //  添加gif标识
        image1Gif = (ImageView) contentView.findViewById(R.id.image_1_gif);
        image2Gif = (ImageView) contentView.findViewById(R.id.image_2_gif);
        image3Gif = (ImageView) contentView.findViewById(R.id.image_3_gif);
        image4Gif = (ImageView) contentView.findViewById(R.id.image_4_gif);
        image5Gif = (ImageView) contentView.findViewById(R.id.image_5_gif);
        image6Gif = (ImageView) contentView.findViewById(R.id.image_6_gif);
        image7Gif = (ImageView) contentView.findViewById(R.id.image_7_gif);
        image8Gif = (ImageView) contentView.findViewById(R.id.image_8_gif);
        image9Gif = (ImageView) contentView.findViewById(R.id.image_9_gif);

        // Cell side is the screen width minus 30dp of margins, split in three with integer
        // division. For a 1080px screen at 3x density, 30dp is 90px, so each cell is (1080 - 90) /
        // 3 = 330px square.
        int imageW = (AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 30.0F)) / 3;
        image1.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image2.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image3.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image4.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image5.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image6.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image7.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image8.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));
        image9.setLayoutParams(new RelativeLayout.LayoutParams(imageW, imageW));

        // Margins are applied after the new LayoutParams above, because setLayoutParams replaced
        // the inflated params and both margin helpers edit the params the view holds now.
        setSideMargins(image1);//动态图片的间距
        setSideMargins(image2);
        setTopMargin(image3);
        setSideMargins(image4);
        setSideMargins(image5);
        setTopMargin(image6);
        setSideMargins(image7);
        setSideMargins(image8);
        setTopMargin(image9);

        //点赞的样式
        likePreIcon = (ImageView) contentView.findViewById(R.id.iv_like_pre);
        likeNorIcon = (ImageView) contentView.findViewById(R.id.iv_like_nor);

        likeLayout = (LinearLayout) contentView.findViewById(R.id.lay_like);

        userLevelIcon = (ImageView) contentView.findViewById(R.id.img_level);
        fuhaoIcon = (ImageView) contentView.findViewById(R.id.img_level_fuhao);
        shoufuIcon = (ImageView) contentView.findViewById(R.id.img_level_shoufu);
        laosijiIcon = (ImageView) contentView.findViewById(R.id.img_level_laosiji);
        levelLine = contentView.findViewById(R.id.img_level_user_line_laosiji);
        laosijiAvatar = (ImageView) contentView.findViewById(R.id.img_level_user_icon_laosiji);

        verifyIcon = (ImageView) contentView.findViewById(R.id.iv_renzheng);
        godArea = contentView.findViewById(R.id.god_area);
        godContent = (TextView) contentView.findViewById(R.id.tv_godContent);
        // Lets the GodComment text run to 100 lines, overriding any smaller limit the layout may
        // set.
        godContent.setMaxLines(100);

        /**
         * 转发内容
         */
        forwardLayout = (LinearLayout) contentView.findViewById(R.id.lay_app_forward_item);     //转发内容的布局
        forwardContainer = (LinearLayout) contentView.findViewById(R.id.lay_app_forward);
        forwardImage = (ImageView) contentView.findViewById(R.id.iv_app_forward_item);
        forwardVideoIcon = (ImageView) contentView.findViewById(R.id.iv_app_forward_item_video);
        forwardTitleText = (TextView) contentView.findViewById(R.id.tv_app_forward_item);
        shareCountText = (TextView) contentView.findViewById(R.id.tv_app_forward);

        imageArea = contentView.findViewById(R.id.circle_video_item_imgs_area);
        videoArea = contentView.findViewById(R.id.circle_video_item_video_area);
        videoPlayer = (CircleVideoPlayer) contentView.findViewById(R.id.circle_video_item_videoPlay);
        // fullScreenListener is a field initializer, so it already exists when initViews runs and
        // the player never receives null here.
        videoPlayer.setUpdateFullSreenView(fullScreenListener);

        noConnectLayout = (RelativeLayout) this.findViewById(R.id.rl_no_connect);
        noConnectText = (TextView) this.findViewById(R.id.tv_no_connect);

        listView = (ListView) this.findViewById(R.id.lv_list);
        // Header added before setAdapter; older Android versions reject addHeaderView once an
        // adapter is set, so this order must be kept.
        listView.addHeaderView(contentView);
        listView.setHeaderDividersEnabled(false);
        commentAdapter = new CommentAdapter(this);
        listView.setAdapter(commentAdapter);

        findViewAndClick(R.id.et_user_comment);         //底部评论输入框
        // Only hides the keyboard on touch; returning false leaves the touch to the ListView so
        // scrolling and row clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ActivityHelper.isKeyboardShowing(CircleDynamicDetailsActivity.this)) {
                    ActivityHelper.hideKeyboard(CircleDynamicDetailsActivity.this);
                }
                return false;
            }
        });

        // Created once and reused; every show() of it reports back through this activity's
        // onAdminAction.
        shareDialog = new AdminMenuDialog(this, R.style.PhotographDialog);
        shareDialog.setListener(this);

        // Views of the full-screen image gallery, handed to BigImageViewer in onEvent2 and checked
        // by onBackPressed.
        mainLunchView = findViewById(R.id.main_lunch_view);
        bigImageArea = findViewById(R.id.img_big_area);
        saveText = (TextView) this.findViewById(R.id.tv_save);
        backText = (TextView) this.findViewById(R.id.tv_back);
        galleryIndexText = (TextView) this.findViewById(R.id.tv_gallery_index);
        imageViewPager = (ViewPagerFixed) this.findViewById(R.id.image_viewPager);
    }

    CircleVideoPlayer videoPlayer;
    View imageArea;
    View videoArea;
    /**
     * Callbacks from CircleVideoPlayer. loadBackground blurs the given image URL with Glide's
     * BlurTransformation into the supplied view, and onEvent records non-null action names as
     * statistics events.
     */
    CircleVideoPlayer.FullScreenListener fullScreenListener = new CircleVideoPlayer.FullScreenListener() {
        @Override
        public void loadBackground(String mUp, ImageView shareImg) {
            Glide.with(SampleApplicationLike.app_application).load(mUp).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(CircleDynamicDetailsActivity.this, Glide.get(CircleDynamicDetailsActivity.this).getBitmapPool())).into(shareImg);
        }

        @Override
        public void onEvent(String uAction) {
            if (uAction != null) {
                Logger2.debug("Common", "" + uAction);
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", uAction);
            }
        }
    };

    /**
     * Releases every JCVideoPlayer instance whenever the activity stops, so the video started by
     * parseDetail does not keep playing once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dynamic_details);
    }

    /**
     * Order matters: initExtras may start the network load at once, and initMoreButton and
     * registerLoginReceiver rely on views and fields set during view setup.
     */
    @Override
    public void initData() {
        // The base has already run initViews, after initLayout.
        initExtras();
        initMoreButton();
        registerLoginReceiver();
    }

    /**
     * 右上角更多操作按钮
     */
    public void initMoreButton() {
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(CircleDynamicDetailsActivity.this)) {
                    ToastUtils.showNotice(CircleDynamicDetailsActivity.this, CircleDynamicDetailsActivity.this.getString(R.string.network_err));
                } else {
                    StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", "点击更多操作");
                    if (AppUtils.isBlank(UserUtil.getUid(CircleDynamicDetailsActivity.this))) {
                        LoginActivity.start(CircleDynamicDetailsActivity.this, "0");
                    } else {
                        if (UserUtil.isAdmin(CircleDynamicDetailsActivity.this)) {
                            shareDialog.show();
                        } else {//非管理员
                            showMoreDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载动态详情
     */
    private void loadDetail() {
        listView.setSelection(0);//滑到顶部
        likeList = new ArrayList<LikedUserEntity>();
        this.post(4097, ApiUrls.commentUrl + logId);
    }

    @Override
    public void onRequestResult(int requestId, JSONObject jsonObject) {
        super.onRequestResult(requestId, jsonObject);
        switch (requestId) {
            case 4097:
                parseDetail(jsonObject.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 解析获取到的动态具体内容
     */
    public void parseDetail(String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {
            noConnectLayout.setVisibility(View.VISIBLE);
            noConnectText.setText("");
        } else {
            logList = new ArrayList<Object>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                // getString converts the stored value to text, so both a JSON boolean true and the
                // string "true" match this test.
                if (jsonObject.has("disable") && "true".equals(jsonObject.getString("disable"))) {
                    noConnectLayout.setVisibility(View.VISIBLE);
                    noConnectText.setText("此动态已被删除");
                    userCommentLayout.setVisibility(View.GONE);
                    settingIcon.setVisibility(View.GONE);
                    return;
                }

                JSONArray array = jsonObject.getJSONArray("log");
                if (array == null || array.length() == 0) {
                    noConnectLayout.setVisibility(View.VISIBLE);
                    noConnectText.setText("");
                } else {
                    List<CircleDynamicLogEntity> logs = JSON.parseArray(array.toString(), CircleDynamicLogEntity.class);
                    if (logs != null && logs.size() > 0) {
                        logList.addAll(logs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Everything below runs only when at least one post was parsed; with an empty logList
            // the header stays hidden and no listeners are attached.
            if (logList.size() >= 1) {
                logEntity = (CircleDynamicLogEntity) logList.get(0);

                // showComments and showLikeUsers both parse JSON strings stored on the first
                // entity; showLikeUsers appends to likeList, which loadDetail has just emptied.
                showComments(logList);

                showLikeUsers(logList);

                //分享统计参数
                aid = ((CircleDynamicLogEntity) logList.get(0)).getAid();

                Glide.with(SampleApplicationLike.app_application).load(((CircleDynamicLogEntity) logList.get(0)).getAvatar())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool()))
                        .placeholder(R.mipmap.default_avatar)
                        .into(headerIcon);

                UserLevelUtil.setTruncatedText(nameText, ((CircleDynamicLogEntity) logList.get(0)).getUsername());
                // Blank content hides the text view. Otherwise the text is built by
                // CircleTextSpanner, and a long press opens the copy sheet for the raw content
                // rather than the styled text.
                if (AppUtils.isBlank(((CircleDynamicLogEntity) logList.get(0)).getContent())) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(CircleTextSpanner.buildRichText(((CircleDynamicLogEntity) logList.get(0)).getContent(), this));
                    // This movement method lets clickable spans in the rich text receive taps.
                    contentText.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
                    contentText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showCopyDialog(((CircleDynamicLogEntity) logList.get(0)).getContent());
                            return true;
                        }
                    });
                }

                final CircleDynamicLogEntity logItem = (CircleDynamicLogEntity) logList.get(0);

                // The follow icon is hidden on the user's own post. For others, its image reflects
                // the concern value, empty or not, and followUser and unfollowUser swap it later.
                if (TextUtils.equals(logEntity.getM_uid(), UserUtil.getUid())) {
                    followIcon.setVisibility(View.GONE);
                } else {
                    com.common.core.Logger2.logMessage("" + logEntity.getConcern());
                    followIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(logItem.getConcern(), "")) {
                        setBackgroundCompat(followIcon, R.mipmap.unmoment_friends_add);//设置关注
                    } else {
                        setBackgroundCompat(followIcon, R.mipmap.unmoment_friends_added);//取消关注
                    }
                }

                userLevelIcon.setImageResource(logItem.getUserLevelImg());

                if (!TextUtils.isEmpty(logItem.getVerifyIconUrl())) {
                    verifyIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(logItem.getVerifyIconUrl(), verifyIcon);
                } else {
                    verifyIcon.setVisibility(View.GONE);
                }

                // Only the first GodComment is shown, styled by ActivityHelper.buildStyledText
                // with the user name and the content.
                if (logItem.getGodComment() != null && logItem.getGodComment().size() > 0) {
                    godArea.setVisibility(View.VISIBLE);
                    GodComment comment = logItem.getGodComment().get(0);
                    CharSequence charSequence = ActivityHelper.buildStyledText("",
                            comment.getUserName() + "",
                            comment.getContent(),
                            "");

                    godContent.setText(charSequence);
                } else {
                    godArea.setVisibility(View.GONE);
                }

                // Each badge is shown only when the entity returns a drawable id above 0; zero or
                // a negative value hides it.
                if (logItem.getFuhaoResoureceImg() > 0) {
                    fuhaoIcon.setVisibility(View.VISIBLE);
                    fuhaoIcon.setImageResource(logItem.getFuhaoResoureceImg());
                } else {
                    fuhaoIcon.setVisibility(View.GONE);
                }

                if (logItem.getShoufuResoureceImg() > 0) {
                    shoufuIcon.setVisibility(View.VISIBLE);
                    shoufuIcon.setImageResource(logItem.getShoufuResoureceImg());
                } else {
                    shoufuIcon.setVisibility(View.GONE);
                }

                // This badge also brings a line and a round copy of the author's avatar; all three
                // are shown or hidden together.
                if (logItem.getLaosijiResoureceImg() > 0) {
                    laosijiIcon.setVisibility(View.VISIBLE);
                    laosijiAvatar.setVisibility(View.VISIBLE);
                    levelLine.setVisibility(View.VISIBLE);
                    Glide.with(SampleApplicationLike.app_application).load(logItem.getAvatar())
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool()))
                            .placeholder(R.mipmap.default_avatar)
                            .into(laosijiAvatar);

                } else {
                    laosijiIcon.setVisibility(View.GONE);
                    laosijiAvatar.setVisibility(View.GONE);
                    levelLine.setVisibility(View.GONE);
                }

                // Exactly one content block is shown: a forwarded item when source is non-blank,
                // else a video when videoUrl is non-empty, else the image grid. The forward
                // placeholder image depends on the source type. The click handler adds
                // forward_image and forward_usedCar targets, and any unlisted source opens
                // sourceUrl in the common web page with sourceTitle as its title.
                if (!AppUtils.isBlank(logItem.getSource())) {
                    imageArea.setVisibility(View.GONE);
                    videoArea.setVisibility(View.GONE);
                    forwardLayout.setVisibility(View.VISIBLE);
                    forwardTitleText.setText(logItem.getSourceTitle());
                    if ("forward_news".equals(logItem.getSource())) {               //资讯
                        forwardVideoIcon.setVisibility(View.GONE);
                        Glide.with(SampleApplicationLike.app_application).load(logItem.getSourceImg())
                                .centerCrop()
                                .placeholder(R.mipmap.moment_article)
                                .error(R.mipmap.moment_article)
                                .into(forwardImage);
                    } else if ("forward_bbs".equals(logItem.getSource())) {        //论坛
                        forwardVideoIcon.setVisibility(View.GONE);
                        Glide.with(SampleApplicationLike.app_application).load(logItem.getSourceImg())
                                .centerCrop()
                                .placeholder(R.mipmap.moment_postings)
                                .error(R.mipmap.moment_postings)
                                .into(forwardImage);
                    } else if ("forward_video".equals(logItem.getSource())) {       //视频
                        forwardVideoIcon.setVisibility(View.VISIBLE);
                        Glide.with(SampleApplicationLike.app_application).load(logItem.getSourceImg())
                                .centerCrop()
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(forwardImage);
                    } else {   //其他
                        forwardVideoIcon.setVisibility(View.GONE);
                        Glide.with(SampleApplicationLike.app_application).load(logItem.getSourceImg())
                                .centerCrop()
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(forwardImage);
                    }
                    forwardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("forward_news".equals(logItem.getSource())) {               //资讯
                                WenZhangZuiZhongYeXinActivity.launch(CircleDynamicDetailsActivity.this, logItem.getSourceId(), "");
                            } else if ("forward_bbs".equals(logItem.getSource())) {         //论坛
                                Intent intent = new Intent(CircleDynamicDetailsActivity.this, Showthread.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("bbs_tid", logItem.getSourceId());
                                bundle.putString("bbs_hui", "common");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("forward_video".equals(logItem.getSource())) {       //视频
                                VideoDetailsActivity.startVideo(CircleDynamicDetailsActivity.this, logItem.getSourceId(), "0", "");
                            } else if ("forward_image".equals(logItem.getSource())) {       //图集
                                Intent intent = new Intent(CircleDynamicDetailsActivity.this, AtlasDetailsActivity.class);
                                intent.putExtra("atlasId", logItem.getSourceId());            //图集的ID
                                intent.putExtra("typeId", logItem.getSourceTypeId());         //图集的类型ID
                                startActivity(intent);
                            } else if ("forward_usedCar".equals(logItem.getSource())) {         //二手车
                                Intent intent = new Intent(CircleDynamicDetailsActivity.this, UsedCarDetailsActivity.class);
                                intent.putExtra("usedCarId", logItem.getSourceId());
                                intent.putExtra("flag", "1");
                                startActivity(intent);
                            } else {        //其他跳转
                                ZhangHaoMiMaActivity.startCommonWeb(CircleDynamicDetailsActivity.this, logItem.getSourceTitle(), logItem.getSourceUrl(), "0");
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(logItem.getVideoUrl()) && !TextUtils.isEmpty(logItem.getVideoUrl())) {
                    imageArea.setVisibility(View.GONE);
                    videoArea.setVisibility(View.VISIBLE);
                    forwardLayout.setVisibility(View.GONE);
                    // Video box height is three quarters of screenWidth, using integer math: for
                    // 1080px, 1080 / 4 = 270, times 3 = 810px.
                    videoArea.getLayoutParams().height = screenWidth / 4 * 3;
                    Glide.with(SampleApplicationLike.app_application).load(logItem.getPreviewUrl())
                            .placeholder(R.mipmap.circle_video_img)
                            .into(videoPlayer.thumbImageView);
                    videoPlayer.setmPreviewUrl(logItem.getPreviewUrl());
                    Glide.with(SampleApplicationLike.app_application).load(logItem.getPreviewUrl())
                            .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, Glide.get(this).getBitmapPool()))
                            .into(videoPlayer.backgroundImageView);
                    // setUp loads the URL and startVideo begins playback at once, so the video
                    // starts as soon as the detail loads; the tag id lets the player's events name
                    // this post.
                    videoPlayer.setUp(logItem.getVideoUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                    videoPlayer.setTagid(logItem.getAid());
                    videoPlayer.startVideo();
                } else {
                    imageArea.setVisibility(View.VISIBLE);
                    videoArea.setVisibility(View.GONE);
                    forwardLayout.setVisibility(View.GONE);
                    // Event id 4118 is handed to the helper together with the views, and onEvent2
                    // reacts to that same id by opening the full-screen gallery from the
                    // BigImageViewer it carries. Index 0 points at the first entity in logList.
                    CircleImageHelper.setupDynamicLogImages(4118, this, logList, 0,
                            image1,
                            image2,
                            image3,
                            image4,
                            image5,
                            image6,
                            image7,
                            image8,
                            image9,
                            image1Gif,
                            image2Gif,
                            image3Gif,
                            image4Gif,
                            image5Gif,
                            image6Gif,
                            image7Gif,
                            image8Gif,
                            image9Gif);
                }
                // City is trimmed, so a city made of spaces counts as blank and hides the line. A
                // non-blank address is appended directly after the trimmed city. getCity and
                // getAddress must not return null here.
                if (AppUtils.isBlank(((CircleDynamicLogEntity) logList.get(0)).getCity().trim())) {
                    areaText.setVisibility(View.GONE);
                } else {
                    areaText.setVisibility(View.VISIBLE);
                    if (AppUtils.isBlank(((CircleDynamicLogEntity) logList.get(0)).getAddress().trim())) {
                        areaText.setText(((CircleDynamicLogEntity) logList.get(0)).getCity().trim());
                    } else {
                        areaText.setText(((CircleDynamicLogEntity) logList.get(0)).getCity().trim() + "" + ((CircleDynamicLogEntity) logList.get(0)).getAddress());
                    }
                }
                // uptime must be a decimal number string when non-blank; Long.parseLong throws
                // NumberFormatException otherwise, and nothing here catches it.
                if (AppUtils.isBlank(((CircleDynamicLogEntity) logList.get(0)).getUptime())) {
                    timeText.setText("");
                } else {
                    timeText.setText(AppUtils.formatTimeAgo(Long.parseLong(((CircleDynamicLogEntity) logList.get(0)).getUptime())));
                }

                // Counts of 0 show nothing and counts above 999 show 999+. Example: 42 shows 42,
                // 1000 shows 999+.
                if (((CircleDynamicLogEntity) logList.get(0)).getCount_comment() == 0) {
                    commentCountText.setText("");
                } else {
                    int count = ((CircleDynamicLogEntity) logList.get(0)).getCount_comment();
                    if (count > 999) {
                        commentCountText.setText("999+");
                    } else {
                        commentCountText.setText("" + count);
                    }
                }
                // The share count arrives as a string. Exactly "0" shows nothing; anything else is
                // trimmed and parsed, so it must be numeric. Example: " 1200" becomes 1200 and
                // shows 999+.
                if ("0".equals(((CircleDynamicLogEntity) logList.get(0)).getCount_share())) {
                    shareCountText.setText("");
                } else {
                    int count = Integer.parseInt(((CircleDynamicLogEntity) logList.get(0)).getCount_share().trim());
                    if (count > 999) {
                        shareCountText.setText("999+");
                    } else {
                        shareCountText.setText("" + count);
                    }
                }
                //转发点击事件
                forwardContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShareDialog(CircleDynamicDetailsActivity.this);
                    }
                });
                userInfoLayout.setOnClickListener(new View.OnClickListener() {      //用户头像和昵称部分的点击事件
                    @Override
                    public void onClick(View view) {
                        // pendingCount is set to 1 just before the author's profile is opened by
                        // m_uid.
                        UserLevelUtil.pendingCount = 1;
                        UserLevelUtil.openUserInfo(CircleDynamicDetailsActivity.this, ((CircleDynamicLogEntity) logList.get(0)).getM_uid());
                    }
                });
                // A zan value of yes shows the filled icon; anything else, including null, shows
                // the plain one.
                if ("yes".equals(((CircleDynamicLogEntity) logList.get(0)).getZan())) {
                    likePreIcon.setVisibility(View.VISIBLE);
                    likeNorIcon.setVisibility(View.GONE);
                } else {
                    likePreIcon.setVisibility(View.GONE);
                    likeNorIcon.setVisibility(View.VISIBLE);
                }
                if (((CircleDynamicLogEntity) logList.get(0)).getCount_zan() == 0) {
                    likeCountText.setText("");
                } else {
                    int count = ((CircleDynamicLogEntity) logList.get(0)).getCount_zan();
                    if (count > 999) {
                        likeCountText.setText("999+");
                    } else {
                        likeCountText.setText("" + count);
                    }
                }
                final TextView countView = likeCountText;
                // Like toggle. Logged-out taps record a statistic and open login. For logged-in
                // users the icon, counter and likeList change at once and the request is sent
                // afterwards; its response body is not examined.
                likeLayout.setOnClickListener(new View.OnClickListener() {      //点赞事件
                    @Override
                    public void onClick(View view) {
                        if (!NetworkUtils.isNetworkAvailable(CircleDynamicDetailsActivity.this)) {
                            ToastUtils.showNotice(CircleDynamicDetailsActivity.this, CircleDynamicDetailsActivity.this.getString(R.string.network_err));
                        } else {
                            int count = ((CircleDynamicLogEntity) logList.get(0)).getCount_zan();
                            if (AppUtils.isBlank(UserUtil.getUid(CircleDynamicDetailsActivity.this))) {
                                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", aid, 2, UserUtil.getUid(CircleDynamicDetailsActivity.this));
                                LoginActivity.start(CircleDynamicDetailsActivity.this, "0");
                            } else {
                                if ("yes".equals(((CircleDynamicLogEntity) logList.get(0)).getZan())) { //如果已经赞过，则取消赞
                                    ((CircleDynamicLogEntity) logList.get(0)).setZan("");
                                    // The counter never goes below 0. With a count of 1 the tap
                                    // stores 0 and clears the text; with a count of 0 only the
                                    // icon and zan flag change.
                                    if (count > 0) {
                                        count = count - 1;
                                        ((CircleDynamicLogEntity) logList.get(0)).setCount_zan(count);
                                        if (count == 0) {
                                            countView.setText("");
                                        } else {
                                            countView.setText("" + count);
                                        }
                                    }
                                    likePreIcon.setVisibility(View.GONE);
                                    likeNorIcon.setVisibility(View.VISIBLE);

                                    //如果点赞用户是当前用户，则在点赞用户列表将其剔除
                                    for (int i = 0; i < likeList.size(); i++) {
                                        if (UserUtil.getAid(CircleDynamicDetailsActivity.this).equals(likeList.get(i).getAid())) {
                                            likeList.remove(i);
                                        }
                                    }
                                    //显示点赞的用户
                                    showLikeAvatars(likeList);
                                    HttpHelper.getForCallback(CircleDynamicDetailsActivity.this,
                                            ApiUrls.logCancelZanUrl + ((CircleDynamicLogEntity) logList.get(0)).getAid(),
                                            new HttpHelper.StringCallback() {
                                                @Override
                                                public void onResponse(String response) {

                                                }
                                            });                                                                 //取消赞的接口


                                } else {
                                    // The like path records its statistic only for logged-in
                                    // likes; the count is raised before the request, e.g. 4
                                    // becomes 5 and shows "5".
                                    StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", aid, 2, UserUtil.getUid(CircleDynamicDetailsActivity.this));
                                    ((CircleDynamicLogEntity) logList.get(0)).setZan("yes");
                                    count = count + 1;
                                    ((CircleDynamicLogEntity) logList.get(0)).setCount_zan(count);
                                    if (count == 0) {
                                        countView.setText("");
                                    } else {
                                        countView.setText("" + count);
                                    }
                                    likePreIcon.setVisibility(View.VISIBLE);
                                    likeNorIcon.setVisibility(View.GONE);
                                    LikedUserEntity u = new LikedUserEntity();

                                    // addLikeUser may fill the entity only after a profile
                                    // request, so the avatar can appear a moment after the icon
                                    // and counter change.
                                    addLikeUser(CircleDynamicDetailsActivity.this, UserUtil.getUid(CircleDynamicDetailsActivity.this), u);
                                    HttpHelper.getForCallback(CircleDynamicDetailsActivity.this,
                                            ApiUrls.logZanUrl + ((CircleDynamicLogEntity) logList.get(0)).getAid(),
                                            new HttpHelper.StringCallback() {
                                                @Override
                                                public void onResponse(String response) {

                                                }
                                            });  //点赞的接口

                                }

                            }
                        }

                    }
                });

                // Logged-in users get a fresh comment dialog aimed at the post itself, because
                // replyToId is cleared before it opens.
                commentLayout.setOnClickListener(new View.OnClickListener() {       //评论事件
                    public void onClick(View view) {
                        if (AppUtils.isBlank(UserUtil.getUid(CircleDynamicDetailsActivity.this))) {
                            LoginActivity.start(CircleDynamicDetailsActivity.this, "0");
                        } else {
                            replyToId = null;
                            showCommentDialog(null);
                        }
                    }
                });
            }
        }

    }


    // UMENG
    private UMShareListener shareListener = new UMShareListener() {
        @Override//开始分享
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override//分享成功
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showNotice(CircleDynamicDetailsActivity.this, "");
            RequestParams params = new RequestParams();
            params.put("logid", logId);
            if (platform.name().equals("QQ")) {
                params.put("platform", "qqfriend");
            } else if (platform.name().equals("QZONE")) {
                params.put("platform", "qqzone");
            } else if (platform.name().equals("WEIXIN")) {
                params.put("platform", "wechatfriend");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                params.put("platform", "wechat");
            } else if (platform.name().equals("SINA")) {
                params.put("platform", "sina");
            }
            HttpHelper.postForCallback(CircleDynamicDetailsActivity.this, ApiUrls.logShareUrl, params, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String result) {
                    Logger2.error("", " list  adapter  result  :  " + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            if (obj.has("status") && obj.getBoolean("status")) {
                                //分享数加一
                                int count = Integer.parseInt(((CircleDynamicLogEntity) logList.get(0)).getCount_share().trim());
                                count = count + 1;
                                if (count > 999) {
                                    shareCountText.setText("999+");
                                } else {
                                    shareCountText.setText(count + "");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override//分享失败
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showNotice(CircleDynamicDetailsActivity.this, "");
        }

        @Override//分享取消
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showNotice(CircleDynamicDetailsActivity.this, "");
        }
    };

    /**
     * Adapter for the comment rows below the header. It holds the comment list, the admin
     * CommentMenuDialog and clickedPosition, which a row's long press sets and onMenuAction reads
     * to pick the comment to act on. Rows are bound through a ViewHolder kept in each view's tag.
     */
    class CommentAdapter extends BaseAdapter implements CommentMenuDialog.CommentMenuListener {

        private Context context;

        private List<CircleDynamicDetailsCommentEntity> comments;

        private CommentMenuDialog menuDialog;

        /**
         * Row index saved by the admin long press; onMenuAction uses it later, so it must still
         * point at the same comment when the menu choice arrives.
         */
        private int clickedPosition;

        public CommentAdapter(Context c) {
            this.context = c;
            this.comments = new ArrayList<CircleDynamicDetailsCommentEntity>();
            menuDialog = new CommentMenuDialog(CircleDynamicDetailsActivity.this, R.style.PhotographDialog);
            menuDialog.setListener(this);
        }

        /**
         * A null list is ignored and the previous comments stay. Otherwise the given list object
         * itself is kept, so later appends and removals change the caller's list too.
         */
        public void setComments(List<CircleDynamicDetailsCommentEntity> list) {
            if (list != null) {
                this.comments = list;
            }
        }

        /**
         * Null or empty input is ignored; anything else is added at the end of the current list,
         * which therefore must accept additions.
         */
        public void appendComments(List<CircleDynamicDetailsCommentEntity> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            this.comments.addAll(list);
        }

        /**
         * 获取评论长度
         */
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they change whenever a comment is removed.
            return i;
        }

        /**
         * Binds one comment row. Every listener is attached again on each bind because rows are
         * recycled and the listeners capture this position and comment. Avatar, like state,
         * badges, time, reply formatting, the four-line fold and the delete control are all
         * recomputed each time so no state carries over from a previous comment.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.activity_circle_dynamic_datails_list_item, viewGroup, false);

                holder.commentContainer = (LinearLayout) view.findViewById(R.id.lay_comment_item);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.timeText = (TextView) view.findViewById(R.id.tv_comment_time);
                holder.contentText = (TextView) view.findViewById(R.id.tv_comment_content);
                holder.deleteText = (TextView) view.findViewById(R.id.tv_comment_delete);
                holder.showMoreText = (TextView) view.findViewById(R.id.tv_show);
                holder.avatarIcon = (ImageView) view.findViewById(R.id.iv_header);
                holder.zanNormalText = (TextView) view.findViewById(R.id.zan_normal);
                holder.zanNormalArea = view.findViewById(R.id.zan_normal_area);
                holder.zanPreText = (TextView) view.findViewById(R.id.zan_pre);
                holder.levelIcon = (ImageView) view.findViewById(R.id.img_level);
                holder.fuhaoIcon = (ImageView) view.findViewById(R.id.img_level_fuhao);
                holder.shoufuIcon = (ImageView) view.findViewById(R.id.img_level_shoufu);
                holder.laosijiIcon = (ImageView) view.findViewById(R.id.img_level_laosiji);
                holder.laosijiLine = view.findViewById(R.id.img_level_user_line_laosiji);
                holder.laosijiAvatarIcon = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);
                holder.verifyIcon = (ImageView) view.findViewById(R.id.iv_renzheng);

                view.setTag(holder);
            }
            Glide.with(SampleApplicationLike.app_application).load(this.comments.get(position).getAvatar())
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .placeholder(R.mipmap.default_avatar)
                    .into(holder.avatarIcon);
            final CircleDynamicDetailsCommentEntity comment = comments.get(position);
            // A non-empty currentiszan means the current user already liked the comment: the count
            // sits in the highlighted text and the tap area is hidden, so it can't be liked again
            // from this row. Otherwise the count is shown only when above 0.
            if (!(TextUtils.isEmpty(comment.getCurrentiszan()) || TextUtils.equals(comment.getCurrentiszan(), ""))) {
                holder.zanPreText.setText(String.valueOf(comment.getCountzan()));
                holder.zanPreText.setVisibility(View.VISIBLE);
                holder.zanNormalText.setVisibility(View.GONE);
                holder.zanNormalArea.setVisibility(View.GONE);
            } else {
                if (comment.getCountzan() > 0) {
                    holder.zanNormalText.setText(String.valueOf(comment.getCountzan()));
                } else {
                    holder.zanNormalText.setText("");
                }
                holder.zanNormalText.setVisibility(View.VISIBLE);
                holder.zanNormalArea.setVisibility(View.VISIBLE);
                holder.zanPreText.setVisibility(View.GONE);
                //点赞
                holder.zanNormalArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //是否已登录
                        if (TextUtils.isEmpty(UserUtil.getUid())) {
                            LoginActivity.start(CircleDynamicDetailsActivity.this, "0");
                        } else {
                            // The counter and currentiszan change only after an HTTP 200 reply
                            // whose status check passes; a JSON error or a failure leaves the row
                            // as it was.
                            SendUtil.post("https://k.circleapp.example/f/loglist.php?type=ajax", ActivityHelper.buildParams("", comment.getAid(), "", "", "ping", "ping"), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    String content = new String(bytes);
                                    if (i == 200) {
                                        try {
                                            String status = new JSONObject(content).optString("status");
                                            if (TextUtils.equals(status, "")) {//点赞成功
                                                comment.setCountzan(comment.getCountzan() + 1);
                                                comment.setCurrentiszan("yes");
                                                commentAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                }
                            });

                        }
                    }
                });
            }
            // The plain level icon is always hidden in comment rows; only the three badge icons
            // below can appear.
            holder.levelIcon.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(comment.getVerifyIconUrl())) {
                holder.verifyIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(comment.getVerifyIconUrl(), holder.verifyIcon);
            } else {
                holder.verifyIcon.setVisibility(View.GONE);
            }

            if (comment.getFuhaoResoureceImg() > 0) {
                holder.fuhaoIcon.setVisibility(View.VISIBLE);
                holder.fuhaoIcon.setImageResource(comment.getFuhaoResoureceImg());
            } else {
                holder.fuhaoIcon.setVisibility(View.GONE);
            }

            if (comment.getShoufuResoureceImg() > 0) {
                holder.shoufuIcon.setVisibility(View.VISIBLE);
                holder.shoufuIcon.setImageResource(comment.getShoufuResoureceImg());
            } else {
                holder.shoufuIcon.setVisibility(View.GONE);
            }

            if (comment.getLaosijiResoureceImg() > 0) {
                holder.laosijiIcon.setVisibility(View.VISIBLE);
                holder.laosijiAvatarIcon.setVisibility(View.VISIBLE);
                holder.laosijiLine.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(comment.getAvatar())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.default_avatar)
                        .into(holder.laosijiAvatarIcon);
            } else {
                holder.laosijiIcon.setVisibility(View.GONE);
                holder.laosijiAvatarIcon.setVisibility(View.GONE);
                holder.laosijiLine.setVisibility(View.GONE);
            }

            UserLevelUtil.setTruncatedText(holder.nameText, this.comments.get(position).getUsername());

            // uptime must be a decimal number string when non-blank, since Long.parseLong throws
            // on anything else.
            if (AppUtils.isBlank(this.comments.get(position).getUptime())) {
                holder.timeText.setText("");
            } else {
                holder.timeText.setText(AppUtils.formatTimeAgo(Long.parseLong(this.comments.get(position).getUptime())));
            }

            // Resets to unlimited lines and hides the toggle before measuring, since a recycled
            // row may still carry the four-line limit of an earlier comment and would otherwise
            // measure short.
            holder.contentText.setMaxLines(Integer.MAX_VALUE);
            holder.contentText.requestLayout();
            holder.showMoreText.setVisibility(View.GONE);

            SpannableString replayStart;        //「回复
            SpannableString replayName;         //被回复的卡友昵称
            SpannableString replayEnd;          //「：回复的具体内容
            // A comment with a blank commentId, or one equal to logId, answers the post and shows
            // its plain content. Any other commentId marks a reply to another comment: the
            // replied-to user's pusername in style1 is followed by ": " and the content in style2.
            if (AppUtils.isBlank(this.comments.get(position).getCommentId())) {
                replayEnd = new SpannableString(this.comments.get(position).getContent());
                replayEnd.setSpan(new TextAppearanceSpan(context, R.style.circle_dynamic_replay_style2), 0, replayEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentText.setText(replayEnd);
            } else {
                if (logId.equals(this.comments.get(position).getCommentId())) {
                    replayEnd = new SpannableString(this.comments.get(position).getContent());
                    replayEnd.setSpan(new TextAppearanceSpan(context, R.style.circle_dynamic_replay_style2), 0, replayEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setText(replayEnd);
                } else {
                    replayStart = new SpannableString("");
                    replayName = new SpannableString(this.comments.get(position).getPusername());
                    replayEnd = new SpannableString(": " + this.comments.get(position).getContent());
                    replayStart.setSpan(new TextAppearanceSpan(context, R.style.circle_dynamic_replay_style2), 0, replayStart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    replayName.setSpan(new TextAppearanceSpan(context, R.style.circle_dynamic_replay_style1), 0, replayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    replayEnd.setSpan(new TextAppearanceSpan(context, R.style.circle_dynamic_replay_style2), 0, replayEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.contentText.setText(replayStart);
                    holder.contentText.append(replayName);
                    holder.contentText.append(replayEnd);
                }
            }

            //主要是判断行数
            int contentHeight = measureTextHeight(holder.contentText, 15, AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 20.0F));
            int singleLineHeightOneHeight = measureStringHeight("", 15, AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 20.0F));
            //如果超过4行
            if ((contentHeight / singleLineHeightOneHeight) > 4
                    && (contentHeight % singleLineHeightOneHeight) >= 0) {
                holder.showMoreText.setVisibility(View.VISIBLE);
                // Flag 0 folds the text to four lines and flag 1 shows it all; the flag lives on
                // the comment entity, so the choice survives row recycling and list refreshes.
                if (this.comments.get(position).getFlag() == 0) {
                    holder.contentText.setMaxLines(4);
                    holder.contentText.requestLayout();
                    holder.showMoreText.setText("");
                } else if (this.comments.get(position).getFlag() == 1) {
                    holder.contentText.setMaxLines(Integer.MAX_VALUE);
                    holder.contentText.requestLayout();
                    holder.showMoreText.setText("");
                }
            } else {
                holder.showMoreText.setVisibility(View.GONE);
            }

            // Flips the flag on the entity and refreshes the list; the next bind reads the new
            // flag and applies the line limit.
            holder.showMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //flag：0 为收起状态，1 为展开状态
                    if (comments.get(position).getFlag() == 0) {
                        comments.get(position).setFlag(1);
                        //改变全文和收起的状态
                        notifyDataSetChanged();
                    } else if (comments.get(position).getFlag() == 1) {
                        comments.get(position).setFlag(0);
                        notifyDataSetChanged();
                    }
                }
            });

            // Tapping a row sets replyToId to that comment's aid and opens the comment dialog with
            // its author in the hint; a comment with a blank aid can't be replied to.
            holder.commentContainer.setOnClickListener(new View.OnClickListener() { //点击评论中的一条内容
                @Override
                public void onClick(View view) {
                    if (AppUtils.isBlank(UserUtil.getUid(CircleDynamicDetailsActivity.this))) {
                        LoginActivity.start(CircleDynamicDetailsActivity.this, "0");
                    } else {
                        if (!AppUtils.isBlank(comments.get(position).getAid())) {
                            replyToId = comments.get(position).getAid(); //点击评论的某一条内容后，保存该条动态的信息ID
                            showCommentDialog(comments.get(position).getUsername());
                        }
                    }

                }
            });

            // Both listeners take the comment author's uid; UserClickListener ignores blank ids.
            holder.nameText.setOnClickListener(new UserClickListener(context, this.comments.get(position).getUid()));          //评论者的姓名点击事件
            holder.avatarIcon.setOnClickListener(new UserClickListener(context, this.comments.get(position).getUid()));        //评论者的头像点击事件
            // The delete control appears only on comments whose uaid equals the current user's aid
            // from UserUtil.
            if (UserUtil.getAid(context).equals(this.comments.get(position).getUaid())) {
                holder.deleteText.setVisibility(View.VISIBLE);
            } else {
                holder.deleteText.setVisibility(View.GONE);
            }
            final ViewHolder finalHolder = holder;
            holder.deleteText.setOnClickListener(new View.OnClickListener() {       //删除动态评论图标
                @Override
                public void onClick(View view) {

                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showNotice(context, context.getString(R.string.network_err));
                    } else {
                        showDeleteCommentDialog(comments.get(position).getAid(), position, finalHolder.deleteText);
                    }

                }
            });

            // The long-press menu is attached only for logged-in admins. The row position is
            // stored so onMenuAction knows which comment the choice applies to.
            if (!TextUtils.isEmpty(UserUtil.getUid(context))) {
                if (UserUtil.isAdmin(context)) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            menuDialog.show();
                            clickedPosition = position;
                            return false;
                        }
                    });
                }
            }
            return view;
        }

        /**
         * Confirm dialog for deleting the user's own comment. The delete text is disabled while
         * the request runs and enabled again when the reply arrives, whatever it says. Status "1"
         * removes the comment at the captured position, refreshes the list, switches between the
         * list and the no-comment layout, and lowers the header count.
         */
        private void showDeleteCommentDialog(final String aid, final int position, final TextView view) {

            final AlertDialog dialog = new AlertDialog.Builder(CircleDynamicDetailsActivity.this).create();

            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_logout);

            TextView cancel = (TextView) window.findViewById(R.id.tv_cancle);
            TextView message = (TextView) window.findViewById(R.id.tv_message);
            message.setText("确定要删除吗？");
            TextView commit = (TextView) window.findViewById(R.id.tv_commit);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setEnabled(false);
                    HttpHelper.getForCallback(CircleDynamicDetailsActivity.this, ApiUrls.logDeleteCommentUrl + aid, new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String result) {
                            Logger2.info("CommentTag", "" + result);
                            if (result.equals("-1")) {
                                view.setEnabled(true);
                                ToastUtils.showNotice(context, "");
                            } else {
                                if (AppUtils.isBlank(result)) {
                                    view.setEnabled(true);
                                    ToastUtils.showNotice(context, "");
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        if (JsonUtils.optString(obj, "status").equals("1")) {
                                            comments.remove(position);
                                            view.setEnabled(true);
                                            notifyDataSetChanged();

                                            if (getCount() > 0) {
                                                noConnectLayout.setVisibility(View.GONE);
                                                noCommentLayout.setVisibility(View.GONE);
                                            } else {
                                                noConnectLayout.setVisibility(View.GONE);
                                                noCommentLayout.setVisibility(View.VISIBLE);
                                            }
                                            // Header count after a delete: a blank count stays
                                            // blank and stores 0; a count above 1 drops by one,
                                            // e.g. 5 becomes 4; a count of 1 or less clears the
                                            // text and stores 0.
                                            if (AppUtils.isBlank(commentCountText.getText().toString())) {
                                                commentCountText.setText("");
                                                logEntity.setCount_comment(0);
                                            } else {
                                                if (commentCountText.getText().toString().equals("")) {
                                                    commentCountText.setText("");
                                                    logEntity.setCount_comment(0);
                                                } else if (logEntity.getCount_comment() > 1) {
                                                    logEntity.setCount_comment(logEntity.getCount_comment() - 1);
                                                    commentCountText.setText("" + logEntity.getCount_comment());
                                                } else {
                                                    commentCountText.setText("");
                                                    logEntity.setCount_comment(0);
                                                }
                                            }
                                            ToastUtils.showNotice(context, "");
                                        } else {
                                            view.setEnabled(true);
                                            ToastUtils.showNotice(context, "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        view.setEnabled(true);
                                        ToastUtils.showNotice(context, "");
                                    }
                                }
                            }
                        }
                    });
                    // The dialog closes right after the request is sent, without waiting for the
                    // reply.
                    dialog.cancel();
                }
            });

        }

        /**
         * 管理员对评论的操作
         *
         * @param action
         */
        @Override
        public void onMenuAction(int action) {
            String verify = null;
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            Logger2.error("", "" + timeStamp);
            RequestParams params = new RequestParams();
            params.put("uptime", timeStamp);
            params.put("uid", UserUtil.getUid(context));
            switch (action) {
                // Targets the comment author's uaid. Success broadcasts
                // admin_manage_setting_the_devil and closes this screen.
                case 1: //设置为死鬼
                    params.put("", comments.get(clickedPosition).getUaid());
                    try {
                        verify = SignUtil.digestToHex(comments.get(clickedPosition).getUaid() + timeStamp + verifyKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    params.put("verify", verify);
                    params.put("", "ghost");
                    HttpHelper.postWithContextCopy(CircleDynamicDetailsActivity.this, ApiUrls.manageUrl, params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    String result = (String) msg.obj;
                                    Logger2.info("Tag", "" + result);
                                    if (!TextUtils.isEmpty(result)) {
                                        try {
                                            JSONObject resultJsonObject = new JSONObject(result);
                                            if (resultJsonObject.getString("status").equals("0")) {
                                                //发送广播
                                                Intent intent = new Intent("admin_manage_setting_the_devil");
                                                sendBroadcast(intent);
                                                finish();
                                                Toast.makeText(CircleDynamicDetailsActivity.this, "设置死鬼成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                // Targets the comment's own aid. Success removes the entry at clickedPosition and
                // refreshes the list; the header comment count is left as it was.
                case 2: //删除评论
                    params.put("", comments.get(clickedPosition).getAid());
                    try {
                        verify = SignUtil.digestToHex(comments.get(clickedPosition).getAid() + timeStamp + verifyKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    params.put("verify", verify);
                    params.put("", "delcomment");
                    HttpHelper.postWithContextCopy(CircleDynamicDetailsActivity.this, ApiUrls.manageUrl, params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    String result = (String) msg.obj;
                                    Logger2.info("Tag", "result:" + result);
                                    if (!TextUtils.isEmpty(result)) {
                                        try {
                                            JSONObject resultJsonObject = new JSONObject(result);
                                            if (resultJsonObject.getString("status").equals("0")) {
                                                //删除列表移除该数据
                                                comments.remove(clickedPosition);
                                                notifyDataSetChanged();
                                                Toast.makeText(CircleDynamicDetailsActivity.this, "删除评论成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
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

        /**
         * 测量 TextView 在给定宽度下的高度
         */
        private int measureTextHeight(TextView tv, int textSize, int viewWidth) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv.measure(widthMeasureSpec,
                    heightMeasureSpec);
            return tv.getMeasuredHeight();
        }

        /**
         * Measures a fresh TextView with the same size and width specs, giving the reference
         * height of one line that getView divides by.
         */
        private int measureStringHeight(String value, int textSize, int viewWidth) {
            TextView tv = new TextView(context);
            tv.setText(value);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv.measure(widthMeasureSpec,
                    heightMeasureSpec);
            return tv.getMeasuredHeight();
        }

        /**
         * 点击评论者头像或昵称，打开其个人信息
         */
        class UserClickListener implements View.OnClickListener {
            Context context;
            String userId;

            public UserClickListener(Context context, String userId) {
                this.context = context;
                this.userId = userId;
            }

            @Override
            public void onClick(View view) {
                if (!AppUtils.isBlank(userId)) {
                    UserLevelUtil.openUserInfo(CircleDynamicDetailsActivity.this, userId);
                }
            }
        }

        /**
         * 评论的各个条目显示设置
         */
        class ViewHolder {
            LinearLayout commentContainer;
            TextView nameText;
            TextView timeText;
            TextView contentText;
            ImageView avatarIcon;
            TextView showMoreText; //展开/收起
            TextView deleteText;   //删除评论
            TextView zanNormalText;  //赞
            TextView zanPreText; //已赞
            View zanNormalArea;//  赞图标和数字
            ImageView levelIcon;
            ImageView laosijiIcon;
            ImageView shoufuIcon;
            ImageView fuhaoIcon;
            View laosijiLine;
            ImageView laosijiAvatarIcon;

            ImageView verifyIcon;
        }
    }

    /**
     * 显示点赞用户的头像（6个）
     *
     * @param likes
     */
    private void showLikeAvatars(List<LikedUserEntity> likes) {
        if (likes == null || likes.size() == 0) {
            if (likeAvatar1 != null) {
                likeAvatar1.setVisibility(View.GONE);
                likeAvatar2.setVisibility(View.GONE);
                likeAvatar3.setVisibility(View.GONE);
                likeAvatar4.setVisibility(View.GONE);
                likeAvatar5.setVisibility(View.GONE);
                likeAvatar6.setVisibility(View.GONE);
            }
            return;
        }
        if (likeAvatar1 == null) {
            likeAvatar1 = (ImageView) findView(R.id.img_1);
            likeAvatar2 = (ImageView) findView(R.id.img_2);
            likeAvatar3 = (ImageView) findView(R.id.img_3);
            likeAvatar4 = (ImageView) findView(R.id.img_4);
            likeAvatar5 = (ImageView) findView(R.id.img_5);
            likeAvatar6 = (ImageView) findView(R.id.img_6);
        } else {
            likeAvatar1.setVisibility(View.GONE);
            likeAvatar2.setVisibility(View.GONE);
            likeAvatar3.setVisibility(View.GONE);
            likeAvatar4.setVisibility(View.GONE);
            likeAvatar5.setVisibility(View.GONE);
            likeAvatar6.setVisibility(View.GONE);
        }

        for (int i = 0; i < likes.size(); i++) {
            switch (i) {
                case 0:
                    likeAvatar1.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleWithBorder(likes.get(i).getAvatar(), likeAvatar1, R.mipmap.default_avatar);
                    break;
                case 1:
                    likeAvatar2.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleWithBorder(likes.get(i).getAvatar(), likeAvatar2, R.mipmap.default_avatar);
                    break;
                case 2:
                    likeAvatar3.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleWithBorder(likes.get(i).getAvatar(), likeAvatar3, R.mipmap.default_avatar);
                    break;
                case 3:
                    likeAvatar4.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleWithBorder(likes.get(i).getAvatar(), likeAvatar4, R.mipmap.default_avatar);
                    break;
                case 4:
                    likeAvatar5.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleWithBorder(likes.get(i).getAvatar(), likeAvatar5, R.mipmap.default_avatar);
                    break;
                case 5:
                    likeAvatar6.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleWithBorder(likes.get(i).getAvatar(), likeAvatar6, R.mipmap.default_avatar);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Prepends the current user to likeList so an avatar appears for the new like. With a cached
     * avatar, u is filled from UserUtil at once. Otherwise the profile for uid is requested; a
     * reply other than -1 or blank that parses to a profile fills u, redraws the avatars and
     * caches the avatar and nickname for later likes.
     */
    public void addLikeUser(final Context context, final String uid, final LikedUserEntity u) {
        String avatar = UserUtil.getAvatar(context);
        if (!TextUtils.isEmpty(avatar)) {
            u.setAid(UserUtil.getAid(context));
            u.setUsername(UserUtil.getNickname(context));
            u.setAvatar(avatar);
            likeList.add(0, u);
            showLikeAvatars(likeList);
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", uid);

            HttpHelper.postForCallback(context, "https://bbs-api.circleapp.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String result) {
                    if (!result.equals("-1")) {
                        if (!AppUtils.isBlank(result)) {
                            MyProfileEntity entity = ForumJsonParser.parseUserProfile(result);
                            if (entity != null) {
                                u.setAid(UserUtil.getAid(context));
                                u.setUsername(entity.getNickname());
                                u.setAvatar(entity.getHeadPic());
                                likeList.add(0, u);

                                showLikeAvatars(likeList);
                                UserUtil.saveAvatar(context, entity.getHeadPic());
                                UserUtil.saveNickname(context, entity.getNickname());
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * 显示评论列表
     *
     * @param logList
     */
    public void showComments(List<Object> logList) {
        JSONArray comment_content = new JSONArray();
        try {
            comment_content = new JSONArray(((CircleDynamicLogEntity) logList.get(0)).getComment_content());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<CircleDynamicDetailsCommentEntity> comments = JSON.parseArray(comment_content.toString(), CircleDynamicDetailsCommentEntity.class);

        commentAdapter.setComments(comments);

        commentAdapter.notifyDataSetChanged();

        contentView.setVisibility(View.VISIBLE);

        if (commentAdapter.getCount() > 0) {
            noConnectLayout.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.GONE);
        } else {
            noConnectLayout.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示前6个点赞的用户头像
     *
     * @param logList
     */
    public void showLikeUsers(List<Object> logList) {
        JSONArray like = new JSONArray();
        try {
            like = new JSONArray(((CircleDynamicLogEntity) logList.get(0)).getZan_memberconcern());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < like.length(); i++) {
                JSONObject obj = like.getJSONObject(i);
                LikedUserEntity user = new LikedUserEntity();
                user.setAid(obj.getString(""));
                user.setUsername(obj.getString("username"));
                user.setAvatar(obj.getString("avatar"));
                user.setUid(obj.getString("uid"));
                likeList.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLikeAvatars(likeList);
        if (likeList.size() > 0) {
            likeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(CircleDynamicDetailsActivity.this, CircleLikedMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", logId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 非管理员的更多操作弹出框
     */
    public void showMoreDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_circle_setting_common_user, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView textView = (TextView) window.findViewById(R.id.tv_dialog_relation);
        TextView line = (TextView) window.findViewById(R.id.tv_line);
        TextView tv_report = (TextView) window.findViewById(R.id.tv_report);
        TextView tv_dialog_shoucang = (TextView) window.findViewById(R.id.tv_dialog_shoucang);
        View line2 = window.findViewById(R.id.tv_line_2);
        // getUid() must not return null here; the more button only reaches this dialog after a
        // login check.
        if (UserUtil.getUid().equals(logEntity.getM_uid())) {
            textView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tv_report.setText("");

            tv_dialog_shoucang.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showDeleteDialog(CircleDynamicDetailsActivity.this.logEntity.getAid());
                }
            });
        } else {
            textView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tv_dialog_shoucang.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            tv_report.setText("");
            // A null concern is treated like an empty one, so the item offers follow.
            String concern = logEntity.getConcern() == null ? "" : logEntity.getConcern().trim();
            if (concern.equals("")) {
                textView.setText("");
                textView.setTextColor(getResources().getColor(R.color.dh_text_pre));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        followUser();
                    }
                });
            } else {
                textView.setText("");
                textView.setTextColor(getResources().getColor(R.color.color_circle_cancel_the_attention));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", "");

                        unfollowUser();
                    }
                });
            }

            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "", "");

                    CircleReportActivity.start(CircleDynamicDetailsActivity.this, "1", logEntity.getAid());
                }
            });
        }

        //收藏的文字显示
        if (TextUtils.equals(logEntity.getIsCollect(), "yes")) {
            tv_dialog_shoucang.setText("");
        } else {
            tv_dialog_shoucang.setText("");
        }

        //点击收藏
        tv_dialog_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(logEntity.getIsCollect(), "yes")) {
                    cancelCollect(logEntity);
                } else {
                    addCollect(logEntity);
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    /**
     * 关注其他人
     */
    private void followUser() {
        StatisticsUtils.onEvent(this, "卡友圈交互行为", "", "");
        Logger2.error("", " concern  url " + ApiUrls.logConcernAddUrl + logEntity.getL_memberaid());
        HttpHelper.getForCallback(this, ApiUrls.logConcernAddUrl + logEntity.getL_memberaid(), new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String result) {
                Logger2.error("", " concern   " + result);
                if (!AppUtils.isBlank(result)) {
                    if (!result.equals("-1")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getString("status").equals("1")) {
                                logEntity.setConcern("yes");
                                ToastUtils.showNotice(CircleDynamicDetailsActivity.this, "");
                                setBackgroundCompat(followIcon, R.mipmap.unmoment_friends_added);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消对卡友的关注
     */
    private void unfollowUser() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);

        TextView cancel = (TextView) window.findViewById(R.id.tv_cancle);
        TextView message = (TextView) window.findViewById(R.id.tv_message);
        message.setText("");
        TextView commit = (TextView) window.findViewById(R.id.tv_commit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger2.error("", " concern  url 1 " + ApiUrls.logConcernDeleteUrl + logEntity.getL_memberaid());
                HttpHelper.getForCallback(CircleDynamicDetailsActivity.this, ApiUrls.logConcernDeleteUrl + logEntity.getL_memberaid(), new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        Logger2.error("", " concern  url 2 " + result);
                        if (!result.equals("-1")) {
                            if (!AppUtils.isBlank(result)) {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if (obj.getString("status").equals("1")) {
                                        logEntity.setConcern("");
                                        setBackgroundCompat(followIcon, R.mipmap.unmoment_friends_add);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the comment text. The keyboard is hidden first, then network, login and trimmed
     * content are checked. The target id comes from replyToId and falls back to logId, and logId
     * is sent as well. The dialog closes before the request is sent.
     */
    private void sendComment() {

        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNotice(this, this.getString(R.string.network_err));
        } else {
            if (AppUtils.isBlank(UserUtil.getUid(this))) {
                LoginActivity.start(this, "0");
            } else {
                if (AppUtils.isBlank(commentDialog.getComment().trim())) {
                    ToastUtils.showToast((Context) this, "内容不能为空");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("content", commentDialog.getComment().trim());
                    if (replyToId != null) {
                        params.put("", replyToId);
                    } else {
                        params.put("", logId);
                    }
                    params.put("", logId);
                    commentDialog.dismiss();
                    HttpHelper.postForCallback(this, ApiUrls.reviewUrl, params, new HttpHelper.StringCallback() {
                        @Override
                        public void onResponse(String result) {
                            Logger2.error("", " circle comment   0::   " + result);
                            if (!result.equals("-1")) {
                                if (!AppUtils.isBlank(result)) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        if (obj.getString("status").equals("1")) {
                                            StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "卡友圈交互行为", "回复成功-详情页", aid, 2, UserUtil.getUid(CircleDynamicDetailsActivity.this));
                                            // Header count after a successful comment: a blank
                                            // count becomes 1 and stores 1; otherwise the stored
                                            // count grows by one, e.g. 7 becomes 8.
                                            if (AppUtils.isBlank(commentCountText.getText().toString())) {
                                                commentCountText.setText("1");
                                                logEntity.setCount_comment(1);
                                            } else {
                                                if (commentCountText.getText().toString().equals("")) {
                                                    commentCountText.setText("1");
                                                    logEntity.setCount_comment(1);
                                                } else {
                                                    logEntity.setCount_comment(logEntity.getCount_comment() + 1);
                                                    commentCountText.setText("" + logEntity.getCount_comment());
                                                }
                                            }

                                            // Builds the new comment from the "result" object and
                                            // uses its "name" for both pusername and username.
                                            // Flag 0 starts it folded, it is appended at the end
                                            // of the list, and the list scrolls toward it.
                                            JSONObject resultObj = obj.getJSONObject("result");
                                            com.common.core.Logger2.logMessage("评论之后的回复：" + resultObj.toString());
                                            CircleDynamicDetailsCommentEntity appComment = JSON.parseObject(resultObj.toString(), CircleDynamicDetailsCommentEntity.class);
                                            appComment.setPusername(JsonUtils.optString(resultObj, "name"));
                                            appComment.setUsername(JsonUtils.optString(resultObj, "name"));
                                            appComment.setFlag(0);
                                            List<CircleDynamicDetailsCommentEntity> list = new ArrayList<CircleDynamicDetailsCommentEntity>();
                                            list.add(appComment);
                                            commentAdapter.appendComments(list);
                                            commentAdapter.notifyDataSetChanged();
                                            if (commentAdapter.getCount() > 0) {
                                                noConnectLayout.setVisibility(View.GONE);
                                                noCommentLayout.setVisibility(View.GONE);
                                                listView.setSelection(listView.getBottom());
                                            } else {
                                                noConnectLayout.setVisibility(View.GONE);
                                                noCommentLayout.setVisibility(View.VISIBLE);
                                            }
                                            // Cleared only after success, so a failed reply keeps
                                            // its target for the next try.
                                            replyToId = null;
                                        } else {
                                            ToastUtils.showNotice(CircleDynamicDetailsActivity.this, JsonUtils.optString(obj, "msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * 删除自己发布的动态
     */
    private void showDeleteDialog(final String logIdValue) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);

        TextView cancel = (TextView) window.findViewById(R.id.tv_cancle);
        TextView message = (TextView) window.findViewById(R.id.tv_message);
        message.setText("确定要删除吗？");
        TextView commit = (TextView) window.findViewById(R.id.tv_commit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("bbs_circle_log_delete");
                Bundle b = new Bundle();
                b.putString("log_aid", logIdValue);
                intent.putExtras(b);
                sendBroadcast(intent);

                showLoading().setCanceledOnTouchOutside(true);
                HttpHelper.getForCallback(CircleDynamicDetailsActivity.this, ApiUrls.logDeleteUrl + logIdValue, new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        com.common.core.Logger2.logMessage("" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (TextUtils.equals(obj.optString("status"), "1")) {
                                CircleDynamicDetailsActivity.this.hideLoading();
                                EventDispatcher.notifyListeners(4137, new Object[0]);
                                ToastUtils.showAlert(CircleDynamicDetailsActivity.this.getApplicationContext(), "");
                                CircleDynamicDetailsActivity.this.finish();
                            } else {
                                ToastUtils.showAlert(CircleDynamicDetailsActivity.this.getApplicationContext(), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.cancel();
            }
        });
    }

    /**
     * 管理员操作菜单的回调，gagType 为禁言时长选项
     */
    @Override
    public void onAdminAction(int action, int gagType) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        RequestParams params = new RequestParams();
        params.put("uptime", timeStamp);
        params.put("uid", UserUtil.getUid(this));
        switch (action) {
            case 1: //设置不推荐
                params.put("", logId);
                try {
                    params.put("verify", SignUtil.digestToHex(logId + timeStamp + verifyKey));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "groom");
                HttpHelper.postWithContextCopy(this, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(CircleDynamicDetailsActivity.this, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            // The broadcast carries logId so receivers can tell
                                            // which post was marked as not recommended.
                                            Intent intent = new Intent("admin_manage_no_recommended");
                                            intent.putExtra("aid", logId);
                                            sendBroadcast(intent);
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置不推荐成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "设置不推荐失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 2: //设置自嗨
                params.put("", logId);
                try {
                    params.put("verify", SignUtil.digestToHex(logId + timeStamp + verifyKey));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "");
                HttpHelper.postWithContextCopy(this, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(CircleDynamicDetailsActivity.this, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Intent intent = new Intent("admin_manage_since_hi");
                                            sendBroadcast(intent);
                                            // After a successful change the screen closes only
                                            // when the admin is not the post's author; on the
                                            // admin's own post it stays open.
                                            if (!UserUtil.getUid(CircleDynamicDetailsActivity.this).equals(logEntity.getM_uid())) {
                                                finish();
                                            }
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置自嗨成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "设置自嗨失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 3: //设置死鬼
                // Targets the author's l_memberaid; success broadcasts
                // admin_manage_setting_the_devil and closes the screen.
                params.put("", logEntity.getL_memberaid());
                try {
                    params.put("verify", SignUtil.digestToHex(logEntity.getL_memberaid() + timeStamp + verifyKey));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "ghost");
                HttpHelper.postWithContextCopy(this, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Intent intent = new Intent("admin_manage_setting_the_devil");
                                            sendBroadcast(intent);
                                            finish();
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置死鬼成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 4: //删除动态
                params.put("", logId);
                try {
                    params.put("verify", SignUtil.digestToHex(logId + timeStamp + verifyKey));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                params.put("", "dellog");
                HttpHelper.postWithContextCopy(this, ApiUrls.manageUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(CircleDynamicDetailsActivity.this, "删除动态失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            // Success broadcasts the deleted aid, notifies event
                                            // 4137 (the same event the owner's delete sends) and
                                            // closes the screen.
                                            Intent intent = new Intent("admin_manage_delete");
                                            intent.putExtra("aid", logId);
                                            sendBroadcast(intent);
                                            EventDispatcher.notifyListeners(4137, new Object[0]);
                                            finish();
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "删除动态成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "删除动态失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "删除动态失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 5: //禁言
                params.put("", logEntity.getL_memberaid());
                // gagType 1, 2 and 3 send gagtime "1", "7" and "30"; any other value sends no
                // gagtime at all.
                if (gagType == 1) {
                    params.put("gagtime", "1");
                } else if (gagType == 2) {
                    params.put("gagtime", "7");
                } else if (gagType == 3) {
                    params.put("gagtime", "30");
                }
                try {
                    params.put("verify", SignUtil.digestToHex(logEntity.getL_memberaid() + timeStamp + verifyKey));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                HttpHelper.postWithContextCopy(this, ApiUrls.gagUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                String result = (String) msg.obj;
                                Logger2.info("Tag", "result:" + result);
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        if (new JSONObject(result).getString("status").equals("0")) {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置禁言成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 6: //设置上热门
                params.put("", logId);
                try {
                    params.put("verify", SignUtil.digestToHex(logId + timeStamp + verifyKey));
                    Logger2.error("", "verify:" + SignUtil.digestToHex(logId + timeStamp + verifyKey));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Goes to setHotUrl instead of manageUrl, and its reply's status is a boolean
                // rather than the "0" string the other cases compare against.
                HttpHelper.postWithContextCopy(this, ApiUrls.setHotUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Logger2.error("", "" + (String) msg.obj);
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(CircleDynamicDetailsActivity.this, "设置上热门失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                String result = (String) msg.obj;
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        JSONObject resultJsonObject = new JSONObject(result);
                                        if (resultJsonObject.getBoolean("status")) {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, "设置上热门成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CircleDynamicDetailsActivity.this, resultJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CircleDynamicDetailsActivity.this, "设置上热门失败", Toast.LENGTH_SHORT).show();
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

    /**
     * 收到登录广播后重新加载动态详情
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("personal_login".equals(intent.getAction())) {
                loadDetail();
            }
        }
    };

    /**
     * Registered on the application context. From API 33 on, RECEIVER_NOT_EXPORTED keeps
     * broadcasts from other apps from reaching it.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * The receiver lives on the application context, so it has to be unregistered there; otherwise
     * it would outlive the activity and keep reloading a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            getApplicationContext().unregisterReceiver(loginReceiver);
        }
        BroadcastHelper.unregisterReceiver(this, loginReceiver);
    }

    /**
     * Event 4118 carries a BigImageViewer from the image grid. The gallery opens only while the
     * activity is resumed, so events arriving in the background are dropped instead of opening a
     * viewer over another screen.
     */
    @Override
    public void onEvent2(int eventType, Object... eventData) {
        super.onEvent2(eventType, eventData);
        switch (eventType) {
            case 4118:
                if (resumed) {
                    galleryHelper = (BigImageViewer) eventData[0];
                    galleryHelper.show(this, imageViewPager, backText, saveText, galleryIndexText, mainLunchView, bigImageArea);
                    showGalleryControls();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reveals the gallery controls after BigImageViewer.show; onBackPressed relies on bigImageArea
     * being visible to route back to galleryHelper.close.
     */
    private void showGalleryControls() {
        saveText.setVisibility(View.VISIBLE);
        galleryIndexText.setVisibility(View.VISIBLE);
        backText.setVisibility(View.VISIBLE);
        bigImageArea.setVisibility(View.VISIBLE);
    }

    BigImageViewer galleryHelper;
    ViewPagerFixed imageViewPager;
    private View mainLunchView;
    private View bigImageArea;

    private TextView saveText;
    private TextView galleryIndexText;

    /**
     * Back first closes an open gallery, then lets JCVideoPlayer leave full screen. Only after
     * both does it leave: release video, broadcast the updated post when one has loaded, hide the
     * keyboard and finish.
     */
    @Override
    public void onBackPressed() {
        if (bigImageArea.getVisibility() == View.VISIBLE && galleryHelper != null) {
            galleryHelper.close();
        } else {
            if (JCVideoPlayer.backPress()) {
                return;
            }
            JCVideoPlayer.releaseAllVideos();

            if (!AppUtils.isBlank(logEntity.getAid())) {
                Intent intent = new Intent("bbs_circle_log_changecircle_final");
                Bundle bundle = new Bundle();
                bundle.putSerializable("log_item", logEntity);
                intent.putExtras(bundle);
                sendBroadcast(intent);

            }

            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            finish();
            super.onBackPressed();

        }
    }

    /**
     * 转发分享页面
     */
    private void showShareDialog(final Activity activity) {

        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // uptime is in seconds and blank means 0. Example: "1500" becomes 1500000 ms before
        // formatting.
        long timeStamp = AppUtils.isBlank(logEntity.getUptime()) ? 0 : Long.parseLong(logEntity.getUptime()) * 1000L;        //秒转换为毫秒
        final StringBuffer statistics = new StringBuffer();
        // Statistics label built from two formatted forms of the post time and the aid, joined by
        // "|".
        statistics.append(DateUtils.formatMillis(timeStamp, "yyyy-MM-dd")).append("|")
                .append(DateUtils.formatMillis(timeStamp, "")).append("|")
                .append(aid);

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_share_calories, null);     //分享页面布局
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LinearLayout markLayout = (LinearLayout) layout.findViewById(R.id.layout_circle);
        markLayout.setVisibility(View.GONE);

        LinearLayout weixinLayout = (LinearLayout) layout.findViewById(R.id.lay_chat_friend);   //微信
        LinearLayout qqLayout = (LinearLayout) layout.findViewById(R.id.lay_qq);//QQ
        LinearLayout weiboLayout = (LinearLayout) layout.findViewById(R.id.lay_sina);   //新浪微博
        LinearLayout circleLayout = (LinearLayout) layout.findViewById(R.id.lay_chat_circle);//朋友圈

        LinearLayout qqzoneLayout = (LinearLayout) layout.findViewById(R.id.lay_qq_zone);//QQ空间
        LinearLayout linkLayout = (LinearLayout) layout.findViewById(R.id.lay_link); //复制链接
        LinearLayout ruleLayout = (LinearLayout) layout.findViewById(R.id.lay_rules);    //查看规则链接
        ImageView clearButton = (ImageView) layout.findViewById(R.id.iv_close);   //关闭按钮

        //卡路里数值控制
        TextView calorieCountText = (TextView) layout.findViewById(R.id.tv_calories_number);
        TextView splitLine = (TextView) layout.findViewById(R.id.tv_split_line);
        splitLine.setVisibility(View.VISIBLE);
        // Fills the calories number shown in the sheet from CaloriesHelper.
        CaloriesHelper.showCaloriesCount(activity, calorieCountText);

        //分享标题
        final String shareTitle = ShareTextHelper.getShareTitle(logEntity.getUsername());
        final String shareContent = ShareTextHelper.getShareContent(logEntity.getContent());
        final String shareImage = ShareTextHelper.getShareImage(logEntity.getImg(), logEntity.getPreviewUrl());
        final String shareUrl = ApiUrls.sharePageUrl + logId;
        Logger2.error("", "" + shareUrl);

        // One UMVideo serves every video share from this sheet; it gets the thumbnail only when
        // the post has a preview image.
        final UMVideo umVideo = new UMVideo(shareUrl);
        final UMImage umimage;
        // A blank share image falls back to a bundled drawable decoded as a bitmap, so every share
        // carries a thumbnail.
        if (AppUtils.isBlank(shareImage)) {
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.moment_moment);
            umimage = new UMImage(activity, thumb);
        } else {
            umimage = new UMImage(activity, shareImage);
        }
        if (!AppUtils.isBlank(logEntity.getPreviewUrl())) {
            umVideo.setThumb(umimage);
        }

        // The rules page needs network and opens in ZhangHaoMiMaActivity through its "path" extra.
        ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showNotice(activity, activity.getResources().getString(R.string.network_err));
                } else {
                    Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.circleapp.example/m/rule-page.html");
                    bundle.putString("biaoti", "");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "分享卡友圈动态", statistics.toString(), "");
                if (AppUtils.isBlank(logEntity.getPreviewUrl())) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(shareTitle);
                    web.setThumb(umimage);
                    web.setDescription(shareContent);
                    new ShareAction(activity).withText(shareContent)
                            .withMedia(web)//分享内容
                            .setPlatform(SHARE_MEDIA.WEIXIN)//分享平台
                            .setCallback(shareListener)//回调监听器
                            .share();

                } else {
                    // Title and description are set on the shared UMVideo just before each share,
                    // so the last platform tapped decides the text it carries.
                    umVideo.setTitle(shareTitle);
                    umVideo.setDescription(shareContent);
                    new ShareAction(activity).withMedia(umVideo).withText(shareContent).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                }


            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "分享卡友圈动态", statistics.toString(), "");
                if (AppUtils.isBlank(logEntity.getPreviewUrl())) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(shareTitle);
                    web.setThumb(umimage);
                    web.setDescription(shareContent);
                    new ShareAction(activity).withText(shareContent)
                            .withMedia(web)//分享内容
                            .setPlatform(SHARE_MEDIA.QQ)//分享平台
                            .setCallback(shareListener)//回调监听器
                            .share();
                } else {
                    umVideo.setTitle(shareTitle);
                    umVideo.setDescription(shareContent);
                    new ShareAction(activity).withMedia(umVideo).
                            withText(shareContent).
                            setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                }
            }
        });
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "分享卡友圈动态", statistics.toString(), "");
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(umimage);
                // Weibo uses the title both as the description and as the share text.
                web.setDescription(shareTitle);//描述

                // 新浪分享
                new ShareAction(activity).withText(shareTitle)
                        .withMedia(web)//分享内容
                        .setPlatform(SHARE_MEDIA.SINA)//分享平台
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "分享卡友圈动态", statistics.toString(), "");

                //朋友圈分享
                if (AppUtils.isBlank(logEntity.getPreviewUrl())) {
                    UMWeb web = new UMWeb(shareUrl);
                    // Moments uses the post content as the title as well as the description.
                    web.setTitle(shareContent);
                    web.setThumb(umimage);
                    web.setDescription(shareContent);
                    new ShareAction(activity).withText(shareContent)
                            .withMedia(web)//分享内容
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//分享平台
                            .setCallback(shareListener)//回调监听器
                            .share();

                } else {
                    umVideo.setTitle(shareContent);
                    umVideo.setDescription(shareContent);
                    new ShareAction(activity).withMedia(umVideo).
                            withText(shareContent).
                            setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                }

            }
        });

        qqzoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "分享卡友圈动态", statistics.toString(), "");
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setThumb(umimage);
                web.setDescription(shareContent);
                //QQ空间
                new ShareAction(activity).withText(shareContent)
                        .withMedia(web)//分享内容
                        .setPlatform(SHARE_MEDIA.QZONE)//分享平台
                        .setCallback(shareListener)//回调监听器
                        .share();

            }
        });

        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatisticsUtils.onEvent(CircleDynamicDetailsActivity.this, "分享卡友圈动态", statistics.toString(), "");

                // Uses ClipData above HONEYCOMB and the older text clipboard otherwise; the copied
                // text is the share link.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(shareTitle, shareUrl));
                } else {
                    @SuppressWarnings("deprecation")
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(shareUrl);
                }
                ToastUtils.showNotice(activity, "");
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * UMShareAPI needs this result to finish shares that return through another app's screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard whenever the activity pauses; any exception from ActivityHelper is caught
     * and printed so pausing never fails.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive()) {
                try {
                    ActivityHelper.hideKeyboard(CircleDynamicDetailsActivity.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * 收藏动态
     */
    private void addCollect(final CircleDynamicLogEntity logEntity) {
        RequestParams params = new RequestParams();
        params.put("", "addCollect");
        params.put("", logEntity.getAid());

        HttpHelper.postWithContextCopy(this, "https://k.circleapp.example/f/loglist.php?type=ajax", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showMessage("");
                        break;
                    case 1:
                        String str = (String) msg.obj;
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONObject json = new JSONObject(str);
                                if (json.optBoolean("status")) {
                                    ActivityHelper.showMessage("");
                                    logEntity.setIsCollect("yes");
                                } else {
                                    ActivityHelper.showMessage("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ActivityHelper.showMessage("");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 取消收藏动态
     */
    private void cancelCollect(final CircleDynamicLogEntity logEntity) {
        RequestParams params = new RequestParams();
        params.put("", "delCollect");
        params.put("", logEntity.getAid());

        HttpHelper.postWithContextCopy(this, "https://k.circleapp.example/f/loglist.php?type=ajax", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showMessage("");
                        break;
                    case 1:
                        String str = (String) msg.obj;
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONObject json = new JSONObject(str);
                                if (json.optBoolean("status")) {
                                    ActivityHelper.showMessage("取消收藏成功");
                                    logEntity.setIsCollect("");
                                } else {
                                    ActivityHelper.showMessage("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ActivityHelper.showMessage("");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 设置评论输入框
     *
     * @param replyName
     */
    private void showCommentDialog(String replyName) {
        commentDialog = new CommentDialog(this, R.style.transparentFrameWindowStyle);
        commentDialog.show();
        if (AppUtils.isBlank(replyName)) {
            commentDialog.setCommentHint("");
        } else {
            commentDialog.setCommentHint("" + replyName + " :");
        }

        commentDialog.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentDialog.getComment();
                commentDialog.disableSendButton();
                if (AppUtils.isBlank(content)) {
                    Toast.makeText(CircleDynamicDetailsActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    sendComment();
                }
            }
        });
    }

    /**
     * 长按文本复制布局
     */
    private void showCopyDialog(final String content) {
        View layout = this.getLayoutInflater().inflate(R.layout.activity_circle_dynamic_content_copy, null);//复制布局
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);     //透明
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // 设置窗口的宽高
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //设置窗口属性
        dialog.onWindowAttributesChanged(wl);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        //选中文本样式
        contentText.setSelected(true);

        //复制布局控件
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_content_copy = (TextView) layout.findViewById(R.id.tv_content_copy);

        //取消复制
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                contentText.setSelected(false);
            }
        });

        //点击复制
        tv_content_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
                } else {
                    @SuppressWarnings("deprecation")
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(content);
                }
                ToastUtils.showNotice(CircleDynamicDetailsActivity.this, "复制文字成功");
                dialog.cancel();
                contentText.setSelected(false);
            }
        });
    }
}
