/*
 * Shows one video's detail page: a bridged WebView plays the video page, and a native bottom bar
 * shows like, share and comment counts and lets the user act on them. initData takes the id from
 * the launch extras (a push marker swaps in the real id from "vidTid"), picks the page URL and
 * asks the server for metadata; detailHandler then fills the shared fields and counters and marks
 * the like state from the local like table. Likes, shares from the bottom dialog or the page
 * bridge, and comments each post to the server, and their handlers bump the cached string counts.
 * Fullscreen playback swaps the content layout for the WebChromeClient's custom view and rotates
 * to landscape; back or onHideCustomView restores portrait.
 */
package com.dramevik.circle.headlines.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.core.EventDispatcher;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.service.AudioService;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页
 */
public class VideoDetailsActivity extends Activity implements View.OnClickListener, EventDispatcher.EventListener {
    /**
     * Holds the WebView's fullscreen custom view while contentLayout is hidden; emptied of
     * visibility again in onHideCustomView.
     */
    private FrameLayout fullscreenContainer;
    private LinearLayout contentLayout;

    private ImageView backButton;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;
    private LinearLayout detailsLayout;
    private BridgeWebView webView;
    /**
     * Kept as a field so onKeyDown can call onHideCustomView directly when back is pressed during
     * fullscreen playback.
     */
    private WebChromeClient chromeClient;
    private ProgressBar progressBar;
    private TextView commentButton;
    private RelativeLayout likeLayout;
    private TextView oneAnimationText;
    private TextView likeCountText;
    private ImageView likeIcon;
    private RelativeLayout shareLayout;
    private TextView shareCountText;
    private RelativeLayout commentLayout;
    private TextView commentCountText;
    /**
     * Error view shown by onReceivedError in place of detailsLayout; tapping it restores the
     * details and reloads videoUrl.
     */
    private LinearLayout noResultLayout;
    private TextView likedText;


    private String userId;
    private String userName;

    private View placeholderView = null;
    /**
     * Current video id, replaced in initData and again by the page's "openNew" bridge call; every
     * like, share, comment, stat and local like lookup uses whatever value it holds at that
     * moment.
     */
    private String videoId = "";
    /**
     * URL actually loaded into the WebView: fullUrl when the launcher passed one, otherwise built
     * from videoId in initData.
     */
    private String videoUrl;
    private String fullUrl;
    private String videoTitle;//视频标题


    private String shareUrl; //分享的url
    private String shareImageUrl; //分享的 图标url
    private String viewCount; //页面浏览量
    /**
     * Counts are kept as decimal strings from the server and parsed with Integer.parseInt whenever
     * they are shown or incremented, so each must stay a valid int; the "0" defaults cover actions
     * taken before detailHandler has run.
     */
    private String praiseCount = "0"; //点赞量
    private String shareCount = "0";  //分享量
    private String commentCount = "0";//评论量
    /**
     * Id of the comment thread; optional in the detail response and sent as "replytid" and "Tid"
     * when commenting.
     */
    private String tid;
    private String flag="0";//  0 默认    1 详情页更多推荐

    InputMethodManager inputMethodManager;
    Dialog commentDialog;
    SizedDialog loadingDialog;


    /**
     * Together with lastPlayedId, lets the "videoPlay" bridge handler report a play only once per
     * distinct id in a row.
     */
    private boolean hasPlayed = false;
    private String lastPlayedId;
    /**
     * "umeng" means the page was opened from a push or from the launcher tag, and leaving it must
     * start MainActivity first; any other value just finishes.
     */
    private String pushSource = "not";
    /**
     * Which push marker opened the page, kept for the whole activity so every later successful
     * detail load reports a push click for that channel.
     */
    private String pushChannel = "";

    private Animation likeAnimation;
    private Dao<VideoPraiseEntity, Integer> likeDao;
    /**
     * Null means the current video is not liked; set from the local like table in detailHandler,
     * or created on the first tap of the like button.
     */
    private VideoPraiseEntity likeRecord;
    private String publishTime;
    private String author;

    private String audioPlayType; // 音频播放来源参数


    private SharedPreferences prefs;

    private String shareSlot = "2";//分享位置：1.网页内分享 2.最底端分享弹窗

    /**
     * Receives results of every share started from the bottom dialog or the page bridge; results
     * come back through onActivityResult forwarding to UMShareAPI.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share first tells CaloriesHelper and the server; the server reply goes
            // to shareHandler, which bumps the displayed share count.
            CaloriesHelper.onShareClicked(VideoDetailsActivity.this);
            RequestParams params = new RequestParams();
            params.put("Id", videoId);
            HttpHelper.postWithContextCopy(VideoDetailsActivity.this, ApiUrls.videoShareUrl, params, shareHandler);
            //share : 分享类型:1微信好友；3微信朋友圈；4QQ空间；5QQ好友；6新浪微博；7卡友圈；
            String share = "";
            // Maps the platform to the share-type code from the comment above, e.g. WEIXIN_CIRCLE
            // gives "3" and QZONE gives "4"; platforms not listed leave share empty.
            switch (platform) {
                case WEIXIN:
                    share = "1";
                    break;
                case WEIXIN_CIRCLE:
                    share = "3";
                    break;
                case QQ:
                    share = "5";
                    break;
                case QZONE:
                    share = "4";
                    break;
                case SINA:
                    share = "6";
                    break;

                default:
                    break;
            }
            //统计分享成功后
            StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享成功后", "act", "1", videoId, "2", shareSlot, "", share, "1");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures and cancels only show a toast; nothing is posted and no count changes.
            Toast.makeText(VideoDetailsActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetailsActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 启动方法
     *
     * @param context
     * @param vid
     * @param flag       0 默认    1 详情页更多推荐
     * @param fullVidUrl 完整的视频播放链接 ，为空的话就走老得取链接方法
     */
    public static void startVideo(Context context, String vid, String flag, String fullVidUrl) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        // Extra keys read back by initData; "video_whole_url" may be empty, in which case initData
        // builds the page URL from the id.
        bundle.putString("videoId", vid);
        bundle.putString("flag", flag);
        bundle.putString("video_whole_url", fullVidUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startVideo plus a "tag" extra; initData treats tag "launcher" like a push, so
     * leaving the page goes to MainActivity.
     */
    public static void startVideoWithTag(Context context, String vid, String flag, String fullVidUrl, String tag) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", vid);
        bundle.putString("flag", flag);
        bundle.putString("video_whole_url", fullVidUrl);
        bundle.putString("tag", tag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initData because initData starts the detail request whose handler
        // writes into the counter views.
        setContentView(R.layout.activity_video_details);


        bindViews();
        // Must run before loadUrl: it resolves videoId and videoUrl from the extras.
        initData();


        Logger2.error("guoTag", " 视频url ： " + videoUrl);
        webView.loadUrl(videoUrl);
        // The WebView clients and bridge handlers are attached in this same onCreate pass, right
        // after the load is requested.
        setupWebView();
        initJsBridge();
        setClickListeners();
    }

    private void initJsBridge() {
        // Page-side share buttons call this with JSON like {"type":"weixin"}; only "qq",
        // "pengyouquan" and "weixin" start a share, any other type does nothing, and no reply is
        // sent back through function.
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.info("Tag", "分享：" + data);

                // Set before the empty check, so even an empty call marks the next share result as
                // coming from the page.
                shareSlot = "1";
                if (!TextUtils.isEmpty(data)) {
                    UMVideo video = new UMVideo(shareUrl);
                    String title = "分享视频";
                    UMImage thumb = null;
                    // Without a share image the app's launcher icon is decoded as the thumbnail.
                    if (AppUtils.isBlank(shareImageUrl)) {
                        //如果为空用默认图标
                        Bitmap bitmap = BitmapFactory.decodeResource(VideoDetailsActivity.this.getResources(), R.mipmap.ic_launcher);
                        thumb = new UMImage(VideoDetailsActivity.this, bitmap);
                    } else {
                        thumb = new UMImage(VideoDetailsActivity.this, shareImageUrl);
                    }
                    video.setThumb(thumb);
                    try {
                        JSONObject jsObject = new JSONObject(data);
                        // A missing "type" key throws JSONException, which is caught and logged,
                        // so no share starts.
                        String shareStyle = jsObject.getString("type");
                        if ("qq".equals(shareStyle)) {
                            StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页下方分享QQ好友", "act", "1", videoId, "2", "1", "", "5", "0");
                            StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "QQ好友", 2, "无");
                            video.setTitle(title);
                            video.setDescription(videoTitle);
                            new ShareAction(VideoDetailsActivity.this).withMedia(video)
                                    .withText(videoTitle)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(shareListener)
                                    .share();
                        } else if ("pengyouquan".equals(shareStyle)) {
                            StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "微信朋友圈", 2, "无");
                            StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页下方分享微信朋友圈", "act", "1", videoId, "2", "1", "", "3", "0");
                            // The friends-feed share swaps the fields: the video title becomes the
                            // media title and the fixed text becomes the description and message,
                            // unlike the QQ and friend shares.
                            video.setTitle(videoTitle);
                            video.setDescription("分享视频");
                            new ShareAction(VideoDetailsActivity.this).withMedia(video)
                                    .withText("分享视频")
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(shareListener)
                                    .share();
                        } else if ("weixin".equals(shareStyle)) {
                            StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页下方分享微信好友", "act", "1", videoId, "2", "1", "", "1", "0");
                            StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "微信好友", 2, "无");
                            video.setTitle(title);
                            video.setDescription(videoTitle);
                            new ShareAction(VideoDetailsActivity.this).withMedia(video)
                                    .withText(videoTitle)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Called when the page starts playing a video; reports a play stat and pauses any audio
        // the app's AudioService is playing.
        webView.registerHandler("videoPlay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.info("Tag", "videoPlay:" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // All five keys are required; a missing one throws before both the stat
                        // and the audio pause, so neither happens.
                        String id = jsonObject.getString("Id");
                        String date = jsonObject.getString("Date");
                        String time = jsonObject.getString("Time");
                        String title = jsonObject.getString("Title");
                        String author = jsonObject.getString("Author");
                        // Reports only the first play and plays of an id different from the last
                        // one, e.g. plays of A, A, B send two events.
                        if (hasPlayed) {
                            if (!lastPlayedId.equals(id)) {
                                StatisticsUtils.onEvent(VideoDetailsActivity.this, "点击播放视频", date + "|" + time + "|" + title + "|" + id, author, 2, author);
                                lastPlayedId = id;
                                hasPlayed = true;
                            }
                        } else {
                            StatisticsUtils.onEvent(VideoDetailsActivity.this, "点击播放视频", date + "|" + time + "|" + title + "|" + id, author, 2, author);
                            lastPlayedId = id;
                            hasPlayed = true;
                        }

                        // Pauses by broadcast only when the last audio state was play or
                        // continuing; the "type" extra is the AudioPlayFromType preference read in
                        // initData (default "1").
                        if (!TextUtils.isEmpty(AudioService.lastPlayState)) {
                            if (AudioService.lastPlayState.equals(AudioService.ACTION_PLAY) ||
                                    AudioService.lastPlayState.equals(AudioService.ACTION_CONTINUING)) {
                                Logger2.info("Tag", "暂停音频");
                                Intent intent = new Intent();
                                intent.setAction(AudioService.ACTION_AUDIO_SERVICE);
                                intent.putExtra("playState", AudioService.ACTION_PAUSE);
                                intent.putExtra("type", audioPlayType);
                                sendBroadcast(intent);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opens a recommended video in place: counts a view, switches videoId and flag to "1", and
        // reloads the metadata; this handler does not change the WebView's URL.
        webView.registerHandler("openNew", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.info("Tag", "openNew:" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String id = jsonObject.getString("id");
                        // The view is recorded for the new id before videoId is overwritten, so
                        // both calls use the same id.
                        recordView(id);
                        videoId = id;
                        flag = "1";
                        loadVideoDetail(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share SDK deliver results from the other app back to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void bindViews() {
        // Registers for onEvent2; onDestroy removes the listener again so the dispatcher stops
        // calling a finished activity.
        EventDispatcher.addListener(this);
        fullscreenContainer = (FrameLayout) findViewById(R.id.video_container_fullscreen_layout);
        contentLayout = (LinearLayout) findViewById(R.id.video_content_layout);
        backButton = (ImageView) findViewById(R.id.video_detail_back_iv);
        collectLayout = (LinearLayout) findViewById(R.id.video_detail_collect_layout);
        collectIcon = (ImageView) findViewById(R.id.video_detail_collect_iv);
        collectText = (TextView) findViewById(R.id.video_detail_collect_tv);

        detailsLayout = (LinearLayout) findViewById(R.id.video_details_layout);
        webView = (BridgeWebView) findViewById(R.id.video_detail_webview);

        WebSettingsUtils.configureBridgeWebView(this, webView);

        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        // The bar starts visible at 0 and is driven by onProgressChanged, then hidden on page
        // finish or error.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        commentButton = (TextView) findViewById(R.id.video_detail_comment_tv);
        likeLayout = (RelativeLayout) findViewById(R.id.video_details_like_layout);
        oneAnimationText = (TextView) findViewById(R.id.video_details_one_animation_tv);

        likeCountText = (TextView) findViewById(R.id.video_details_like_tv);
        likeIcon = (ImageView) findViewById(R.id.video_details_like_iv);

        shareLayout = (RelativeLayout) findViewById(R.id.video_details_share_layout);
        shareCountText = (TextView) findViewById(R.id.video_details_share_tv);

        commentLayout = (RelativeLayout) findViewById(R.id.video_details_comment_layout);
        commentCountText = (TextView) findViewById(R.id.video_details_comment_tv);

        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result_layout);

        likedText = (TextView) findViewById(R.id.tv_liked);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        noResultLayout.setOnClickListener(this);
    }

    private void setupWebView() {
        // Hardware layers exist from API 11; older devices keep the default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //3.0 以上开启硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                // Any certificate error cancels that load, so the page is never shown over a
                // failed TLS check.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger2.info("Tag", "onReceivedError()");
                noResultLayout.setVisibility(View.VISIBLE);
                // webView is set to null in onDestroy, so a late callback must not touch it.
                if (null != webView) {
                    webView.stopLoading();
                }
                progressBar.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.info("Tag", "onPageStarted()");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.info("Tag", "onPageFinished()");
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(chromeClient = new WebChromeClient() {
            // Callback from the WebView for the current custom view; it must be told when
            // fullscreen ends so the player can restore itself.
            private CustomViewCallback customViewCallback;
            private int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen entry: hides the normal layout, puts the player's view into
                // fullscreenContainer, forces landscape and sets the window fullscreen flag.
                customViewCallback = callback;
                contentLayout.setVisibility(View.GONE);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(view);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                enterFullscreen();

            }

            @Override
            public void onHideCustomView() {
                // Reverses onShowCustomView in the opposite order; also called directly from
                // onKeyDown when back is pressed in landscape.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullscreen();
                contentLayout.setVisibility(View.VISIBLE);
                fullscreenContainer.setVisibility(View.GONE);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every origin that asks, without the WebView remembering the
                // choice (third argument false).
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                // Returning true consumes every key, including back, and cancelable is off, so
                // only the OK button closes the dialog.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog mDialog = builder.create();

                mDialog.show();
                result.confirm();// 立即确认，不等待对话框关闭
                return true;
            }
        });
        // Fully transparent background so the layout behind the WebView shows until the page
        // paints.
        webView.setBackgroundColor(0x00000000);
    }

    private void enterFullscreen() {
        // Mask and value are the same flag, so this only sets FLAG_FULLSCREEN and leaves other
        // window flags alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the fullscreen bit on the window attributes, then also clears the
        // layout-no-limits flag.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    @Override
    public void onClick(View view) {
        // Handles the bottom-bar buttons, the back arrow and the retry view, all registered in
        // setClickListeners.
        switch (view.getId()) {
            case R.id.video_detail_back_iv:
                // Pages opened from a push or the launcher tag start MainActivity before
                // finishing, so the user lands in the app rather than leaving it.
                if ("umeng".equals(pushSource)) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }

                break;
            case R.id.video_detail_comment_tv:
                //评论
                loadUserInfo();
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.start(this, "0");
                } else
                    showCommentDialog();
                break;
            case R.id.video_details_like_layout:
                //点赞
                if (null == likeRecord) {
                    likeRecord = new VideoPraiseEntity();
                    likeIcon.setImageResource(R.mipmap.news_like_pre);
                    likedText.setTextColor(getResources().getColor(R.color.dh_text_pre));
                    oneAnimationText.setText("+1");
                    oneAnimationText.setVisibility(View.VISIBLE);
                    oneAnimationText.startAnimation(likeAnimation);
                    // Hides the "+1" text one second after the animation starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            oneAnimationText.setVisibility(View.GONE);
                        }
                    }, 1000);
                    // The stored record is keyed by videoPraiseId, the same column detailHandler
                    // queries to restore the liked state.
                    likeRecord.setVideoPraiseId(videoId);


                    // If the DAO could not be created the like is still posted, but nothing
                    // survives a restart, so the button shows unliked next time.
                    if (likeDao != null) try {
                        likeDao.create(likeRecord);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("Id", videoId);
                    // The server reply goes to praiseHandler, which raises the shown count from
                    // praiseCount.
                    HttpHelper.postWithContextCopy(this, ApiUrls.videoPraiseUrl, params, praiseHandler);
                    //统计 视频点赞
                    StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端点赞", "act", "1", videoId, "1", "2", "", "", "");
                } else
                    Toast.makeText(VideoDetailsActivity.this, "您已点赞过", Toast.LENGTH_SHORT).show();
                break;
            case R.id.video_details_share_layout:
                //分享
                showShareDialog();
                break;
            case R.id.video_details_comment_layout:
                // 评论
                Intent commentIntent = new Intent(VideoDetailsActivity.this, WenZhangPingLunActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Tid", tid);
                bundle.putString("videoId", videoId);
                bundle.putString("Type", "2");
                bundle.putString("commentTitle", videoTitle);
                bundle.putString("author", author);
                bundle.putString("articleTime", publishTime);
                commentIntent.putExtras(bundle);
                startActivity(commentIntent);
                break;
            // Retry after a load error: shows the details again and reloads the same URL.
            case R.id.ll_no_result_layout://点击刷新
                detailsLayout.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                webView.loadUrl(videoUrl);
                break;
            default:
                break;
        }

    }

    /**
     * Refreshes the cached user id and nickname from UserUtil; called just before the comment
     * login check.
     */
    private void loadUserInfo() {
        userId = UserUtil.getUid(this);
        userName = UserUtil.getNickname(this);
    }

    /**
     * Builds a fresh bottom sheet on each call; each platform button dismisses it, marks shareSlot
     * "2", sends both stats and starts a share through shareListener.
     */
    private void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_share_calories, null);
        final Dialog shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        shareDialog.setContentView(view,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the width and height changes to the dialog window so the sheet spans the full
        // screen width at the bottom.
        shareDialog.onWindowAttributesChanged(lp);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        LinearLayout layChatFriend = (LinearLayout) view.findViewById(R.id.lay_chat_friend);
        LinearLayout layQQ = (LinearLayout) view.findViewById(R.id.lay_qq);
        LinearLayout laySina = (LinearLayout) view.findViewById(R.id.lay_sina);
        LinearLayout layChatCircle = (LinearLayout) view.findViewById(R.id.lay_chat_circle);
        LinearLayout layQQZone = (LinearLayout) view.findViewById(R.id.lay_qq_zone);
        LinearLayout layCopy = (LinearLayout) view.findViewById(R.id.lay_link);
        LinearLayout layRules = (LinearLayout) view.findViewById(R.id.lay_rules);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvCalories = (TextView) view.findViewById(R.id.tv_calories_number);
        LinearLayout layCircle = (LinearLayout) view.findViewById(R.id.layout_circle);

        // Fills the sheet's counter text view through CaloriesHelper.
        CaloriesHelper.showCaloriesCount(this, tvCalories);

        // One media object is shared by all buttons, so each button resets title and description
        // before sharing.
        final UMVideo video = new UMVideo(shareUrl);
        final String title = "分享视频";
        UMImage thumb = null;
        if (AppUtils.isBlank(shareImageUrl)) {
            //如果为空用默认图标
            Bitmap bitmap = BitmapFactory.decodeResource(VideoDetailsActivity.this.getResources(), R.mipmap.ic_launcher);
            thumb = new UMImage(VideoDetailsActivity.this, bitmap);
        } else {
            thumb = new UMImage(VideoDetailsActivity.this, shareImageUrl);
        }
        video.setThumb(thumb);


        // Forwarding to the in-app circle needs a logged-in user; otherwise login starts and the
        // sheet stays open.
        layCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSlot = "2";
                //统计卡友圈
                StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享卡友圈", "act", "1", videoId, "2", "2", "", "7", "0");
                StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享到卡友圈", "无|无|" + videoTitle + "|" + videoId, "资讯-视频");
                if (AppUtils.isBlank(UserUtil.getUid(VideoDetailsActivity.this))) {
                    LoginActivity.start(VideoDetailsActivity.this, "0");
                } else {
                    shareDialog.dismiss();
                    Intent intent = new Intent(VideoDetailsActivity.this, CirclePostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", "");
                    // CirclePostActivity receives the video as a forwarded source; an absent share
                    // image is passed as an empty string rather than null.
                    bundle.putString("source", "forward_video");
                    bundle.putString("sourceId", videoId);
                    if (AppUtils.isBlank(shareImageUrl)) {
                        bundle.putString("sourceImg", "");
                    } else {
                        bundle.putString("sourceImg", shareImageUrl);
                    }
                    bundle.putString("sourceTitle", videoTitle);
                    bundle.putString("sourceUrl", shareUrl);
                    bundle.putString("sourceShareSlot", "2");
                    bundle.putString("sourceType", "3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Shows the rules page in ZhangHaoMiMaActivity only when the network is up, otherwise a
        // network-error notice.
        layRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(VideoDetailsActivity.this)) {
                    ToastUtils.showNotice(VideoDetailsActivity.this, getResources().getString(R.string.network_err));
                } else {
                    Intent intent = new Intent(VideoDetailsActivity.this, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.forum.example/m/rule-page.html");
                    bundle.putString("biaoti", "卡路里规则");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Friend share uses the fixed title with the video title as description and message; QQ,
        // weibo and QQ zone below do the same.
        layChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();

                shareSlot = "2";
                StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享微信好友", "act", "1", videoId, "2", "2", "", "1", "0");
                StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "微信好友", 2, "无");

                video.setTitle(title);
                video.setDescription(videoTitle);
                new ShareAction(VideoDetailsActivity.this).withMedia(video)
                        .withText(videoTitle)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();

            }
        });
        layQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();


                shareSlot = "2";
                StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享QQ好友", "act", "1", videoId, "2", "2", "", "5", "0");
                StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "QQ好友", 2, "无");

                video.setTitle(title);
                video.setDescription(videoTitle);
                new ShareAction(VideoDetailsActivity.this).withMedia(video)
                        .withText(videoTitle)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();

            }
        });
        laySina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();

                shareSlot = "2";
                StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享新浪微博", "act", "1", videoId, "2", "2", "", "6", "0");
                StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "新浪微博", 2, "无");

                video.setTitle(title);
                video.setDescription(videoTitle);
                new ShareAction(VideoDetailsActivity.this).withMedia(video)
                        .withText(videoTitle)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();

            }
        });
        layChatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();

                shareSlot = "2";
                StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享微信朋友圈", "act", "1", videoId, "2", "2", "", "3", "0");
                StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "微信朋友圈", 2, "无");

                // Same field swap as the bridge's friends-feed share: video title as title, fixed
                // text as description and message.
                video.setTitle(videoTitle);
                video.setDescription("分享视频");
                new ShareAction(VideoDetailsActivity.this).withMedia(video)
                        .withText("分享视频")
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            }
        });
        layQQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();

                shareSlot = "2";
                StatsTracker.sendEventStat(VideoDetailsActivity.this, "视频详情页最底端分享QQ空间", "act", "1", videoId, "2", "2", "", "4", "0");
                StatisticsUtils.onEvent(VideoDetailsActivity.this, "分享资讯-视频", "无|无|" + videoTitle + "|" + videoId, "QQ空间", 2, "无");

                video.setTitle(title);
                video.setDescription(videoTitle);
                new ShareAction(VideoDetailsActivity.this).withMedia(video)
                        .withText(videoTitle)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            }
        });
        // Copies shareUrl, not the page URL, with the video title as the clip label.
        layCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                // The check is strictly above API 11, so API 11 itself takes the older text
                // clipboard path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clipData = ClipData.newPlainText(videoTitle, shareUrl);
                    clipboardManager.setPrimaryClip(clipData);
                } else {
                    android.text.ClipboardManager clipboardManager2 = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager2.setText(shareUrl);
                }
                Toast.makeText(VideoDetailsActivity.this, "已复制", Toast.LENGTH_SHORT).show();

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with a text box; it is stored in commentDialog so submitComment can dismiss it.
     */
    private void showCommentDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_news_comment, null);
        commentDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        commentDialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancleTV = (TextView) view.findViewById(R.id.comment_cancle);
        TextView sendTV = (TextView) view.findViewById(R.id.comment_send);
        final EditText edit = (EditText) view.findViewById(R.id.comment_msg);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        commentDialog.onWindowAttributesChanged(lp);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.show();
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        // Forces the soft keyboard open after focusing the box; the window's default from initData
        // keeps it hidden otherwise.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        edit.setHint("我来点评一下...");
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });

        sendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the keyboard back before sending; loadingDialog shown here is dismissed
                // on every later path: empty text, no network, or the reply in commentHandler.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                loadingDialog.show();
                submitComment(edit.getText().toString());
            }
        });

    }

    /**
     * Dismisses the sheet first, so the typed text is lost even when the empty check fails.
     */
    private void submitComment(String message) {

        commentDialog.dismiss();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "comment");
        params.put("type", "android");
        params.put("ismob", "1");
        // The uid is read again here rather than using the cached userId.
        params.put("uid", UserUtil.getUid(this));
        params.put("subject", "");
        params.put("message", message);
        params.put("replytid", tid);
        params.put("videoid", videoId);
        postComment("https://bbs-api.forum.example/interface/app/index.php", params);
    }

    /**
     * Runs on the main thread with the raw reply (or a synthesized failure) from postComment;
     * status "0" is success here, unlike the other handlers which use "1".
     */
    Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            JSONObject jsonObject = null;
            String data = (String) msg.obj;
            try {
                jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                if (status.equals("0")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    Toast.makeText(VideoDetailsActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                    // Success adds one to the cached comment count, e.g. "4" becomes "5", and
                    // opens the comment list for the new thread id returned in data.
                    int commentCountInt = Integer.parseInt(commentCount) + 1;
                    commentCountText.setText(String.valueOf(commentCountInt));
                    commentCount = String.valueOf(commentCountInt);
                    Intent intent = new Intent(VideoDetailsActivity.this, WenZhangPingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tid", jsonData.getString("tid"));
                    bundle.putString("videoId", videoId);
                    bundle.putString("Type", "2");
                    bundle.putString("commentTitle", videoTitle);
                    bundle.putString("author", author);
                    bundle.putString("articleTime", publishTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (status.equals("1")) {
                    Toast.makeText(VideoDetailsActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Posts the comment and hands the result to commentHandler through a Message, so UI work stays
     * on the handler's thread.
     */
    public void postComment(String url, RequestParams params) {
        if (!AppUtils.isNetworkAvailable(VideoDetailsActivity.this)) {
            Toast.makeText(VideoDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        } else {
            HttpHelper.getClient().post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    String data = new String(responseBody);
                    Message m = Message.obtain();
                    m.obj = data;
                    commentHandler.sendMessage(m);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                    // Failures are turned into the same JSON shape as a server error so
                    // commentHandler shows "评论失败" and closes the loading dialog.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("status", "1");
                        json.put("data", "评论失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message m = Message.obtain();
                    m.obj = String.valueOf(json);
                    commentHandler.sendMessage(m);
                }
            });
        }
    }

    /**
     * Handles the share-count report sent after a successful share or a share event in onEvent2;
     * status "1" increments the count.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what == 1 carries a response body to parse; any other value is ignored.
            switch (msg.what) {
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String data = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {

                                shareCountText.setVisibility(View.VISIBLE);

                                // Works on the displayed text, not shareCount: "998" becomes
                                // "999", "999" would give 1000 and becomes "999+", and "999+"
                                // stays.
                                if (shareCountText.getText().toString().equals("999+")) {
                                    shareCountText.setText("999+");
                                } else {
                                    if (Integer.parseInt(shareCountText.getText().toString()) + 1 > 999) {
                                        shareCountText.setText("999+");
                                    } else {
                                        shareCountText.setText(String.valueOf(Integer.parseInt(shareCountText.getText().toString()) + 1));

                                    }
                                }


                                // The cached count keeps growing past 999 even when the label is
                                // capped.
                                shareCount = String.valueOf(Integer.parseInt(shareCount) + 1);
                            } else {
                                Logger2.error("guoTag", "分享数据获取失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles the like post reply; status "1" raises the count computed from praiseCount, not from
     * the label.
     */
    private Handler praiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String data = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                likeCountText.setVisibility(View.VISIBLE);
                                // e.g. praiseCount "12" shows "13"; "999" gives 1000 and shows
                                // "999+".
                                int likeCountInt = Integer.parseInt(praiseCount) + 1;
                                if (likeCountInt > 999) {
                                    likeCountText.setText("999+");
                                } else {
                                    likeCountText.setText(String.valueOf(likeCountInt));
                                }
                                praiseCount = String.valueOf(likeCountInt);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Requests metadata for id; the reply is parsed by detailHandler, which overwrites the shared
     * fields.
     */
    private void loadVideoDetail(String id) {
        RequestParams params = new RequestParams();
        params.put("Id", id);
        HttpHelper.postWithContextCopy(this, ApiUrls.videoInfoUrl, params, detailHandler);
    }

    /**
     * Applies the metadata reply: fills the share, title and count fields, restores the liked
     * state, shows the counters and sends read and push stats.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String data = (String) msg.obj;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                if (jsonData != null) {
                                    // Title, counts and share fields are required; a missing one
                                    // throws JSONException and skips the rest of the update, while
                                    // Tid, PublishTime and Author go through JsonUtils.optString.
                                    videoTitle = jsonData.getString("Title");
                                    viewCount = jsonData.getString("ViewCount");
                                    praiseCount = jsonData.getString("PraiseCount");
                                    shareCount = jsonData.getString("ShareCount");
                                    commentCount = jsonData.getString("CommentCount");
                                    shareUrl = jsonData.getString("ShareUrl");
                                    shareImageUrl = jsonData.getString("ShareImageUrl");
                                    tid = JsonUtils.optString(jsonData, "Tid");
                                    publishTime = JsonUtils.optString(jsonData, "PublishTime");
                                    author = JsonUtils.optString(jsonData, "Author");
                                }
                                // Finds a local like record for the current videoId; its presence
                                // marks the button liked, and likeRecord is replaced either way,
                                // so an openNew switch resets the like state.
                                if (likeDao != null) {
                                QueryBuilder qb = likeDao.queryBuilder();
                                try {
                                    VideoPraiseEntity record = (VideoPraiseEntity) qb.where().eq("videoPraiseId", videoId).queryForFirst();
                                    if (null != record) {
                                        likeIcon.setImageResource(R.mipmap.news_like_pre);
                                        likedText.setTextColor(getResources().getColor(R.color.dh_text_pre));
                                    } else {
                                        likeIcon.setImageResource(R.mipmap.news_like_nor);
                                        likedText.setTextColor(getResources().getColor(R.color.dh_text_nor));
                                    }
                                    likeRecord = record;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                }

                                // A zero count hides its label with INVISIBLE so the layout keeps
                                // its place; any other count shows it.
                                if (Integer.parseInt(praiseCount) == 0) {
                                    likeCountText.setVisibility(View.INVISIBLE);
                                } else {
                                    likeCountText.setVisibility(View.VISIBLE);
                                }
                                if (Integer.parseInt(shareCount) == 0) {
                                    shareCountText.setVisibility(View.INVISIBLE);
                                } else {
                                    shareCountText.setVisibility(View.VISIBLE);
                                }
                                if (Integer.parseInt(commentCount) == 0) {
                                    commentCountText.setVisibility(View.INVISIBLE);
                                } else {
                                    commentCountText.setVisibility(View.VISIBLE);
                                }
                                // Counts above 999 are shown as "999+", e.g. "1500" shows "999+"
                                // and "42" shows "42".
                                if (Integer.parseInt(praiseCount) > 999) {
                                    likeCountText.setText("999+");
                                } else {
                                    likeCountText.setText(praiseCount);
                                }
                                if (Integer.parseInt(shareCount) > 999) {
                                    shareCountText.setText("999+");
                                } else {
                                    shareCountText.setText(shareCount);
                                }
                                if (Integer.parseInt(commentCount) > 999) {
                                    commentCountText.setText("999+");
                                } else {
                                    commentCountText.setText(commentCount);
                                }

                                // pushChannel is never cleared, so this push-click stat is sent
                                // again for each video opened through openNew.
                                if ("umeng".equals(pushChannel)) {
                                    StatisticsUtils.onEvent(VideoDetailsActivity.this, "点击推送内容", "无|无|" + videoTitle + "|" + videoId, "视频", 3, "友盟");
                                } else if ("xiaomi".equals(pushChannel)){
                                    StatisticsUtils.onEvent(VideoDetailsActivity.this, "点击推送内容", "无|无|" + videoTitle + "|" + videoId, "视频", 3, "小米");
                                }else if ("huawei".equals(pushChannel)){
                                    StatisticsUtils.onEvent(VideoDetailsActivity.this, "点击推送内容", "无|无|" + videoTitle + "|" + videoId, "视频", 3, "华为");
                                }else if ("meizu".equals(pushChannel)){
                                    StatisticsUtils.onEvent(VideoDetailsActivity.this, "点击推送内容", "无|无|" + videoTitle + "|" + videoId, "视频", 3, "魅族");
                                }

                                // 用户浏览行为统计
                                if (flag.equals("0")) {
                                    StatisticsUtils.onEvent(VideoDetailsActivity.this, "阅读资讯-视频", "无|无|" + videoTitle + "|" + videoId, "无", 2, "无");
                                } else if (flag.equals("1")) {
                                    StatisticsUtils.onEvent(VideoDetailsActivity.this, "阅读资讯-视频-详情页更多推荐", "无|无|" + videoTitle + "|" + videoId, "无", 2, "无");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Resolves launch extras into videoId, flags and the page URL, starts the metadata request and
     * prepares the like DAO, loading dialog and animation.
     */
    private void initData() {
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        audioPlayType = prefs.getString("AudioPlayFromType", "1");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden on entry and pans the window rather than resizing when it
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //推送过来的
        videoId = getIntent().getExtras().getString("videoId");
        fullUrl = getIntent().getExtras().getString("video_whole_url", "");
        // A push marker arrives in "videoId" in place of an id; the real id comes from "vidTid", a
        // view is counted right away and pushSource becomes "umeng" for each of the four markers.
        if ("umeng".equals(videoId)) {
            pushSource = "umeng";
            pushChannel = "umeng";
            videoId = getIntent().getExtras().getString("vidTid");
            recordView(videoId);
        } else if ("xiaomi".equals(videoId)) {
            pushSource = "umeng";
            pushChannel = "xiaomi";
            videoId = getIntent().getExtras().getString("vidTid");
            recordView(videoId);
        }else if ("meizu".equals(videoId)) {
            pushSource = "umeng";
            pushChannel = "meizu";
            videoId = getIntent().getExtras().getString("vidTid");
            recordView(videoId);
        }else if ("huawei".equals(videoId)) {
            pushSource = "umeng";
            pushChannel = "huawei";
            videoId = getIntent().getExtras().getString("vidTid");
            recordView(videoId);
        } else {
            // Only non-push launches read "flag"; detailHandler calls flag.equals, so these
            // launches must include it, as startVideo and startVideoWithTag do.
            flag = getIntent().getExtras().getString("flag");
        }
        // A "launcher" tag makes back and the back arrow go to MainActivity, like a push.
        if ("launcher".equals(getIntent().getExtras().getString("tag", ""))) {
            pushSource = "umeng";
        }
        // An empty or absent full URL falls back to a page URL built from the resolved videoId.
        if (TextUtils.isEmpty(fullUrl)) {
            Logger2.error("guoTag", "视频完整链接  没有");
            videoUrl = ApiUrls.buildVideoInfoUrl(videoId);
        } else {
            Logger2.error("guoTag", "视频完整链接  有");
            videoUrl = fullUrl;
        }
        // detailHandler checks likeDao for null, so a failed DAO setup below only disables like
        // persistence and lookups.
        loadVideoDetail(videoId);

        try {
            VideoDaoHolder holder = new VideoDaoHolder(this);
            likeDao = holder.getVideoPraiseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Non-cancelable, so it stays up until the comment flow dismisses it.
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(false);

        // Loaded once and reused by each "+1" like animation in onClick.
        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.news_last_page_like_plus_one);

    }

    /**
     * Counts one view of videoId on the server; the reply is only logged.
     */
    private void recordView(String videoId) {
        RequestParams params = new RequestParams();
        params.put("Id", videoId);
        Logger2.info("Tag", "videoId:" + videoId);
        HttpHelper.postWithContextCopy(this, ApiUrls.videoClickUrl, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger2.info("Tag", "视频浏览量：" + msg.obj);
            }
        });
    }

    /**
     * Back is always consumed; other keys return false and are not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Landscape is used as the sign of fullscreen playback, since onShowCustomView
                // forces it.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    chromeClient.onHideCustomView();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exitFullscreen();
                } else {
                    // Same exit rule as the back arrow: push and launcher opens go to MainActivity
                    // first.
                    if ("umeng".equals(pushSource)) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                }

                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: onResume here, onPause below.
        StatService.onResume(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // WebView pause/resume are only called on API 11 and above.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled only on API 11 and above; onReceivedError guards
        // against the null.
        super.onDestroy();
        EventDispatcher.removeListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Listener for app-wide events; event 8194 with "3" as first argument reports a share of the
     * current video, as shareListener does.
     */
    @Override
    public void onEvent2(int id, Object... data) {
        switch (id) {
            case 8194:
                Logger2.error("guoTag", "视频详情页分享 ");
                if ("3".equals(data[0])) {
                    //视频分享
                    RequestParams params = new RequestParams();
                    params.put("Id", videoId);
                    HttpHelper.postWithContextCopy(this, ApiUrls.videoShareUrl, params, shareHandler);
                }
                break;
        }
    }
}
