/*
 * Weex module whose JS methods mostly pass requests on to native code as an in-app broadcast. Each
 * relayed call builds an Intent with the action "THAW_MyBackModule_Method", a "method" extra
 * naming the request and, for some calls, the raw JS string as "message". Receivers of that action
 * decide what actually happens; this class only relays. The remaining methods act directly: they
 * dial, open the map, open login or web pages, show toasts, or start location through
 * LocationHelper, which returns its result as the "onSendLocation" global event.
 */
package com.dramevik.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.weex.LocationHelper;
import com.dramevik.weex.LookMapActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBackModule extends WXModule {


    @JSMethod(uiThread = true)
    public void onOpenNewWeexPage(String params) {
        Logger2.error("guoTag", " onOpenNewWeexPage :  " + params);
        // Every relayed call shares this one action, and receivers tell the calls apart by the
        // "method" extra.
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "onOpenNewWeexPage");
        // The string from JS is passed on unchanged and is not parsed here.
        bundles.putString("message", params);
        mIntent.putExtras(bundles);
        // setPackage limits delivery to receivers inside this app's package.
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }

    @JSMethod(uiThread = true)
    public void onHideSoftKeyboard() {
        Logger2.error("guoTag", " onHideSoftKeyboard :  ");
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "onHideSoftKeyboard");
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }
    /**
     * 退出weex页面
     */
    @JSMethod(uiThread = true)
    public void onGoBack(String param) {
        Logger2.error("guoTag", " onGoBack :  " + param);
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "onGoBack");
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }
    /**
     * 弹出分享框
     */
    @JSMethod(uiThread = true)
    public void onShowShare(String params) {
        Logger2.error("guoTag", " onShowShare :  " + params);
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        // The call is sent as "onMenuShare", not as the JS method name, so receivers must match
        // that string.
        bundles.putString("method", "onMenuShare");
        bundles.putString("message", params);
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }

    /**
     * 去设置位置
     */
    @JSMethod(uiThread = true)
    public void goSettingLocation() {
        Logger2.error("guoTag", " goSettingLocation :  ");
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "goSettingLocation");
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }

    /**
     * 显示Loading
     */
    @JSMethod(uiThread = true)
    public void onShowLoading() {
        Logger2.error("guoTag", " onShowLoading :  ");
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "onShowLoading");
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }

    /**
     * 隐藏Loading
     */
    @JSMethod(uiThread = true)
    public void onHideLoading() {
        Logger2.error("guoTag", " onHideLoading :  ");
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "onHideLoading");
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }


    @JSMethod(uiThread = true)
    public void onGoCall(String param) {
        Logger2.error("guoTag", " onGoCall :  " + param);
        // The parameter is appended unchanged, so "12345" becomes "tel:12345"; ACTION_DIAL opens
        // the dialer with the number filled in and does not place the call.
        Uri uri = Uri.parse("tel:" + param);
        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void chooseImage(String param) {
        Logger2.error("guoTag", " chooseImage :  " + param);
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "chooseImage");
        bundles.putString("message", param);
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }

    @JSMethod(uiThread = true)
    public void onSelectImage(String param) {
        Logger2.error("guoTag", " onSelectImage :  " + param);
        Intent mIntent = new Intent("THAW_MyBackModule_Method");
        Bundle bundles = new Bundle();
        bundles.putString("method", "onSelectImage");
        bundles.putString("message", param);
        mIntent.putExtras(bundles);
        mIntent.setPackage(mWXSDKInstance.getContext().getPackageName());
        mWXSDKInstance.getContext().sendBroadcast(mIntent);
    }

    @JSMethod(uiThread = true)
    public void onShowMap(String param) {
        Logger2.error("guoTag", " onShowMap :  " + param);
        try {
            // Expects a JSON object with longitude, latitude and type; malformed input is only
            // printed, and no map opens.
            JSONObject jsonObject = new JSONObject(param);
            // The values stay strings and are handed to LookMapActivity unchanged.
            String longitude = JsonUtils.optString(jsonObject,"longitude");
            String latitude = JsonUtils.optString(jsonObject,"latitude");
            String type = JsonUtils.optString(jsonObject,"type");
            //地址定位
            LookMapActivity.launch(mWXSDKInstance.getContext(),longitude, latitude, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void onGoLogin() {
        Logger2.error("guoTag", " onGoLogin :  ");
        LoginActivity.start(mWXSDKInstance.getContext(), "0");
    }

    /**
     * The callback is not used; the position reaches the page through the "onSendLocation" global
     * event that LocationHelper fires.
     */
    @JSMethod
    public void getLocation(JSCallback callback) {
        Logger2.error("guoTag", " getLocation  : ");
        // Each call restarts location in the shared helper and stops any earlier request it holds.
        LocationHelper.getInstance().startLocation(mWXSDKInstance.getContext(),mWXSDKInstance);
    }

    /**
     * 打开网页链接
     * @param page
     */
    @JSMethod(uiThread = true)
    public void goUrl(String page) {
        Logger2.info("Tag", "goUrl:" + page);
        // Checked first so that without a network only a toast appears and no page opens; the cast
        // requires the instance's context to be an Activity.
        if(!AppUtils.isNetworkAvailable(mWXSDKInstance.getContext())){
            ToastUtils.showToast((Activity) mWXSDKInstance.getContext(), "网络异常，请检查网络设置");
            return;
        }
        // An empty or null page is ignored without any message; otherwise it opens with an empty
        // string and "0" as the other arguments.
        if(!TextUtils.isEmpty(page)){
            ZhangHaoMiMaActivity.startCommonWeb(mWXSDKInstance.getContext(),"",page,"0");
        }
    }

    @JSMethod(uiThread = true)
    public void onLoadError(String message) {
        // Empty or null messages show nothing; the same Activity cast as in goUrl applies.
        if(!TextUtils.isEmpty(message)){
            ToastUtils.showToast((Activity) mWXSDKInstance.getContext(), message);
        }
    }
}
