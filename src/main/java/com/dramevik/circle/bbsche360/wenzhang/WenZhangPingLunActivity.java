/*
 * Shows the comment page of one post in a WebView and lets a logged-in user post a comment, or a
 * reply to another comment. The post id and the article or video id come from the launching
 * Intent. The page itself can start a reply or open a user profile through a JavaScript interface.
 * Sending goes through postComment, and its HTTP result, real or a built failure message, reaches
 * resultHandler on the main thread. The handler closes the dialogs, records a statistics event and
 * reloads the page with the returned post id, and one shared RequestParams object carries the
 * fields for every send.
 */
package com.dramevik.circle.bbsche360.wenzhang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子评论
 */

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WenZhangPingLunActivity extends Activity {

    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView titleView;
    // These are read from Intent extras in initViews. Type "1" fills articleId and "2" fills
    // videoId, while any other type leaves both null.
    private String tid, type, videoId, articleId, commentTitle, articleTime;
    private String author;
    private Button commentButton;
    private WebView webView;
    // The same object is reused for every send, so keys put for an earlier comment stay unless
    // they are replaced or removed. The reply keys are removed before a top-level comment.
    private RequestParams params;
    private SizedDialog loadingDialog;
    // Rebuilt on each showCommentDialog call, and resultHandler dismisses the latest one.
    Dialog commentDialog;
    private String commentText, commentContent;
    InputMethodManager inputMethodManager;
    private LinearLayout noResultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wenzhangpinglun);

        PushAgent.getInstance(this).onAppStart();

        initViews();

        // Registered before the first loadUrl below, since an added interface only becomes visible
        // to JavaScript on the next page load. The page calls it under the name wangyeshanghuifu.
        webView.addJavascriptInterface(new ReplyJsInterface(), "wangyeshanghuifu");

        // 处理页面加载
        webView.setWebViewClient(new WebViewClient() {
            // Load errors are ignored here and change no views.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every load, including retries and the reload after a post, resets progress,
                // shows the WebView and hides the retry layout.
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                webView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // The comment button, disabled in initViews, becomes usable only once a page has
                // finished loading.
                commentButton.setEnabled(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load instead of proceeding past the certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs on the posts host stay in this WebView, and anything else is handed to
                // whatever app handles ACTION_VIEW. If no app does, the exception is only printed.
                // Returning true in both cases stops the WebView from loading the URL itself.
                if (isPostsOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    // 站外链接交给浏览器打开，不在带有 JS 接口的页面里加载
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // 设置webView加载progressBar
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins on the posts host. With retain set to false
                // the answer is not remembered, so the next request asks again.
                callback.invoke(origin, isPostsOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);
            }
        });

        Logger2.error("devTag", "comment url :    " + ApiUrls.viewPostsAppUrl + "tid=" + tid);
        // ApiUrls.viewPostsAppUrl serves as a prefix with "tid=" appended directly, and retries
        // and post-comment reloads build the URL the same way.
        webView.loadUrl(ApiUrls.viewPostsAppUrl + "tid=" + tid);

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a user id, the login screen opens with the key/value pair "pingluntid"
                // and the post id, instead of the dialog.
                if (AppUtils.isBlank(UserUtil.getUid(WenZhangPingLunActivity.this))) {
                    String[] strings = new String[2];
                    strings[0] = "pingluntid";
                    strings[1] = tid;
                    LoginActivity.start(WenZhangPingLunActivity.this, "wenzhangpinglun", strings);

                } else {
                    // Clears reply targets left by an earlier reply, so this send is a top-level
                    // comment.
                    params.remove("replypid");
                    params.remove("replyuid");
                    showCommentDialog("");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();

            }
        });

        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the same post URL, and onPageStarted then hides this layout again.
                webView.loadUrl(ApiUrls.viewPostsAppUrl + "tid=" + tid);
            }
        });
    }

    // Compares only the hosts, ignoring case; scheme, port and path play no part. A null origin
    // gives false, and so does a posts URL without a host. An origin whose host is null also gives
    // false, since equalsIgnoreCase(null) is false.
    private boolean isPostsOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        String postsHost = Uri.parse(ApiUrls.viewPostsAppUrl).getHost();
        String originHost = Uri.parse(origin).getHost();
        return postsHost != null && postsHost.equalsIgnoreCase(originHost);
    }

    /**
     * 初始化各个控件
     */
    @SuppressLint("NewApi")
    public void initViews() {

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText("评论");
        webView = (WebView) findViewById(R.id.webview);
        // Shared WebView setup is applied before any client is set or any page loads.
        WebSettingsUtils.configureWebView(this, webView);

        // getExtras() is assumed to be non-null, and missing keys fall back to the defaults given.
        // articleTime defaults to "0", which the result handler treats the same as empty.
        tid = getIntent().getExtras().getString("Tid", "");
        commentTitle = getIntent().getExtras().getString("commentTitle", "");
        articleTime = getIntent().getExtras().getString("articleTime", "0");
        author = getIntent().getExtras().getString("author", "");
        type = getIntent().getExtras().getString("Type", "");
        if ("1".equals(type)) {
            articleId = getIntent().getExtras().getString("articleId", "");
        } else if ("2".equals(type)) {
            videoId = getIntent().getExtras().getString("videoId", "");
        }


        commentButton = (Button) findViewById(R.id.comment_tv);
        commentButton.setEnabled(false);

        // These fields go with every comment; uid is read once here, when the activity is created.
        params = new RequestParams();
        params.put("action", "comment");
        params.put("type", "android");
        params.put("ismob", "1");
        params.put("uid", UserUtil.getUid(this));

        /********* loading dialog *********/
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog, R.style.Theme_dialog);
        // Not cancelable, so it stays up until the offline branch of postComment or resultHandler
        // dismisses it.
        loadingDialog.setCancelable(false);

        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result_layout);


    }

    /**
     * 评论
     */
    public void postComment(String url, RequestParams params) {

        Logger2.error("devTag", "评论参数  ： " + params.toString());

        // When offline, no request is made and the comment dialog stays open with its text, so the
        // user can send again.
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            HttpHelper.getClient().post(url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // The body is passed on as a String, and resultHandler, created on the
                            // main thread, handles it there.
                            Message message = Message.obtain();
                            message.obj = new String(responseBody);
                            resultHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                            // Failures are turned into the same JSON shape as a server error,
                            // status "1" with a message in data, so resultHandler shows it as a
                            // toast.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", "1");
                                jsonObject.put("data", "评论失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Message message = Message.obtain();
                            message.obj = String.valueOf(jsonObject);
                            resultHandler.sendMessage(message);
                        }
                    });
        }
    }

    /**
     * 显示评论dialog
     */
    private void showCommentDialog(String comment) {

        // A new dialog is built on each call. An empty comment gives the generic hint; otherwise
        // the name appears in a reply hint.
        View dialogView = getLayoutInflater().inflate(R.layout.layout_news_comment, null);
        commentDialog = new Dialog(WenZhangPingLunActivity.this, R.style.transparentFrameWindowStyle);

        commentDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView commentCancle = (TextView) dialogView.findViewById(R.id.comment_cancle);
        TextView commentSend = (TextView) dialogView.findViewById(R.id.comment_send);
        final EditText commentMsg = (EditText) dialogView.findViewById(R.id.comment_msg);

        Window commentWindow = commentDialog.getWindow();
        commentWindow.setGravity(Gravity.BOTTOM);
        commentWindow.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams commentLp = commentWindow.getAttributes();
        commentLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        commentLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the full-width, content-height attributes so the dialog spans the bottom of the
        // screen.
        commentDialog.onWindowAttributesChanged(commentLp);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.show();
        // Hides the keyboard however the dialog closes, including touches outside it.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        // 弹出键盘内容
        commentMsg.setFocusable(true);
        commentMsg.setFocusableInTouchMode(true);
        commentMsg.requestFocus();
        // SHOW_FORCED opens the keyboard for the focused EditText right away.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (AppUtils.isBlank(comment)) {
            commentMsg.setHint("我来点评一下...");
        } else {
            commentMsg.setHint("回复 " + comment + " :");
        }

        commentCancle.setOnClickListener(new View.OnClickListener() {// 关闭dialog
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });

        commentSend.setOnClickListener(new View.OnClickListener() {// 发送评论


            @Override
            public void onClick(View v) {
                // Text is trimmed, so whitespace-only input is rejected as empty. commentContent
                // keeps a copy for when the result arrives.
                commentText = commentMsg.getText().toString().trim();
                commentContent = commentText;
                inputMethodManager.hideSoftInputFromWindow(commentMsg.getWindowToken(), 0);
                if (TextUtils.isEmpty(commentText)) {
                    Toast.makeText(WenZhangPingLunActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {

                    // The body fields are added on top of the fixed ones from initViews. articleid
                    // or videoid is chosen by type, and any other type adds neither.
                    params.put("subject", "");
                    params.put("message", commentText);
                    params.put("replytid", tid);
                    if ("1".equals(type)) {
                        params.put("articleid", articleId);
                    } else if ("2".equals(type)) {
                        params.put("videoid", videoId);
                    }

                    // The worker thread only posts back to the UI thread, so showing the loading
                    // dialog and starting the asynchronous request both happen on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    loadingDialog.show();
                                    postComment("https://bbs-api.example/interface/app/index.php", params);
                                }
                            });


                        }
                    }).start();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
        // WebView.onResume and onPause exist only from Honeycomb, API 11, so older versions skip
        // them.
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

    // Handles the outcome of each send on the main thread: both dialogs are closed first, then the
    // JSON is read. Status "0" means success, and data must then be an object with a tid. Status
    // "1" shows data as a toast. Any other status, or a parse error, leaves only the closed
    // dialogs.
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // commentDialog is set here because messages only come from postComment, which is only
            // reached from the send button inside that dialog.
            commentDialog.dismiss();
            loadingDialog.dismiss();

            String stringMsg = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(stringMsg);

                String status = jsonObject.getString("status");
                if ("0".equals(status)) {

                    JSONObject jsonData = jsonObject.getJSONObject("data");

                    if (commentContent.length() > 200) {
                        commentContent = commentContent.substring(0, 200);
                    }

                    // The event has four variants. An empty author becomes "无" in both author
                    // slots, and an empty or "0" articleTime becomes "无|无" in place of the date
                    // and time. Example: an empty author, articleTime "0", title T and articleId 9
                    // give the label "无|无|T|9".
                    if (TextUtils.isEmpty(author)) {
                        if (!TextUtils.isEmpty(articleTime) && !"0".equals(articleTime)) {
                            StatisticsUtils.onEvent(WenZhangPingLunActivity.this, "发表资讯评论", DateUtils.formatSecondsDate(articleTime) + "|" + DateUtils.formatSecondsTime(articleTime) + "|" + commentTitle + "|" + articleId, "无", 2, "无");
                        } else {
                            StatisticsUtils.onEvent(WenZhangPingLunActivity.this, "发表资讯评论", "无|无|" + commentTitle + "|" + articleId, "无", 2, "无");
                        }
                    } else {
                        if (!TextUtils.isEmpty(articleTime) && !"0".equals(articleTime)) {
                            StatisticsUtils.onEvent(WenZhangPingLunActivity.this, "发表资讯评论", DateUtils.formatSecondsDate(articleTime) + "|" + DateUtils.formatSecondsTime(articleTime) + "|" + commentTitle + "|" + articleId, author, 2, author);
                        } else {
                            StatisticsUtils.onEvent(WenZhangPingLunActivity.this, "发表资讯评论", "无|无|" + commentTitle + "|" + articleId, author, 2, author);
                        }
                    }

                    // Reloads with the tid returned by the server rather than the one from the
                    // Intent.
                    webView.loadUrl(ApiUrls.viewPostsAppUrl + "tid=" + jsonData.getString("tid"));

                } else if ("1".equals(status)) {
                    Toast.makeText(WenZhangPingLunActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

   // Both methods require a logged-in user and otherwise open the login screen with "0" and no
   // extra values.
   final class ReplyJsInterface {

        @JavascriptInterface
        public void reply(String result) {

            if (!AppUtils.isBlank(result)) {

                if (AppUtils.isBlank(UserUtil.getUid(WenZhangPingLunActivity.this))) {
                    String[] strings = new String[0];
                    LoginActivity.start(WenZhangPingLunActivity.this, "0", strings);
                } else {

                    // The page sends colon-separated fields, and at least three parts are
                    // required: index 1 becomes replypid and index 2 becomes replyuid, both
                    // URL-encoded. Example: "r:12:34:a:b:Tom" gives replypid 12, replyuid 34, and
                    // a hint naming Tom from index 5.
                    final String[] stringArray = result.split(":");
                    params.put("replypid", URLEncoder.encode(stringArray[1]));
                    params.put("replyuid", URLEncoder.encode(stringArray[2]));
                    // 页面的调用不在主线程，评论框要在主线程弹出
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Fewer than six parts means there is no name, so the generic hint is
                            // used.
                            if (stringArray.length <= 5) {
                                showCommentDialog("");
                            } else {
                                showCommentDialog(stringArray[5]);
                            }
                        }
                    });
                }
            }
        }


        //统计查看用户主页
        @JavascriptInterface
        public void ucenter(String author) {


            // The parameter author shadows the field, so the value supplied by the page is the one
            // logged and opened.
            if (AppUtils.isBlank(UserUtil.getUid(WenZhangPingLunActivity.this))) {
                String[] strings = new String[0];
                LoginActivity.start(WenZhangPingLunActivity.this, "0", strings);
            } else {

                StatisticsUtils.onEvent(WenZhangPingLunActivity.this, "查看用户主页", "查看用户主页", author, 2, author);
                UserLevelUtil.openUserInfo(WenZhangPingLunActivity.this, author);
            }
        }
    }
}
