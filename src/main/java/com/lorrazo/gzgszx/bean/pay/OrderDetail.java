package com.lorrazo.gzgszx.bean.pay;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 订单详情的实体类
 * 
 *
 */
public class OrderDetail extends BaseBean {

	/* 订单信息 */
	public String id;// 订单号
	public String orderdate;// 订单时间
	public String paydate;// 支付时间
	public float pricetotal;// 实际支付总价
	/**
	 * freight 0 matches delivery 0 (self pickup); any other value is the courier charge.
	 */
	public float freight;// 快递费 0:自取 否则为快递价格
	public int delivery;// 0:自取  1:投递取书  2:送书上门
	public String invoice;// 发票抬头
	public String taxnumber;// 纳税人识别号
	/**
	 * Inverted flag: 0 means the books need packing, 1 means they do not.
	 */
	public int ispack;// 图书是否需要打包：0需要打包，1不需要打包
	/**
	 * Status only moves forward, from 0 (unpaid) to 4 (complete).
	 */
	public int status;// 支付状态 0:未支付  1:已支付  2:物流已取  3:已全部分拣  4:订单完成
	public float goodsprice;// 商品总价
	public float shoppingbag;// 联合购立减(分享的减价)
	public String ordernum;// ordernum
	public int totalnum;// totalnum
	public int waitingtime;// 挂号或者上门 保留时间
	public String serverdate;// 订单服务器时间
	public boolean havetjsp;//false:没有停机商品
	public int refund;// 是否显示退货
	public float discount;
	public float zhejin;
	

	/* 商品信息 */
	public ArrayList<OrderDetailGoodItem> goodslist;

	/**
	 * 商品实体类
	 * 
	 *
	 */
	public class OrderDetailGoodItem {
		/** id */
		public String id;
		/** 商品编号 */
		public String itemid;
		/** 商品名称 */
		public String name;
		/** 商品价格 */
		public float price;
		/** 商品的图像Path */
		public String cover;
		/** 商品的出版社名称 */
		public String writer;
		/** 选购的数量 */
		public int num;
		/** 0:未分拣 1:已分拣 */
		public int status;
		/** 退货状态 */
		public int refund;
		/** true:停机商品 false:正常 */
		public boolean tjsp;

	}
}
