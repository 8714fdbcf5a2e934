/*
 * When the scheduled broadcast arrives, unlocks the screen and shows the alarm screen, but only if
 * the saved alarm option is still enabled.
 */
package cn.soltetro.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟到来时的receiver
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) { 
		if (AlarmPrefs.getOption(context)) {
			AlarmClockManager manager = AlarmClockManager.getInstance(context);
	    	manager.showAlarmActivity();
		}
    }
}
