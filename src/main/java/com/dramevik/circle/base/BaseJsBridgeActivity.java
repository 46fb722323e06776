/*
 * Hosts one JsBridge web page, whose URL arrives in the web_url extra, and lets that page drive
 * native features through named bridge handlers. onCreate runs a fixed sequence: it binds the
 * views, builds the loading dialog, reads the URL, then configures and loads the BridgeWebView
 * with its clients. After that it registers the handlers and a receiver that reports a fresh login
 * back to the page. Image upload is a round trip: onImageUpload stores the target URL and opens a
 * picker, onActivityResult passes the chosen or captured file to uploadImage, and uploadHandler
 * returns the server reply to the page. Back navigation from the system key, the back arrow or the
 * page walks the web history before it closes the activity.
 */
package com.dramevik.circle.base;

import com.dramevik.circle.utils.AppUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.activity.SendPostXinActivity;
import com.dramevik.circle.launch.LaunchActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.personalcenter.activity.HisData;
import com.dramevik.circle.truckfriends.TruckFriendsShowGalleryActivity;
import com.dramevik.circle.utils.ShareUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.view.SizedDialog;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsBridgeActivity extends Activity {

    /**
     * The generated ViewBinder fills these fields when ButterKnife.bind runs in onCreate, and its
     * unbind sets them back to null.
     */
    @Bind(R.id.tv_main_title)
    TextView mTvMainTitle;
    @Bind(R.id.news_share)
    ImageView mNewsShare;
    @Bind(R.id.pb_top)
    ProgressBar mPbTop;
    @Bind(R.id.bridge_web_view)
    BridgeWebView mBridgeWebView;
    @Bind(R.id.iv_go_back)
    ImageView mIvGoBack;
    @Bind(R.id.tv_close)
    TextView mTvClose;

    /**
     * initTitle sets this from the intent extras. onCreate calls initTitle before initWebView, so
     * the value is ready when loadUrl runs.
     */
    private String webUrl;

    /**
     * initViews sets this alias of this activity. The handlers, listeners and receiver created
     * later use it as their Context and to finish the activity.
     */
    private BaseJsBridgeActivity activity;
    private LaunchActivity launchActivity;
    /**
     * One dialog is shared by the page's onShowLoading and onHideLoading calls and by the upload
     * flow. The upload flow also rewrites loadingMessage.
     */
    private SizedDialog loadingDialog;
    private TextView loadingMessage;

    /**
     * The onImageUpload handler writes this and uploadImage reads it when it posts. It holds
     * whatever the page last sent, or null if the page has not called onImageUpload yet.
     */
    private String uploadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the views must be bound before initViews touches them, webUrl must be
        // read before initWebView loads it, and the bridge view must be configured before handlers
        // are registered on it.
        setContentView(R.layout.activity_web_common);
        ButterKnife.bind(this);
        initViews();
        initTitle();
        initWebView();
        registerJsHandlers();
        registerLoginReceiver();
    }

    public void initViews() {
        activity = this;
        launchActivity = new LaunchActivity();
        mIvGoBack.setVisibility(View.VISIBLE);
        mPbTop.setVisibility(View.VISIBLE);
        // The dialog is built from a custom layout and theme. The back key or a touch outside can
        // cancel it, so the page cannot rely on it staying visible.
        loadingDialog = new SizedDialog(activity, R.layout.zidingyidialog,
                R.style.Theme_dialog);
        loadingMessage = (TextView) loadingDialog.findViewById(R.id.message);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        // This is the default text. uploadImage replaces it with its own message and no code here
        // restores it, so a later onShowLoading shows whichever text was set last.
        loadingMessage.setText("加载中,请稍后...");
    }


    public void initTitle() {
        mTvMainTitle.setText("求助问答");
        // getExtras() is dereferenced directly, so the activity must be started with extras, as
        // start does. When the key is missing the URL becomes the empty string.
        webUrl = getIntent().getExtras().getString("web_url", "");

        Logger2.d("guoTag", "common web url : " + webUrl);
    }


    public void initWebView() {

        // The shared helper applies the WebView settings before the first load.
        WebSettingsUtils.configureBridgeWebView(activity, mBridgeWebView);

        mBridgeWebView.loadUrl(webUrl);

        // BridgeWebViewClient stays the base class so the bridge keeps its own URL handling. Every
        // override calls super except the SSL error handler.
        mBridgeWebView.setWebViewClient(new BridgeWebViewClient(mBridgeWebView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The bar is reset and shown for each new page, including in-page navigations,
                // because earlier loads leave it hidden.
                if (mPbTop != null) {
                    mPbTop.setProgress(0);
                    mPbTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbTop.setVisibility(View.GONE);
                // If automatic image loading is off when a page finishes, it is switched on. The
                // getter check means the setting is written only when it actually changes.
                if (!mBridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                    mBridgeWebView.getSettings().setLoadsImagesAutomatically(true);
                }

                // The close text appears only when there is web history. In that case the back
                // arrow steps back inside the page instead of leaving, so close gives the user a
                // direct way out.
                if (mBridgeWebView.canGoBack()) {
                    mTvClose.setVisibility(View.VISIBLE);
                } else {
                    mTvClose.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean f;
                // Any URL that contains tel: anywhere opens the system dialer with that URI, for
                // example tel:123, and returning true keeps the web view from trying to load it.
                if (url.contains("tel:")) {

                    StatisticsUtils.onEvent("点击电话按钮", "点击电话按钮");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    f = true;

                } else {
                    // Other URLs go to BridgeWebViewClient's handling, and its answer decides
                    // whether the web view loads them.
                    f = super.shouldOverrideUrlLoading(view, url);
                }

                return f;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate error does not
                // display.
                handler.cancel();
            }
        });


        mBridgeWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {// 重写WebChromeClient
                // The helper receives the origin and callback and grants or denies location for
                // the page. super is still called afterwards.
                WebSettingsUtils.askLocationPermission(activity, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress as 0 to 100, which matches the bar's default range.
                mPbTop.setProgress(newProgress);
            }
        });

    }

    /**
     * Each handler is keyed by the name the page uses when it calls the bridge. data is the page's
     * payload string, and no handler here invokes the CallBackFunction, so the page gets no direct
     * reply. Most handlers parse data as JSON and, when parsing fails, only print the stack trace
     * and do nothing else.
     */
    public void registerJsHandlers() {

        mBridgeWebView.registerHandler("onLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onLogin  data  : " + data);
                LoginActivity.start(activity, "0");
            }
        });

        mBridgeWebView.registerHandler("onToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onToast  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The page sends a payload such as {"message":"text"}, and only the message
                    // field is shown.
                    ToastUtils.showToast(activity, JsonUtils.getString(jsonObject, "message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShowLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShowLoading  data  : " + data);
                // The dialog is shown only if initViews has already created it.
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
        });

        mBridgeWebView.registerHandler("onHideLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onHideLoading  data  : " + data);
                loadingDialog.dismiss();
            }
        });

        mBridgeWebView.registerHandler("onShowTabbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShowTabbar  data  : " + data);

                // The tab bar call goes to the LaunchActivity instance created in initViews.
                if (launchActivity != null) {
                    launchActivity.showTabbar();
                }
            }
        });

        mBridgeWebView.registerHandler("onHideHistoryBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onHideHistoryBack  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A status of "1" hides the back arrow, and any other value, such as "0",
                    // shows it again. The system back key still goes through onBackPressed either
                    // way.
                    if (JsonUtils.getString(jsonObject, "status").equals("1")) {
                        mIvGoBack.setVisibility(View.GONE);
                    } else {
                        mIvGoBack.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShowImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShowImages  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A payload such as {"current":2,"urls":["a","b","c"]} becomes the array
                    // ["a","b","c"], and 2 is passed to the gallery unchanged as its current
                    // argument.
                    int current = JsonUtils.getInt(jsonObject, "current");
                    JSONArray urls = JsonUtils.getJSONArray(jsonObject, "urls");
                    String[] splitUrls = new String[urls.length()];
                    for (int i = 0; i < urls.length(); i++) {
                        // toString() lets the array elements be plain strings or other JSON
                        // values.
                        splitUrls[i] = urls.get(i).toString();
                    }
                    TruckFriendsShowGalleryActivity.start(activity, splitUrls, current, "1", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShareToWeChat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShareToWeChat  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");
                    // Every share handler reads the title, desc, link and imgUrl fields
                    // (onShareToTimeLine reads no desc) and reports the outcome through the toasts
                    // in shareListener.
                    ShareUtils.shareToWeixin(activity, "1", title, desc, link, imgUrl, shareListener, R.mipmap.ic_launcher);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShareToTimeLine", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShareToTimeLine  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = JsonUtils.getString(jsonObject, "title");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");
                    // This handler reads no desc field; the title goes into both the title and the
                    // description argument.
                    ShareUtils.shareToWeixinCircle(activity, "1", title, title, link, imgUrl, shareListener, R.mipmap.ic_launcher);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShareToQZone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShareToQZone  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");
                    ShareUtils.shareToQzone(activity, "1", title, desc, link, imgUrl, shareListener, R.mipmap.ic_launcher);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShareToQQ", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShareToQQ  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");
                    ShareUtils.shareToQq(activity, "1", title, desc, link, imgUrl, shareListener, R.mipmap.ic_launcher);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onShareToWeibo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onShareToWeibo  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");
                    ShareUtils.shareToSina(activity, "1", title, desc, link, imgUrl, shareListener, R.mipmap.ic_launcher);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onCopyURL", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onCopyURL  data  : " + data);
                // The raw data string is copied as it is, not a JSON field from it, so the page
                // must send the plain text to copy.
                ShareUtils.copyToClipboard(activity, "页面复制链接", data);
            }
        });

        mBridgeWebView.registerHandler("onPost", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onPost  data  : " + data);

                // The compose screen always opens with the same fixed extras, and nothing from
                // data is used.
                Intent intent = new Intent(activity, SendPostXinActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fid", "6");
                bundle.putString("fname", "发帖");
                bundle.putString("newclubid", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mBridgeWebView.registerHandler("onImageUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onImageUpload  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // This URL is kept for uploadImage, which runs only after the picker returns.
                    // If parsing fails the picker still opens, and any earlier uploadUrl stays in
                    // place.
                    uploadUrl = JsonUtils.getString(jsonObject, "uploadUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no list passed, the picker starts with nothing selected; the fields below
                // limit it to one image and offer the camera.
                openPhotoPicker(activity, null);

            }
        });

        mBridgeWebView.registerHandler("onShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Logger2.d("guoTag", " onShare  data  : " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");
                    // Unlike the direct share handlers, this one shows the library's chooser
                    // dialog and lets the user pick the target.
                    ShareUtils.showShareDialog(activity, "1", "1", R.mipmap.ic_launcher, title, desc, link, imgUrl, shareListener, false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onCloseWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onCloseWeb  data  : " + data);
                // This closes the activity at once, whatever web history there is, unlike
                // onGoBackWeb.
                activity.finish();
            }
        });

        mBridgeWebView.registerHandler("onGoBackWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onGoBackWeb  data  : " + data);
                // The call goes through onBackPressed, so web history is walked before the
                // activity finishes.
                onBackPressed();
            }
        });

        mBridgeWebView.registerHandler("onPersonCenter", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onPersonCenter  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String uId = JsonUtils.getString(jsonObject, "uid");

                    // A logged-out user, whose stored uid is empty, is sent to login; the uid from
                    // the page is used only when someone is logged in.
                    if (TextUtils.isEmpty(UserUtil.getUid(activity))) {
                        LoginActivity.start(activity, "0");
                    } else {
                        HisData.start(activity, uId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("onDial", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.d("guoTag", " onDial  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dialNum = JsonUtils.getString(jsonObject, "tel");
                    StatisticsUtils.onEvent("点击电话按钮", "点击电话按钮");
                    // A payload such as {"tel":"123"} becomes tel:123. ACTION_DIAL opens the
                    // dialer with the number filled in and does not place the call.
                    Uri uri = Uri.parse("tel:" + dialNum);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The generated ViewBinder wires this method. The back arrow walks the web history first,
     * while the close text finishes the activity straight away.
     */
    @OnClick({R.id.iv_go_back, R.id.tv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                onBackPressed();
                break;

            case R.id.tv_close:
                activity.finish();
                break;
        }
    }

    /**
     * On a personal_login broadcast with a stored uid, this sends
     * {"status":true,"data":{"userid":uid}} to the page's onLoginCallback handler. If no uid is
     * stored, nothing is sent.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "personal_login".equals(intent.getAction())) {
                Logger2.d("guoTag", "  base js activity  login   data  :   ");
                if (!AppUtils.isEmpty(UserUtil.getUid(activity))) {

                    JSONObject dataObject = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        dataObject.put("userid", UserUtil.getUid(activity));
                        jsonObject.put("status", true);
                        jsonObject.put("data", dataObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.d("guoTag", "thawLoginCallback json data :   " + jsonObject.toString());

                    // The page's reply to onLoginCallback is ignored.
                    mBridgeWebView.callHandler("onLoginCallback", jsonObject.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
            }
        }
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        // From API 33 a context-registered receiver can be given an export flag.
        // RECEIVER_NOT_EXPORTED stops other apps from delivering personal_login to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        // The web view steps back while it has history, and the activity finishes only once the
        // history is exhausted.
        if (mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // HONEYCOMB is API 11, the level where WebView.onResume and onPause became public. These
        // calls resume and pause the page's timers and media along with the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mBridgeWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mBridgeWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The view is destroyed and then dropped. uploadHandler checks for null before it
            // calls into the page, because an upload reply can arrive after this point.
            mBridgeWebView.destroy();
            mBridgeWebView = null;
        }
        // The receiver registered in registerLoginReceiver is removed here, so it stops calling
        // into the destroyed web view.
        BroadcastHelper.unregisterReceiver(this, loginReceiver);
    }

    /**
     * These picker options ask for a single image with the camera offered. handlePickedImages
     * relies on the single selection and uploads only the first path.
     */
    private int maxSelectCount = 1;
    private boolean showCamera = true;
    private boolean selectModeSingle = true;

    public void openPhotoPicker(Activity context, ArrayList<String> selectedImageList) {
        Intent intent = new Intent();
        // The picker is started by its class name string, so it needs no compile-time reference
        // and only has to exist in the app package at run time.
        intent.setClassName(context.getApplication(), "com.dravovo.camerasdk.PhotoPickActivity");
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_mode_single", selectModeSingle);
        if (selectedImageList == null) {
            selectedImageList = new ArrayList<>();
        }
        // A null list is replaced with an empty one, so the extra is always present for the
        // picker.
        intent.putExtra("selected_image_list", selectedImageList);
        // The same request code is matched in onActivityResult.
        startActivityForResult(intent, 200);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share library first, whatever its code, so it can finish its
        // own flows before this activity checks its own request codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        handlePickedImages(bundle);
                    }
                    break;

                // A camera capture lands in AppUtils.photoFile. If the file is missing, a toast is
                // shown and the method returns before any upload starts.
                case AppUtils.REQUEST_TAKE_PHOTO:
                    if (AppUtils.photoFile == null || !AppUtils.photoFile.exists()) {
                        ToastUtils.showToast(this, "获取照片失败，请重试");
                        return;
                    }
                    uploadImage(AppUtils.photoFile.getAbsolutePath());
                    // Once the upload has started, the photo is announced to the media scanner so
                    // it shows up in the device's media collections.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(AppUtils.photoFile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    break;
            }
        }
    }

    private void handlePickedImages(Bundle data) {
        if (data == null)
            return;
        // The picker returns its paths under list_result_image. Only index 0 is uploaded, which
        // matches maxSelectCount of 1.
        ArrayList<String> photos = (ArrayList<String>) data.getSerializable("list_result_image");

        uploadImage(photos.get(0));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so upload results are handled where the UI can be touched. what 1 carries the server
     * reply string in obj, and what 0 comes from the failure paths in uploadImage.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.d("guoTag", "图片上传结果 : " + msg.obj);

            // The dialog is dismissed for every message before the outcome is checked, so both
            // success and failure close it.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    if (TextUtils.isEmpty((String) msg.obj)) {
                        ToastUtils.showToast(BaseJsBridgeActivity.this, "图片上传失败!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String status = JsonUtils.getString(jsonObject, "status");
                        // Only status "1" passes the full reply unchanged to the page's
                        // onImageUploadCallBack. A reply such as {"status":"0"}, or one that fails
                        // to parse, shows the failure toast instead.
                        if ("1".equals(status)) {
                            Logger2.d("guoTag", "图片上传 执行 : ");
                            if (mBridgeWebView == null) {
                                return;
                            }
                            mBridgeWebView.callHandler("onImageUploadCallBack", (String) msg.obj, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    Logger2.d("guoTag", "图片上传 onCallBack : " + data);
                                }
                            });

                        } else {
                            ToastUtils.showToast(BaseJsBridgeActivity.this, "图片上传失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(BaseJsBridgeActivity.this, "图片上传失败!");
                    }
                    break;

                case 0:
                    ToastUtils.showToast(BaseJsBridgeActivity.this, "图片上传失败!");
                    break;
            }
        }
    };

    /**
     * The file is decoded through BitmapUtils with the 700 and 2000 arguments, re-encoded in
     * memory as JPEG at quality 85, and posted as the picture part to uploadUrl. HttpHelper
     * delivers the server's answer to uploadHandler.
     */
    public void uploadImage(String url) {
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingMessage.setText("上传图片中...");
            }
            Bitmap originBitmap = BitmapUtils.decodeSampledFile(url, 700, 2000);
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            originBitmap.compress(Bitmap.CompressFormat.JPEG, 85, array);
            byte[] buffer = array.toByteArray();
            Logger2.d("guoTag", "image  size   :   " + buffer.length);

            RequestParams params = new RequestParams();
            params.put("picture", new ByteArrayInputStream(buffer));
            Logger2.d("guoTag", "uploadUrl  size   :   " + uploadUrl);
            HttpHelper.post(this, uploadUrl, params, uploadHandler);
        } catch (OutOfMemoryError oe) {
            uploadHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            uploadHandler.sendEmptyMessage(0);
        }
    }


    /**
     * The share handlers use this listener, which shows a toast for success, failure or cancel,
     * each naming the target media.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA media) {
            Toast.makeText(activity, media + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            Toast.makeText(activity, media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            Toast.makeText(activity, media + " 分享取消啦", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * This puts the URL into the extras under web_url, the key initTitle reads, so callers do not
     * need to know the key.
     */
    public static void start(Context context, String webUrl) {
        Intent intent = new Intent(context, BaseJsBridgeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", webUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
