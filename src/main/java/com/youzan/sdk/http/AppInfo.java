/*
 * Holds the credentials and identity strings the SDK sends with requests. The two-argument
 * constructor reads the app id and secret from the application's manifest meta-data, then
 * normalizes the kdtId and builds a User-Agent from the runtime, Android release, device model,
 * build display and app package. Static helpers look up a process name by pid and tell whether the
 * caller runs in the app's main process.
 */
package com.youzan.sdk.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.youzan.sdk.util.UserAgentBuilder;

import java.util.List;

public class AppInfo {
    /**
     * Set true once the package info was read, even when the manifest has no meta-data bundle;
     * false when the package lookup fails.
     */
    private boolean loaded;
    public String appId;
    public String appSecret;
    public String kdtId;
    public String userAgent;

    private static final String META_APP_ID_KEY = "YZ_APP_ID";
    private static final String META_APP_SECRET_KEY = "YZ_APP_SECRET";
    private static final String KDT_UNION_PREFIX = "kdtUnion_";

    private boolean isLoaded() {
        return loaded;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final String getKdtId() {
        return kdtId;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    private void loadMetaData(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null) {
                appId = data.getString(META_APP_ID_KEY);
                appSecret = data.getString(META_APP_SECRET_KEY);
            }
            loaded = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            loaded = false;
            Log.e("YzSDK", "Cannot find YouZan app id & key");
        }
    }

    private void applyKdtId(final Context context, String kdtId) {
        // A null kdtId leaves both kdtId and userAgent null.
        if (kdtId == null) {
            return;
        }

        // Adds the kdtUnion_ prefix unless it is already there, compared case-insensitively: "123"
        // becomes "kdtUnion_123", while "KDTUNION_123" is kept as given.
        this.kdtId = !kdtId.toLowerCase().startsWith(KDT_UNION_PREFIX.toLowerCase()) ? (KDT_UNION_PREFIX + kdtId) : kdtId;
        /*构建http header需要的user-agent*/
        StringBuilder builder = new StringBuilder();
        builder.append(this.kdtId);
        String vmVersion = System.getProperty("java.vm.version");
        String vmName = UserAgentBuilder.getRuntimeName(vmVersion);
        String display = Build.DISPLAY;
        String model = Build.MODEL;
        // Gives "<vm name>/<vm version> (Linux; Android <release>; <model> Build/<display>;
        // App/<package>_v<versionName>)", and the final user agent appends a space and the
        // prefixed kdtId.
        String template = String.format("%s/%s (%s; %s %s; %s Build/%s; %s)", vmName, vmVersion,
                "Linux", "Android", Build.VERSION.RELEASE, model, display, buildAppAgent(context));
        userAgent = template + " " + builder.toString();
    }

    public static String buildAppAgent(Context context) {
        try {
            String packageName = context.getPackageName();
            String packageVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Yields "App/" plus the package name, "_v" and the versionName; any failure, such as
            // the package not being found, returns null.
            return "App/" + packageName + "_v" + packageVersionName;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        context = context.getApplicationContext();
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
        if (infos == null) {
            return false;
        }

        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getState() == NetworkInfo.State.CONNECTED || infos[i].getState() == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans the running app processes and returns the name of the first one whose pid matches; a
     * null context, service or list, or no match, gives null.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList == null) {
            return null;
        }

        for (final ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return null;
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        int pid = Process.myPid();
        String processName = getProcessNameByPid(context, pid);

        // An Android app's main process carries the package name as its process name, so any other
        // name, or a failed lookup, counts as not main.
        return processName != null && processName.equals(context.getPackageName());
    }

    /**
     * Leaves every field null and loaded false; the public fields can then be set directly.
     */
    public AppInfo() {}

    /**
     * A failed metadata lookup only logs and leaves appId and appSecret null; the kdtId and user
     * agent are still built.
     */
    public AppInfo(Context context, String kdtId) {
        loadMetaData(context);
        applyKdtId(context, kdtId);
    }
}
