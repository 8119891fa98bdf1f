/*
 * Feeds a ListView with chat messages. Each message's row type, computed by ChatRowUtils, picks a
 * registered IChatRow, which inflates or reuses the row view and fills its holder. Only the
 * received-text and sent-text rows are registered, so every other message becomes an empty
 * placeholder view. setData keeps the caller's list reference rather than copying it, and then
 * asks the list to redraw.
 */
package com.lorrazo.gzgszx.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.m7.imkfsdk.chatrow.ChatRowType;
import com.m7.imkfsdk.holder.BaseHolder;
import com.m7.imkfsdk.utils.ChatRowUtils;
import com.moor.imkf.model.entity.FromToMessage;
import com.lorrazo.gzgszx.adapter.chat.chatrow.IChatRow;
import com.lorrazo.gzgszx.adapter.chat.chatrow.TextRxChatRow;
import com.lorrazo.gzgszx.adapter.chat.chatrow.TextTxChatRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天消息列表适配器，每种行类型由对应的IChatRow构建
 */
public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    private List<FromToMessage> mMessages = new ArrayList<>();
    /**
     * Row builders keyed by their view type id; registering a second row with the same id replaces
     * the first.
     */
    private HashMap<Integer, IChatRow> chatRowProviders = new HashMap<>();

    public ChatAdapter(Context context) {
        mContext = context;
        addRow(new TextRxChatRow());
        addRow(new TextTxChatRow());
    }

    private void addRow(IChatRow row) {
        chatRowProviders.put(row.getChatViewType(), row);
    }

    public void setData(List<FromToMessage> messages) {
        mMessages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public FromToMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts every ChatRowType constant (10), even though only two have rows, so all ids 0 to 9
     * that ChatRowType defines stay below this count as ListView requires.
     */
    @Override
    public int getViewTypeCount() {
        return ChatRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 (没有对应的行) 即 ListView 的 IGNORE_ITEM_VIEW_TYPE，不复用
        return ChatRowUtils.getMessageRowType(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FromToMessage message = getItem(position);
        IChatRow row = chatRowProviders.get(getItemViewType(position));
        if (row == null) {
            // 只有文本消息有行，其他类型不显示
            return new View(mContext);
        }
        // The row may discard convertView and inflate a new view; the holder it attaches as that
        // view's tag is then cast back to fill in this message.
        View view = row.buildChatView(LayoutInflater.from(mContext), convertView);
        row.buildChattingBaseData(mContext, (BaseHolder) view.getTag(), message, position);
        return view;
    }
}
