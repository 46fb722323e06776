// Stand-in for the MagicWindow deep-link SDK (cn.magicwindow, not served): the link router. A
// link goes to the route whose key is the link's host or one of its path segments, else to the
// default route; the route gets the link's query parameters. Deferred links (links that wait on
// the MagicWindow server for a newly installed app) can't be had here: checkYYB finds none.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MLinkAPIFactory {

    private static final Map<String, MLinkCallback> routes = new LinkedHashMap<>();
    private static MLinkCallback defaultRoute;

    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }

    public static class MLinkAPI {

        private final Context context;

        MLinkAPI(Context context) {
            this.context = context;
        }

        public void registerDefault(MLinkCallback callback) {
            synchronized (routes) {
                defaultRoute = callback;
            }
        }

        public void register(String key, MLinkCallback callback) {
            synchronized (routes) {
                routes.put(key, callback);
            }
        }

        public void router(Uri uri) {
            if (uri == null) {
                return;
            }
            MLinkCallback callback = null;
            synchronized (routes) {
                for (Map.Entry<String, MLinkCallback> route : routes.entrySet()) {
                    String key = route.getKey();
                    if (key != null && (key.equals(uri.getHost()) || uri.getPathSegments().contains(key))) {
                        callback = route.getValue();
                        break;
                    }
                }
                if (callback == null) {
                    callback = defaultRoute;
                }
            }
            if (callback == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
            callback.execute(params, uri, context);
        }

        public void checkYYB() {
        }
    }
}
