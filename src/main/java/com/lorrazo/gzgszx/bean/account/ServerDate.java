/*
 * Carries the server time as a single string.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * Describe:服务器时间
 */

public class ServerDate extends BaseBean{
    public String servertime;
}
