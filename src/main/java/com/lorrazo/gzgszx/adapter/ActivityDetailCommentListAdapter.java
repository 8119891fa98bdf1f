/*
 * Lists comments on an activity, each row showing the commenter's name, time, text and a round
 * avatar that falls back to a placeholder drawable. The list starts null and is set by setData;
 * addAll and replaceAll then change that same list in place and redraw.
 */
package com.lorrazo.gzgszx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.ActivityComment;

import java.util.ArrayList;

public class ActivityDetailCommentListAdapter extends ContentAdapter {
    ArrayList<ActivityComment.ItemsBean> mDatas;
    private Context context;

    public ActivityDetailCommentListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setData(ArrayList<ActivityComment.ItemsBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given to setData, so setData must run first, and the caller's list grows
     * too because it is the same object.
     */
    public void addAll(ArrayList<ActivityComment.ItemsBean> elem) {
        mDatas.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list in place rather than swapping the reference, so a holder of the
     * list passed to setData sees the new contents.
     */
    public void replaceAll(ArrayList<ActivityComment.ItemsBean> elem) {
        mDatas.clear();
        mDatas.addAll(elem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_activity_detail_comment, null);
        }
        ActivityComment.ItemsBean items = mDatas.get(position);
        // A null entry skips binding, so a recycled row keeps the previous comment's text.
        if (items != null) {
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_comment_name);//姓名
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);//时间
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);//内容

            tvName.setText(items.name);
            tvTime.setText(items.time);
            tvContent.setText(items.content);
            // The constructor's context is cast to Activity for the image loader, so this adapter
            // must be created with an Activity.
            GlideLoader.loadRoundImage((Activity) context, (ImageView) convertView.findViewById(R.id.imageview), R.drawable.bit_touxiang, items.cover);
        }
        return convertView;
    }
}
