package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class ServiceInfo extends BaseBean {

    /**
     * id is an int, while ServiceList.ItemsBean.id is a String.
     */
    public int id;// ID
    public String cover;// 封面
    public String name;// 标题
    public String summary;// 摘要
    public String content;// 内容
    public String shareurl;//分享地址

}
