/*
 * Lists the entries of a bookstore detail, each row with a name, address, time and cover image.
 * Data comes from the two-argument constructor or from setData; with the one-argument constructor
 * the list stays null and getCount reports no rows until setData is called.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.BookStoreDetail;

import java.util.ArrayList;

public class BookstoreDetailAdapter extends ContentAdapter {
    ArrayList<BookStoreDetail.Items> mListData;

    public BookstoreDetailAdapter(Context context) {
        super(context);
    }

    public BookstoreDetailAdapter(Context context, ArrayList<BookStoreDetail.Items> listData) {
        super(context);
        mListData = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the context field inherited from ContentAdapter, because this class declares
            // none of its own.
            convertView = View.inflate(mContext, R.layout.listcell_books_storedetail, null);
        }
        BookStoreDetail.Items object = mListData.get(position);
        // A null entry skips binding, so a recycled row keeps the previous entry's text and image.
        if (object != null) {
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(object.name);//名称
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(object.address);//地址
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(object.time);//时间
            GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.imageView), object.cover);//封面
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    public void setData(ArrayList<BookStoreDetail.Items> listData) {
        mListData = listData;
        notifyDataSetChanged();
    }
}
