/*
 * Keeps two children side by side: the last child (the surface) spans the full width at
 * mSurfaceLeft, and the first child (the bottom view) sits right after it. ViewDragHelper captures
 * only the surface and holds its left edge between minus the bottom view's width and 0. Each step
 * of a drag or animation moves the bottom view by the same dx and stores the new left through
 * setSurfaceLeft, which fires OnOpenListener when the row goes from closed to open. On release or
 * close() the helper animates the slide, and computeScroll keeps it going frame by frame. onLayout
 * reuses mSurfaceLeft, so a relayout keeps an open row open.
 */
package com.prirario.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Row that slides open: the last child is the surface, the first the bottom view (e.g. a delete
 * button). Dragging the surface to the left pulls the bottom view in from the right edge; it
 * settles open or closed on release.
 */
public class ZSwipeItem extends FrameLayout {

    /**
     * Created in the constructor around mDragCallback and used by touch handling, slideTo and
     * computeScroll.
     */
    private ViewDragHelper mDragHelper;
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    /** left edge of the surface: 0 closed, -drag distance open */
    private int mSurfaceLeft = 0;
    /**
     * True exactly when mSurfaceLeft is nonzero; only setSurfaceLeft changes it.
     */
    private boolean mOpen = false;
    private OnOpenListener mOnOpenListener;

    public ZSwipeItem(Context context) {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Instance field initializers, mDragCallback among them, run as soon as super() returns,
        // so the callback already exists here.
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    public boolean isOpen() {
        return mOpen;
    }

    void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    /**
     * With a single child this returns that child, and getBottomView returns null, so one view is
     * never both.
     */
    public View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /** Width of the bottom view; a hidden bottom view counts with the width its params ask. */
    private int getDragDistance() {
        // Example: a bottom view that is GONE with layout_width 80dp at density 2 measures 0, so
        // lp.width 160 is used; WRAP_CONTENT and MATCH_PARENT are negative and give 0, and
        // tryCaptureView then refuses the drag.
        View bottom = getBottomView();
        if (bottom == null) {
            return 0;
        }
        if (bottom.getMeasuredWidth() > 0 && bottom.getVisibility() != View.GONE) {
            return bottom.getMeasuredWidth();
        }
        ViewGroup.LayoutParams lp = bottom.getLayoutParams();
        return lp != null && lp.width > 0 ? lp.width : 0;
    }

    public void close() {
        // Runs whether or not the row is open; when the surface is already at 0 it only records
        // the state.
        slideTo(0);
    }

    private void slideTo(int left) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (left != 0) {
            // The bottom view is made visible before it slides in, since it may have been hidden.
            showBottom();
        }
        // smoothSlideViewTo returns true when the surface still has to move; computeScroll then
        // drives the animation and the helper reports each step through onViewPositionChanged.
        // When it is already there, the state is set directly.
        if (mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setSurfaceLeft(left);
        }
    }

    private void showBottom() {
        View bottom = getBottomView();
        if (bottom != null && bottom.getVisibility() != View.VISIBLE) {
            bottom.setVisibility(View.VISIBLE);
        }
    }

    private void setSurfaceLeft(int left) {
        mSurfaceLeft = left;
        boolean open = left != 0;
        // A repeated open position, e.g. going from -10 to -20, does not fire the listener again;
        // closing only clears the flag.
        if (open != mOpen) {
            mOpen = open;
            if (open && mOnOpenListener != null) {
                mOnOpenListener.onOpen(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        int width = r - l;
        if (surface != null) {
            // The height comes from the child's measured height, not from b - t.
            surface.layout(mSurfaceLeft, 0, mSurfaceLeft + width, surface.getMeasuredHeight());
        }
        if (bottom != null) {
            // PullOut from the right: the bottom view sits just right of the surface.
            int left = mSurfaceLeft + width;
            // Example: width 1080 and mSurfaceLeft -200 put the bottom view's left edge at 880, so
            // its first 200 pixels show.
            bottom.layout(left, 0, left + bottom.getMeasuredWidth(), bottom.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets a drag that starts on a clickable surface be taken over from the child.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the events after ACTION_DOWN coming, so the helper sees the whole
        // gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the settling view one step; invalidating again schedules the next step
        // until the helper reports that it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Stops the parent, such as a scrolling list, from taking the gesture once the surface
            // has been grabbed.
            showBottom();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper start a horizontal drag even when the surface's
            // children are clickable.
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example with a drag distance of 200: a requested left of -250 becomes -200 and a
            // left of 30 becomes 0.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View bottom = getBottomView();
            if (bottom != null) {
                // The bottom view is placed by layout, so it must be shifted by hand to stay next
                // to the surface.
                bottom.offsetLeftAndRight(dx);
            }
            setSurfaceLeft(left);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int distance = getDragDistance();
            // Any leftward fling opens the row and any rightward fling closes it; with no velocity
            // it opens past half. Example: distance 200 and surface left -120 give 120 > 100, so
            // it opens.
            boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > distance / 2);
            // The target is either fully open or closed; the invalidate lets computeScroll run the
            // settle.
            mDragHelper.settleCapturedViewAt(open ? -distance : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(ZSwipeItem.this);
        }
    };

    interface OnOpenListener {
        void onOpen(ZSwipeItem item);
    }
}
