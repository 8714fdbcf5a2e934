/*
 * Runs a foreground service that schedules the next alarm from AlarmWeekUtil on each start and
 * cancels it when destroyed.
 */
package cn.soltetro.alarm;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlarmStartService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification();
		// The service runs in the foreground before scheduling the next alarm.
		startForeground(-1213, notification);
		long time = AlarmWeekUtil.nextAlarmTime(this);
		AlarmClockManager.getInstance(this).scheduleAlarm(time);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		AlarmClockManager.getInstance(this).cancelAlarm();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
