/*
 * Registers the app with the WeChat open SDK whenever this receiver gets a broadcast. The intent
 * is never read, so any delivered action triggers registration.
 */
package com.dramevik.recharge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
// 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
