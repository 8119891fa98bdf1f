/*
 * Holds the profile and token fields common to every third-party login platform, all as public
 * strings that the platform subclasses extend.
 */
package com.utils.umengthirdlogin;

/**
 * 基本信息
 */
public class BaseInfo {
    public String accessToken;      // 授权令牌
    public String uid;              // 用户的唯一标识
    public String refreshtoken;     // 刷新授权令牌
    /**
     * The expiry is kept as a raw string and is not parsed here.
     */
    public String expiration;       // 授权令牌的超时时间
    public String gender;           // 性别
    public String iconurl;          // 用户头像的URL
    public String city;
    public String province;
    public String name;             // 用户的名字

    @Override
    public String toString() {
        // Lists every field in a fixed order; fields that were never set are printed as null by
        // the string concatenation.
        return "BaseInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", uid='" + uid + '\'' +
                ", refreshtoken='" + refreshtoken + '\'' +
                ", expiration='" + expiration + '\'' +
                ", gender='" + gender + '\'' +
                ", iconurl='" + iconurl + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
