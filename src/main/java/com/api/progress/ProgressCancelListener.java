/*
 * Callback that ProgressSubscriber implements so that cancelling its loading dialog unsubscribes
 * the request.
 */
package com.api.progress;

/**
 * 回调
 */
public interface ProgressCancelListener {
    void onCancelProgress(); // 取消
}
