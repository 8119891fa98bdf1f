/*
 * Stand-in for UMeng's share request (com.umeng.socialize.ShareAction), a third-party service
 * that can't be had here. No network and no platform app: share() checks there is something to
 * share and answers, a moment later on the main thread, onResult (or onError when there is no
 * platform or nothing to share). Nothing leaves the device.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final boolean ok = platform != null && media != null && media.getUrl() != null && media.getUrl().length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new IllegalArgumentException("没有可分享的内容"));
                }
            }
        });
    }
}
