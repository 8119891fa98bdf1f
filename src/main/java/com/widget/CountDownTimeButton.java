/*
 * A click asks StartCountLisener first; only when it returns true is the current text saved, the
 * button disabled and the mTick runnable started. mTick shows the seconds left and reposts itself
 * every second on mHandler until the count runs out, then restores the saved text and enables the
 * button. Detaching from the window removes a pending tick.
 */
package com.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击时先问 StartCountLisener，返回 true 才开始倒计时，倒计时中不可点击
 */
public class CountDownTimeButton extends Button {

    public interface StartCountLisener {
        /**
         * @return true 开始倒计时
         */
        boolean startCount();
    }

    private int mCycle = 60;
    private int mLeft;
    private CharSequence mNormalText;
    private StartCountLisener mLisener;
    /**
     * Bound to the thread that builds the button, so ticks run there.
     */
    private Handler mHandler = new Handler();

    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example with a cycle of 60: the texts go from 60s down to 1s, and the run after that
            // finds 0 and restores the button, about 60 seconds after the click.
            if (mLeft <= 0) {
                setText(mNormalText);
                setEnabled(true);
                return;
            }
            setText(mLeft + "s后重新获取");
            mLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    public CountDownTimeButton(Context context) {
        this(context, null);
    }

    public CountDownTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLisener != null && mLisener.startCount()) {
                    // The text is saved at each start so the restore shows what the button said at
                    // that moment.
                    mNormalText = getText();
                    mLeft = mCycle;
                    setEnabled(false);
                    mTick.run();
                }
            }
        });
    }

    public void setCycle(int cycle) {
        // Takes effect from the next click, since mLeft is copied from it only when a count
        // starts.
        mCycle = cycle;
    }

    public void setStartCountLisener(StartCountLisener lisener) {
        mLisener = lisener;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
