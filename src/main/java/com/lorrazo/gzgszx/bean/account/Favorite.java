/*
 * Favorites list response: a total count and favlist entries, each of which can turn a type code
 * into a display label.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * Describe:我的收藏列表
 */
public class Favorite extends BaseBean {

    public int totalnum;

    public ArrayList<FavoriteItem> favlist;

    public class FavoriteItem {
        public String id;
        public String attachedid;
        // 收藏类型
        public String type;
        public String name;
        public String picurl;
        public String jumpurl;
        // 收藏时间
        public String favdate;

        // 根据收藏类型得到对应的文字
        public String getTypeNameForType(String type){
            // Unknown codes fall back to 活动, so "video" gives 活动; the argument is used rather than
            // the item's own type field, and a null argument throws NullPointerException from the
            // String switch.
            String text="活动";
            switch (type){
                case "info":
                    text = "资讯";
                    break;
                case "activity":
                    text = "活动";
                    break;
                case "bookshop":
                    text = "名店";
                    break;
                case "preferential":
                    text = "优惠";
                    break;
            }
            return text;
        }
    }


}
