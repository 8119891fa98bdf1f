/*
 * Loading dialog: a titleless dialog showing the loading layout, which taps outside it do not
 * close. Dismissal goes through dismissAllowingStateLoss.
 */
package com.m7.imkfsdk.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;

import com.m7.imkfsdk.R;

/**
 * 连接客服时的加载框
 */
public class LoadingFragmentDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kf_dialog_loading);
        // Only outside taps are blocked; cancelable is left unchanged, so the back key can still
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 调用方会在show之后立刻dismiss(SDK已初始化时)，也会在回调里dismiss；
     * 未显示过时什么也不做，页面状态已保存时也不抛异常
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
