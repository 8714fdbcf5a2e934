package cn.soltetro.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.PushMsgData;
import cn.soltetro.protocol.PushMsgProtocol;

import com.chinamobile.cloudapp.SolteTroMainActivity;

/**
 * Background service of the push part, started by the push receivers with an action:
 * "start_push" fetches the current push message and shows it as a notification (a tap opens the
 * main screen with it); "start_alarm" schedules the next push query; "start_push_umeng" (from the
 * open screen) starts the query schedule with a query now. The server-scripted page sequences
 * that these actions also stand for ("start_simulate", "start_umeng", and that part of
 * "start_push_umeng") only feed usage statistics and are not run.
 */
public class YtService extends Service {

	public static final String ACTION_PUSH = "start_push";
	public static final String ACTION_ALARM = "start_alarm";
	public static final String ACTION_START = "start_push_umeng";

	private static final String CHANNEL_ID = "push";

	private PushMsgProtocol pushProtocol;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PushMsgProtocol.MSG_WHAT_OK && pushProtocol != null) {
				PushMsgData data = pushProtocol.getPushMsgData();
				if (data != null && isDue(data)) {
					showNotification(data);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		AppLog.logDebug("YtService " + action);
		if (ACTION_PUSH.equals(action)) {
			queryPush();
		} else if (ACTION_ALARM.equals(action)) {
			scheduleQuery(this);
		} else if (ACTION_START.equals(action)) {
			sendBroadcast(new Intent(SolteTro_GetPushInfoReceiver.ACTION_QUERY_PUSH).setClass(this, SolteTro_GetPushInfoReceiver.class));
		}
		return START_NOT_STICKY;
	}

	/** Asks the server for the push message; the time is kept for the receiver's interval check. */
	private void queryPush() {
		getSharedPreferences("PUSH_TIME", Context.MODE_PRIVATE).edit()
				.putString("PUSH_VALUE", String.valueOf(System.currentTimeMillis())).commit();
		if (pushProtocol == null) {
			pushProtocol = new PushMsgProtocol(null, handler, null);
		}
		pushProtocol.refresh(null);
	}

	/** Within the message's start..end time (0 = open). */
	private static boolean isDue(PushMsgData data) {
		long now = System.currentTimeMillis();
		return (data.start_time <= 0 || now >= data.start_time) && (data.end_time <= 0 || now <= data.end_time);
	}

	private void showNotification(PushMsgData data) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		Intent click = new Intent(this, SolteTroMainActivity.class).putExtra("com.chinamobile.cloudapp.action_pushdata", data)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Intent cancel = new Intent(this, NotificationBroadcastReceiver.class).setAction("notification_cancelled")
				.putExtra(NotificationBroadcastReceiver.PUSH_ID_KEY, data.pushId);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(this, CHANNEL_ID);
		} else {
			b = new Notification.Builder(this);
		}
		b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(data.name).setContentText(data.intro)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, data.pushId * 2, click, flags))
				.setDeleteIntent(PendingIntent.getBroadcast(this, data.pushId * 2 + 1, cancel, flags));
		nm.notify(data.pushId, b.build());
	}

	/** The next push query: the stored push interval (at least an hour) from now. */
	static void scheduleQuery(Context context) {
		int interval = context.getSharedPreferences("PushSetting", Context.MODE_PRIVATE).getInt("PushIntervalTime", 3600);
		interval = Math.max(interval, 3600);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			return;
		}
		Intent query = new Intent(SolteTro_GetPushInfoReceiver.ACTION_QUERY_PUSH);
		query.setClass(context, SolteTro_GetPushInfoReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, query,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000L, pi);
	}
}
