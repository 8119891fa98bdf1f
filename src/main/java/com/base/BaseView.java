/*
 * Operations available on a screen: setting the title and right-hand text, toasts, dialogs by id,
 * starting or finishing activities, and unsubscribing.
 */
package com.base;

import android.content.Intent;

/**
 * View接口，声明一些公有操作
 */

public interface BaseView {

    void setNavbarTitle(String title);

    void setRightText(String text);

    void showToast(String msg);

    void showMsgDialog(String text);

    void showCustomDialog(int msgType);

    void removeDialog(int mDialogType);

    void startViewActivityForResult(Intent intent, int requestCode);

    void startViewActivity(Intent intent);

    void finishActivity();

    void unsubscribe();
}
