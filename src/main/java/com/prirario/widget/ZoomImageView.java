/*
 * Displays the image through three matrices: a base one that fits the drawable centred in the
 * view, a supplementary one for the user's zoom and pan, and their product, which is what gets
 * drawn. mScale mirrors the zoom in the supplementary matrix and is the state the gesture handlers
 * test. Every change, from a gesture, a new drawable or a size change, ends in applyMatrix. It
 * rebuilds the product, clamps the pan so the image is centred or covers the view, and writes that
 * clamp back into the supplementary matrix.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the centre and can be zoomed: pinch between 1x and 4x, double
 * tap between 1x and 2x, drag while zoomed. A single tap goes to the SingleClickLisenter.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Stays identity until a drawable and a non-zero size are both known.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base fit; reset to identity whenever the zoom returns
     * to 1.
     */
    private Matrix mSuppMatrix = new Matrix();
    private Matrix mDrawMatrix = new Matrix();
    /**
     * The zoom held in mSuppMatrix, kept between 1 and MAX_SCALE by zoomTo.
     */
    private float mScale = 1f;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private SingleClickLisenter mLisenter;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes setImageMatrix take effect and replaces any scale type set
        // from XML.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since the previous event, so it multiplies the
                // current scale; zoomTo clamps the product.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With a listener set, a single tap calls close instead of performClick, so
                // ordinary click listeners get no call.
                if (mLisenter != null) {
                    mLisenter.close();
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1, even 1.2 from a pinch, goes back to 1; at 1 the image zooms to
                // 2 around the tap point.
                zoomTo(mScale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    // The detector gives the distance as old position minus new, hence the
                    // negation; applyMatrix then stops the pan at the image edges.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                // When unzoomed, drags are not consumed.
                return false;
            }
        });
    }

    public void setLisenter(SingleClickLisenter lisenter) {
        mLisenter = lisenter;
    }

    /**
     * Back to the fitted, unzoomed image.
     */
    public void scaleMid() {
        // Both zoom and pan are dropped; the base fit stays.
        mScale = 1f;
        mSuppMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base fit is redone for the new drawable; mSuppMatrix and mScale keep their values.
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0 and the base fit is skipped; this call provides it
        // once the size is known.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the image keeps the drag; unzoomed a parent pager may take it.
        if (getParent() != null) {
            // true stops ancestors from intercepting the gesture. It is recomputed on every event,
            // so a second finger during an unzoomed drag also keeps the gesture here.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        // The pinch detector sees each event before the tap and drag detector.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumed, so the view receives the rest of every gesture that starts on it.
        return true;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Example: from a zoom of 2, a request for 6 is clamped to 4, giving delta 2, so postScale
        // doubles the current zoom around the focus point.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        float delta = scale / mScale;
        mScale = scale;
        mSuppMatrix.postScale(delta, delta, focusX, focusY);
        // The exact comparison works because clamping produces exactly 1f; the reset removes the
        // pan left behind by zooming about a focus point.
        if (mScale == 1f) {
            mSuppMatrix.reset();
        }
        applyMatrix();
    }

    /** Fits the drawable inside the view, centred. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A drawable without an intrinsic size, such as a colour, or an unmeasured view leaves the
        // base matrix as identity.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and fits the whole image: 1000 by 500 into 400 by 400
            // becomes 400 by 200 at scale 0.4, placed 100 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed image over the view: no empty border while it is larger than the view. */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            // Mapping the intrinsic bounds through the full matrix gives the image's current
            // rectangle in the view.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // Example, view 400 wide: a 300 wide image at left 20 gets dx 30 to centre it; an 800
            // wide image at left 30 gets dx -30, and at right 350 it gets dx 50.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            // The same rule applies vertically, independently of the horizontal one.
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The shift also goes into mSuppMatrix, so the next gesture starts from the
                // clamped position.
                mSuppMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(mDrawMatrix);
    }

    public interface SingleClickLisenter {
        void close();
    }
}
