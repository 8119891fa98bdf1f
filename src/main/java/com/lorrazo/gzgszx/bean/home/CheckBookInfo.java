/*
 * Holds a count and a list of books, each with cover, cbdate, bookrack, name, writer, goods id and
 * a float price.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class CheckBookInfo  extends BaseBean {

	public int totalnum;// 总记录数
	public ArrayList<CheckBookItem> items;

	public class CheckBookItem {
		public String cover;
		public String cbdate;
		public String bookrack;
		public String name;
		public String writer;
		public String goodsid;
		public float price;
	}
}
