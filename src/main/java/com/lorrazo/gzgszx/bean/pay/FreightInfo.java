/*
 * Carries a single delivery fee value, freight, as a float.
 */
package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * 快递费实体类
 * 
 *
 */
public class FreightInfo extends BaseBean {
	public float freight;
}
