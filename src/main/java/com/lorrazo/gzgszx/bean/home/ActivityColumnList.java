/*
 * Wraps a list of ColumnItem entries, each with a name, a value and a type, as a BaseBean.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class ActivityColumnList extends BaseBean {
    public ArrayList<ColumnItem> items;
}
