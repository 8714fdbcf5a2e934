package com.chinamobile.cloudapp.cloud.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 云客户端通用工具
 */
public class AppUtils {

    /**
     * getLiveStatus: 尚未开始 / 直播中 / 已结束; -1 when a time cannot be read.
     */
    public static final int LIVE_NOT_STARTED = 0;
    public static final int LIVE_PLAYING = 1;
    public static final int LIVE_ENDED = 2;

    /**
     * 格式化播放次数: counts above 100000 are shown in 万 (integer division, as the DJ page does);
     * a value that is not a number is returned as it is.
     */
    public static String formatPlayCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value > 100000) {
            return (value / 10000) + "万";
        }
        return String.valueOf(value);
    }

    /**
     * 加载图片, and for a ".gif" address show the animation from the file the image loader cached.
     */
    public static void loadGifImage(ImageView imageView, DisplayImageOptions options, String url) {
        if (imageView == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null || imageUri == null || !imageUri.toLowerCase(Locale.US).endsWith(".gif")) {
                    return;
                }
                // The image loader has cached the file; as on the play page, the gif is read from there.
                File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                if (file != null && view instanceof ImageView) {
                    try {
                        ((ImageView) view).setImageDrawable(new GifDrawable(file));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 隐藏手机号中间四位: "13812345678" becomes "138****5678"; anything that is not an 11-digit
     * number is returned unchanged.
     */
    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 当前进程名, or "" when the running-process list does not hold this pid.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 是否主进程: the main process is named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * 直播状态 from start and end time ("yyyy-MM-dd HH:mm:ss"): LIVE_NOT_STARTED before the start,
     * LIVE_PLAYING between them, LIVE_ENDED after the end; -1 when either time cannot be parsed.
     */
    public static int getLiveStatus(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long start;
        long end;
        try {
            start = format.parse(startTime.trim()).getTime();
            end = format.parse(endTime.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (now < start) {
            return LIVE_NOT_STARTED;
        } else if (now <= end) {
            return LIVE_PLAYING;
        }
        return LIVE_ENDED;
    }

    /**
     * 时间点转毫秒: "HH:mm:ss" (or "HHmmss") becomes the milliseconds since 00:00:00, so "00:05:30"
     * gives 330000; missing parts count as 0, and text that is not a time gives 0.
     */
    public static long parseTimeOfDayMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String[] parts;
        String str = time.trim();
        if (str.contains(":")) {
            parts = str.split(":");
        } else {
            parts = new String[(str.length() + 1) / 2];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = str.substring(i * 2, Math.min(str.length(), i * 2 + 2));
            }
        }
        long[] units = {60 * 60 * 1000L, 60 * 1000L, 1000L};
        long millis = 0;
        try {
            for (int i = 0; i < parts.length && i < units.length; i++) {
                millis += Long.parseLong(parts[i].trim()) * units[i];
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return millis;
    }
}
