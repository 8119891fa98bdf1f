/*
 * Holds a count and a list of services, each with cover, name, id, url and a list of key/value
 * summary pairs.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class ServiceList extends BaseBean {
    public int totalnum;// 总记录数
    public ArrayList<ItemsBean> items;

    public static class ItemsBean {
        public String cover;
        public String name;
        public String id;
        public String url;
        public ArrayList<SummaryBean> summary;

        /**
         * SummaryBean is static, so a summary pair can be built without a service item.
         */
        public static class SummaryBean {
            public String key;
            public String value;
        }
    }
}
