/*
 * Pads text with leading '0' characters to a fixed width and takes fixed-width slices. takeLast
 * and substringPadded both pad through padZeros when the text is shorter than needed.
 */
package com.dramevik.circle.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Returns the last length characters, zero-padded on the left when the text is shorter: ("7",
     * 3) gives "007", ("12345", 3) gives "345", and null gives "000".
     */
    public static String takeLast(String value, int length) {
        int valueLen = 0;

        if (!TextUtils.isEmpty(value)) {
            valueLen = value.length();
        }
        if (valueLen < length) {
            return padZeros(value == null ? "" : value, valueLen, length);
        }

        return value.substring(valueLen - length);
    }

    /**
     * 根据起始位置截取固定长度字符串，若原始字符串过短，则用'0'在其前面补足
     */
    public static String substringPadded(String value, int beginIndex, int endIndex) {
        int valueLen = 0;

        if (!TextUtils.isEmpty(value)) {
            valueLen = value.length();
        }

        // Padding is to endIndex, not to the slice length, whatever beginIndex is: ("42", 0, 4)
        // becomes "0042", then the slice is taken.
        value = valueLen < endIndex ? padZeros(value, valueLen, endIndex) : value;

        return value.substring(beginIndex, endIndex);
    }

    /**
     * 在字符串前方用'0'补足长度
     */
    public static String padZeros(String value, int from, int to) {
        StringBuilder builder = new StringBuilder();

        for (int i = from; i < to; i++) {
            builder.append("0");
        }

        // Prepends to - from zeros, or none when from >= to: ("5", 1, 3) gives "005".
        return builder.append(value).toString();
    }

    /** True for null, "" and text made of whitespace only. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
