package com.lorrazo.gzgszx.adapter;

import android.content.Context;

/**
 * Adapter base for lists that read their rows straight from their own data: subclasses give
 * getCount and getView and inflate with mContext. getItem gives null and getItemId the position
 * unless overridden.
 */
public abstract class ContentAdapter extends BaseAdapter {

    protected Context mContext;

    public ContentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
