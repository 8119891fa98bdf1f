/*
 * Login user profile with string fields: id, avatar url, name, mobile, level, score, token and
 * profile choices such as sex, income and education.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

public class LoginUserInfo extends BaseBean{
    public String id;
    public String picurl;
    public String name;
    public String mobile;
    public String level;
    public String score;
    public String token;
    public String sex;
    public String income;
    public String hobby;
    public String district;
    public String birthday;
    public String professional;
    public String education;
    public String marriage;
}
