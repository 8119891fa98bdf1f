/*
 * Phone number check that delegates to Utils.isMobileNO, so both accept exactly the same input.
 */
package com.m7.imkfsdk.utils;

import com.prirario.Utils;

/**
 * 正则校验工具
 */
public class RegexUtils {

    /**
     * 校验手机号码：与 Utils.isMobileNO 同一个规则
     */
    public static boolean checkMobile(String mobile) {
        return Utils.isMobileNO(mobile);
    }
}
