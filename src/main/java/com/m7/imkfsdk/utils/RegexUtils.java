package com.m7.imkfsdk.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtils {

    /**
     * 校验手机号码：可带国家码(如+86)，1开头的11位号码
     */
    public static boolean checkMobile(String mobile) {
        if (mobile == null) {
            return false;
        }
        return Pattern.matches("(\\+\\d+)?1[3-9]\\d{9}", mobile);
    }
}
