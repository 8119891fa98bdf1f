/*
 * Binds forum topics to rows that show a cover, title, intro, creation time, reply count and a top
 * marker. The list comes from the constructor or from setData, which redraws the list. Rows are
 * reused when offered, but their child views are looked up again on every bind.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.community.CommunityForumInfo;

import java.util.ArrayList;

public class ForumAdapter extends ContentAdapter {
    public int click_index = -1;
    private Context mContext;
    private ArrayList<CommunityForumInfo.ForumItem> mListData;

    public ForumAdapter(Context context, ArrayList<CommunityForumInfo.ForumItem> data) {
        super(context);
        this.mContext = context;

        this.mListData = data;
    }

    public void setData(ArrayList<CommunityForumInfo.ForumItem> data) {
        this.mListData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData != null && mListData.size() != 0 ? mListData.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_fragment_forum, null);
        }
        CommunityForumInfo.ForumItem forumitem = mListData.get(position);

        GlideLoader.load(mContext, (ImageView) view.findViewById(R.id.iv_icon), R.mipmap.ico_defaultbg, forumitem.cover);
        ((TextView) view.findViewById(R.id.tv_name)).setText(forumitem.title);
        ((TextView) view.findViewById(R.id.tv_intro)).setText(forumitem.intro);
        ((TextView) view.findViewById(R.id.tv_date)).setText(forumitem.createtime);
        ((TextView) view.findViewById(R.id.tv_comment_num)).setText(forumitem.replynum + "");
        // A top value of 0 hides the marker and removes its space, and any other value shows it.
        view.findViewById(R.id.tv_top).setVisibility(forumitem.top == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
