/*
 * Asks the server which verification code type to use for a phone number and reports it to the
 * caller as "1" or "2". The answer is "2" only when the reply parses with status "ok" and
 * info.codeType "2". Every other outcome reports "1", including an empty reply, "-1", missing
 * fields and invalid JSON. Each path calls the listener once per reply.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeHelper {
    public static void checkCodeType(Context context, String phone, final HttpHelper.StringCallback listener) {
        // The phone number is appended without encoding, and "&tel=" assumes phoneCodeTypeUrl
        // already carries a query string.
        String url = ApiUrls.phoneCodeTypeUrl + "&tel=" + phone + "&source=log";
        HttpHelper.getWithCallbackContext(context, url, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String seg) {
                // Logs every raw reply at error level under the tag CodeTypeTag.
                Logger2.error("CodeTypeTag", "result : " + seg);
                if (TextUtils.isEmpty(seg)) {
                    listener.onResult("1");
                } else if (TextUtils.equals("-1", seg)) {
                    listener.onResult("1");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(seg);
                        if (jsonObject.has("status")) {
                            if ("ok".equals(jsonObject.getString("status"))) {
                                if (jsonObject.has("info")) {
                                    JSONObject info = jsonObject.getJSONObject("info");
                                    if (info.has("codeType")) {
                                        // "2" is the only value passed through; any other
                                        // codeType, e.g. "3", falls back to "1".
                                        if ("1".equals(info.getString("codeType"))) {
                                            listener.onResult("1");
                                        } else if ("2".equals(info.getString("codeType"))) {
                                            listener.onResult("2");
                                        } else {
                                            listener.onResult("1");
                                        }
                                    } else {
                                        listener.onResult("1");
                                    }
                                } else {
                                    listener.onResult("1");
                                }
                            } else {
                                listener.onResult("1");
                            }
                        } else {
                            listener.onResult("1");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Invalid JSON is reported as "1" as well, so the caller never sees an
                        // error.
                        listener.onResult("1");
                    }
                }

            }
        });
    }
}
