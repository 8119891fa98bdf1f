/*
 * Adds QQ's yellow-diamond membership flag, kept as a string, to the shared login fields.
 */
package com.utils.umengthirdlogin;

/**
 * 腾讯QQ属性.
 */
public class QQInfo extends BaseInfo {
    public String is_yellow_year_vip;           // 标识是否为黄钻用户
}
