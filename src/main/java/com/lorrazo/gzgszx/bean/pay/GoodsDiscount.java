/*
 * Holds a list of coupons. Each coupon pairs a deduction amount with a spending threshold, a
 * card-discount switch and a start and end date kept as strings.
 */
package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class GoodsDiscount extends BaseBean {

	public ArrayList<GoodsDiscountItem> items;
	
	public class GoodsDiscountItem {

		public int id;//编号
		public float money;//优惠金额
		public String name;//优惠卷名称
		public String startdate;//开始时间
		public String enddate;//结束时间
		public float range;//满减范围（满100减20）
		public int iscardzk;// 1:使用  0:不使用

	}
}
