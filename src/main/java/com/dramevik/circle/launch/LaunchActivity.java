/*
 * Runs the splash screen. On creation it sets up push, statistics and deep-link routing, shows a
 * launch ad taken from the cached ad list, starts a location fix and replays the stored login. It
 * then either hands an incoming link URI to the deep-link router and closes, or waits four seconds
 * before opening the guide screen. The splash timer, the skip label and a tap on the ad race to
 * leave the screen, and the guideClicked and adClicked flags stop the timer from opening the guide
 * after the user has already left. Auto-login reads a login-way code and credentials from shared
 * preferences and fires one request; the matching handler saves the login way again and reports
 * success with the returned uid and auth.
 */
package com.dramevik.circle.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.MLinkIntentBuilder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CollectionManager;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.weex.NetworkActivity;
import com.umeng.message.PushAgent;
import com.umeng.socialize.net.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class LaunchActivity extends Activity {
    /**
     * Set when the skip label is tapped and read by the splash timer, so a timer still sleeping
     * does not open the guide a second time after the skip already did.
     */
    private boolean guideClicked = false;
    /**
     * Static, so one value is shared by every instance and outlives each one. onCreate and
     * onRestart reset it, onAdClick sets it, and while it is true the timer does not open the
     * guide.
     */
    public static boolean adClicked = false;

    /**
     * Milliseconds the timer thread sleeps before it checks the flags and, if neither is set,
     * opens the guide.
     */
    private static final int SPLASH_DELAY_MS = 4000;

    private ImageView welcomeAdImage;
    private ImageView adImage;
    private TextView skipText;

    /**
     * Reassigned from the application's ad helper on each showAd call; null or empty means the
     * default splash image is shown.
     */
    private List<ADEntity> adList;
    /**
     * The launch ad chosen by showAd. It stays null when no ad matched, and onAdClick then returns
     * at once.
     */
    private ADEntity adEntity;
    /**
     * Opened in initViews. autoLogin and saveLocation both read or write it, so initViews has to
     * run before either of them.
     */
    SharedPreferences prefs;

    private String pendingTitle;
    /**
     * True only when the latest result was a GPS, network or offline fix; only then are the
     * coordinates saved.
     */
    private boolean locationOk = false;
    public LocationReceiver locationListener;
    public LocationClient locationClient;
    private String pendingUrl;
    /**
     * Scheme of the launching intent's data URI, set by readScheme; it stays null when the
     * activity was opened without a URI.
     */
    private String scheme;
    /**
     * Chooses which login-way code accountHandler saves: true saves "1" (account and password),
     * false saves "5" (phone and code). autoLogin sets it before each of those two requests.
     */
    private boolean passwordLogin = true;
    // 用户id
    String uid;
    /**
     * account, password, accessToken and unionId are loaded from preferences by autoLogin.
     * Depending on the login way, account holds a user name, a phone number or a third-party
     * openid, and password holds either a password or a phone code.
     */
    String account;
    String password;
    String accessToken;
    String unionId;

    /**
     * Answers the Sina bind check. It acts only on msg.what 1 and only when the JSON status is
     * empty, info exists and info.isbind is true; it then keeps the uid, saves login way "3" with
     * the access token and no unionId, and reports success. Any other reply, or JSON that fails to
     * parse, is logged and dropped, and the user stays logged out.
     */
    private Handler sinaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    Logger2.info("Tag", "" + json);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = JsonUtils.optString(jsonObject,
                                    "status");
                            if (status.equals("")
                                    && jsonObject.has("info")) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                if (info.has("isbind") && info.getBoolean("isbind")) {
                                    uid = JsonUtils.optString(info, "uid");
                                    String auth = JsonUtils.optString(info,
                                            "auth");
                                    AppUtils.saveLoginWay("3",
                                            account, "", accessToken, "");
                                    AppUtils.onLoginSuccess(LaunchActivity.this, uid, auth);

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
     * Same check for QQ. Login way "2" is saved with both the access token and the unionId.
     */
    private Handler qqHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    Logger2.info("Tag", "" + json);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = JsonUtils.optString(jsonObject,
                                    "status");
                            if (status.equals("")
                                    && jsonObject.has("info")) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                if (info.has("isbind") && info.getBoolean("isbind")) {
                                    uid = JsonUtils.optString(info, "uid");
                                    String auth = JsonUtils.optString(info,
                                            "auth");
                                    AppUtils.saveLoginWay("2",
                                            account, "", accessToken, unionId);
                                    AppUtils.onLoginSuccess(LaunchActivity.this, uid, auth);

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
     * Shared by password login and phone-code login. There is no isbind check here: any reply with
     * an empty status and an info object counts as success. Code "1" or "5" is saved according to
     * passwordLogin, together with the stored account and password.
     */
    private Handler accountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    Logger2.info("Tag", "" + json);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = JsonUtils.optString(jsonObject,
                                    "status");
                            if (status.equals("")
                                    && jsonObject.has("info")) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                uid = JsonUtils.optString(info, "uid");
                                String auth = JsonUtils.optString(info,
                                        "auth");
                                if (passwordLogin) {
                                    AppUtils.saveLoginWay("1",
                                            account, password, "", "");
                                } else {
                                    AppUtils.saveLoginWay("5",
                                            account, password, "", "");
                                }

                                AppUtils.onLoginSuccess(LaunchActivity.this, uid, auth);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    // 第三方登录的绑定信息
    private Handler weixinHandler = new Handler() {
        // Same bind check for WeChat. Login way "4" is saved with the access token and the
        // unionId.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    Logger2.info("Tag", "" + json);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = JsonUtils.optString(jsonObject,
                                    "status");
                            if (status.equals("")
                                    && jsonObject.has("info")) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                if (info.has("isbind") && info.getBoolean("isbind")) {
                                    uid = JsonUtils.optString(info, "uid");
                                    String auth = JsonUtils.optString(info,
                                            "auth");
                                    AppUtils.saveLoginWay("4",
                                            account, "", accessToken, unionId);
                                    AppUtils.onLoginSuccess(LaunchActivity.this, uid, auth);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run before showAd and bindSkipClick, which use its views,
        // and before autoLogin and the location callback, which use prefs and uid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Cleared because the static value may still be true from an earlier launch whose ad was
        // tapped; left true, the new timer would never open the guide.
        adClicked = false;

        Logger2.info("Tag", "LaunchActivity");
        Logger2.error("", " Launch   onCreate ");

        // 初始化百度统计
        String channel = com.leon.channel.helper.ChannelReaderUtil.getChannel(this);
        // A null or empty channel is passed as "", so setAppChannel always receives a non-null
        // string.
        StatService.setAppChannel(this, (TextUtils.isEmpty(channel) ? "" : channel), true);
        initPush();
        initMagicWindow();
        initViews();
        readScheme();
        // showAd only reads what the ad helper already holds. It runs before the ad request in
        // initStatistics and does not wait for it.
        showAd();
        initStatistics();
        bindSkipClick();
        startLocation();
        AppUtils.onAppLaunch();
        autoLogin();
        StatsTracker.sendAppStat(this, "", "enter", "0");

        // With a link URI the deep-link router gets it and the splash closes at once, so no timer
        // is started. Without one, checkYYB is called and the four-second timer decides where to
        // go next.
        if (getIntent().getData() != null) {
            MLinkAPIFactory.createAPI(LaunchActivity.this).router(getIntent().getData());
            finish();
        } else {
            Logger2.error("", " Launch   onCreate   000   ");
            MLinkAPIFactory.createAPI(this).checkYYB();
            startSplashTimer();
        }


    }

    private void initMagicWindow() {
        // Logging is turned on and the share platform is set to 0. The SDK is initialized before
        // the routes are registered against it.
        MWConfiguration config = new MWConfiguration(this);
        //设置调试模式
        config.setLogEnable(true)
                //设置分享平台
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(config);

        // 注册默认路由和带参路由
        registerMLinkRoutes(this);
    }

    /**
     * Registers two callbacks. The default route builds an intent to MainActivity from the link
     * parameters. The keyed route below chooses a target screen from the link's "type" parameter.
     */
    private void registerMLinkRoutes(final Context context) {
        //默认路由
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map paramsMap, Uri uri, Context context) {
                //默认路由启动主页面
                MLinkIntentBuilder.buildIntent(paramsMap, context, MainActivity.class);
            }
        });

        // key替换成后台的专属key
        String key = "YOUR_MLINK_KEY";
        // Every target intent gets NEW_TASK and CLEAR_TOP, because the callback's context need not
        // be an activity.
        MLinkAPIFactory.createAPI(context).register(key, new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramsMap, Uri uri, Context context) {
                //解析带参路由
                String type = "";
                String idBase64 = "";
                String title = "";
                String bbsTid="";
                // Nothing opens unless both "type" and the "" key are present; title is optional
                // and stays "". For news, video, image and "" types the id is passed through
                // unchanged. For doublefloor, link and weex it is Base64-decoded into a URL, and
                // the title is URL-decoded as UTF-8.
                if (paramsMap.containsKey("type") && paramsMap.containsKey("")) {
                    type = paramsMap.get("type");
                    idBase64 = paramsMap.get("");
                    if (paramsMap.containsKey("title")) {
                        title = paramsMap.get("title");
                    }

                    Logger2.error("", "" + title);
                    Logger2.error("", "" + idBase64);

                    if (TextUtils.equals("news", type)) {
                        // news: the article screen receives the id as ArticleId, plus tag
                        // "launcher".
                        Intent to_zuizhong = new Intent(context, WenZhangZuiZhongYeXinActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("ArticleId", idBase64);
                        extras.putString("tag", "launcher");
                        to_zuizhong.putExtras(extras);
                        to_zuizhong.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(to_zuizhong);

                    } else if (TextUtils.equals("video", type)) {
                        // video: videoId is a fixed string, and the raw id goes under the "" key
                        // with an empty whole-video URL.
                        Intent to_shipin = new Intent(context, VideoDetailsActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("videoId", "umeng");
                        extras.putString("", idBase64);
                        extras.putString("video_whole_url", "");
                        to_shipin.putExtras(extras);
                        to_shipin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(to_shipin);
                    } else if (TextUtils.equals("image", type)) {
                        // image: the atlas screen gets the raw id as atlasId, typeId "0" and tag
                        // "launcher".
                        Intent to_tuji = new Intent(context, AtlasDetailsActivity.class);
                        to_tuji.putExtra("atlasId", idBase64);
                        to_tuji.putExtra("typeId", "0");
                        to_tuji.putExtra("tag", "launcher");
                        to_tuji.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(to_tuji);

                    } else if (TextUtils.equals("", type)) {
                        Intent to = new Intent(context, Showthread.class);
                        // All three puts use the same "" key, and a Bundle keeps one value per
                        // key, so the intent carries only the last value, "common".
                        Bundle extras = new Bundle();
                        extras.putString("", "umeng");
                        extras.putString("", idBase64);
                        extras.putString("", "common");
                        to.putExtras(extras);
                        to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(to);
                    } else if (TextUtils.equals("doublefloor", type)) {
                        // The decoded bytes become a String in the platform default charset.
                        // URLDecoder turns "%20" and "+" into spaces, so the title "a%20b+c"
                        // becomes "a b c".
                        idBase64 = new String(Base64.decodeBase64(idBase64));
                        try {
                            title = URLDecoder.decode(title, "utf-8");
                            Logger2.error("", "" + "魔窗" + " id_parse" + idBase64);
                            Logger2.error("", "" + "魔窗" + " title_parse" + title);
                            // get returns null when the link has no "bbstid" parameter, and that
                            // null is put into the bundle as it is.
                            bbsTid = paramsMap.get("bbstid");
                            // The intent is built inside the try, so if UTF-8 decoding threw, this
                            // screen would not open at all.
                            Intent web = new Intent(context, DoubleDeckActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("web_title", title);
                            extras.putString("web_url", idBase64);
                            extras.putString("", bbsTid);
                            extras.putString("from_umeng", "umeng");
                            web.putExtras(extras);
                            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(web);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                    } else if (TextUtils.equals("link", type)) {
                        // Unlike doublefloor, a decode failure here is caught on its own, and the
                        // page still opens with an empty title.
                        idBase64 = new String(Base64.decodeBase64(idBase64));
                        String decodedTitle = "";
                        try {
                            decodedTitle = URLDecoder.decode(title, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Logger2.error("", "" + "魔窗" + " id_parse" + idBase64);
                        Logger2.error("", "" + "魔窗" + " title_parse" + decodedTitle);

                        // type "2" is passed along with the decoded title as "biaoti" and the
                        // decoded URL as "path".
                        Intent web = new Intent(context, ZhangHaoMiMaActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("biaoti", decodedTitle);
                        extras.putString("path", idBase64);
                        extras.putString("type", "2");
                        web.putExtras(extras);
                        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(web);
                    } else if (TextUtils.equals("weex", type)) {
                        // weex: the decoded URL and title go to the network activity as weex_url
                        // and weex_title.
                        idBase64 = new String(Base64.decodeBase64(idBase64));
                        String decodedTitle = "";
                        try {
                            decodedTitle = URLDecoder.decode(title, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Logger2.error("", "" + "魔窗" + " id_parse" + idBase64);

                        Logger2.error("", "" + "魔窗" + " title_parse" + decodedTitle);
                        Intent web = new Intent(context, NetworkActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("weex_title", decodedTitle);
                        extras.putString("weex_url", idBase64);
                        web.putExtras(extras);
                        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(web);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including the start that follows onRestart, so a URI still on the
        // current intent is routed again each time the splash becomes visible.
        Uri uri = getIntent().getData();
        if (uri != null) {
            MLinkAPIFactory.createAPI(LaunchActivity.this).router(uri);
        } else {
            MLinkAPIFactory.createAPI(this).checkYYB();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so the next onStart reads the new URI rather than the one
        // the activity was first launched with.
        setIntent(intent);

        Uri uri = intent.getData();
        if (uri != null) {
            MLinkAPIFactory.createAPI(LaunchActivity.this).router(uri);
        } else {
            MLinkAPIFactory.createAPI(this).checkYYB();
        }

    }

    public void initPush() {
        // Records the app start with the push agent, sets the displayed notification count to 0
        // and enables Baidu statistics with mode 1.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.setDisplayNotificationNumber(0);
        StatService.setOn(this, 1);
    }

    public void readScheme() {
        // Only records the scheme. Routing of the URI itself happens in onCreate, onStart and
        // onNewIntent.
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                scheme = uri.getScheme();
            }
        }
    }

    private void showAd() {

        // Empties a list held from an earlier call before the helper is asked again; on the first
        // call adList is null and this is skipped.
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        adEntity = null;

        adList = SampleApplicationLike.adHelper.getAds();


        if (adList != null) {
            if (adList.size() > 0) {
                for (ADEntity entity : adList) {
                    // Takes the first ad whose aid equals ""; any later matches are ignored.
                    if ("".equals(entity.getAid())) {
                        adEntity = entity;
                        break;
                    }
                }
                if (adEntity != null) {
                    // The ad image is shown only when an ad matched. All three fallback branches
                    // hide it and set the bundled default drawable.
                    adImage.setVisibility(View.VISIBLE);
                    ActivityHelper.loadImage(this, welcomeAdImage, adEntity.getAdImageUrl());
                    // Sends one GET per impression URL and ignores every response. Example: an ad
                    // with three impression URLs produces three requests before the ad_show stat
                    // is sent.
                    for (int i = 0; i < adEntity.getImpression().length; i++) {
                        Logger2.info("Tag", "开屏广告展示:" + adEntity.getImpression()[i]);
                        // 发送广告展示统计
                        HttpHelper.getIgnoreResponse(LaunchActivity.this, adEntity.getImpression()[i]);
                    }
                    StatsTracker.sendAppStat(this, "", "ad_show", "0");
                    StatisticsUtils.onEvent(this, "", "", adEntity.getAdTitle() + "|" + adEntity.getAdClickUrl());
                    // Only the matched ad's image gets a click listener, so tapping the default
                    // image does nothing.
                    welcomeAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAdClick();
                        }
                    });
                } else {
                    adImage.setVisibility(View.GONE);
                    welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
                }

            } else {
                adImage.setVisibility(View.GONE);
                welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
            }
        } else {
            adImage.setVisibility(View.GONE);
            welcomeAdImage.setBackgroundResource(R.drawable.defult_ad);
        }

    }

    private void initStatistics() {
        // Requests an ad for the "" slot with every optional argument null and a final value of 0.
        AdLoader.requestAd(LaunchActivity.this, "", null, null, null, null, null, null, null, null, null, null, null, null, null, 0);
    }

    public void initViews() {
        welcomeAdImage = (ImageView) findViewById(R.id.iv_welcome_big_ad);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        skipText = (TextView) findViewById(R.id.tv_go_forward);
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Reads the stored uid here. saveLocation only posts a location when this uid, or one set
        // later by a login handler, is not blank.
        uid = UserUtil.getUid(this);
    }

    public void bindSkipClick() {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before goToGuide, so a timer still sleeping finds it true and
                // does not start the guide again.
                guideClicked = true;
                goToGuide();
            }
        });
    }

    private void startLocation() {
        // initLocation has to come first, because it creates locationClient and registers the
        // listener.
        initLocation();
        locationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
        Logger2.error("", " Launch   onResume ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Logger2.error("", " Launch   onRestart ");

        // Returning to a stopped splash clears the ad flag and starts a fresh four-second timer;
        // guideClicked is not cleared here.
        adClicked = false;
        startSplashTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger2.error("", " Launch   onPause ");
        StatService.onPause(this);
    }

    /**
     * Sleeps on a new background thread, then posts the check to the UI thread. An interrupt just
     * ends the sleep early. Each call starts its own thread and nothing cancels one already
     * sleeping, so the two flags are the only guard.
     */
    public void startSplashTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SPLASH_DELAY_MS);
                } catch (InterruptedException e1) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: an ad tapped at 2 s sets adClicked and opens the ad, so when
                        // this check runs at 4 s it fails and the guide is not opened.
                        if (!adClicked && !guideClicked) {
                            goToGuide();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asked by a web page (onShowTabbar) to bring back the tabbed main screen. The caller holds an
     * instance that was never started, so the application context opens MainActivity.
     */
    public void showTabbar() {
        Intent mainIntent = new Intent(SampleApplicationLike.app_application, MainActivity.class);
        // NEW_TASK is required when an activity is started from the application context, which is
        // not an activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SampleApplicationLike.app_application.startActivity(mainIntent);
    }

    private void goToGuide() {
        Logger2.info("Tag", "启动GuideActivity");
        Intent showAdIntent = new Intent(LaunchActivity.this, GuideActivity.class);
        // finish follows so that pressing back on the guide does not return to the splash.
        startActivity(showAdIntent);
        finish();

    }

    /**
     * GPS, network and offline fixes count as success. Any other type is ignored, and the client
     * keeps asking every 2000 ms until a fix arrives.
     */
    public class LocationReceiver implements BDLocationListener {
        // 定位后获取数据
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 在这里将定位结果存放在SharedPreferences中，然后页面上直接取用即可
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果
                locationOk = true;
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果
                locationOk = true;
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果
                locationOk = true;
            } else {
                locationOk = false;
            }

            if (locationOk) {
                // 将这些信息存入sp
                saveLocation(location.getLatitude() + "", location.getLongitude() + "");
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }

    }

    // 保存经纬度并上报
    public void saveLocation(String lat, String lng) {
        // Stops the client on the first saved fix, which ends the 2000 ms repeat requests.
        if (locationClient != null) {
            locationClient.stop();
        }
        try {
            // Coordinates are stored whether or not a user is known, so other screens can read
            // them. The doubles reach this method as strings built by concatenation.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("location_api_longitude", lng);
            editor.putString("location_api_latitude", lat);
            editor.commit();

            Logger2.error("", "" + lat + "" + lng);

            // Posts only when uid, latitude and longitude are all non-blank; otherwise only the
            // local copy is kept.
            if (!AppUtils.isBlank(uid) && !AppUtils.isBlank(lat) && !AppUtils.isBlank(lng)) {
                RequestParams params = new RequestParams();
                params.put("action", "baidu");
                params.put("method", "saveLocation");
                params.put("uid", uid);
                params.put("version", "1");
                params.put("lng", lng);// 上报经度
                params.put("lat", lat);// 上报维度
                HttpHelper.postForMessage(LaunchActivity.this, "https://bbs-api.forum-service.example/interface/app/index.php", params,
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 1:
                                        Logger2.info("Tag", "" + (String) msg.obj);
                                        break;
                                }
                            }
                        });
                // The timestamp is written only when a post was sent. It records the send time,
                // not a confirmed save, because the request runs asynchronously.
                editor.putLong("location_api_time", System.currentTimeMillis());
                editor.putString("location_api_longitude", lng);
                editor.putString("location_api_latitude", lat);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initLocation() {
        // The client is built on the application context rather than the activity.
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode with a request every 2000 ms and address information in the result;
        // saveLocation stops the repeats after the first fix.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setCoorType("");
        option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setAddrType("all");// 返回的定位结果包含地址信息
        locationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the client no longer calls back into this activity once it
        // is destroyed.
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    // 启动页屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key's down event, so back cannot leave the splash; every other
        // key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public void autoLogin() {
        // Codes: "1" password, "2" QQ, "3" Sina, "4" WeChat, "5" phone code. Any other value,
        // including "" when no login was ever saved, syncs interest labels instead. Each login
        // branch sends its request only when the stored credentials are present.
        String code = prefs.getString("login_way_code", "");
        if (code.equals("1")) {
            account = prefs.getString("login_way_account", "");
            password = prefs.getString("login_way_psd", "");
            if (!AppUtils.isBlank(password) && !AppUtils.isBlank(account)) {
                passwordLogin = true;
                loginAccount();

            }
        } else if (code.equals("2")) {
            account = prefs.getString("login_way_account", "");
            accessToken = prefs.getString("login_way_accessToken", "");
            unionId = prefs.getString("login_way_unionId", "");

            if (!AppUtils.isBlank(account) && !AppUtils.isBlank(accessToken)) {
                loginQq();
            }
        } else if (code.equals("3")) {
            account = prefs.getString("login_way_account", "");
            accessToken = prefs.getString("login_way_accessToken", "");
            unionId = prefs.getString("login_way_unionId", "");

            if (!AppUtils.isBlank(account) && !AppUtils.isBlank(accessToken)) {
                loginSina();
            }
        } else if ("4".equals(code)) {
            account = prefs.getString("login_way_account", "");
            accessToken = prefs.getString("login_way_accessToken", "");
            unionId = prefs.getString("login_way_unionId", "");

            if (!AppUtils.isBlank(account) && !AppUtils.isBlank(accessToken)) {
                loginWeixin();
            }
        } else if ("5".equals(code)) {

            account = prefs.getString("login_way_account", "");
            password = prefs.getString("login_way_psd", "");
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                passwordLogin = false;
                loginByPhone();
            }
        } else {
            // 未登录时同步兴趣标签
            CollectionManager.syncInterestLabels(this);
        }
    }

    //手机验证码登录
    private void loginByPhone() {
        //检测网络状态
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                // The token comes from SignUtil.digestToHex over account, password and a fixed
                // suffix. The URL is built by plain concatenation with no encoding. If the
                // algorithm is missing, the exception is printed and no request is sent.
                String token = SignUtil.digestToHex(account + password + "LOGIN_TOKEN_SALT_PLACEHOLDER");
                Logger2.info("Tag", ApiUrls.loginByPhoneCodeUrl + "&phone=" + account);
                HttpHelper.getForMessage(LaunchActivity.this, ApiUrls.loginByPhoneCodeUrl + "&phone=" + account + "&phonecode=" + password + "&token=" + token, accountHandler);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
    }

    // 自动登录 微信接口
    private void loginWeixin() {
        if (AppUtils.isNetworkAvailable(LaunchActivity.this)) {
            RequestParams params = new RequestParams();
            // WeChat sends both unionid and openid, QQ sends the stored unionId, and Sina always
            // sends an empty unionid.
            params.put("unionid", unionId);
            params.put("openid", account);
            params.put("bind_from", "weixin");
            Logger2.info("Tag", "params:" + params.toString());
            HttpHelper.postForMessage(LaunchActivity.this, ApiUrls.checkThirdBindUrl, params, weixinHandler);
        }
    }

    // 自动登录 新浪接口
    private void loginSina() {
        if (AppUtils.isNetworkAvailable(LaunchActivity.this)) {
            RequestParams params = new RequestParams();
            params.put("openid", account);
            params.put("unionid", "");
            params.put("bind_from", "sina");
            Logger2.info("Tag", "params:" + params.toString());
            HttpHelper.postForMessage(LaunchActivity.this, ApiUrls.checkThirdBindUrl, params, sinaHandler);
        }
    }

    // 自动登录 QQ接口
    private void loginQq() {
        if (AppUtils.isNetworkAvailable(LaunchActivity.this)) {
            RequestParams params = new RequestParams();
            params.put("openid", account);
            params.put("unionid", unionId);
            params.put("bind_from", "qq");
            Logger2.info("Tag", "params:" + params.toString());
            HttpHelper.postForMessage(LaunchActivity.this, ApiUrls.checkThirdBindUrl, params, qqHandler);
        }
    }

    // 登陆账号
    private void loginAccount() {
        // Without a network no request is made and nothing retries later, so the user stays logged
        // out for this launch.
        if (AppUtils.isNetworkAvailable(LaunchActivity.this)) {
            RequestParams params = new RequestParams();
            params.put("username", account);
            params.put("password", password);
            params.put("referer", "ANDROIDAPP");
            Logger2.info("Tag", "params: username=" + account);
            HttpHelper.postForMessage(LaunchActivity.this, ApiUrls.loginUrl, params, accountHandler);
        }
    }

    public void onAdClick() {
        // Also guards against a tap arriving when no ad was chosen by showAd.
        if (adEntity == null) {
            return;
        }
        String clickUrl = adEntity.getAdClickUrl();
        // An ad with an empty click URL ignores taps completely, so the timer still opens the
        // guide.
        if (!TextUtils.isEmpty(clickUrl)) {
            // Set before navigation, so the splash timer does not also open the guide once the ad
            // page is open.
            adClicked = true;

            StatsTracker.sendAppStat(LaunchActivity.this, "", "click", "0");

            StatisticsUtils.onEvent(this, "", "", adEntity.getAdTitle() + "|" + adEntity.getAdClickUrl());

            // 发送广告点击统计
            for (int i = 0; i < adEntity.getClick().length; i++) {
                Logger2.info("Tag", "开屏广告点击:" + adEntity.getClick()[i]);
                HttpHelper.getIgnoreResponse(LaunchActivity.this, adEntity.getClick()[i]);
            }
            AdNavigator.openAd(LaunchActivity.this, adEntity, "launcher");
            finish();

        }

    }
}
