/*
 * Thin ViewCell subclass that passes a context and layout id straight through.
 */
package com.lorrazo.gzgszx.adapter.cell;

import android.content.Context;

import com.prirario.widget.ViewCell;

public class MyCell extends ViewCell {

    public MyCell(Context context, int layoutId) {
        super(context, layoutId);
    }
}
