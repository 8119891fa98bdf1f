/*
 * Cart response: the total price and the goods lines with unit price and quantity.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class ShoppingCart extends BaseBean {
    //购物车总额
    public float totalprice;

    public ArrayList<ShoppingCartItem> goodslist;

    public class ShoppingCartItem{
        /**
         * Starts false on every new item.
         */
        public boolean isCheck = false;
        public String id;
        public String goodsid;
        public String name;
        public String writer;
        //单价
        public float price;
        public String cover;
        //数量
        public int num;
    }

}
