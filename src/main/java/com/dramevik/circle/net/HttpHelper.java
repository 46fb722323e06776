/*
 * Wraps one lazily created AsyncHttpClient behind many static GET and POST entry points, most of
 * them thin aliases of a few core calls. Each call picks a response adapter: toHandler turns the
 * outcome into a Message, toCallback into a StringCallback call, and bodyOf decodes the bytes for
 * both. A per-call timeout travels from clientWithTimeout to the overridden newAsyncHttpRequest
 * through a ThreadLocal, so the two must run on the same thread, one right after the other.
 * Requests without a timeout argument use the 30 second default set on the client.
 */
package com.dramevik.circle.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dramevik.circle.utils.Logger2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.params.ConnManagerParams;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app's requests, over one shared AsyncHttpClient.
 * Handler forms send what 1 with the response body (a String) in obj, or what 0 when the request
 * fails; the int the caller passes comes back in arg1. Callback forms get the body, or "-1" when the
 * request fails.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Created on the first getClient call and shared by every later request; the synchronized
     * getter keeps two threads from building two clients.
     */
    private static AsyncHttpClient client;
    /**
     * Holds a timeout for the next request built on this thread only, and is cleared as soon as
     * that request reads it.
     */
    private static final ThreadLocal<Integer> pendingTimeout = new ThreadLocal<Integer>();

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // AsyncHttpClient builds the request while get or post is still running on the
                    // caller's thread, so this reads the value clientWithTimeout just stored
                    // there.
                    Integer timeout = pendingTimeout.get();
                    // Removed before use so a stale value cannot carry over to a later request
                    // from the same thread.
                    pendingTimeout.remove();
                    if (timeout != null) {
                        // Set on the request's own params, so other requests on the shared client
                        // keep their timeouts. Example: 5000 gives 5000 ms for the connection pool
                        // wait, the connect and the socket read.
                        HttpParams params = uriRequest.getParams();
                        ConnManagerParams.setTimeout(params, timeout);
                        HttpConnectionParams.setConnectionTimeout(params, timeout);
                        HttpConnectionParams.setSoTimeout(params, timeout);
                    }
                    // Each request keeps its own target host and connection in a context of its own
                    // (the shared one still lends its cookies), so requests sent at once don't swap hosts.
                    return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
            // The timeout every request gets when no per-call timeout is pending.
            client.setTimeout(DEFAULT_TIMEOUT);
        }
        return client;
    }

    /** Gets the response body as a String, or "-1" when the request fails. */
    public static abstract class StringCallback {
        /**
         * Each level calls the next: onResponse, onResult, onSuccess, onComplete. A subclass
         * overrides whichever level it needs; overriding an earlier one without calling super
         * stops the later ones.
         */
        public void onResponse(String result) {
            onResult(result);
        }

        public void onResult(String result) {
            onSuccess(result);
        }

        public void onSuccess(String result) {
            onComplete(result);
        }

        /**
         * Empty end of the chain, so a callback that overrides nothing ignores the result.
         */
        public void onComplete(String result) {
        }
    }

    public static abstract class ResponseCallback extends StringCallback {
        /**
         * Made abstract so subclasses must take the raw result here; onResult, onSuccess and
         * onComplete are then reached only if the subclass calls them itself.
         */
        @Override
        public abstract void onResponse(String result);
    }

    /** PhoneCodeHelper answers it with onResult("1") to register or onResult("2") to log in. */
    public static abstract class CodeTypeCallback extends StringCallback {
        /**
         * Routes the result to onCodeType, so onSuccess and onComplete are skipped; on failure
         * onCodeType receives "-1".
         */
        @Override
        public void onResult(String type) {
            onCodeType(type);
        }

        public abstract void onCodeType(String type);
    }

    public static abstract class BooleanCallback {
        public abstract void onResult(boolean result);
    }

    private static String bodyOf(byte[] responseBody) {
        // A missing body becomes an empty String, which callers can test the same way as an empty
        // reply.
        if (responseBody == null) {
            return "";
        }
        try {
            return new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this fallback to the platform charset is
            // not expected to run.
            return new String(responseBody);
        }
    }

    private static AsyncHttpResponseHandler toHandler(final String url, final Handler handler, final int arg1) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null handler makes the request fire-and-forget; failures are still logged
                // below.
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, arg1, 0, bodyOf(responseBody));
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger2.error(TAG, "request failed: " + url + " (" + statusCode + ") " + error);
                if (handler != null) {
                    // The failure message carries no obj, so receivers must not expect a body when
                    // what is 0.
                    handler.sendMessage(handler.obtainMessage(0, arg1, 0));
                }
            }
        };
    }

    private static AsyncHttpResponseHandler toCallback(final String url, final StringCallback callback, final boolean logged) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = bodyOf(responseBody);
                // logged only adds an info line with the whole body; failures are logged either
                // way.
                if (logged) {
                    Logger2.info(TAG, url + " : " + body);
                }
                if (callback != null) {
                    callback.onResponse(body);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger2.error(TAG, "request failed: " + url + " (" + statusCode + ") " + error);
                if (callback != null) {
                    callback.onResponse("-1");
                }
            }
        };
    }

    private static AsyncHttpClient clientWithTimeout(int timeout) {
        AsyncHttpClient c = getClient();
        // Zero or a negative timeout falls back to DEFAULT_TIMEOUT, so 0 gives 30000 ms. The
        // caller must send its request next, on this same thread.
        pendingTimeout.set(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
        return c;
    }

    // ---- GET ----

    public static void getIgnoreResponse(Context context, String url) {
        // The body is dropped; only a failure leaves a trace, in the log.
        getClient().get(context, url, toHandler(url, null, 0));
    }

    /**
     * visitUrl and trackUrl behave exactly like getIgnoreResponse.
     */
    public static void visitUrl(Context context, String url) {
        getIgnoreResponse(context, url);
    }

    public static void trackUrl(Context context, String url) {
        getIgnoreResponse(context, url);
    }

    public static void getForCallback(Context context, String url, StringCallback callback) {
        getClient().get(context, url, toCallback(url, callback, false));
    }

    public static void getWithCallbackContext(Context context, String url, StringCallback callback) {
        getClient().get(context, url, toCallback(url, callback, false));
    }

    public static void getWithParamsCallback(Context context, String url, RequestParams params, StringCallback callback) {
        getClient().get(context, url, params, toCallback(url, callback, false));
    }

    public static void getForMessage(Context context, String url, Handler handler) {
        getClient().get(context, url, toHandler(url, handler, 0));
    }

    /**
     * This request overload is a GET with what 0 or 1 and arg1 0; the request forms that take
     * RequestParams send a POST instead.
     */
    public static void request(Context context, String url, Handler handler) {
        getForMessage(context, url, handler);
    }

    public static void getForMessageWithArgs(Context context, String url, Handler handler, int arg1, int timeout) {
        // Example: timeout 0 uses 30000 ms, and timeout 8000 uses 8000 ms for this request only.
        clientWithTimeout(timeout).get(context, url, toHandler(url, handler, arg1));
    }

    public static void getWithParams(Context context, String url, RequestParams params, Handler handler) {
        getClient().get(context, url, params, toHandler(url, handler, 0));
    }

    public static void getWithParamsMessageArg(Context context, String url, RequestParams params, Handler handler, int arg1) {
        getClient().get(context, url, params, toHandler(url, handler, arg1));
    }

    public static void getWithParamsMessageArgs(Context context, String url, RequestParams params, Handler handler, int arg1, int timeout) {
        clientWithTimeout(timeout).get(context, url, params, toHandler(url, handler, arg1));
    }

    // ---- POST ----

    public static void send(Context context, String url, RequestParams params) {
        // A POST whose response is dropped; failures are only logged.
        getClient().post(context, url, params, toHandler(url, null, 0));
    }

    public static void post(Context context, String url, RequestParams params, Handler handler) {
        getClient().post(context, url, params, toHandler(url, handler, 0));
    }

    public static void postWithContext(Context context, String url, RequestParams params, Handler handler) {
        // This alias and the ones down to sendQuietRequest all forward to post, so their messages
        // carry arg1 0 and use the default timeout.
        post(context, url, params, handler);
    }

    public static void postWithContextCopy(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void postWithContextRetry(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void postWithParams(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void postForMessage(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void request(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void sendRequest(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void sendQuietRequest(Context context, String url, RequestParams params, Handler handler) {
        post(context, url, params, handler);
    }

    public static void postForMessageWithArg(Context context, String url, RequestParams params, Handler handler, int arg1) {
        // Unlike post, passes the caller's arg1 through to the Message, so one handler can tell
        // several requests apart.
        getClient().post(context, url, params, toHandler(url, handler, arg1));
    }

    public static void postForMessageWithArgs(Context context, String url, RequestParams params, Handler handler, int arg1, int timeout) {
        // POST counterpart of getForMessageWithArgs, with the same timeout fallback.
        clientWithTimeout(timeout).post(context, url, params, toHandler(url, handler, arg1));
    }

    public static void postForCallback(Context context, String url, RequestParams params, StringCallback callback) {
        getClient().post(context, url, params, toCallback(url, callback, false));
    }

    public static void request(Context context, String url, RequestParams params, StringCallback callback) {
        // Overload taking a StringCallback: a POST whose body, or "-1", goes to
        // callback.onResponse.
        postForCallback(context, url, params, callback);
    }

    public static void requestWithCallback(Context context, String url, RequestParams params, StringCallback callback) {
        postForCallback(context, url, params, callback);
    }

    public static void sendCallbackRequest(Context context, String url, RequestParams params, ResponseCallback callback) {
        postForCallback(context, url, params, callback);
    }

    public static void postWithCallbackLogged(Context context, String url, RequestParams params, StringCallback callback) {
        // Same as postForCallback, but also logs every successful body with its URL.
        getClient().post(context, url, params, toCallback(url, callback, true));
    }
}
