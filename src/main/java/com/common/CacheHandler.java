/*
 * Static accessors for app-local cache, mostly stored as strings and ints in the private "cache"
 * SharedPreferences file. Login info is kept as fastjson text and push data as org.json text, and
 * each getter turns unreadable stored text into null instead of throwing. Third-party login info
 * goes to a separate "shareSdkInfo" file, and ad images live in an "advertise" folder under the
 * internal files directory. Writes use apply(), so they are committed asynchronously.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;

import org.json.JSONObject;

import java.io.File;

/**
 * 本地缓存：登录信息、启动图、广告图目录与上次播放位置、推送 token 与推送消息、第三方登录信息
 */
public class CacheHandler {
    private static final String PREFS_CACHE = "cache";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_STARTUP_IMG = "startup_img";
    private static final String KEY_AD_LAST_POSITION = "ad_last_position";
    private static final String KEY_PUSH_TOKEN = "um_push_token";
    private static final String KEY_PUSH_DATA = "um_push_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录用户信息(含 token)，null 时清除
     */
    public static void saveLoginInfo(Context context, LoginUserInfo info) {
        if (info == null) {
            prefs(context).edit().remove(KEY_LOGIN_INFO).apply();
        } else {
            // apiBean 是本次请求的返回，不保存
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
            filter.getExcludes().add("apiBean");
            prefs(context).edit().putString(KEY_LOGIN_INFO, JSON.toJSONString(info, filter)).apply();
        }
    }

    public static LoginUserInfo getLoginInfo(Context context) {
        String json = prefs(context).getString(KEY_LOGIN_INFO, null);
        // No saved entry and a parse failure both give null, so callers cannot tell a cleared
        // login from unreadable data.
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, LoginUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 启动图(引导图)地址
     */
    public static void saveStartUpImg(Context context, String url) {
        prefs(context).edit().putString(KEY_STARTUP_IMG, url).apply();
    }

    public static String getStartUpImg(Context context) {
        return prefs(context).getString(KEY_STARTUP_IMG, null);
    }

    /**
     * 广告图下载目录
     */
    public static File getADImageDir(Context context) {
        // getFilesDir is app-private internal storage, so the images go away with the app's data.
        File dir = new File(context.getFilesDir(), "advertise");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 上次播放的广告位置，没有时为 -1
     */
    public static int getAdLastPlayPosition(Context context) {
        return prefs(context).getInt(KEY_AD_LAST_POSITION, -1);
    }

    public static void saveAdLastPlayPosition(Context context, int position) {
        prefs(context).edit().putInt(KEY_AD_LAST_POSITION, position).apply();
    }

    /**
     * 推送 token，没有时为 ""
     */
    public static String getUMPushToken(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    public static void saveUMPushToken(Context context, String token) {
        // null is stored as "", matching the getter's default, so a missing token and a cleared
        // token read the same.
        prefs(context).edit().putString(KEY_PUSH_TOKEN, token == null ? "" : token).apply();
    }

    /**
     * 待打开的推送消息(title、url)，null 时清除
     */
    public static void saveUMPushData(Context context, JSONObject data) {
        if (data == null) {
            prefs(context).edit().remove(KEY_PUSH_DATA).apply();
        } else {
            // This is org.json's JSONObject, not fastjson's, so toString here and the constructor
            // in getUMPushData use the same format.
            prefs(context).edit().putString(KEY_PUSH_DATA, data.toString()).apply();
        }
    }

    public static JSONObject getUMPushData(Context context) {
        String json = prefs(context).getString(KEY_PUSH_DATA, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 第三方登录信息，自动登录时用(StartupActivity)
     */
    public static void saveShareSdkInfo(Context context, int loginType, String openId) {
        // Kept in a file of its own, so removing entries from the "cache" file leaves it
        // untouched.
        context.getSharedPreferences("shareSdkInfo", Context.MODE_PRIVATE).edit()
                .putInt("shareSdk_loginType", loginType)
                .putString("shareSdk_openId", openId)
                .apply();
    }
}
