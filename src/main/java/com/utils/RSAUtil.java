/*
 * Two static steps used in order: loadPublicKeyByStr turns a Base64 string of an X.509-encoded key
 * into an RSA public key, and encrypt encrypts bytes with it. Failures come back as thrown
 * exceptions.
 */
package com.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（短信签名用）
 */
public class RSAUtil {

    /**
     * 从 Base64 的 X.509 公钥字符串得到公钥
     */
    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) throws Exception {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
    }

    /**
     * 公钥加密
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 v1.5 padding the input may be at most the key size in bytes minus 11, e.g.
        // 117 bytes for a 1024-bit key; longer input makes doFinal throw.
        return cipher.doFinal(plainTextData);
    }
}
