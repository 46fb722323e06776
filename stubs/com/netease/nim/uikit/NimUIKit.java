// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): holds the application
// context for the kit's parts and clears the kit's caches.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.cache.DataCacheManager;

public final class NimUIKit {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    /** The context given to init(), else the running application's. */
    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    public static void clearCache() {
        DataCacheManager.clearDataCache();
    }
}
