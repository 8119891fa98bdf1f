/*
 * Holds one page of the points mall: the total count of matching items, the user's own points and
 * the item list for this page.
 */
package com.lorrazo.gzgszx.bean.integral;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 积分商城列表
 * 
 *
 */
public class IntegralShop  extends BaseBean{
	/** 符合条件的总个数 */
	public int totalnum;
	/** 个人积分  */
	public int userscore;
	/** 物品列表 */
	public ArrayList<IntegralShopItem> items;
	

	/**
	 * One row of that list: item id, name, image, score, recent redemptions, stock and market
	 * price.
	 */
	public class IntegralShopItem{
		/** 编号 */
		public int id;
		/** 物品名称 */
		public String title;
		/** 物品图片 */
		public String img;
		/** 积分 */
		public String score;
		/**最近更换人数 */
		public String changedcount;
		/**库存 */
		public String surplus;
		
		/** 市场价 */
		public float market_price;
	}
}
