/*
 * Holds a placed order's id, order number and QR code image path.
 */
package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

public class OrderOkInfoToSelf  extends BaseBean{
	public int id;
	/** 二维码Path */
	public String qrcodepath;
	/** 订单号 */
	public String ordernum;
}
