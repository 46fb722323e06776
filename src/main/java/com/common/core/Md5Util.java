/*
 * Turns a string into its MD5 digest as hex text, as CacheUtil uses for file names.
 */
package com.common.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s, 32 characters. A null s counts as "".
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((s == null ? "" : s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first; & 0xf removes sign extension,
                // so byte -85 gives (-6 & 0xf) = a, then b.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String s) {
        return md5(s);
    }
}
