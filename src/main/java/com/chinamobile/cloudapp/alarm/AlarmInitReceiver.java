/*
 * On any received broadcast, turns off alarms whose time has passed and then schedules the next
 * alert.
 */
package com.chinamobile.cloudapp.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		AlarmScheduler2.disableExpiredAlarms(context);

		AlarmScheduler2.setNextAlert(context);
	}

}
