// Stand-in for the Weex SDK (not served): one Weex page. There is no Weex JavaScript engine here,
// so a page is never drawn: render() and renderByUrl() tell the render listener, on the main
// thread, that the page could not be rendered and why. Global events have no page to reach.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {

    public static final String ERR_EMPTY_BUNDLE = "WX_ERR_EMPTY_BUNDLE";
    public static final String ERR_NO_ENGINE = "WX_ERR_NO_JS_ENGINE";

    private static final String TAG = "WXSDKInstance";

    private Context mContext;
    private IWXRenderListener mRenderListener;
    private boolean destroyed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options,
                       String jsonInitData, int width, int height, WXRenderStrategy flag) {
        if (TextUtils.isEmpty(template)) {
            reportException(ERR_EMPTY_BUNDLE, "page " + pageName + " has no bundle to render");
        } else {
            reportException(ERR_NO_ENGINE, "no Weex JS engine to run page " + pageName);
        }
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options,
                            String jsonInitData, int width, int height, WXRenderStrategy flag) {
        if (TextUtils.isEmpty(url)) {
            reportException(ERR_EMPTY_BUNDLE, "page " + pageName + " has no bundle url");
        } else {
            reportException(ERR_NO_ENGINE, "no Weex JS engine to run " + url);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (destroyed) {
            return;
        }
        Log.d(TAG, "global event " + eventName + " " + params + ": no page is running to receive it");
    }

    /**
     * These lifecycle calls are empty here, while in Weex they reach the running page's modules
     * and components.
     */
    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        mRenderListener = null;
        mContext = null;
    }

    private void reportException(final String errCode, final String msg) {
        // Destroyed is read again when the post runs, so a destroy() between render and that run
        // drops the report.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (!destroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, errCode, msg);
                }
            }
        });
    }
}
