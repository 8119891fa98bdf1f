/*
 * Contract for one chat row type: give its view type, build its view from an inflater, and bind a
 * FromToMessage at a position into a BaseHolder.
 */
package com.lorrazo.gzgszx.adapter.chat.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.m7.imkfsdk.holder.BaseHolder;
import com.moor.imkf.model.entity.FromToMessage;

public interface IChatRow {

    int getChatViewType();

    View buildChatView(LayoutInflater inflater, View holderView);

    void buildChattingBaseData(Context context, BaseHolder holder, FromToMessage message, int position);

}
