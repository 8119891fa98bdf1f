/*
 * Holds an order's total price, order number and order id in private fields that are reached only
 * through getters and setters; the class is Serializable.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.io.Serializable;

public class ActivityOrderInfo extends BaseBean implements Serializable{
	private float totalprice;// 订单总金额
	private String ordernum;// 订单号
	private String orderid;

	/**
	 * Setters store each value as given, with no checks, and the getters below return the stored
	 * values unchanged.
	 */
	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}


	public float getTotalprice() {
		return totalprice;
	}


	public String getOrdernum() {
		return ordernum;
	}


	public String getOrderid() {
		return orderid;
	}


}
