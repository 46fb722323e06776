/*
 * Builds two strings from the same parameter map: a signature from the sorted keys and values
 * wrapped in the secret, and an encoded query string. md5 turns the joined text into 32 lower-case
 * hex digits.
 */
package com.youzan.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signing of API parameters (sign_method "md5"): the secret, then every key followed by its value
 * in key order, then the secret again, hashed with MD5 as lower-case hex.
 */
public final class SignUtil {

    private SignUtil() {
    }

    public static String sign(Map<String, String> params, String secret) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys sort in String natural order, so uppercase letters come before lowercase. For
        // example, {b=2, a=1} with secret s gives "sa1b2s", which is then hashed.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(secret);
        for (String key : keys) {
            String value = params.get(key);
            // An entry with a null value is left out entirely, key included.
            if (key != null && value != null) {
                sb.append(key).append(value);
            }
        }
        sb.append(secret);
        return md5(sb.toString());
    }

    /**
     * key=value pairs joined with &, values URL-encoded as UTF-8. Null values are left out.
     */
    public static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's own iteration order, not sorted order; only values are encoded,
        // keys go in as they are.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // This plain fallback runs only if UTF-8 is unsupported, and every Java platform
                // must support UTF-8.
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xf drops the
                // sign extension. For example, byte -1 gives "ff" and byte 10 gives "0a", so
                // leading zeros are kept.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, since MD5 and UTF-8 are required on
            // every Java platform.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
