/*
 * Holder for text rows, adding the message content TextView to the base holder's time view.
 */
package com.m7.imkfsdk.holder;

import android.view.View;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * 文本消息行的ViewHolder
 */
public class TextViewHolder extends BaseHolder {

    private TextView content;

    public TextViewHolder(int type) {
        super(type);
    }

    @Override
    public BaseHolder initBaseHolder(View baseView) {
        // Runs the base binding first; returning this keeps the chained creation-and-setTag call
        // working for this subclass.
        super.initBaseHolder(baseView);
        content = (TextView) baseView.findViewById(R.id.chat_content_tv);
        return this;
    }

    public TextView getContent() {
        return content;
    }
}
