/*
 * Wraps a list of Discount summaries as a BaseBean.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class Discounts extends BaseBean {
	public ArrayList<Discount> items;
}
