/*
 * Stores a login name and password in the private "loginParams" SharedPreferences file and reads
 * them back as a LoginParamsItem; whether anything is saved is judged by the name key alone.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrazo.gzgszx.bean.account.LoginParamsItem;

/**
 * 保存账号密码，用于自动登录
 */
public class SharedPreferenceHandler {
    private static final String PREFS_LOGIN = "loginParams";

    /**
     * name 为空时清除
     */
    public static void saveLoginParams(Context context, String name, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE).edit();
        if (name == null || name.length() == 0) {
            // clear() drops both keys, so a later getLoginParams returns null.
            editor.clear();
        } else {
            editor.putString("name", name).putString("password", password);
        }
        editor.apply();
    }

    /**
     * 没有保存时返回 null
     */
    public static LoginParamsItem getLoginParams(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        String name = prefs.getString("name", null);
        if (name == null) {
            return null;
        }
        LoginParamsItem item = new LoginParamsItem();
        item.name = name;
        // saveLoginParams with a null password removes that key, so password can be null while
        // name is set.
        item.password = prefs.getString("password", null);
        return item;
    }
}
