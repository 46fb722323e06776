package com.youzan.sdk.util;

import android.content.Context;
import android.os.Build;

import com.youzan.sdk.http.AppInfo;

/**
 * UA 构造器
 *
 */
public final class UserAgentBuilder {

    /**
     * 目前 UA 信息规范如下 `$runtime/$runtimeVersion (Linux; Android $androidVersion; $deviceModel Build/$build; $app)`<br>
     * *<br>
     * *   $runtime 为 `ART` 或者 `Dalvik`
     * *   $runtimeVersion 为运行环境版本
     * *   $androidVersion 为 Android 版本
     * *   $deviceModel 为手机型号
     * *   $build 为 Build.DISPLAY
     *
     * @param context      用来读取软件版本信息
     * @param customerInfo 追加在 UA 末尾的字符串
     * @return Webview UA 信息
     */
    public static String build(final Context context, final String customerInfo) {

        // A null customerInfo ends the agent with " null", because string concatenation prints
        // null as text.
        return buildDefault(context) + " " + customerInfo;
    }

    private static String buildDefault(final Context context) {
        final String runtime = getVmVersion();
        // $runtime/$runtimeVersion (Linux; Android $androidVersion; $deviceModel Build/$build; $app)
        return String.format("%s/%s (%s; %s %s; %s Build/%s; %s)",
                getRuntimeName(runtime), runtime, "Linux", "Android", Build.VERSION.RELEASE,
                Build.MODEL, Build.DISPLAY, AppInfo.buildAppAgent(context));
    }

    private static String getVmVersion() {
        return System.getProperty("java.vm.version");
    }

    /**
     * 判断运行的虚拟机版本
     *
     * @param runtime 运行环境
     * @return "Dalvik" or "ART"
     */
    public static String getRuntimeName(final String runtime) {
        try {
            if (runtime != null) {
                final int dotIndex = runtime.indexOf(".");
                // "2.1.0" gives major version 2, so "ART"; "1.6.0" gives "Dalvik". A version
                // without a dot makes substring throw, which also falls back to "Dalvik".
                if (Integer.parseInt(runtime.substring(0, dotIndex)) >= 2) {
                    return "ART";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Dalvik";
    }

}
