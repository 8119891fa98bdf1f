/*
 * Holds a count and a list of activity summaries, each with cover, name, id, time, address and the
 * needmoney, praisenum and ispraise values.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class ActivityList extends BaseBean {
    public int totalnum;// 总记录数
    public ArrayList<ItemsBean> items;

    /**
     * This ItemsBean is static, so it can be created without an ActivityList instance; it is a
     * different class from the top-level ItemsBean.
     */
    public static class ItemsBean {
        public String cover;
        public String name;
        public String id;
        public String time;
        public String address;
        public int needmoney;
        public int praisenum;
        public int ispraise;
    }
}
