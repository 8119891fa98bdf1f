/*
 * Wraps a list of BookStore entries so the list travels as a BaseBean.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class BookStores extends BaseBean {
	public ArrayList<BookStore> items;
}
