/*
 * Holds a name, time, content, id and cover for one item; it is distinct from the nested ItemsBean
 * classes elsewhere in this package.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * 文化活动详情bean
 */

public class ItemsBean extends BaseBean {

    public String name;
    public String time;
    public String content;
    public String id;
    public String cover;

}
