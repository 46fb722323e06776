/*
 * Session-cookie query: it ignores the JSON body and picks the session cookie out of the response
 * headers that ApiRequest stored before parsing. The first Set-Cookie value containing
 * "KDTSESSIONID" is returned as the result; if headers are absent or none match, a YouzanException
 * is thrown. getError repeats the same header scan.
 */
package com.youzan.sdk.login;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.DataJsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传auto login的相关信息到服务器获取cookie
 * 获取cookie字符串
 */
public final class SessionCookieQuery extends DataJsonParser {

    @Override
    protected final Object parseData(JSONObject object) throws YouzanException, JSONException {
        // ApiRequest sets these headers before parsing, so they belong to this response.
        Map<String, List<String>> headers = getResponseHeaders();
        if (null == headers) {
            throw new YouzanException("response header is null, I think it's impossible");
        }

        Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String headerName = entry.getKey();
            // Header names are compared ignoring case; a null header name does not match.
            if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                List<String> values = entry.getValue();
                if (values != null)
                    for (String value : values) {
                        if (value.contains("KDTSESSIONID")) {
                            // The whole header value is returned, attributes included, and later
                            // matches are not looked at.
                            return value;
                        }
                    }
            }
        }

        throw new YouzanException("response header haven't cookie");
    }


    /**
     * The same scan as parseData, with the same exceptions.
     */
    private String getError() throws YouzanException, JSONException {
        Map<String, List<String>> headers = getResponseHeaders();

        if (null == headers) {
            throw new YouzanException("response header is null, I think it's impossible");
        }

        Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String headerName = entry.getKey();
            if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                List<String> values = entry.getValue();
                if (values != null)
                    for (String value : values) {
                        if (value.contains("KDTSESSIONID")) {
                            return value;
                        }
                    }
            }
        }

        throw new YouzanException("response header haven't cookie");
    }
}
