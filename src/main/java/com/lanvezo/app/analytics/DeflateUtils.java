/*
 * Compresses a byte array with zlib-format deflate at default settings, returning the compressed
 * bytes, or the input unchanged if compression throws.
 */
package com.lanvezo.app.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Deflate算法压缩工具类
 */
public final class DeflateUtils {

    public static byte[] deflate(byte[] input) {
        Deflater compresser = new Deflater();
        compresser.reset();
        // input must be non-null; its length also sizes the output buffer.
        compresser.setInput(input);
        compresser.finish();
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            // Drains output in 1024-byte chunks until the finished input is fully processed, and
            // end() afterwards frees the native deflater.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            input = bos.toByteArray();
        } catch (Exception e) {
            // 压缩失败时返回原始数据
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        compresser.end();
        return input;
    }
}
