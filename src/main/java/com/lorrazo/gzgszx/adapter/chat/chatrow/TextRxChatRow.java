/*
 * Received text row: pairs the received-text row id with its incoming layout and inherits all
 * behaviour.
 */
package com.lorrazo.gzgszx.adapter.chat.chatrow;

import com.m7.imkfsdk.chatrow.ChatRowType;
import com.lorrazo.gzgszx.R;

/**
 * 收到的文本消息行
 */
public class TextRxChatRow extends TextChatRow {

    public TextRxChatRow() {
        super(ChatRowType.TEXT_ROW_RECEIVED.getId(), R.layout.kf_chat_row_text_rx);
    }
}
