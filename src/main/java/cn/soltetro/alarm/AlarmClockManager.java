/*
 * Schedules, cancels and shows the daily alarm through a shared instance that keeps the first
 * context it was given. The constructor builds a DownloadManager2 and, while initDefaultRing is
 * set, makes sure a default ring file exists. scheduleAlarm registers a repeating broadcast to
 * AlarmReceiver, and cancelAlarm removes it by rebuilding an equal PendingIntent.
 * showAlarmActivity unlocks the screen and keeps the keyguard lock in a field, so relockScreen has
 * an effect only after an unlock on the same instance.
 */
package cn.soltetro.alarm;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.soltetro.alarm.download.DownloadFiles;
import cn.soltetro.alarm.download.DownloadManager2;

/**
 * 闹钟管理类
 *
 */
public class AlarmClockManager {

	/** 上下文 */
	public Context context;
	/** 下载管理器 */
	public DownloadManager2 settings;
	/** 全局实例 */
	private static AlarmClockManager instance;
	/** 是否初始化过 */
	public static boolean initialized;
	/** 是否初始化闹钟默认音乐 */
	public static boolean initDefaultRing = true;
	/** 闹钟提醒解除的锁屏，提醒结束时恢复 */
	private KeyguardManager.KeyguardLock mKeyguardLock;

	//构造函数
	public AlarmClockManager(Context context) {
		this.context = context;
		this.settings = new DownloadManager2(context, 1);
		if (initDefaultRing) {
			ensureDefaultRing();
		}
	}
	
	public DownloadManager2 getSettings() {
		return settings;
	}

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * reuse the first one.
     */
    public static AlarmClockManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmClockManager(context);
        }
        return instance;
    }

    //启动service  检测闹钟是否打开
    public void startAlarmService() {
        // Does nothing while the saved alarm option is off, so callers can call this without
        // checking.
        if (context == null || !AlarmPrefs.getOption(context)) {
            return;
        }
        Intent intent = new Intent(context, AlarmStartService.class);
        context.startService(intent);

    }

    //设置每天闹钟时间
    public void scheduleAlarm(long time) {
		if (context == null) {
			return;
		}
        // Clearing first keeps at most one registered alarm, so a time of zero or less just
        // removes the current one.
        cancelAlarm();
        if (time > 0) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and the AlarmReceiver target must match cancelAlarm's PendingIntent,
            // or the system will not treat them as the same alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The time is a wall-clock millisecond trigger; RTC_WAKEUP wakes the device and
            // INTERVAL_DAY repeats it every 24 hours.
            alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
	}

	//销毁闹钟
    public void cancelAlarm() {
		if (context == null) {
			return;
		}
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Built exactly like the one in scheduleAlarm, so the system matches it to the registered
        // alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

	//解除锁屏
    public void unlockScreen() {
		if (context == null) {
			return;
		}
		KeyguardManager mKeyguardManager;
		mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// Stored so relockScreen can turn the keyguard back on when the reminder ends.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
		mKeyguardLock.disableKeyguard();
		PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// ACQUIRE_CAUSES_WAKEUP makes acquiring this lock turn the screen on.
		PowerManager.WakeLock mWakelock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.FULL_WAKE_LOCK, "AlarmClock");

		mWakelock.acquire();
		mWakelock.release();
	}

	//恢复锁屏
	public void relockScreen() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			// Clearing the field makes a second relock call do nothing.
			mKeyguardLock = null;
		}
	}

	//显示等时到来提醒
	public void showAlarmActivity() {
		if (context == null) {
			return;
		}
		// Unlocks before starting the activity so the reminder shows over the lock screen.
		unlockScreen();
		Intent intent = new Intent(context, AlarmShowActivity.class);
		// NEW_TASK is needed because the context may not be an activity, for example when a
		// broadcast receiver calls this.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}



	
	/**
	 * 设置默认铃声
	 */
	public void ensureDefaultRing() {
		// Copies the bundled asset only when no file exists for the default ring URL, so an
		// existing file is never overwritten.
		String destFile = DownloadFiles.getExistingMp3Path(context, AlarmRingManager.DEFAULT_RING_URL);
		if (TextUtils.isEmpty(destFile)) {
			destFile = DownloadFiles.getMp3Path(context, AlarmRingManager.DEFAULT_RING_URL);
			AlarmWeekUtil.copyAssetToFile(context, "default_ring.mp3", destFile);
		}
	}
}
