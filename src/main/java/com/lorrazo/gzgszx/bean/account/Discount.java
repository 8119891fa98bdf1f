/*
 * Coupon list response: a total count and coupon items with code, range, type, amount, validity
 * dates, category name and status.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * Describe:优惠列表
 */

public class Discount extends BaseBean{
    // 条目总数
    public int totalnum;

    public ArrayList<DiscountItem> items;

    /**
     * Inner class, so each DiscountItem needs an enclosing Discount; range, type and status are
     * raw ints.
     */
    public class DiscountItem{
        public String id;
        public String name;
        //优惠编号
        public String code;
        // 使用范围
        public int range;
        // 优惠类型
        public int type;
        // 优惠金额
        public float money;
        // 优惠劵开始时间
        public String startdate;
        // 优惠卷结束时间
        public String enddate;
        // 优惠类型
        public String classifyname;
        // 使用状态
        public  int status;
    }

}
