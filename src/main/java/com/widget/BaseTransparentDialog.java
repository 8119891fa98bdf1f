/*
 * An AlertDialog whose setView only remembers a view, which onCreate then installs as the whole
 * content in place of the alert layout, so the caller's view fills the dialog.
 */
package com.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * @ClassName: BaseTransparentDialog
 * @Description: 透明显示窗口
 * 
 */

public class BaseTransparentDialog extends AlertDialog {

    private View view;

    public BaseTransparentDialog(Context context) {
        super(context);
    }

    public BaseTransparentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseTransparentDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setView(view);
        this.setContentView(view);
    }

    /**
     * Does not call the parent; the view takes effect only if it is set before the dialog is first
     * created.
     */
    @Override
    public void setView(View view) {
        this.view = view;
    }
}
