/*
 * Shows activity watch items as rows of image, title and info text; setData swaps the whole list
 * and redraws, and a null list shows no rows.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.ActivityWatchInfo;

import java.util.ArrayList;

/**
 * 活动看点列表：图片、标题、简介
 */
public class ActivityWatchListAdapter extends ContentAdapter {

    private ArrayList<ActivityWatchInfo.ActivityWatchItem> mListData;

    public ActivityWatchListAdapter(Context context, ArrayList<ActivityWatchInfo.ActivityWatchItem> list) {
        super(context);
        mListData = list;
    }

    public void setData(ArrayList<ActivityWatchInfo.ActivityWatchItem> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as empty, so the adapter can be attached before data arrives.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; views are looked up on each bind because
        // no holder is kept.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_acitivty_watch_list, null);
        }
        ActivityWatchInfo.ActivityWatchItem item = mListData.get(position);
        if (item != null) {
            GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.iv_activity), item.picurl);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(item.info);
        }
        return convertView;
    }
}
