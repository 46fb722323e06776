/*
 * Routes a bridge call by method name to a registered BridgeMethod and runs it on the main thread.
 * Handlers are registered first, and a host must be set through setHost or attach before dispatch,
 * because dispatch reads the host's activity. A call is dropped when its activity is missing or
 * finishing.
 */
package com.youzan.sdk.jsbridge.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.youzan.sdk.Logger2;

public final class BridgeDispatcher implements JsDispatcher {
    private BridgeHost host;
    private Handler mainHandler;// 桥接方法统一投递到主线程执行
    /**
     * Keyed by the hash code of each handler name, so a second registration whose name has the
     * same hash code replaces the first.
     */
    private final SparseArray<BridgeMethod> methods = new SparseArray<>(10);

    public final JsDispatcher setHost(BridgeHost host) {
        this.host = host;
        return this;
    }

    private BridgeHost getHost() {
        return host;
    }

    /**
     * Returns true only when a handler was found and queued for the main thread; the result says
     * nothing about whether the handler later succeeds.
     */
    public final boolean dispatch(String methodName, String param) {
        BridgeMethod method = findMethod(methodName);

        if (method != null) {
            Activity activity = host.getActivity();
            // A missing or finishing activity drops the call, so no task is queued for a screen
            // that is already going away.
            boolean activityLive = (activity != null && !activity.isFinishing());

            if (activityLive) {
                Runnable task = new DispatchTask(
                        method, host, param);
                postToMain(task);
                return true;
            } else {
                return false;
            }
        } else {
            // Reached only when no handler matched; an empty name and an unknown name are logged
            // differently.
            if (TextUtils.isEmpty(methodName)) {
                Logger2.log("Js Bridge Method Name Is Null");
            } else {
                Logger2.warn("The method [" + methodName + "] haven't Subscribe");
            }
        }
        return false;
    }

    private void postToMain(Runnable task) {
        if (task != null) {
            // The handler is created on first use and bound to the main looper, so every task runs
            // on the UI thread whichever thread called dispatch.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(task);
        }
    }

    private BridgeDispatcher bindHost(BridgeHost host) {
        this.host = host;
        return this;
    }

    /**
     * Wraps the given activity and webView in an anonymous host, replacing any host set earlier.
     */
    public final BridgeDispatcher attach(final Activity activity,
                                         final WebView webView) {
        host = new BridgeHost() {
            public final Activity getActivity() {
                return activity;
            }

            public final WebView getWebView() {
                return webView;
            }

        };
        return this;
    }

    private BridgeMethod findMethod(String methodName) {
        BridgeMethod handler = null;
        if (!TextUtils.isEmpty(methodName)) {
            handler = methods.get(methodName.hashCode());
        }
        return handler;
    }

    public final BridgeDispatcher register(BridgeMethod method) {
        if (method == null || method.getHandlerName() == null) {
            Logger2.log("Subscribe Is Null");
        } else {
            methods.put(method.getHandlerName().hashCode(), method);
        }
        return this;
    }

    /**
     * Carries the handler, host and argument captured at dispatch time over to the main thread.
     */
    static final class DispatchTask implements Runnable {
        private final BridgeMethod method;
        private final BridgeHost host;
        private final String arg;

        DispatchTask(BridgeMethod method, BridgeHost host, String arg) {
            this.method = method;
            this.host = host;
            this.arg = arg;
        }

        public final void run() {
            if (method != null) {
                method.handle(host, arg);
            }
        }
    }

}
