/*
 * Reports the size of the app's external cache directory and clears it through FileUtils; a null
 * context or an unavailable external cache directory gives a size of 0 and makes clearing do
 * nothing.
 */
package cn.soltetro.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {


    /**
     * 获取缓存总大小
     * @return 缓存总大小（字节）
     */
    public static long getCacheSize(Context context) {
        long cacheSize = 0;
        if (context != null) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cacheSize = FileUtils.getDirSize(file);
            }
        }
        return cacheSize;
    }


    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        if (context != null) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                FileUtils.deleteDir(file);
            }
        }
    }

}
