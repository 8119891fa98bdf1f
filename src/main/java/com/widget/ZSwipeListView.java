package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ZSwipeListView extends ListView {
	
	int mY;
	int mX;
	boolean mIsHorizontal = false;
	boolean mHorizontalAble = true;

	public void setHorizontalAble(boolean horizontalAble) {
		this.mHorizontalAble = horizontalAble;
	}

	public ZSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZSwipeListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取手指坐标
			mX = (int) ev.getX();
			mY = (int) ev.getY();
			mIsHorizontal = false;
			break;
		case MotionEvent.ACTION_UP:
			mIsHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a move is judged horizontal, every later move returns false without calling
			// super, until ACTION_UP or the next ACTION_DOWN clears the flag.
			if(!mIsHorizontal) {
				// 当MOVE时获取当前坐标
				int tempY = (int) ev.getY();
				int tempX = (int) ev.getX();

				// 计算x y 差
                if ((mHorizontalAble) && (Math.abs(tempY - mY) < Math.abs(tempX - mX))) {
					mIsHorizontal = true;
					mX = tempX;
					mY = tempY;
					return false;
				}
				mX = tempX;
				mY = tempY;
				break;
			}else{
				return result;
			}
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}
}
