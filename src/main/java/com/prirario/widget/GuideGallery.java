/*
 * Wraps a Gallery in a FrameLayout and overlays a PageGuide row of dots that follows the selected
 * item. setAdapter records the item count, resets the position and registers an observer. Through
 * createOrUdapteGuide, that observer builds the dot row once there are items and rebuilds it on
 * each data change. The Gallery's selection listener updates mCurrentPosition, the dots and an
 * optional listener. The inner Gallery also keeps an optional outer ViewPager from intercepting
 * touches except at the first or last item, and turns each fling into a one-step key move plus a
 * "turnBanner" broadcast.
 */
package com.prirario.widget;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class GuideGallery extends FrameLayout {
    private Context mContext;

    private Gallery mGallery;
    private BaseAdapter mAdapter;
    private DataSetObserver mDataSetObserver;

    private boolean mIsAutoScroll = false;
    private Handler mHandler;
    private RunUpdateTime mRunUpdateTime;

    private int mCurrentPosition;
    private PageGuide mPageGuide;
    private FrameLayout.LayoutParams mGuideLayoutParams;
    private LinearLayout mPointView;
    private List<ImageView> mPointViews;
    /**
     * -1 until setAdapter runs, then the adapter's item count, refreshed by the observer.
     */
    private int mCount = -1;
    private ViewPager mPager;
    private ItemSelectedListener mItemSelectedListener;

    private int mResOn;
    private int mResOff;
    private int mPointW;
    private int mPointH;
    private int mPointPadding;

    public GuideGallery(Context context) {
        super(context);
        init(context);
    }

    public GuideGallery(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public Gallery getGallery() {
        return mGallery;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returns false without asking super, so the touch stream is not
        // intercepted here and still reaches the Gallery.
        if (!isEnabled()) {// 点击图片无效
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void init(Context context) {
        mContext = context;
        mGallery = new Gallery(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Re-evaluated on every event so the outer pager's flag follows the current
                // position.
                setViewPagerDisallowIntercept();
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                setViewPagerDisallowIntercept();
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    // Pressing clears the auto-scroll flag and releasing sets it again.
                    case MotionEvent.ACTION_DOWN:
                        mIsAutoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsAutoScroll = true;
                        break;
                    default:
                        break;
                }

                setViewPagerDisallowIntercept();

                return super.onTouchEvent(event);
            }

            // Trace with 5 items: at position 2 the pager is told not to intercept, so swipes stay
            // in the Gallery; at 0 or 4 it may intercept, so a swipe past the edge can move the
            // pager. With one item or fewer it is always allowed.
            private void setViewPagerDisallowIntercept() {
                if (mPager != null) {
                    if (mCount > 1 && mPager != null) {
                        if (mCurrentPosition != 0 && mCurrentPosition != mCount - 1) {
                            mPager.requestDisallowInterceptTouchEvent(true);
                        } else {
                            mPager.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        mPager.requestDisallowInterceptTouchEvent(false);
                    }
                }
            }

            // True when the second event lies right of the first, meaning the finger moved right;
            // that maps to DPAD_LEFT, the previous item.
            private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
                return e2.getX() > e1.getX();
            }

            // Replacing the fling with one key press moves exactly one item whatever the velocity,
            // and returning true consumes the gesture.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                int keyCode;
                if (isScrollingLeft(e1, e2)) {
                    // Check if scrolling left
                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    updatePoint(keyCode);
                } else {
                    // Otherwise scrolling right
                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    updatePoint(keyCode);
                }
                onKeyDown(keyCode, null);
                return true;
            }


            // Sends an implicit broadcast with action "turnBanner" and extra "keyCode" before the
            // Gallery moves, so receivers can follow the same step.
            public void updatePoint(int keyCode){
                Intent intent = new Intent();
                intent.setAction("turnBanner");
                intent.putExtra("keyCode", keyCode);
                mContext.sendBroadcast(intent);

            }
        };

        mGallery.setHorizontalFadingEdgeEnabled(false);

        mGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        mCurrentPosition = position;
                        mPageGuide.setSelect(position);

                        if (mItemSelectedListener != null) {
                            mItemSelectedListener.select(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        addView(mGallery);
    }

    public void setSpacing(int spacing) {
        mGallery.setSpacing(spacing);
    }

    /**
     * Sets the flag and posts a RunUpdateTime after 7000 ms on a new Handler for the calling
     * thread's looper, so the call must be made on a thread with a Looper.
     */
    public void setAutoScroll() {
        mIsAutoScroll = true;
        RunUpdateTime runUpdateTime = new RunUpdateTime();
        mHandler = new Handler();
        mHandler.postDelayed(runUpdateTime, 7000);
        mRunUpdateTime = runUpdateTime;
    }

    class RunUpdateTime implements Runnable {

        @Override
        public void run() {
        }
    }

    /**
     * Point width, height and padding are raw pixels given to LayoutParams. This may be called
     * before or after setAdapter, because the stored values are used whenever the guide is built.
     */
    public void setGuideInfo(int resOn, int resOff, int w, int h, int padding) {
        mResOn = resOn;
        mResOff = resOff;
        mPointW = w;
        mPointH = h;
        mPointPadding = padding;

        createOrUdapteGuide();
    }

    /**
     * If the guide does not exist yet, the params are only stored and are applied when
     * createOrUdapteGuide creates it.
     */
    public void setGuideLayoutParams(FrameLayout.LayoutParams lp) {
       mGuideLayoutParams = lp;
       if (mPageGuide != null) {
            mPageGuide.setLayoutParams(mGuideLayoutParams);
            if (mPageGuide.getParent() == null) {
                addView(mPageGuide);
            }
        }
    }

    private void createOrUdapteGuide() {
        // Creates the guide only once, and only when an adapter with at least one item is present.
        if (mAdapter != null && mPageGuide == null && mCount > 0) {
            mPageGuide = new PageGuide(mContext);
            if (mGuideLayoutParams != null) {
                mPageGuide.setLayoutParams(mGuideLayoutParams);
            }
        }
        if (mPageGuide != null) {
            // Rebuilds every dot from the adapter's current count, so the row follows data
            // changes.
            mPageGuide.setParams(mAdapter.getCount(), mPointW, mPointH,
                    mPointPadding);
            if (mPageGuide.getParent() == null) {
                addView(mPageGuide);
            }
            if (mCount <= 0) {
                mPageGuide.setVisibility(mCount == 1 ? View.GONE : View.VISIBLE);
            }

            // Re-applies the saved position to the Gallery and the dots, since setParams just
            // reset every dot to the off image.
            mGallery.setSelection(mCurrentPosition);
            mPageGuide.setSelect(mCurrentPosition);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // Detaching the observer from the previous adapter stops it calling back into this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // The adapter must not be null, since its count is read directly.
        mCount = adapter.getCount();
        mGallery.setAdapter(adapter);
        mCurrentPosition = 0;

        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The position resets to 0 only when the item count changes; a change that keeps
                // the count keeps the position.
                if (mCount != mAdapter.getCount()) {
                    mCount = mAdapter.getCount();
                    mCurrentPosition = 0;
                }
                createOrUdapteGuide();
            }
        };
        mAdapter.registerDataSetObserver(mDataSetObserver);
        createOrUdapteGuide();
    }

    class PageGuide extends LinearLayout {
        private View point[] = null;
        private int count;

        public PageGuide(Context context) {
            super(context);
        }

        /**
         * Trace with count 3, w 10 and padding 4: dots 0 and 1 get a right margin of 4 and the
         * last none, for a row 3*10 + 2*4 = 38 px wide.
         */
        public void setParams(int count, int w, int h, int padding) {
            removeAllViews();
            this.count = count;
            point = new View[count];
            setOrientation(HORIZONTAL);
            for (int i = 0; i < count; i++) {
                point[i] = new View(mContext);
                point[i].setBackgroundResource(mResOff);
                LayoutParams lp = new LayoutParams(w, h);
                if (i != (count - 1)) {
                    lp.rightMargin = padding;
                }
                addView(point[i], lp);
            }

        }

        public void setSelect(int position) {
            if (point != null) {
                // Positions past the end are ignored; every dot is switched off before the chosen
                // one is switched on.
                if (position >= point.length) {
                    return;
                }
                for (int i = 0; i < count; i++) {
                    point[i].setBackgroundResource(mResOff);
                }
                if (point[position] != null) {
                    point[position].setBackgroundResource(mResOn);
                }
                // With a single item the lone dot is removed from the row, so no indicator shows,
                // though the point array still holds it.
                if (count == 1) {
                    removeAllViews();
                }
            }
        }

    }

    public void setOnItemSelectedListener(ItemSelectedListener is) {
        mItemSelectedListener = is;
    }

    public interface ItemSelectedListener {
        void select(int position);
    }

    public ViewPager getPager() {
        return mPager;
    }

    /**
     * Without a pager the disallow-intercept logic in the inner Gallery does nothing.
     */
    public void setPager(ViewPager pager) {
        this.mPager = pager;
    }
}
