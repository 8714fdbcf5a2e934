/*
 * Handles the alarm-alert broadcast: it rebuilds the alarm from its marshalled parcel, updates the
 * schedule and starts radio playback of the saved channel. The parcel holds only the alarm id, and
 * the Alarm constructor reloads the other fields from the database. The saved row is then fetched
 * again to decide scheduling and playback. When enabled, recording starts through a handler one
 * second after playback begins, and a stop time is passed to the player; the main activity is then
 * brought to the front to show playback.
 */
package com.chinamobile.cloudapp.alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.widget.Toast;

import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

/**
 * Starts the scheduled radio playback when an alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Message code for the delayed start of recording.
	 */
	private final int messageWhat = 1001;

	@Override
	public void onReceive(Context mContext, Intent result) {
		if (SolteTroApplication.mContext == null) {
			SolteTroApplication.mContext = mContext;
		}
		CommUtils.init(mContext);
		String action = result.getAction();
		if ("com.chinamobile.cloudapp.alarm.ALARM_ALERT".equals(action)) {
			if (SolteTroApplication.mContext == null) {
				SolteTroApplication.mContext = mContext;
			}
			AppLog.logDebug("intent action: " + result.getAction());

			byte[] data = result.getByteArrayExtra("intent.extra.alarm_raw"); 
			Alarm alarm = null;
			if (data != null) {
				// The bytes are unmarshalled into a new Parcel and rewound to position 0 so the
				// constructor reads the id from the start; the Parcel is recycled once the Alarm
				// is built.
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				in.setDataPosition(0);
				alarm = new Alarm(in, mContext);
				in.recycle();
				AppLog.logDebug("soltetro: alarm.time " + alarm.alarmTime);
			}

			// The intent did not contain an alarm; just reschedule.
			if (alarm == null) {
				AppLog.logDebugPair("soltetro", "Failed to parse the alarm from the intent");

				AlarmScheduler2.rescheduleAlarms(mContext);
				return;

			}

			// Disable this alarm if it does not repeat.
			Alarm savedAlarm = AlarmScheduler2.getAlarm(mContext.getContentResolver(), alarm.alarmId);
			// A missing saved alarm or null days take the reschedule branch.
			if (savedAlarm != null && savedAlarm.daysOfWeek != null && !savedAlarm.daysOfWeek.isRepeatSet())
				AlarmScheduler2.disableAlarm(SolteTroApplication.mContext, savedAlarm.alarmId);
			else
				AlarmScheduler2.rescheduleAlarms(mContext);

			if (savedAlarm != null) {
				RadioItemBean radioItem = CommUtils.parseRadioItem(savedAlarm.address);
				if (radioItem != null) {
					AppLog.logDebug("定时播放电台：" + radioItem.ChannelName);
					PlayerManager playerManager = PlayerManager.getInstance();
					playerManager.play(
							RadioListData.createListData(radioItem.convert2RadioData()), 0, mContext);
					// 是否录音
					if (CommUtils.hasSdCard()) {
						if (savedAlarm.recordEnabled) {
							AppLog.logDebug("定时播放录音标记："
									+ savedAlarm.recordEnabled);
							// Recording is posted one second after play is called, and only when
							// an SD card is present.
							handler.sendEmptyMessageDelayed(messageWhat, 1000);
						}
					} else {
						AppLog.showToastResource(mContext,
								R.string.no_sdcard_or_size, Toast.LENGTH_LONG);
					}
					if (savedAlarm.intervalEnabled) {
						AppLog.logDebug("定时播放停止标记："
								+ savedAlarm.intervalEnabled);
						AppLog.logDebug("定时播放停止时间：" + savedAlarm.endHour + ":"
								+ savedAlarm.endMinutes);
						// Stop time is seconds since midnight: 7:30 gives 7*3600 + 30*60 = 27000.
						long time = savedAlarm.endHour * 60 * 60;
						time += savedAlarm.endMinutes * 60;
						playerManager.setStopTime(time);
					}

					Intent intent = new Intent(mContext, SolteTroMainActivity.class);
					// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
					// removes activities above an existing main activity instance in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("StartPlayActivity", true);
					mContext.startActivity(intent);
				}
			}
		} else {
			AppLog.logDebug("Unknown intent: " + result.getAction());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case messageWhat:
				PlayerManager playerManager = PlayerManager.getInstance();
				playerManager.startRecord();
				break;
			}
		}
	};
}
