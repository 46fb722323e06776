// Stand-in for the Xiaomi push SDK (not served): the device's push aliases. No Xiaomi push server
// can be reached here; the aliases set are kept in the app's preferences.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    private static final String PREFS = "mipush_client";
    private static final String KEY_ALIASES = "aliases";

    public static void setAlias(Context context, String alias, String category) {
        updateAliases(context, alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        updateAliases(context, alias, false);
    }

    private static void updateAliases(Context context, String alias, boolean add) {
        if (context == null || alias == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
        if (add) {
            aliases.add(alias);
        } else {
            aliases.remove(alias);
        }
        prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
    }
}
