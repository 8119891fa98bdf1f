/*
 * Serializable holder for profile and token values from a third-party login. ShareSDKUtils fills
 * only some fields, depending on the platform, and leaves the rest null.
 */
package com.common.umenglogin;

import java.io.Serializable;

/**
 * 第三方登录后回调信息
 */
public class ShareSDKLoginInfo implements Serializable {
	// 登录类型（1:QQ,2;微信）
	public int loginType;
	// 第三方登录信息
	public String expires_in;
	public String profile_image_url;
	public String iconurl;
	public String openid;
	public String uid;
	public String accessToken;
	public String unionid;
	public String refreshToken;
	public String expiration;
	public String name;
	public String screen_name;
	public String gender;
	public String city;
	public String appid;
	public String province;
	public String country;
	public String auth_time;
	public String language;
	/**
	 * ShareSDKUtils does not set this field or the ones around it.
	 */
	public String page_type;
	public String pay_token;
	public String pf;
	public String pfkey;
	public String phone_name;
	public String ret;
	public String sendinstall;

}
