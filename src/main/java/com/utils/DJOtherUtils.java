package com.utils;

import android.app.Activity;
import android.view.View;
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
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 页面的 WebView(id webviewContainer)设好后返回；该 id 是个容器时在其中放一个 WebView；
     * 页面没有时返回 null
     */
    public WebView initWebView(Activity activity) {
        View view = activity.findViewById(R.id.webviewContainer);
        WebView webView;
        if (view instanceof WebView) {
            webView = (WebView) view;
        } else if (view instanceof ViewGroup) {
            webView = new WebView(activity);
            ((ViewGroup) view).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            return null;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
