/*
 * Order list response: a total count and order items, each with its price breakdown, status,
 * delivery and a list of goods lines.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class MyOrder extends BaseBean {
    //条目总数
    public int totalnum;

    public ArrayList<OrderItem> items;

    /**
     * Inner, not static, so it needs an enclosing MyOrder; its own totalnum is separate from the
     * list-level one.
     */
    public class OrderItem{
        public String id;
        public String ordernum;
        public float goodsprice;
        public float freight;
        public float discount;
        public float zhejin;
        public float shoppingbag;
        public float pricetotal;
        //订单状态
        public int status;
        public int totalnum;
        // 配送方式
        public String delivery;
        public ArrayList<DataItem> data;

        public class DataItem{
            public String goodsid;
            public String name;
            public float price;
            public int num;
            public String cover;
            public String writer;
        }

    }

}
