/*
 * Binds the "webReady" call name; subclasses implement handle themselves and receive the raw,
 * unparsed JSON argument.
 */
package com.youzan.sdk.jsbridge.handler;

import com.youzan.sdk.jsbridge.core.BridgeHost;
import com.youzan.sdk.jsbridge.core.BridgeMethod;

/**
 * 页面加载成功，如果不做特殊处理可以不用管这个方法
 * <i>{@link com.youzan.sdk.jsbridge.web.BridgeChromeClient} 已经在 onProgressChanged
 * 的时候进行检测注入，已经弃用</i>
 */
@Deprecated
public abstract class WebReadyHandler implements BridgeMethod {
    @Override
    public String getHandlerName() {
        return "webReady";
    }

    @Override
    public abstract void handle(BridgeHost bridgeHost, String json);
}
