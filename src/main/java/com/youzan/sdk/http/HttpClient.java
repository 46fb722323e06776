/*
 * Wraps HttpURLConnection for GET and form POST calls, and fires events on the page's JS bridge in
 * a WebView. openGet and openPost both go through request, which opens an http or https
 * connection, applies caller headers, timeouts and POST settings, writes the body, requires status
 * 200, stores the response headers and returns the body stream. The connection is kept in a field
 * so disconnect can close it after the caller reads the stream, so one instance serves one request
 * at a time. Two nested classes delegate certificate and hostname checks to the platform defaults.
 */
package com.youzan.sdk.http;

import android.net.Uri;
import android.webkit.WebView;

import com.youzan.sdk.Logger2;
import com.youzan.sdk.UserInfo;
import com.youzan.sdk.YouzanException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求工具类
 */

public class HttpClient {
    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them: 15 seconds to connect, 8
     * seconds between reads.
     */
    private static final int CONNECT_TIMEOUT             = 15000;
    private static final int READ_TIMEOUT                = 8000;
    private static final String HEADER_CONTENT_TYPE      = "Content-Type";
    private static final String FORM_CONTENT_TYPE        = "application/x-www-form-urlencoded";
    private static final String JSON_CONTENT_TYPE        = "application/json";
    private static final String HEADER_ACCEPT_ENCODING   = "Accept-Encoding";
    private static final String IDENTITY_ENCODING        = "identity";
    private static final String CHARSET_HEADER           = "charset";
    private static final String CHARSET_UTF8             = "utf-8";
    private static final String METHOD_POST              = "POST";
    private static final String HEADER_USER_AGENT        = "User-agent";
    private static final String SCHEME_HTTPS             = "https";
    private static final String SCHEME_HTTP              = "http";

    /**
     * Target address, set by the constructor or by code in this package; a null url stops any
     * request.
     */
    String                      url;
    /**
     * Holds the connection of the latest request until disconnect clears it; each request replaces
     * it.
     */
    private HttpURLConnection   connection               = null;
    /**
     * Header fields of the last request that returned 200; null before then.
     */
    Map<String, List<String>>   responseHeaders          = null;

    public HttpClient() {
    }

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * 将字符串填入输出流
     */
    private static boolean writeBody(OutputStream outputStream, String body) {
        // A null stream or body writes nothing and returns false.
        if (outputStream == null || body == null) {
            return false;
        }
        OutputStream bufferedStream = null;
        try {
            bufferedStream = new BufferedOutputStream(outputStream);
            bufferedStream.write(body.getBytes(CHARSET_UTF8));
            bufferedStream.flush();
            // Closing the buffered wrapper also closes the connection's output stream, which
            // completes the request body before the response is read.
            bufferedStream.close();
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger2.log("Put Params To OutputStream Failed");
            return false;
        }
    }

    /**
     * 初始化connection对象
     */
    private static void initPostConnection(HttpURLConnection conn) {
        if (conn == null) {
            return;
        }

        try {
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // setRequestMethod is the only call here that throws ProtocolException, so that catch
            // only logs and the earlier settings stay applied.
            conn.setRequestMethod(METHOD_POST);
        } catch (ProtocolException e1) {
            Logger2.log("Init Http Connection parameter failed, But Not Worry");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static void setFormHeaders(HttpURLConnection connection) {
        try {
            connection.setRequestProperty(HEADER_ACCEPT_ENCODING, IDENTITY_ENCODING);
            // POST bodies are always declared as URL-encoded UTF-8 form data; Accept-Encoding
            // identity asks the server not to compress the response.
            connection.setRequestProperty(HEADER_CONTENT_TYPE, FORM_CONTENT_TYPE);
            connection.setRequestProperty(CHARSET_HEADER, CHARSET_UTF8);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static void applyHeaders(HttpURLConnection connection, HashMap<String, String> headers) {
        if (connection == null || headers == null) {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or value are skipped rather than sent.
            if (key == null || value == null) {
                continue;
            }
            connection.setRequestProperty(key.toString(), value.toString());
        }
    }

    public static void passUserInfoToJs(WebView view, UserInfo info) {
        if (view == null || info == null) {
            Logger2.log("WebView Is Null On passUserInfoToJs");
            return;
        }
        // Loading a javascript: URL runs the snippet in the current page, firing the bridge's
        // userInfoReady event with the user info JSON as its argument.
        String jsCode = "javascript:window.YouzanJSBridge.trigger(\"userInfoReady\"," + info.toJson() + ")";
        view.loadUrl(jsCode);
    }

    public static void sharePage(WebView view) {
        if (view == null) {
            Logger2.log("WebView Is Null On sharePage");
            return;
        }
        // Fires the bridge's share event in the loaded page.
        String jsCode = "javascript:window.YouzanJSBridge.trigger('share')";
        view.loadUrl(jsCode);
    }

    /**
     * Unlike request, a null url here logs and returns null instead of throwing.
     */
    public final InputStream openGet(HashMap<String, String> header)  throws YouzanException, IOException {
        if (url == null) {
            Logger2.log("Http Query Stopped With Null URL");
            return null;
        }
        return request(false, null, header);
    }

    public final InputStream openPost(String params, HashMap<String, String> header) throws YouzanException, IOException {
        if (url == null) {
            Logger2.log("Http Query Stopped With Null URL");
            return null;
        }
        return request(true, params, header);
    }

    /**
     * 设置连接的超时时间
     */
    private static void applyTimeouts(HttpURLConnection conn) {
        if (conn == null) {
            return;
        }
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
    }

    String getUrl() {
        return url;
    }

    InputStream request(boolean isPost, String params, HashMap<String, String> headers)
                    throws YouzanException, IOException {
        if (url == null) {
            throw new YouzanException(104, "Url Is Null");
        }

        URL query = new URL(url);
        String protocol = Uri.parse(url).getScheme();

        // The scheme is compared case-insensitively; anything other than http or https, such as
        // ftp, throws before a connection is opened.
        if (SCHEME_HTTPS.equalsIgnoreCase(protocol)) {
            connection = (HttpsURLConnection) query.openConnection();
            applyTimeouts(connection);
        } else if (SCHEME_HTTP.equalsIgnoreCase(protocol)) {
            connection = (HttpURLConnection) query.openConnection();
            applyTimeouts(connection);
        } else {
            throw new YouzanException("The scheme of [" + protocol + "] is not support ");
        }

        // Caller headers go on first, so for a POST the form headers set next replace any caller
        // Content-Type, Accept-Encoding or charset.
        applyHeaders(connection, headers);

        if (isPost) {
            initPostConnection(connection);
            setFormHeaders(connection);
        }

        connection.connect();

        if (isPost) {
            // The body is written after the connection opens; writeBody's result is not checked,
            // and with null params the POST goes out with no body.
            writeBody(connection.getOutputStream(), params);
        }

        int response = connection.getResponseCode();
        // Any status other than 200, including other 2xx codes such as 204, throws code 103.
        if (response != HttpURLConnection.HTTP_OK) {
            throw new YouzanException(103, "Connection Failed With Code " + response);
        }

        setResponseHeaders(connection.getHeaderFields());

        // The stream stays bound to the stored connection; call disconnect only after it is
        // consumed.
        return connection.getInputStream();
    }

    public final Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    private void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * 使用系统默认证书校验
     */
    private static void trustAllCertificates() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustAllManager[] {new TrustAllManager()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field after closing, so a second call does nothing.
     */
    public final void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * 系统默认证书校验封装类
     */
    static final class TrustAllManager implements X509TrustManager {
        /**
         * Platform trust manager found at construction; null when none could be loaded.
         */
        private final X509TrustManager delegate = platformTrustManager();

        /**
         * Initializing the factory with a null KeyStore loads the system's default trusted
         * certificates; the first X509TrustManager it offers is used, and null is returned on
         * failure or when there is none.
         */
        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
            // Without a platform manager every chain is rejected rather than accepted.
            if (delegate == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            // Empty array when no platform manager was found.
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

    /**
     * 使用系统默认HostName校验
     */
    static final class AllowAllHostnameVerifier implements HostnameVerifier {
        /**
         * Captured when the class is loaded, before any instance exists, so it holds the default
         * verifier in place at that moment.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER =
                HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public final boolean verify(String hostname, SSLSession session) {
            // A host passes only when a captured verifier exists, is not an instance of this
            // class, which would make verify recurse, and itself accepts the host.
            return PLATFORM_VERIFIER != null
                    && !(PLATFORM_VERIFIER instanceof AllowAllHostnameVerifier)
                    && PLATFORM_VERIFIER.verify(hostname, session);
        }
    }
}
