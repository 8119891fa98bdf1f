/*
 * Wraps the list of ScanGoodInfo entries returned for a goods query.
 */
package com.lorrazo.gzgszx.bean.scan;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class GoodsQuery  extends BaseBean {
	public ArrayList<ScanGoodInfo> goodslist;
}
