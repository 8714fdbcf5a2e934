package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the periodic query broadcast. The push and simulate tasks start only once their
 * intervals have passed; the alarm is asked to start on every pass.
 */
public class SolteTro_GetPushInfoReceiver extends BroadcastReceiver {
    public static final String ACTION_QUERY_PUSH = "android.intent.action.soltetro.QUERY_PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals(ACTION_QUERY_PUSH)) {
                try {
                    // 推送显示间隔时间
                    long timePre = CommUtils.parseLong(context.getSharedPreferences("PUSH_TIME", Context.MODE_PRIVATE).getString("PUSH_VALUE", "0"));
                    int pushIntervalTime = context.getSharedPreferences("PushSetting", Context.MODE_PRIVATE).getInt("PushIntervalTime",3600);
                    // The interval is stored in seconds and kept to at least one hour, so a
                    // smaller saved value cannot make pushes more frequent.
                    if (pushIntervalTime < 3600) {
                        pushIntervalTime = 3600;
                    }

                    // The saved timestamp is in milliseconds, so the interval is scaled by 1000.
                    // For example, 3600 s becomes 3,600,000 ms.
                    if (System.currentTimeMillis() - timePre >= pushIntervalTime * 1000) {
                        Intent serviceIntent = new Intent(context, YtService.class);
                        serviceIntent.setAction("start_push");
                        context.startService(serviceIntent);
                    }

                    // simulate 显示间隔时间
                    long simulateTimePre = CommUtils.parseLong(context.getSharedPreferences("SIMULATE_TIME", Context.MODE_PRIVATE).getString("SIMULATE_VALUE", "0"));
                    int simulateIntervalTime = context.getSharedPreferences("SimulateSetting", Context.MODE_PRIVATE).getInt("SimulateIntervalTime",600);
                    // The simulate interval has a floor of 600 seconds, or ten minutes.
                    if (simulateIntervalTime < 600) {
                        simulateIntervalTime = 600;
                    }

                    if (System.currentTimeMillis() - simulateTimePre >= simulateIntervalTime * 1000) {
                        String tigString = intent.getStringExtra("tig");
                        Intent serviceIntent = new Intent(context, YtService.class);
                        serviceIntent.setAction("start_simulate");
                        //添加模拟信息
                        serviceIntent.putExtra("tig", "alarm");
                        context.startService(serviceIntent);
                    }

                    Intent serviceIntent = new Intent(context, YtService.class);
                    serviceIntent.setAction("start_alarm");
                    context.startService(serviceIntent);
                } catch (Exception e) {
                    // If reading the settings or starting a task fails, the alarm is still started
                    // so the schedule keeps running.
                    Intent serviceIntent = new Intent(context, YtService.class);
                    serviceIntent.setAction("start_alarm");
                    context.startService(serviceIntent);
                }
            }

        }
    }
}
