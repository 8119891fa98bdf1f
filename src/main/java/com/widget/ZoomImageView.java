package com.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image of com.prirario.widget under the name the picture viewer uses.
 */
public class ZoomImageView extends com.prirario.widget.ZoomImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
