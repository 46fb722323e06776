/*
 * Reads the seven prepay fields from a JSON object once, in the constructor; the getters only
 * return them. A missing key gives an empty string, or 0 for the timestamp.
 */
package com.youzan.sdk.model.api;

import org.json.JSONObject;

/**
 * The WeChat prepay order that the pay API returns, with the fields a PayReq needs.
 */
public class PrepayResult {

    private String appId;
    private String partnerId;
    private String prepayId;
    private long timeStamp;
    private String nonceStr;
    private String packageValue;
    private String sign;

    public PrepayResult(JSONObject json) {
        // A null object leaves every string null and timeStamp 0.
        if (json == null) {
            return;
        }
        appId = json.optString("appid");
        partnerId = json.optString("partnerid");
        prepayId = json.optString("prepayid");
        timeStamp = json.optLong("timestamp");
        nonceStr = json.optString("noncestr");
        // The JSON key is "package", a reserved word in Java, so the field is named packageValue.
        packageValue = json.optString("package");
        sign = json.optString("sign");
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
