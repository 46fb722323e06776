// Stand-in for the MagicWindow deep-link SDK (cn.magicwindow, not served): opens a screen with a
// link's parameters as string extras.
package cn.magicwindow.mlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class MLinkIntentBuilder {

    public static void buildIntent(Map<String, String> paramsMap, Context context, Class<?> target) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
