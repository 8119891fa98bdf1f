package com.prirario.widget.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that leaves mostly horizontal drags to its rows so a row can be swiped, while vertical
 * drags still scroll the list.
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // A colour of 0 is fully transparent, so pressed rows show no highlight.
        setSelector(new ColorDrawable(0));
        
    }

    public SwipeListView(Context context) {
        super(context);
        
        setSelector(new ColorDrawable(0));
        
    }
    
    int mX, mY;
    
    /**
     * Set once a move in a gesture is judged horizontal. It then stays set until the gesture ends, so
     * the list never takes the gesture over mid-swipe.
     */
    boolean mIsHorizontal = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mIsHorizontal = false;
            mX = (int) ev.getX();
            mY = (int) ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsHorizontal = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mIsHorizontal) {
                return false;
            }
            else {
                int tempY = (int) ev.getY();
                int tempX = (int) ev.getX();
                // A mostly horizontal move is left to the children (swipe), not intercepted
                if (Math.abs(tempY - mY) < Math.abs(tempX - mX)) {
                    mIsHorizontal = true;
                    // The baseline moves on each event, so only the last step is compared. From
                    // (100,100) to (110,104), dx 10 > dy 4 counts as horizontal.
                    mX = tempX;
                    mY = tempY;
                    return false;
                }
                else {
                    mX = tempX;
                    mY = tempY;
                }
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
