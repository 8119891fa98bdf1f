/*
 * Holds an order's total price, order number and order id behind plain setters and getters. It
 * implements Serializable, so an instance can be stored in an Intent or Bundle as a Serializable
 * extra. The price is a float, so it keeps only float precision.
 */
package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.io.Serializable;

/**
 * 实体类
 * 
 *
 */
public class OrderInfo extends BaseBean implements Serializable{
	private float totalprice;
	private String ordernum ;
	private String orderid ;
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
