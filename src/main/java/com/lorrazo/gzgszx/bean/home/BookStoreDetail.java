/*
 * Holds the full record of one bookstore plus a list of related items, each with its own id,
 * cover, name, address, type and time.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class BookStoreDetail extends BaseBean {
	public String cover; // 书店封面
	public String name; // 书店名称
	public String address; // 书店地址
	public String link; // 图文链接
	/**
	 * id is an int here, though BookStore and the nested Items keep their ids as strings.
	 */
	public int id; // 书店Id
	public String phone; // 电话
	public String business; // 经营范围
	public String img; // 图文地址
	public String content; // 简介
	public ArrayList<Items> items;

	public class Items {
		public String id;
		public String cover;
		public String name;
		public String address;
		public String type;
		public String time;
	}
}
