/*
 * Shared builder for text message rows: a subclass fixes the row type and layout. buildChatView
 * inflates that layout only when there is no reusable text row and tags it with a TextViewHolder.
 * buildChattingBaseData then writes the message text and time into that holder. The calls must run
 * in that order, as ChatAdapter does, because the second casts the tag made by the first.
 */
package com.lorrazo.gzgszx.adapter.chat.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.m7.imkfsdk.holder.BaseHolder;
import com.m7.imkfsdk.holder.TextViewHolder;
import com.moor.imkf.model.entity.FromToMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文本消息行：收发两种只差行类型和布局
 */
public abstract class TextChatRow implements IChatRow {

    private int mRowType;
    private int mLayoutId;

    protected TextChatRow(int rowType, int layoutId) {
        mRowType = rowType;
        mLayoutId = layoutId;
    }

    @Override
    public int getChatViewType() {
        return mRowType;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View holderView) {
        // 复用的行必须是同一类型建出来的(ListView按view type复用)
        if (holderView == null || !(holderView.getTag() instanceof TextViewHolder)) {
            // Inflated without a parent, so layout params on the layout's root are not resolved
            // against a container.
            holderView = inflater.inflate(mLayoutId, null);
            holderView.setTag(new TextViewHolder(mRowType).initBaseHolder(holderView));
        }
        return holderView;
    }

    @Override
    public void buildChattingBaseData(Context context, BaseHolder holder, FromToMessage message, int position) {
        TextViewHolder textHolder = (TextViewHolder) holder;
        textHolder.getContent().setText(message.message);
        // A message without a time hides the time view, so a recycled row never keeps the previous
        // message's time.
        if (message.when != null) {
            textHolder.getChattingTime().setVisibility(View.VISIBLE);
            // Zero-padded month-day and 24-hour clock with no year, formatted from epoch
            // milliseconds in the device time zone.
            textHolder.getChattingTime().setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.when)));
        } else {
            textHolder.getChattingTime().setVisibility(View.GONE);
        }
    }
}
