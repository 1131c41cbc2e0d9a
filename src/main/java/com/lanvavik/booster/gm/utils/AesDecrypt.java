/*
 * Decrypts Base64 text with AES in ECB mode, using a key derived from a password string. It
 * returns the UTF-8 text, or null on any failure.
 */
package com.lanvavik.booster.gm.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密工具类
 */
public final class AesDecrypt {
    public static String decrypt(String content, String decryptStr) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digestOfPassword = md.digest(decryptStr.getBytes("utf-8"));
            // SHA-1 gives 20 bytes; keeping the first 16 makes a 128-bit AES key, so the same
            // password always gives the same key.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 16);
            SecretKey key = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextbytes = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            String result = new String(plainTextbytes, "utf-8");
            return result;
        } catch (Exception e) {
            // Bad Base64, a wrong key that breaks the padding check, or a null argument all end
            // here and make the method return null.
            e.printStackTrace();
        }
        return null;
    }
}
