/*
 * Holds a paid order's id, number, payment time, pickup deadline and reserved waiting time.
 */
package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

public class OrderOkInfoToServer  extends BaseBean{
	/** id */
	public int id;
	/** 订单号 */
	public String ordernum;
	/** 支付时间 */
	public String paytime;
	/** 自助机取书截止时间 */
	public String gettime;
	/** 挂号或者上门保留时间 */
	public int waitingtime;
}
