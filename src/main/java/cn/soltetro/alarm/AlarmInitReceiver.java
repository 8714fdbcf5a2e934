/*
 * On any broadcast it receives, gets the shared alarm manager and starts the alarm service if the
 * saved alarm option is on.
 */
package cn.soltetro.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction(); 
		
		AlarmClockManager manager = AlarmClockManager.getInstance(context);
		manager.startAlarmService();
	}
}
