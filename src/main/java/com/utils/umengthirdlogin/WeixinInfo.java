/*
 * Adds WeChat's openid and country to the shared login fields.
 */
package com.utils.umengthirdlogin;

/**
 * 微信属性.
 */
public class WeixinInfo extends BaseInfo {
    public String openid;   // 普通用户的标识
    public String country;  // 国家
}
