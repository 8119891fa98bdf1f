/*
 * Empty subclass of Umeng's WXCallbackActivity, so all WeChat callback handling is inherited.
 */
package com.lorrazo.gzgszx.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
