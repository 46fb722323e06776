/*
 * Hosts a web page inside the app through a JavaScript bridge: it loads the URL from the launching
 * intent, lets the page call named native actions, and reports results back through callHandler
 * names such as onImageUploadCallBack, onShareCallback and onLoginCallback. onCreate must run its
 * steps in order: views, then intent extras, then WebView clients, then bridge handlers, then
 * button listeners, then the login receiver. An image upload spans several calls: a bridge handler
 * stores upload settings in fields and opens a photo picker, onActivityResult decodes and
 * compresses the picked image, and the bytes are then posted to uploadUrl or handed to
 * UploadHelper. The launch "type" extra, kept in webType, decides share-button visibility, the
 * initial loading dialog, and where close and back lead.
 */
package com.dramevik.circle.launch;

import com.dramevik.circle.config2.StorageUtils;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.PhotoBuffer;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.forum.activity.ForumPostActivity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.personalcenter.activity.InterestCustomizedActivity;
import com.dramevik.circle.truckfriends.CircleDynamicDetailsActivity;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.truckfriends.TruckFriendsShowGalleryActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.DesUtils;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.FilePathUtil;
import android.util.Base64;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ShareUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.VibrateUtils;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app中js唤起的通用webview
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class ZhangHaoMiMaActivity extends Activity {
    // Request code for the system content chooser opened for the page's file inputs.
    // onActivityResult uses it to pass the picked file to whichever WebView file callback is
    // pending. Photo-picker results use 200 and camera captures use AppUtils.REQUEST_TAKE_PHOTO.
    private static final int REQUEST_FILE_CHOOSER = 1;

    // Set in initViews to this instance, so the anonymous listeners and handlers below have a
    // Context and Activity to pass without writing ZhangHaoMiMaActivity.this.
    private ZhangHaoMiMaActivity activity;
    private MainActivity mainActivity;
    // Set to null in onDestroy. The upload Handler checks for null before calling into the page.
    private BridgeWebView webView;

    // Taken from the "path" extra. It is loaded once in initWebView and is also the link shared by
    // the title-bar share button.
    private String webUrl;

    private ImageView shareButton;
    private ImageView goBackButton;
    // Made visible after each finished page only when the WebView has history to go back through,
    // so one tap can leave the activity from deep inside the page.
    private TextView closeButton;
    private TextView titleView;
    private ProgressBar progressBar;

    // Shared by the type-"4" initial load, the onShowLoading and onHideLoading bridge calls, and
    // every image upload. The message text is changed by whichever of these shows it last.
    private SizedDialog loadingDialog;
    private TextView dialogMessage;

    // Pending single-URI callback from the older openFileChooser overloads. Before it is replaced,
    // any earlier pending callback is answered with null so the page is not left waiting for a
    // file.
    private ValueCallback<Uri> uploadCallback;

    // Launch title from the "biaoti" extra. It is the title-bar text, the share title for the
    // title-bar button, and the fallback when the loaded document has no title.
    private String title = "";
    // Fixed description used only by the title-bar share button. Page-triggered shares supply
    // their own description.
    private String shareDesc = "点击查看详情";
    private String shareImageUrl = "";

    // Launch mode from the "type" extra, compared only as text. initData, the close button and
    // onBackPressed each branch on it.
    private String webType = "0";

    // Photo type from the onPersonAuthentication call, passed to the picker as "type_photo".
    private int authType;
    /**
     * 最多选择的个数
     */
    private int maxSelectCount = 1;
    /**
     * 是否显示相机
     */
    private boolean showCamera = true;
    /**
     * 是否单选模式
     */
    private boolean selectModeSingle = true;

    // Loaded from UserUtil in onBackPressed when webType is "2". It is incremented and saved after
    // each such exit that does not go to the guide screen.
    private int openTimes;
    // Endpoint for the multipart upload used when bucket is empty. Set by onImageUpload.
    private String uploadUrl;
    // When non-empty, uploads go through UploadHelper using this bucket, imgPath and hostUrl
    // instead of being posted to uploadUrl.
    private String bucket;
    // Prefix put in front of the generated file name in uploadImageBytes, for example "auth/" +
    // "abc" + ".jpg".
    private String imgPath;
    private String hostUrl;

    // Set by onPersonAuthentication through optString, so a missing key gives "". When it is
    // empty, a successful byte upload dismisses the loading dialog. When it equals
    // "personAuthentication", the callback JSON also carries the image as Base64.
    private String source;

    // Pending multi-URI callback from onShowFileChooser on Android 5.0 and later. It is answered
    // with a one-element array or with null.
    private ValueCallback<Uri[]> uploadCallbackArray;

    public static final int REQUEST_CODE_EXTRA = 2;

    // When true, onPageFinished replaces the title-bar text with the document title. Set by the
    // onAutoChangeWebTitle bridge call.
    private boolean autoChangeWebTitle = false;

    // Set by each page-triggered share from its optional "isAddCalorie" flag, and reset to false
    // when the flag is absent. shareListener.onResult reads it, so calories are added only after a
    // share reports success.
    private boolean shareAddCalorie = false;

    /**
     * 跳转公用的web界面
     *
     * @param context
     * @param title
     * @param path
     */
    public static void startCommonWeb(Context context, String title, String path, String type) {
        // The extra keys "biaoti", "path" and "type" must match the keys initData reads.
        Intent intentMsg = new Intent(context, ZhangHaoMiMaActivity.class);
        Bundle bundleMsg = new Bundle();
        bundleMsg.putString("biaoti", title);
        bundleMsg.putString("path", path);
        bundleMsg.putString("type", type);
        intentMsg.putExtras(bundleMsg);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as an Application or a Service.
        if (!(context instanceof Activity)) {
            intentMsg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intentMsg);
    }

    /**
     * 跳转公用的带分享功能的web界面
     *
     * @param context
     * @param title
     * @param path
     * @param sharePic
     * @param type
     */
    public static void startCommonWebWithShare(Context context, String title, String path, String sharePic, String type) {
        // Same extras as startCommonWeb plus "shareImageUrl". With type "1" and a non-empty title,
        // the title-bar share button is shown and shares this image.
        Intent intentMsg = new Intent(context, ZhangHaoMiMaActivity.class);
        Bundle bundleMsg = new Bundle();
        bundleMsg.putString("biaoti", title);
        bundleMsg.putString("path", path);
        bundleMsg.putString("shareImageUrl", sharePic);
        bundleMsg.putString("type", type);
        intentMsg.putExtras(bundleMsg);
        context.startActivity(intentMsg);
    }

    // Setup order matters: initData writes into views and the dialog created by initViews, and the
    // bridge handlers and listeners use webView and the buttons found there.
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        // Reports the app start to the Umeng push SDK.
        PushAgent.getInstance(this).onAppStart();

        initViews();
        initData();
        initWebView();
        registerJsHandlers();
        initListeners();

        // Registered last. onDestroy unregisters it and sets the field to null.
        registerLoginReceiver();
    }

    public void initViews() {
        activity = this;
        mainActivity = new MainActivity();

        titleView = (TextView) findViewById(R.id.tv_main_title);
        shareButton = (ImageView) findViewById(R.id.news_share);
        goBackButton = (ImageView) findViewById(R.id.iv_go_back);
        // The back arrow starts out visible. A page can hide or show it through onHideHistoryBack.
        goBackButton.setVisibility(View.VISIBLE);
        closeButton = (TextView) findViewById(R.id.tv_close);

        webView = ((BridgeWebView) findViewById(R.id.bridge_web_view));

        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        // The progress bar stays visible until the first onPageFinished, and each onPageStarted
        // shows it again.
        progressBar.setVisibility(View.VISIBLE);

        // The dialog can be cancelled with back or by touching outside it, so the user can get
        // past a load or upload that never finishes.
        loadingDialog = new SizedDialog(activity, R.layout.zidingyidialog, R.style.Theme_dialog);
        dialogMessage = (TextView) loadingDialog.findViewById(R.id.message);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        dialogMessage.setText("加载中,请稍后...");
    }

    public void initData() {
        // Each extra has a default: type "0", and empty title, path and share image. An intent
        // that carries a bundle without these keys still gets usable values.
        webType = getIntent().getExtras().getString("type", "0");
        /**  webType
         *   /0 默认状态
         *   /2 关闭时返回主界面
         *   0 2 3 均不显示 shareButton
         *   /4 显示加载时 loading的标记
         */
        title = getIntent().getExtras().getString("biaoti", "");
        webUrl = getIntent().getExtras().getString("path", "");
        shareImageUrl = getIntent().getExtras().getString("shareImageUrl", "");
        Logger2.error("devTag", "common web url : " + webUrl);

        // Types "0", "2" and "3" hide the share button. Type "1" shows it only with a non-empty
        // title, because the click handler needs a title to share. For example, type "1" with
        // title "" ends up GONE. Any other type keeps the visibility set in the layout.
        if (webType.equals("0") || webType.equals("3") || webType.equals("2")) {
            shareButton.setVisibility(View.GONE);
        } else if (webType.equals("1")) {
            shareButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                shareButton.setVisibility(View.GONE);
            }
        }
        titleView.setText(title);

        // Only type "4" shows the loading dialog before the page loads. onPageFinished dismisses
        // it.
        if (loadingDialog != null && "4".equals(webType)) {
            loadingDialog.show();
            dialogMessage.setText("加载中,请稍后...");
        }
    }

    public void initWebView() {
        // Applies the app's shared WebView settings before the first load, then starts loading the
        // launch URL. The clients set below handle the page's events.
        WebSettingsUtils.configureBridgeWebView(activity, webView);
        webView.loadUrl(webUrl);

        // 添加自定义的WebViewClient
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of continuing to the
                // page.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    // Progress is reset to 0 for each page start, including redirects and in-page
                    // navigations, so the bar does not resume from the previous page's value.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Dismissing is skipped while the activity is finishing, because its window may
                // already be going away.
                progressBar.setVisibility(View.GONE);
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }

                // 获取是否可以返回
                if (webView != null) {
                    // Checked after every finished page, so the close button tracks the WebView's
                    // back history.
                    if (webView.canGoBack()) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }

                    // The title is rewritten only when the launch title is exactly "最新货源" or the
                    // page has turned on autoChangeWebTitle. The text before the first underscore
                    // is used, for example "Orders_Site" shows "Orders", and "_Site" shows an
                    // empty title. An empty document title falls back to the launch title.
                    if (title.equals("最新货源") || autoChangeWebTitle) {
                        if (!TextUtils.isEmpty(webView.getTitle())) {
                            if (webView.getTitle().contains("_")) {
                                String[] arr = webView.getTitle().split("_");
                                titleView.setText(arr[0]);
                            } else {
                                titleView.setText(webView.getTitle());
                            }
                        } else {
                            titleView.setText(title);
                        }
                    }
                }
            }

            // H5支付宝支付
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Intercepts navigations: Alipay H5 payment URLs go to the Alipay SDK, tel: links
                // open the dialer, http and https load in the WebView, and any other scheme goes
                // to BridgeWebViewClient's own handling.
                Logger2.error("devTag", " common tag  url : " + url);
                final PayTask payTask = new PayTask(activity);
                // A non-empty result means the Alipay SDK recognised the URL as an H5 payment
                // order and will take over the payment instead of the WebView.
                final String ex = payTask.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(ex)) {
                    // The SDK runs the payment on its own thread and reports through the callback.
                    payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // The return page is loaded only when the SDK supplies one. Otherwise
                            // the current page stays as it is.
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }
                        }
                    });
                } else if (url.startsWith("tel:")) {
                    StatisticsUtils.onEvent(ZhangHaoMiMaActivity.this, "点击电话按钮", "点击电话按钮");
                    Uri telUri = Uri.parse(url);
                    // ACTION_DIAL only opens the dialer with the number filled in, so no
                    // call-phone permission is needed.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, telUri);
                    startActivity(dialIntent);
                } else if (url.startsWith("http")) {
                    // Returning false lets the WebView load http and https URLs itself.
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Reached after the payment and tel branches and returns true, so the WebView does
                // not try to load those URLs.
                return true;
            }
        });

        // Adds location prompts, load progress and file choosing for the page's inputs, using the
        // old openFileChooser overloads on early Android versions and onShowFileChooser on 5.0 and
        // later.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                Logger2.error("devTag", " onGeolocationPermissionsShowPrompt: ");
                // Asks the user before a page origin gets the device location.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                builder.setTitle("提示");
                builder.setMessage(origin + "想使用您当前的位置").setCancelable(true).setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The third argument true makes the WebView remember this decision for the
                        // origin, so the prompt is not repeated. The deny button does the same.
                        callback.invoke(origin, true, true);
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        callback.invoke(origin, false, true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100, which matches the bar's scale.
                progressBar.setProgress(newProgress);
            }

            // Not an override: older WebView versions call these openFileChooser overloads by
            // name. Each overload answers any pending callback with null, stores the new one and
            // opens a chooser for REQUEST_FILE_CHOOSER.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            // The capture hint is ignored. Only the accept type affects the chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            // Only calls super. Title changes are handled in onPageFinished instead.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // For Android 5.0+
            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallbackArray = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    i.setType("*/*");
                }
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
                // Returning true tells the WebView that filePathCallback will be answered later,
                // from onActivityResult.
                return true;
            }

        });

    }

    public void initListeners() {

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the hardware back key: type-"2" routing first, then WebView
                // history, then finishing.
                onBackPressed();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For type "2", the main screen is started before this activity finishes.
                if ("2".equals(webType)) {// 关闭时返回主界面，而不是上一个界面
                    MainActivity.startMainActivity(activity);
                }
                activity.finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens only when both the launch title and the launch URL are
                // non-empty, and it shares the launch URL.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(webUrl)) {
                    ShareUtils.showShareDialog(activity, "1", "1", R.mipmap.ic_launcher, title, shareDesc, webUrl, shareImageUrl, shareListener, false);
                }
            }
        });

    }

    // Starts the picker by class-name string, so this class needs no compile-time reference to it.
    // The result returns under request code 200. maxSelectCount 1 and single mode mean only one
    // path is expected back, and a null selection list is sent as an empty one.
    public void openPhotoPicker(Activity activity, ArrayList<String> selectedImageList, int typePhoto) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.dravovo.camerasdk.PhotoPickActivity");
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_mode_single", selectModeSingle);
        intent.putExtra("type_photo", typePhoto);//通用 or 验证图片
        intent.putExtra("selected_image_list", selectedImageList == null ? new ArrayList<String>() : selectedImageList);
        startActivityForResult(intent, 200);
    }

    // Every result is first passed to the Umeng share SDK so it can finish its own flows, whatever
    // the request code.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A cancelled pick answers any pending file callback with null and clears it. Without this
        // the page's file input stays waiting and later chooser requests may not open.
        if (resultCode == RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FILE_CHOOSER:
                    if (uploadCallback != null || uploadCallbackArray != null) {
                        Uri result = null;
                        if (data != null && resultCode == RESULT_OK) {
                            result = data.getData();
                        }

                        if (result == null) {
                            if (uploadCallback != null) {
                                uploadCallback.onReceiveValue(null);
                                uploadCallback = null;
                            }
                            if (uploadCallbackArray != null) {
                                uploadCallbackArray.onReceiveValue(null);
                                uploadCallbackArray = null;
                            }
                            return;
                        }

                        String realPath = StorageUtils.getPathFromActivityUri(this, result);
                        if (TextUtils.isEmpty(realPath)) {
                            if (uploadCallback != null) {
                                uploadCallback.onReceiveValue(null);
                                uploadCallback = null;
                            }
                            if (uploadCallbackArray != null) {
                                uploadCallbackArray.onReceiveValue(null);
                                uploadCallbackArray = null;
                            }
                            return;
                        }

                        Uri uri = Uri.fromFile(new File(realPath));

                        // On Android 5.0 and later the array callback from onShowFileChooser is
                        // answered; on earlier versions the single-URI callback from
                        // openFileChooser is. Both fields are cleared afterwards.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                        } else {
                            uploadCallback.onReceiveValue(uri);
                        }
                        uploadCallback = null;
                        uploadCallbackArray = null;
                    }
                    break;
                case 200:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // backType 0 means a general upload of the first selected path. Any
                            // other value means a verification upload of PhotoBuffer.currentPath,
                            // which always goes through byte upload whatever bucket holds.
                            int backType = bundle.getInt(PhotoBuffer.backTypePhoto);
                            if (backType == 0) {//通用
                                Logger2.error("devTag", "通用图片上传");
                                uploadFromBundle(bundle);
                            } else {//认证
                                Logger2.error("devTag", "签到认证图片上传");
                                if (!TextUtils.isEmpty(PhotoBuffer.currentPath)) {
                                    if (loadingDialog != null) {
                                        loadingDialog.show();
                                        dialogMessage.setText("上传图片中...");
                                    }
                                    // The image is decoded at sample sizes limited by these bounds
                                    // and re-encoded as JPEG at quality 85 below. A decode failure
                                    // dismisses the dialog and shows a failure toast.
                                    Bitmap bitmap = BitmapUtils.decodeSampledFile(PhotoBuffer.currentPath, 700, 2000);
                                    if (bitmap == null) {
                                        loadingDialog.dismiss();
                                        ToastUtils.showMessage(activity, "上传图片失败！");
                                        // Leaves the switch with the dialog dismissed. Nothing is
                                        // sent to the page.
                                        break;
                                    }
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                                    byte[] imgBytes = baos.toByteArray();
                                    Logger2.error("devTag", "签到认证图片size :  " + imgBytes.length);
                                    uploadImageBytes(imgBytes);
                                }
                            }
                        }
                    }
                    break;
                case AppUtils.REQUEST_TAKE_PHOTO:
                    // A camera capture goes through the general upload path using the file
                    // AppUtils prepared for the photo. A missing or absent file only shows a retry
                    // notice.
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        uploadImage(AppUtils.photoFile.getAbsolutePath());
                        // 让其刷入图库,可以查看
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(AppUtils.photoFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    } else {
                        ToastUtils.showNotice(this, "获取照片失败，请重试");
                    }
                    break;
            }
        }
    }

    //通用
    private void uploadFromBundle(Bundle bundle) {
        if (bundle != null) {
            // Only the first selected path is uploaded, which matches the picker's one-item limit.
            ArrayList<String> imgPathArray = (ArrayList<String>) bundle.getSerializable("selected_image_list");//通用界面返回路径
            uploadImage(imgPathArray.get(0));
        }
    }

    //通用图片上传
    public void uploadImage(String path) {
        // Flow: show the dialog, decode, compress to JPEG at quality 85, then choose the route.
        // With an empty bucket the bytes are posted as the "picture" field to uploadUrl and the
        // reply arrives in uploadHandler. Otherwise uploadImageBytes handles them.
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
                dialogMessage.setText("上传图片中...");
            }
            Bitmap bitmap = BitmapUtils.decodeSampledFile(path, 700, 2000);
            if (bitmap == null) {
                loadingDialog.dismiss();
                ToastUtils.showMessage(activity, "上传图片失败！");
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            byte[] imgBytes = baos.toByteArray();
            if (TextUtils.isEmpty(bucket)) {
                RequestParams params = new RequestParams();
                params.put("picture", new ByteArrayInputStream(imgBytes));
                HttpHelper.postWithContextRetry(activity, uploadUrl, params, uploadHandler);
            } else {
                uploadImageBytes(imgBytes);
            }
        } catch (OutOfMemoryError error) {
            loadingDialog.dismiss();
            ToastUtils.showMessage(activity, "上传图片失败！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //认证图片以及通用图片上传
    private void uploadImageBytes(final byte[] imgBytes) {
        // The stored path is imgPath plus a generated name plus ".jpg". For example, imgPath
        // "auth/" and name "abc" give "auth/abc.jpg". The page later receives the name as
        // "abc.jpg|0|0".
        final String fileName = PhotoPaths.generateFileName();
        StringBuffer sb = new StringBuffer();
        sb.append(imgPath).append(fileName).append(".jpg");
        Logger2.error("devTag", "filePath:" + sb.toString());
        final String filePath = sb.toString();
        // The upload is started through runOnUiThread so it begins on the main thread whichever
        // thread calls this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hands the bucket, storage path, bytes and hostUrl to UploadHelper. The resulting
                // URL, or an empty string on failure, comes back through onResult.
                UploadHelper.fetchTokenAndUploadBytes(activity, bucket, "COMPANY.EXAMPLE", "https://circle-api.company.example/?c=qiNiuToken&m=getQiNiuToken", filePath, imgBytes, hostUrl, new UploadHelper.UploadCallback() {
                    @Override
                    public void onResult(String url) {
                        Logger2.error("devTag", " web 上传图片 ： " + url);
                        // An empty URL counts as failure. The dialog is dismissed and the page
                        // gets no callback.
                        if (TextUtils.isEmpty(url)) {
                            loadingDialog.dismiss();
                            ToastUtils.showMessage(activity, "上传图片失败！");
                        } else {
                            try {
                                // Clearing the buffered path stops a later verification upload
                                // from sending this image again.
                                PhotoBuffer.currentPath = "";
                                // With a non-empty source the dialog stays up after success. The
                                // page can close it through onHideLoading.
                                if (TextUtils.isEmpty(source)) {
                                    loadingDialog.dismiss();
                                }
                                JSONObject json = new JSONObject();
                                json.put("status", "1");
                                json.put("linkUrl", url);
                                json.put("imgUrl", fileName + ".jpg|0|0");
                                json.put("msg", "图片上传成功");
                                if (TextUtils.equals("personAuthentication", source)) {
                                    // Only the "personAuthentication" source adds the JPEG bytes
                                    // as single-line Base64 (NO_WRAP) under "imgData".
                                    json.put("imgData", Base64.encodeToString(imgBytes, Base64.NO_WRAP));
                                }
                                Logger2.error("devTag", "图片上传成功后回调  ：　　" + json.toString());
                                webView.callHandler("onImageUploadCallBack", json.toString(), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(activity, "上传图片失败！");
                                Logger2.error("devTag", " JSONException0 ： " + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.error("devTag", "  Exception 0 ： " + e.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    // Registers the named actions a page can call. Each receives the page's data string, which
    // most handlers parse as JSON; parse failures are printed and the action is skipped. Only the
    // share handlers reply through function, and they echo the data back before sharing.
    public void registerJsHandlers() {
        /**
         * 震动
         */
        webView.registerHandler("onVibrate", new BridgeHandler() {
            // Vibrates for 300 ms and ignores the data.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onVibrate  data  : " + data);
                VibrateUtils.vibrate(activity, 300L);
            }
        });
        /**
         * 登录
         */
        webView.registerHandler("onLogin", new BridgeHandler() {
            // Opens login. If the user logs in, the result reaches the page through
            // loginReceiver's onLoginCallback.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onLogin  data  : " + data);
                LoginActivity.start(activity, "0");
            }
        });
        /**
         * 展示Toast 消息
         */
        webView.registerHandler("onToast", new BridgeHandler() {
            // Shows the "message" field of the data as a notice.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onToast  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String toast = JsonUtils.optString(jsonObject, "message");
                    ToastUtils.showNotice(activity, toast);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 展示loading
         */
        webView.registerHandler("onShowLoading", new BridgeHandler() {
            // Shows the dialog without resetting its text, so it shows the last message set, such
            // as "上传图片中..." after an upload.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onShowLoading  data  : " + data);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
        });

        /**
         * 隐藏loading
         */
        webView.registerHandler("onHideLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onHideLoading  data  : " + data);
                if (loadingDialog != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        /**
         * webview回退是否隐藏 ImageView按钮
         */
        webView.registerHandler("onHideHistoryBack", new BridgeHandler() {
            // A "status" of "1" hides the back arrow. Any other value shows it.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onHideHistoryBack  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = JsonUtils.optString(jsonObject, "status");
                    if (status.equals("1")) {// 隐藏不可回退
                        goBackButton.setVisibility(View.GONE);
                    } else {
                        goBackButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 动态修改h5页面头部的Title
         */
        webView.registerHandler("onChangeWebTitle", new BridgeHandler() {
            // Sets the title-bar text once. If autoChangeWebTitle is on, the next finished page
            // may overwrite it.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onChangeWebTitle  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String h5Title = JsonUtils.optString(jsonObject, "changeWebTitle");
                    titleView.setText(h5Title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 展示多张图片
         */
        webView.registerHandler("onShowImages", new BridgeHandler() {
            // Opens the gallery with the "urls" array and starts at the "current" index. For
            // example, {"current":1,"urls":["a","b"]} opens on "b".
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onShowImages  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int pager = JsonUtils.optInt(jsonObject, "current");
                    JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "urls");
                    String[] images = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        images[i] = jsonArray.get(i).toString();
                    }
                    TruckFriendsShowGalleryActivity.start(activity, images, pager, "1", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 分享到微信好友
         */
        webView.registerHandler("onShareToWeChat", new BridgeHandler() {
            // Echoes the data back to the page first, then shares to WeChat friends using title,
            // desc, link and imgUrl. The optional isAddCalorie flag is stored for shareListener.
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                Logger2.error("devTag", " onShareToWeChat  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareDesc = JsonUtils.optString(jsonObject, "desc");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (jsonObject.has("isAddCalorie")) {
                        shareAddCalorie = jsonObject.getBoolean("isAddCalorie");
                    } else {
                        shareAddCalorie = false;
                    }
                    Logger2.error("devTag", " onShareToWeChat  data1  : " + shareTitle + "\n" + shareDesc + "\n" + shareLink + "\n" + shareImg);
                    ShareUtils.shareToWeixin(activity, "1", shareTitle, shareDesc, shareLink, shareImg, shareListener, R.mipmap.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        /**
         * 分享到微信朋友圈
         */
        webView.registerHandler("onShareToTimeLine", new BridgeHandler() {
            // Reads no desc: the title is passed as both title and description for the WeChat
            // timeline share.
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                Logger2.error("devTag", " onShareToTimeLine  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (jsonObject.has("isAddCalorie")) {
                        shareAddCalorie = jsonObject.getBoolean("isAddCalorie");
                    } else {
                        shareAddCalorie = false;
                    }
                    ShareUtils.shareToWeixinCircle(activity, "1", shareTitle, shareTitle, shareLink, shareImg, shareListener, R.mipmap.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 分享到空间
         */
        webView.registerHandler("onShareToQZone", new BridgeHandler() {
            // Same fields and calorie flag as the WeChat share, sent to QZone.
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                Logger2.error("devTag", " onShareToQZone  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareDesc = JsonUtils.optString(jsonObject, "desc");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (jsonObject.has("isAddCalorie")) {
                        shareAddCalorie = jsonObject.getBoolean("isAddCalorie");
                    } else {
                        shareAddCalorie = false;
                    }
                    ShareUtils.shareToQzone(activity, "1", shareTitle, shareDesc, shareLink, shareImg, shareListener, R.mipmap.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * 分享到QQ
         */
        webView.registerHandler("onShareToQQ", new BridgeHandler() {
            // Same fields and calorie flag as the WeChat share, sent to QQ.
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                Logger2.error("devTag", " onShareToQQ  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareDesc = JsonUtils.optString(jsonObject, "desc");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (jsonObject.has("isAddCalorie")) {
                        shareAddCalorie = jsonObject.getBoolean("isAddCalorie");
                    } else {
                        shareAddCalorie = false;
                    }
                    ShareUtils.shareToQq(activity, "1", shareTitle, shareDesc, shareLink, shareImg, shareListener, R.mipmap.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 分享到sina
         */
        webView.registerHandler("onShareToWeibo", new BridgeHandler() {
            // Same fields and calorie flag as the WeChat share, sent to Weibo.
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                Logger2.error("devTag", " onShareToWeibo  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareDesc = JsonUtils.optString(jsonObject, "desc");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (jsonObject.has("isAddCalorie")) {
                        shareAddCalorie = jsonObject.getBoolean("isAddCalorie");
                    } else {
                        shareAddCalorie = false;
                    }
                    ShareUtils.shareToSina(activity, "1", shareTitle, shareDesc, shareLink, shareImg, shareListener, R.mipmap.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 分享到卡友圈
         */
        webView.registerHandler("onShareToFriendsCircle", new BridgeHandler() {
            // Needs a logged-in user. Without a uid the login screen opens. Otherwise a circle
            // post screen opens with the page's title, link and image as the shared source.
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                Logger2.error("devTag", " onShareToFriendsCircle  data  : " + data);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareDesc = JsonUtils.optString(jsonObject, "desc");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (AppUtils.isBlank(UserUtil.getUid(activity))) {
                        LoginActivity.start(activity, "0");
                    } else {
                        Intent intent = new Intent(activity, CirclePostActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("post_id", "");
                        bundle.putString("source", "");
                        bundle.putString("sourceId", "");
                        bundle.putString("sourceImg", shareImg);
                        bundle.putString("sourceTitle", shareTitle);
                        bundle.putString("sourceUrl", shareLink);
                        bundle.putString("sourceShareSlot", "1");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 复制链接
         */
        webView.registerHandler("onCopyURL", new BridgeHandler() {
            // Copies the raw data string to the clipboard. It is not parsed as JSON.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onCopyURL  data  : " + data);
                ShareUtils.copyToClipboard(activity, "页面复制链接", data);
            }
        });

        /**
         * 设置是否自动修改
         */
        webView.registerHandler("onAutoChangeWebTitle", new BridgeHandler() {
            // autoChangeWebTitle changes only when the key is present. Other keys leave the
            // current setting.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onAutoChangeWebTitle  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("autoChangeWebTitle")) {
                        autoChangeWebTitle = jsonObject.getBoolean("autoChangeWebTitle");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 发帖
         */
        webView.registerHandler("onPost", new BridgeHandler() {
            // Ignores the data and opens the forum post screen with fixed extras.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onPost  data  : " + data);
                Intent intentBBS = new Intent(activity, ForumPostActivity.class);
                Bundle bundleBbs = new Bundle();
                bundleBbs.putString("fid", "6");
                bundleBbs.putString("fname", "发帖");
                bundleBbs.putString("newclubid", "");
                intentBBS.putExtras(bundleBbs);
                startActivity(intentBBS);
            }
        });

        /**
         * 上传图片通用
         */
        webView.registerHandler("onImageUpload", new BridgeHandler() {
            // Stores the multipart endpoint and the byte-upload settings, then opens the picker
            // with photo type 0, so the result takes the general upload path.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onImageUpload  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    uploadUrl = JsonUtils.optString(jsonObject, "uploadUrl");
                    bucket = JsonUtils.optString(jsonObject, "bucket");
                    imgPath = JsonUtils.optString(jsonObject, "imgPath");
                    hostUrl = JsonUtils.optString(jsonObject, "hostUrl");
                    openPhotoPicker(activity, null, 0);//通用
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 上传图片身份认证
         */
        webView.registerHandler("onPersonAuthentication", new BridgeHandler() {
            // Stores the byte-upload settings and source, then opens the picker with the page's
            // "type". uploadUrl is not changed here.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onPersonAuthentication  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    authType = JsonUtils.optInt(jsonObject, "type");//type 认证类型
                    bucket = JsonUtils.optString(jsonObject, "bucket");
                    imgPath = JsonUtils.optString(jsonObject, "imgPath");
                    hostUrl = JsonUtils.optString(jsonObject, "hostUrl");
                    source = jsonObject.optString("source");
                    openPhotoPicker(activity, null, authType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 展示分享界面
         */
        webView.registerHandler("onShare", new BridgeHandler() {
            // Opens the share dialog with page-supplied content, unlike the title-bar button,
            // which shares the launch title and URL.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onShare  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = JsonUtils.optString(jsonObject, "title");
                    String shareDesc = JsonUtils.optString(jsonObject, "desc");
                    String shareLink = JsonUtils.optString(jsonObject, "link");
                    String shareImg = JsonUtils.optString(jsonObject, "imgUrl");
                    if (jsonObject.has("isAddCalorie")) {
                        shareAddCalorie = jsonObject.getBoolean("isAddCalorie");
                    } else {
                        shareAddCalorie = false;
                    }
                    ShareUtils.showShareDialog(activity, "1", "1", R.mipmap.ic_launcher, shareTitle, shareDesc, shareLink, shareImg, shareListener, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 关闭自定义web
         */
        webView.registerHandler("onCloseWeb", new BridgeHandler() {
            // Finishes directly, with no type-"2" routing to the main screen.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onCloseWeb  data  : " + data);
                activity.finish();
            }
        });

        /**
         * 回退
         */
        webView.registerHandler("onGoBackWeb", new BridgeHandler() {
            // Runs the same logic as the hardware back key.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onGoBackWeb  data  : " + data);
                onBackPressed();
            }
        });

        /**
         * 跳转个人主页
         */
        webView.registerHandler("onPersonCenter", new BridgeHandler() {
            // Without a logged-in user this opens login instead of the requested profile.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onPersonCenter  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String uid = JsonUtils.optString(object, "uid");
                    if (TextUtils.isEmpty(UserUtil.getUid(activity))) {
                        LoginActivity.start(activity, "0");
                    } else {
                        UserLevelUtil.openUserInfo(activity, uid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**隐藏webview回退按钮
         *
         */
        webView.registerHandler("onHideHistoryBack", new BridgeHandler() {
            // Unparsable data keeps the default "1", so the back arrow is hidden.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onHideHistoryBack  data  : " + data);
                String status = "1";
                try {
                    status = JsonUtils.optString(new JSONObject(data), "status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goBackButton.setVisibility("1".equals(status) ? View.GONE : View.VISIBLE);
            }
        });

        /**
         * 跳转 拨打电话
         */
        webView.registerHandler("onDial", new BridgeHandler() {
            // Builds a tel: URI from the "tel" field and opens the dialer. An empty field opens it
            // with no number.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onDial  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String tel = JsonUtils.optString(object, "tel");
                    StatisticsUtils.onEvent(activity, "点击电话按钮", "点击电话按钮");
                    Uri telUri = Uri.parse("tel:" + tel);
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, telUri);
                    startActivity(dialIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转 原生新闻
         */
        webView.registerHandler("onOpenNewsWeb", new BridgeHandler() {
            // Opens the native article screen for "articleId".
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onOpenNewsWeb  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String articleId = JsonUtils.optString(object, "articleId");
                    WenZhangZuiZhongYeXinActivity.launch(activity, articleId, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转原生BBS
         */
        webView.registerHandler("onOpenBbsWeb", new BridgeHandler() {
            // Opens the native thread screen for "bbsId" with "bbs_hui" set to "common".
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onOpenBbsWeb  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String bbsId = JsonUtils.optString(object, "bbsId");
                    Intent intentBBS = new Intent(activity, Showthread.class);
                    Bundle showBbsBundle = new Bundle();
                    showBbsBundle.putString("bbs_tid", bbsId);
                    showBbsBundle.putString("bbs_hui", "common");
                    intentBBS.putExtras(showBbsBundle);
                    activity.startActivity(intentBBS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转通用Web页面
         */
        webView.registerHandler("onOpenCommonWeb", new BridgeHandler() {
            // Opens another instance of this activity with type "0", so it has no share button and
            // normal back behaviour.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onOpenCommonWeb  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String url = JsonUtils.optString(object, "url");
                    String pageTitle = JsonUtils.optString(object, "title");
                    startCommonWeb(activity, pageTitle, url, "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转Js段传递过来图片id跳转图集详情业务界面
         */
        webView.registerHandler("onOpenNewsPictureWeb", new BridgeHandler() {
            // Opens the atlas detail screen for "pictureId" with typeId "0".
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onOpenNewsPictureWeb  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String pictureId = JsonUtils.optString(object, "pictureId");
                    Intent intent = new Intent(activity, AtlasDetailsActivity.class);
                    intent.putExtra("atlasId", pictureId);
                    intent.putExtra("typeId", "0");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转Js段传递过来的视频id跳转视频详情业务界面
         */
        webView.registerHandler("onOpenNewsVideoWeb", new BridgeHandler() {
            // Opens the video detail screen for "videoId".
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onOpenNewsVideoWeb  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String videoId = JsonUtils.optString(object, "videoId");
                    VideoDetailsActivity.startVideo(activity, videoId, "0", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转动态详情页面
         */
        webView.registerHandler("onOpenKYQWeb", new BridgeHandler() {
            // Opens the circle dynamic detail screen, passing "logAid" as "aid".
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", " onOpenKYQWeb  data  : " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String id = JsonUtils.optString(object, "logAid");
                    Intent intent = new Intent(activity, CircleDynamicDetailsActivity.class);
                    Bundle shareBundle = new Bundle();
                    shareBundle.putString("aid", id);
                    intent.putExtras(shareBundle);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 跳转用户主页
         */
        webView.registerHandler("memberinfo", new BridgeHandler() {
            // getString throws JSONException when "uid" is missing, so in that case nothing is
            // logged or opened.
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("devTag", "memberinfo data :   " + data);
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(data);
                    String uid = jsonObject.getString("uid");
                    StatisticsUtils.onEvent(activity, "查看用户主页", "查看用户主页", uid);
                    UserLevelUtil.openUserInfo(activity, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Reacts only to "personal_login" broadcasts without extras. If a uid is now stored, it sends
    // the page {"status":true,"data":{"userid":<uid encrypted with DesUtils>}}. A blank uid sends
    // nothing.
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "personal_login".equals(intent.getAction()) && intent.getExtras() == null) {
                Logger2.error("devTag", "  base js activity  login   data  :   ");
                String uidsssss = UserUtil.getUid(activity);
                if (!AppUtils.isBlank(uidsssss)) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonString = new JSONObject();
                    try {
                        jsonObject.put("userid", DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUid(activity)));
                        jsonString.put("status", true);
                        jsonString.put("data", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.error("devTag", "mistLoginCallback json data :   " + jsonString.toString());
                    webView.callHandler("onLoginCallback", jsonString.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
            }
        }
    };

    /**
     * 注册登录广播
     */
    private void registerLoginReceiver() {
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }


    // 友盟分享回调
    private UMShareListener shareListener = new UMShareListener() {
        // Reports each share outcome to the page through onShareCallback as
        // {"status","platform","msg"}. WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA map to names, and
        // any other platform gives "".
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            /** 增加分享热力值 */
            if (shareAddCalorie) {
                CaloriesHelper.onShareClicked(activity);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                String platformS = "";
                switch (platform) {
                    case WEIXIN:
                        platformS = "weixin";
                        break;
                    case WEIXIN_CIRCLE:
                        platformS = "pengyouquan";
                        break;
                    case QQ:
                        platformS = "qq";
                        break;
                    case QZONE:
                        platformS = "qzone";
                        break;
                    case SINA:
                        platformS = "weibo";
                        break;
                }
                jsonObject.put("platform", platformS);
                jsonObject.put("msg", "分享成功啦");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.error("devTag", "onShareCallback json data :   " + jsonObject.toString());
            webView.callHandler("onShareCallback", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failure shows a toast and sends status false with a failure message.
            Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                String platformS = "";
                switch (platform) {
                    case WEIXIN:
                        platformS = "weixin";
                        break;
                    case WEIXIN_CIRCLE:
                        platformS = "pengyouquan";
                        break;
                    case QQ:
                        platformS = "qq";
                        break;
                    case QZONE:
                        platformS = "qzone";
                        break;
                    case SINA:
                        platformS = "weibo";
                        break;
                }
                jsonObject.put("platform", platformS);
                jsonObject.put("msg", "分享失败啦");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.error("devTag", "onShareCallback json data :   " + jsonObject.toString());
            webView.callHandler("onShareCallback", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel shows a toast and sends status false with a cancel message, so the page
            // cannot tell it from an error by status alone.
            Toast.makeText(activity, "分享取消啦", Toast.LENGTH_SHORT).show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                String platformS = "";
                switch (platform) {
                    case WEIXIN:
                        platformS = "weixin";
                        break;
                    case WEIXIN_CIRCLE:
                        platformS = "pengyouquan";
                        break;
                    case QQ:
                        platformS = "qq";
                        break;
                    case QZONE:
                        platformS = "qzone";
                        break;
                    case SINA:
                        platformS = "weibo";
                        break;
                }
                jsonObject.put("platform", platformS);
                jsonObject.put("msg", "分享取消啦");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.error("devTag", "onShareCallback json data :   " + jsonObject.toString());
            webView.callHandler("onShareCallback", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    };

    // 图片上传回调
    private Handler uploadHandler = new Handler() {
        // Receives the result of the multipart post made in uploadImage. what 1 carries the
        // server's JSON reply as a String, and what 0 means the request failed. The dialog is
        // dismissed first in every case.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.error("devTag", "图片上传结果 : " + msg.obj);
            loadingDialog.dismiss();

            switch (msg.what) {
                case 0:
                    ToastUtils.showNotice(activity, "图片上传失败!");
                    break;
                case 1:
                    String returnObj = ((String) msg.obj);
                    if (TextUtils.isEmpty(returnObj)) {
                        ToastUtils.showNotice(activity, "图片上传失败!");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(returnObj);
                            String status = JsonUtils.optString(jsonObject, "status");
                            // Only a reply with "status" "1" reaches the page, and it is forwarded
                            // unchanged as onImageUploadCallBack. Other replies only show a
                            // failure notice.
                            if ("1".equals(status)) {
                                if (webView == null) {
                                    return;
                                }
                                webView.callHandler("onImageUploadCallBack", returnObj, new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {

                                    }
                                });
                            } else {
                                ToastUtils.showNotice(activity, "图片上传失败!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showNotice(activity, "图片上传失败!");
                        }
                    }
                    break;
            }
        }
    };

    // Resumes the Baidu statistics session and the WebView together with the activity.
    // WebView.onResume and onPause became public API in Android 3.0, hence the version check.
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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
    public void onBackPressed() {
        // Type "2" always leaves the activity, ignoring WebView history. A first open of the
        // current version goes to the guide. Otherwise the stored open count picks the target, for
        // example 1 goes to the main screen and saves 2, and the next exit at 2 goes to interest
        // customization and saves 3.
        if (webType.equals("2")) {
            openTimes = UserUtil.getOpenTimes(this);
            SharedPreferences sp = getSharedPreferences("Note.sample.roiding.com",
                    Context.MODE_PRIVATE);
            // The flag key includes the cached version name and defaults to true, so an absent
            // flag counts as a first open.
            boolean isNewVersion = sp.getBoolean("is_first_open_" + InstallUtil.getCachedVersionName(activity), true);
            if (isNewVersion) {
                startActivity(new Intent(activity, GuideActivity.class));
            } else {
                if (openTimes == 2) {
                    InterestCustomizedActivity.start(activity, 1);
                } else {
                    MainActivity.startMainActivity(activity);
                }
                openTimes++;
                UserUtil.setOpenTimes(activity, openTimes);
            }
            activity.finish();
        } else if (webView.canGoBack() == true) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Destroying releases the WebView, and the null field tells the upload Handler not to
            // call into the page anymore.
            webView.destroy();
            webView = null;
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            // Set to null after unregistering, so the receiver is not unregistered a second time
            // through this check.
            loginReceiver = null;
        }
    }
}
