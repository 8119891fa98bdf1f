/*
 * Shows news items as rows with an image, a title coloured by read state and a creation date.
 * setData swaps the list and redraws, and a null list gives zero rows.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.NewsList;

import java.util.ArrayList;

public class NewsListAdapter extends ContentAdapter {

    public NewsListAdapter(Context context) {
        super(context);
    }

    ArrayList<NewsList.SubNewslist> mDatas;

    public void setData(ArrayList<NewsList.SubNewslist> datas) {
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
            convertView = View.inflate(mContext, R.layout.listcell_newslist, null);

        NewsList.SubNewslist obj = mDatas.get(position);
        GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.iv_icon), obj.picurl);

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        if (obj != null) {
            tv_name.setText(obj.title);
            // Unread titles (0) are dark and read titles (1) are grey. Any other value leaves
            // whatever colour the recycled row last had.
            switch (obj.isread) {
                case 0:
                    tv_name.setTextColor(Color.parseColor("#333333"));
                    break;
                case 1:
                    tv_name.setTextColor(Color.parseColor("#797979"));
                    break;
            }
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(mContext.getString(R.string.activity_enroll_time) + obj.createdate);
        }

        return convertView;
    }
}
