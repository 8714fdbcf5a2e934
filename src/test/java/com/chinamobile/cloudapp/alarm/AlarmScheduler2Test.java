package com.chinamobile.cloudapp.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.robolectric.Shadows.shadowOf;

/** Scheduled playbacks: stored through SolteTroProvider, the next one registered with the AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduler2Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

    private Alarm oneShot(int hour, int minute) {
        Alarm a = new Alarm();
        a.enabled = true;
        a.hour = hour;
        a.minutes = minute;
        a.label = "FM1";
        a.address = "12|FM1";
        return a;
    }

    @Test
    public void addedAlarmIsStoredAndItsAlertScheduledWithTheAlarmInside() {
        Alarm a = oneShot(7, 30);
        long time = AlarmScheduler2.addAlarm(app, a);

        Alarm saved = AlarmScheduler2.getAlarm(app.getContentResolver(), a.alarmId);
        assertEquals("12|FM1", saved.address);
        assertEquals(time, saved.alarmTime);
        assertTrue(time > System.currentTimeMillis());

        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(time, next.triggerAtTime);
        Intent alert = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmScheduler2.ALARM_ALERT_ACTION, alert.getAction());
        byte[] raw = alert.getByteArrayExtra(AlarmScheduler2.ALARM_RAW_DATA);
        Parcel in = Parcel.obtain();
        in.unmarshall(raw, 0, raw.length);
        in.setDataPosition(0);
        assertEquals("12|FM1", new Alarm(in, app).address);
        in.recycle();

        AlarmScheduler2.toggleAlarm(app, a.alarmId);
        assertFalse(AlarmScheduler2.getAlarm(app.getContentResolver(), a.alarmId).enabled);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void restoreDisablesPassedOneShotAlarmsAndScheduleKeepsTheRepeatingOne() {
        ContentValues passed = new ContentValues();
        passed.put(Alarm.AlarmColumns.ENABLED, 1);
        passed.put(Alarm.AlarmColumns.HOUR, 6);
        passed.put(Alarm.AlarmColumns.MINUTES, 0);
        passed.put(Alarm.AlarmColumns.DAYS_OF_WEEK, 0);
        passed.put(Alarm.AlarmColumns.ALARM_TIME, System.currentTimeMillis() - 60000);
        int passedId = (int) android.content.ContentUris.parseId(
                app.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, passed));
        Alarm daily = oneShot(8, 0);
        daily.daysOfWeek = new DaysOfWeek(0x7f);
        AlarmScheduler2.addAlarm(app, daily);

        AlarmScheduler2.restoreAlarms(app);
        AlarmScheduler2.scheduleAlarms(app);

        assertFalse(AlarmScheduler2.getAlarm(app.getContentResolver(), passedId).enabled);
        assertEquals(0, AlarmScheduler2.getAlarm(app.getContentResolver(), daily.alarmId).alarmTime);
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        assertTrue(next.triggerAtTime - System.currentTimeMillis() <= 24L * 3600 * 1000);
    }
}
