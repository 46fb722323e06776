/*
 * Both methods accept only text that is exactly 11 digits starting with 1, using the same
 * whole-string pattern; null throws.
 */
package com.dramevik.circle.utils;

public class PhoneUtils {

    /**
     * 检验手机是否有效
     */
    public static boolean isMobileNumber(String mobileNumber) {
        return mobileNumber.matches("[1]\\d{10}");
    }

    /**
     * 手机号码校验
     */
    public static boolean isMobilePhone(String mobileNumber) {
        return mobileNumber.matches("[1]\\d{10}");
    }

}
