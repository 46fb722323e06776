// Stand-in for the Weex SDK (not served): base of native modules that pages call; the instance
// the module serves is set in mWXSDKInstance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
