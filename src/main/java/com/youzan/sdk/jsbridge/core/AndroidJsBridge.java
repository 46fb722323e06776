/*
 * Supplies the bridge name "androidJS" and registers the webReady, returnShareData, getUserInfo
 * and appWXPay method names with the base class.
 */
package com.youzan.sdk.jsbridge.core;

public final class AndroidJsBridge extends BaseBridgeMethod {
    @Override
    protected final String getBridgeName() {
        return "androidJS";
    }

    @Override
    protected final void registerMethods() {
        addMethod("webReady");
        addMethod("returnShareData");
        addMethod("getUserInfo");
        addMethod("appWXPay");
    }
}
