// Stand-in for the Umeng share SDK (not served): its Base64 helper. decodeBase64 reads both the
// standard and the URL-safe alphabet and skips any other character (line breaks, padding).
package com.umeng.socialize.net.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Base64 {

    public static byte[] decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        return decodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            int value = valueOf(b);
            if (value < 0) {
                continue;
            }
            buffer = (buffer << 6) | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    private static int valueOf(byte b) {
        if (b >= 'A' && b <= 'Z') {
            return b - 'A';
        }
        if (b >= 'a' && b <= 'z') {
            return b - 'a' + 26;
        }
        if (b >= '0' && b <= '9') {
            return b - '0' + 52;
        }
        if (b == '+' || b == '-') {
            return 62;
        }
        if (b == '/' || b == '_') {
            return 63;
        }
        return -1;
    }
}
