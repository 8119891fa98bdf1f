/*
 * Holds the detail of one points-mall item, such as its name, score, stock and original price. Its
 * images come as a list of ImgItem.
 */
package com.lorrazo.gzgszx.bean.integral;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 积分商城详情
 * 
 *
 */
public class IntegralDetail extends BaseBean {
	/** 积分物品编号 */
	public int  id;
	/** 物品名称 */
	public String title;
	/** 物品积分 */
	public String score;
	/** 物品说明 */
	public String summary;
	/** 积分物品图片 */
	public ArrayList<ImgItem> img;
	/**最近更换人数 */
	public String changedcount;
	/**库存 */
	public String surplus;
	
	/**原价 */
	public float market_price;
	
	/** 是否包邮 */
	public int ispostage;
	
	/**
	 * Each image entry carries a single path string.
	 */
	public class ImgItem{
		public String path;
	}

}
