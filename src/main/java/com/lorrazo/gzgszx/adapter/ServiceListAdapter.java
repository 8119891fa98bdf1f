/*
 * Lists service points, with each row showing a cover image, a name and up to two summary lines
 * taken from the item's summary list. setData stores the list and redraws, and getView reuses or
 * inflates a row and fills it for the item at that position.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.ServiceList;

import java.util.ArrayList;

public class ServiceListAdapter extends ContentAdapter {

    ArrayList<ServiceList.ItemsBean> mDatas;

    public ServiceListAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<ServiceList.ItemsBean> itemsBeans) {
        mDatas = itemsBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas==null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView= View.inflate(mContext, R.layout.listcell_books_service,null);
        }

        final ServiceList.ItemsBean items=mDatas.get(position);
        // Both summary lines are cleared before filling because a recycled row still holds the
        // previous item's text. Without this, an item with fewer than two summary entries would
        // show that old text.
        TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        tv_address.setText("");
        TextView tv_business = (TextView) convertView.findViewById(R.id.tv_business);
        tv_business.setText("");

        if(items!=null) {
            //显示图片
            GlideLoader.load(mContext ,(ImageView) convertView.findViewById(R.id.imageView), items.cover);

            ((TextView) convertView.findViewById(R.id.tv_name)).setText(items.name);

            ArrayList<ServiceList.ItemsBean.SummaryBean> list = items.summary;
            if (null != list && list.size() > 0) {
                // Only indexes 0 and 1 are used. Entry 0 fills the address line and entry 1 the
                // business line, each as key, a full-width colon, then value, so key "A" with
                // value "B" shows "A：B". A null entry leaves its line empty.
                for (int i = 0; i < list.size(); i++) {
                    ServiceList.ItemsBean.SummaryBean item = list.get(i);
                    if(item != null) {
                        if (i == 0) {
                            tv_address.setText(item.key + "：" + item.value);
                        } else if (i == 1) {
                            tv_business.setText(item.key + "：" + item.value);
                        }
                    }
                }
            }
        }

        return convertView;
    }
}
