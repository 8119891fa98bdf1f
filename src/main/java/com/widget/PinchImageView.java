/*
 * applyMatrix sets the image matrix to mBaseMatrix, which fits the drawable centered in the padded
 * view, followed by mOuterMatrix, which holds the user's zoom and pan. Pinch and double tap go
 * through scaleBy, drags through a translation, and each change ends in applyMatrix, which first
 * shifts mOuterMatrix so the image stays centered or covering the view. reset() clears the outer
 * matrix and rebuilds the base whenever the drawable or the view size changes.
 * canScrollHorizontally and isPinching tell PinchImageViewPager whether the image wants the
 * horizontal gesture.
 */
package com.widget;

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
 * 可双指缩放、拖动、双击放大的图片控件（用于全屏看图）
 * 图片先按 fitCenter 放入控件，用户的缩放和平移叠加在其上，reset() 恢复原样
 */
public class PinchImageView extends ImageView {

    public static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();   // 适应控件的初始矩阵
    private final Matrix mOuterMatrix = new Matrix();  // 用户手势叠加的矩阵
    /**
     * Reused for every apply, so no new matrix is made per frame.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Holds the image bounds in view coordinates for keepInBounds and canScrollHorizontally.
     */
    private final RectF mRect = new RectF();

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * True between onScaleBegin and onScaleEnd; it blocks panning and makes the view claim
     * horizontal scrolling.
     */
    private boolean mPinching = false;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls the parent directly because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mPinching = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mPinching = false;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only works when zoomed in; the scroll distances run from the newer point
                // to the older one, so they are negated.
                if (!mPinching && getCurrentScale() > 1f) {
                    mOuterMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: a zoomed image returns to fit, otherwise it doubles around
                // the tap point.
                if (getCurrentScale() > 1f) {
                    reset();
                } else {
                    scaleBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap not followed by a second tap becomes a click.
                return performClick();
            }
        });
    }

    /**
     * 只支持 MATRIX，其它缩放方式忽略
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base matrix depends on the drawable's intrinsic size, so it is rebuilt for each new
        // image.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a size change rebuilds it and drops any zoom.
        reset();
    }

    /**
     * 清除用户的缩放和平移，图片回到适应控件的位置
     */
    public void reset() {
        if (mOuterMatrix == null) {
            return; // 父类构造中设置图片时字段尚未初始化
        }
        mOuterMatrix.reset();
        mPinching = false;
        computeBaseMatrix();
        applyMatrix();
    }

    /**
     * 当前相对初始大小的缩放倍数
     */
    public float getCurrentScale() {
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        // mOuterMatrix holds only equal x and y scaling plus translation, so its x scale is the
        // zoom relative to the fitted size.
        return values[Matrix.MSCALE_X];
    }

    public boolean isPinching() {
        return mPinching;
    }

    private void computeBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no size yet or no intrinsic size, the base stays identity.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1000x500 image in a 500x500 view scales by 0.5 to 500x250 and moves down 125
        // to center it.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getCurrentScale();
        // The total zoom is clamped to 1..MAX_SCALE and only the ratio is applied. Example: at 3
        // with factor 2 the target is 4 and f is 4/3; at 1 with factor 0.5, f is 1, so it never
        // shrinks below fit.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float f = target / scale;
        mOuterMatrix.postScale(f, f, focusX, focusY);
        applyMatrix();
    }

    private void applyMatrix() {
        // The bounds fix goes into mOuterMatrix before the two matrices are combined.
        keepInBounds();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mOuterMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * 图片边缘不离开控件：比控件小的一边居中，比控件大的一边不露空白
     */
    private void keepInBounds() {
        if (!getImageBound(mRect)) {
            return;
        }
        float dx = 0, dy = 0;
        int w = getWidth(), h = getHeight();
        // Example with w 500: a 250 wide image at left 0 moves right 125 to center; a 1000 wide
        // image at left 50 moves back by -50 so no gap shows.
        if (mRect.width() <= w) {
            dx = (w - mRect.width()) / 2 - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < w) {
            dx = w - mRect.right;
        }
        if (mRect.height() <= h) {
            dy = (h - mRect.height()) / 2 - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < h) {
            dy = h - mRect.bottom;
        }
        mOuterMatrix.postTranslate(dx, dy);
    }

    private boolean getImageBound(RectF rect) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Combined the same way as in applyMatrix, so the mapped rectangle is where the image is
        // drawn.
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mOuterMatrix);
        m.mapRect(rect);
        return true;
    }

    /**
     * 放大后图片还能朝该方向拖动时返回 true，ViewPager 据此不翻页
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mPinching) {
            // During a pinch the image claims the gesture so the pager does not turn the page.
            return true;
        }
        if (getCurrentScale() <= 1f || !getImageBound(mRect)) {
            return false;
        }
        if (direction > 0) {
            // A positive direction asks whether more image lies off the right edge; the half pixel
            // absorbs float error left after keepInBounds.
            return mRect.right > getWidth() + 0.5f;
        }
        return mRect.left < -0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the gesture coming here.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
