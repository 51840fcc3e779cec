/*
 * Checks phone numbers and nicknames with regular expressions that must match the whole string;
 * null fails.
 */
package com.zenrolio.mobile.comm.utils;

/**
 * 输入校验
 */
public class Validator {

    // 11 位手机号码
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    // 昵称：2-12 个汉字、字母、数字或下划线
    public static boolean isUsername(String username) {
        return username != null && username.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{2,12}");
    }
}
