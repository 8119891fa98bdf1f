/*
 * Receives the outcome of a third-party login authorization, typed by each platform's info class.
 */
package com.utils.umengthirdlogin;

/**
 * 第三方登录授权回调
 */
public interface AuthCallback<T extends BaseInfo> {
    void onComplete(int platform, T info);

    void onCancel(int platform);

    void onError(int platform, Throwable exception);
}
