/*
 * Mirrors DiscoundDetail but has no range, type or havecode fields, so code that handles both
 * classes cannot read those fields here.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class DiscoundOfflineDetail extends BaseBean {
    public String name;
    public String shareurl;
    public String startdate;
    public String enddate;
    public String content;
    public String img;
    public boolean userhavecode;// 当前用户是否已经领取过这个优惠
    public int id;
    public int num;
    public int discounttype;
}
