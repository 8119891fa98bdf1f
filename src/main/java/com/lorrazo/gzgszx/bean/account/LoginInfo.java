/*
 * Bean holding a user id, user name and token, all as strings.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

public class LoginInfo extends BaseBean {
    public String userId;
    public String userName;
    public String userToken;
}
