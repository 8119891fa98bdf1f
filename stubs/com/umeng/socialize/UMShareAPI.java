/*
 * Stand-in for UMeng's sign-in/share entry (com.umeng.socialize.UMShareAPI), a third-party
 * service that can't be had here. No network and no QQ/WeChat app: doOauthVerify answers, a
 * moment later on the main thread, as the platform would for a user who allowed it, with ids
 * kept on this device per platform; deleteOauth answers done; onActivityResult has nothing to
 * pass on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The action code the callbacks carry for a sign-in. */
    public static final int ACTION_AUTH = 0;
    /** The action code the callbacks carry for a sign-out. */
    public static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>();
        String id = platformId(platform);
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", "union-" + id);
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("expires_in", "7776000");
        data.put("expiration", "7776000");
        data.put("appid", "standin-appid");
        data.put("name", "书友" + id.substring(id.length() - 4));
        data.put("screen_name", data.get("name"));
        data.put("gender", "男");
        data.put("province", "贵州");
        data.put("city", "贵阳");
        data.put("country", "中国");
        data.put("iconurl", "");
        data.put("profile_image_url", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_AUTH, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 没有第三方应用返回结果
    }

    /** The user's id on a platform: made once on this device and kept. */
    private String platformId(SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String key = "id_" + platform.name();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = platform.name().toLowerCase() + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
