package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the Umeng query broadcast to the service with the action "start_umeng", the same way
 * the iOS receiver does.
 */
public class SolteTro_UmengInfoReceiver extends BroadcastReceiver {
    public static final String ACTION_QUERY_UMENG = "android.intent.action.soltetro.QUERY_UMENG";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            AppLog.logTrace("Umeng SolteTro_GetPushInfoReceiver onReceive action: " + action);

            if (action.equals(ACTION_QUERY_UMENG)) {
                String tigString = intent.getStringExtra("tig");
                AppLog.logTrace("Umeng tigString: " + tigString);
                Intent serviceIntent = new Intent(context, YtService.class);
                serviceIntent.setAction("start_umeng");
                // Only "push" is kept as it is. Every other tig reaches the service as "alarm".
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
