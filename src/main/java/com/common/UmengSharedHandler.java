/*
 * Hands out one UmengSharedHandler, created on first request, whose umengSharedBoard builds a
 * SharedboardWindow from the given JSON for an Activity and attaches a dismiss listener.
 */
package com.common;

import android.app.Activity;
import android.widget.PopupWindow;

import com.utils.DJOtherUtils;
import com.widget.SharedboardWindow;

import org.json.JSONObject;

/**
 * 友盟分享面板：obj 含 type、name、link、content 等(见 SharedboardWindow)
 */
public class UmengSharedHandler {
    private static UmengSharedHandler instance;

    public static UmengSharedHandler getInstance() {
        if (instance == null) {
            instance = new UmengSharedHandler();
        }
        return instance;
    }

    /**
     * 建分享面板，由调用者显示；面板关闭时恢复页面的透明度
     */
    public SharedboardWindow umengSharedBoard(JSONObject obj, final Activity activity) {
        SharedboardWindow window = new SharedboardWindow(activity, obj);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener captures the activity, so it stays referenced for as long as the
                // window is kept.
                DJOtherUtils.getInstance().backgroundAlpha(activity, 1f);
            }
        });
        return window;
    }
}
