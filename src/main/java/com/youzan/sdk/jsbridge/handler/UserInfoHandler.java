/*
 * Handles the "getUserInfo" call by passing only the host to the subclass's onUserInfo.
 */
package com.youzan.sdk.jsbridge.handler;

import com.youzan.sdk.jsbridge.core.BridgeHost;
import com.youzan.sdk.jsbridge.core.BridgeMethod;

public abstract class UserInfoHandler implements BridgeMethod {
    @Override
    public String getHandlerName() {
       return "getUserInfo";
    }

    @Override
    public void handle(BridgeHost host, String json) {
      // The JSON argument is ignored.
      onUserInfo(host);
    }

    public abstract void onUserInfo(BridgeHost host);
}
