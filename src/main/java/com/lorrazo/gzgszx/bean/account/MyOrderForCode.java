package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * Describe:我的订单提取码和二维码
 */

public class MyOrderForCode extends BaseBean{
    // 订单详情id
    public int id;
    // 提货号
    public String ordernum;
    // 二维码地址
    public String qrcodepath;
}
