package com.lorrazo.gzgszx.bean.integral;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class IntegralNote extends BaseBean {
	/** 符合条件的总个数 */
	public int totalnum;
	/** 物品列表 */
	public ArrayList<IntegralNoteItem> items;
	
	
	/**
	 * Non-static inner class. status indexes str_status, so it must be 0, 1 or 2; any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public class IntegralNoteItem{
		/** 编号 */
		public String id;
		/** 兑换时间 */
		public String create_time;
		/** 物品名称 */
		public String title;
		/** 物品图片 */
		public String img;
		/** 积分 */
		public String score;
		
		/** 市场价 */
		public float market_price;
		
		/** 状态 */
		public int status;
		
	}
	
	/** 状态文字，按 status 取值 */
	public static String[] str_status={"待发货","确认收货","已领取"};
}
