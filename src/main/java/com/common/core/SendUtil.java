/*
 * Sends GET and POST requests through the client from HttpHelper and turns each outcome into calls
 * on a ResponseCallback, tagged with the caller's requestId. On a 200 answer, the body is parsed
 * as a JSON object and passed to onResponseData and then to onResult. A body that does not parse
 * goes to onError. Any other status, or a transport failure, goes to onNetworkError. Each of these
 * paths ends with onRequestEnd, so callers can clear loading state there. The plain get and post
 * hand the caller's own handler straight to the client.
 */
package com.common.core;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.common.callback.ResponseCallback;
import com.dramevik.circle.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装HttpClient的get、post请求
 */
public class SendUtil {

	/**
	 * The results arrive later through the handler; this method only queues the request with the
	 * client.
	 */
	public static void postRequest(final int requestId, String url, RequestParams params, final ResponseCallback callback) {
		HttpHelper.getClient().post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// new String(byte[]) decodes the body with the platform default charset.
				String result = new String(responseBody);
				JSONObject jsonObject = null;
				try {
					// Any status that reaches onSuccess but is not exactly 200 is reported as a
					// network error, not parsed.
					if (statusCode == 200) {
						jsonObject= new JSONObject(result);
						// onResponseData always sees the parsed object before onResult does.
						callback.onResponseData(requestId, jsonObject);
						callback.onResult(requestId, jsonObject);
					} else {
						callback.onNetworkError(requestId);
					}
				} catch (JSONException e) {
					// Only JSON parse errors are caught here: an empty body or a top-level JSON
					// array lands here and becomes onError with a fixed message.
					e.printStackTrace();
					Logger2.logDebug("SendUtil.post()_EXC", e.toString());
					callback.onError(requestId, "数据异常");
				}finally{
					// Runs after either branch or after the parse error, so onRequestEnd follows
					// every answer that reaches onSuccess.
					callback.onRequestEnd(requestId);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// responseBody can be null, for example when the connection fails before any
				// answer, so it is only decoded when present.
				if(responseBody != null ){
					Logger2.logDebug("SendUtil.post().onFailure()", new String(responseBody));
				}else{
					Logger2.logDebug("SendUtil.post().onFailure()","数据异常");
				}
				// 4xx and 5xx answers as well as connection errors all become onNetworkError,
				// followed by onRequestEnd as on the success path.
				callback.onNetworkError(requestId);
				callback.onRequestEnd(requestId);
			}
		});
	}

	/**
	 * 发起get请求
	 */
	public static void getRequest(final int requestId, String url, RequestParams params, final ResponseCallback callback){
		// Handled exactly like postRequest; only the HTTP method differs.
		HttpHelper.getClient().get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				JSONObject jsonObject = null;
				try {
					if (statusCode == 200) {
						jsonObject = new JSONObject(result);
						callback.onResponseData(requestId, jsonObject);
						callback.onResult(requestId, jsonObject);
					} else {
						callback.onNetworkError(requestId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Logger2.logDebug("SendUtil.get()_Exc", e.toString());
					callback.onError(requestId, "数据异常");
				} finally {
					callback.onRequestEnd(requestId);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(responseBody != null ){
					Logger2.logDebug("SendUtil.get().onFailure()", new String(responseBody));
				}else{
					Logger2.logDebug("SendUtil.get().onFailure()","数据异常");
				}
				callback.onNetworkError(requestId);
				callback.onRequestEnd(requestId);
			}
		});
	}
	
	/**
	 * These variants bypass ResponseCallback, so no start, end or error hooks fire. get sends no
	 * query parameters.
	 */
	public static void get(String url, AsyncHttpResponseHandler handler){
		HttpHelper.getClient().get(url,new RequestParams(), handler);
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler){
		HttpHelper.getClient().post(url,params, handler);
	}
}
