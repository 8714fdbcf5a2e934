/*
 * Provides AES helpers: toHex renders bytes as uppercase hex, and encrypt runs AES in ECB mode
 * with PKCS5 padding using the caller's bytes directly as the key. Any failure inside encrypt is
 * caught, and the result is then null.
 */
package com.lanvezo.app.analytics;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes算法加密工具类
 */
public final class AesUtils {
    /**
     * 将 byte 数组中的每个元素转换成 16 进制
     */
    public static String toHex(byte[] raw) {
        if (raw == null) {
            return "";
        }
        final StringBuffer hexString = new StringBuffer(2 * raw.length);
        for (int i = 0; i < raw.length; i++) {
            // Each byte yields two characters, high nibble first, and masking with 0x0f keeps
            // negative bytes in range, so byte -1 becomes "FF".
            hexString.append("0123456789ABCDEF".charAt((raw[i] >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(raw[i] & 0x0f));
        }
        return hexString.toString();
    }

    /**
     * 对 byte 数组进行 AES 加密，直接使用 secretKey 作为密钥
     */
    public static byte[] encrypt(byte[] data, byte[] secretKey) {
        byte[] encryptData = null;
        try {
            generateKey(secretKey);
            // secretKey must be 16, 24 or 32 bytes for AES; other lengths make init throw, and
            // encrypt then returns null.
            SecretKeySpec secKey = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
            encryptData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptData;
    }

    /**
     * 以 secretKey 为种子生成 AES 密钥
     */
    private static byte[] generateKey(byte[] secretKey) {
        // Returns null when the algorithm lookup or key generation throws.
        byte[] key = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(secretKey);
            // KeySize 可设为 128、192、256
            kgen.init(128, random);
            SecretKey secKey = kgen.generateKey();
            key = secKey.getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}
