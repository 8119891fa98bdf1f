/*
 * Serializable user profile with string fields; toString prints only the identity and score
 * fields.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.io.Serializable;

/**
 * Describe:用户信息
 */

public class UserInfo extends BaseBean implements Serializable{
    public String id;
    public String picurl;
    public String name;
    public String mobile;
    public String level;
    public String score;
    public String sex;
    public String income;
    public String hobby;
    public String district;
    public String birthday;
    public String professional;
    public String education;
    public String marriage;

    @Override
    public String toString() {
        // Covers id, picurl, name, mobile, level and score, six of the fourteen fields; a null
        // field prints as the text null, for example name='null'.
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", picurl='" + picurl + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", level='" + level + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
