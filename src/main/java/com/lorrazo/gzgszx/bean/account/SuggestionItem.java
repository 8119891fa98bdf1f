/*
 * One feedback entry; SuggestionListAdapter reads picurl, content, replycontent and feedbackdate,
 * the last to decide where time labels appear.
 */
package com.lorrazo.gzgszx.bean.account;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * 意见反馈条目
 */

public class SuggestionItem extends BaseBean{
    // 反馈用户头像地址
    public String picurl;
    // 反馈内容
    public String content;
    // 回复内容
    public String replycontent;
    // 反馈日期
    public String feedbackdate;
    public String replydate;
}
