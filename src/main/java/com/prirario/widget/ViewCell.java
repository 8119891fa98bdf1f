/*
 * Wraps a view, either given or inflated from a layout resource, and stores the wrapper as the
 * view's tag so it can be recovered from the view.
 */
package com.prirario.widget;

import android.content.Context;
import android.view.View;

public class ViewCell {
    protected Context mContext;
    protected View mView;

    public ViewCell (Context context, View v) {
        this.mContext = context;
        this.mView = v;
        mView.setTag(this);
    }

    public ViewCell (Context context, int res) {
        this.mContext = context;
        this.mView = View.inflate(mContext, res, null);
        mView.setTag(this);
    }

    public View getView () {
        return mView;
    }
}
