/*
 * Shared lazily created instance with two screen helpers: one sets the alpha of the whole activity
 * window, and the other puts a new WebView into the page's webviewContainer and sets it up.
 */
package com.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrazo.gzgszx.R;

/**
 * 界面上的零散工具：窗口透明度、详情页的 WebView
 */
public class DJOtherUtils {
    private static DJOtherUtils instance;

    public static DJOtherUtils getInstance() {
        if (instance == null) {
            instance = new DJOtherUtils();
        }
        return instance;
    }

    /**
     * 设置窗口背景透明度(弹框显示时变暗，1f 恢复)
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The changed attributes only take effect once they are passed back to the window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 在页面的容器(id webviewContainer)中放一个设好的 WebView 并返回
     */
    public WebView initWebView(Activity activity) {
        // The current layout of the activity must contain webviewContainer, since the view is
        // added to it directly.
        WebView webView = new WebView(activity);
        ((ViewGroup) activity.findViewById(R.id.webviewContainer)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Together with wide viewport support, this fits the page to the view's width when it
        // loads.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(false);
        // With a plain WebViewClient, followed links load inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
