/*
 * Shows and hides one ProgressDialog on the main thread in response to messages, so callers on any
 * thread can post SHOW_PROGRESS_DIALOG or DISMISS_PROGRESS_DIALOG. The dialog is built on the
 * first show and reused while it exists. Dismissing drops it, so the next show builds a fresh one.
 * When the handler is cancelable, cancelling the dialog is forwarded to the
 * ProgressCancelListener.
 */
package com.api.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程显示(消息 1)/关闭(消息 2)加载框；取消加载框时通知 ProgressCancelListener
 */
public class ProgressDialogHandler extends Handler {
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog pd;
    private Context context;
    private boolean cancelable;
    private String loadingMsg;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        this(context, mProgressCancelListener, cancelable, null);
    }

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable, String loadingMsg) {
        // Binding to the main looper makes handleMessage run on the UI thread whichever thread
        // constructs the handler.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        this.loadingMsg = loadingMsg;
    }

    private void initProgressDialog() {
        // 只有未关闭的 Activity 能显示对话框
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // Without a live Activity a show request does nothing and pd stays null.
            return;
        }
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setCancelable(cancelable);
            pd.setCanceledOnTouchOutside(false);
            if (loadingMsg != null) {
                pd.setMessage(loadingMsg);
            }
            // Outside touches never cancel, so with cancelable true a cancel comes from the back
            // key or a cancel() call, and it reaches onCancelProgress only if a listener was
            // given.
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (mProgressCancelListener != null) {
                            mProgressCancelListener.onCancelProgress();
                        }
                    }
                });
            }
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared even if dismiss threw, so a later show never reuses the old dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
