package com.chinamobile.cloudapp.cloud.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the account name and password of UserInfoData enciphered while the object is in memory and
 * in the user file it is serialized to (userKeeper.dat). decodeToString turns the plain bytes into
 * the stored text (AES, Base64); encodeString turns the stored text back into the plain bytes, so
 * encodeString(decodeToString(b)) gives b again.
 */
public class CryptoFileUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = Md5Bytes.of("com.chinamobile.cloudapp.userKeeper");

    /**
     * plain bytes -> stored text
     */
    public static String decodeToString(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
    }

    /**
     * stored text -> plain bytes
     */
    public static byte[] encodeString(String stored) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP));
    }

    private static class Md5Bytes {
        static byte[] of(String s) {
            try {
                return java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
