/*
 * Binds an Activity and its WebView to a BridgeDispatcher through weak references, so the bridge
 * keeps neither alive. The constructor applies WebView settings, appends the SDK's user agent
 * suffix, strips built-in JavaScript interfaces and registers a user-info handler.
 * YouzanBridgeBuilder then stores client listeners and calls applyClients to install them, then
 * attach to hand the Activity and dispatcher to them. After that, addCallback registers further
 * bridge methods, and sharePage and goBack act on the WebView if it still exists.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.sdk.util.WebViewSettings;
import com.youzan.sdk.jsbridge.core.BridgeDispatcher;
import com.youzan.sdk.jsbridge.core.BridgeHost;
import com.youzan.sdk.jsbridge.core.BridgeMethod;
import com.youzan.sdk.jsbridge.handler.UserInfoHandler;
import com.youzan.sdk.jsbridge.web.BridgeChromeClient;
import com.youzan.sdk.jsbridge.web.BridgeWebViewClient;

import java.lang.ref.WeakReference;

public final class YouzanJsBridge {

    private final WeakReference<WebView> webViewRef;
    private final WeakReference<Activity> activityRef;
    /**
     * Shared by every registered handler; attach gives it the Activity and WebView that the
     * handlers run against.
     */
    private final BridgeDispatcher callbackRegistry;

    private BridgeChromeClient chromeClient;
    private BridgeWebViewClient webViewClient;


    public static YouzanBridgeBuilder create(final Activity activity, final WebView webView) {

        return new YouzanBridgeBuilder(activity, webView);
    }

    YouzanJsBridge(final Activity activity, final WebView webView) {
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
        callbackRegistry = new BridgeDispatcher();

        this.configureWebView();
        // Registration happens at construction, so the user-info handler is in the dispatcher
        // before any addCallback.
        this.registerUserInfoCallback();
    }

    /**
     * 注册 Java 方法到JS代码中
     */
    private void registerUserInfoCallback() {
        // 发送用户信息给H5自动
        callbackRegistry.register(new JsBridgeCallback(webViewRef.get()));
    }


    /**
     * getUserAgentSuffix reads YouzanSdk's AppInfo, so YouzanSdk.init must have succeeded in this
     * process before a bridge is created. The UA becomes the WebView's existing string, then a
     * space, the suffix and a trailing space.
     */
    private void configureWebView() {
        final WebView webView = webViewRef.get();
        // 初始化 WebView 参数
        WebViewSettings.initSettings(webView);
        // 初始化 UA 处理
        final String customData = YouzanSdk.getUserAgentSuffix();
        if (webView != null) {
            if (!TextUtils.isEmpty(customData)) {
                WebSettings settings = webView.getSettings();
                final String userAgent = settings.getUserAgentString() + " " + customData + " ";
                settings.setUserAgentString(userAgent);
            } else {
                Logger2.warn("YouzanJsBridge Find User Agent Is Null, so You\'d Better Set By Yourself");
            }
        } else {
            Logger2.log("You Must Invoke inject() Before UA() With Using YouzanJsBridge Class");
        }

        // remove jsInterfaces
        WebViewSettings.removeJsInterfaces(webView);
    }

    /**
     * @param chromeClient 需要传入一个 {@link BridgeChromeClient}
     */
    final void setChromeClient(final BridgeChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    final void setWebViewClient(final BridgeWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }


    public final void sharePage() {
        final WebView webView = webViewRef.get();
        if (webView != null) {
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        } else {
            Logger2.log("WebView Is Null On sharePage");
        }
    }

    /**
     * 调用此方法会返回WebView的上个页面，上个页面带有 redirect_uri 时再多退一页
     *
     * @return 当返回值为true时候，执行成功，否则失败
     */
    public final boolean goBack() {
        // Returns false when the WebView has been collected or the step back is out of range.
        final WebView webView = webViewRef.get();
        if (webView != null) {
            final WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            int index = webBackForwardList.getCurrentIndex();
            // At index 0 there is nothing to go back to; otherwise the page just before the
            // current one is examined.
            if (index > 0) {
                --index;
                final String url = webBackForwardList.getItemAtIndex(index).getUrl();

                // If that previous page carries a non-empty redirect_uri, it is skipped too. With
                // history A, B?redirect_uri=x, C and C current, B has the parameter, so the step
                // is -2 and the WebView lands on A.
                final int processStep = WebViewSettings.hasRedirectUri(url) ? -2 : -1;
                if (webView.canGoBackOrForward(processStep)) {
                    webView.goBackOrForward(processStep);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs after applyClients, which guarantees that both clients are non-null; the Activity or
     * WebView may already be null here if they were collected.
     */
    final void attach() {
        // attach activity and view to dispatcher
        callbackRegistry.attach(activityRef.get(), webViewRef.get());
        // 把 Activity 传递到 WebViewClient 中
        webViewClient.setActivity(activityRef.get());
        chromeClient.setDispatcher(callbackRegistry);
    }

    final void applyClients() {
        if (chromeClient == null) {
            chromeClient = new BridgeChromeClient();
        }
        if (webViewClient == null) {
            webViewClient = new BridgeWebViewClient();
        }
        final WebView webView = webViewRef.get();
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(webViewClient);
        }
    }

    /**
     * Returns this so registrations can be chained; handlers go into the same dispatcher instance
     * that attach handed to the chrome client.
     */
    public final YouzanJsBridge addCallback(final BridgeMethod callback) {
        callbackRegistry.register(callback);
        return this;
    }


    /**
     * Answers the page's user-info request by injecting the SDK's current session UserInfo;
     * injectUserInfo does nothing when the WebView was collected or no user is stored.
     */
    static final class JsBridgeCallback extends UserInfoHandler {

        private final WeakReference<WebView> webViewRef;

        JsBridgeCallback(final WebView webView) {
            this.webViewRef = new WeakReference<>(webView);
        }

        @Override
        public final void onUserInfo(final BridgeHost host) {
            YouzanSdk.injectUserInfo(webViewRef.get(), YouzanSdk.getUserInfo());
        }
    }

}
