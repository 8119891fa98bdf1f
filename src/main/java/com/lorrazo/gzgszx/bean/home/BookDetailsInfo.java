/*
 * Holds one book: cover, name, bookrack, intro, writer, cbdate, goods id and a float price.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class BookDetailsInfo extends BaseBean {
	public String cover;
	public String name;
	public String bookrack;
	public String intro;
	public String writer;
	public String cbdate;
	public String goodsid;
	public float price;
}
