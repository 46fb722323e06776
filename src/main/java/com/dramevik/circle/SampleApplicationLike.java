package com.dramevik.circle;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dramevik.chat.login.ChatInitHelper;
import com.dramevik.circle.ads.AdCache;
import com.dramevik.circle.utils.AreaDataHelper;
import com.dramevik.circle.utils.NetworkUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.youzan.sdk.YouzanSdk;

/**
 * The application delegate that SampleApplication names: Tinker's loader creates it and hands on
 * the application's life cycle. It holds what the screens read from the application.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SampleApplicationLike extends DefaultApplicationLike {

    public static Application app_application;
    public static Context applicationContext;
    public static AdCache adHelper;
    public static int netWorkState;

    public SampleApplicationLike(Application application, int tinkerFlags,
            boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
            long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app_application = getApplication();
        applicationContext = app_application.getApplicationContext();
        adHelper = AdCache.getInstance();
        netWorkState = NetworkUtils.getNetworkType(applicationContext);
        Fresco.initialize(app_application);
        ChatInitHelper.init(app_application);
        AreaDataHelper.getInstance().init(app_application);
        // The shop's pages (findcar/GoodsPayActivity) need the shop SDK set up in the main process.
        YouzanSdk.init(app_application, "YOUR_YOUZAN_APP_ID");
    }

    public static FFmpeg getFFmpeg() {
        return FFmpeg.getInstance(applicationContext);
    }
}
