/*
 * Chrome client that injects the bridge script while a page loads and turns JavaScript prompt
 * calls from shop https pages into dispatcher calls. onProgressChanged injects once per load,
 * first loading either a custom url or the AndroidJsBridge script and then a readiness script.
 * onJsPrompt checks the page address and parses the message as a JsCallRequest. When the message
 * parses, it answers the prompt at once while the dispatch runs on a new thread.
 */
package com.youzan.sdk.jsbridge.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.jsbridge.core.AndroidJsBridge;
import com.youzan.sdk.jsbridge.core.JsCallRequest;
import com.youzan.sdk.jsbridge.core.JsDispatcher;

public class BridgeChromeClient extends WebChromeClient {

    /**
     * Default readiness script, which sets the page global isReadyForYouZanJSBridge.
     */
    private static final String READY_SCRIPT = "javascript:var isReadyForYouZanJSBridge='2.0'";
    private static final String[] SHOP_DOMAINS = {"shop.example", "koudaitong.com"};
    /**
     * Tracks whether the current load has been injected; it is reset whenever progress drops to 25
     * or below.
     */
    private boolean pageLoaded;
    private boolean injectEnabled = true;
    private JsDispatcher dispatcher;
    private String url;
    private String script;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public JsDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(JsDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInjectEnabled(boolean injectEnabled) {
        this.injectEnabled = injectEnabled;
    }

    public boolean isInjectEnabled() {
        return injectEnabled;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants a fixed quota of 5 * 1024 * 1024 = 5,242,880 bytes, whatever size was requested.
        quotaUpdater.updateQuota(5 * 1024 * 1024L);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (isInjectEnabled()) {
            // Trace: progress 10 clears the flag, 40 injects and sets it, and 70 and 100 do
            // nothing; a later value of 25 or less clears the flag for the next load.
            if (newProgress <= 25 /*% of progress*/) {
                pageLoaded = false;
            } else {
                if (!pageLoaded) {
                    injectScript(view);
                    pageLoaded = true;
                }
            }
            if (newProgress > 80 && !pageLoaded) {
                injectScript(view);
                pageLoaded = true;
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    private void injectScript(WebView view) {
        if (view != null) {
            String url = getUrl();
            // An empty url loads the bridge's own script; a non-empty url is loaded in its place.
            view.loadUrl(TextUtils.isEmpty(url) ? new AndroidJsBridge().buildScript() : url);
            // The readiness script is stored on first use, so later injections reuse it unless
            // setScript has replaced it.
            if (TextUtils.isEmpty(getScript())) {
                setScript(READY_SCRIPT);
            }
            view.loadUrl(getScript());
        }
    }

    @Override
    public boolean onJsPrompt(
            WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean handled;
        if (isShopPage(url) && dispatchCall(message)) {
            // Confirming the prompt with this fixed JSON answers the page straight away, before
            // the handler has run.
            result.confirm("{\"code\": 200, \"result\":\"\"}");
            handled = true;
        } else {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return handled;
    }

    /**
     * Only the shop's own https pages reach the bridge.
     */
    private static boolean isShopPage(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        for (String domain : SHOP_DOMAINS) {
            // Example: m.shop.example matches by the "." suffix and shop.example matches exactly,
            // while myshop.example fails both tests.
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true once the message parses, whether or not the dispatcher has a handler for the
     * method.
     */
    private boolean dispatchCall(String jsonStr) {
        if (getDispatcher() != null) {
            final JsCallRequest request = new JsCallRequest(jsonStr);
            if (request.isParsed()) {
                // The dispatch runs off the prompt callback thread; a BridgeDispatcher then
                // reposts the handler to the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        getDispatcher().dispatch(request.getMethod(), request.getArg());
                    }
                }.start();
                return true;
            }
        } else {
            Logger2.warn("Bridge", "Dispatcher is Null");
        }
        return false;
    }
}
