// Stand-in for the MagicWindow deep-link SDK (cn.magicwindow, not served): a route's action,
// called with the link's parameters.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramsMap, Uri uri, Context context);
}
