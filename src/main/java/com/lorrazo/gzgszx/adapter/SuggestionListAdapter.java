/*
 * Renders feedback entries as chat-style rows, with a user block and a reply block, each shown
 * only when its text is not blank. getCount sizes the list from the held list, and getView binds
 * each row through a holder cached on the view tag. A row shows its feedbackdate only when
 * Utils.getDateToMin on it and the previous row's date returns 5 or more, so the first row never
 * shows one.
 */
package com.lorrazo.gzgszx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.SuggestionItem;

import java.util.ArrayList;

/**
 * Describe:反馈列表适配器
 */
public class SuggestionListAdapter extends ContentAdapter {
    // 上下文
    private Activity mContext;
    // 反馈列表数据
    private ArrayList<SuggestionItem> mListData;

    /**
     * Keeps the given list by reference, not a copy; a null list is allowed and counts as empty.
     */
    public SuggestionListAdapter(Activity context, ArrayList<SuggestionItem> list) {
        super(context);
        mContext = context;
        mListData = list;
    }

    /**
     * Swaps in a new list, null allowed, and calls notifyDataSetChanged so the rows are rebuilt
     * from it.
     */
    public void setData(ArrayList<SuggestionItem> list) {
        mListData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        int count = 0;
        if (mListData != null && mListData.size() != 0) {
            count = mListData.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object object = null;
        return object;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        MyCollectionHolder holder = null;
        // Inflates only for a fresh row; a recycled row brings its holder back from the tag, so
        // the view lookups run once per row view.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_activity_suggestion, null);
            holder = new MyCollectionHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyCollectionHolder) view.getTag();
        }
        SuggestionItem item = mListData.get(postion);
        String Client_Content = "";
        String Server_Content = "";
        // Null texts become empty strings so the trim checks below cannot throw.
        if (item.content != null) {
            Client_Content = item.content;
        }
        if (item.replycontent != null) {
            Server_Content = item.replycontent;
        }
        // 判断用户或者管理员的消息是否都为空
        if (Client_Content.trim().length() <= 0 && Server_Content.trim().length() > 0) {
            // 管理员的消息不为空，用户消息为空
            holder.ll_server.setVisibility(View.VISIBLE);
            holder.ll_client.setVisibility(View.GONE);
        } else if (Client_Content.trim().length() > 0 && Server_Content.trim().length() <= 0) {
            // 用户消息不为空，管理员的消息为空
            holder.ll_server.setVisibility(View.GONE);
            // For example, content "ok" with replycontent null ends here: the user block is shown
            // and the reply block is hidden.
            holder.ll_client.setVisibility(View.VISIBLE);
        } else if (Client_Content.trim().length() > 0 && Server_Content.trim().length() > 0) {
            // 用户消息和管理员的消息都不为空
            holder.ll_server.setVisibility(View.VISIBLE);
            holder.ll_client.setVisibility(View.VISIBLE);
        } else {
            // Both texts are blank here, for example content null and replycontent of only spaces,
            // so both blocks hide; every branch sets both blocks because a recycled row keeps the
            // visibility of its last use.
            holder.ll_server.setVisibility(View.GONE);
            holder.ll_client.setVisibility(View.GONE);
        }
        // 设置日期栏隐藏
        holder.tv_time.setVisibility(View.GONE);
        // The label was hidden just above so a recycled row drops an old time; position 0 has no
        // previous row and skips the check.
        if (postion - 1 >= 0) {
            SuggestionItem last_item = mListData.get(postion - 1);
            if (last_item != null) {
                if (last_item.feedbackdate != null) {
                    // A result of 5 or more shows this row's own feedbackdate; anything less keeps
                    // the label hidden.
                    if (Utils.getDateToMin(item.feedbackdate, last_item.feedbackdate, 5L) >= 5L) {
                        // 设置日期栏显示
                        holder.tv_time.setVisibility(View.VISIBLE);
                        // 设置日期数据
                        holder.tv_time.setText(item.feedbackdate);
                    }
                }
            }
        }
        // 设置请求头像数据
        GlideLoader.loadRoundImage(mContext, holder.iv_client, item.picurl);
        // 设置用户请求内容
        holder.tv_client_content.setText(item.content);
        // 设置管理员回复内容
        holder.tv_server_content.setText(item.replycontent);
        return view;
    }

    class MyCollectionHolder {
        LinearLayout ll_client;
        LinearLayout ll_server;
        TextView tv_time;
        TextView tv_client_content;
        TextView tv_server_content;
        ImageView iv_client;
        ImageView iv_server;

        public MyCollectionHolder(View view) {
            ll_client = view.findViewById(R.id.ll_client);
            ll_server = view.findViewById(R.id.ll_server);
            tv_time = view.findViewById(R.id.tv_time);
            tv_client_content = view.findViewById(R.id.tv_client_content);
            tv_server_content = view.findViewById(R.id.tv_server_content);
            iv_client = view.findViewById(R.id.iv_client);
            iv_server = view.findViewById(R.id.iv_server);
        }
    }
}
