/*
 * Runs the screen shown when the alarm goes off: it plays the saved ring, or the default ring when
 * no local mp3 exists, and closes when the cancel button is tapped. On start it also restarts the
 * alarm service so the next alarm is scheduled. On destroy it releases playback, relocks the
 * screen, and opens Welcome when AlarmClockManager is not initialized.
 */
package cn.soltetro.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.alarm.download.DownloadFiles;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.Welcome;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class AlarmShowActivity extends BaseFragmentActivity implements
		OnClickListener {

	private LinearLayout layout;

	private TextView cancelButton;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_show_activity);

		// Pairs with pauseAndResume in onDestroy.
		AlarmRingManager.getInstance().rememberPlaying();
		initViews();
		playAlarmSound();
		// A repeat value of 0 is replaced by -1 before the service is restarted below, so the next
		// scheduling reads -1.
		if (AlarmPrefs.getWeeks(this) == 0) {
			// 只响一次
			AlarmPrefs.saveWeeks(this, -1);
		}

		AlarmClockManager.getInstance(getApplicationContext())
				.startAlarmService();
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
		AlarmRingManager.getInstance().removeHandler(handler);
		AlarmRingManager.getInstance().pauseAndResume();
		AlarmClockManager.getInstance(getApplicationContext()).relockScreen();
		// Brings Welcome to the top, clearing activities above it, when AlarmClockManager has not
		// been initialized.
		if (!AlarmClockManager.initialized) {
			Intent nointent = new Intent(this, Welcome.class);
			nointent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			nointent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nointent);
		}
		super.onDestroy();
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.alarm_show_cancel);
		cancelButton.setOnClickListener(this);

		layout = (LinearLayout) findViewById(R.id.alarm_show_layout);
		adjustLayoutWidth();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.alarm_show_cancel:
			finish();
			break;
		}
	}

	private void playAlarmSound() {
		String ringUrl = AlarmPrefs.getRingUrl(this);
		String dirs = DownloadFiles.getExistingMp3Path(
				getApplicationContext(), ringUrl);
		// A saved ring that has not been downloaded falls back to the default ring.
		if (TextUtils.isEmpty(dirs)) {
			ringUrl = AlarmRingManager.DEFAULT_RING_URL;
		}
		AlarmRingManager.getInstance().play(getApplicationContext(), ringUrl,
				handler, true);
	}

	private void adjustLayoutWidth() {
		try {
			// The width leaves 100/720 of the screen as margin: a 1080-pixel screen gives 1080 -
			// 150 = 930. Any exception, such as params that are not FrameLayout params, leaves the
			// layout unchanged.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout
					.getLayoutParams();
			params.width = CommUtils.getScreenWidth()
					- CommUtils.getScreenWidth() * 100 / 720;
			layout.setLayoutParams(params);
		} catch (Exception e) {

		}
	}
}
