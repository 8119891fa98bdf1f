/*
 * Holds a count and a list of ranked book entries.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class BookRankingInfo extends BaseBean {
	public int totalnum;// 总记录数
	public ArrayList<BookRankingItem> items;

	public class BookRankingItem {
		public String cover;
		public String cbdate;
		public String intro;
		public String bookrack;
		public String name;
		public String writer;
		public String goodsid;
		/**
		 * price is a String here, while BookDetailsInfo and CheckBookInfo keep the price as a
		 * float.
		 */
		public String price;
	}
}
