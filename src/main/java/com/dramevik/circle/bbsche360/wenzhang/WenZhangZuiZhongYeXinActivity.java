/*
 * Shows one news article in a JS-bridge web view, with a native bottom bar for like, comment,
 * share and favorite. initData runs bindViews, setupWebView, loadDetailPage and bindClickListeners
 * in that order. bindViews reads the intent extras and the local like record before anything else
 * uses articleId. Two responses arrive through Handlers: dataHandler takes the article info from
 * requestArticleInfo and fills the shared fields (title, url, thumb, counts, tid), and
 * resultHandler takes the comment post result from postRequest. Page-side handlers registered on
 * the bridge call back into the same fields and dialogs, and the favorite calls come back through
 * onRequestResult.
 */
package com.dramevik.circle.bbsche360.wenzhang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.Md5Util;
import com.common.ui.BaseFragmentActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.database.KaCheDaoHolder;
import com.dramevik.circle.entity.NewsLastPageEntity;
import com.dramevik.circle.entity.NewsLikedEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.truckfriends.TruckFriendsShowGalleryActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.dramevik.circle.view.CommentDialog;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章最终页
 */

public class WenZhangZuiZhongYeXinActivity extends BaseFragmentActivity implements OnClickListener, EventDispatcher.EventListener {

    // 浏览器 jsbridge
    private BridgeWebView webView;
    /**
     * Shown from bindViews at progress 0, driven by onProgressChanged, and hidden when the page
     * finishes or fails.
     */
    private ProgressBar progressBar;

    /**
     * Starts disabled in bindViews and is enabled only after dataHandler receives a non-empty
     * reply tid, so a comment can't be sent without a replytid value.
     */
    private TextView commentView;      // 底部的评论编辑框
    // 评论框的各种布局
    private RelativeLayout commentArea;
    /**
     * Hidden when the server count is 0 and capped at "999+" above 999.
     */
    private TextView commentCountView;

    private TextView likeCountView;
    private ImageView likeImageView;
    private TextView likeTextView;

    private RelativeLayout likeArea;

    // 左上角的后退按钮
    private ImageView backButton;

    private LinearLayout noResultLayout;


    /**
     * Built or copied in loadDetailPage, then loaded into the web view; articlePrice also sends it
     * as a stat parameter.
     */
    private String detailUrl = "";                      // 文章详情页的Url
    /**
     * Read from the "ArticleId" extra; when that extra is one of the push channel strings,
     * bindViews swaps in the "newsId" extra instead, so every later request uses the real id.
     */
    private String articleId;
    /**
     * Copy of the last sent comment, trimmed to 200 characters by resultHandler after a successful
     * post.
     */
    private String commentText;
    /**
     * Thread id of the article, filled by dataHandler and sent as "replytid" with every comment
     * post.
     */
    private String replyTid;

    // 大喇叭加1
    private TextView plusOneView;
    /**
     * Loaded in bindViews from anim resources; the plus-one animation plays on the plusOneView
     * when a like is added.
     */
    private Animation likePlusOneAnim, likeMinusOneAnim;

    //收藏
    private ImageView collectImageView;
    private RelativeLayout shareArea;
    /**
     * Share target url from the article info; every UMWeb, the copy-link action and the circle
     * forward use it, so sharing before dataHandler runs has no url.
     */
    private String articleUrl;
    private String articleTitle = "";
    private String articleDescription;
    private LinearLayout collectLayout;
    private TextView shareCountView;
    private TextView collectTextView;
    /**
     * Whether the current user has favorited the article; set from the server's favorite flag and
     * from onRequestResult, and read by onClick to choose between add (0x1001) and cancel
     * (0x1002).
     */
    private boolean collected = false;

    //    点赞用
    Dao<NewsLikedEntity, Integer> likeDao;
    /**
     * Restored from likeDao in bindViews; once true, further taps on the like area only show a
     * toast.
     */
    private boolean liked = false;
    /**
     * Seeded from the server like count and raised by one on a local like; it is shown capped,
     * e.g. 999 shows "999" but 1000 shows "999+".
     */
    int likeCount = 0;
    /**
     * Seeded from the server and raised in shareListener.onResult and in onEvent; shown with the
     * same 999+ cap as the like count.
     */
    private int shareCount = 0;

    // 判断是不是通过友盟推送过来的
    private String pushSource = "not";

    /**
     * Used as the category argument in the stat events; when empty, the "无" text from getNoneText
     * is sent instead.
     */
    private String category;                  // 此篇文章的属于哪个栏目
    private String sourceName;
    private String articleThumb = "";
    /**
     * Value of the "news_whole_url" extra; when non-empty it replaces the built article index url
     * in loadDetailPage.
     */
    private String wholeUrlHolder = "";
    /**
     * Keeps which push channel string opened the page, so dataHandler can send the matching
     * "点击推送内容" stat once the title is known.
     */
    private String pushChannelHolder = "";

    /**
     * One listener shared by every ShareAction in this activity, both from the bottom dialog and
     * from the page's articleShare handler.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platfrom) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareCountView.setVisibility(View.VISIBLE);
            shareCount++;
            if (shareCount > 999) {
                shareCountView.setText("999+");
            } else {
                shareCountView.setText(shareCount + "");
            }
            // Each of the five handled platforms sets its own server type id and its own stat type
            // id; any other platform leaves both empty and still reports.
            String typeId = "";
            String statTypeId = "";
            switch (platform) {
                case WEIXIN:
                    typeId = "3";
                    statTypeId ="1";
                    break;
                case WEIXIN_CIRCLE:
                    typeId = "5";
                    statTypeId = "3";
                    break;
                case QZONE:
                    typeId = "6";
                    statTypeId = "4";
                    break;
                case QQ:
                    typeId = "2";
                    statTypeId = "5";
                    break;
                case SINA:
                    typeId = "4";
                    statTypeId = "6";
                    break;
            }
            // Same handler url the like uses with TypeId=1, here with the platform's type id, e.g.
            // ArticleId=123&TypeId=3 for a WEIXIN share.
            String url = ApiUrls.articleHandlerUrl + "ArticleId=" + articleId + "&TypeId=" + typeId;
            Logger2.error("guoTag", "news share  url  :  " + url);
            HttpHelper.visitUrl(activityContext, url);
            CaloriesHelper.awardDailyShare(activityContext);
            // shareSlot is "1" when the share began in the bottom dialog and "0" when it began
            // from the page's articleShare handler.
            StatsTracker.sendEventStat(activityContext, "文章详情页分享成功后","act","3",articleId,"2",shareSlot,"",statTypeId,"1");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activityContext, "分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityContext, "分享取消啦", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Receives the comment post result as a JSON string in msg.obj; postRequest turns a network
     * failure into {"status":"1","data":"评论失败"}, so both paths are parsed here the same way.
     */
    Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both dialogs close before parsing, so the UI is released even when the body is not
            // valid JSON and the catch below runs.
            commentDialog.dismiss();
            loadingDialog.dismiss();

            String str = (String) msg.obj;
            try {
                JSONObject jo = new JSONObject(str);
                String status = jo.getString("status");
                // Status "0" is a successful post; status "1" shows the server's (or the
                // synthetic) data text as a toast; other statuses do nothing.
                if ("0".equals(status)){
                    // Trim to 200 characters, e.g. a 250-character comment keeps characters 0 to
                    // 199.
                    if (commentText.length() > 200){
                        commentText = commentText.substring(0,200);
                    }
                    // 最终页评论成功
                    if (TextUtils.isEmpty(category)){
                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"发表资讯评论",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,getNoneText(),2,getNoneText());
                    }else {
                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"发表资讯评论",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,category,2,category);
                    }

                    /**
                     * 刷新网页评论块
                     * 不需要参数
                     * */
                    webView.callHandler("loadCompent", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }else if ("1".equals(status)){
                    Toast.makeText(activityContext, jo.getString("data"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the article info requested by requestArticleInfo; only message code 1 is handled,
     * and an empty body leaves every control disabled.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!AppUtils.isEmpty((String) msg.obj)) {
                        Logger2.info("Tag", "基本数据：" + msg.obj);
                        List<NewsLastPageEntity> list = new ArrayList<NewsLastPageEntity>();
                        // Only the first parsed entry is used; an empty list leaves all fields and
                        // controls as bindViews set them.
                        list = ForumJsonParser.parseArticleDetail((String) msg.obj);
                        if (list.size() >= 1) {
                            articleUrl = list.get(0).getArticleUrl();
                            articleThumb = list.get(0).getThumbUrl();
                            replyTid = list.get(0).getTid();
                            //设置文章分类
                            category = list.get(0).getCategory();
                            sourceName = list.get(0).getSource();
                            articleTitle = list.get(0).getTitle();
                            // The counts arrive as strings and are parsed here; the parsed like
                            // and share values seed the local counters that later clicks
                            // increment.
                            likeCount = Integer.parseInt(list.get(0).getLikeCount());
                            shareCount = Integer.parseInt(list.get(0).getShareCount());
                            articleDescription = list.get(0).getDescription();
                            int favorite = list.get(0).getFavorite();
                            // Favorite 0 shows the normal icon and 1 the pressed one; any other
                            // value leaves the collect image disabled and collected unchanged.
                            if (favorite == 0) {
                                collectImageView.setEnabled(true);
                                collected = false;
                                Drawable drawable = activityContext.getResources().getDrawable(R.mipmap.news_collect_nor);
                                collectImageView.setImageDrawable(drawable);
                                collectTextView.setTextColor(getResources().getColor(R.color.dh_text_nor));
                            } else if (favorite == 1) {
                                collectImageView.setEnabled(true);
                                Drawable drawable = activityContext.getResources().getDrawable(R.mipmap.news_collect_pre);
                                collectImageView.setImageDrawable(drawable);
                                collectTextView.setTextColor(getResources().getColor(R.color.dh_text_pre));
                                collected = true;
                            }
                            // 相应的底部评论右侧数字消失操作
                            if (Integer.parseInt(list.get(0).getCommentCount()) == 0) {
                                commentCountView.setVisibility(View.INVISIBLE);
                            } else {
                                commentCountView.setVisibility(View.VISIBLE);
                            }
                            if (Integer.parseInt(list.get(0).getCommentCount()) > 999) {
                                commentCountView.setText("999+");
                            } else {
                                commentCountView.setText(list.get(0).getCommentCount());
                            }

                            // 相应的底部分享右侧数字消失操作
                            if (Integer.parseInt(list.get(0).getShareCount()) == 0) {
                                shareCountView.setVisibility(View.INVISIBLE);
                            } else {
                                shareCountView.setVisibility(View.VISIBLE);
                            }
                            if (Integer.parseInt(list.get(0).getShareCount()) > 999) {
                                shareCountView.setText("999+");
                            } else {
                                shareCountView.setText(list.get(0).getShareCount());
                            }

                            // 相应的底部点赞右侧数字消失操作
                            if (Integer.parseInt(list.get(0).getLikeCount()) == 0) {
                                likeCountView.setVisibility(View.INVISIBLE);
                            } else {
                                likeCountView.setVisibility(View.VISIBLE);
                            }
                            com.common.core.Logger2.logMessage("返回的数据：");
                            if (Integer.parseInt(list.get(0).getLikeCount()) > 999) {
                                likeCountView.setText("999+");
                            } else {
                                likeCountView.setText(list.get(0).getLikeCount());
                            }


                            //相应的底部点赞操作
                            if (!AppUtils.isEmpty(list.get(0).getLikeCount())) {
                                likeArea.setEnabled(true);
                            }
                            if (!AppUtils.isEmpty(articleUrl)) {
                                shareArea.setEnabled(true);
                            }
                            if (!AppUtils.isEmpty(replyTid)) {
                                commentView.setEnabled(true);
                            }

                            // Sent here instead of in bindViews because the stat label includes
                            // articleTitle, which is only known after the response.
                            if ("umeng".equals(pushChannelHolder)) {
                                // 点击友盟推送
                                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"点击推送内容",getNoneText()+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"资讯", 3, "友盟");
                            } else if ("xiaomi".equals(pushChannelHolder)) {
                                // 点击小米推送
                                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"点击推送内容",getNoneText()+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"资讯", 3, "小米");
                            } else if ("huawei".equals(pushChannelHolder)) {
                                // 点击华为推送
                                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"点击推送内容",getNoneText()+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"资讯", 3, "华为");
                            } else if ("meizu".equals(pushChannelHolder)) {
                                // 点击魅族推送
                                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"点击推送内容",getNoneText()+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"资讯", 3, "魅族");
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private CommentDialog commentDialog;
    private String commentContent;
    private SizedDialog loadingDialog;
    private String shareSlot = "1";        // 统计分享的位置
    private RequestParams requestParams;
    private WenZhangZuiZhongYeXinActivity activityContext;

    /**
     * Opens this activity for an article id and an optional full page url; an empty url makes
     * loadDetailPage build one from the id.
     */
    public static void launch(Context context, String id, String url) {
        Intent intent = new Intent(context, WenZhangZuiZhongYeXinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ArticleId", id);
        bundle.putString("news_whole_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Same as launch plus a "tag" extra; the tag "launcher" makes back go to MainActivity.
     */
    public static void launchWithTag(Context context, String id, String url, String tag) {
        Intent intent = new Intent(context, WenZhangZuiZhongYeXinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ArticleId", id);
        bundle.putString("news_whole_url", url);
        bundle.putString("tag", tag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_news_details);
    }

    @Override
    public void initData() {
        //激活友盟推送,保证进入应用页面时首先调友盟集成的方法
        PushAgent.getInstance(this).onAppStart();
        EventDispatcher.addListener(this);
        bindViews();
        setupWebView();
        loadDetailPage();
        bindClickListeners();
    }

    /**
     * Fetches the article info and loads the page; also called again from a tap on the no-result
     * layout to retry both.
     */
    private void loadDetailPage() {
        // 访问基础数据
        requestArticleInfo();

        // Without a full url the page url is built from the id, e.g. id 123 gives articleIndexUrl
        // + "version=10001&articleid=123&apptype=1".
        if (TextUtils.isEmpty(wholeUrlHolder)) {
            Logger2.error("guoTag", "详情页链接  没有 : ");
            detailUrl = ApiUrls.articleIndexUrl + "version=10001&articleid=" + articleId + "&apptype=1";
        } else {
            Logger2.error("guoTag", "详情页链接  有  ");
            detailUrl = wholeUrlHolder;
        }
        Logger2.error("guoTag", "news details url  : " + detailUrl);
        webView.loadUrl(detailUrl);
    }

    /**
     * Posts id and apptype, plus uid only when a user id exists, and routes the response to
     * dataHandler.
     */
    public void requestArticleInfo() {
        // 访问基础数据
        RequestParams params = new RequestParams();
        params.put("id", articleId);
        params.put("apptype", "android");
        if (!TextUtils.isEmpty(UserUtil.getUid(activityContext))) {
            params.put("uid", UserUtil.getUid(activityContext));
        }

        HttpHelper.sendRequest(activityContext, ApiUrls.articleDataSourceUrl, params, dataHandler);
    }

    /**
     * Looks up the views, reads the intent extras, resolves push-channel ids and restores the like
     * state from the local database.
     */
    public void bindViews() {
        // Set first because the likeDao, the dialog and the animations below all use it.
        activityContext = this;
        // 左上角的返回
        backButton = (ImageView) findViewById(R.id.lay_back_up);
        backButton.setVisibility(View.VISIBLE);

        // 底部的点赞布局
        likeArea = (RelativeLayout) findViewById(R.id.layout_like_area);
        likeCountView = (TextView) findViewById(R.id.tv_news_last_page_like);
        likeTextView = (TextView) findViewById(R.id.tv_like);

        // 底部的评论布局
        commentView = (TextView) findViewById(R.id.comment_tv);
        commentView.setEnabled(false);
        commentArea = (RelativeLayout) findViewById(R.id.layout_news_last_page_comment);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);

        // 根据url显示 内容
        webView = (BridgeWebView) findViewById(R.id.webviewzuizhongye);

        //收藏
        shareArea = (RelativeLayout) findViewById(R.id.article_details_share_layout);
        // Share and like stay disabled until dataHandler confirms the data they need.
        shareArea.setEnabled(false);
        shareCountView = (TextView) findViewById(R.id.news_share_details_share_tv);
        collectLayout = (LinearLayout) findViewById(R.id.article_detail_collect_layout);
        collectImageView = (ImageView) findViewById(R.id.news_collect);
        collectImageView.setEnabled(false);
        collectTextView = (TextView) findViewById(R.id.article_detail_collect_tv);

        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        likeImageView = (ImageView) findViewById(R.id.iv_news_last_page_like);

        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result_layout);

        likeArea.setEnabled(false);

        Bundle bundle = getIntent().getExtras();

        // Defaults to empty strings, so a missing extra yields an empty id and the built url path.
        articleId = bundle.getString("ArticleId", "");
        wholeUrlHolder = bundle.getString("news_whole_url", "");

        Logger2.error("guoTag", "news id " + articleId);
        Logger2.error("guoTag", "news news_whole_url " + wholeUrlHolder);

        // 判断是从哪个渠道推送过来的
        if ("umeng".equals(articleId)) {
            pushSource  =  "umeng";
            pushChannelHolder = "umeng";
            articleId = getIntent().getExtras().getString("newsId");
        } else if ("xiaomi".equals(articleId)) {
            pushSource  =  "umeng";
            pushChannelHolder = "xiaomi";
            articleId = getIntent().getExtras().getString("newsId");
        } else if ("meizu".equals(articleId)) {
            pushSource  =  "umeng";
            pushChannelHolder = "meizu";
            articleId = getIntent().getExtras().getString("newsId");
        } else  if ("huawei".equals(articleId)) {
            pushSource  =  "umeng";
            pushChannelHolder = "huawei";
            articleId = getIntent().getExtras().getString("newsId");
        }

        // 判断是不是从Launcher界面进入的
        if ("launcher".equals(getIntent().getExtras().getString("tag", ""))) {
            pushSource = "umeng";
        }

        List<NewsLastPageEntity> list = new ArrayList<NewsLastPageEntity>();

//      调取方法并赋值
        try {
            // Any matching row for articleId means the like was already sent from this device, so
            // the pressed icon and liked=true are restored.
            likeDao = new KaCheDaoHolder(activityContext).getNewsLikedDao();
            QueryBuilder<NewsLikedEntity, Integer> builder = likeDao.queryBuilder();
            builder.where().eq("ArticleId", articleId);
            // 数据库里有这条数据
            if (builder.query().size() > 0) {
                Drawable drawable = getResources().getDrawable(R.mipmap.news_like_pre);
                likeImageView.setImageDrawable(drawable);//相应的底部点赞操作
                likeTextView.setTextColor(getResources().getColor(R.color.dh_text_pre));
                liked = true;
            } else {//数据库里没有
                liked = false;
                Drawable drawable = getResources().getDrawable(R.mipmap.news_like_nor);
                likeImageView.setImageDrawable(drawable);//相应的底部点赞操作
                likeTextView.setTextColor(getResources().getColor(R.color.dh_text_nor));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 评论数据
        requestParams = new RequestParams();
        // 发帖等待界面
        loadingDialog = new SizedDialog(activityContext, R.layout.zidingyidialog, R.style.Theme_dialog);
        // Not cancelable, so it stays until resultHandler or the offline branch of postRequest
        // dismisses it.
        loadingDialog.setCancelable(false);

        // 大喇叭加1
        plusOneView = (TextView) findViewById(R.id.tv_plus_one);
        likePlusOneAnim = AnimationUtils.loadAnimation(activityContext, R.anim.news_last_page_like_plus_one);
        likeMinusOneAnim = AnimationUtils.loadAnimation(activityContext, R.anim.news_last_page_like_minus_one);
    }

    /**
     * Sets up the bridge web view clients and registers every page-to-app handler by the name the
     * page calls.
     */
    public void setupWebView() {
        WebSettingsUtils.configureBridgeWebView(this, webView);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error instead of proceeding.
                handler.cancel();// 证书出错时不继续加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Swaps the page for the no-result layout, which is tappable to retry through
                // loadDetailPage.
                noResultLayout.setVisibility(View.VISIBLE);
                if (webView != null) {
                    webView.stopLoading();
                }
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                webView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Location prompts from the page are delegated to WebSettingsUtils with the origin
                // and callback.
                WebSettingsUtils.askLocationPermission(activityContext, origin, callback);
            }
            @Override
            public void onProgressChanged(WebView view,
                                          int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);

            }
        });//进度条设置完毕

        //相应的广告跳转act
        webView.registerHandler("articleAdvertise", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        String url = JsonUtils.getString(jb, "AdUrl");
                        String biaoti = JsonUtils.getString(jb, "AdTitle");
                        String positionId = JsonUtils.getString(jb, "AdPosition");
                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"阅读资讯","推广",url);
                        HttpHelper.visitUrl(activityContext, "https://stats.news-app.example//advert_click.htm?type=article&tid=" + articleId + "&place=1");
                        StatsTracker.sendAdvertClickStat(activityContext, "阅读资讯_推广", "article", articleId, positionId);
                        Intent intent = new Intent(activityContext, ZhangHaoMiMaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", url);
                        bundle.putString("biaoti", biaoti);
                        bundle.putString("type", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //获取底价
        webView.registerHandler("articlePrice", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("");
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        String url = JsonUtils.getString(jb, "Url");
                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"点击广告","文章最终页-广告-0","询底价|"+url+"|"+articleId);
                        // 第一个参数是页面名称，第二个参数是告诉后台想要统计什么内容，第三个参数：具体统计内容是
                        StatsTracker.sendClickStat(activityContext, "文章最终页_询底价", "xundijia", detailUrl, url);
                        Intent intent = new Intent(activityContext, ZhangHaoMiMaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", url);
                        bundle.putString("biaoti", "");
                        bundle.putString("type", "0");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //分享功能
        webView.registerHandler("articleShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                shareSlot = "0";
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        final String type = JsonUtils.getString(jb, "type");
                        // The launcher icon is the fallback image when the article has no
                        // thumbnail.
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
                        final UMImage image;
                        if (AppUtils.isEmpty(articleThumb)) {
                            image = new UMImage(activityContext, thumb);
                        } else {
                            image = new UMImage(activityContext, articleThumb);
                        }

                        final UMWeb web = new UMWeb(articleUrl);
                        web.setTitle(articleTitle);
                        web.setThumb(image);
                        web.setDescription(articleDescription);
                        // The first three platforms post their share to the UI thread; the "weibo"
                        // branch runs it directly on the calling thread.
                        if ("pengyouquan".equals(type)) {// 微信朋友圈
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StatsTracker.sendEventStat(activityContext, "文章详情页下方分享到微信朋友圈", "act", "3", articleId, "2","0", "", "3", "0");
                                    if (TextUtils.isEmpty(sourceName)) {
                                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信朋友圈",2, getNoneText());
                                    } else {
                                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信朋友圈",2, sourceName);
                                    }
                                    new ShareAction(activityContext).withText(articleDescription).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                                }
                            });
                        } else if ("weixin".equals(type)) {// 微信好友
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StatsTracker.sendEventStat(activityContext, "文章详情页下方分享到微信好友", "act", "3", articleId, "2","0", "", "1", "0");
                                    if (TextUtils.isEmpty(category)) {
                                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信好友",2, getNoneText());
                                    } else {
                                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信好友",2, category);
                                    }
                                    new ShareAction(activityContext).withText(articleDescription).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                                }
                            });
                        } else if ("qzone".equals(type)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StatsTracker.sendEventStat(activityContext, "文章详情页下方分享到qq空间", "act", "3", articleId, "2","0", "", "4", "0");

                                    if (TextUtils.isEmpty(category)) {
                                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"qq好友",2, getNoneText());
                                    } else {
                                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"qq好友",2, category);
                                    }
                                    new ShareAction(activityContext).withText(articleDescription).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();

                                }
                            });
                        } else if ("weibo".equals(type)) {
                            StatsTracker.sendEventStat(activityContext, "文章详情页下方分享到新浪微博", "act", "3", articleId, "2","0", "", "6", "0");
                            if (TextUtils.isEmpty(category)) {
                                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"新浪微博",2, getNoneText());
                            } else {
                                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"新浪微博",2, category);
                            }
                            new ShareAction(activityContext).withText(articleDescription).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //查看大图
        webView.registerHandler("articleImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        String url = JsonUtils.getString(jb, "imgsrc");
                        String[] string = new String[1];
                        string[0] = url;
                        TruckFriendsShowGalleryActivity.start(activityContext, string, 0, "1", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //跳转到相关资讯资讯
        webView.registerHandler("articleRelation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        String articleId = JsonUtils.getString(jb, "ArticleId");
                        String url = JsonUtils.getString(jb, "Link");
                        launch(activityContext, articleId, url);
                    }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
            }
        });

        //拨打报价经销商电话
        webView.registerHandler("articledealer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        String tel = JsonUtils.getString(jb,"tel");
                        StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"点击电话按钮","点击电话按钮");
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //评论头像跳转到个人主页
        webView.registerHandler("CompentUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (AppUtils.isEmpty(UserUtil.getUid(activityContext))) {// 未登录帐号
                    LoginActivity.start(activityContext, "0");
                } else {
                    JSONObject jb;
                    try {
                        jb = new JSONObject(data);
                        if (jb != null) {
                            String uid = JsonUtils.getString(jb, "AuthorId");
                            UserLevelUtil.openUserInfo(activityContext, uid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //回复评论
        webView.registerHandler("CommentReplay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (AppUtils.isEmpty(UserUtil.getUid(activityContext))) {// 未登录帐号
                    LoginActivity.start(activityContext, "0");
                } else {
                    JSONObject jb;
                    try {
                        jb = new JSONObject(data);
                        if (jb != null) {
                            String ArticleId=JsonUtils.getString(jb, "Tid");
                            String Pid=JsonUtils.getString(jb, "Pid");
                            String replyuid=JsonUtils.getString(jb, "Uid");
                            String replyusername=JsonUtils.getString(jb, "UserName");
                            requestParams.put("replypid", Pid);
                            requestParams.put("replyuid", replyuid);


                            if (AppUtils.isEmpty(replyusername)){
                                showCommentDialog("");
                            }else showCommentDialog(replyusername);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //相关阅读跳转
        webView.registerHandler("showUrlApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    if (jb != null) {
                        String tid = JsonUtils.getString(jb, "Tid");
                        String urltype =JsonUtils.getString( jb, "urltype");
                        if ("1".equals(urltype)) {
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                String link = JsonUtils.getString(jb, "Link");
                                launch(activityContext, tid,link);
                            }
                        } else if ("2".equals(urltype)) {
                            // 帖子
                            Intent intent = new Intent(activityContext, Showthread.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_tid", tid);
                            bundle.putString("bbs_hui", "common");
                            intent.putExtras(bundle);
                            activityContext.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(activityContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            // 回退
            case R.id.lay_back_up:
                // Push and launcher entries have no screen below this one, so back opens
                // MainActivity first.
                if ("umeng".equals(pushSource)) {
                    intent = new Intent(activityContext, MainActivity.class);
                    startActivity(intent);
                    activityContext.finish();
                } else {
                    activityContext.finish();
                }
                break;
            //收藏
            case R.id.article_detail_collect_layout:
                // The next action is the opposite of the current state: 4098 (0x1002) cancels,
                // 4097 (0x1001) adds.
                if (collected) {
                    syncFavorite(4098);
                } else {
                    if (TextUtils.isEmpty(category)) {
                        StatisticsUtils.onEvent(this, "收藏资讯", sourceName + "|无|" + articleTitle + "|" + articleId, getNoneText(), 2, getNoneText());
                    } else {
                        StatisticsUtils.onEvent(this, "收藏资讯", sourceName + "|无|" + articleTitle + "|" + articleId, category, 2, category);
                    }
                    StatsTracker.sendEventStat(activityContext, "文章详情页顶部收藏", "act", "3", articleId, "3", "2", "", "", "");
                    syncFavorite(4097);
                }
                break;
            //评论
            case R.id.comment_tv:
                if (AppUtils.isEmpty(UserUtil.getUid(activityContext))) {// 未登录用户
                    LoginActivity.start(activityContext, "0");
                } else {
                    // Clears reply keys left by an earlier CommentReplay so a bottom-bar comment
                    // posts as a top-level comment.
                    requestParams.remove("replypid");
                    requestParams.remove("replyuid");
                    showCommentDialog("");
                }
                break;
            //点赞
            case R.id.layout_like_area:
                // The like is applied locally at once, with no server check; a row in likeDao
                // keeps it across launches.
                if (liked) {
                    ToastUtils.show(activityContext, "您已赞过");
                } else {
                    liked = true;
                    likeCount++;
                    likeCountView.setVisibility(View.VISIBLE);
                    if (likeCount > 999) {
                        likeCountView.setText("999+");
                    } else {
                        likeCountView.setText(likeCount + "");
                    }

                    likeImageView.setImageResource(R.mipmap.news_like_pre);
                    likeTextView.setTextColor(getResources().getColor(R.color.dh_text_pre));
                    plusOneView.setText("+" + 1);

                    plusOneView.setVisibility(View.VISIBLE);
                    plusOneView.startAnimation(likePlusOneAnim);
                    // Hides the plus-one label after 1000 ms, whether or not the animation has
                    // ended.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            plusOneView.setVisibility(View.GONE);
                        }
                    }, 1000);

                    // 记录发送点赞的Bean
                    NewsLikedEntity news = new NewsLikedEntity();
                    news.setArticleId(articleId);
                    try {
                        likeDao.create(news);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Reports the like to the article handler with TypeId=1; HttpHelper.visitUrl
                    // gets no result handler here.
                    String url = ApiUrls.articleHandlerUrl + "ArticleId=" + articleId + "&TypeId=1";
                    HttpHelper.visitUrl(activityContext, url);
                    StatsTracker.sendEventStat(activityContext, "文章详情页点赞", "act", "3", articleId, "1","1", "", "", "");
                }
                break;
            //分享
            case R.id.article_details_share_layout:
                showShareDialog();
                break;

            //跳转到评论列表
            case R.id.layout_news_last_page_comment:
                // Asks the page to scroll to its comment list; the callback value is ignored.
                webView.callHandler("goToComment", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String a) {

                    }
                });
                break;

            // Retry after a load error repeats both the info request and the page load.
            case R.id.ll_no_result_layout:
                loadDetailPage();
                // 再重新请求一下数据
                break;

            default:
                break;
        }
    }

    /**
     * Called last in initData because it needs the views found by bindViews.
     */
    public void bindClickListeners() {
        shareArea.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commentView.setOnClickListener(this);
        likeArea.setOnClickListener(this);
        noResultLayout.setOnClickListener(this);
        commentArea.setOnClickListener(this);
    }

    // 发帖数据，访问
    public void postRequest(String Url, RequestParams requestParams) {

        // Offline: only the loading dialog is dismissed, so the comment dialog stays open with its
        // text.
        if (!AppUtils.isNetworkAvailable(WenZhangZuiZhongYeXinActivity.this)) {
            Toast.makeText(activityContext, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        } else {

            HttpHelper.getClient().post(Url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // The body is decoded with the platform default charset.
                    String str = new String(arg2);
                    Message message = Message.obtain();
                    message.obj = str;
                    resultHandler.sendMessage(message);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // Builds the same shape as a server error, so resultHandler shows "评论失败"
                    // through its status "1" branch.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", "1");
                        result.put("data", "评论失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = Message.obtain();
                    message.obj = String.valueOf(result);
                    resultHandler.sendMessage(message);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 百度统计
        StatService.onResume(this);
        // WebView.onResume and onPause exist from API 11, which is why both calls are guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 百度统计
        StatService.onPause(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    /**
     * Creates a new comment dialog each time; an empty name gives the generic hint, otherwise "回复
     * name :".
     */
    private void showCommentDialog(String comments) {
        // 发帖对话框
        commentDialog = new CommentDialog(activityContext, R.style.transparentFrameWindowStyle);
        commentDialog.show();
        if (AppUtils.isEmpty(comments)) {
            commentDialog.setCommentHint("我来点评一下...");
        } else {
            commentDialog.setCommentHint("回复 " + comments + " :");
        }
        // 发送评论事件

        commentDialog.setSendListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in both fields; commentText is what resultHandler trims to 200 after a
                // success.
                commentContent = commentDialog.getComment();
                commentText = commentContent;
                commentDialog.hideKeyboard();
                if (AppUtils.isEmpty(commentContent)) {
                    Toast.makeText(activityContext, "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Added on top of any replypid and replyuid already in requestParams, so a
                    // reply keeps its target.
                    requestParams.put("action", "comment");
                    requestParams.put("type", "android");
                    requestParams.put("ismob", "1");
                    requestParams.put("uid", UserUtil.getUid(activityContext));
                    requestParams.put("subject", "");
                    requestParams.put("message", commentContent);
                    requestParams.put("replytid", replyTid);
                    requestParams.put("articleid", articleId);

                    // 发帖等待界面
                    loadingDialog.show();
                    // The loading dialog shown above stays until resultHandler or the offline
                    // branch dismisses it.
                    postRequest("https://bbs-api.news-app.example/interface/app/index.php", requestParams);
                }
            }
        });

    }

    private String getSourceOrNone(){
        // These helpers give "无" for an empty value, e.g. an empty title sends "src|无|无|123" in
        // the circle share stat.
        return TextUtils.isEmpty(sourceName)?getNoneText():sourceName;
    }

    private String getNoneText(){
        return "无";
    }

    private String getTitleOrNone(){
        return TextUtils.isEmpty(articleTitle)?getNoneText():articleTitle;
    }

    private String getArticleIdOrNone(){
        return TextUtils.isEmpty(articleId)?getNoneText():articleId;
    }

    /**
     * Shows the share sheet at the bottom at full width with the calorie count; each platform
     * button dismisses it, logs stats and starts a ShareAction with the same shareListener.
     */
    private void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_share_calories, null);
        final Dialog share_dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        share_dialog.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        Window window = share_dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        share_dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        share_dialog.setCanceledOnTouchOutside(true);
        share_dialog.show();

        LinearLayout lay_circle = (LinearLayout) view.findViewById(R.id.layout_circle);
        LinearLayout lay_chat_friend = (LinearLayout) view.findViewById(R.id.lay_chat_friend);

        LinearLayout lay_qq = (LinearLayout) view.findViewById(R.id.lay_qq);
        LinearLayout lay_sina = (LinearLayout) view.findViewById(R.id.lay_sina);
        LinearLayout lay_chat_circle = (LinearLayout) view.findViewById(R.id.lay_chat_circle);

        LinearLayout lay_qq_zone = (LinearLayout) view.findViewById(R.id.lay_qq_zone);
        LinearLayout lay_link = (LinearLayout) view.findViewById(R.id.lay_link);
        LinearLayout llRules = (LinearLayout) view.findViewById(R.id.lay_rules);

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        TextView tvCalories = (TextView) view.findViewById(R.id.tv_calories_number);
        CaloriesHelper.showCaloriesCount(activityContext, tvCalories);

        final UMImage image;
        // Built once per sheet; without an article thumbnail a bundled image is used.
        if (AppUtils.isEmpty(articleThumb)) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.moment_article);
            image = new UMImage(activityContext, thumb);
        } else {
            image = new UMImage(activityContext, articleThumb);
        }
        //分享到卡友圈
        lay_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats are sent before the login check, so a logged-out tap still counts.
                shareSlot = "1";
                StatsTracker.sendEventStat(activityContext, "文章详情页分享到卡友圈", "act", "3", articleId, "2","1", "", "7", "0");
                StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享到卡友圈",getSourceOrNone()+"|"+getNoneText()+"|"+getTitleOrNone()+"|"+getArticleIdOrNone(),"资讯");

                if (AppUtils.isEmpty(UserUtil.getUid(activityContext))) {// 未登录帐号
                    LoginActivity.start(activityContext, "0");
                } else {// 已登录帐号
                    share_dialog.dismiss();
                    Intent intent = new Intent(activityContext, CirclePostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", "");
                    bundle.putString("source", "forward_news");
                    bundle.putString("sourceId", articleId);
                    bundle.putString("sourceImg", articleThumb);
                    bundle.putString("sourceTitle", articleTitle);
                    bundle.putString("sourceUrl", articleUrl);
                    bundle.putString("sourceShareSlot", "1");
                    intent.putExtras(bundle);
                    activityContext.startActivity(intent);
                }

            }
        });

        llRules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the calorie rules page only when online; otherwise shows the network error
                // string.
                if (!NetworkUtils.isNetworkAvailable(activityContext)) {
                    ToastUtils.show(activityContext, getResources().getString(R.string.network_err));
                } else {
                    Intent intent = new Intent(activityContext, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.news-app.example/m/rule-page.html");
                    bundle.putString("biaoti", "卡路里规则");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
        //分享到微信好友
        lay_chat_friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSlot = "1";
                share_dialog.dismiss();
                StatsTracker.sendEventStat(activityContext, "文章详情页分享到微信好友", "act", "3", articleId, "2","1", "", "1", "0");
                if (TextUtils.isEmpty(category)) {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信好友",2, getNoneText());
                } else {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信好友",2, category);
                }
                final UMWeb web = new UMWeb(articleUrl);
                web.setTitle(articleTitle);
                web.setThumb(image);
                web.setDescription(articleDescription);
                new ShareAction(activityContext).withText(articleDescription).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();

            }
        });

        //分享到qq 好友
        lay_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();
                shareSlot = "1";
                StatsTracker.sendEventStat(activityContext, "文章详情页分享到qq好友", "act", "3", articleId, "2", "1", "", "5", "0");
                if (TextUtils.isEmpty(category)) {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"qq好友",2, getNoneText());
                } else {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"qq好友",2, category);
                }
                final UMWeb web = new UMWeb(articleUrl);
                web.setTitle(articleTitle);
                web.setThumb(image);
                web.setDescription(articleDescription);
                new ShareAction(activityContext).withText(articleDescription).withMedia(web)
                .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();

            }
        });
        //分享到新浪微博
        lay_sina.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();
                shareSlot = "1";
                StatsTracker.sendEventStat(activityContext, "文章详情页分享到新浪微博", "act", "3", articleId, "2","1", "", "6", "0");
                Log.i("Tag", articleUrl + "===" + articleTitle + "===" + articleThumb);
                if (TextUtils.isEmpty(category)) {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"新浪微博",2, getNoneText());
                } else {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"新浪微博",2, category);
                }
                final UMWeb web = new UMWeb(articleUrl);
                web.setTitle(articleTitle);
                web.setThumb(image);
                web.setDescription(articleDescription);
                new ShareAction(activityContext).withText(articleDescription).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();

            }
        });
        //  分享到微信朋友圈
        lay_chat_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();
                shareSlot = "1";
                StatsTracker.sendEventStat(activityContext, "文章详情页分享到微信朋友圈", "act", "3", articleId, "2","1", "", "3", "0");
                if (TextUtils.isEmpty(category)) {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信朋友圈",2, getNoneText());
                } else {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"微信朋友圈",2, category);
                }
                final UMWeb web = new UMWeb(articleUrl);
                web.setTitle(articleTitle);
                web.setThumb(image);
                web.setDescription(articleDescription);
                new ShareAction(activityContext).withText(articleDescription).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();

            }
        });
        //分享到qq空间
        lay_qq_zone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();
                shareSlot = "1";
                StatsTracker.sendEventStat(activityContext, "文章详情页分享到qq空间", "act", "3", articleId, "2", "1", "", "4", "0");
                if (TextUtils.isEmpty(category)) {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"qq空间",2, getNoneText());
                } else {
                    StatisticsUtils.onEvent(WenZhangZuiZhongYeXinActivity.this,"分享资讯",sourceName+"|"+getNoneText()+"|"+articleTitle+"|"+articleId,"qq空间",2, category);
                }
                final UMWeb web = new UMWeb(articleUrl);
                web.setTitle(articleTitle);
                web.setThumb(image);
                web.setDescription(articleDescription);
                new ShareAction(activityContext).withText(articleDescription).withMedia(web)
                .setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();


            }
        });
        // 复制链接
        lay_link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();
                // Above API 11 the content ClipboardManager stores a titled clip; older versions
                // put only the url text on the text clipboard.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(articleTitle, articleUrl);

                    cmb.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    cmb.setText(articleUrl);
                }
                Toast.makeText(activityContext, "已复制", Toast.LENGTH_SHORT).show();

            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ("umeng".equals(pushSource)) {
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        activityContext.finish();
                    } else {
                        activityContext.finish();
                    }
                    flag = true;
                }
                break;
            default:
                break;
        }
        return flag;

    }

    @Override
    public void onEvent(int event, Object... args) {
        switch (event) {
            case 8193:
                shareCountView.setVisibility(View.VISIBLE);
                shareCount++;
                if (shareCount > 999) {
                    shareCountView.setText("999+");
                } else {
                    shareCountView.setText(shareCount + "");
                }
                String url = ApiUrls.articleHandlerUrl + "ArticleId="+articleId+"&TypeId=7" ;
                HttpHelper.visitUrl(activityContext, url);
                break;

            default:
                break;
        }
    }

    /**
     * Without a user id it opens login and sends nothing; otherwise it posts add for 0x1001 and
     * cancel for any other code.
     */
    private void syncFavorite(int taskCode){

        String uId = UserUtil.getUid();
        if (TextUtils.isEmpty(uId)){
            LoginActivity.start(this,"0");
            return;
        }

        // The token is the MD5 of (MD5 of a fixed string) followed by the uid.
        String tokenMd5 = Md5Util.md5(Md5Util.md5("FAVORITE_TOKEN_SALT_PLACEHOLDER") + uId);

        if (taskCode == 0x1001) {
            post(taskCode, "https://circle-api.news-app.example/index.php?c=favorite&m=syncFavorite", "uid", uId, "id", articleId, "type", "0", "action", "add", "token", tokenMd5);
        } else {
            post(taskCode, "https://circle-api.news-app.example/index.php?c=favorite&m=syncFavorite", "uid", uId, "id", articleId, "type", "0", "action", "cancel", "token", tokenMd5);
        }
    }

    @Override
    public void onRequestResult(int taskCode, JSONObject jo) {
        super.onRequestResult(taskCode, jo);
        switch (taskCode) {
            case 0x1001:
                // collected is first set to the state before the request and changes only when
                // status is true, so a failed add or cancel leaves the old state and shows the
                // server msg.
                collected = false;
                if (jo.optBoolean("status")) {
                    ActivityHelper.showToast("收藏成功");
                    collected = true;
                    Drawable drawable = getResources().getDrawable(R.mipmap.news_collect_pre);
                    collectImageView.setImageDrawable(drawable);
                    collectTextView.setTextColor(getResources().getColor(R.color.dh_text_pre));
                } else {
                    ActivityHelper.showToast(jo.optString("msg"));
                }
                break;
            case 0x1002:
                collected = true;
                if (jo.optBoolean("status")) {
                    ActivityHelper.showToast("收藏取消");
                    collected = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.news_collect_nor);
                    collectImageView.setImageDrawable(drawable);
                    collectTextView.setTextColor(getResources().getColor(R.color.dh_text_nor));
                } else {
                    ActivityHelper.showToast(jo.optString("msg"));
                }
                break;
        }
    }
}
