/*
 * Shows a panel along the bottom of the screen where the user pastes or types a Youku or WeChat
 * article link, then returns it with its page title to the calling activity. Typing toggles
 * hasText, which decides both the button label and whether a click pastes from the clipboard or
 * submits. Submitting checks the link against a pattern and loads it in a hidden BridgeWebView.
 * The first non-empty title sets RESULT_OK with the extras "link" and "linkTitle" and finishes.
 * The hidden WebView is kept in titleWebView so it can be destroyed on the next submit or in
 * onDestroy.
 */
package com.dramevik.circle.forum.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.ui.BaseFragmentActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.WebSettingsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版块内发布界面分享优酷或微信的链接
 */
public class ForumPostLinkActivity extends BaseFragmentActivity {

    @Bind(R.id.forum_post_link_close_iv)
    protected ImageView closeIv;
    @Bind(R.id.forum_post_link_et)
    protected EditText linkEt;
    @Bind(R.id.forum_post_link_commit_tv)
    protected TextView commitTv;
    private ClipboardManager clipboardManager;
    private InputMethodManager inputMethodManager;
    /**
     * True while the input box holds at least one character; read by updateCommitText and by the
     * commit click handler.
     */
    private boolean hasText = false;
    private String currentLink;
    /**
     * Hidden WebView used only to resolve a page title; each submit destroys the previous one, so
     * at most one exists at a time.
     */
    private BridgeWebView titleWebView;
    /**
     * 打开本界面时使用的requestCode
     */
    public static final int REQUEST_CODE = 104;

    /**
     * The caller must be an Activity, since the context is cast for startActivityForResult; the
     * result comes back to its onActivityResult under REQUEST_CODE.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForumPostLinkActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void initView() {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the layout params passed to setContentView decide the root
        // size: full width, height wrapping the content.
        View view = inflater.inflate(R.layout.activity_forum_post_link, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        // 获取当前Activity所在的窗体
        Window dialogWindow = this.getWindow();
        // Gravity BOTTOM together with a full-width, wrap-height window makes the activity sit as
        // a panel along the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获取窗体的属性
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置程序显示的宽
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置程序显示的高
        onWindowAttributesChanged(wl);// 设置生效
        // Binding must follow setContentView, because the generated binder looks the three views
        // up in the content just set.
        ButterKnife.bind(this);

    }

    @Override
    public void initData() {
        initSystemServices();
        bindListeners();

    }

    private void bindListeners() {
        linkEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including a programmatic setText, recomputes hasText from the
                // current length and refreshes the label, so clearing the box turns the button
                // back into paste.
                if (s.toString().length() > 0) {
                    hasText = true;
                } else {
                    hasText = false;
                }
                updateCommitText();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        commitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With text present the click submits; with an empty box it pastes the primary
                // clip instead.
                if (hasText) {
                    submitLink();
                } else {
                    // Fetched again here in case initSystemServices has not set it yet.
                    if (clipboardManager == null) {
                        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (!clipboardManager.hasPrimaryClip()) {
                        ToastUtils.showNotice(ForumPostLinkActivity.this, "粘贴板没有数据");
                    } else {
                        // Only the first item of the clip is read. An item with no text gives
                        // null, which becomes an empty string and leaves the box empty.
                        CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        String pastContent = clipText == null ? "" : clipText.toString();
                        // setText also fires the TextWatcher, which updates hasText and the label
                        // to match pastContent.
                        linkEt.setText(pastContent);
                        hasText = pastContent.length() > 0;
                        Logger2.info("Tag", "获取剪切板内容：" + pastContent);
                    }
                }
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideKeyboard() {
        Logger2.info("Tag", "hideKeyBoard");
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView()
                        .getWindowToken(),
                0);
    }

    /**
     * 提交解析的网页标题
     */
    private void submitLink() {
        final String inputContent = linkEt.getText().toString();
        // The checks run in order: empty input, then the pattern, then the network-based title
        // lookup. Only input that passes both checks reaches the WebView.
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtils.showAlert(this, "分享链接不能为空");
        } else if (!isValidLink(inputContent)) {
            ToastUtils.showAlert(this, "内容不符合优酷或微信的链接格式");
        } else {
            final BridgeWebView webView = new BridgeWebView(this);
            // Destroying the previous WebView keeps an earlier lookup from finishing the activity
            // with a stale title once a new link is submitted.
            if (titleWebView != null) {
                titleWebView.destroy();
            }
            titleWebView = webView;
            // Kept invisible; it only loads the page so that onReceivedTitle can report its title.
            webView.setVisibility(View.GONE);
            WebSettingsUtils.configureBridgeWebView(this, webView);
            webView.loadUrl(inputContent);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // onReceivedTitle can fire more than once per page. An empty title only shows
                    // a notice, and the first non-empty one returns the result and finishes.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.showNotice(ForumPostLinkActivity.this, "链接解析有误，请重新复制");
                    } else {
                        // 返回链接及其网页标题并退出本Activity
                        Logger2.info("Tag", "linkTitle:" + title);
                        Intent intent = new Intent();
                        // The link returned is the string that passed isValidLink.
                        intent.putExtra("link", inputContent);
                        intent.putExtra("linkTitle", title);
                        ForumPostLinkActivity.this.setResult(Activity.RESULT_OK, intent);
                        ForumPostLinkActivity.this.finish();
                    }
                }
            });
        }
    }

    private boolean isValidLink(String inputContent) {
        Logger2.info("Tag", "path:" + inputContent);
        // The pattern requires http or https, then either host m.youku.com with path /video/ or
        // host mp.weixin.qq.com with path /s/, then at least one non-whitespace character.
        // matches() tests the whole string, so input with a leading or embedded space fails, and
        // so does a link with nothing after /s/.
        String regex = "^((https|http):\\/\\/)(m\\.youku\\.com\\/video\\/|mp\\.weixin\\.qq\\.com\\/s\\/)[^\\s]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(inputContent);
        return m.matches();
    }

    private String extractTitle(String content) {
        Logger2.error("devTag", "网页内容 ： " + content);
        List<String> list = new ArrayList<String>();
        String regex = "<title>.*?</title>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            list.add(m.group());
            Logger2.info("Tag", "ma.group():" + m.group());
        }
        String title = "";
        for (int i = 0; i < list.size(); i++) {
            Logger2.info("Tag", "list.get(i):" + list.get(i));
            title += list.get(i);
            Logger2.info("Tag", "title:" + title);
        }
        return title.replaceAll("<.*?>", ""); //去掉源码的标签
    }

    /**
     * 只在子线程中执行，因为要访问网络
     *
     * @param path 分享的网页URL
     */
    private String fetchPageContent(String path) {
        StringBuffer html = new StringBuffer();

        URL url;
        try {
            url = new URL(path);

            InputStream stream = url.openStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(stream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                html.append(line);
            }
            reader.close();
            stream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html.toString();
    }

    /**
     * 根据输入框中是否有内容改变提交按钮TextView的文案
     */
    private void updateCommitText() {
        // "确定" means confirm and "粘贴" means paste, matching the two branches of the commit click
        // handler.
        if (hasText) {
            commitTv.setText("确定");
        } else {
            commitTv.setText("粘贴");
        }
    }

    /**
     * 初始化几个系统服务
     */
    private void initSystemServices() {
        // Called from initData before bindListeners, so both managers are set before any listener
        // runs. updateCommitText then shows the paste label, because hasText starts false.
        clipboardManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        updateCommitText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info("Tag", "onPause");
        // Hides the soft keyboard each time the panel leaves the foreground, using the decor
        // view's window token.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so no title lookup keeps running after
        // the activity goes away.
        if (titleWebView != null) {
            titleWebView.destroy();
            titleWebView = null;
        }
        super.onDestroy();
    }

}
