// Stand-in for the JsBridge library (com.github.lzyzsd, not served): a WebView joined to its page
// by a JavaScript interface. The page calls a native handler by name
// (WebViewJavascriptBridge.callHandler(name, data, callback)); the view runs the handler
// registered under that name (the default handler for a message without a name) and hands the
// handler's answer back to the page's callback. callHandler() calls a handler the page
// registered (WebViewJavascriptBridge.registerHandler) and hands the page's answer to the
// CallBackFunction.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** name under which the page sees the native side */
    public static final String JS_INTERFACE = "NativeBridge";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler handlerName with data; its answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (Exception e) {
            return;
        }
        sendToPage(message);
    }

    /**
     * A page's call: runs the handler registered under handlerName (the default handler when the
     * name is empty) and sends its answer to the page's callback callbackId, if any.
     */
    public void dispatchFromPage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", answer);
                } catch (Exception e) {
                    return;
                }
                sendToPage(response);
            }
        });
    }

    /** The page's answer to callHandler(): handed to the CallBackFunction waiting under responseId. */
    public void responseFromPage(String responseId, String data) {
        CallBackFunction callBack = responseCallbacks.remove(responseId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }

    void injectBridgeScript() {
        loadUrl("javascript:" + BRIDGE_SCRIPT);
    }

    private void sendToPage(JSONObject message) {
        String json = JSONObject.quote(message.toString());
        loadUrl("javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative(" + json + ");");
    }

    private class JsInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchFromPage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String responseId, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    responseFromPage(responseId, data);
                }
            });
        }
    }

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0;"
            + "function callHandler(name,data,cb){var id='';"
            + "if(cb){id='page_cb_'+(++seq)+'_'+Date.now();callbacks[id]=cb;}"
            + "window." + JS_INTERFACE + ".send(name||'',data==null?'':String(data),id);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:callHandler,"
            + "send:function(data,cb){callHandler('',data,cb);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "h(m.data,function(answer){if(m.callbackId){window." + JS_INTERFACE + ".respond(m.callbackId,answer==null?'':String(answer));}});}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";
}
