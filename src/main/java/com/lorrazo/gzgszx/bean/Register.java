package com.lorrazo.gzgszx.bean;

/**
 * Describe:注册接口bean
 */

public class Register extends BaseBean{
    // 用户账号
    public String userName;
    // 用户密码
    public String userPwd;
}
