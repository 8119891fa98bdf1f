/*
 * Draws a single bar in a fixed red, filled from the left, whose width follows the last value
 * given to setProgress.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page loading bar: fills its width from the left in proportion to progress (0 to 100).
 */
public class ColorProgressBar extends View {

    private int mProgress = 0;
    private Paint mPaint;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0. invalidate then
        // schedules the redraw.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is computed in float: a view 360 wide at progress 25 ends the bar at x 90; at
        // 0 the rect is empty.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
