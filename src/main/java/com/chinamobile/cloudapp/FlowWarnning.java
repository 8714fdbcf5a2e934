/*
 * Lets the user set the traffic cap in MB and the warning percentage, then saves both to
 * AppSettings. The seek bar spans 0 to 50 and maps to 50 to 100 percent by adding 50; the value is
 * copied into threshold when the user lifts the finger. Done writes the percentage and the parsed
 * cap, calls FlowManager.appendTodayEntry and closes the screen; Cancel closes without saving.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FlowManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 流量预警
 */
public class FlowWarnning extends BaseSecondFragmentActivity {
	private EditText thresholdInput;
	private Button doneButton, cancelButton;
	private SeekBar seekBar;
	AppSettings settings = AppSettings.getInstance();
	/**
	 * Percentage saved on Done; it starts from settings and follows the seek bar.
	 */
	private int threshold = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 判断横竖屏
		if (SolteTroApplication.getScreenOrientation()) {
			setContentView(R.layout.traffic_monitoring_warning);// 竖屏状态
		}
		else {
			setContentView(R.layout.traffic_monitoring_warning_land);// 横屏状态
		}
		mCurActivityHideMenu.add(R.id.menu_set);
		mCurActivityHideMenu.add(R.id.menu_account);
		mCurActivityHideMenu.add(R.id.menu_my_integral);

		initTitleBar();
		initViews();
		initListeners();
	}

	private void initViews() {
		setTitle("流量监控");
		doneButton = (Button) findViewById(R.id.btn_done);
		cancelButton = (Button) findViewById(R.id.Button_Cancel);
		seekBar = (SeekBar) findViewById(R.id.traffic_seekbar);
		thresholdInput = (EditText) findViewById(R.id.traffic_key_id);
	}

	private void initListeners() {
		seekBar.setMax(50);				// 设置进度条的最大值
		int number = settings.getMaxNumber();
		// Unset or non-positive values fall back to defaults: a 30 MB cap and 90 percent, which
		// puts the bar at 40.
		number = number <= 0 ? 30 : number;
		thresholdInput.setText("" + number);
		threshold = settings.getTrafficPercentage();
		threshold = threshold <= 0 ? 90 : threshold;
		seekBar.setProgress(threshold - 50);	// seekbar。设置拖动条当前的值
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				AppLog.logDebug("当前进度：" + FlowWarnning.this.seekBar.getProgress());
				// Only the release updates threshold; a bar left at 35 saves 85 percent.
				threshold = FlowWarnning.this.seekBar.getProgress() + 50;
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settings.setTrafficPercentage(threshold);
				settings.setMaxNumber(CommUtils.parseInt(thresholdInput.getText().toString()));
				FlowManager.appendTodayEntry();
				ActivityNavigator.finishActivity(FlowWarnning.this);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.finishActivity(FlowWarnning.this);
			}
		});
	}
}
