/*
 * Holds a list of keyword entries, each wrapping one keyword string in a non-static inner class.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class HotSearchInfo extends BaseBean {
    public ArrayList<KeyWordInfo> list;

    public class KeyWordInfo {
        public String keyword;
    }
}
