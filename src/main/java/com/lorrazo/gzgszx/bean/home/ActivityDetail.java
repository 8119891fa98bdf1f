/*
 * Holds the full record of one activity with its images, applicants and praise values; the outer
 * class and both nested classes implement Serializable.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDetail extends BaseBean implements Serializable{
    public String id;
    public String name;
    public String time;
    public String address;
    public double money;
    public String create_time;
    public String content;
    public ArrayList<ImgItem> img;
    public String shareurl;
    public int needmoney;
    public String cover;
    public String haveapply;
    public ArrayList<Applys> applys;
    public String floorname;
    public int praisenum;
    public int ispraise;
    /**
     * ImgItem is a non-static inner class, so each instance holds a reference to its enclosing
     * ActivityDetail; Applys is static and holds no such reference.
     */
    public class ImgItem implements Serializable{
        public String path;
    }

    public static class Applys implements Serializable{
        public String name;
        public String phone;
    }
}
