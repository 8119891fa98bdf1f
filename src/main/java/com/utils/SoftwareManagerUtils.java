/*
 * Holds one static routine that uses reflection to read three private view fields of the system
 * InputMethodManager and sets to null each one whose view belongs to an activity that is
 * finishing.
 */
package com.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 系统相关的修补
 */
public class SoftwareManagerUtils {

    /**
     * InputMethodManager 会一直引用最后获得焦点的 View，页面销毁时把属于正在关闭的 Activity 的引用清掉
     */
    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field name is tried on its own, so a name missing on one system version does not
        // stop the others from being cleared.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only views whose context is itself an Activity are checked; views of activities
                // still running keep their references.
                if (view instanceof View && ((View) view).getContext() instanceof Activity
                        && ((Activity) ((View) view).getContext()).isFinishing()) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // 该系统版本没有这个字段
            }
        }
    }
}
