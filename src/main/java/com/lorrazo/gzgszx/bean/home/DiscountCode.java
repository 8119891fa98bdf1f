/*
 * Holds a discount code string together with its id.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class DiscountCode extends BaseBean {
	public String id;
	public String code;
}
