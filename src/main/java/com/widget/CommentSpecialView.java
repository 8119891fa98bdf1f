/*
 * Builds a comment input bar by inflating an edit box, a send button and a backdrop view into
 * itself. A text watcher enables the send button and turns it red only while the box holds text,
 * and touching or focusing the box forces focus and the soft keyboard. Tapping the backdrop resets
 * the bar: default hint, empty text, the reset listener called, keyboard hidden. Send taps go to
 * the listener set through setOnSendListener.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirario.Utils;
import com.lorrazo.gzgszx.R;

public class CommentSpecialView extends FrameLayout {

    private EditText mEditView;

    private ViewGroup mGroupView;

    private View.OnClickListener mListener;

    private OnResetViewListener mOnResetViewListener;

    private Context mContext;

    public CommentSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentSpecialView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        this.setBackgroundColor(Color.parseColor("#00000000"));

        mContext = context;

        // The layout is attached to this view, so the returned group is this FrameLayout itself
        // and later lookups search the inflated children.
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.group_special_commentview, this);

        // Starts disabled because the box starts empty; a disabled view gets no clicks, so the
        // send listener cannot fire before text is typed.
        mGroupView.findViewById(R.id.tv_sendview).setEnabled(false);

        mEditView = (EditText) mGroupView.findViewById(R.id.edittext);
        mEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole text, not the changed slice, so any edit, including the clear in
                // resetCustomEditview, re-evaluates the button state.
                String content = mEditView.getText().toString();
                if (Utils.isTextEmpty(content)) {
                    ((TextView) mGroupView.findViewById(R.id.tv_sendview)).setTextColor(Color.argb(255, 54, 54, 54));
                    mGroupView.findViewById(R.id.tv_sendview).setBackgroundResource(R.drawable.send_bg_gray);
                    mGroupView.findViewById(R.id.tv_sendview).setEnabled(false);
                }
                else {
                    ((TextView) mGroupView.findViewById(R.id.tv_sendview)).setTextColor(Color.argb(255, 241, 241, 241));
                    mGroupView.findViewById(R.id.tv_sendview).setBackgroundResource(R.drawable.btn_red_selector);
                    mGroupView.findViewById(R.id.tv_sendview).setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestFouce();

                // Returning true consumes the touch, so the EditText's own touch handling such as
                // cursor placement does not run; only focus and the keyboard are applied.
                return true;
            }
        });
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    requestFouce();
                }
            }
        });

        mGroupView.findViewById(R.id.view_buffle).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                resetCustomEditview(mContext);
            }
        });

    }

    public void requestFouce() {
        if (mEditView != null) {
            mEditView.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEditView.getContext().getSystemService("input_method");
            inputManager.showSoftInput(mEditView, 0);
        }
    }

    /**
     * The context must be an Activity or the cast throws.
     */
    public void hideKeyBoard(Context context) {
        Utils.removeSoftKeyboard(((Activity) context));
    }

    /**
     * Called with the context given to the constructor, which must be an Activity because the
     * keyboard is removed through it. The text is cleared before the listener runs, so the
     * listener sees an empty box.
     */
    public void resetCustomEditview(Context context) {
        if (mEditView != null) {
            setEditViewHint(getResources().getString(R.string.customcomment_hint));// 设置hint
            setEditViewText("");
        }
        if (mOnResetViewListener != null) {
            mOnResetViewListener.onResetView();
        }
        hideKeyBoard(context);
        Utils.removeSoftKeyboard(((Activity) context));
    }

    public void setEditViewHint(String hint) {
        if (mEditView != null) {
            mEditView.setHint(hint);
        }
    }

    public void setEditViewText(String text) {
        if (mEditView != null) {
            mEditView.setText(text);
        }
    }

    public EditText getEditView() {
        return mEditView;
    }

    /**
     * Each call stores the new listener and replaces the button's click handler; the wrapper skips
     * the call if null was passed.
     */
    public void setOnSendListener(View.OnClickListener listener) {
        mListener = listener;
        mGroupView.findViewById(R.id.tv_sendview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    public void setOnResetViewListener(OnResetViewListener listener) {
        mOnResetViewListener = listener;
    }

    /**
     * Notified from resetCustomEditview after the box is cleared and before the keyboard is
     * hidden.
     */
    public interface OnResetViewListener {
        public void onResetView();
    }
}
