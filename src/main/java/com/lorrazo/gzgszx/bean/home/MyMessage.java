/*
 * Holds a count and a list of messages, each with a title, date, read flag, id and url.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class MyMessage extends BaseBean {
    public String totalnum;
    public ArrayList<ItemsBean> items;
    /**
     * The static nested MyMessage.ItemsBean is unrelated to the top-level ItemsBean.
     */
    public static class ItemsBean {
        public String title;
        public String createdate;
        public String isread;
        public String id;
        public String url;
    }
}
