/*
 * Comment list payload: the total record count plus one page of comment items. Each item's
 * identity is its id, so hash-based or equals-based collections treat two items with the same id
 * as one comment.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 活动评论列表
 */
public class ActivityComment extends BaseBean {
    public int totalnum;// 总记录数
    public ArrayList<ItemsBean> items;

    public ArrayList<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        public String id;
        public String name;
        public String cover;
        public String time;
        public String content;

        // 同一条评论（id 相同）视为重复
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // An item with a null id equals nothing but itself, and its hash is 0, which keeps
            // equals and hashCode consistent.
            if (!(o instanceof ItemsBean) || id == null) {
                return false;
            }
            return id.equals(((ItemsBean) o).id);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
