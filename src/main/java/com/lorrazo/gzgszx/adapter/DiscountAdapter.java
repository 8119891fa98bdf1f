/*
 * Lists discounts as rows of cover, name, validity range and remaining count, formatted through
 * string resources. The list starts null, so nothing shows until setData is called.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.Discount;

import java.util.ArrayList;

/**
 * 优惠券列表：封面、名称、有效期、剩余数量
 */
public class DiscountAdapter extends ContentAdapter {

    ArrayList<Discount> mDatas;

    public DiscountAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<Discount> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null before the first setData, giving zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation; views are found by id on every bind.
            convertView = View.inflate(mContext, R.layout.listcell_discont, null);
        }
        Discount obj = mDatas.get(position);
        if (obj != null) {
            GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.iv_cover), obj.cover);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.name);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                    String.format(mContext.getString(R.string.discount_list_time), obj.startdate, obj.enddate));
            ((TextView) convertView.findViewById(R.id.tv_num)).setText(
                    String.format(mContext.getString(R.string.discount_list_num), obj.num));
        }
        return convertView;
    }
}
