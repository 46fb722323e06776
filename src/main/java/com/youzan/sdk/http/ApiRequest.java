/*
 * Base for asynchronous HTTP calls whose result a subclass parses into MODEL. Callers chain the
 * setUrl and addParam calls, then call get or post. doRequest builds the URL, either the explicit
 * one or one derived from the method name, signs the parameters when app credentials exist, and
 * runs the call on an AsyncTask. The background fetch stores response headers and any error in
 * fields, and onPostExecute reads them to choose between onSuccess and onError.
 */
package com.youzan.sdk.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanSdk;
import com.youzan.sdk.util.SignUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A Generic Api Request
 *
 */
public abstract class ApiRequest<MODEL> {

    private static final String HEADER_USER_AGENT = "User-agent";

    /**
     * Set only after a non-null response and before beforeParse and parseResponse, so subclasses
     * can read it while parsing.
     */
    private Map<String, List<String>> responseHeaders;

    private String apiName;
    
    private String apiUrl;

    /**
     * Caller parameters; at signing they are merged over the base parameters, so a caller key such
     * as "v" replaces the base value.
     */
    private final HashMap<String, String> params = new HashMap(15);

    /**
     * Sent with every request; addDefaultHeaders adds User-agent at the start of each doRequest.
     */
    private final HashMap<String, String> headers = new HashMap(5);

    /**
     * Written by the background fetch and read in onPostExecute, which is how a failure reaches
     * the callback.
     */
    private ApiError error = null;

    private ApiError getError() {
        return error;
    }

    private void setError(ApiError error) {
        this.error = error;
    }

    private String getApiName() {
        return apiName;
    }

    /**
     * The name is also stored as the "method" parameter, so it is included in the signed data.
     */
    void setApiName(String apiName) {
        this.params.put("method", apiName);

        this.apiName = apiName;
    }

    private String getApiUrl() {
        return apiUrl;
    }

    /**
     *
     * @param url request URL
     * @return This ApiRequest object for query methods chain
     */
    public ApiRequest<MODEL> setUrl(final String url) {
        // When set, this URL is used in place of the gateway URL built from the method name.
        this.apiUrl = url;

        return this;
    }

    /**
     * A null key is ignored, and a repeated key overwrites the earlier value; the same holds for
     * every addParam variant.
     */
    public ApiRequest<MODEL> addParam(final String key, boolean value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<MODEL> addParam(final String key, String value) {
        if (key != null) {
            // A null value is stored as the text "null", because String.valueOf(Object) returns
            // that for null.
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<MODEL> addIntParam(final String key, int value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<MODEL> addDoubleParam(final String key, double value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<MODEL> addFloatParam(final String key, float value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<MODEL> addLongParam(final String key, long value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<MODEL> addShortParam(final String key, short value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * GET appends the signed parameters to the URL as a query string.
     */
    public void get(final ResultCallback2<MODEL> callback) {
        doRequest(callback, false);
    }

    /**
     * POST sends the signed parameter string as the request body.
     */
    public void post(final ResultCallback2<MODEL> callback) {
        doRequest(callback, true);
    }

    /**
     * do request with HttpClient in a AsyncTask and return a object in callback uiThread.
     */
    void doRequest(final ResultCallback2<MODEL> callback, final boolean isPost) {

        // Add common headers
        addDefaultHeaders();

        // Clears any error left by an earlier run so a reused request does not report it again.
        setError(null);
        
        String api = null;
        
        if (getApiUrl() != null) {
            api = getApiUrl();
        } else {
            String apiName = getApiName();
            String apiVersion = "1.0.0";

            String apiPackagePath = null;
            if (apiName != null) {
                apiName = apiName.trim();
                String[] tokens = apiName.split("\\.");
                if (tokens.length > 0) {
                    StringBuilder builder = new StringBuilder(tokens.length - 1);
                    for (int i = 0; i < tokens.length - 1; i++) {
                        builder.append(i == 0 ? tokens[i] : "." + tokens[i]);
                    }
                    apiPackagePath = builder.append('/').append(apiVersion).append('/').append(tokens[tokens.length - 1]).toString();
                }
            }

            // UrlConcat
            StringBuilder urlBuilder = new StringBuilder(25);
            
            if (apiPackagePath != null) {
                urlBuilder.append("https://open.shop.example");
                urlBuilder.append('/');
                urlBuilder.append("gw");
                urlBuilder.append('/');
                urlBuilder.append("entry");
                urlBuilder.append('/');
                urlBuilder.append(apiPackagePath);
            }

            // With no URL and no method name the builder is empty, and the empty-api check below
            // reports that.
            api = urlBuilder.toString();
        }

        // Before Query
        String appId = null;
        String appSecret = null;
        // Get appId and appSecret, and check it
        if (null != getApiName()
                && (TextUtils.isEmpty(YouzanSdk.getAppId())
                || TextUtils.isEmpty(YouzanSdk.getAppSecret()))) {
            if (callback != null) {
                callback.onError(
                        new ApiError(
                                ApiError.CODE_MISSING_APP_CREDENTIALS,
                                "Query Shop api without appId or appSecret"));
            }
            return;
        } else {
            appId = YouzanSdk.getAppId();
            appSecret = YouzanSdk.getAppSecret();
        }

        String paramStr = null;
        // Sign params and generate
        if (null != params && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            // The timestamp is formatted as "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai time, whatever
            // the device's time zone.
            SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            t.setTimeZone(tz);

            HashMap<String, String> baseParams = new HashMap<String, String>();
            // Put basic params
            baseParams.put("app_id", appId);
            baseParams.put("timestamp", t.format(new Date()));
            baseParams.put("format", "json");
            baseParams.put("sign_method", "md5");
            baseParams.put("v", "1.0");
            // Caller parameters go in after the base ones, so they win on a key clash.
            baseParams.putAll(params);

            // The signature is computed over the merged map before "sign" is added, so the
            // signature is not part of its own input.
            String sign = SignUtil.sign(baseParams, appSecret);
            baseParams.put("sign", sign);

            // Join baseParams into paramStr
            paramStr = SignUtil.joinParams(baseParams);

        }

        // For GET the parameters are joined with "&" if the URL already has a query, otherwise
        // with "?"; for POST paramStr is kept for the body.
        if (!isPost && null != paramStr && paramStr.length() > 0) {
            if (api.contains("?")) {
                api += "&" + paramStr;
            } else {
                api += "?" + paramStr;
            }
        }

        // Reports CODE_EMPTY_API when no URL could be formed.
        if (TextUtils.isEmpty(api) && null != callback) {
            callback.onError(
                    new ApiError(
                            ApiError.CODE_EMPTY_API,
                            "api is empty"));
            return;
        }

        // Captured so the task can read the error that fetch stored on this request.
        final ApiRequest<MODEL> self = this;

        // doInBackground runs fetch off the UI thread, and onPostExecute delivers the outcome on
        // the UI thread.
        AsyncTask<String, String, MODEL> task = new AsyncTask<String, String, MODEL>() {
            @Override
            protected MODEL doInBackground(String... params) {
                return fetch(params);
            }

            @Override
            protected void onPostExecute(MODEL model) {

                if (null != callback) {
                    // A stored error takes priority, then a non-null model goes to onSuccess, and
                    // a null model becomes CODE_NULL_RESPONSE.
                    if (self.getError() == null) {
                        if (model != null) {
                            callback.onSuccess(model);
                        } else {
                            callback.onError(
                                    new ApiError(ApiError.CODE_NULL_RESPONSE
                                            , "Http query Raw Response Is Null"));
                        }
                    } else {
                        callback.onError(self.getError());
                    }
                } else {
                    Logger2.warn("Http query response callback is null");
                }

            }

            // p[0] is the URL and p[1], when present, is the POST body.
            private MODEL fetch(String... p) {
                MODEL result = null;
                if (p != null && p.length > 0) {
                    HttpClient http = new HttpClient(p[0]);
                    try {
                        InputStream rawResponse = null;
                        if (isPost) {
                            String postData = null;
                            if (p.length > 1) {
                                postData = p[1];
                            }
                            if (http.url != null) {
                                rawResponse = http.request(true, postData, headers);
                            } else {
                                Logger2.log("Http Query Stopped With Null URL");
                                rawResponse = null;
                            }
                        } else {
                            if (http.url != null) {
                                rawResponse = http.request(false, null, headers);
                            } else {
                                Logger2.log("Http Query Stopped With Null URL");
                                rawResponse = null;
                            }
                        }

                        if (rawResponse != null) {
                            // Headers are stored before the hooks run so that beforeParse and
                            // parseResponse can read them.
                            setResponseHeaders(http.responseHeaders);
                            beforeParse();
                            result = parseResponse(rawResponse);
                        }
                    } catch (YouzanException ye) {
                        setError(
                                new ApiError(ye.getCode(), ye.getMsg()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other exception maps to CODE_UNKNOWN unless an error was already
                        // recorded.
                        if (getError() == null) {
                            setError(
                                    new ApiError(ApiError.CODE_UNKNOWN, "UNKNOWN ERROR"));
                        }
                    } finally {
                        // The connection is closed whether the request succeeded or failed.
                        http.disconnect();
                    }
                }
                return result;
            }
        };

        // For POST, paramStr becomes p[1] and may be null when no signing happened.
        if (isPost) {
            task.execute(api, paramStr);
        } else {
            task.execute(api);
        }
    }

    /**
     * Runs after the response arrives and before parsing; throwing a YouzanException here fails
     * the request with its code and message.
     */
    protected void beforeParse() throws YouzanException {
    }

    /**
     * Subclasses can override this to add headers; it runs at the start of every doRequest.
     */
    protected void addDefaultHeaders() {
        addHeader(HEADER_USER_AGENT, YouzanSdk.getUserAgent());
    }

    protected Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    private void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    protected void addHeader(final String key, final String value) {
        this.headers.put(key, value);
    }

    /**
     * Abstract method which should be implemented by sub-class
     */
    protected abstract MODEL parseResponse(InputStream rawResponse) throws YouzanException;
}
