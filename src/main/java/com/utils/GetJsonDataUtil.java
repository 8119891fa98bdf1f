package com.utils;

import android.content.Context;

import com.prirario.Utils;

/**
 * 读取 assets 中的 json 文件(如 province.json)
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        return Utils.getFromAssets(context, fileName);
    }
}
