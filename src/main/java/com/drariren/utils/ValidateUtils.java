/*
 * Regex checks for form input; each returns false for null, and String.matches requires the whole
 * string to match, so surrounding spaces fail.
 */
package com.drariren.utils;

/**
 * 输入的格式校验
 */
public class ValidateUtils {

    /** 1 开头的 11 位手机号 */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** 6-16 位数字或字母 */
    public static boolean isPassword(String text) {
        return text != null && text.matches("[0-9A-Za-z]{6,16}");
    }

    /** 15 位数字，或 17 位数字加一位数字或 X */
    public static boolean isIDCard(String text) {
        return text != null && text.matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    /** 金额：整数或小数 */
    public static boolean isNum(String text) {
        // Accepts 12 and 12.5 but rejects .5, 12. and any sign.
        return text != null && text.matches("\\d+(\\.\\d+)?");
    }
}
