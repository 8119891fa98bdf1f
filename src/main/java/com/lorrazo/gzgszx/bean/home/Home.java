/*
 * Holds the home screen payload: focus images, a single activity and discount, a mall address,
 * news items, service tiles and bookshops, with each element type as a nested class.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class Home extends BaseBean {
    // 焦点图
    public ArrayList<Focus> focus;
    // 活动
    public Activity activity;
    // 优惠
    public Preferential preferential;
    // 电商地址
    public String mallurl;
    // 情报信息
    public ArrayList<Newsinfo> newsinfo;
    // 服务馆列表
    public ArrayList<Shopservice> shopservice;
    // 书店列表
    public ArrayList<Bookshop> bookshop;

    /**
     * These nested classes are non-static, so each instance is tied to an enclosing Home;
     * HomeListAdapter reads Activity, Preferential, Shopservice and Bookshop.
     */
    public class Newsinfo {
        public String id;
        public String title;
    }

    public class Shopservice {
        public String id;
        public String picurl;
    }

    public class Bookshop {
        public String id;
        public String picurl;
        public String name;
        public String location;
        public String introduction;
    }

    public class Focus {
        public String id;
        public String title;
        public String picurl;
        public String url;
    }

    public class Activity {
        public String id;
        public String title;
        public String picurl;
    }

    public class Preferential {
        public String id;
        public String title;
        public String picurl;
    }
}
