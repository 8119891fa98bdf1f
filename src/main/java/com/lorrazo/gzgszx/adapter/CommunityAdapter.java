/*
 * Shows community groups as a two-level list: each outer row has a group title and an embedded
 * StaticListView of that group's items, and tapping an item opens ForumActivity with the item's id
 * as "hobbyid". Each outer row's holder owns its own inner ListViewAdapter, created once when the
 * row is inflated. getView hands that adapter the current group's list, so recycled rows show the
 * right items. Inner items show a round icon through GlideLoader, which needs the context to be an
 * Activity.
 */
package com.lorrazo.gzgszx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.prirario.widget.StaticListView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.community.CommunityInfo;
import com.lorrazo.gzgszx.view.community.ForumActivity;

import java.util.ArrayList;

public class CommunityAdapter extends ContentAdapter {

    private ArrayList<CommunityInfo.GroupsInfo> mDatas;
    private Context mContext;

    public CommunityAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setData(ArrayList<CommunityInfo.GroupsInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 groups.
        return ((mDatas == null) || (mDatas.size() == 0)) ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CommunityHolder holder;
        // A new outer row is inflated together with its holder and inner adapter; a recycled row
        // gets both back from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_activity_community_parent, null);
            holder = new CommunityHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommunityHolder) view.getTag();
        }
        CommunityInfo.GroupsInfo groupsInfo = mDatas.get(position);
        holder.item_parent_title.setText(groupsInfo.name);
        // Giving the inner adapter this group's list replaces the group a recycled row showed
        // before.
        holder.listAdapter.setData(groupsInfo.groupslist);
        holder.listAdapter.notifyDataSetChanged();
        return view;
    }

    class CommunityHolder {
        TextView item_parent_title;
        StaticListView listView;
        ListViewAdapter listAdapter;

        /**
         * The inner adapter is made once for each inflated outer row and attached to its inner
         * list, so it lasts as long as that row is recycled.
         */
        public CommunityHolder(View view) {
            item_parent_title = (TextView) view.findViewById(R.id.item_parent_title);
            listView = ((StaticListView) view.findViewById(R.id.listView));
            listAdapter = new ListViewAdapter(mContext);
            listView.setAdapter(listAdapter);
        }

    }

    /**
     * Binds one group's items; it keeps the list given by setData by reference and reports no rows
     * while that list is null or empty.
     */
    class ListViewAdapter extends ContentAdapter {
        ArrayList<CommunityInfo.GroupsInfo.GroupsItem> datas;

        public ListViewAdapter(Context context) {
            super(context);
        }

        public void setData(ArrayList<CommunityInfo.GroupsInfo.GroupsItem> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return ((datas == null) || (datas.size() == 0)) ? 0 : datas.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view==null){
                view=View.inflate(mContext,R.layout.item_activity_community_sub,null);
            }
            final CommunityInfo.GroupsInfo.GroupsItem groupsItem=datas.get(position);
            // The context is cast to Activity for the round image loader.
            GlideLoader.loadRoundImage((Activity) mContext, (ImageView) view.findViewById(R.id.iv_icon), groupsItem.cover);
            ((TextView) view.findViewById(R.id.item_subitem_title)).setText((groupsItem.name));
            // The click listener is set again on each bind and captures this item, so a recycled
            // row opens the forum of the item it now shows.
            view.findViewById(R.id.ll_subitem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext,ForumActivity.class);
                    intent.putExtra("hobbyid",groupsItem.id);
                    mContext.startActivity(intent);
                }
            });
            return view;
        }
    }
}
