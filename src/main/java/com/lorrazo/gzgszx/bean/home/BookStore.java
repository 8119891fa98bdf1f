/*
 * Holds one bookstore entry with id, name, address, business scope and cover; it does not extend
 * BaseBean.
 */
package com.lorrazo.gzgszx.bean.home;

public class BookStore {
	public String id;
	public String name;
	public String address;
	public String business;
	public String cover; // 书店封面
}
