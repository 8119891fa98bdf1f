/*
 * Activity list response: a total count and items, each with id, name, address, cover and time
 * strings.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * Describe:活动列表
 */
public class Activites extends BaseBean {
    //条目总数
    public int totalnum;

    public ArrayList<ActivitesItem> items;

    /**
     * Inner class, tied to an enclosing Activites instance.
     */
    public class ActivitesItem{
        public String id;
        public String name;
        public String address;
        public String cover;
        public String time;
    }

}
