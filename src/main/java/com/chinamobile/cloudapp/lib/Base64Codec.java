/*
 * Converts bytes to Base64 characters and back, padding each final group with '=' to four
 * characters. A static table, built once, maps each byte-sized character code to its six-bit
 * value, or -1 for characters outside the alphabet; decode uses it to skip padding. Both methods
 * keep no state and size their output up front.
 */
package com.chinamobile.cloudapp.lib;

public class Base64Codec {
    /**
     * Index 64, the '=', is the padding that encode writes when a group has no second or third
     * byte.
     */
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();

    private static byte[] DECODE_TABLE = new byte[256];
    static {
        for (int i = 0; i < 256; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i + 26 - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i + 52 - '0');
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static char[] encode(byte[] raw) {
        // Each three input bytes, or fewer at the end, become four characters.
        char[] encoded = new char[((raw.length + 2) / 3) * 4];
        int i = 0;
        int j = 0;
        int n = 0;
        for (; i < raw.length; i += 3, j += 4) {
            n = (raw[i] & 0xFF) << 8;
            boolean b1 = i + 1 < raw.length;
            if (b1) {
                n |= (raw[i + 1] & 0xFF);
            }
            n <<= 8;

            boolean b2 = i + 2 < raw.length;
            if (b2) {
                n |= (raw[i + 2] & 0xFF);
            }

            // For the bytes 0x4D 0x61, n is 0x4D6100; its sextets 19, 22 and 4 give 'TWE', and the
            // missing third byte gives '=', so the result is TWE=.
            encoded[j + 3] = ALPHABET[(b2) ? (n & 0x3F) : 64];
            n >>= 6;
            encoded[j + 2] = ALPHABET[(b1) ? (n & 0x3F) : 64];
            n >>= 6;
            encoded[j + 1] = ALPHABET[n & 0x3F];
            n >>= 6;
            encoded[j + 0] = ALPHABET[n & 0x3F];
        }
        return encoded;
    }

    public static byte[] decode(char[] data) {
        // This assumes whole four-character groups with padding only at the end: 'TWE=' gives 3,
        // minus 1 for the final '=', so 2 bytes. Any other count of decoded bytes throws an Error
        // below.
        int length = (data.length + 3) / 4 * 3;
        if ((data.length > 0)
                && (data[data.length - 1] == '=')) {
            length--;
        }

        boolean b2 = (data.length > 1)
                && (data[data.length - 2] == '=');
        if (b2) {
            length--;
        }

        byte[] decoded = new byte[length];

        int n = 0;
        int nbits = 0;
        int i_decoded = 0;
        for (int i = 0; i < data.length; i++) {
            byte sextet = DECODE_TABLE[(data[i] & 0xFF)];
            if (sextet >= 0) {
                nbits += 6;
                // n is never masked; older bits shift off the top, which does no harm because only
                // the low nbits+8 bits are read.
                n = (n << 6) | sextet;
                if (nbits >= 8) {
                    nbits -= 8;
                    decoded[(i_decoded++)] = (byte) ((n >> nbits) & 0xFF);
                }
            }
        }
        if (i_decoded != decoded.length) {
            throw new Error("miscalculated data length!");
        }
        return decoded;
    }
}
