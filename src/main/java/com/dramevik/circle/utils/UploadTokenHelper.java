/*
 * Gets an upload token through a callback. A non-empty token passed in is handed straight back;
 * otherwise a signed POST asks the server for one. The callback gets the whole response JSON text
 * when its status field reads "true", and "" for an empty response, "-1", any other status or
 * unparseable JSON.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.net.HttpHelper;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTokenHelper {
    public interface TokenCallback {
        void onTokenResult(String token);
    }

    /**
     * The callback runs exactly once on each path, either before this method returns or when
     * HttpHelper delivers the response.
     */
    public static void fetchUploadToken(Context context, String token, final TokenCallback callback) {
        if (TextUtils.isEmpty(token)) {
            RequestParams params = new RequestParams();
            params.put("type", "dou11");
            try {
                // The token parameter is SignUtil.digestToHex of the type value joined with a
                // salt. If the digest algorithm is missing, the request still goes out, without
                // that parameter.
                params.put("token", SignUtil.digestToHex("dou11" + "TOKEN_SALT"));
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
            HttpHelper.postWithCallbackLogged(context, "https://circle-api.app-host.example/?c=qiNiuToken&m=getQiNiuToken", params, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String response) {
                    Logger2.error("appTag", " token 1 : " + response);

                    if (TextUtils.isEmpty(response)) {
                        callback.onTokenResult("");
                        return;
                    }
                    // The server's "-1" reply is treated as a failure, like an empty body.
                    if (response.equals("-1")) {
                        callback.onTokenResult("");
                        return;
                    }
                    JSONObject data;
                    String content = null;
                    try {
                        data = new JSONObject(response);
                        content = JsonUtils.optString(data, "status");

                        if (content.equals("true")) {
                            // Passes the full JSON text, status field included, not a single
                            // extracted value.
                            callback.onTokenResult(data.toString());
                        } else {
                            callback.onTokenResult("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Bad JSON also ends in "", so callers see one failure value.
                        callback.onTokenResult("");
                    }
                }
            });
        } else {
            // Called synchronously, before fetchUploadToken returns.
            callback.onTokenResult(token);
        }
    }


}
