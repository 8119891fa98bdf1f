package com.lorrazo.gzgszx.bean.integral;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 收货地址列表
 * 
 *
 */
public class AddressList extends BaseBean{
	/** addresslst */
	public ArrayList<AddressItem> items;
}
