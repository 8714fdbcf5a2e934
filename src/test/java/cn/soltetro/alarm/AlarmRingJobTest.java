package cn.soltetro.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.alarm.download.DownloadFiles;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.alarm.AlarmScheduler;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The alarm going off: its receiver opens the alarm screen, which rings the built-in ring until dismissed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** AlarmClockManager keeps the first context it is given: each test starts as a fresh process. */
    @Before
    @After
    public void freshManager() throws Exception {
        Field instance = AlarmClockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A programme of the playing station booked for later today rings today at its start. */
    @Test
    public void aProgrammeBookedForLaterTodayRingsTodayAtItsStart() {
        RadioListData radios = new RadioListData();
        RadioData radio = new RadioData();
        radio.id = "r7";
        radio.name = "Local FM";
        radio.url = "http://127.0.0.1:9/live/r7";
        radios.mList.add(radio);
        PlayerManager.getInstance().play(radios, 0, app);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 2);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        String time = new SimpleDateFormat("HH:mm").format(start.getTime());
        // 确定 in the schedule's booking dialog (ProgramListAdapter.bookProgram)
        AlarmScheduler.scheduleAlarm(app, "Local FM", "Late Music", time, "r7", radio.url,
                new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()));
        PlayerManager.release();
        AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
        assertEquals(start.getTime(), new Date(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime));
    }

    @Test
    public void theFiredAlarmShowsItsScreenAndRingsTheDefaultRing() throws Exception {
        AlarmPrefs.saveOption(app, true);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull("the alarm opens its screen", shown);
        assertEquals(AlarmShowActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<AlarmShowActivity> controller = Robolectric.buildActivity(AlarmShowActivity.class, shown).setup();
        Activity screen = controller.get();
        TextView dismiss = (TextView) screen.findViewById(R.id.alarm_show_cancel);
        assertTrue(dismiss.isShown());
        assertEquals("关闭", dismiss.getText().toString());

        // no ring was chosen: the built-in one, copied from the app's assets, is what plays
        String ring = DownloadFiles.getExistingMp3Path(app, AlarmRingManager.DEFAULT_RING_URL);
        InputStream asset = app.getAssets().open("default_ring.mp3");
        assertEquals(asset.available(), new File(ring).length());
        asset.close();
        assertEquals(AlarmRingManager.DEFAULT_RING_URL, AlarmRingManager.getInstance().getCurrentUrl());

        // dismissed, the screen closes and the ring stops
        dismiss.performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("", AlarmRingManager.getInstance().getCurrentUrl());
    }

    /** The alarm lifts the lock screen to show itself; dismissed, it puts the lock screen back. */
    @Test
    public void theDismissedAlarmPutsTheLockScreenBack() throws Exception {
        AlarmPrefs.saveOption(app, true);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        assertFalse("the alarm shows over the lock screen", shadowOf(keyguard).isEnabled());

        ActivityController<AlarmShowActivity> controller = Robolectric.buildActivity(AlarmShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.alarm_show_cancel).performClick();
        controller.pause().stop().destroy();
        assertTrue("the lock screen is back", shadowOf(keyguard).isEnabled());
    }

    /** 重复 on the alarm's time page lists the days; a tapped day row gets its check mark, and the page shows the new repeat. */
    @Test
    public void aTappedDayRowIsCheckedAndTheTimePageShowsTheNewRepeat() throws Exception {
        AlarmTimeSettingActivity time = Robolectric.buildActivity(AlarmTimeSettingActivity.class).setup().get();
        TextView repeat = (TextView) time.findViewById(R.id.alarm_time_date_to);
        assertEquals("工作日", repeat.getText().toString());
        time.findViewById(R.id.alarm_time_setting_date_layout).performClick();
        Intent days = shadowOf(time).getNextStartedActivity();
        AlarmDateSettingActivity date = Robolectric.buildActivity(AlarmDateSettingActivity.class, days).setup().visible().get();
        ListView list = (ListView) date.findViewById(R.id.alarm_week_list);
        View saturday = list.getChildAt(6);
        assertEquals("每周六", ((TextView) saturday.findViewById(R.id.alarm_week_item_name)).getText().toString());
        View row = saturday.findViewById(R.id.alarm_week_item_layout);
        assertTrue("the row takes the tap: " + row.getHeight(), row.isShown() && row.getHeight() > 0);
        row.performClick();
        ShadowLooper.idleMainLooper();
        View mark = list.getChildAt(6).findViewById(R.id.alarm_week_item_select);
        assertTrue("the day is checked", mark.isShown() && mark.getWidth() > 0);

        date.findViewById(R.id.title_left_img).performClick();
        shadowOf(time).receiveResult(days, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        assertTrue("the repeat changed: " + repeat.getText(), !"工作日".equals(repeat.getText().toString()));
    }
}
