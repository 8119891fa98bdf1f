/*
 * Stand-in for UMeng's WeChat callback screen (com.umeng.weixin.callback.WXCallbackActivity):
 * WeChat can't call back here, so the screen just closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
