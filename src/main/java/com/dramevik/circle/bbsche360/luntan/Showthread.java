/*
 * Shows one forum thread as a vertical pager with one web view per page, and links those pages to
 * native screens. initData reads the thread's extras, puts the URLs of pages 1 through the start
 * page into the list the WebPagerAdapter reads, and opens the pager on the last of them. The
 * adapter calls setupWebView for each page's view; it adds the progress and title handling, the
 * scroll-driven paging and the JS bridge handlers. Replies go through openReply to
 * ForumReplyActivity. The result of that screen, or a broadcast carrying reply data, is either
 * passed to the current page's onToForumReplyBack handler or makes that page load again.
 */
package com.dramevik.circle.bbsche360.luntan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.view.ScrollListenerWebview;
import com.dramevik.circle.bbsche360.luntan.view.VerticalViewPager;
import com.dramevik.circle.bbsche360.luntan.view.WebPagerAdapter;
import com.dramevik.circle.forum.activity.ForumReplyActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.TruckFriendsShowGalleryActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.WebSettingsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：每页帖子一个webview，纵向翻页，到页底上滑翻到下一页，到页顶下滑回到上一页；
 * 底部回复进入回帖页，回帖成功后通知当前页。
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class Showthread extends FragmentActivity {

    private static final int REQUEST_CODE_REPLY = 1;//回贴

    private Showthread activity;
    private ImageView backIcon;
    private TextView titleView;
    private TextView replyView;
    private ProgressBar progressBar;
    private VerticalViewPager pager;
    private WebPagerAdapter adapter;
    // Index i holds the URL of page i + 1. Each time a page is appended here, notifyDataSetChanged
    // is called on the adapter.
    private List<String> urls = new ArrayList<String>();

    private String tid;
    private String bbsHui;
    private String bbsReplyId;
    private String circleId;
    private String title;
    private String fromUmeng;
    private int startPage;
    private String replyPid = "";
    private String pid = "";
    private String author = "";

    /**
     * 楼中楼页返回时带回的回帖数据
     */
    private BroadcastReceiver replyBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no extras, or with empty data, is ignored. Otherwise the data
            // string is passed unchanged to the current page.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String data = bundle.getString("bbs_double_deck_reply_back_data");
                if (!TextUtils.isEmpty(data)) {
                    callCurrentPage("onToForumReplyBack", data);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showthread);
        activity = this;
        initViews();
        initData();
        // Registered on the application context in onCreate, and unregistered in onDestroy.
        IntentFilter replyBackFilter = new IntentFilter("bbs_double_deck_reply_son");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 只收本应用发出的广播
            getApplicationContext().registerReceiver(replyBackReceiver, replyBackFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Versions before Android 13 take no export flag.
            getApplicationContext().registerReceiver(replyBackReceiver, replyBackFilter);
        }
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_go_back);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        replyView = (TextView) findViewById(R.id.showthread_reply_tv);
        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        pager = (VerticalViewPager) findViewById(R.id.showthread_pager);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复楼主
                openReply("", "", "");
            }
        });
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // A missing bundle is treated as empty, so every field takes its default: the thread ID is
        // empty, the mode is "common" and the start page is 1.
        if (extras == null) {
            extras = new Bundle();
        }
        tid = extras.getString("bbs_tid", "");
        bbsHui = extras.getString("bbs_hui", "common");
        bbsReplyId = extras.getString("bbsReplyId", "");
        circleId = extras.getString("bbs_circleId", "");
        title = extras.getString("bbs_title", "");
        fromUmeng = extras.getString("from_umeng", "");
        startPage = 1;
        // 回帖通知进入时定位到回帖所在页
        if ("bbs_reply".equals(bbsHui)) {
            try {
                // Values below 1 are clamped and non-numbers fall back to 1. For example, "3"
                // gives page 3, "0" gives 1 and "x" gives 1.
                startPage = Math.max(1, Integer.parseInt(extras.getString("bbsPage", "1")));
            } catch (NumberFormatException e) {
                startPage = 1;
            }
        }
        titleView.setText(title);
        // Every page up to the start page gets a URL, so scrolling up from the start page can
        // reach page 1. For example, start page 3 gives three URLs, and the pager opens at index
        // 2.
        for (int page = 1; page <= startPage; page++) {
            urls.add(buildPageUrl(page));
        }
        adapter = new WebPagerAdapter(urls, this);
        pager.setAdapter(adapter);
        // Passing false jumps to the start page without a scroll animation.
        pager.setCurrentItem(startPage - 1, false);
    }

    /**
     * 第page页帖子的地址
     */
    private String buildPageUrl(int page) {
        // The uid is always added, and fid is added only when a circle ID came with the intent.
        String url = ApiUrls.threadViewUrl + "?tid=" + tid + "&page=" + page + "&uid=" + UserUtil.getUid();
        if (!TextUtils.isEmpty(circleId)) {
            url += "&fid=" + circleId;
        }
        // The reply's pid is added only to the start page. For example, with bbsReplyId "55" and
        // start page 3, page 3 ends in "&pid=55" and pages 1 and 2 have no pid.
        if (page == startPage && !TextUtils.isEmpty(bbsReplyId)) {
            url += "&pid=" + bbsReplyId;
        }
        return url;
    }

    /**
     * WebPagerAdapter为每一页新建webview后调用：设置webview、翻页监听和H5调用的客户端方法
     */
    public void setupWebView(final ScrollListenerWebview webView) {
        WebSettingsUtils.configureBridgeWebView(activity, webView);
        // Every page shares one progress bar, so it reflects whichever page last started loading
        // or reported progress.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the page load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page's own title replaces the header only when no title came with the
                // intent.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.setOnScrollListener(new ScrollListenerWebview.OnScrollListener() {
            @Override
            public void onScrollToBottom() {
                int current = pager.getCurrentItem();
                // 最后一页到底时加载下一页
                if (current == urls.size() - 1) {
                    // The new page's number is the list size plus one. For example, with pages 1
                    // to 3 loaded and the pager at index 2, page 4 is appended and the pager moves
                    // to index 3.
                    urls.add(buildPageUrl(urls.size() + 1));
                    adapter.notifyDataSetChanged();
                }
                pager.setCurrentItem(current + 1);
                // The page being entered scrolls to its top here, and when going back it scrolls
                // to its bottom, so reading continues across the edge between pages.
                adapter.scrollToTop(current + 1);
            }

            @Override
            public void onScrollToTop() {
                int current = pager.getCurrentItem();
                // On the first page, scrolling past the top does nothing.
                if (current > 0) {
                    pager.setCurrentItem(current - 1);
                    adapter.scrollToBottom(current - 1);
                }
            }
        });
        registerJsHandlers(webView);
    }

    private void registerJsHandlers(ScrollListenerWebview webView) {
        //个人主页－查看用户主页
        webView.registerHandler("memberinfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing uid or bad JSON throws JSONException. The exception is only
                    // logged, and the tap does nothing.
                    UserLevelUtil.openUserInfo(activity, jsonObject.getString("uid"));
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
                    // The post's pid, the pid being replied to and the author's name go to
                    // openReply, which checks login before opening the reply screen.
                    openReply(JsonUtils.optString(jsonObject, "pid"), JsonUtils.optString(jsonObject, "replypid"),
                            JsonUtils.optString(jsonObject, "author"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LoginActivity.start(activity, "0");
            }
        });

        webView.registerHandler("onToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    ToastUtils.showNotice(activity, JsonUtils.optString(jsonObject, "message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onShowImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The page sends a current value and a list of image URLs. Each array entry is
                    // turned into its string form before the gallery opens.
                    int current = JsonUtils.optInt(jsonObject, "current");
                    JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "urls");
                    String[] imageUrls = new String[jsonArray.length()];//图片url
                    for (int i = 0; i < jsonArray.length(); i++) {
                        imageUrls[i] = jsonArray.get(i).toString();
                    }
                    TruckFriendsShowGalleryActivity.start(activity, imageUrls, current, "1", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("onCloseWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // This handler closes the whole thread screen, not just the page that asked.
                activity.finish();
            }
        });
    }

    /**
     * 进入回帖页，未登录先登录；pid、replypid为空时回复楼主
     */
    private void openReply(String pid, String replyPid, String author) {
        // An empty uid means no one is logged in. The login screen opens instead, and the reply
        // fields keep their previous values.
        if (TextUtils.isEmpty(UserUtil.getUid())) {
            LoginActivity.start(activity, "0");
            return;
        }
        this.pid = pid;
        this.replyPid = replyPid;
        this.author = author;
        Intent intent = new Intent(activity, ForumReplyActivity.class);
        Bundle bundle = new Bundle();
        // The title passed on is the header as currently shown, which may be the page title from
        // onReceivedTitle. The author uid, date and time are sent empty.
        bundle.putString("huitiezhongbiaoti", titleView.getText().toString());
        bundle.putString("tid", tid);
        bundle.putString("pid", pid);
        bundle.putString("replypid", replyPid);//被回帖人pid
        bundle.putString("authorUid", "");
        bundle.putString("bbsDate", "");
        bundle.putString("bbsTime", "");
        bundle.putString("author", author);//被回贴人昵称
        intent.putExtras(bundle);
        // The result comes back in onActivityResult with REQUEST_CODE_REPLY.
        startActivityForResult(intent, REQUEST_CODE_REPLY);
    }

    /**
     * 调用当前页H5注册的方法
     */
    private void callCurrentPage(String handlerName, String data) {
        // There is no web view to call before initData has built the adapter, or when no page URL
        // exists.
        if (adapter == null || urls.isEmpty()) {
            return;
        }
        // Whatever the page sends back through the callback is ignored.
        adapter.getWebView(pager.getCurrentItem()).callHandler(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the reply screen that carries extras is handled.
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_REPLY || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String newPid = bundle.getString("bbs_double_deck_reply_get_pid");
        String url = bundle.getString("bbs_double_deck_reply_get_url");
        // The outcome is chosen in this order. A new pid is sent to the page as
        // {"status":"0","data":{tid, pid, threadpid, uid}}. Otherwise a returned URL is loaded
        // into the current page. Otherwise the current page is loaded again.
        if (!TextUtils.isEmpty(newPid)) {
            try {
                JSONObject replyJsonObject = new JSONObject();
                replyJsonObject.put("status", "0");
                JSONObject jObjData = new JSONObject();
                jObjData.put("tid", tid);
                jObjData.put("pid", newPid);
                jObjData.put("threadpid", bundle.getString("bbs_double_deck_reply_get_threadpid"));
                jObjData.put("uid", UserUtil.getUid());
                replyJsonObject.put("data", jObjData);
                callCurrentPage("onToForumReplyBack", replyJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(url)) {
            // 回帖后显示回帖所在的页面
            ScrollListenerWebview webView = adapter.getWebView(pager.getCurrentItem());
            webView.setmUrl(url);
            webView.loadUrl(url);
        } else {
            adapter.reloadWebView(pager.getCurrentItem());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause bracket the time this screen is in the foreground.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy.
        BroadcastHelper.unregisterReceiver(this, replyBackReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the from_umeng check below runs after it.
        super.onBackPressed();
        //如果是从友盟进入app 就显示首页
        if ("umeng".equals(fromUmeng)) {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
