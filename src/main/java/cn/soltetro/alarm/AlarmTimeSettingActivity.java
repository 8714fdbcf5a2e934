/*
 * Screen for choosing the alarm hour and minute on two cyclic wheels, with a row that opens the
 * repeat-day screen. onCreate loads the saved mask before it builds the views, because initViews
 * shows the mask's description straight away. The date row starts AlarmDateSettingActivity for a
 * result, and the mask it returns replaces the field and updates the text. Confirm saves the mask
 * and the time, closes the screen and starts the alarm service through AlarmClockManager.
 */
package cn.soltetro.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.soltetro.alarm.wheel.AbstractWheel;
import cn.soltetro.alarm.wheel.WheelChangeListener;
import cn.soltetro.alarm.wheel.adpaters.NumericWheelAdapter;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import cn.soltetro.utils.ActivityNavigator;

import java.util.Calendar;

public class AlarmTimeSettingActivity extends BaseFragmentActivity implements OnClickListener{
	private AbstractWheel hourWheel, minuteWheel;
	private TextView confirmButton;
	private View dateLayout;
	private TextView dateText;

	/**
	 * Working copy of the repeat mask. It is written to the preferences only on confirm, so
	 * leaving by back or by the title button discards a changed selection.
	 */
	private int weeks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_setting_time_activity);
		loadWeeks();
		initTitleBar();
		initViews();
		setupWheels();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadWeeks() {
		weeks = AlarmPrefs.getWeeks(this);
	}

	private void initViews() {
		setTitle("闹钟设置");
		mRight2Btn.setVisibility(View.GONE);
		hourWheel = (AbstractWheel) findViewById(R.id.alarm_time_setting_hour);
		minuteWheel = (AbstractWheel) findViewById(R.id.alarm_time_setting_mins);
		confirmButton = (TextView) findViewById(R.id.alarm_time_confirm);
		confirmButton.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.alarm_time_date_to);
		dateLayout = findViewById(R.id.alarm_time_setting_date_layout);
		dateLayout.setOnClickListener(this);
		refreshDateText();
	}

	/** 初始化滚轮控件 */
	private void setupWheels() {
		// The hour wheel lists 0–23 and the minute wheel lists 0–59 with zero padding, so each
		// item index equals its value and getCurrentItem can be saved as is. Both wheels start at
		// the device's current time.
		hourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		hourWheel.setCyclic(true);
		minuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		minuteWheel.setCyclic(true);

		final Calendar calendar = Calendar.getInstance();
		int curHours = calendar.get(Calendar.HOUR_OF_DAY);
		int curMinutes = calendar.get(Calendar.MINUTE);

		hourWheel.setCurrentItem(curHours);
		minuteWheel.setCurrentItem(curMinutes);

		// Each change reported while a wheel turns is applied back to that same wheel as its
		// current item, with animation.
		WheelChangeListener change = new WheelChangeListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int currentValue) {
				wheel.setCurrentItem(currentValue, true);
			}
		};

		hourWheel.addChangingListener(change);
		minuteWheel.addChangingListener(change);
	}

	private void refreshDateText() {
		String desc = AlarmWeekUtil.describeRepeat(weeks);
		dateText.setText(desc); 
	} 

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) { 
		case R.id.title_left_img:
			closeSelf();
			break;
		case R.id.alarm_time_setting_date_layout:
			// Passes the current working mask, so the date screen opens with the days already
			// chosen here.
			Intent intent = new Intent(this, AlarmDateSettingActivity.class);
			intent.putExtra(AlarmRequestCodes.EXTRA_WEEKS, weeks);
			startActivityForResult(intent, AlarmRequestCodes.DATE_REQUEST_CODE);
			overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
			break;
		case R.id.alarm_time_confirm: 
			int hours = hourWheel.getCurrentItem(); 
			int mins = minuteWheel.getCurrentItem(); 
			// A mask of -1 (off) is saved as 0, which nextAlarmTime treats as a one-time alarm.
			// The save commits before the service is started.
			AlarmPrefs.saveAlarmTime(this, weeks == -1 ? 0 : weeks, hours, mins);
			closeSelf();
			AlarmClockManager.getInstance(getApplicationContext()).startAlarmService();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the date screen's own result code is accepted; any other result leaves the mask as
		// it was. If the extra is missing, the saved mask is used instead.
		if(requestCode == AlarmRequestCodes.DATE_REQUEST_CODE && resultCode == AlarmRequestCodes.DATE_RESULT_CODE) {
			weeks = data.getIntExtra(AlarmRequestCodes.EXTRA_WEEKS, AlarmPrefs.getWeeks(getApplicationContext()));
			refreshDateText();
		}
	}

	private void closeSelf() {
		ActivityNavigator.finishActivityToBottom(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeSelf();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
