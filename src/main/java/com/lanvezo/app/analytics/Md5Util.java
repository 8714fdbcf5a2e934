/*
 * Computes the lowercase hex MD5 of a string; Tracker uses it to build session ids.
 */
package com.lanvezo.app.analytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    /**
     * 对字符串进行md5加密
     *
     * @param string 要加密的字符串
     * @return 加密后的字符串
     */
    public static String md5(String string) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md5.update(string.getBytes());
            byte bytes[] = md5.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int digit = bytes[i] & 0xff;
                // Pads bytes below 0x10 with a leading zero (0x0a gives "0a", not "a"), so a
                // successful result is always 32 hex characters.
                if (digit < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(digit));
            }
            result = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns the empty string if MD5 is not available.
        return result;
    }
}
