/*
 * Sent text row: pairs the transmit-text row id with its outgoing layout and inherits all
 * behaviour.
 */
package com.lorrazo.gzgszx.adapter.chat.chatrow;

import com.m7.imkfsdk.chatrow.ChatRowType;
import com.lorrazo.gzgszx.R;

/**
 * 发出的文本消息行
 */
public class TextTxChatRow extends TextChatRow {

    public TextTxChatRow() {
        super(ChatRowType.TEXT_ROW_TRANSMIT.getId(), R.layout.kf_chat_row_text_tx);
    }
}
