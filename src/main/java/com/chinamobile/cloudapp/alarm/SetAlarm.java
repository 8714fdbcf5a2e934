package com.chinamobile.cloudapp.alarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 定时播放设置: the channel to play (chosen in SelectRadio, which stores it with
 * AlarmScheduler.setChannel and calls updateChannel), the start time, whether to record and
 * whether and when to stop. Saving stores the scheduled playback with AlarmScheduler2; with the
 * extra EXTRA_ALARM_ID an existing one is edited.
 */
public class SetAlarm extends BaseSecondFragmentActivity {

	public static final String EXTRA_ALARM_ID = "alarm_id";

	/** the screen on display, told by SelectRadio about the chosen channel */
	private static SetAlarm current;

	private Alarm alarm;
	private TextView channelText;
	private TimePicker startPicker;
	private TimePicker endPicker;
	private CheckBox recordCheck;
	private CheckBox stopCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;

		int alarmId = getIntent().getIntExtra(EXTRA_ALARM_ID, -1);
		if (alarmId != -1) {
			alarm = AlarmScheduler2.getAlarm(getContentResolver(), alarmId);
		}
		if (alarm == null) {
			alarm = new Alarm();
			AlarmScheduler.setChannel(this, new RadioItemBean());
		} else {
			RadioItemBean channel = CommUtils.parseRadioItem(alarm.address);
			AlarmScheduler.setChannel(this, channel != null ? channel : new RadioItemBean());
		}
		buildViews();
		updateChannel();
	}

	private void buildViews() {
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		channelText = new TextView(this);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		channelText.setPadding(pad, pad, pad, pad);
		channelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openActivity(SetAlarm.this, SelectRadio.class);
			}
		});
		content.addView(channelText);

		startPicker = new TimePicker(this);
		startPicker.setIs24HourView(true);
		startPicker.setCurrentHour(alarm.hour);
		startPicker.setCurrentMinute(alarm.minutes);
		content.addView(startPicker);

		recordCheck = new CheckBox(this);
		recordCheck.setText("定时录音");
		recordCheck.setChecked(alarm.recordEnabled);
		content.addView(recordCheck);

		stopCheck = new CheckBox(this);
		stopCheck.setText("定时停止");
		stopCheck.setChecked(alarm.intervalEnabled);
		content.addView(stopCheck);

		endPicker = new TimePicker(this);
		endPicker.setIs24HourView(true);
		endPicker.setCurrentHour(alarm.endHour);
		endPicker.setCurrentMinute(alarm.endMinutes);
		content.addView(endPicker);

		Button saveButton = new Button(this);
		saveButton.setText("保存");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		content.addView(saveButton);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		setContentView(scroll);
	}

	/** shows the channel last chosen in SelectRadio */
	public static void updateChannel() {
		if (current != null) {
			RadioItemBean channel = AlarmScheduler.getChannel();
			String name = channel != null ? channel.ChannelName : "";
			current.channelText.setText("定时频道：" + (TextUtils.isEmpty(name) ? "请选择" : name));
		}
	}

	private void save() {
		RadioItemBean channel = AlarmScheduler.getChannel();
		if (channel == null || TextUtils.isEmpty(channel.ChannelID)) {
			Toast.makeText(this, "请选择定时频道", Toast.LENGTH_SHORT).show();
			return;
		}
		alarm.enabled = true;
		alarm.hour = startPicker.getCurrentHour();
		alarm.minutes = startPicker.getCurrentMinute();
		alarm.recordEnabled = recordCheck.isChecked();
		alarm.intervalEnabled = stopCheck.isChecked();
		alarm.endHour = endPicker.getCurrentHour();
		alarm.endMinutes = endPicker.getCurrentMinute();
		if (alarm.daysOfWeek == null) {
			alarm.daysOfWeek = new DaysOfWeek(0);
		}
		alarm.label = channel.ChannelName;
		alarm.address = AlarmScheduler.buildAlarmInfo();
		if (alarm.alarmId == -1) {
			AlarmScheduler2.addAlarm(this, alarm);
		} else {
			AlarmScheduler2.updateAlarm(this, alarm);
		}
		ActivityNavigator.finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
