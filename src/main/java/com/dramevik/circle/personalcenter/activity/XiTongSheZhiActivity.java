/*
 * Runs a settings screen: initView reads stored preferences and chat SDK state to set each on/off
 * image pair and label, onClick flips those pairs and writes the new state back to
 * SharedPreferences, ChatConfig, NIMClient and the push SDKs, and onResume re-syncs the rows that
 * depend on login. Slow work runs on plain threads and reports back through Handlers created with
 * the activity, so their callbacks run on the main thread. Cache clearing posts to
 * clearCacheHandler. The version check chains checkVersion, versionCheckHandler,
 * updateInfoHandler, UpdateDialog, DownloadTask and installHandler, with the outer downloadDir and
 * apkFile fields shared along that chain. Static helpers at the end read and write
 * screen-brightness settings and boolean flags in the default SharedPreferences.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.common.ui.BaseFragmentActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.session.audio.MessageAudioControl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.dramevik.chat.config.preference.ChatConfig;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.PhotoBuffer;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.entity.AppUpdateInfoEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppCache;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.BrightnessUtils;
import com.dramevik.circle.utils.FileUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.LogoutHelper;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LogoutDialog;
import com.dramevik.circle.view.MessageDialog;
import com.dramevik.circle.view.RegisterDialog;
import com.dramevik.circle.utils.ToastUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置activity
 */
public class XiTongSheZhiActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * btn_zhuxiao is the logout entry and is hidden whenever no auth token is stored. The two
     * cellular labels each show one of three media auto-play states and are refreshed by onEvent2.
     */
    private TextView btn_zhuxiao, clearCache, tvPictureCellular, tvVideoCellular;
    /**
     * Named preference file (AppUtils.PREFS_NAME) holding the notification switch, push
     * registration ids, cached location and the text keys removed on cache clear. The night-mode
     * flag is kept in the default preferences used by getFlag and putFlag instead.
     */
    SharedPreferences prefs;
    private ImageView ivGoBack;
    private TextView tvMainTitle;
    private TextView tvTipsVersion;
    private RelativeLayout rl_update_version, btn_guangyu;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;
    /**
     * Shared AppCache instance; two of its keys are removed and then the whole cache is cleared
     * when the user clears the cache.
     */
    private AppCache appCache;

    /**
     * Shows the size of StorageUtils.APP_DIR. It is set once in initView and set to a fixed zero
     * text after clearing, without measuring again.
     */
    private TextView cacheSizeTV;
    /**
     * Night-mode pair: nightModeOn is visible when the mode is on and ivNightModeOff when it is
     * off. Exactly one of them is visible, and the visible one is the click target.
     */
    private ImageView nightModeOn, ivNightModeOff;
    private LinearLayout change_number_parent;
    private RelativeLayout change_number;
    /**
     * Rows of the message-notification section; the sound and vibrate rows are hidden while
     * notifications are off.
     */
    private RelativeLayout rlMsgNoti, rlMsgSound, rlMsgVibration, rlMsgSpeaker;
    private LinearLayout xiaoxishezhi;
    private TextView tvMsgNoti, tvMsgSound;

    /**
     * Each switch is drawn as an on/off image pair with one image visible. onClick reads the
     * current state from which image is visible rather than from preferences, so both images must
     * stay in step with the stored value.
     */
    private ImageView ivMsgNotiOn, ivMsgNotiOff;
    private ImageView ivMsgSoundOn, ivMsgSoundOff;
    private ImageView ivMsgVibrationOn, ivMsgVibrationOff;
    private ImageView ivMsgSpeakerOn, ivMsgSpeakerOff;

    private RelativeLayout read_interest_layout;
    /**
     * Auth token read in initView and again in every onResume; an empty value means no user is
     * logged in.
     */
    String loginToken;
    /**
     * Progress dialog shown before checkVersion and dismissed by versionCheckHandler when its
     * first message arrives.
     */
    MessageDialog loadingDialog;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_xitongshezhi);
    }

    @Override
    public void initView() {
        // Reports the app start to the Umeng PushAgent before any view is set up.
        PushAgent.getInstance(this).onAppStart();
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);

        appCache = AppCache.getInstance(this);

        change_number_parent = (LinearLayout) findViewById(R.id.layout_change_phone_number);

        change_number = (RelativeLayout) findViewById(R.id.rl_change_phone_number);
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        ivGoBack.setVisibility(View.VISIBLE);
        xiaoxishezhi = (LinearLayout) findViewById(R.id.xiaoxishezhi);

        rlMsgNoti = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        rlMsgSound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rlMsgVibration = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
        rlMsgSpeaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);

        findViewById(R.id.setarea_picture).setOnClickListener(this);
        findViewById(R.id.setarea_video).setOnClickListener(this);
        tvPictureCellular = (TextView) findViewById(R.id.setarea_picture_tv);
        tvVideoCellular = (TextView) findViewById(R.id.setarea_video_tv);
        // Three-way state for video auto-play: closed wins over cellular, and if neither holds the
        // label falls back to WiFi-only. The picture label below uses the same order of checks.
        if (UserUtil.isMediaAutoPlayClosed(this)) {
            tvVideoCellular.setText("关闭");
        } else if (UserUtil.isMediaAutoPlayOnCellular(this)) {
            tvVideoCellular.setText("使用移动流量和WiFi");
        } else {
            tvVideoCellular.setText("仅WiFi");
        }

        if (UserUtil.isImageAutoPlayClosed(this)) {
            tvPictureCellular.setText("关闭");
        } else if (UserUtil.isImageAutoPlayOnCellular(this)) {
            tvPictureCellular.setText("使用移动流量和WiFi");
        } else {
            tvPictureCellular.setText("仅WiFi");
        }

        ivMsgNotiOn = (ImageView) findViewById(R.id.iv_switch_open_notification);
        ivMsgNotiOff = (ImageView) findViewById(R.id.iv_switch_close_notification);
        ivMsgSoundOn = (ImageView) findViewById(R.id.iv_switch_open_sound);
        ivMsgSoundOff = (ImageView) findViewById(R.id.iv_switch_close_sound);
        ivMsgVibrationOn = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
        ivMsgVibrationOff = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
        ivMsgSpeakerOn = (ImageView) findViewById(R.id.iv_switch_open_speaker);
        ivMsgSpeakerOff = (ImageView) findViewById(R.id.iv_switch_close_speaker);

        //夜间模式开关
        nightModeOn = (ImageView) findViewById(R.id.kaiqiyejianmoshi);
        ivNightModeOff = (ImageView) findViewById(R.id.guanbiyejianmoshi);

        tvMsgNoti = (TextView) findViewById(R.id.textview1);
        tvMsgSound = (TextView) findViewById(R.id.textview2);

        tvTipsVersion = (TextView) findViewById(R.id.setting_version_tv);
        tvTipsVersion.setText("当前版本" + InstallUtil.getCachedVersionName(this));

        // 阅读偏好定制布局
        read_interest_layout = (RelativeLayout) findViewById(R.id.read_interest_layout);

        rlMsgNoti.setOnClickListener(this);
        rlMsgSound.setOnClickListener(this);
        rlMsgVibration.setOnClickListener(this);
        rlMsgSpeaker.setOnClickListener(this);

        // 通知开关
        if (prefs.getBoolean("app_notice_user_key", true)) {
            ivMsgNotiOn.setVisibility(View.VISIBLE);
            ivMsgNotiOff.setVisibility(View.INVISIBLE);
            rlMsgSound.setVisibility(View.VISIBLE);
            rlMsgVibration.setVisibility(View.VISIBLE);
            tvMsgNoti.setVisibility(View.VISIBLE);
            tvMsgSound.setVisibility(View.VISIBLE);
        } else {
            ivMsgNotiOn.setVisibility(View.INVISIBLE);
            ivMsgNotiOff.setVisibility(View.VISIBLE);
            rlMsgSound.setVisibility(View.GONE);
            rlMsgVibration.setVisibility(View.GONE);
            tvMsgNoti.setVisibility(View.GONE);
            tvMsgSound.setVisibility(View.GONE);
        }

        // 声音开关
        if (ChatConfig.isSoundEnabled()) {
            ivMsgSoundOn.setVisibility(View.VISIBLE);
            ivMsgSoundOff.setVisibility(View.INVISIBLE);
        } else {
            ivMsgSoundOn.setVisibility(View.INVISIBLE);
            ivMsgSoundOff.setVisibility(View.VISIBLE);
        }

        // 震动开关
        if (ChatConfig.isVibrateEnabled()) {
            ivMsgVibrationOn.setVisibility(View.VISIBLE);
            ivMsgVibrationOff.setVisibility(View.INVISIBLE);
        } else {
            ivMsgVibrationOn.setVisibility(View.INVISIBLE);
            ivMsgVibrationOff.setVisibility(View.VISIBLE);
        }

        // 扬声器开关
        if (UserPreferences.isEarPhoneModeEnable()) {
            ivMsgSpeakerOn.setVisibility(View.INVISIBLE);
            ivMsgSpeakerOff.setVisibility(View.VISIBLE);
        } else {
            ivMsgSpeakerOn.setVisibility(View.VISIBLE);
            ivMsgSpeakerOff.setVisibility(View.INVISIBLE);
        }
        clearCache = (TextView) findViewById(R.id.qingchuhuancun);
        tvMainTitle = (TextView) findViewById(R.id.tv_main_title);
        tvMainTitle.setText("更多设置");
        btn_zhuxiao = (TextView) findViewById(R.id.tuichu);
        btn_guangyu = (RelativeLayout) findViewById(R.id.guanyu);

        // Logged-out users (empty token) get neither the logout button nor the message settings.
        // onResume repeats this check and also shows the views again after a login.
        loginToken = UserUtil.getAuth(XiTongSheZhiActivity.this);

        clearCache.setOnClickListener(this);
        if (TextUtils.isEmpty(loginToken)) {
            btn_zhuxiao.setVisibility(View.GONE);
            xiaoxishezhi.setVisibility(View.GONE);
        }

        // The night-mode flag defaults to false, so a fresh install starts with the off image
        // visible.
        if (getFlag(this, "shifoukaiqi", false)){

            nightModeOn.setVisibility(View.VISIBLE);
            ivNightModeOff.setVisibility(View.GONE);

        }else {

            nightModeOn.setVisibility(View.GONE);
            ivNightModeOff.setVisibility(View.VISIBLE);
        }
        btn_zhuxiao.setOnClickListener(this);
        btn_guangyu.setOnClickListener(this);
        rl_update_version = (RelativeLayout) findViewById(R.id.xinban);
        rl_update_version.setOnClickListener(this);
        nightModeOn.setOnClickListener(this);
        ivNightModeOff.setOnClickListener(this);
        ivGoBack.setOnClickListener(this);

        read_interest_layout.setOnClickListener(this);
        // getExtras() returns null when the starting intent carries no extras, so this screen
        // relies on its caller passing a bundle. A bundle without flag_has_mobile reads as false.
        Bundle bundle = getIntent().getExtras();
        boolean hasMobile = bundle.getBoolean("flag_has_mobile", false);
        updatePhoneRow(hasMobile);
        cacheSizeTV = (TextView) findViewById(R.id.pic_cache_count_tv);
        // Size text comes from FileUtils.formatDirSize for the app directory, called with 3 as its
        // second argument, with MB appended.
        cacheSizeTV.setText(FileUtils.formatDirSize(StorageUtils.APP_DIR, 3) + "MB");
    }

    /**
     * Shows the change-phone-number row and wires its click only when a user id exists and the
     * caller reported a bound mobile number; in every other case the whole row is hidden.
     */
    private void updatePhoneRow(boolean hasMobile) {
        if (!TextUtils.isEmpty(UserUtil.getUid()) && hasMobile) {
            change_number_parent.setVisibility(View.VISIBLE);
            change_number.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(XiTongSheZhiActivity.this, ChangePhoneNumberActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            change_number_parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the clicks registered in initView. Each toggle case reads its
        // state from the visible image, swaps both images, and then writes the new state to the
        // owning SDK or preference.
        switch (v.getId()) {
            case R.id.setarea_picture:
                // The picture screen is opened with an extra keyed by SetMediaActivity's simple
                // class name and valued "picture"; the video case further down opens it with no
                // extra. Changes come back through onEvent2.
                Intent intent = new Intent(this, SetMediaActivity.class);
                intent.putExtra(SetMediaActivity.class.getSimpleName(), "picture");
                startActivity(intent);
                break;
            case R.id.read_interest_layout:
                // 点击阅读偏好
                StatisticsUtils.onEvent(this, "点击阅读偏好按钮", "点击阅读偏好按钮");
                InterestCustomizedActivity.start(this, 2);
                break;
            case R.id.rl_switch_notification:
                // 系统通知开关按钮
                if (ivMsgNotiOn.getVisibility() == View.VISIBLE) {// 关闭通知
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("app_notice_user_key", false);
                    editor.commit();
                    ivMsgNotiOn.setVisibility(View.INVISIBLE);
                    ivMsgNotiOff.setVisibility(View.VISIBLE);
                    rlMsgSound.setVisibility(View.GONE);
                    rlMsgVibration.setVisibility(View.GONE);
                    tvMsgNoti.setVisibility(View.GONE);
                    tvMsgSound.setVisibility(View.GONE);
                    ChatConfig.setNotificationEnabled(false);
                    NIMClient.toggleNotification(false);
                    // Only success is logged. A failed or thrown enable(false) is ignored, and the
                    // UI already shows off.
                    NIMClient.getService(MixPushService.class).enable(false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Logger2.error("devTag", "网易云关闭第三方推送");
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });

                    ivMsgSoundOn.setVisibility(View.INVISIBLE);
                    ivMsgSoundOff.setVisibility(View.VISIBLE);
                    ivMsgVibrationOn.setVisibility(View.INVISIBLE);
                    ivMsgVibrationOff.setVisibility(View.VISIBLE);
                    ChatConfig.setSoundEnabled(false);
                    ChatConfig.setVibrateEnabled(false);
                    // The status-bar config is read, changed and saved in ChatConfig before it is
                    // passed to NIMClient, so the chat module's next load sees the same ring and
                    // vibrate values.
                    StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
                    config.ring = false;
                    config.vibrate = false;
                    ChatConfig.saveStatusBarConfig(config);
                    NIMClient.updateStatusBarNotificationConfig(config);

                    // Umeng
                    PushAgent.getInstance(SampleApplicationLike.applicationContext).removeAlias(UserUtil.getUid(), "DrameVikChe", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                        }
                    });

                    // Xiaomi
                    MiPushClient.unsetAlias(this, UserUtil.getUid(), null);

                } else {// 打开通知
                    // Turning notifications on restores the rows and re-enables NIM notifications
                    // and third-party push. Sound and vibration are both set to on, not returned
                    // to the values they had before notifications were switched off.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("app_notice_user_key", true);
                    editor.commit();
                    ivMsgNotiOn.setVisibility(View.VISIBLE);
                    ivMsgNotiOff.setVisibility(View.INVISIBLE);
                    rlMsgSound.setVisibility(View.VISIBLE);
                    rlMsgVibration.setVisibility(View.VISIBLE);
                    tvMsgNoti.setVisibility(View.VISIBLE);
                    tvMsgSound.setVisibility(View.VISIBLE);
                    ChatConfig.setNotificationEnabled(true);
                    NIMClient.toggleNotification(true);
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Logger2.error("devTag", "网易云开启第三方推送");
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });

                    ivMsgSoundOn.setVisibility(View.VISIBLE);
                    ivMsgSoundOff.setVisibility(View.INVISIBLE);
                    ivMsgVibrationOn.setVisibility(View.VISIBLE);
                    ivMsgVibrationOff.setVisibility(View.INVISIBLE);
                    ChatConfig.setSoundEnabled(true);
                    ChatConfig.setVibrateEnabled(true);
                    StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
                    config.ring = true;
                    config.vibrate = true;
                    ChatConfig.saveStatusBarConfig(config);
                    NIMClient.updateStatusBarNotificationConfig(config);

                    // Umeng
                    final String umengDeviceToken = prefs.getString("umeng_device_token", "");
                    if (!TextUtils.isEmpty(umengDeviceToken)) {
                        PushAgent.getInstance(SampleApplicationLike.applicationContext).addAlias(UserUtil.getUid(), "DrameVikChe", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                Logger2.error("devTag", "友盟别名设置 ： " + isSuccess);
                            }
                        });
                    }


                    // Xiaomi
                    final String xiaomiRegId = prefs.getString("xiaomi_mRegId", "");
                    if (!TextUtils.isEmpty(xiaomiRegId)) {
                        Logger2.info("Tag", "小米设置别名:" + UserUtil.getUid());
                        MiPushClient.setAlias(this, UserUtil.getUid(), null);
                    }

                }
                break;

            case R.id.rl_switch_sound:
                // 声音开关按钮
                if (ivMsgSoundOn.getVisibility() == View.VISIBLE) {
                    ivMsgSoundOn.setVisibility(View.INVISIBLE);
                    ivMsgSoundOff.setVisibility(View.VISIBLE);
                    ChatConfig.setSoundEnabled(false);
                    StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
                    config.ring = false;
                    ChatConfig.saveStatusBarConfig(config);
                    NIMClient.updateStatusBarNotificationConfig(config);

                } else {
                    ivMsgSoundOn.setVisibility(View.VISIBLE);
                    ivMsgSoundOff.setVisibility(View.INVISIBLE);

                    ChatConfig.setSoundEnabled(true);
                    StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
                    config.ring = true;
                    ChatConfig.saveStatusBarConfig(config);
                    NIMClient.updateStatusBarNotificationConfig(config);
                }
                break;

            case R.id.rl_switch_vibrate:
                // 震动开关按钮
                if (ivMsgVibrationOn.getVisibility() == View.VISIBLE) {
                    ivMsgVibrationOn.setVisibility(View.INVISIBLE);
                    ivMsgVibrationOff.setVisibility(View.VISIBLE);
                    ChatConfig.setVibrateEnabled(false);
                    StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
                    config.vibrate = false;
                    ChatConfig.saveStatusBarConfig(config);
                    NIMClient.updateStatusBarNotificationConfig(config);
                } else {
                    ivMsgVibrationOn.setVisibility(View.VISIBLE);
                    ivMsgVibrationOff.setVisibility(View.INVISIBLE);
                    ChatConfig.setVibrateEnabled(true);
                    StatusBarNotificationConfig config = ChatConfig.getStatusBarConfig();
                    config.vibrate = true;
                    ChatConfig.saveStatusBarConfig(config);
                    NIMClient.updateStatusBarNotificationConfig(config);
                }
                break;
            case R.id.rl_switch_speaker:
                // 扬声器开关按钮
                if (ivMsgSpeakerOn.getVisibility() == View.VISIBLE) {
                    ivMsgSpeakerOn.setVisibility(View.INVISIBLE);
                    ivMsgSpeakerOff.setVisibility(View.VISIBLE);
                    UserPreferences.setEarPhoneModeEnable(true);
                    MessageAudioControl.getInstance(XiTongSheZhiActivity.this).setEarPhoneModeEnable(true);
                } else {
                    ivMsgSpeakerOn.setVisibility(View.VISIBLE);
                    ivMsgSpeakerOff.setVisibility(View.INVISIBLE);
                    UserPreferences.setEarPhoneModeEnable(false);
                    MessageAudioControl.getInstance(XiTongSheZhiActivity.this).setEarPhoneModeEnable(false);
                }
                break;
            case R.id.setarea_video:
                startActivity(new Intent(this, SetMediaActivity.class));
                break;
            // Tapping the visible on image turns night mode off: the window brightness is set
            // through BrightnessUtils with -1, automatic brightness is re-enabled, and the flag is
            // stored as false.
            case R.id.kaiqiyejianmoshi:
                nightModeOn.setVisibility(View.GONE);
                ivNightModeOff.setVisibility(View.VISIBLE);
                BrightnessUtils.setBrightness(this, -1);
                BrightnessUtils.enableAutoBrightness(this);
                putFlag(this, "shifoukaiqi", false);
                break;
            case R.id.guanbiyejianmoshi:
                // Turning night mode on: automatic brightness is disabled first if active, then
                // the value 10 on the 0–255 scale is applied both to this window and to the system
                // setting via saveBrightness. 10/255 is about 0.04 of full brightness.
                ivNightModeOff.setVisibility(View.GONE);
                nightModeOn.setVisibility(View.VISIBLE);
                if (BrightnessUtils.isAutoBrightness(this)) {
                    BrightnessUtils.disableAutoBrightness(this);
                }
                int value = 10; //默认值设为10
                BrightnessUtils.setBrightness(this, value);
                saveBrightness(getContentResolver(), value);
                putFlag(this, "shifoukaiqi", true);
                break;
            case R.id.qingchuhuancun:
                // The clear runs only after confirmation and on a new thread, because it deletes
                // files and commits preferences. The result is handed to clearCacheHandler so the
                // toast and label change happen on the main thread.
                new LogoutDialog(this, R.style.log_custom_dialog, "确定要清除缓存吗？", new LogoutDialog.BackListener() {
                    @Override
                    public void back() {

                    }
                }, new LogoutDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Waits two seconds before clearing. An interrupt during the
                                    // sleep skips the whole clear and sends no message, so no
                                    // toast appears.
                                    Thread.sleep(2000);

                                    // The same editor is reused, and each remove(...).commit()
                                    // writes one key removal synchronously: first the cached
                                    // location keys, then the listed text and JSON keys.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.remove("location_api_time").commit();
                                    editor.remove("location_api_longitude").commit();
                                    editor.remove("location_api_latitude").commit();

                                    editor.remove("huifuneirong").commit();
                                    editor.remove("fatiebiaoti").commit();
                                    editor.remove("fatieneirong").commit();
                                    editor.remove("zhutiluntangengxinshijian").commit();
                                    editor.remove("circle_post_json").commit();

                                    // Two entries are removed from AppCache before
                                    // appCache.clear() below empties it entirely.
                                    appCache.remove("julebushuju");
                                    appCache.remove("luntanbankuai");

                                    // The in-memory photo buffers and Fresco's image pipeline
                                    // caches are cleared along with the on-disk files.
                                    PhotoBuffer.bitmaps.clear();
                                    PhotoBuffer.paths.clear();

                                    Fresco.getImagePipeline().clearCaches();

                                    /** 清除sd卡 */
                                    FileUtils.deleteFile(new File(StorageUtils.APP_DIR));
                                    AppUtils.clearGlideDiskCache();
                                    appCache.clear();
                                    SharedPrefsCache.clearCache(XiTongSheZhiActivity.this);

                                    // what 1 tells clearCacheHandler that the clear finished.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    clearCacheHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }).show();

                break;
            case R.id.guanyu:

                // Opens ZhangHaoMiMaActivity with the about URL under "path", a title under
                // "biaoti" and type "0".
                Intent i = new Intent(this, ZhangHaoMiMaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", ApiUrls.aboutUrl);
                bundle.putString("biaoti", "关于");
                bundle.putString("type", "0");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.xinban:
                // Without a network the click does nothing. With one, the loading dialog is
                // created and shown before checkVersion, so versionCheckHandler has a dialog to
                // dismiss.
                boolean isnetconnect = AppUtils.isNetworkAvailable(this);
                if (isnetconnect) {
                    loadingDialog = new MessageDialog(this, R.style.log_custom_dialog, "请求中，请稍等...");
                    loadingDialog.show();
                    checkVersion();
                }

                break;

            case R.id.tuichu:
                // Logout runs only after the user confirms; the back listener does nothing.
                new LogoutDialog(this, R.style.log_custom_dialog, "确定要退出吗？", new LogoutDialog.BackListener() {
                    @Override
                    public void back() {

                    }
                }, new LogoutDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LogoutHelper.logout(XiTongSheZhiActivity.this);
                    }
                }).show();
                break;
            case R.id.iv_go_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent2(int what, Object... obj) {
        switch (what) {
            case 12304:
                tvPictureCellular.setText("仅WiFi");
                break;
            case 12305:
                tvPictureCellular.setText("使用移动流量和WiFi");
                break;
            case 12306:
                tvPictureCellular.setText("关闭");
                break;
            case 12307:
                tvVideoCellular.setText("仅WiFi");
                break;
            case 12308:
                tvVideoCellular.setText("使用移动流量和WiFi");
                break;
            case 12309:
                tvVideoCellular.setText("关闭");
                break;
            default:
                break;
        }

    }

    /**
     * 清除缓存的消息Handler
     */
    private Handler clearCacheHandler = new Handler() {
        // A Handler built without a Looper argument binds to the thread that creates the activity,
        // the main thread, so it can touch views even though the message comes from the worker
        // thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 means the worker finished. The label is set to a fixed 0.0MB rather than
            // measuring the directory again.
            if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
                cacheSizeTV.setText("0.0MB");
            } else {
                Toast.makeText(getApplicationContext(), "清除不成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 请求版本更新信息
     */
    public void checkVersion() {
        // When offline this only shows a toast and sends no request.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            // Form parameters: the cached version name identifies the installed build, and lng and
            // lat come from the cached location keys, each empty when not stored.
            RequestParams params = new RequestParams();
            params.put("action", "version");
            params.put("type", "android"); // 固定字段
            params.put("version", InstallUtil.getCachedVersionName(this));
            params.put("method", "versionCheck");
            params.put("hid", "55");
            params.put("lng", prefs.getString("location_api_longitude", prefs.getString("location_api_longitude", "")));
            params.put("lat", prefs.getString("location_api_latitude", prefs.getString("location_api_latitude", "")));

            Logger2.error("devTag", "getUpdateInfo params  : " + params.toString());

            // Posts to a fixed endpoint, and the response is delivered to versionCheckHandler.
            HttpHelper.postWithContextCopy(this, "https://bbs-api.example/interface/app/index.php", params, versionCheckHandler);
        }
    }

    /**
     * 新版本检测
     */
    private Handler versionCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed on every message, before the result is checked.
            loadingDialog.dismiss();
            Logger2.error("devTag", "版本更新：" + msg.obj);
            switch (msg.what) {
                case 1:
                    // Only what 1 with a non-empty string body is parsed. For example,
                    // {"status":"0","data":{"status":"1",...}} builds an entity and forwards it to
                    // updateInfoHandler, while any outer status other than "0" shows the
                    // already-latest dialog. An outer status "0" without data shows nothing.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        try {
                            JSONObject resultJson = new JSONObject((String) msg.obj);
                            if (JsonUtils.optString(resultJson, "status").equals("0")) {
                                if (resultJson.has("data")) {
                                    JSONObject jsonObject = resultJson.getJSONObject("data");
                                    AppUpdateInfoEntity updateInfoEntity = new AppUpdateInfoEntity();
                                    updateInfoEntity.setMsg(JsonUtils.optString(jsonObject, "msg"));
                                    updateInfoEntity.setTitle(JsonUtils.optString(jsonObject, "title"));
                                    updateInfoEntity.setStatus(JsonUtils.optString(jsonObject, "status"));
                                    updateInfoEntity.setSize(JsonUtils.optString(jsonObject, "size"));
                                    updateInfoEntity.setCurVersion(JsonUtils.optString(jsonObject, "cur_version"));
                                    updateInfoEntity.setPercent(JsonUtils.optString(jsonObject, "percent"));
                                    updateInfoEntity.setUrl(JsonUtils.optString(jsonObject, "url"));
                                    // is_province is optional and defaults to false. getBoolean
                                    // throws JSONException if its value cannot be read as a
                                    // boolean, and that ends in the catch below.
                                    if (jsonObject.has("is_province")) {
                                        updateInfoEntity.setProvince(jsonObject.getBoolean("is_province"));
                                    } else {
                                        updateInfoEntity.setProvince(false);
                                    }

                                    // The entity goes on to a second Handler instead of being
                                    // handled here; both run on the main thread.
                                    Message m = Message.obtain();
                                    m.obj = updateInfoEntity;
                                    updateInfoHandler.sendMessage(m);
                                }
                            } else {
                                RegisterDialog dialog = new RegisterDialog(XiTongSheZhiActivity.this, R.style.log_custom_dialog, "已经是最新版本");
                                dialog.show();
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a wrongly typed field ends in a request-failed
                            // toast.
                            e.printStackTrace();
                            Toast.makeText(XiTongSheZhiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * 版本更新的Dialog
     */
    UpdateDialog updateDialog;
    /**
     * 版本更新
     */
    final Handler updateInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The inner data status decides the outcome: "1" or "2" opens an UpdateDialog that the
            // back key cannot dismiss, with title, message and download URL; any other value shows
            // the already-latest dialog.
            if (!TextUtils.isEmpty(msg.obj.toString())) {
                AppUpdateInfoEntity updateInfo = (AppUpdateInfoEntity) msg.obj;
                String status = updateInfo.getStatus();
                if (status.equals("1") || status.equals("2")) {
                    // updateDialog is kept in a field so installHandler can dismiss it after the
                    // download ends.
                    updateDialog = new UpdateDialog(XiTongSheZhiActivity.this, R.style.log_custom_dialog, updateInfo.getTitle(), updateInfo.getMsg(), updateInfo.getUrl());
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                } else {
                    RegisterDialog dialog = new RegisterDialog(XiTongSheZhiActivity.this, R.style.log_custom_dialog, "已经是最新版本");
                    dialog.show();
                }
            }
        }
    };


    /**
     * 版本更新用Dialog类
     */
    public class UpdateDialog extends Dialog {
        /**
         * Dialog with two phases: a notice layout with commit and cancel buttons, then a progress
         * layout once commit starts the download.
         */
        Context context;
        TextView cancelButton;
        TextView progressText;
        TextView commitButton;
        TextView dialogTitleView;
        TextView messageView;
        private LinearLayout noticeLayout;
        private LinearLayout progressLayout;
        private String updateTitle;
        private String description;
        private String downloadUrl;
        ProgressBar progressBar;

        /**
         * This constructor leaves title, description and URL null, so a download started from such
         * a dialog skips the request and reports failure.
         */
        public UpdateDialog(Context context) {
            super(context);
            this.context = context;
        }

        public UpdateDialog(Context context, int theme, String updateTitle, String description, String downloadUrl) {
            super(context, theme);
            this.context = context;
            this.description = description;
            this.updateTitle = updateTitle;
            this.downloadUrl = downloadUrl;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_app_custom);

            /**
             * 判断SDCard是否已挂载
             */
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                downloadDir = new File(Environment.getExternalStorageDirectory(), "appDownload");
                apkFile = new File(downloadDir.getPath(), "BBSapp.apk");
            }

            dialogTitleView = (TextView) findViewById(R.id.tv_title);
            messageView = (TextView) findViewById(R.id.tv_message);
            commitButton = (TextView) findViewById(R.id.tv_commit);
            cancelButton = (TextView) findViewById(R.id.tv_cancle);
            progressText = (TextView) findViewById(R.id.tv_progress);
            progressBar = (ProgressBar) findViewById(R.id.pb_progress);
            noticeLayout = (LinearLayout) findViewById(R.id.lg_notice);
            progressLayout = (LinearLayout) findViewById(R.id.lg_progress);
            dialogTitleView.setText("新版本更新");
            messageView.setText(updateTitle + "\n" + description);
            progressLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            // Commit switches to the progress layout and starts the download on a new thread. The
            // dialog stays open until installHandler dismisses it.
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTitleView.setText("正在下载");
                    messageView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.GONE);
                    Thread t = new Thread(new DownloadTask());
                    t.start();

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


        /**
         * 下载文件并在界面上刷新下载进度。
         *
         * @param httpUrl 下载链接。
         * @param apkName 保存的目标文件。
         * @return 已下载的字节数。
         */
        public long downloadFile(String httpUrl, File apkName) throws Exception {
            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                url = new URL(httpUrl);
                // Both branches open the same connection; for an https URL the result is typed as
                // HttpsURLConnection, otherwise as HttpURLConnection.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    Logger2.error("devTag", " https ");
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    conn = https;
                } else {
                    Logger2.error("devTag", " http  ");
                    conn = (HttpURLConnection) url.openConnection();
                }

                conn.setRequestProperty("User-Agent", "PacificHttpClient");
                // 10 s to connect and 20 s per read. getContentLength returns -1 when the server
                // sends no length, and then no progress is shown.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                int fileSize = conn.getContentLength();
                // Only a 404 becomes an exception here; other error codes fail when getInputStream
                // throws.
                if (conn.getResponseCode() == 404)
                    throw new Exception("fail!");
                is = conn.getInputStream();
                // The target file is truncated (append is false), so any earlier partial download
                // is overwritten.
                fos = new FileOutputStream(apkName, false);
                byte[] buf = new byte[1024 * 4];

                int byteReaded = 0;
                long result = 0;
                // Reads 4 KB chunks until read returns -1. The long total is multiplied before
                // dividing: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25%.
                // Each chunk posts a UI update through the outer activity's runOnUiThread.
                while ((byteReaded = is.read(buf)) > 0) {
                    fos.write(buf, 0, byteReaded);
                    result += byteReaded;
                    if (fileSize > 0) {
                        final String percentText = (int) ((result * 100) / fileSize) + "%";
                        final int percent = (int) ((result * 100) / fileSize);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(percent);
                                progressText.setText(percentText);
                            }
                        });
                    }
                }
                // Returns the byte count. The finally block disconnects and closes both streams
                // whether the copy completed or threw.
                return result;
            } finally {
                if (conn != null)
                    conn.disconnect();
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            }
        }

        class DownloadTask implements Runnable {
            /**
             * The message is obtained from installHandler when the task is created and starts as
             * what 0 (install); every failure path switches it to 1.
             */
            Message message = installHandler.obtainMessage();

            @Override
            public void run() {
                long result = 0;
                message.what = 0;
                try {
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    // A missing directory and file are created first. An empty download URL skips
                    // the request, leaves result at 0 and is reported as a failure.
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                    }
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        result = downloadFile(downloadUrl, apkFile);
                    }
                    // Success is any positive byte count.
                    if (result > 0) {
                        //安装
                        installHandler.sendMessage(message);
                    } else {
                        message.what = 1;
                        installHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception, whether from I/O, a 404 or null download paths, sends what 1.
                    e.printStackTrace();
                    message.what = 1;
                    installHandler.sendMessage(message);
                }
            }

        }

    }

    /**
     * 下载完毕后的安装
     */
    private File downloadDir = null;
    /**
     * Set by UpdateDialog.onCreate and read by DownloadTask and installHandler; null until a
     * dialog has been created while storage was mounted.
     */
    private File apkFile = null;

    private Handler installHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // what 0: open the downloaded file with the APK MIME type in a new task so the
                    // package installer handles it, then close the update dialog.
                    Uri uri = Uri.fromFile(apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    String type = "application/vnd.android.package-archive";
                    intent.setDataAndType(uri, type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    break;
                // what 1: close the dialog and show a download-failed toast.
                case 1:
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    ToastUtils.show(XiTongSheZhiActivity.this, "下载失败！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 当前系统亮度是否自动变化
     *
     * @param resolver
     * @return
     */
    public static boolean isAutoBrightness(ContentResolver resolver) {
        boolean automicBrightness = false;
        try {
            // True only when the system brightness mode is automatic; a missing setting leaves the
            // false default.
            automicBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 获取系统亮度
     *
     * @return
     */
    public static int getBrightness(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        // Returns the system brightness on the 0–255 scale, or 0 when it cannot be read.
        int defVal = 0;
        try {
            defVal = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * 设置当前页面亮度
     *
     * @param activity
     * @param bh       0-255
     */
    public static void setBrightness(Activity activity, int bh) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0.0–1.0 scale: 10 gives about 0.039 and 255 gives 1.0. Only
        // this activity's window changes, not the system value.
        lp.screenBrightness = Float.valueOf(bh) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置系统默认为手动亮度
     *
     * @param activity
     */
    public static void setManualBrightness(Activity activity) {
        // Writes the system-wide brightness mode, unlike setBrightness, which changes a single
        // window.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设置系统默认为自动亮度
     *
     * @param activity
     */
    public static void setAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 设置系统亮度
     *
     * @param resolver
     * @param brightness 0-255
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        // Writes the system brightness, then notifies observers of that setting's URI so listeners
        // see the change.
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        resolver.notifyChange(uri, null);
    }


    public static boolean getFlag(Context context, String flagKey, boolean defaultFlag) {
        // Flags live in the default SharedPreferences file, not in the AppUtils.PREFS_NAME file
        // held in prefs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(flagKey, defaultFlag); // 标记位的默认值（标记位是否存在）
    }

    public static boolean putFlag(Context context, String flagKey, boolean flag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean(flagKey, flag);
        // commit writes synchronously, and its success flag is returned to the caller.
        return et.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Baidu StatService pause and resume calls are paired with the activity lifecycle.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // The token is read again on every resume, so a login or logout done on another screen
        // shows or hides the logout button and message settings on return.
        loginToken = UserUtil.getAuth(XiTongSheZhiActivity.this);
        if (TextUtils.isEmpty(loginToken)) {
            btn_zhuxiao.setVisibility(View.GONE);
            xiaoxishezhi.setVisibility(View.GONE);
        } else {
            btn_zhuxiao.setVisibility(View.VISIBLE);
            xiaoxishezhi.setVisibility(View.VISIBLE);
        }
    }

}
