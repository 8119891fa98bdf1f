/*
 * Swaps the pager's private scroller, reached by reflection, for a Scroller subclass that ignores
 * the duration the pager asks for. Every scroll the pager starts through startScroll then takes
 * the fixed time given to setDuration.
 */
package com.prirario.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation can be given a fixed duration.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pager's scroller with one that always takes duration ms. If the field cannot
     * be reached the default animation stays.
     */
    public void setDuration(Context context, int duration) {
        try {
            // The field is looked up on ViewPager itself, because getDeclaredField only finds
            // fields declared by that exact class.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Each call builds a new scroller with a DecelerateInterpolator, so the last call
            // decides the duration.
            field.set(this, new FixedSpeedScroller(context, new DecelerateInterpolator(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll variants go to the five-argument super call with mDuration, so neither the
     * default duration nor the caller's own value takes effect.
     */
    private static class FixedSpeedScroller extends Scroller {
        private int mDuration;

        public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
