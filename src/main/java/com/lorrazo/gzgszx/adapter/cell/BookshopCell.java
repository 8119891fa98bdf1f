/*
 * Binds one bookshop record into a reusable cell view: the image, the name, and the location and
 * introduction, each formatted into a localized template string.
 */
package com.lorrazo.gzgszx.adapter.cell;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.prirario.widget.ViewCell;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.Home;

/**
 * 书店
 */
public class BookshopCell extends ViewCell {

    public BookshopCell(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * The position argument is unused; data must be non-null because its fields are read directly.
     */
    public void setData(int position, Home.Bookshop data) {
        GlideLoader.load(mContext, (ImageView) mView.findViewById(R.id.imageView), data.picurl);
        ((TextView) mView.findViewById(R.id.tv_name)).setText(data.name);
        ((TextView) mView.findViewById(R.id.tv_location)).setText(String.format(mContext.getString(R.string.home_list_location), data.location));
        ((TextView) mView.findViewById(R.id.tv_operation)).setText(String.format(mContext.getString(R.string.home_list_operation), data.introduction));
    }
}
