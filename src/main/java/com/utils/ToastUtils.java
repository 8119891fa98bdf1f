/*
 * Shows Android toasts through one global isShow switch. A null or empty message is replaced by an
 * empty string, and show() uses the application instance as its Context.
 */
package com.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorrazo.gzgszx.CRMApplication;

/**
 * ToastUtils ;
 */
public class ToastUtils {
    /**
     * When false, every method here returns without showing anything.
     */
    public static boolean isShow = true;

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        if (message == null || TextUtils.isEmpty(message)) {
            message = "";
        }
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, CharSequence message) {
        if (message == null || TextUtils.isEmpty(message)) {
            message = "";
        }
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(CharSequence message, int duration) {
        if (message == null || TextUtils.isEmpty(message)) {
            message = "";
        }
        // Uses the application singleton, so this can be called without an Activity Context.
        if (isShow)
            Toast.makeText(CRMApplication.getInstance(), message, duration)
                    .show();
    }
    
}
