/*
 * Second registration step: it requests an SMS for a locally generated code sent to the phone that
 * was passed in, then checks the typed code against it before registering with that phone and
 * password. Both requests go through protocol objects built on first use, and both reply to one
 * shared messageHandler. The handler runs a 60-second resend countdown after an SMS is sent and
 * logs in after a successful registration. In mode 1 a login-state listener finishes the screen
 * once the login succeeds.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.protocol.UpRegisterData;
import com.chinamobile.cloudapp.cloud.mine.protocol.UpUserGetSmsData;
import com.chinamobile.cloudapp.cloud.mine.protocol.UserGetSmsProtocol;
import com.chinamobile.cloudapp.cloud.mine.protocol.UserRegisterProtocol;
import com.chinamobile.cloudapp.lib.BooleanListener;

import java.security.SecureRandom;

/**
 * 登录/注册： 获取验证码
 */
public class VerificationCodeActivity extends CloudBaseFragmentActivity {
	private EditText codeEdit;
	private Button getCodeButton;
	private Button doneButton;

	int mode = 1;
	/**
	 * True while the countdown runs, so onDestroy cancels the timer only when it is active.
	 */
	boolean countingDown;
	/**
	 * Zero until the first SMS request, and verifyAndRegister treats zero as no code sent.
	 */
	int code;
	String phone;
	String pwd;

	UserGetSmsProtocol smsProtocol;
	UpUserGetSmsData smsData;

	UserRegisterProtocol registerProtocol;
	UpRegisterData registerData;
	
	private BooleanListener loginStateListener;
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UserGetSmsProtocol.MSG_WHAT_OK:
				// A result of "-1" shows a busy toast and does not start the countdown, so the
				// user can ask again at once.
				if (smsProtocol.mData.result != null && smsProtocol.mData.result.equals("-1")) {
					showToast("系统繁忙,请稍后重试!");
				} else {
					countDownTimer.start();
					countingDown = true;
					getCodeButton.setClickable(false);
					hideWaitDialog();
				}

				break;
			case UserGetSmsProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				break;
			case UserGetSmsProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				hideWaitDialog();
				break;
			case UserRegisterProtocol.MSG_WHAT_OK:
				onRegisterResult();
				break;
			case UserRegisterProtocol.MSG_WHAT_FAIL:
				showToast("注册失败");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs for 60 s in 1 s steps; with 42,300 ms left the button shows "42s", and onFinish
	 * restores the label and makes the button clickable again.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setText((millisUntilFinished / 1000) + "s");
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("获取验证码");
			getCodeButton.setClickable(true);
			countingDown = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		setContentView(R.layout.activity_verification_code);
		initViews();
		
		// Only mode 1 listens for login, so other modes are not closed automatically.
		if(mode == 1){
			UserManager.getInstance().addListener(loginStateListener = new BooleanListener() {
				@Override
				public void onToggled(boolean newValue) {
					if (newValue) {
						ActivityNavigator.finishActivity(VerificationCodeActivity.this);
					}
				}
			});
		}
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			pwd = intent.getStringExtra("pwd");
			mode = intent.getIntExtra("mode", 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countingDown) {
			countDownTimer.cancel();
		}

		if (loginStateListener != null) {
			UserManager.getInstance().removeListener(loginStateListener);
			loginStateListener = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initViews() {
		initCloudTitleBar(1);
		if(mode == 1) {
			setCloudTitle("注册");
		}
		getCodeButton = (Button) findViewById(R.id.button_get_sms);
		doneButton = (Button) findViewById(R.id.btn_done);
		codeEdit = (EditText) findViewById(R.id.et_code);
		getCodeButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.button_get_sms) {
			// 获取验证码
			requestSmsCode();
		} else if (v.getId() == R.id.btn_done) {
			verifyAndRegister();
		}
	}
	
	private void onRegisterResult() {
		if (registerProtocol == null || registerProtocol.mData == null) {
			showToast("注册失败");
			return;
		}
		String status =registerProtocol.mData.status;
		// Status "1" shows success and logs in with the same phone and password; "0" shows the
		// already-registered toast; any other status shows nothing.
		if (status.equals("1")) {
			showToast("注册成功");
			UserManager.getInstance().loginByAccount(messageHandler, phone, pwd);
		} else if (status.equals("0")) {
			showToast("此账号已注册");
		}
	}

	public void requestSmsCode() {
		// nextInt(999999) returns 0 to 999998, so the code is 1 to 999999 and is never the zero
		// that marks "not sent".
		code = new SecureRandom().nextInt(999999) + 1;
		// The request objects are made once; later taps only update the phone and code and send
		// the request again.
		if (smsProtocol == null) {
			smsData = new UpUserGetSmsData();
			smsData.phone = phone;
			smsData.setCnt(code);
			smsProtocol = new UserGetSmsProtocol(null, smsData, messageHandler, this);
			smsProtocol.setShowWaitDialogState(true);
		} else {
			smsData.phone = phone;
			smsData.setCnt(code);
		}
		showWaitDialog("发送中...");
		smsProtocol.refresh(smsData);
	}

	public void verifyAndRegister() {
		// The code is compared as plain decimal text with no padding, so code 4821 matches "4821"
		// but not "004821".
		if (code != 0 && codeEdit.getText().toString() != null && codeEdit.getText().toString().equals(code + "")) {
			if (registerProtocol == null) {
				registerData = new UpRegisterData();
				registerData.phone = phone;
				registerData.pwd = pwd;
				registerProtocol = new UserRegisterProtocol(null, registerData, messageHandler, this);
				registerProtocol.setShowWaitDialogState(false);
			} else {
				registerData.phone = phone;
				registerData.pwd = pwd;
			}
			registerProtocol.refresh(registerData);
		} else {
			showToast("验证码错误");
		}
	}
}
