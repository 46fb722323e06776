/*
 * JavaScript bridge event names, holding the same values as the matching constants in
 * ApiMethodNames.
 */
package com.youzan.sdk.constants;

public interface JsBridgeEvents {
    public static final String WEB_READY = "webReady";
    public static final String RETURN_SHARE_DATA = "returnShareData";
    public static final String GET_USER_INFO = "getUserInfo";
    public static final String APP_WX_PAY = "appWXPay";
}
