/*
 * Detects surround audio: isSurround is true only for a non-empty format containing the literal
 * "[5.1]", such as "AAC [5.1]".
 */
package com.chinamobile.cloudapp.cloud.music.utils;

import android.text.TextUtils;

/**
 * 判断音质
 * 
 */
public class AudioFormatUtils {
    /**
     * 判断是否支持环绕声
     */
    public static boolean isSurround(String audioFormat) {
        if (!TextUtils.isEmpty(audioFormat) && audioFormat.contains("[5.1]")) {
            return true;
        }
        return false;
    }

}
