/*
 * Feedback list response: a total count and items of the same type SuggestionListAdapter renders.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

/**
 * 意见反馈列表
 */

public class Suggestion extends BaseBean{
    public int totalnum;
    public ArrayList<SuggestionItem> feedbacklist;
}
