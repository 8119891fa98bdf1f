/*
 * Holds the refreshed name, avatar url and score strings.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * Describe:登陆成功后刷新用户信息
 */

public class RefreshLoginInfo extends BaseBean{
    public String name;
    public String picurl;
    public String score;
}
