/*
 * Receives the outcome of a third-party login that ShareSDKUtils forwards, with one method each
 * for completion, error and cancellation.
 */
package com.common.umenglogin;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录回调interface
 */
public interface AuthCallback {
	public void onComplete(SHARE_MEDIA platform, ShareSDKLoginInfo shareSDKLoginInfo);
	public void onError(SHARE_MEDIA platform, Throwable t);
	public void onCancel(SHARE_MEDIA platform);
}
