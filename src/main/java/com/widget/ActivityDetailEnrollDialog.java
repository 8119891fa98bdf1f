/*
 * Shows a centered confirmation dialog before signing up for an activity, built from an
 * ActivityDetail. The detail arrives through a constructor and is also saved in the fragment
 * arguments. onCreateDialog restores it from there when the field is empty, then fills in the
 * message and wires both buttons to onClick. Confirm opens the enrollment screen and closes the
 * dialog, while cancel only closes it.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.contract.IntentContract;

/**
 * @ClassName: ActivityDetailEnrollDialog
 * @Description: 活动报名提示对话框
 * 
 */
@SuppressLint("ValidFragment")
public class ActivityDetailEnrollDialog extends DialogFragment implements OnClickListener {

    /**
     * Context comes only through the constructors; the detail is also kept in the arguments, so a
     * dialog that the system rebuilds still has it.
     */
    private Context mContext;
    private TextView mTvContent, mTvCancel, mTvConfirm;
    /**
     * Null when the dialog was made with the no-argument or context-only constructor and has no
     * arguments; then the layout's own message text stays and confirm does nothing.
     */
    ActivityDetail detailObj;

    /**
     * Public no-argument constructor lets the framework recreate the fragment; the detail then
     * comes back from the arguments.
     */
    public ActivityDetailEnrollDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public ActivityDetailEnrollDialog(Context context) {
        super();
        mContext = context;
    }

    public ActivityDetailEnrollDialog(Context context, ActivityDetail obj) {
        super();
        mContext = context;
        detailObj = obj;
        // Stored under the key "detailObj", which must match the key onCreateDialog reads back.
        Bundle args = new Bundle();
        args.putSerializable("detailObj", obj);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreateDialog has built the dialog, so getDialog() is set; the window's
        // attributes are changed to center gravity and full width.
        WindowManager.LayoutParams localLayoutParams = getDialog().getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needed when the fragment was rebuilt through the no-argument constructor, which leaves
        // the field empty while the arguments survive.
        if (detailObj == null && getArguments() != null) {
            detailObj = (ActivityDetail) getArguments().getSerializable("detailObj");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.EnrollDialogStyle);
        View view = View.inflate(getActivity(), R.layout.activity_detail_enroll_dialog, null);
        mTvContent = (TextView) view.findViewById(R.id.enroll_dialog_content);

        // When needmoney is 0, the message is text1 + name + text2. When it is 1, the message also
        // gets text3, then the money and the unit string inside a red font tag, then text4; this
        // is parsed as HTML so only the amount shows red, e.g. money 50 puts "50" and the unit in
        // red. Any other value, or no detail, keeps the layout's text.
        if (detailObj != null)
            switch (detailObj.needmoney) {
                case 0:
                    mTvContent.setText(getString(R.string.activity_dialog_text1) + detailObj.name
                                    + getString(R.string.activity_dialog_text2));
                    break;
                case 1:
                    Spanned content =
                                    Html.fromHtml(getString(R.string.activity_dialog_text1) + detailObj.name
                                                    + getString(R.string.activity_dialog_text2)
                                                    + getString(R.string.activity_dialog_text3) + "<font color=#e6212a>"
                                                    + detailObj.money + getString(R.string.pay_commodity_details_btn_yuan)
                                                    + "</font>" + getString(R.string.activity_dialog_text4));
                    mTvContent.setText(content);
                    break;
            }
        mTvCancel = (TextView) view.findViewById(R.id.enroll_dialog_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.enroll_dialog_confirm);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        dialog.setContentView(view);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enroll_dialog_confirm:
                // With no detail the confirm tap is ignored and the dialog stays open.
                if (detailObj != null) {
                    IntentContract.IntentToActivityEnroll(getActivity(), detailObj);
                    dismiss();
                }
                break;
            case R.id.enroll_dialog_cancel:
                dismiss();
                break;
        }
    }
}
