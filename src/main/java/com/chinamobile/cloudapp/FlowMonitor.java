/*
 * Shows mobile and Wi-Fi traffic for the selected day and the month, plus total mobile use against
 * a cap, and lets the user toggle two AppSettings flags. onCreate points FlowManager at today,
 * binds views, attaches listeners, draws the saved switch states, then starts a Timer. The timer
 * posts MSG_UPDATE every two seconds to handler, which recomputes the figures from a fresh
 * FlowManager on the UI thread. The cap is kept in MB while FlowManager reports bytes, so values
 * are converted before they are compared. The limit button opens FlowWarnning to edit the cap and
 * percentage; onDestroy cancels the timer.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FlowManager;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量监控
 */
@SuppressLint("HandlerLeak")
public class FlowMonitor extends BaseSecondFragmentActivity {

	private ScrollView scrollView;

	AppSettings settings = AppSettings.getInstance();
	TextView todayMobileFlow, todayWifiFlow;
	TextView monthMobileFlow, monthWifiFlow;
	TextView usedText;
	TextView surplusText;
	TextView warningText;
	TextView trafficNumberText;
	RelativeLayout maxButton;
	ImageView emptyImage, monitorSwitch, trafficSwitch;
	Timer timer = null;
	SeekBar seekBar = null;
	EditText editText = null;
	Button button = null, secondButton = null;
	private ProgressBar progressBar;
	private static final int MSG_UPDATE = 2;

	private RelativeLayout ltFlowButton;
	private TextView ltFlowText;
	private LinearLayout flowControlLayout;
	private TextView ltTipText;
	public static RelativeLayout sharedLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addHandler(handler);
		setContentView(R.layout.traffic_activity_monitoring);
		FlowManager.selectedIndex = FlowManager.getCurDayIndex(); // 设置日使用的索引值
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		initViews();
		initListeners();
		
		initState();
		startTimer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	private void initViews() {

		setTitle("流量监控");

		ltFlowButton = (RelativeLayout) findViewById(R.id.button_lt_flow);
		ltFlowButton.setOnClickListener(this);
		ltFlowText = (TextView) findViewById(R.id.lt_flow_tv);
		flowControlLayout = (LinearLayout) findViewById(R.id.flow_control);
		
		ltTipText = (TextView) findViewById(R.id.lt_tip);

		scrollView = (ScrollView) findViewById(R.id.sv);
		emptyImage = (ImageView) findViewById(R.id.flow_empty);
		maxButton = (RelativeLayout) findViewById(R.id.button_available_max);
		monitorSwitch = (ImageView) findViewById(R.id.TrafficMonitoringOnOff);
		trafficSwitch = (ImageView) findViewById(R.id.TrafficOnOff);
		todayMobileFlow = (TextView) findViewById(R.id.today_flush_23G);
		todayWifiFlow = (TextView) findViewById(R.id.today_flush_wifi);
		monthMobileFlow = (TextView) findViewById(R.id.cur_month_flush_23g);
		monthWifiFlow = (TextView) findViewById(R.id.cur_month_flush_wifi);
		trafficNumberText = (TextView) findViewById(R.id.Traffic_number);
		usedText = (TextView) findViewById(R.id.use_id);
		surplusText = (TextView) findViewById(R.id.Surplus_id);
		warningText = (TextView) findViewById(R.id.Warning_id);
		progressBar = (ProgressBar) findViewById(R.id.progressBarHorizontal);
		
		scrollView.setOnTouchListener(this);
	}

	/**
	 * Replaces any running timer, so repeated calls never leave two timers posting updates.
	 */
	public void startTimer() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_UPDATE;
				handler.sendMessage(msg);
			}
		};
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer == null) {
			timer = new Timer();
			// First update after one second, then every two seconds; the TimerTask runs on the
			// timer thread, so it only posts a message and leaves view work to handler.
			timer.schedule(task, 1000, 2000);
		}
	}

	private void initListeners() {

		// Returns false so the touch still reaches the click listeners set below.
		View.OnTouchListener otl = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (arg0.getId()) {
				case R.id.BtnBack:
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						CommUtils.setViewBackground(arg0, R.drawable.playbutton_ground);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						CommUtils.setViewBackground(arg0, R.drawable.background);
					}
					break;
				}
				return false;
			}
		};
		monitorSwitch.setOnTouchListener(otl);
		trafficSwitch.setOnTouchListener(otl);
		maxButton.setOnTouchListener(otl);
		emptyImage.setOnTouchListener(otl);

		emptyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showGprsDialog();
			}
		});
		maxButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openActivity(FlowMonitor.this, FlowWarnning.class);
			}
		});

		monitorSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each switch flips its setting and swaps the image to match; initState draws the
				// saved state when the screen opens.
				if (settings.isTrafficControl()) {
					settings.setTrafficControl(false);
					CommUtils.setImage(FlowMonitor.this, monitorSwitch, R.drawable.image_dialog_switchbtn_close);
				}
				else {
					settings.setTrafficControl(true);
					CommUtils.setImage(FlowMonitor.this, monitorSwitch, R.drawable.image_dialog_switchbtn_open);
				}
			}
		});

		trafficSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (settings.isCheckOverflow()) {
					settings.setCheckOverflow(false);
					CommUtils.setImage(FlowMonitor.this, trafficSwitch, R.drawable.image_dialog_switchbtn_close);
				}
				else {
					settings.setCheckOverflow(true);
					CommUtils.setImage(FlowMonitor.this, trafficSwitch, R.drawable.image_dialog_switchbtn_open);
				}
			}
		});
	}

	private void initState() {
		FlowManager flowManager = new FlowManager();
		progressBar.setMax(settings.getMaxNumber()); // 设置进度条的最大值,单位是MB
		// Secondary progress is total mobile bytes converted to whole MB, matching the MB maximum;
		// 157,286,400 bytes gives 150.
		progressBar.setSecondaryProgress((int) (flowManager.getTotalFlow().mobileFlow / 1024 / 1024));
		if (settings.isTrafficControl()) {
			CommUtils.setImage(this, monitorSwitch, R.drawable.image_dialog_switchbtn_open);
		}
		else {
			CommUtils.setImage(this, monitorSwitch, R.drawable.image_dialog_switchbtn_close);
		}

		if (settings.isCheckOverflow()) {
			CommUtils.setImage(this, trafficSwitch, R.drawable.image_dialog_switchbtn_open);
		}
		else {
			CommUtils.setImage(this, trafficSwitch, R.drawable.image_dialog_switchbtn_close);
		}
		// 刷新一下信息
		refreshFlowInfo();
	}

	/**
	 * 刷新显示信息
	 */
	private void refreshFlowInfo() {
		FlowManager flowManager = new FlowManager();
		// Primary progress is the same MB total, refreshed on each timer tick.
		progressBar.setProgress((int) (flowManager.getTotalFlow().mobileFlow / 1024 / 1024));
		usedText.setText(getString(R.string.Have_used) + formatKb(flowManager.getTotalFlow().mobileFlow));
		todayMobileFlow.setText(formatKb(flowManager.getSelectedFlow().mobileFlow));
		monthMobileFlow.setText(formatKb(flowManager.getMonthFlow().mobileFlow));

		todayWifiFlow.setText(formatKb(flowManager.getSelectedFlow().wifiFlow));
		monthWifiFlow.setText(formatKb(flowManager.getMonthFlow().wifiFlow));

		trafficNumberText.setText(formatSize(settings.getMaxNumber()));
		// The warning level is the cap times the percentage over 100; a 30 MB cap at 90 percent
		// gives 27, shown as "27MB".
		warningText.setText(getString(R.string.Have_warning)
				+ formatSize((double) settings.getMaxNumber() * settings.getTrafficPercentage() / 100));
		// Remaining is the cap minus the used MB, and is negative when usage exceeds the cap.
		surplusText.setText(getString(R.string.Have_Surplus)
				+ formatSize(settings.getMaxNumber() - flowManager.getTotalFlow().mobileFlow / 1024.0 / 1024.0));
	}

	/**
	 * Takes a size in MB and scales it to GB or TB by powers of 1024, with at most two decimals;
	 * 2048 gives "2GB" and 1536 gives "1.5GB".
	 */
	private String formatSize(double size) {
		DecimalFormat df = new DecimalFormat("###.##");
		String ret = null;

		if (size < 1024) {
			ret = df.format(new Float(size)) + "MB";
		}
		else if (size < 1024 * 1024) {
			ret = df.format(new Float(size / 1024)) + "GB";
		}
		else {
			ret = df.format(new Float(size / 1024 / 1024)) + "TB";
		}
		return ret;
	}

	/**
	 * Takes bytes; anything below 1 MB is shown in KB, so 512 bytes gives "0.5KB" and 3,145,728
	 * bytes gives "3MB".
	 */
	private String formatKb(double size) {
		DecimalFormat df = new DecimalFormat("###.##");
		String ret = null;
		if (size < 1024 * 1024) {
			ret = df.format(new Float(size / 1024)) + "KB";
		}
		else if (size < 1024 * 1024 * 1024) {
			ret = df.format(new Float(size / 1024 / 1024)) + "MB";
		}
		else if (size < 1024.0 * 1024 * 1024 * 1024) {
			ret = df.format(new Float(size / 1024 / 1024 / 1024)) + "GB";
		}
		else {
			ret = df.format(new Float(size / 1024 / 1024 / 1024 / 1024)) + "TB";
		}
		return ret;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case MSG_UPDATE:
					refreshFlowInfo();
					break;
				}
				super.handleMessage(msg);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so nothing more is posted once the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Confirming resets stored traffic through PlayerManager and FlowManager; the display picks up
	 * the new totals on the next timer tick.
	 */
	private void showGprsDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.GPRS_Message)
				.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int whichButton) {
						PlayerManager.resetFlowData(FlowMonitor.this);
						FlowManager.resetCapacity();
					}

				}).setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int whichButton) {
					}

				}).show();
	}

}
