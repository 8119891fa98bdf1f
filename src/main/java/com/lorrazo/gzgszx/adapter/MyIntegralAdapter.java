/*
 * Lists point-change records as rows of operation name, date and score; setData replaces the list
 * and redraws, and no rows show before the first setData.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.MyIntegral;

import java.util.ArrayList;

/**
 * 我的积分：操作、时间、积分变动
 */
public class MyIntegralAdapter extends ContentAdapter {

    ArrayList<MyIntegral.ScorelistBean> mDatas;

    public MyIntegralAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<MyIntegral.ScorelistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled row is passed in.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.listcell_my_integral, null);
        // Entries must be non-null, because their fields are read without a check.
        MyIntegral.ScorelistBean obj = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.operate);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(obj.operatedate);
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(obj.score);
        return convertView;
    }
}
