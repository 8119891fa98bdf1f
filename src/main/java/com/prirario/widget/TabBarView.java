/*
 * Shows a horizontal row of tabs built once from an adapter and tracks which one is selected in
 * mCurrentPosition, where 1000 means nothing is selected. Each child's id is its index, so the
 * click and focus handlers read the position back from the view. A selection can come from a
 * click, from a focus change, or from direct calls; each changes the two affected tabs through the
 * adapter's getOnView and getOffView. The focus handler's behaviour depends on the last key code
 * passed to listenTVEvent. setAdapter must run before any selection method, because those methods
 * call mAdapter.
 */
package com.prirario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends LinearLayout {
    private TabBarAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * createUI builds the children only while this is true, so a later setAdapter call swaps the
     * adapter but keeps the existing views.
     */
    private boolean mIsFirstCreate = true;
    private boolean mGetFocusSelectable = true;
    /**
     * Marks "no tab selected"; mCurrentPosition starts with this value, so no tab is on at first.
     */
    private final int none_position = 1000;
    private int mCurrentPosition = 1000;
    private List<View> mViews = new ArrayList<View>();
    /**
     * Holds the last key code from listenTVEvent; the focus handler checks it for DPAD_UP.
     */
    private int mKeyCode = 0;
    /**
     * When false, the focus handler ignores every focus change.
     */
    private boolean mIsGetFouse = true;
    /**
     * Only controls whether a click selects a tab; the click listener is still called either way.
     */
    boolean selectAble = true;

    public TabBarView (Context context) {
        super(context);
    }

    public TabBarView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsGetFouse (boolean isGetFouse) {
        this.mIsGetFouse = isGetFouse;
    }

    public void setOnItemSelectedListener (OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemClickListener (OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setAdapter (TabBarAdapter adapter) {
        mAdapter = adapter;
        createUI();
    }

    public void clickItem (int position) {
        // Clearing the current position makes selectItem run even for the tab that is already
        // selected. For example, with 2 current, clickItem(2) sets 1000, and then selectItem(2)
        // calls getOnView(2), skips getOffView and notifies the listener again.
        if (mCurrentPosition == position) {
            mCurrentPosition = none_position;
        }
        selectItem(position, true);
    }

    public void clickItem (int position, boolean isResponse) {
        if (mCurrentPosition == position) {
            mCurrentPosition = none_position;
        }
        selectItem(position, isResponse);
    }

    public void selectItem (int position, boolean isResponse) {
        // A negative position deselects: the current tab is turned off and no listener is
        // notified.
        if (position < 0) {
            if (mCurrentPosition != none_position) {
                mAdapter.getOffView(mCurrentPosition, getChildAt(mCurrentPosition));
                mCurrentPosition = none_position;
            }
        }
        else if (mCurrentPosition != position) {
            View v = getChildAt(position);
            v.setId(position);
            // The new tab is turned on before the old one is turned off.
            mAdapter.getOnView(position, v);
            if (mCurrentPosition != none_position) {
                mAdapter.getOffView(mCurrentPosition, getChildAt(mCurrentPosition));
            }
            mCurrentPosition = position;
            // Passing isResponse false changes the tabs on screen without notifying the listener.
            if (mOnItemSelectedListener != null && isResponse) {
                mOnItemSelectedListener.onItemSelected(position);
            }
        }
    }

    public void selectItem (int position) {
        selectItem(position, true);
    }

    public int getCurrentPosition () {
        return mCurrentPosition;
    }

    public void cancleSelected () {
        mAdapter.getOffView(mCurrentPosition, getChildAt(mCurrentPosition));
        mCurrentPosition = none_position;
    }

    public void setSelectIcon (int lastIndex) {

        // Turns the given tab on without turning the previous tab off or notifying the listener.
        mCurrentPosition = lastIndex;
        mAdapter.getOnView(mCurrentPosition, getChildAt(mCurrentPosition));
    }

    public void setGetFocusSelectable(boolean able) {
        this.mGetFocusSelectable = able;
    }

    public View getItem (int position) {
        return getChildAt(position);
    }

    private void createUI () {
        if (mIsFirstCreate) {
            setOrientation(HORIZONTAL);
            // Each child gets layout weight 1, so the tabs split the row.
            for (int position = 0; position < mAdapter.getCount(); position++) {
                View v = mAdapter.getOffView(position, null);
                addView(v, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
                v.setId(position);
                v.setOnClickListener(new ItemClickListener());
                v.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange (View v, boolean hasFocus) {
                        System.out.println("setOnFocusChangeListener===" + hasFocus + " " + v.getId());
                        if (mIsGetFouse) {
                            if (hasFocus) {
                                // When focus arrives through DPAD_UP, focus moves back to the
                                // selected tab instead of selecting this one. For example, with 1
                                // selected and focus landing on 3, child 1 requests focus and 3
                                // gets onFocus false; child 1 then matches and gets onFocus true.
                                if (mKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    if (v.getId() != getCurrentPosition()) {
                                        getChildAt(getCurrentPosition()).requestFocus();
                                        mAdapter.onFocus(v, false);
                                    }
                                    else {
                                        mAdapter.onFocus(v, true);
                                    }
                                }
                                else {
                                    // Focus that arrives any other way selects the tab, if
                                    // mGetFocusSelectable allows it.
                                    if (mGetFocusSelectable){
                                        selectItem(v.getId(), true);
                                    }
                                    mAdapter.onFocus(v, true);
                                }

                            }
                            else {
                                mAdapter.onFocus(v, hasFocus);
                            }
                        }
                    }
                });
            }
            mIsFirstCreate = false;
        }
    }

    // Only the first item's focus state is reported.
    public boolean isNoFocus () {
        if (getChildCount() > 0) {
            return getChildAt(0).hasFocus();
        }
        return false;
    }

    public void setSelectAble (boolean isAble) {
        this.selectAble = isAble;
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // Consumes every touch on the bar, so none reaches the parent.
        return true;
    }

    class ItemClickListener implements OnClickListener {

        @Override
        public void onClick (View v) {
            int position = v.getId();
            if (selectAble) {
                selectItem(position, true);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    public void listenTVEvent (int keyCode, KeyEvent event) {
        // Only records the key; the focus handler reads it on the next focus change.
        mKeyCode = keyCode;
        switch (keyCode) {
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected (int position);
    }

    public interface OnItemClickListener {
        void onItemClick (int position);
    }

    /**
     * getOffView receives null during creation and must return a new view. Later calls to
     * getOffView and getOnView receive the existing child, and what they return is ignored.
     */
    public interface TabBarAdapter {
        View getOffView (int position, View corView);

        void onFocus (View v, boolean fouce); // 0焦点不在上面 1焦点在上面

        View getOnView (int position, View corView);

        int getCount ();
    }

}
