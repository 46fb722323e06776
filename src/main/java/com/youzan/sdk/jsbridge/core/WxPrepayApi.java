/*
 * API request for the WeChat prepay call: its default headers point at a fixed entry URL, and each
 * JSON response becomes a PrepayResult.
 */
package com.youzan.sdk.jsbridge.core;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.model.api.PrepayResult;
import com.youzan.sdk.http.ApiJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public final class WxPrepayApi extends ApiJsonParser {

    protected final Object parseResponse(JSONObject json)
            throws YouzanException, JSONException {
        return buildResult(json);
    }

    /**
     * The base defaults are applied before the URL is set.
     */
    public final void addDefaultHeaders() {
        super.addDefaultHeaders();
        setUrl("http://open.shop.example/api/entry");
    }

    private static PrepayResult buildResult(JSONObject json)
            throws YouzanException, JSONException {
        return new PrepayResult(json);
    }

    protected final String getError() {
        return "kdtpartner.pay.weixin.prepayV2";
    }
}
