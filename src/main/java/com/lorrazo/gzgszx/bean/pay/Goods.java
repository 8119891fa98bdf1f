package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 购买书籍实体类
 * 
 *
 */
public class Goods extends BaseBean {

	/**
	 * The two flags use opposite conventions: hid_delivery 1 means supported, but isusable 0 means
	 * the activity may proceed.
	 */
	public int hid_delivery;// 是否支持送书  1:支持 2:不支持
	public int isusable;// 活动是否可以进行  0:能进行  1:停止
	public int waitingtime;//超时投递取书 时间
	
	/* ==================以下为刷卡需用  刷卡时原始价格为pricetotal字段 */
	
	/* 会员卡折扣 */
	public int iscardzk = 1;
	/* 优惠卷或优惠码 */
	public boolean isUserCoupon = false;
	
	/* 分享的减价 */
	public float shoppingbag;
	public float pricetotal;
	public float oldpricetotal;
	
	/* 会员卡或者优惠卷或优惠码减价 */
	public float couponPrice=0;// 未选择的时候为0
	/* 第一次刷卡的原来的价格 */
	public float firstTotalPrice;// 第一次刷卡  firstTotalPrice=pricetotal
	public float firstOldpricetotal;// 第一次刷卡  oldpricetotal=零元购和门市价的区别
	
	public ArrayList<GoodsItem> goodslist;
	
	public class GoodsItem {
		/** 商品名称 */
		public String name;
		/** 商品价格 */
		public float price;
		/** 商品编号 */
		public String goodsid;
		/** 商品的图像Path */
		public String cover;
		/** 商品的出版社名称 */
		public String writer;
		/** 选购的数量 */
		public int num;
		/** 总金额=单价*数量 */
		public float sumprice;
	}

}
