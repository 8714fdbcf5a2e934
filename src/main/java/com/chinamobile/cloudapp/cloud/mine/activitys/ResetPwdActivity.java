/*
 * Sets or changes a password, depending on the mode extra: mode 1 shows one new-password field
 * with a show/hide toggle, and mode 2 asks for the old password plus a new one typed twice.
 * submitNewPassword checks the visible fields, fills an UploadUserPasswordData with the phone and
 * the new and old passwords, and sends it through an UpUserPasswordPage created on first use. On
 * success the handler logs in with the new password, and the login-state listener then finishes
 * the activity.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.soltetro.protocol.UpUserPasswordPage;
import cn.soltetro.protocol.UploadUserPasswordData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.PasswordChecker;
import cn.soltetro.utils.PasswordInputUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BooleanListener;

public class ResetPwdActivity extends CloudBaseFragmentActivity {
	/**
	 * Account name sent as the upload's un field, and used again for the login after a successful
	 * change.
	 */
	String phone;
	int mode;
	EditText newPwdEdit;
	Button doneButton;
	UpUserPasswordPage passwordPage;
	/**
	 * Kept in a field because the handler needs it for the login when the server reply arrives.
	 */
	String newPassword;
	ImageView eyesIcon;
	EditText newPwdEdit1;
	EditText confirmPwdEdit;
	EditText oldPwdEdit;
	private BooleanListener loginStateListener;
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpUserPasswordPage.MSG_WHAT_OK:
				showToast("修改成功");
				// 登录
				UserManager.getInstance().loginByAccount(this, phone, newPassword);
				break;
			case UpUserPasswordPage.MSG_WHAT_FAIL:
				// A failure with arg1 100206 gets the old-password toast; any other failure code
				// gets the generic one.
				if(msg.arg1 == 100206) {
					showToast("旧密码验证错误");
				}else{
					showToast("修改失败");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		phone = getIntent().getStringExtra("phone");
		// Defaults to 1 when the extra is missing.
		mode = getIntent().getIntExtra("mode", 1);
		initViews();
		
		UserManager.getInstance().addListener(loginStateListener = new BooleanListener() {
			@Override
			public void onToggled(boolean newValue) {
				if (newValue) {
					ActivityNavigator.finishActivity(ResetPwdActivity.this);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginStateListener != null) {
			UserManager.getInstance().removeListener(loginStateListener);
			loginStateListener = null;
		}
		UserManager.getInstance().removeHandler(messageHandler);
	}
	
	private void initViews() {
		initCloudTitleBar(1);
		
		// Only the views of the chosen mode are looked up, so the other mode's edit fields stay
		// null and must not be read outside that mode.
		if(mode == 1){
			setCloudTitle("设置新密码");
			
			findViewById(R.id.layout_mode_1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_mode_2).setVisibility(View.GONE);
			
			eyesIcon = (ImageView)findViewById(R.id.iv_eyes);
			newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
			eyesIcon.setOnClickListener(this);
		}else if(mode == 2){
			setCloudTitle("修改密码");
			
			findViewById(R.id.layout_mode_1).setVisibility(View.GONE);
			findViewById(R.id.layout_mode_2).setVisibility(View.VISIBLE);

			newPwdEdit1 = (EditText) findViewById(R.id.et_new_pwd1);
			confirmPwdEdit = (EditText) findViewById(R.id.et_new_pwd2);
			oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
		}
		
		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_eyes:
			// The returned flag is the new visibility, and it picks the matching eye icon.
			boolean visible = PasswordInputUtils.togglePasswordVisibility(newPwdEdit);
			eyesIcon.setImageResource(visible ? R.drawable.ic_pwd_show : R.drawable.ic_pwd_hide);
			break;
		case R.id.btn_done:
			submitNewPassword();
			break;
		}
	}
	
	@SuppressWarnings("null")
	public void submitNewPassword() {
		// No old password is entered in mode 1, so this initial value is what is sent as opw.
		String oldPwd = "######";
		if(mode == 1) {
			String pwd = newPwdEdit.getText().toString();
			if(TextUtils.isEmpty(pwd)){
				showToast("请输入密码");
				return;
			}
			// Mode 1 checks only that the password is not empty and is 6–16 characters long, while
			// mode 2 also needs a letter and a digit; "abcdef" passes here but would fail in mode
			// 2.
			if(pwd.length() < 6 || pwd.length() > 16) {
				showToast("请输入6-16位的密码");
				return;
			}
			newPassword = pwd;
		}else if(mode == 2) {
			//校验老密码
			oldPwd = oldPwdEdit.getText().toString();
			if(TextUtils.isEmpty(oldPwd)) {
				showToast("请输入旧密码");
				return;
			}
			//判断新密码
			String pwd1 = newPwdEdit1.getText().toString();
			if(TextUtils.isEmpty(pwd1) || pwd1.length()<6 || pwd1.length()>16){
				showToast("请输入6-16位的新密码");
				return;
			}
			if(!PasswordChecker.hasLetterAndDigit(pwd1)){
				showToast("至少包含一个字母和一个数字");
				return;
			} 
			String pwd2 = confirmPwdEdit.getText().toString();
			// pwd1 is already known to be non-empty, so any difference in the retyped password,
			// including an empty confirm field, fails here.
			if(!TextUtils.equals(pwd1, pwd2)){
				showToast("确认密码失败");
				return;
			}
			
			newPassword = pwd1;
		}
		
		if(passwordPage == null) {
			passwordPage = new UpUserPasswordPage(messageHandler, this);
			passwordPage.setShowWaitDialogState(false);
		}
		UploadUserPasswordData data = new UploadUserPasswordData();
		data.un = phone;
		data.npw = newPassword;
		data.opw = oldPwd;
		passwordPage.refresh(data);
	}
}
