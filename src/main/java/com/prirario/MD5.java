/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the result as 32 lowercase hex digits.
 */
package com.prirario;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 字符串(UTF-8)的 MD5，32位小写十六进制
     */
    public static String getStringMD5String(String str) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps negative bytes to 0 to 255, so each byte prints as exactly
            // two digits; for example, byte -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
