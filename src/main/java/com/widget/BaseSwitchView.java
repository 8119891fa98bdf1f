/*
 * Draws a rounded track in the on or off color with a white knob at the right or left end, all
 * from the mIsOpen flag. A tap flips the flag in performClick, redraws and notifies the listener,
 * while setSwitchStatus only sets the flag and redraws.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击切换开关状态并通知监听器；setSwitchStatus 只改状态，不通知监听器
 */
public class BaseSwitchView extends View {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean open);
    }

    private static final int COLOR_ON = 0xFFE5393B;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private boolean mIsOpen = false;
    private OnSwitchChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public BaseSwitchView(Context context) {
        this(context, null);
    }

    public BaseSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the view's touch handling call performClick on a tap.
        setClickable(true);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置开关状态（不回调监听器）
     */
    public void setSwitchStatus(boolean open) {
        mIsOpen = open;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // 点击时切换并回调
        mIsOpen = !mIsOpen;
        invalidate();
        if (mListener != null) {
            mListener.onSwitchChanged(mIsOpen);
        }
        // The listener hears the new state first; super.performClick then runs any
        // OnClickListener.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50x30 dp, e.g. 150x90 px at density 3 under wrap_content; resolveSize
        // still honors exact or smaller limits from the parent.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Half the height as corner radius turns both ends into semicircles.
        float radius = h / 2f;
        // 底色
        mPaint.setColor(mIsOpen ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆形滑块
        mPaint.setColor(Color.WHITE);
        // The knob's center is one radius in from the chosen end. Example: h 90 gives radius 45,
        // knob radius 42, center x 45 when off and w - 45 when on.
        float cx = mIsOpen ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 3, mPaint);
    }
}
