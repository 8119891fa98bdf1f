package com.lorrazo.gzgszx.bean.scan;

import com.lorrazo.gzgszx.bean.BaseBean;

public class ScanGoodInfo  extends BaseBean {
	public String 	name;//书的名称
	public float 	price;//实际支付价格
	public String 	cover;//封面连接
	public String 	goodsid;//书的id
	public String 	writer;//作者，出版社信息
	/**
	 * num starts at 1, so a newly scanned book counts once; totalPrice is not computed in this
	 * class.
	 */
	public int 		num = 1;//买书的数量
	public float	totalPrice;
	public String 	isbn;//ISBN
	public String 	cbdate;//出版时间
	
	public boolean isCheck = false;//是否选中  true :选中 false: 未选中
}
