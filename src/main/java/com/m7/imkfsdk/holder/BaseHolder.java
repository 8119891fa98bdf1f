/*
 * Base holder for a chat row. It is created with its row type; initBaseHolder then binds the row
 * view and its time TextView and returns itself, so creation and setTag fit in one expression.
 */
package com.m7.imkfsdk.holder;

import android.view.View;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * 聊天行的ViewHolder基类：行类型、行视图和时间
 */
public class BaseHolder {

    protected int type;
    protected View baseView;
    protected TextView chattingTime;

    public BaseHolder(int type) {
        this.type = type;
    }

    public BaseHolder initBaseHolder(View baseView) {
        this.baseView = baseView;
        // Subclasses call this first, so the time view is bound before they look up their own
        // children.
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        return this;
    }

    public TextView getChattingTime() {
        return chattingTime;
    }
}
