/*
 * Shows a forum reply's nested thread in a bridge-enabled WebView and connects the page's
 * JavaScript calls to native screens. onCreate looks up the views, reads the title, url and thread
 * id from the intent extras, loads the url with the user's uid appended, then registers the bridge
 * handlers and click listeners. The page calls native handlers to open profiles, galleries, the
 * reply editor, login, ads and a delete-or-report sheet. Native code calls back into the page
 * through "onDeleteConfirm" and "onToForumReplyBack". Reply and delete results are kept in
 * replyBackBundle, which onBackPressed broadcasts; onActivityResult reads the tid that the
 * onToForumReply handler stored earlier, so those two steps must happen in that order.
 */
package com.dramevik.circle.bbsche360.luntan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;
import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.activity.ForumReplyActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.CircleReportActivity;
import com.dramevik.circle.truckfriends.TruckFriendsShowGalleryActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.dramevik.circle.view.LoadingDialog;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过JsBridge与H5交互的Web页面
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class DoubleDeckActivity extends FragmentActivity {
    private TextView titleView;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private BridgeWebView webView;
    private String title;
    private String webUrl;
    // Self reference set in initViews so the anonymous clients and bridge handlers can reach the
    // activity without qualified this.
    private DoubleDeckActivity activity;
    private LoadingDialog loadingDialog;
    private TextView viewPostView;
    // Thread id from the "bbs_tid" extra; when non-empty it enables the view-post button, which
    // opens Showthread with this id.
    private String bbsTid;
    // tid, pid, replyPid and author are filled by the onToForumReply handler and passed to
    // ForumReplyActivity; tid is read again in onActivityResult when the reply result is sent back
    // to the page.
    private String tid;
    private String pid;
    private String replyPid;
    private String author;
    // Stays null until a reply succeeds or the page reports a delete; onBackPressed broadcasts it,
    // so an untouched page broadcasts a null bundle.
    Bundle replyBackBundle;
    // Request code that pairs startActivityForResult in onToForumReply with the matching case in
    // onActivityResult.
    private static final int REQUEST_CODE_REPLY = 1;//回贴
    // Set from the "from_umeng" extra, which start never supplies; only the value "umeng" changes
    // what onBackPressed does.
    private String fromUmeng;

    // Packs the three extras under the keys initData reads; since no "from_umeng" extra is added,
    // a screen opened this way finishes normally on back.
    public static void start(Context context, String biaoti, String url, String tid) {
        Intent intent = new Intent(context, DoubleDeckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_title", biaoti);
        bundle.putString("web_url", url);
        bundle.putString("bbs_tid", tid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the double-deck page of a reply: the reply's floor is the title, its deck url the page.
     */
    public static void replyBackBundle(Activity activity, String floor, String url, String tid) {
        // Delegates entirely to start, so the floor string becomes the toolbar title and the url
        // is loaded with the uid appended.
        start(activity, floor, url, tid);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run first because initData, initWebView and initListeners
        // all use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        // Reports the app start to the Umeng push agent for this activity.
        PushAgent.getInstance(this).onAppStart();
        initViews();
        initData();
        initWebView();
        registerJsHandlers();
        initListeners();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Later steps and every handler use this field instead of DoubleDeckActivity.this.
        activity = this;
        titleView = (TextView) findViewById(R.id.tv_main_title);
        viewPostView = (TextView) findViewById(R.id.tv_view_post);
        backIcon = (ImageView) findViewById(R.id.iv_go_back);
        // The back icon is forced visible here; the page can hide it later through
        // onHideHistoryBack.
        backIcon.setVisibility(View.VISIBLE);
        webView = (BridgeWebView) findViewById(R.id.bridge_web_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Assumes the intent carries extras, as start always provides; the "" defaults only cover
        // missing keys, not a missing bundle.
        title = getIntent().getExtras().getString("web_title", "");
        bbsTid = getIntent().getExtras().getString("bbs_tid", "");
        webUrl = getIntent().getExtras().getString("web_url", "") + "&uid=" + UserUtil.getUid();     //加上UID
        fromUmeng = getIntent().getExtras().getString("from_umeng", "");//通过友盟进入app显示首页
        Logger2.error("guoTag", "double url : " + webUrl);
        titleView.setText(title);
        // The view-post button is shown only when a thread id was passed, because its click
        // handler opens Showthread with bbsTid.
        if (!TextUtils.isEmpty(bbsTid)) {
            viewPostView.setVisibility(View.VISIBLE);
        } else {
            viewPostView.setVisibility(View.GONE);
        }
    }

    ////////////////////////////////////H5加载数据/////////////////////////////////

    /**
     * 初始化WebView
     */
    public void initWebView() {
        // Settings are applied before loadUrl so the first page load already uses the bridge
        // configuration.
        WebSettingsUtils.configureBridgeWebView(activity, webView);
        webView.loadUrl(webUrl);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler sslErrorHandler, SslError sslError) {
                // cancel() aborts the load on any SSL error instead of proceeding, so pages with
                // certificate problems never render.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page resets the top bar to 0 and shows it again; onProgressChanged then
                // advances it and onPageFinished hides it.
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            /**
             * 拦截 url 跳转,在里边添加点击链接跳转或者操作
             */
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Logger2.error("guoTag", " common tag  url : " + url);
                // The return value tells the WebView whether the url was consumed; true means the
                // WebView does not load it itself.
                boolean isContinue = true;
                //处理支付宝支付回调
                final PayTask payTask = new PayTask(activity);
                // The Alipay SDK returns non-empty order info only when the url is an H5 payment
                // url, which selects the payment branch.
                final String payUrl = payTask.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(payUrl)) {
                    // The SDK runs the payment on its own thread and reports through the callback.
                    payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // After payment, a non-empty return url is loaded in the page; an
                            // empty one leaves the page where it is.
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                // The callback arrives off the UI thread, and WebView methods must
                                // be called on the UI thread, hence runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }
                        }
                    });
                } else {
                    //电话
                    if (url.startsWith("tel:")) {
                        // A "tel:" link opens the dialer with the number filled in and is consumed
                        // so the WebView never tries to load it.
                        StatisticsUtils.onEvent(DoubleDeckActivity.this, "点击电话按钮", "点击电话按钮");
                        Uri telPhoneUri = Uri.parse(url);
                        Intent telPhoneIntent = new Intent(Intent.ACTION_DIAL, telPhoneUri);
                        startActivity(telPhoneIntent);
                    } else {
                        // Every other url goes to BridgeWebViewClient, which consumes the bridge's
                        // own message urls and decides for the rest.
                        isContinue = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return isContinue;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs 0 to 100 and maps directly onto the progress bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is not applied; the toolbar keeps the title from the intent.
                super.onReceivedTitle(view, title);
            }
        });
    }


    /**
     * 初始化监听器
     */
    public void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the icon also send the broadcast and apply
                // the Umeng home-screen rule.
                onBackPressed();
            }
        });
        viewPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full thread for bbsTid; "bbs_hui" is set to "common" for the
                // Showthread screen.
                Intent intent = new Intent(activity, Showthread.class);
                Bundle bundle = new Bundle();
                bundle.putString("bbs_tid", bbsTid);
                bundle.putString("bbs_hui", "common");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    ///////////////////////////////////////////////H5调用客户端方法////////////////////////////////////////


    public void registerJsHandlers() {
        //个人主页－查看用户主页
        webView.registerHandler("memberinfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", "memberinfo :   " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws when "uid" is missing, so the catch skips both the
                    // statistics event and the profile.
                    String uid = jsonObject.getString("uid");
                    StatisticsUtils.onEvent(activity, "查看用户主页", "查看用户主页", uid);
                    UserLevelUtil.openUserInfo(activity, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onToForumReply", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onToForumReply  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Values are stored in fields because onActivityResult needs tid after the
                    // reply screen returns; if parsing fails the fields keep whatever an earlier
                    // call left.
                    tid = JsonUtils.optString(jsonObject, "tid");
                    pid = JsonUtils.optString(jsonObject, "pid");
                    replyPid = JsonUtils.optString(jsonObject, "replypid");
                    author = JsonUtils.optString(jsonObject, "author");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Without a uid the user is sent to login and the reply editor is not opened; the
                // page must call this handler again after login.
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(activity, "0");
                } else {
                    Intent intent = new Intent(DoubleDeckActivity.this, ForumReplyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("huitiezhongbiaoti", "");
                    bundle.putString("tid", tid);
                    bundle.putString("pid", pid);
                    bundle.putString("replypid", replyPid);//被回帖人pid
                    bundle.putString("authorUid", "");
                    bundle.putString("bbsDate", "");
                    bundle.putString("bbsTime", "");
                    bundle.putString("author", author);//被回贴人昵称
                    // Limits the reply editor to one attached image.
                    bundle.putInt("maxCount", 1);//最多显示图片张数
                    intent.putExtras(bundle);
                    // The reply result comes back through onActivityResult under
                    // REQUEST_CODE_REPLY.
                    startActivityForResult(intent, REQUEST_CODE_REPLY);
                }
            }
        });

        webView.registerHandler("onLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onLogin  data  : " + data);
                // Opens login whatever the page sends; data is only logged.
                LoginActivity.start(activity, "0");
            }
        });

        webView.registerHandler("onToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onToast  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Shows the page's "message" field as a native toast.
                    String message = JsonUtils.optString(jsonObject, "message");
                    ToastUtils.showNotice(activity, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("onShowImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onShowImages  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int current = JsonUtils.optInt(jsonObject, "current");
                    JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "urls");
                    // Each element is converted with toString, so numbers also become strings; for
                    // urls ["a.jpg","b.jpg"] with current 1 the gallery opens with both images and
                    // is passed 1 as its start position.
                    String[] urls = new String[jsonArray.length()];//图片url
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        urls[i] = object.toString();
                    }
                    TruckFriendsShowGalleryActivity.start(activity, urls, current, "1", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("gourl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("Common", "gourl :   " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String path = jsonObject.getString("param");
                    // Parameters containing "truckhometype=upload" leave the app through a
                    // browsable VIEW intent; clearing component and selector lets the system pick
                    // any browsable handler. Other paths open in the in-app web screen.
                    if (path.contains("truckhometype=upload")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        // Logged as a promoted read before the in-app page opens with a fixed
                        // title.
                        StatisticsUtils.onEvent(activity, "阅读帖子", "推广", path);
                        Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", path);
                        bundle.putString("biaoti", "示例平台");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onOpenCommonWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onOpenCommonWeb  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = JsonUtils.optString(jsonObject, "url");
                    String title = JsonUtils.optString(jsonObject, "title");
                    // Opens the page-supplied url in the in-app web screen with the page-supplied
                    // title and "0".
                    ZhangHaoMiMaActivity.startCommonWeb(activity,title,url,"0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("bigImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("Common", "bigImage :   " + data);
                StatisticsUtils.onEvent(activity, "帖子-点击内容图片", "帖子-点击内容图片");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    // A single image is wrapped in a one-element array so the same gallery screen
                    // can be used, starting at index 0.
                    String[] urls = new String[1];
                    urls[0] = url;
                    TruckFriendsShowGalleryActivity.start(activity, urls, 0, "1", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onCloseWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onCloseWeb  data  : " + data);
                // Finishes directly, skipping onBackPressed, so no reply broadcast is sent and the
                // Umeng home-screen rule is not applied.
                activity.finish();
            }
        });

        webView.registerHandler("onGoBackWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onGoBackWeb  data  : " + data);
                // Leaves the activity through onBackPressed instead of stepping back in WebView
                // history, so the broadcast still goes out.
                onBackPressed();
            }
        });
        webView.registerHandler("onPersonCenter", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onPersonCenter  data  : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String uid = JsonUtils.optString(jsonObject, "uid");
                    // A logged-out user goes to login instead of the requested profile.
                    if (TextUtils.isEmpty(UserUtil.getUid(activity))) {//没登录
                        LoginActivity.start(activity, "0");
                    } else {
                        UserLevelUtil.openUserInfo(activity, uid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("onHideHistoryBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onHideHistoryBack  data  : " + data);
                // Only hides the toolbar icon; the system back key still works.
                backIcon.setVisibility(View.GONE);
            }
        });

        webView.registerHandler("dial", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String mobile = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    mobile = jsonObject.getString("mobile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a value containing "tel:" opens the dialer; a bare "123" is ignored, as is
                // a message without "mobile". ACTION_DIAL fills in the number without placing the
                // call.
                if (mobile != null && mobile.contains("tel:")) {
                    StatisticsUtils.onEvent(DoubleDeckActivity.this, "点击电话按钮", "点击电话按钮");
                    Uri telPhoneUri = Uri.parse(mobile);
                    Intent telPhoneIntent = new Intent(Intent.ACTION_DIAL,
                            telPhoneUri);
                    startActivity(telPhoneIntent);
                }
            }
        });

        webView.registerHandler("adClick2", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction functionback) {
                Logger2.error("Common", "  adClick2  :  " + data);
                try {
                    //点击网页推广
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    // Opens the ad url in the in-app web screen with an empty title and type "0",
                    // unlike adClick which passes the title and "1".
                    Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", url);
                    bundle.putString("biaoti", "");
                    bundle.putString("type", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("adClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction functionback) {
                Logger2.error("Common", "  adClick  :  " + data);
                try {
                    //点击网页推广
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    String title = jsonObject.getString("title");
                    // getString throws when "place" is absent, so a message without it opens
                    // nothing, as does one without "title".
                    jsonObject.getString("place");

                    // A blank url skips opening the page without any message to the user.
                    if (!AppUtils.isBlank(url)) { // url不为空时打开推广页
                        Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", url);
                        bundle.putString("biaoti", title);
                        bundle.putString("type", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onShowDeleteDialog", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.error("guoTag", " onShowDeleteDialog  data  : " + data);
                // Passes this screen's WebView so the confirm step can call back into the same
                // page.
                showDeleteDialog(DoubleDeckActivity.this, data, webView);
            }
        });

        webView.registerHandler("onDeleteSuccessBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's reply to onDeleteConfirm: the loading dialog opened by
                // showDeleteConfirm closes, and the raw data is kept for the broadcast on back.
                hideLoading();
                Logger2.error("guoTag", "onDeleteSuccessBack :   " + data);
                replyBackBundle = new Bundle();
                replyBackBundle.putString("bbs_double_deck_reply_back_data", data);
            }
        });
    }

    /**
     * 显示删除或举报弹出框
     *
     * @param activity
     */
    public void showDeleteDialog(final Activity activity, final String data, final BridgeWebView webView) {
        // Builds a full-width sheet pinned to the bottom of the screen; touching outside dismisses
        // it.
        View picView = LayoutInflater.from(activity).inflate(R.layout.dialog_forum_detail_delete, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(picView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The option views are looked up through the dialog window because they live in the
        // inflated dialog layout, not in the activity.
        TextView cancelTextView = (TextView) window.findViewById(R.id.tv_cancel);
        TextView reportTextView = (TextView) window.findViewById(R.id.tv_report);
        TextView topTextView = (TextView) window.findViewById(R.id.tv_top);
        try {
            final JSONObject object = new JSONObject(data);
            String type = JsonUtils.optString(object, "type");
            //1:有删除权限 2:有举报权限
            final String gaAction = JsonUtils.optString(object, "gaAction");//自定义事件
            // "1" turns the middle option into delete and "2" into report; any other type or bad
            // JSON leaves that option with the layout's text and no click action, while cancel
            // still works.
            if ("1".equals(type)) {
                reportTextView.setText("删除");
                reportTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsUtils.onEvent(activity, "帖子-回帖删除", gaAction, "删除楼层");
                        dialog.dismiss();
                        // The untouched page data goes to the confirmation step, which forwards it
                        // back to the page.
                        showDeleteConfirm(webView, data);
                    }
                });
            } else if ("2".equals(type)) {
                reportTextView.setText("举报");
                reportTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsUtils.onEvent(activity, "帖子-回帖举报", gaAction, "举报楼层");
                        dialog.dismiss();
                        // The report screen is opened with "2" and the pid taken from the same
                        // page data.
                        CircleReportActivity.start(DoubleDeckActivity.this, "2", JsonUtils.optString(object, "pid"));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示删除确认提示框
     */
    private void showDeleteConfirm(final BridgeWebView webView, final String data) {
        // show() must run before setting the content, because AlertDialog installs its default
        // content when first shown and would replace a layout set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置窗口的内容页面,dialog_logout.xml文件中定义view内容
        window.setContentView(R.layout.dialog_logout);

        TextView cancel = (TextView) window.findViewById(R.id.tv_cancle);
        TextView hint = (TextView) window.findViewById(R.id.tv_message);
        hint.setText("确定要删除吗？");
        TextView ok = (TextView) window.findViewById(R.id.tv_commit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the loading dialog stays up until the page calls onDeleteSuccessBack;
                // the page's immediate callback is only logged.
                dialog.cancel();
                showLoading();
                webView.callHandler("onDeleteConfirm", data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        //删除确认后
                        Logger2.error("guoTag", " onDeleteConfirm : " + data);
                    }
                });
            }
        });
    }


    /**
     * 显示loading
     */
    public LoadingDialog showLoading() {
        // One LoadingDialog is created lazily and reused on later calls; the user can still cancel
        // it by touch or back.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "请等待……");
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        // Skips showing the dialog while the activity is finishing, since showing a dialog on a
        // finishing activity can fail.
        if (!isFinishing()) {
            loadingDialog.show();
        }

        return loadingDialog;
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // Does nothing when showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    ///////////////////////////////////////////////生命周期////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // WebView.onResume and onPause are public only from API 11, hence the version check; Baidu
        // statistics are reported on every version.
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
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The WebView is destroyed and the field cleared only on API 11 and above.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed reply screens send nothing back to the page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REPLY://回贴
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Builds
                            // {"status":"0","data":{"tid":tid,"pid":replyPid,"threadpid":threadpid,"uid":uid}};
                            // the local replyPid here hides the field of the same name, and tid is
                            // the field stored by onToForumReply.
                            String replyPid = bundle.getString("bbs_double_deck_reply_get_pid");
                            String threadpid = bundle.getString("bbs_double_deck_reply_get_threadpid");
                            try {
                                JSONObject replyJsonObject = new JSONObject();
                                replyJsonObject.put("status", "0");
                                JSONObject jObjData = new JSONObject();
                                jObjData.put("tid", tid);
                                jObjData.put("pid", replyPid);
                                jObjData.put("threadpid", threadpid);
                                jObjData.put("uid", UserUtil.getUid());
                                replyJsonObject.put("data", jObjData);
                                Logger2.error("guoTag", "replyposthandle  jsonObject.toString() : " + replyJsonObject.toString());
                                // The same JSON is kept for the broadcast on back and pushed to
                                // the page at once so it can show the new reply.
                                replyBackBundle = new Bundle();
                                replyBackBundle.putString("bbs_double_deck_reply_back_data", replyJsonObject.toString());
                                webView.callHandler("onToForumReplyBack", replyJsonObject.toString(), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        //回帖后
                                    }
                                });
                            } catch (JSONException e1) {

                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //返回键
    @Override
    public void onBackPressed() {
        // The default back action finishes the activity; the broadcast then hands replyBackBundle
        // to whoever listens for "bbs_double_deck_reply_son".
        super.onBackPressed();
        BroadcastHelper.sendActionBroadcast(activity, "bbs_double_deck_reply_son", replyBackBundle);
        //如果是从友盟进入app 就显示首页
        if ("umeng".equals(fromUmeng)) {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
