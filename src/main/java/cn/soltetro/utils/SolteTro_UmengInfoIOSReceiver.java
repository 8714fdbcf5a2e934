package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the iOS Umeng query broadcast to the service with the action "start_ios_umeng".
 */
public class SolteTro_UmengInfoIOSReceiver extends BroadcastReceiver {
    public static final String ACTION_QUERY_UMENG_IOS = "android.intent.action.soltetro.IOS.QUERY_UMENG";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            AppLog.logTrace("Umeng SolteTro_GetPushInfoReceiver onReceive action: " + action);

            if (action.equals(ACTION_QUERY_UMENG_IOS)) {
                String tigString = intent.getStringExtra("tig");
                AppLog.logTrace("Umeng tigString: " + tigString);
                Intent serviceIntent = new Intent(context, YtService.class);
                serviceIntent.setAction("start_ios_umeng");
                // Only an exact "push" tig is passed on unchanged. Any other value reaches the
                // service as "alarm", so the service only ever sees these two.
                if (tigString.equals("push")) {
                    serviceIntent.putExtra("tig", "push");

                } else {
                    serviceIntent.putExtra("tig", "alarm");
                }
                context.startService(serviceIntent);
            }

        }
    }
}
