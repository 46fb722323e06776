/*
 * Handles endpoints that wrap their payload in a data object: requests carry the SDK user agent,
 * and parseJson passes data to the subclass's parseData or else throws with the body's code and
 * msg.
 */
package com.youzan.sdk.http;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据对应的json parser
 */

public abstract class DataJsonParser<MODEL> extends StreamResponseParser<MODEL> {
    private static final String HEADER_USER_AGENT = "User-agent";

    @Override
    protected void doRequest(ResultCallback2<MODEL> callback, boolean isOnUIThread) {
        // The header is added before super.doRequest runs the request.
        addHeader(HEADER_USER_AGENT, YouzanSdk.getUserAgent());
        super.doRequest(callback, isOnUIThread);
    }

    @Override
    protected MODEL parseJson(String json) throws YouzanException, JSONException {
        JSONObject object = new JSONObject(json);
        // A missing code reads as 0, optInt's default.
        int code = object.optInt("code");
        String msg = object.optString("msg");

        JSONObject data = object.optJSONObject("data");

        if (data == null) {
            throw new YouzanException(code, msg);
        }

        return parseData(data);
    }

    protected abstract MODEL parseData(JSONObject object) throws YouzanException, JSONException;
}
