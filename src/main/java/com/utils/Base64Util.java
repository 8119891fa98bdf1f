/*
 * Lazily creates one shared instance that encodes bytes with Android's Base64 using NO_WRAP, so
 * the output never contains line breaks.
 */
package com.utils;

import android.util.Base64;

/**
 * Base64 编码（单行，无换行）
 */
public class Base64Util {
    private static Base64Util instance;

    public static Base64Util getInstance() {
        if (instance == null) {
            instance = new Base64Util();
        }
        return instance;
    }

    public String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
