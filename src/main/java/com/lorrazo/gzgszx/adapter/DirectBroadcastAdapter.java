/*
 * Lists direct broadcast items as rows of cover image, title, intro and creation date, taken
 * straight from the list given to the constructor or setData; a null list shows no rows.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.DirectBroadcastInfo;

import java.util.ArrayList;

/**
 * 官方直播列表：封面、标题、简介、时间
 */
public class DirectBroadcastAdapter extends ContentAdapter {

    ArrayList<DirectBroadcastInfo.DirectItem> mDatas;

    public DirectBroadcastAdapter(Context context, ArrayList<DirectBroadcastInfo.DirectItem> datas) {
        super(context);
        mDatas = datas;
    }

    public void setData(ArrayList<DirectBroadcastInfo.DirectItem> datas) {
        mDatas = datas;
        // Replacing the reference and notifying redraws every visible row from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no row to recycle; each bind then looks up its views by
            // id.
            convertView = View.inflate(mContext, R.layout.item_activity_direct_broadcast, null);
        }
        DirectBroadcastInfo.DirectItem obj = mDatas.get(position);
        if (obj != null) {
            GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.iv_icon), obj.picurl);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.title);
            ((TextView) convertView.findViewById(R.id.tv_intro)).setText(obj.intro);
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(obj.createdate);
        }
        return convertView;
    }
}
