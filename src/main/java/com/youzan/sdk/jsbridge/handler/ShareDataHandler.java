/*
 * Handles the "returnShareData" call by parsing the JSON argument into ShareData and passing it to
 * the subclass's onShareData.
 */
package com.youzan.sdk.jsbridge.handler;

import com.youzan.sdk.model.web.ShareData;
import com.youzan.sdk.jsbridge.core.BridgeHost;
import com.youzan.sdk.jsbridge.core.BridgeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareDataHandler implements BridgeMethod {
    @Override
    public String getHandlerName() {
        return "returnShareData";
    }

    @Override
    public void handle(BridgeHost host, String json) {
        try {
            onShareData(host, new ShareData(new JSONObject(json)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void onShareData(BridgeHost host, ShareData shareData);
}
