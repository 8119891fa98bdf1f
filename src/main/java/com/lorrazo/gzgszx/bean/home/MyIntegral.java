/*
 * Holds a total count, a score and a list of score entries, each with an operation, its date and a
 * score; every value is a String.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class MyIntegral extends BaseBean {
    public String totalnum;
    public String score;
    public ArrayList<ScorelistBean> scorelist;

    public static class ScorelistBean {
        public String operate;
        public String operatedate;
        public String score;
    }
}
