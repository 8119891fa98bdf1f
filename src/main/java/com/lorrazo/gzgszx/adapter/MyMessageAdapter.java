/*
 * Lists messages as rows of title and creation date, read straight from the list given to setData;
 * the list starts null, so no rows show.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.MyMessage;

import java.util.ArrayList;

/**
 * 我的消息：标题与时间，已读的标题变灰
 */
public class MyMessageAdapter extends ContentAdapter {

    ArrayList<MyMessage.ItemsBean> mDatas;

    public MyMessageAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<MyMessage.ItemsBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.listcell_my_message, null);
        // Entries must be non-null, because their fields are read without a check.
        MyMessage.ItemsBean obj = mDatas.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(obj.title);
        // isread is compared as the string "1", so "1" gives #797979 while "0", null or any other
        // value gives #333333.
        tv_name.setTextColor(Color.parseColor("1".equals(obj.isread) ? "#797979" : "#333333"));
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(obj.createdate);
        return convertView;
    }
}
