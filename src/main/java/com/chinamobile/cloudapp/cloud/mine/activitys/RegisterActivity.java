/*
 * Registration form: it checks a phone number, a password and the agreement tick, then sends the
 * phone to the server through a UserInfoPage that is built on first use and whose replies arrive
 * in messageHandler. Depending on the reply, the handler either shows a user identity as a toast
 * or opens the verification-code screen in mode 1 with the stored phone and password. A
 * login-state listener is added in onCreate and removed in onDestroy, and it closes this screen
 * once a login succeeds.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.UserInfoPage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.PasswordChecker;
import cn.soltetro.utils.PhoneValidator;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BooleanListener;

public class RegisterActivity extends CloudBaseFragmentActivity {
	private EditText phoneEdit;
	private EditText pwdEdit;
	private Button nextButton;
	private CheckBox agreementCheck;
	private TextView agreementText;
	/**
	 * Set only after validateAndSubmit passes every check, so the handler always forwards the
	 * values that were validated, not what the fields hold later.
	 */
	private String phone;
	private String password;
	private BooleanListener loginStateListener;
	public UserInfoPage infoPage;

	/**
	 * Every reply handled here re-enables the next button that submitRegistration disabled; a
	 * reply with any other what leaves it disabled.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case UserInfoPage.MSG_WHAT_OK:
				nextButton.setEnabled(true);
				// When the returned data has a non-null first entry, its user identity is shown as
				// a toast and the flow does not move on; with no data the flow continues to the
				// code screen.
				if (infoPage != null && infoPage.mData != null && infoPage.mData.size() > 0 && infoPage.mData.get(0) != null) {
					UserInfoData data = infoPage.mData.get(0);
					if(data != null){
						String mUserIdentity = data.getUserIdentity();
						showToast(mUserIdentity);
					}
				}else{
					ActivityNavigator.openVerificationCode(RegisterActivity.this, phone, password, 1);
				}
				break;
			case UserInfoPage.MSG_WHAT_FAIL:
			// A failure or unchanged data is treated like an empty result, so the flow still moves
			// on to the code screen.
			case UserInfoPage.MSG_WHAT_DATA_NOT_CHANGE:
				nextButton.setEnabled(true);
				ActivityNavigator.openVerificationCode(RegisterActivity.this, phone, password, 1);
				break;
			}
		}
	};

	private void submitRegistration() {
		// The page is built once and reused, so repeated taps share one handler and the same
		// returned data list.
		if (infoPage == null) {
			infoPage = new UserInfoPage(null, messageHandler, RegisterActivity.this);
			infoPage.setShowWaitDialogState(false);
		}
		infoPage.refresh(phone);
		// The button stays disabled until the handler gets a reply, which blocks a second request
		// while one is in flight.
		nextButton.setEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		initViews();

		UserManager.getInstance().addListener(loginStateListener = new BooleanListener() {
			@Override
			public void onToggled(boolean newValue) {
				if (newValue) {
					ActivityNavigator.finishActivity(RegisterActivity.this);
				}
			}
		});
	}

	private void initViews() {
		initCloudTitleBar(1);
		setCloudTitle("注册");

		phoneEdit = (EditText) findViewById(R.id.et_phone);
		pwdEdit = (EditText) findViewById(R.id.et_pwd);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		agreementText = (TextView) findViewById(R.id.tv_agreement);
		agreementText.setOnClickListener(this);
		agreementCheck = (CheckBox) findViewById(R.id.cb_agreement);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			validateAndSubmit();
			break;
		case R.id.tv_agreement:
			ActivityNavigator.openUserAgreement(v.getContext());
			break;
		}
	}

	/**
	 * Checks run in this order and the first one that fails shows a toast and returns; for
	 * example, a valid phone with password "abc12" fails the 6–16 length check before the
	 * letter-and-digit check is reached.
	 */
	private void validateAndSubmit() {
		// 判断手机号
		String p = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(p) || !PhoneValidator.isMobileNumber(p)) {
			showToast("请输入格式正确的手机号码");
			return;
		}
		String pwd = pwdEdit.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			showToast("请输入6-16位的密码");
			return;
		}
		if (!PasswordChecker.hasLetterAndDigit(pwd)) {
			showToast("至少包含一个字母和一个数字");
			return;
		}
		if(!agreementCheck.isChecked()){
			showToast("需要同意《用户注册协议》才能注册");
			return;
		}
		phone = p;
		password = pwd;
		submitRegistration();
	}
}
