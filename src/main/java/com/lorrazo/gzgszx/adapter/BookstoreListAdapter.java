/*
 * Lists bookstores, showing each store's name, a cover with a placeholder fallback, and its
 * address and business text, each put into a format string resource through String.format. The
 * list is null until setData is called, so the list starts with no rows.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.BookStore;

import java.util.ArrayList;

public class BookstoreListAdapter extends ContentAdapter {
    ArrayList<BookStore> mDatas;

    public BookstoreListAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<BookStore> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_books_store, null);
        }
        // A null entry skips binding, so a recycled row keeps the previous store's text and image.
        BookStore object = mDatas.get(position);
        if (object != null) {
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(object.name);
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(String.format(mContext.getString(R.string.browse_list_location), object.address));
            ((TextView) convertView.findViewById(R.id.tv_business)).setText(String.format(mContext.getString(R.string.browse_list_operation), object.business));
            GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.imageView), R.mipmap.saoma_morentu, object.cover);
        }
        return convertView;
    }
}
