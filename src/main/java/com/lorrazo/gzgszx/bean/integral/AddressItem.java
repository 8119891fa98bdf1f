package com.lorrazo.gzgszx.bean.integral;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.io.Serializable;

/**
 * 收货地址
 * 
 *
 */
public class AddressItem extends BaseBean implements Serializable {
	/** 地址ID */
	public int id;
	/** 收货人 */
	public String consignee;
	/** 电话 */
	public String phone;
	/** 地址 */
	public String address;
	/** 是否默认 */
	public int isdefault;

}
