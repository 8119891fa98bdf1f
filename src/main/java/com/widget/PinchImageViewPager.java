/*
 * Runs its own checks before ViewPager's intercept logic: multi-touch, an ongoing pinch, or a move
 * the zoomed image can still pan make it leave the event to the image. Both touch methods turn an
 * IllegalArgumentException from ViewPager into a plain false.
 */
package com.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合 PinchImageView 的 ViewPager：当前页图片正在缩放或放大后还能拖动时不翻页
 */
public class PinchImageViewPager extends ViewPager {

    private PinchImageView mMainPinchImageView;
    /**
     * Set only on ACTION_DOWN, so dx is the whole movement since the finger went down.
     */
    private float mLastX;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置当前显示页的图片（由 PagerAdapter.setPrimaryItem 调用）
     */
    public void setMainPinchImageView(PinchImageView view) {
        mMainPinchImageView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        if (mMainPinchImageView != null) {
            // Multi-touch is never taken, so the image gets the pinch.
            if (ev.getPointerCount() > 1 || mMainPinchImageView.isPinching()) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = ev.getX() - mLastX;
                // A finger moving right (dx > 0) would reveal the left side, so direction -1 is
                // asked. Example: dx +30 with the zoomed image's left edge off-screen keeps the
                // page in place.
                if (dx != 0 && mMainPinchImageView.canScrollHorizontally(dx > 0 ? -1 : 1)) {
                    return false;
                }
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指切换时 ViewPager 可能找不到 pointer
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is dropped rather than letting the exception escape.
            return false;
        }
    }
}
