/*
 * Holds a two-level grouping: a list of named groups, each with a count and its own list of items
 * that carry an id, name and cover.
 */
package com.lorrazo.gzgszx.bean.community;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 定义社区页面数据返回的接口
 */
public class CommunityInfo extends BaseBean {
	public ArrayList<GroupsInfo> items;

    public class GroupsInfo{
        public String name;
        /**
         * totalnum is a String here, unlike the int counts in sibling classes, so callers must
         * parse it before doing arithmetic.
         */
        public String totalnum;
        public ArrayList<GroupsItem> groupslist;

        public class GroupsItem{
            public String id;
            public String name;
            public String cover;

        }
    }
}
