/*
 * Builds all of its content in the constructor from one layout, so the texts are fixed once it is
 * created. Listeners can be set at any time before a click, because onClick reads them only then.
 * The dialog itself is the click listener of both buttons and tells them apart by view id.
 * Touching outside does not close it.
 */
package com.prirario.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirario.R;

/**
 * Message dialog with an optional title and one or two buttons. A null title hides the title row,
 * a null right text hides the right button. Either button closes the dialog before its listener
 * runs.
 */
public class MsgDialog extends Dialog implements View.OnClickListener {

    private LeftBtnClickListener mLeftBtnClickListener;
    private RightBtnClickListener mRightBtnClickListener;

    public MsgDialog(Context context, String title, String leftBtnText, String rightBtnText, String msg) {
        super(context, R.style.AwardDialog);
        setContentView(R.layout.dialog_msg_customer);
        setCanceledOnTouchOutside(false);

        TextView titleView = (TextView) findViewById(R.id.title);
        View titleLine = findViewById(R.id.title_line);
        // The title row and its divider line are hidden for null and also for an empty string,
        // unlike the buttons.
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.message)).setText(msg);

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        Button rightBtn = (Button) findViewById(R.id.right_btn);
        // A button is hidden only for null; an empty string leaves a visible button with no text.
        if (leftBtnText == null) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setText(leftBtnText);
        }
        if (rightBtnText == null) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setText(rightBtnText);
        }
        // Hidden buttons get the listener too; being GONE, they receive no clicks.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    public void setLeftBtnClickListener(LeftBtnClickListener listener) {
        mLeftBtnClickListener = listener;
    }

    public void setRightClickListener(RightBtnClickListener listener) {
        mRightBtnClickListener = listener;
    }

    /**
     * Same as show.
     */
    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // dismiss comes first, so a listener that opens another dialog runs with this one already
        // closed. With no listener set, a click only closes the dialog.
        dismiss();
        if (v.getId() == R.id.left_btn) {
            if (mLeftBtnClickListener != null) {
                mLeftBtnClickListener.onClick();
            }
        } else if (v.getId() == R.id.right_btn) {
            if (mRightBtnClickListener != null) {
                mRightBtnClickListener.onClick();
            }
        }
    }

    public interface LeftBtnClickListener {
        void onClick();
    }

    public interface RightBtnClickListener {
        void onClick();
    }
}
