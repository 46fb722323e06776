/*
 * Runs a shake-to-win screen. A shake while the screen is active plays an animation, a sound and a
 * vibration, then after two seconds asks the server for a result. A result of type "1" shows a
 * full-screen advert; type "2" shows a prize image with a claim button. A prize reply is stored in
 * shared preferences, which blocks further shakes until the user shares it and lets the next
 * launch restore the screen. Per-activity shake counters are also kept in preferences and sent
 * with each request, and a ranking list loaded at start is refreshed from each result. The
 * detector is unregistered while a shake, share sheet or claim dialog is pending, and the response
 * handler or dialog callback registers it again.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.ShakeRankEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the handlers, listeners and lifecycle methods. The three
 * Handler fields are built while the activity is constructed on the main thread, so their
 * handleMessage bodies run there and may touch views directly.
 */
public class ShakeNewActivity extends Activity {

    private ImageView backImage;
    private SimpleDraweeView receiveImage;
    private TextView receiveText;
    private TextView shareText;
    private RelativeLayout activityLayout;
    private TextView noticeText;
    private RelativeLayout upLayout;
    private RelativeLayout downLayout;
    private LinearLayout progressLayout;

    private TextView rankText;
    private ListView rankList;

    /**
     * Created anew in each showShakeDialog call, so it refers to the web view of the most recent
     * claim dialog.
     */
    private BridgeWebView shakeWebView;
    /**
     * Rebuilt on each showShareDialog call; the platform and cancel buttons dismiss whatever this
     * field holds at click time, which is the latest sheet.
     */
    private Dialog shareDialog;
    private Dialog shakeDialog;


    /**
     * Last non-empty ranking list received. It decides whether the ranking views are shown again
     * after a shake or a share callback. initData sets it to an empty list, so the visibility
     * checks see size 0 rather than null until data arrives.
     */
    private List<ShakeRankEntity> rankData;
    /**
     * Attached to rankList in initData; rankHandler and shakeHandler feed it through setData.
     */
    private ShakeRankAdapter adapter;

    //声音、震动
    private SoundPool soundPool;
    /**
     * Key 0 holds the shake sound id and key 1 the result sound id. Both are filled in initSounds
     * on a background thread; a sound whose id is not there yet is not played.
     */
    private ConcurrentHashMap<Integer, Integer> soundIds = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Obtained from the application context in initData. vibrate starts a pattern, and both
     * shakeHandler and onPause cancel it.
     */
    Vibrator vibrator;
    //传感器甩动
    ShakeDetector shakeDetector = null;
    /**
     * Time in milliseconds of the last shake that passed the active check; onShake uses it for a
     * 3000 ms window. It starts at 0, so the first shake always passes because its span is the
     * whole current time.
     */
    long lastShakeTime = 0;
    /**
     * Preferences file named by AppUtils.PREFS_NAME. It holds the stored prize reply under
     * "shakeShareData" and per-activity counters under keys that begin with "shake_times_" and
     * "shake_red_".
     */
    SharedPreferences prefs;
    /**
     * Copy of the stored prize reply, refreshed by loadShareData. A non-blank value means a prize
     * is waiting to be shared, and it makes onShake stop before any animation or request.
     */
    private String shareData;

    //接口参数

    private int displayTimes = 1;
    /**
     * Sent as "hiddenspackets", next to displayTimes sent as "displaytimes". loadShakeState
     * overwrites both whenever a reply names an activity, so each request carries the values left
     * by the previous reply. A type "2" reply sets this to "1".
     */
    private String hiddenPackets = "0";

    /**
     * True between onResume and onPause. onShake and shakeHandler check it, so a reply that
     * arrives after the screen has paused does not register the detector again.
     */
    private boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_new);
        // bindViews must run before initData, because initData attaches the adapter to rankList
        // and toggles views. Both network requests start after the adapter exists, so their
        // handlers can fill it.
        bindViews();
        initData();
        requestNotice();
        loadRankList();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //加载排行榜数据
    public void loadRankList() {
        // Asks for the ranking with "pagenum" set to 5. The reply goes to rankHandler, which acts
        // only on what value 1 and ignores any other.
        RequestParams params = new RequestParams();
        params.put("pagenum", 5);
        HttpHelper.request(this, ApiUrls.shakeRankingUrl, params, rankHandler);
    }

    /**
     * Parses the ranking reply. Status must be the integer 1, and every entry of "data" must carry
     * "alipayname" and "username". A missing key ends the whole parse in the catch block and
     * leaves the previous list in place.
     */
    private Handler rankHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case 1:
                    result = (String) msg.obj;
                    Log.e("devTag", "getShakeRankData：" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<ShakeRankEntity> list = new ArrayList<ShakeRankEntity>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                ShakeRankEntity dataEntity = new ShakeRankEntity();
                                dataEntity.setAlipayName(data.getString("alipayname"));
                                dataEntity.setUsername(data.getString("username"));
                                list.add(dataEntity);
                            }

                            // An empty list leaves the previous ranking and its visibility
                            // untouched, so a reply with no entries never clears what is on
                            // screen.
                            if (list.size() > 0) {
                                rankText.setVisibility(View.VISIBLE);
                                rankList.setVisibility(View.VISIBLE);
                                // rankData and the adapter now share one list object, since
                                // setData keeps the reference it is given.
                                rankData = list;
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * 初始化摇一摇传感器
     */
    private void initShakeDetector() {
        // Called from every onResume, so each resume replaces the detector object; onPause
        // unregistered the previous one.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                Log.i("Tag","active:"+active);
                // Shakes after onPause are dropped here, before the time window is touched.
                if (!active)
                    return;

                // Disregard shakes that happen within 3 seconds of each other
                long l = System.currentTimeMillis();
                // Example: with lastShakeTime at 10000, a shake at 12500 gives a span of 2500 and
                // is dropped, while one at 13000 gives 3000 and passes. A span of zero or below,
                // such as after the clock moves back, also passes.
                long timeSpan = (l - lastShakeTime);
                if (0 < timeSpan && timeSpan < 3000)
                    return;
                // The time and both statistics events are recorded before the stored-prize check.
                // A shake made while a prize awaits sharing still counts and still starts a new
                // 3-second window.
                lastShakeTime = l;
                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","摇手机");

                //---------埋点------------
                StatsTracker.sendAppStat(ShakeNewActivity.this,"摇一摇红包统计","shake_click","4","13");

                // Re-read from preferences instead of trusting the field, because the share
                // buttons clear the stored value through saveShareData without touching shareData.
                loadShareData();
                if (AppUtils.isBlank(shareData)) {
                    // Unregistering stops further shakes from starting a second request while this
                    // one is pending; shakeHandler registers the detector again when the reply
                    // arrives.
                    shakeDetector.unregister();
                    activityLayout.setVisibility(View.VISIBLE);
                    playShakeAnimation();
                    vibrate();
                    // Sound id 0 plays at both volumes 1, priority 0, no loop and rate 1.2. If the
                    // loader thread has not stored the id yet, the shake stays silent.
                    if (soundIds.containsKey(0))
                        soundPool.play(soundIds.get(0), 1f, 1f, 0, 0, 1.2f);
                    // The 2000 ms delay matches the two 1000 ms steps of playShakeAnimation, so
                    // the request starts once both steps have run. This Handler is created on the
                    // main thread, so the runnable may change views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Ranking visibility is settled from rankData just before the request
                            // goes out.
                            if (rankData != null && rankData.size() > 0) {
                                rankText.setVisibility(View.VISIBLE);
                                rankList.setVisibility(View.VISIBLE);
                            } else {
                                rankText.setVisibility(View.GONE);
                                rankList.setVisibility(View.GONE);
                            }
                            requestShakeResult();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * 震动
     */
    private void vibrate() {
        // The pattern means wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms. Repeat index
        // -1 plays it once. shakeHandler cancels it if it is still running when a reply arrives.
        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    /**
     * 请求摇一摇结果的网络
     */
    private void requestShakeResult() {
        // Hidden again only in the what 1 branch of shakeHandler.
        progressLayout.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // Starts at 1 on a fresh screen unless initData loaded a stored counter. After that it
        // holds the value saved by the previous reply.
        params.put("displaytimes", displayTimes);//代表摇几次 新用户进来就传1
        params.put("hiddenspackets", hiddenPackets);
        params.put("version", InstallUtil.getCachedVersionName(this));
        params.put("apptype", "android");
        HttpHelper.request(this, ApiUrls.shakeUrl, params, shakeHandler);
    }

    /**
     * For what 1 the reply is parsed. Status "1" leads to the result display, and any reply that
     * parses fully then cancels the vibration, re-registers the detector while active and plays
     * the result sound. For what 0 the vibration stops and the detector is re-registered, with no
     * sound. Other what values do nothing.
     */
    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                //摇一摇接口
                case 1:
                    progressLayout.setVisibility(View.GONE);
                    result = (String) msg.obj;
                    Logger2.log("Tag", "摇一摇结果：" + result);
                    try {
                        // Every getString and getJSONObject below throws when its key is missing.
                        // That jumps to the catch block, where the detector is registered again
                        // but the vibration and result sound are skipped, and any views already
                        // changed stay as they are.
                        final JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            activityLayout.setVisibility(View.GONE);
                            noticeText.setVisibility(View.GONE);
                            final String activityId = jsonObject.getString("activityid");
                            // Loads the counters for the returned activity before type "2" sets
                            // hiddenPackets and before the counter block near the end increments
                            // and saves them.
                            loadShakeState(activityId);

                            final String type = jsonObject.getString("type");

                            final String shareTitle = jsonObject.getString("sharetitle");
                            final String shareUrl = jsonObject.getString("shareurl");
                            final String shareContent = jsonObject.getString("shareconent");

                            JSONObject data = jsonObject.getJSONObject("data");
                            final String title = data.getString("title");
                            final String linkType = data.getString("imgclicklinktype");
                            final String imageUrl = data.getString("imgurl");
                            final String imageLink = data.getString("imgclicklink");
                            final String link = JsonUtils.optString(data,"Link");
                            final String clickBackImageUrl = data.getString("clickbackimageurl");
                            String clickUrl = "";
                            // Example: with an empty "Link" and "imgclicklink" of "57", clickUrl
                            // becomes articleIndexUrl followed by
                            // "version=<version>&articleid=57&apptype=1". A non-empty link is used
                            // as is. The value only feeds statistics labels.
                            if(TextUtils.isEmpty(link)){
                                clickUrl = ApiUrls.articleIndexUrl + "version=" + InstallUtil.getCachedVersionName(ShakeNewActivity.this) + "&articleid=" + imageLink + "&apptype=1";
                            }else{
                                clickUrl = link;
                            }
                            // Type "1" is an advert: the image fills the screen and linkType picks
                            // the buttons. "1" shows the claim button with the "btntxt" text. "2",
                            // "3", "4" and any other value hide both buttons and log a display
                            // event labelled with the target.
                            if (type.equals("1")) {
                                //广告
                                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","摇出结果","没摇中");
                                receiveImage.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
                                receiveImage.setImageURI(Uri.parse(imageUrl));
                                if (linkType.equals("1")) {
                                    receiveText.setVisibility(View.VISIBLE);
                                    receiveText.setText(data.getString("btntxt"));
                                    shareText.setVisibility(View.GONE);
                                } else if (linkType.equals("2")) {//内容﹝文章
                                    StatisticsUtils.onEvent(ShakeNewActivity.this, "展示广告",  "摇一摇广告", title + "|" + clickUrl);
                                    receiveText.setVisibility(View.GONE);
                                    shareText.setVisibility(View.GONE);
                                } else if (linkType.equals("3")) {//内容﹝论坛
                                    StatisticsUtils.onEvent(ShakeNewActivity.this, "展示广告",  "摇一摇广告", title + "|" + ApiUrls.threadViewUrl + "?tid=" + imageLink + "&uid=" + UserUtil.getUid(ShakeNewActivity.this) + "&oauth=" + UserUtil.getAuth(ShakeNewActivity.this) + "&version=" + InstallUtil.getCachedVersionName(ShakeNewActivity.this));
                                    receiveText.setVisibility(View.GONE);
                                    shareText.setVisibility(View.GONE);
                                } else if (linkType.equals("4")) {//内容﹝其他
                                    StatisticsUtils.onEvent(ShakeNewActivity.this, "展示广告",  "摇一摇广告", title + "|" + imageLink);
                                    receiveText.setVisibility(View.GONE);
                                    shareText.setVisibility(View.GONE);
                                } else {//无
                                    StatisticsUtils.onEvent(ShakeNewActivity.this, "展示广告", "摇一摇广告", "无|无链接");
                                    receiveText.setVisibility(View.GONE);
                                    shareText.setVisibility(View.GONE);
                                }

                            } else if (type.equals("2")) {
                                // Type "2" is a prize. hiddenPackets becomes "1" before the
                                // counter block saves it, the claim button shows "btntxt", and the
                                // raw reply is stored so that onShake ignores shakes and initData
                                // can restore the screen. Any other type leaves the image and
                                // buttons unchanged.
                                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","摇出结果","摇中了-话费");
                                hiddenPackets = "1";
                                shareText.setVisibility(View.GONE);
                                receiveText.setVisibility(View.VISIBLE);
                                receiveText.setText(data.getString("btntxt"));
                                receiveImage.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
                                receiveImage.setImageURI(Uri.parse(imageUrl));
                                saveShareData(result);
                            }

                            final String wenzhangId = imageLink;

                            // 设置图片点击事件
                            final String finalClickUrl = clickUrl;
                            // Image clicks act only for adverts with a non-empty "imgclicklink".
                            // linkType "2" opens the article screen with the id and link. "3"
                            // opens the thread screen with "bbs_tid" and "bbs_hui" set to
                            // "common". "4" opens ZhangHaoMiMaActivity with type "0", the title as
                            // "biaoti" and the target as "path". For linkType "1" the image click
                            // does nothing; the claim button is shown instead.
                            receiveImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type.equals("1")) {
                                        if (TextUtils.isEmpty(imageLink)) {//点击无反应
                                        } else {
                                            if (linkType.equals("2")) { //点击事件类型：2 文章，3 论坛，4 其他
                                                Logger2.log("Tag","文章");
                                                StatisticsUtils.onEvent(ShakeNewActivity.this, "点击广告", "摇一摇广告",title+"|"+ finalClickUrl);
                                                    WenZhangZuiZhongYeXinActivity.launch(ShakeNewActivity.this, wenzhangId, link);
                                            } else if (linkType.equals("3")) {
                                                Logger2.log("Tag","论坛");
                                                StatisticsUtils.onEvent(ShakeNewActivity.this, "点击广告","摇一摇广告",title+ "|" + ApiUrls.threadViewUrl + "?tid=" + imageLink + "&uid=" + UserUtil.getUid(ShakeNewActivity.this) + "&oauth=" + UserUtil.getAuth(ShakeNewActivity.this) + "&version=" + InstallUtil.getCachedVersionName(ShakeNewActivity.this));
                                                Intent intent = new Intent(ShakeNewActivity.this, Showthread.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("bbs_tid", imageLink);
                                                bundle.putString("bbs_hui", "common");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            } else if (linkType.equals("4")) {
                                                Logger2.log("Tag","其他");
                                                StatisticsUtils.onEvent(ShakeNewActivity.this, "点击广告", "摇一摇广告", title+"|"+ imageLink);
                                                Intent intent = new Intent(ShakeNewActivity.this, ZhangHaoMiMaActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "0");
                                                bundle.putString("biaoti", title);
                                                bundle.putString("path", imageLink);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            });

                            //分享的点击事件
                            shareText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The share values are captured from this reply, so the button
                                    // shares the title, URL and content of the latest result.
                                    showShareDialog(shareTitle, shareUrl, shareContent);
                                }
                            });


                            //领取红包的点击事件
                            receiveText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The claim dialog opens only when "imgclicklink" is
                                    // non-empty, and it loads that value as a URL. For a prize,
                                    // the image switches to "clickbackimageurl" and the claim
                                    // button gives way to the share button even when no dialog
                                    // opened.
                                    if (!TextUtils.isEmpty(imageLink)) {
                                        showShakeDialog(type, imageLink, activityId);
                                    }
                                    if (type.equals("2")) {//点击了领取按钮
                                        StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","摇出结果","点击领取按钮-话费");
                                        receiveImage.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
                                        receiveImage.setImageURI(Uri.parse(clickBackImageUrl));
                                        receiveText.setVisibility(View.GONE);
                                        shareText.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            //判断 ActivityId 保存本地数据
                            if (AppUtils.isBlank(jsonObject.getString("activityid"))) {
                                // A blank activity id resets both values to their defaults and
                                // saves nothing.
                                displayTimes = 1;
                                hiddenPackets = "0";
                            } else {
                                // Otherwise the counter goes up by one and is saved under that id.
                                // Example: a first reply for activity "A" loads 1, becomes 2 and
                                // is stored as "shake_times_A", so the next request sends
                                // displaytimes 2.
                                displayTimes++;
                                Log.i("Tag", "displaytimes:" + displayTimes);
                                saveShakeState(jsonObject.getString("activityid"), displayTimes, hiddenPackets);
                            }

                            //排行榜数据
                            JSONArray array = jsonObject.getJSONArray("rankingdata");
                            // "rankingdata" uses the same entry format as the ranking reply. As
                            // there, an empty array keeps the previous list.
                            List<ShakeRankEntity> list = new ArrayList<ShakeRankEntity>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject rankJson = array.getJSONObject(i);
                                ShakeRankEntity dataEntity = new ShakeRankEntity();
                                dataEntity.setAlipayName(rankJson.getString("alipayname"));
                                dataEntity.setUsername(rankJson.getString("username"));
                                list.add(dataEntity);
                            }

                            if (list.size() > 0) {
                                rankText.setVisibility(View.VISIBLE);
                                rankList.setVisibility(View.VISIBLE);
                                rankData = list;
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();

                            }
                        }
                        // These steps end the shake begun in onShake. The register call is skipped
                        // after onPause, and onResume sets up detection again.
                        vibrator.cancel();
                        if (active)
                            shakeDetector.register();
                        // Result sound id 1 at normal rate, played only if the loader has stored
                        // it.
                        if (soundIds.containsKey(1))
                            soundPool.play(soundIds.get(1), 1f, 1f, 0, 0, 1f);
                    } catch (JSONException e) {
                        // On a parse failure the detector is re-registered while active, but
                        // vibration is not cancelled and no sound plays.
                        e.printStackTrace();
                        if (active)
                            shakeDetector.register();
                    }
                    break;
                // What 0 ends the shake without showing anything: vibration stops, the detector is
                // re-registered while active, and a no-win statistics event is logged.
                case 0:
                    vibrator.cancel();
                    if (active)
                        shakeDetector.register();
                    StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","摇出结果","没摇中");
                    break;
            }
        }
    };

    /**
     * 摇一摇的动画
     */
    public void playShakeAnimation() {
        // Each layout runs two translations. upLayout moves by minus half its own height over the
        // first 1000 ms, and a second step of plus half its height starts at 1000 ms. downLayout
        // does the same with the signs swapped. Each set shares one interpolator and spans 2000
        // ms, the same as the delay in onShake.
        AnimationSet upUp = new AnimationSet(true);
        TranslateAnimation upAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
        upAnimation1.setDuration(1000);
        TranslateAnimation upAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        upAnimation2.setDuration(1000);
        upAnimation2.setStartOffset(1000);
        upUp.addAnimation(upAnimation1);
        upUp.addAnimation(upAnimation2);
        upLayout.startAnimation(upUp);

        AnimationSet downDown = new AnimationSet(true);
        TranslateAnimation downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(1000);
        TranslateAnimation downAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
        downAnimation2.setDuration(1000);
        downAnimation2.setStartOffset(1000);
        downDown.addAnimation(downAnimation);
        downDown.addAnimation(downAnimation2);
        downLayout.startAnimation(downDown);

    }

    private void initSounds() {
        // At most two streams at once, on the system stream. Loading runs on a new thread, and
        // each id goes into soundIds as its load call returns; the play calls check the keys
        // first. onPause releases this pool, so each resume builds a new one and overwrites both
        // keys.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                soundIds.put(0, soundPool.load(ShakeNewActivity.this, R.raw.shake_sound_male, 1));
                soundIds.put(1, soundPool.load(ShakeNewActivity.this, R.raw.shake_match, 1));
            }
        }.start();
    }

    /**
     * Sets up the vibrator, preferences and ranking adapter, then restores a stored prize reply if
     * one exists. The adapter must be attached before the network replies arrive, because their
     * handlers call setData on it.
     */
    private void initData() {
        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        rankData = new ArrayList<ShakeRankEntity>();
        adapter = new ShakeRankAdapter(this);
        rankList.setAdapter(adapter);
        loadShareData();
        // A non-blank stored reply means a prize was won and not yet shared. The shake layout is
        // hidden, and for type "2" the screen goes straight to the claimed state with the back
        // image and the share button.
        if (!AppUtils.isBlank(shareData)) {
            activityLayout.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(shareData);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    final String activityId = jsonObject.getString("activityid");
                    loadShakeState(activityId);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // These two lookups throw when their keys are absent, and the catch block then
                    // skips the rest of the restore.
                    data.getString("imgurl");
                    data.getString("imgclicklink");
                    final String type = jsonObject.getString("type");
                    String clickBackImageUrl = data.getString("clickbackimageurl");

                    final String shareTitle = jsonObject.getString("sharetitle");
                    final String shareUrl = jsonObject.getString("shareurl");
                    final String shareContent = jsonObject.getString("shareconent");

                    if (type.equals("2")) {
                        hiddenPackets = "1";
                        receiveText.setVisibility(View.GONE);
                        shareText.setVisibility(View.VISIBLE);
                        receiveImage.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
                        receiveImage.setImageURI(Uri.parse(clickBackImageUrl));
                        // Writes back the string that is already stored, so the prize stays
                        // blocking shakes.
                        saveShareData(shareData);
                    }


                    shareText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showShareDialog(shareTitle, shareUrl, shareContent);
                        }
                    });

                    //判断 ActivityId 保存本地数据
                    if (AppUtils.isBlank(jsonObject.getString("activityid"))) {
                        // Same counter rule as in shakeHandler. Each creation with a stored reply
                        // adds one to that activity's saved counter.
                        displayTimes = 1;
                        hiddenPackets = "0";
                    } else {
                        displayTimes++;
                        Log.i("Tag", "displaytimes:" + displayTimes);
                        saveShakeState(jsonObject.getString("activityid"), displayTimes, hiddenPackets);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void bindViews() {
        // The casts assume the view types in activity_shake_new. The shake layout starts visible
        // here, and initData may hide it again.
        backImage = (ImageView) findViewById(R.id.shake_back_iv);
        receiveImage = (SimpleDraweeView) findViewById(R.id.shake_receive_iv);
        receiveText = (TextView) findViewById(R.id.shake_receive_tv);
        shareText = (TextView) findViewById(R.id.shake_share_tv);
        activityLayout = (RelativeLayout) findViewById(R.id.shake_activity_layout);
        noticeText = (TextView) findViewById(R.id.shake_activity_notice_tv);
        upLayout = (RelativeLayout) findViewById(R.id.shake_activity_up_layout);
        downLayout = (RelativeLayout) findViewById(R.id.shake_activity_down_layout);
        progressLayout = (LinearLayout) findViewById(R.id.shake_progress_layout);

        rankText = (TextView) findViewById(R.id.shake_rank_tv);
        rankList = (ListView) findViewById(R.id.shake_rank_lv);
        activityLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 保存分享数据
     */
    public void saveShareData(String shareData) {
        // Stores the raw reply under "shakeShareData". An empty string, as the share buttons pass,
        // unblocks shaking because onShake checks for a blank value. commit writes synchronously
        // before returning.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shakeShareData", shareData);
        editor.commit();

    }

    public void loadShareData() {
        // Defaults to an empty string when nothing is stored, which counts as blank.
        shareData = prefs.getString("shakeShareData", "");
    }

    //保存摇动状态
    public void saveShakeState(String activityId, int displaytimes, String hiddenspackets) {
        SharedPreferences.Editor editor = prefs.edit();
        // The activity id is appended to "shake_times_" and "shake_red_", so each activity keeps
        // its own counter and flag.
        editor.putInt("shake_times_" + activityId, displaytimes);
        editor.putString("shake_red_" + activityId, hiddenspackets);
        editor.commit();
    }

    public void loadShakeState(String activityId) {
        // Defaults of 1 and "0" match the reset used for a reply with no activity id, so an unseen
        // activity starts as a first shake.
        displayTimes = prefs.getInt("shake_times_" + activityId, 1);
        hiddenPackets = prefs.getString("shake_red_" + activityId, "0");
    }


    private void showShareDialog(final String title, final String url, final String description) {
        StatisticsUtils.onEvent(this, "摇一摇红包统计","点击分享","邀请朋友一起摇");
        // Detection stops while the share sheet is open. The share listener callbacks register the
        // detector again.
        shakeDetector.unregister();
        View view = this.getLayoutInflater().inflate(R.layout.activity_zidingyifenxiangui, null);
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        shareDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom-aligned, full-width window; tapping outside closes it.
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(wl);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

        final LinearLayout weixinLayout = (LinearLayout) view.findViewById(R.id.weixinbutton);
        final LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.qqbutton);
        final LinearLayout xinlangButton = (LinearLayout) view.findViewById(R.id.xinlangbutton);
        final LinearLayout weixinPengyouquan = (LinearLayout) view.findViewById(R.id.pengyouquanbutton);
        final LinearLayout qqkongjian = (LinearLayout) view.findViewById(R.id.qqkongjianbutton);

        LinearLayout copyUrlLayout = (LinearLayout) view.findViewById(R.id.fuzhilianjie);

        final ImageView quxiaoButton = (ImageView) view.findViewById(R.id.quxiao);
        final TextView fenxiangdao = (TextView) view.findViewById(R.id.fenxiangdao);
        fenxiangdao.setText("分享到");
        // One bundled image is decoded per sheet and used as the thumbnail for every platform.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.shake_share_iv);
        final UMImage image = new UMImage(ShakeNewActivity.this, b);

        // Every platform button follows the same steps: dismiss, clear the stored reply, then
        // share a web link built from the url, title, thumbnail and description. Clearing happens
        // before the outcome is known, so a cancelled or failed share still lets the next shake
        // through.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                saveShareData("");
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(ShakeNewActivity.this).withText(description)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                saveShareData("");
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(ShakeNewActivity.this).withText(description)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).share();
            }
        });

        xinlangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                saveShareData("");
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(ShakeNewActivity.this).withText(description)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).share();
            }
        });

        weixinPengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                saveShareData("");
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(description);//描述

                new ShareAction(ShakeNewActivity.this).withText(description)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
            }
        });

        qqkongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                saveShareData("");
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(description);//描述

                new ShareAction(ShakeNewActivity.this).withText(description)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).share();
            }
        });


        //隐藏 复制链接
        copyUrlLayout.setVisibility(View.INVISIBLE);
        // The copy-link entry is hidden with INVISIBLE, which keeps its space in the layout. The
        // cancel button only dismisses the sheet.
        quxiaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
    }

    //友盟socialShare
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // On success the shake layout returns, the share button is hidden, ranking visibility
        // follows rankData and detection restarts. A statistics event names the platform for the
        // five platforms offered; any other value logs nothing.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShakeNewActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            activityLayout.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.GONE);
            if (rankData != null && rankData.size() > 0) {
                rankList.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.VISIBLE);
            } else {
                rankList.setVisibility(View.GONE);
                rankText.setVisibility(View.GONE);
            }
            shakeDetector.register();
            if (platform == SHARE_MEDIA.QQ) {
                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","分享成功","QQ好友");
            } else if (platform == SHARE_MEDIA.QZONE) {
                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","分享成功","QQ空间");
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","分享成功","微信朋友圈");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","分享成功","微信好友");
            } else if (platform == SHARE_MEDIA.SINA) {
                StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","分享成功","新浪微博");
            }
        }

        // Same restore as onResult, but the share button keeps its state and no statistics event
        // is logged.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShakeNewActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            activityLayout.setVisibility(View.VISIBLE);
            if (rankData != null && rankData.size() > 0) {
                rankList.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.VISIBLE);
            } else {
                rankList.setVisibility(View.GONE);
                rankText.setVisibility(View.GONE);
            }
            shakeDetector.register();
        }

        // Same restore as onError, but with a cancel toast.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShakeNewActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
            activityLayout.setVisibility(View.VISIBLE);
            if (rankData != null && rankData.size() > 0) {
                rankList.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.VISIBLE);
            } else {
                rankList.setVisibility(View.GONE);
                rankText.setVisibility(View.GONE);
            }
            shakeDetector.register();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result so the share library can finish flows that return through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //摇一摇领取弹框
    private void showShakeDialog(final String type, final String url, final String activityId) {
        // Detection stops while the claim dialog is open. The dialog is centred, as wide as the
        // screen width minus 40, and outside taps do not close it.
        shakeDetector.unregister();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shake, null);
        shakeWebView = (BridgeWebView) view.findViewById(R.id.shake_webview);
        shakeDialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        shakeDialog.setContentView(view, new LinearLayout.LayoutParams(AppUtils.getScreenWidth() - 40, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shakeDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wl.width = AppUtils.getScreenWidth() - 40;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shakeDialog.onWindowAttributesChanged(wl);
        shakeDialog.setCanceledOnTouchOutside(false);

        WebSettingsUtils.configureBridgeWebView(this, shakeWebView);
        shakeWebView.loadUrl(url);
        // Bridge handlers are registered before the dialog is shown.
        bindJsBridge(type, shakeWebView, activityId, shakeDialog);
        shakeDialog.show();

        // For type "1", dismissal restarts detection. For type "2", the restart is left to the
        // "senddata" bridge handler.
        shakeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (type.equals("1")) {
                    if (shakeDetector != null)
                        shakeDetector.register();
                }
            }
        });

        // The BridgeWebViewClient subclass overrides only the SSL callback; onPageFinished defers
        // to the superclass.
        shakeWebView.setWebViewClient(new BridgeWebViewClient(shakeWebView) {
            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load, so the page does not appear.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void bindJsBridge(final String type, BridgeWebView webView, final String activityId, final Dialog dialog) {
        // The page reaches the app through named handlers. Type "1" gets "app_view_close"; type
        // "2" gets "senddata" and "canceldata". Other types register nothing.
        if (type.equals("1")) {
            webView.registerHandler("app_view_close", new BridgeHandler() {
                @Override
                public void handler(String arg, CallBackFunction arg1) {
                    dialog.dismiss();
                    shakeDetector.register();
                }
            });

        } else if (type.equals("2")) {
            //立即领取
            webView.registerHandler("senddata", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callback) {
                    Log.i("Tag", "立即领取：" + data);
                    StatisticsUtils.onEvent(ShakeNewActivity.this, "摇一摇红包统计","摇出结果","成功领取-话费");
                    try {
                        // "senddata" expects a JSON string with "data1". That value is sent to
                        // activitySubmitUrl with the device id and the activity id, which goes out
                        // under the key "type", and no reply handler is attached. If parsing fails
                        // nothing is sent, but the dialog still closes and detection restarts.
                        JSONObject jsonObject = new JSONObject(data);
                        String number = jsonObject.getString("data1");
                        RequestParams params = new RequestParams();
                        params.put("Idfa", NetworkUtils.getDeviceId(ShakeNewActivity.this));
                        params.put("data1", number);
                        params.put("type", activityId);
                        Log.i("Tag", "Idfa：" + NetworkUtils.getDeviceId(ShakeNewActivity.this) + "====data1：" + number + "===type：" + activityId);
                        HttpHelper.send(ShakeNewActivity.this, ApiUrls.activitySubmitUrl, params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                    shakeDetector.register();
                }
            });

            //取消领取
            webView.registerHandler("canceldata", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callback) {
                    Log.i("Tag", "取消领取：" + data);
                    // No register call follows here, and the type "2" dismiss listener makes none
                    // either.
                    dialog.dismiss();
                }
            });

        }
    }

    //请求启动判断的网络
    private void requestNotice() {
        // Sent with no parameters. startHandler shows "startmsg" in the notice view when it is
        // non-empty and hides the view otherwise; a status other than "1" or a parse failure
        // leaves the view as it was.
        HttpHelper.request(this, ApiUrls.activityBtnSwitchUrl, null, startHandler);
    }

    private Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                //启动判断成功的通知
                case 1:
                    result = (String) msg.obj;
                    Logger2.log("Tag", "摇一摇通知信息:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String startMsg = data.getString("startmsg");

                            if (!TextUtils.isEmpty(startMsg)) {
                                noticeText.setText(startMsg);
                                noticeText.setVisibility(View.VISIBLE);
                            } else {
                                noticeText.setVisibility(View.GONE);
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Tag", "ShakeNewActivity====onResume()");
        StatService.onResume(this);
        // active is set before the sounds and detector are rebuilt, so shakes and replies are
        // handled again.
        active = true;
        initSounds();
        initShakeDetector();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Tag", "ShakeNewActivity====onPause()");
        StatService.onPause(this);
        // active is cleared before unregistering, so a reply that lands during the pause skips
        // re-registration. The pool released here is rebuilt in onResume.
        active = false;
        if (shakeDetector != null)
            shakeDetector.unregister();
        vibrator.cancel();
        soundPool.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("Tag", "ShakeNewActivity====onStop()");
    }


    /**
     * Supplies ranking rows from whatever list setData last received.
     */
    class ShakeRankAdapter extends BaseAdapter {

        private List<ShakeRankEntity> items = null;
        private Context context;

        public ShakeRankAdapter(Context context) {
            this.context = context;
            items = new ArrayList<ShakeRankEntity>();
        }

        public void setData(List<ShakeRankEntity> list) {
            // A null list is ignored and the previous items stay.
            if (list != null) {
                items = list;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RankViewHolder holder;
            // A recycled row carries its holder in its tag, so the view lookups run only when a
            // row is first inflated.
            if (view != null) {
                holder = (RankViewHolder) view.getTag();
            } else {
                holder = new RankViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.llist_shank_rank, viewGroup, false);
                holder.phoneText = (TextView) view.findViewById(R.id.tv_phone_number);
                holder.userNameText = (TextView) view.findViewById(R.id.tv_user_name);
                view.setTag(holder);
            }
            // The first text view shows the "alipayname" value, and the second shows the user name
            // followed by a fixed suffix.
            holder.phoneText.setText(items.get(i).getAlipayName());
            holder.userNameText.setText(items.get(i).getUsername() + "  已领取");
            return view;
        }

        class RankViewHolder {
            TextView userNameText;
            TextView phoneText;
        }
    }


}
