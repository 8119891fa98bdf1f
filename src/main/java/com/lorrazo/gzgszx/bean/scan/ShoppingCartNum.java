package com.lorrazo.gzgszx.bean.scan;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * 购物车商品数量
 * 
 *
 */
public class ShoppingCartNum extends BaseBean {
	/** 购物车的商品 数量 */
	public int totalnum;
}
