/*
 * Wraps a List of Shopper entries as a BaseBean.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.List;

public class Shoppers extends BaseBean{
	public List<Shopper>  items;
}
