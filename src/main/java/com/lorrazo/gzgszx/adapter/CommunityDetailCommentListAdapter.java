/*
 * Feeds a list of comment entries to an adapter view and fills each row with the commenter's name,
 * reply time, reply text and a round avatar. setData stores the caller's list by reference, and
 * addAll and replaceAll then change that same list in place, so setData must run before either of
 * them. Each of the three calls notifyDataSetChanged so the list redraws.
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
import com.lorrazo.gzgszx.bean.community.NotesInfo;

import java.util.ArrayList;

public class CommunityDetailCommentListAdapter extends ContentAdapter {

    /**
     * Kept here because getView casts it to Activity for the round image loader.
     */
    private Context context;
    ArrayList<NotesInfo> mDatas;

    public CommunityDetailCommentListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setData(ArrayList<NotesInfo> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<NotesInfo> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void replaceAll(ArrayList<NotesInfo> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are zero rows until setData supplies a list, and a null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. If the item is null, the fill
        // step is skipped and a recycled row keeps its old text.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_activity_community_detail_comment, null);
        }
        NotesInfo items = mDatas.get(position);
        if (items != null) {
            TextView tv_username = (TextView) view.findViewById(R.id.tv_comment_name);
            TextView tv_replytime = (TextView) view.findViewById(R.id.tv_comment_time);
            TextView tv_replycontent = (TextView) view.findViewById(R.id.tv_comment_content);

            tv_username.setText(items.username);
            tv_replytime.setText(items.replytime);
            tv_replycontent.setText(items.replycontent);
            //圆形图片加载
            GlideLoader.loadRoundImage((Activity) context, (ImageView) view.findViewById(R.id.imageview), R.drawable.bit_touxiang, items.userpic);
        }
        return view;
    }
}
