/*
 * Answers whether the device can handle each MRAID feature, computing each answer on first request
 * and caching it in a Boolean field where null means not yet checked. SMS and telephone both
 * depend on the SIM being ready, calendar on holding both calendar permissions, and inline video
 * on the platform level and an Activity context. Picture storing is always reported as supported.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;

import cn.com.qualezo.sdk.show.mraid2.MraidFeature;

public final class FeatureSupport {

    private final Context context;
    private Boolean smsSupported;
    private Boolean telSupported;
    private Boolean calendarSupported;
    private Boolean storePictureSupported;
    private Boolean inlineVideoSupported;
    // Cached flags that are not read in this class.
    private Boolean reservedFlag;
    private Boolean spareFlag;
    private Boolean extraFlag;
    private Boolean auxiliaryFlag;
    private Boolean optionalFlag;
    private Boolean additionalFlag;
    private Boolean pendingFlag;
    private SimpleDateFormat dateFormat;

    public FeatureSupport(Context context) {
        smsSupported = null;
        telSupported = null;
        calendarSupported = null;
        storePictureSupported = null;
        inlineVideoSupported = null;
        reservedFlag = null;
        spareFlag = null;
        extraFlag = null;
        auxiliaryFlag = null;
        optionalFlag = null;
        additionalFlag = null;
        pendingFlag = null;
        dateFormat = null;
        this.context = context;
    }

    /**
     * True only when both WRITE_CALENDAR and READ_CALENDAR are granted, meaning a check result of
     * 0. If a check throws, false is returned and nothing is cached, so the next call tries again.
     */
    private boolean hasCalendarPermission() {
        boolean result = false;
        if (calendarSupported == null) {
            try {
                calendarSupported = context.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == 0 && context.checkCallingOrSelfPermission("android.permission.READ_CALENDAR") == 0;
            } catch (Exception e) {
                return result;
            }
        }
        result = calendarSupported;
        return result;
    }

    /**
     * Any feature without a case here falls to default and is reported as unsupported.
     */
    public final boolean isSupported(MraidFeature mraidfeature) {
        boolean flag = false;
        switch (mraidfeature) {
            default:
                break;

            case sms:
                // Each cached answer holds for the object's life, so a SIM inserted or removed
                // later is not noticed; sms and tel run the same SIM check but cache separately.
                if (smsSupported == null)
                    if (TelephonyManager.SIM_STATE_READY == ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState())
                        smsSupported = true;
                    else
                        smsSupported = false;
                flag = smsSupported;
                break;

            case tel:
                if (telSupported == null)
                    if (TelephonyManager.SIM_STATE_READY == ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState())
                        telSupported = true;
                    else
                        telSupported = false;
                flag = telSupported;
                break;

            case calendar:
                flag = hasCalendarPermission();
                break;

            case storePicture:
                if (storePictureSupported == null)
                    storePictureSupported = true;
                flag = storePictureSupported;
                break;

            case inlineVideo:
                // Requires Honeycomb (API 11) or later and an Activity context; an application
                // context gives false.
                if (inlineVideoSupported == null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (context instanceof Activity))
                        inlineVideoSupported = true;
                    else
                        inlineVideoSupported = false;
                flag = inlineVideoSupported;
                break;
        }
        return flag;
    }
}
