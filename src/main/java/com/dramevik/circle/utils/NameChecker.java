package com.dramevik.circle.utils;

import java.util.regex.Pattern;

/**
 * 姓名校验
 */
public class NameChecker {

    /** A person's name: 2 to 10 Chinese characters (a middle dot between parts is allowed). */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }
        int length = name.length();
        return length >= 2 && length <= 10 && NAME.matcher(name).matches();
    }
}
