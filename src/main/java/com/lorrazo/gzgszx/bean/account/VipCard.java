/*
 * Holds a membership card number and card name.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

public class VipCard extends BaseBean {
    // 会员卡号
    public String cardno;
    // 会员卡名称
    public String cardname;
}
