/*
 * Builds MD5 request signatures and query strings from RequestParam lists, plus several MD5-to-hex
 * helpers. Each list method first sorts the caller's list in place by key. signParams joins
 * key=value pairs with & and hashes the result plus SIGN_KEY twice, signParamsConcat joins keys
 * and values directly and hashes once with its own key, and buildQueryString URL-encodes every
 * pair. The instance path shares one MessageDigest through a lazily created singleton, while the
 * static md5 variants make a new digest on each call.
 */
package com.dramevik.circle.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dramevik.circle.entity.RequestParam;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 签名与MD5工具类
 *
 */
public class SignUtil {
    // 摘要算法
    private static final String ALGORITHM_MD5 = "MD5";
    // 字符编码
    private static final String ENCODING_UTF8 = "UTF-8";


    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /* 用来获取生成MD5码的类 */
    private static SignUtil instance = null;
    /* 字符码 */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /* 获得消息摘要对象 */
    private MessageDigest digest = null;

    /**
     * 私有化构造函数,无参
     */
    private SignUtil() throws NoSuchAlgorithmException {
        // 获取MD5消息摘要对象
        digest = MessageDigest.getInstance(ALGORITHM_MD5);
    }

    /**
     * Synchronized so only one instance, and one MessageDigest, is created; digestBytes is
     * synchronized too, so update and digest on that shared object never interleave across
     * threads, and digest() resets it for the next call.
     */
    public static synchronized SignUtil getInstance() throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new SignUtil();
        }
        return instance;
    }

    /**
     * 生成字符串的md5摘要
     *
     * @param message 需要生成摘要的字符串
     * @return 返回生成好的摘要
     */
    public static String digestToHex(String message) throws NoSuchAlgorithmException {
        // getBytes() uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        return getInstance().md5Lower(message.getBytes());
    }


    /**
     * 生成字符数组的md5摘要
     *
     * @param value 需要生成摘要的字节数组
     * @return 返回生成好的摘要
     */
    public static String digestToHex(byte[] value) throws NoSuchAlgorithmException {
        return getInstance().md5Lower(value);
    }


    /**
     * 生成字符数组的md5摘要，返回为小写
     *
     * @param bytes 参与生成摘要的数组
     * @return 生成给定字符数组的摘要
     */
    public String md5Lower(byte[] bytes) {
        // 先将给定数组生成摘要，再转为十六进制字符串后转换为小写
        return new String(toHex(digestBytes(bytes))).toLowerCase();
    }


    /**
     * 生成给定字符数组的摘要
     *
     * @param bytes 需要生成摘要的字节数组
     * @return 生成给定字符数组的摘要
     */
    private synchronized byte[] digestBytes(byte[] bytes) {
        // 使用给定的要生成摘要的字符数组来更新要使用的摘要
        digest.update(bytes, 0, bytes.length);
        // 生成给定字符数组的摘要
        return digest.digest();
    }

    /**
     * Splits each masked byte into its high and low nibble and looks both up in HEX_DIGITS, giving
     * uppercase text with two characters per byte, which md5Lower then lowercases. Example: byte
     * -1 masks to 255, 255 / 16 = 15 and 255 % 16 = 15, so "FF".
     */
    public String toHex(byte[] result) {
        String str = "";

        for (int i = 0; i < result.length; i++) {
            int hight = ((result[i] & 0xFF) / 16);
            int low = ((result[i] & 0xFF) % 16);
            str += HEX_DIGITS[hight] + "" + HEX_DIGITS[low];
        }
        return str;
    }

    /**
     * Pairs with empty or null values are left out, and the rest are joined as key=value with &
     * between them. Example: b=2, a=1, c="" sorts to a, b, c and yields "a=1&b=2&", because only
     * the last position omits its &; the string is "a=1&b=2" only when the last sorted pair has a
     * value.
     */
    public static String signParams(List<RequestParam> params) {
        //字典序排序
        Collections.sort(params, new Comparator<RequestParam>() {
            @Override
            public int compare(RequestParam formalParam, RequestParam formalParam1) {
                // A null key throws NullPointerException here; equal keys keep their input order,
                // since Collections.sort is stable.
                return formalParam.getKey().compareTo(formalParam1.getKey());
            }
        });
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < params.size(); i++) {
            if (i == params.size() - 1) {
                if (!TextUtils.isEmpty(params.get(i).getValue())) {
                    buffer.append(params.get(i).getKey() + "=" + params.get(i).getValue());
                }
            } else {
                if (!TextUtils.isEmpty(params.get(i).getValue())) {
                    buffer.append(params.get(i).getKey() + "=" + params.get(i).getValue() + "&");
                }
            }
        }

        Log.i("Tag", buffer.toString());
        //二次加密
        String result = null;
        try {
            // trim() strips only surrounding whitespace and runs before the key is appended; the
            // resulting 32-character lowercase hex is then hashed again as text.
            String digestToHex = SignUtil.digestToHex(buffer.toString().trim() + SIGN_KEY);
            result = SignUtil.digestToHex(digestToHex);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按键名排序后拼接键值并加签生成摘要
     *
     * @param params
     * @return
     */
    public static String signParamsConcat(List<RequestParam> params) {
        //字典序排序
        Collections.sort(params, new Comparator<RequestParam>() {
            @Override
            public int compare(RequestParam formalParam, RequestParam formalParam1) {
                return formalParam.getKey().compareTo(formalParam1.getKey());
            }
        });
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < params.size(); i++) {
            // No separators at all: a=1, b="" joins to "a1b", so an empty value keeps its key,
            // unlike in signParams.
            if (!TextUtils.isEmpty(params.get(i).getValue())) {
                buffer.append(params.get(i).getKey() + params.get(i).getValue());
            } else {
                buffer.append(params.get(i).getKey());
            }
        }

        Log.i("Tag", buffer.toString());
        String result = null;
        try {
            // Hashed once with its own key, not twice.
            result = SignUtil.digestToHex(buffer.toString().trim() + "YOUR_CONCAT_SIGN_KEY");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 构造GET参数
     */
    public static String buildQueryString(List<RequestParam> params) {

        // Sorted in place with the same key order the signing methods use.
        Collections.sort(params, new Comparator<RequestParam>() {
            @Override
            public int compare(RequestParam formalParam, RequestParam formalParam1) {
                return formalParam.getKey().compareTo(formalParam1.getKey());
            }
        });
        StringBuffer buffer = new StringBuffer();

        // Every pair is kept, including empty ones. Values are URL-encoded as UTF-8, and a null
        // value becomes the text "null".
        for (int i = 0; i < params.size(); i++) {
            if (i == params.size() - 1) {
                buffer.append(params.get(i).getKey() + "=" + Uri.encode(params.get(i).getValue()));
            } else {
                buffer.append(params.get(i).getKey() + "=" + Uri.encode(params.get(i).getValue()) + "&");
            }
        }
        Log.i("Tag", buffer.toString());
        return buffer.toString();
    }

    /**
     * 生成16位字符串MD5码
     */
    public static final String md5Half(String s) throws NoSuchAlgorithmException {
        if (s != null) {
            // Takes the middle 16 of the 32 hex characters, indices 8 through 23.
            return md5(s).substring(8, 24);
        }
        return null;
    }

    /**
     * 生成32位字符串MD5码
     */
    public static final String md5(String s) throws NoSuchAlgorithmException {
        if (s != null) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] m = messageDigest.digest();//摘要

            StringBuilder builder = new StringBuilder();
            for (byte b : m) {
                // Masking makes the byte non-negative, and toHexString drops a leading zero, so
                // one is added back. Example: byte 5 gives "5", written as "05".
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) {
                    builder.append("0");
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        return null;

    }


    public static final String md5Unpadded(String s) throws NoSuchAlgorithmException {
        if (s != null) {
            StringBuilder builder = new StringBuilder();
            byte[] defaultBytes = s.getBytes();
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(defaultBytes);
            byte[] messageDigest = algorithm.digest();
            // Each byte widens to int with its sign, and adding 256 brings negatives into 0..255;
            // dividing by 16 and taking the remainder each give one hex digit, so every byte
            // yields two characters. Example: 10 gives "0" and "a", so "0a".
            for (int i : messageDigest) {
                int tmp = i;
                if (i < 0) {
                    tmp += 256;
                }
                builder.append(Integer.toHexString(tmp / 16) + Integer.toHexString(tmp % 16));
            }
            return builder.toString();
        }
        return null;
    }

    public static final String md5Padded(String s) throws NoSuchAlgorithmException {
        if (s != null) {
            StringBuilder builder = new StringBuilder();
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] digest = m.digest();
            for (int i : digest) {
                int tmp = i;
                if (tmp < 0) {
                    tmp += 256;
                }
                // Values below 16 get a leading zero, so the output has the same 32 lowercase
                // characters as md5.
                if (tmp < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(tmp));
            }
            return builder.toString();
        }
        return null;
    }

}
