/*
 * Converts strings to and from gzip data carried inside a Java String: compress gzips the UTF-8
 * bytes and maps each output byte to one ISO-8859-1 char, and decompress reverses both steps.
 */
package com.lanvezo.app.analytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip算法压缩工具类
 */
public final class GzipUtils {
    /**
     * 压缩
     *
     * @param str 原始内容
     * @return 压缩后内容
     * @throws IOException
     */
    public static String compress(String str) throws IOException {
        // Null or empty input gives null rather than an empty gzip stream.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // close() must come before reading out, because it writes the remaining compressed data
        // and the gzip trailer.
        gzip.close();
        // 这里需要进行转换操作,使用字节数组转字符串，会导致乱码，所以转码使用ISO-8859-1
        return out.toString("ISO-8859-1");
    }

    /**
     * 解压缩
     *
     * @param str 压缩的内容
     * @return 解压后内容
     * @throws IOException
     */
    public static String decompress(String str) throws IOException {
        // ISO-8859-1 maps chars 0 to 255 back to the same byte values, so strings made by compress
        // round-trip; a null str throws here.
        byte[] content = str.getBytes("ISO-8859-1");
        if (content == null || content.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n = 0;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = gzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");

    }
}
