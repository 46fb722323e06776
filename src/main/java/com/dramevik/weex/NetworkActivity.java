/*
 * Hosts a Weex page loaded from a URL and acts as the native side of that page. The URL comes from
 * the launch intent's data, or else from the extras that start writes; an empty URL finishes the
 * activity. The page calls back through two broadcast actions handled by one receiver, but only
 * while the activity is resumed. These cover login refresh, closing, image picking and upload,
 * location, sharing, the loading dialog, settings, the keyboard and opening further pages. Replies
 * go to the page as global event callbacks on the single WXSDKInstance, and picked or captured
 * images pass through onActivityResult into a background upload.
 */
package com.dramevik.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.ActivityHelper;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.dramevik.circle.R;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.ShareUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkActivity extends Activity implements IWXRenderListener {
    /**
     * Used as the log tag for the URL tracing in onCreate.
     */
    private static String emptyTag = "";

    private Activity activity;
    private SizedDialog loadingDialog;
    private TextView messageView;
    private String weexUrl;
    private String weexTitle;
    /**
     * uploadBucket, uploadImagePath and uploadHostUrl are filled only by an onSelectImage message
     * and are read later by uploadImage. An upload therefore uses whatever values the most recent
     * onSelectImage set, or null if none arrived.
     */
    private String uploadBucket;
    private String uploadImagePath;
    private String uploadHostUrl;

    private FrameLayout containerLayout;

    private WXSDKInstance weexInstance;

    /**
     * Set in onResume and cleared in onPause; the broadcast receiver ignores every intent while
     * this is false.
     */
    private boolean isResumed = false;

    /**
     * Packs the title and URL as extras, which onCreate reads when the intent carries no data URI.
     * onOpenNewWeexPage also uses it to stack further pages.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, NetworkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("weex_title", title);
        bundle.putString("weex_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        activity = this;

        // The dialog is built once here and reused by the onShowLoading, onHideLoading and upload
        // paths.
        loadingDialog = new SizedDialog(activity, R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        messageView = (TextView) loadingDialog.findViewById(R.id.message);
        messageView.setText("");

        //注册广播
        registerActionReceivers();

        if (getIntent().getExtras() != null) {
            weexTitle = getIntent().getExtras().getString("weex_title", "");
        }
        Logger2.debug(emptyTag,"weex_url  0  :   " + weexUrl);
        // The data URI takes priority. For example, start(context, "T", "u") sets no data, so
        // getDataString returns null and the "weex_url" extra "u" is used instead.
        weexUrl = getIntent().getDataString();

        Logger2.debug(emptyTag,"weex_url  1  :   " + weexUrl);
        if (TextUtils.isEmpty(weexUrl)) {
            if (getIntent().getExtras() != null) {
                weexUrl = getIntent().getExtras().getString("weex_url", "");
            }
            Logger2.debug(emptyTag,"weex_url  2  :   " + weexUrl);
        }
        if(TextUtils.isEmpty(weexUrl)){
            finish();
        }
        Logger2.debug(emptyTag,"weex_url  3  :   " + weexUrl);

        containerLayout = (FrameLayout) findViewById(R.id.container);

        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);

        Map<String, Object> renderOptions = new HashMap<>();
        // Besides the login fields, which follow the same rule as the fragment ("0", "" and "0"
        // when logged out), the page also receives its own bundle URL.
        renderOptions.put("bundleUrl", weexUrl);
        renderOptions.put("deviceId", NetworkUtils.getDeviceId());
        if(TextUtils.isEmpty(UserUtil.getUid(activity))){
            renderOptions.put("userId", "0");
            renderOptions.put("auth", "");
            renderOptions.put("status", "0");
        }else{
            renderOptions.put("userId",UserUtil.getUid(activity));
            renderOptions.put("auth", UserUtil.getAuth(activity));
            renderOptions.put("status", "1");
        }

        Logger2.debug(emptyTag, "options : " + renderOptions.keySet().toString());
        weexInstance.renderByUrl("WXSample", weexUrl,
                renderOptions, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;

        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        if (actionReceiver != null) {
            // unregisterReceiver removes every filter registered for the receiver, so the single
            // call undoes both registrations made in registerActionReceivers.
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // A view that still has a parent cannot be added elsewhere, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        containerLayout.addView(view);
    }

    /**
     * Render outcomes are not acted on here; the page drives the loading dialog itself through the
     * onShowLoading and onHideLoading methods.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity. The page receives
        // "onRespondNativeBack" and can close it by sending the THAW_MyBackModule_Method action
        // with an empty method.
        Logger2.debug("","onBackPressed");
        Map<String, Object> params = new HashMap<>();
        params.put("onRespondNativeBack", "onRespondNativeBack");
        weexInstance.fireGlobalEventCallback("onRespondNativeBack", params);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug("", "  THAW_MyBackModule_Method onReceive  ");
            // Broadcasts arriving while the activity is paused are dropped, not queued.
            if (intent == null) {
                return;
            }
            if(!isResumed){
                return;
            }
            String action = intent.getAction();
            if ("personal_login".equals(action)) {
                // The login refresh runs only when the broadcast carries no extras. It then sends
                // the current login fields through "onGoLoginCallBack", using the same logged-out
                // and logged-in values as the render options.
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    Logger2.debug("", "  base js activity  login   data  :   ");
                    if (AppUtils.isBlank(UserUtil.getUid(activity))) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", "0");
                        params.put("auth", "");
                        params.put("status", "0");

                        weexInstance.fireGlobalEventCallback("onGoLoginCallBack", params);
                    }else{
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId",UserUtil.getUid(activity));
                        params.put("auth", UserUtil.getAuth(activity));
                        params.put("status", "1");

                        weexInstance.fireGlobalEventCallback("onGoLoginCallBack", params);
                    }
                }
            } else if ("THAW_MyBackModule_Method".equals(action)) {
                Logger2.info("Tag", "THAW_MyBackModule_Method");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Logger2.info("Tag", "method:" + extras.getString("method"));

                    // An empty method string closes this page.
                    if ("".equals(extras.getString("method"))) {
                        activity.finish();
                    }else if("chooseImage".equals(extras.getString("method"))){
                        //拍照或选择图片
                        if("album".equals(extras.getString("message"))){
                            openImagePicker(activity, null, false);
                        }else if("camera".equals(extras.getString("message"))){
                            //拍照
                            AppUtils.takePhoto(activity);
                        }else{
                            openImagePicker(activity, null, true);
                        }
                    }else if("onSelectImage".equals(extras.getString("method"))){
                        //图片上传云盘
                        String data = extras.getString("message");
                        try {
                            // The JSON also supplies the upload destination fields stored here,
                            // before the picker or camera starts. Type "0" opens the picker with
                            // camera, "1" without, "2" takes a photo, and any other type does
                            // nothing. Malformed JSON is only logged.
                            JSONObject jsonObject = new JSONObject(data);
                            String type = JsonUtils.optString(jsonObject, "type");
                            uploadBucket = JsonUtils.optString(jsonObject, "bucket");
                            uploadImagePath = JsonUtils.optString(jsonObject, "imgPath");
                            uploadHostUrl = JsonUtils.optString(jsonObject, "hostUrl");
                            if(TextUtils.equals(type, "0")){
                                //0 打开相册并显示拍照
                                openImagePicker(activity, null, true);
                            }else if(TextUtils.equals(type, "1")){
                                //1 打开相册
                                openImagePicker(activity, null, false);
                            }else if(TextUtils.equals(type, "2")){
                                //2 拍照
                                AppUtils.takePhoto(activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else if ("locationCommit".equals(extras.getString("method"))) {
                        String address = extras.getString("address");
                        String longitude = extras.getString("longitude");
                        String latitude = extras.getString("latitude");
                        // All three values must be non-empty before the page gets
                        // "onLocationCommit"; otherwise only a notice is shown.
                        if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
                            Map<String, Object> params = new HashMap<>();
                            params.put("address", address);
                            params.put("longitude", longitude);
                            params.put("latitude", latitude);
                            weexInstance.fireGlobalEventCallback("onLocationCommit", params);
                        }else{
                            ToastUtils.showNotice(activity, "");
                        }
                    }else if ("onMenuShare".equals(extras.getString("method"))) {
                        String data = extras.getString("message");
                        if(!TextUtils.isEmpty(data)){
                            try {
                                // Reads title, desc, link and imgUrl from the JSON message and
                                // opens the share dialog. Results are reported through
                                // shareListener, and nothing happens when the message is empty.
                                JSONObject jsonObject = new JSONObject(data);
                                String shareTitle = JsonUtils.optString(jsonObject, "title");
                                String shareContent = JsonUtils.optString(jsonObject, "desc");
                                String shareUrl = JsonUtils.optString(jsonObject, "link");
                                String shareImg = JsonUtils.optString(jsonObject, "imgUrl");

                                ShareUtils.showShareDialog(activity, "1","1",R.mipmap.ic_launcher,
                                        shareTitle, shareContent, shareUrl, shareImg, shareListener, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if ("onShowLoading".equals(extras.getString("method"))) {
                        Logger2.debug("", " onShowLoading 1 : ");
                        if(loadingDialog != null){
                            loadingDialog.show();
                        }
                    }else if ("onHideLoading".equals(extras.getString("method"))) {
                        Logger2.debug("", " onHideLoading  1: ");
                        loadingDialog.dismiss();
                    }else if ("goSettingLocation".equals(extras.getString("method"))) {
                        Logger2.debug("", " goSettingLocation 1 : ");
                        // Opens the system application-details screen for a fixed package so the
                        // user can change its permissions.
                        Uri packageURI = Uri.parse("package:com.dramevik.bbs");
                        Intent intentSetting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intentSetting);
                    }else if ("onHideSoftKeyboard".equals(extras.getString("method"))) {
                        Logger2.debug("", " onHideSoftKeyboard 1 : ");
                        try {
                            ActivityHelper.hideSoftKeyboard(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if ("onOpenNewWeexPage".equals(extras.getString("method"))) {
                        String data = extras.getString("message");
                        if(!TextUtils.isEmpty(data)){
                            Logger2.debug("", " onOpenNewWeexPage  data1  : " + data);
                            try {
                                // Reads url and title from the JSON message and opens them in
                                // another instance of this activity on top of the current one.
                                JSONObject jsonObject = new JSONObject(data);
                                String url = JsonUtils.optString(jsonObject, "url");
                                String title = JsonUtils.optString(jsonObject, "title");
                                start(activity, title, url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
    };


    /**
     * Each share outcome (success, failure or cancel) only shows a short toast; onStart does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity,"" , Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity,"", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity,"", Toast.LENGTH_SHORT).show();
        }
    };

    private void registerActionReceivers() {
        Logger2.info("Tag", "registerBoradcastReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("THAW_MyBackModule_Method");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts sent
        // from within this app reach it. Older versions use the plain two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }

        IntentFilter loginIntentFilter = new IntentFilter();
        loginIntentFilter.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, loginIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, loginIntentFilter);
        }
    }

    /**
     * Launches the picker by class name for a single image. A null selectedPics becomes an empty
     * list, and request code 200 is the one onActivityResult matches to read the chosen path.
     */
    public void openImagePicker(Activity activity, ArrayList<String> selectedPics, boolean showCamera) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplicationContext(), "com.dravovo.camerasdk.PhotoPickActivity");

        intent.putExtra("show_camera", showCamera); //是否显示调用相机拍照
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_mode_single", true);
        intent.putExtra("selected_image_list", selectedPics == null ? new ArrayList<String>() : selectedPics);

        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK is given every result first, whatever the request or result code, so share
        // flows can complete; image handling then runs only for RESULT_OK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            //返回的图片路径列表
                            ArrayList<String> pathList = (ArrayList<String>) bundle.getSerializable("selected_image_list");
                            if(pathList != null && pathList.size() > 0){
                                uploadImage(pathList.get(0));
                            }
                        }
                    }
                    break;
                case AppUtils.REQUEST_TAKE_PHOTO:  //拍照
                    // The camera path relies on AppUtils.photoFile, set by takePhoto; a missing or
                    // absent file only shows a toast.
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        uploadImage(AppUtils.photoFile.getAbsolutePath());
                    }else{
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }

    }

    //上传图片
    public void uploadImage(final String pathList) {
                // The dialog is shown on the calling thread before the background thread starts;
                // every outcome path below dismisses it.
                if(loadingDialog != null){
                    loadingDialog.show();
                }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //压缩
                Bitmap bmp = BitmapUtils.decodeSampledFile(pathList, 700, 2000);
                if (bmp == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtils.showMessage(activity, "上传图片失败！");
                        }
                    });
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 85 is on the 0–100 scale, so the image is compressed with some loss
                // into an in-memory byte array.
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                final byte[] photoDatas = baos.toByteArray();

                // The remote file name is built from the stored image path plus ".jpg".
                final String photoPathN = UploadHelper.buildFileNamePath(uploadImagePath, ".jpg");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload call and its callback run on the UI thread so the callback
                        // can dismiss the dialog directly. An empty returned URL means failure;
                        // otherwise the page gets "onSelectImageCallBack" with the URL under
                        // "imageUpload".
                        UploadHelper.fetchTokenAndUploadBytes(activity, uploadBucket, "",
                                "https://circle-api.example/?c=qiNiuToken&m=getQiNiuToken", photoPathN, photoDatas, uploadHostUrl,
                                new UploadHelper.UploadCallback() {
                                    @Override
                                    public void onResult(String imgUrl) {
                                        loadingDialog.dismiss();
                                        if (TextUtils.isEmpty(imgUrl)) {
                                            ToastUtils.showMessage(activity, "上传图片失败！");
                                        } else {

                                            Map<String, Object> params = new HashMap<>();
                                            params.put("imageUpload", imgUrl);
                                            weexInstance.fireGlobalEventCallback("onSelectImageCallBack", params);
                                        }
                                    }
                                });
                    }
                });
            }
        }).start();
    }

}
