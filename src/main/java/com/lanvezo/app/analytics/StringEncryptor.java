/*
 * Deflates a string's UTF-8 bytes, AES-encrypts them with a fixed key normalized to 16 characters,
 * and returns uppercase hex.
 */
package com.lanvezo.app.analytics;

import java.io.UnsupportedEncodingException;

public final class StringEncryptor {
    public static String encrypt(String data) {
        byte[] input = null;
        try {
            input = DeflateUtils.deflate(data.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String secretKey = "analysys";
        int keyLength = secretKey.length();
        // Longer keys are cut to 16 characters and shorter ones padded with '0' up to 16, so
        // single-byte characters give a 128-bit AES key.
        if (keyLength > 16) {
            secretKey = secretKey.substring(0, 16);
        } else {
            while (keyLength < 16) {
                secretKey = new StringBuffer().append(secretKey).append("0").toString();
                keyLength = secretKey.length();
            }
        }
        // If encryption fails, toHex receives null and returns an empty string.
        return AesUtils.toHex(AesUtils.encrypt(input, secretKey.getBytes()));
    }
}
