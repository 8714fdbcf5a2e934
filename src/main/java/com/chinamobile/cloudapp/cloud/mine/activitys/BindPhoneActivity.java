/*
 * Binds a mobile number to the signed-in account, using an SMS code that is checked on the device.
 * validatePhone stores a checked number in phone, and requestSmsCode creates a random code that
 * UserGetSmsProtocol sends to it. The shared messageHandler then starts a 60-second countdown on
 * the button. On a matching code, bindPhone sends the number with the account's register name. A
 * successful bind clears the login state, logs in again and reloads user info, and loginListener
 * closes the screen once UserManager reports a login.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.soltetro.protocol.BindUserMobilePhonePage;
import cn.soltetro.protocol.UpBindUserMobilePhoneData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.UserInfoPage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.PhoneValidator;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.protocol.UpUserGetSmsData;
import com.chinamobile.cloudapp.cloud.mine.protocol.UserGetSmsProtocol;
import com.chinamobile.cloudapp.lib.BooleanListener;

import java.security.SecureRandom;

/**
 * Description: 绑定手机功能
 */
public class BindPhoneActivity extends CloudBaseFragmentActivity {
    private EditText phoneEdit;
    private Button getCodeButton;
    private EditText codeEdit;
    private Button loginButton;
    /**
     * Holds the last code sent; it stays 0 until the first request, and checkVerifyCode refuses
     * every input while it is 0.
     */
    int verifyCode;
    String phone;
    // 登录监听
    private BooleanListener loginListener;
    public UserInfoPage userInfoPage;
    /**
     * Account data passed in the launching intent's "data" extra; its register name identifies the
     * account both when binding and when reloading user info.
     */
    private UserInfoData userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        userInfo = (UserInfoData) getIntent().getSerializableExtra("data");
        initCloudTitleBar(1);
        setCloudTitle("绑定手机");
        initViews();
        // UserManager calls this with true after the re-login that follows a successful bind,
        // which finishes the screen; the listener is removed again in onDestroy.
        loginListener = new BooleanListener() {
            @Override
            public void onToggled(boolean connected) {
                if (connected) {
                    ActivityNavigator.finishActivity(BindPhoneActivity.this);
                }
            }
        };
        UserManager.getInstance().addListener(loginListener);
    }

    private void loadUserInfo() {
            userInfoPage = new UserInfoPage(null, messageHandler, this);
            userInfoPage.setShowWaitDialogState(false);
            userInfoPage.refresh(userInfo.getRegister_name());
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        loginButton = (Button) findViewById(R.id.button_login);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginListener != null) {
            UserManager.getInstance().removeListener(loginListener);
            loginListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The SMS is requested only after validation, so phone already holds the checked
                // number when requestSmsCode copies it into smsData.
                if (validatePhone()) {
                    requestSmsCode();
                }
                break;
            case R.id.button_login:
                checkVerifyCode();
                break;
        }
    }

    /**
     * 绑定用户信息接口
     */
    private BindUserMobilePhonePage bindPhonePage;

    private void checkVerifyCode() {
        // The code is compared as text, so with verifyCode 4821 the field must read exactly
        // "4821"; "04821" or added spaces fail.
        if ((verifyCode != 0 && codeEdit.getText().toString() != null && codeEdit.getText().toString().equals("" + verifyCode))) {
            bindPhone();
        } else {
            showToast("验证码错误");
        }
    }

    private void bindPhone() {
        UpBindUserMobilePhoneData mData = new UpBindUserMobilePhoneData();
        mData.tid = "1";
        mData.ump = phone;
        mData.un = userInfo.getRegister_name();
        if (bindPhonePage == null) {
            bindPhonePage = new BindUserMobilePhonePage(mData, messageHandler, this);
            bindPhonePage.setShowWaitDialogState(false);
        }
        bindPhonePage.refresh(mData);
    }

    private boolean validatePhone() {/* 赋值给phone */
        String phoneNumber = phoneEdit.getText().toString();
        boolean flag = false;
        if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
            phone = phoneNumber;
            flag = true;
        } else {
            showToast("请输入格式正确的手机号码");
            flag = false;
        }
        return flag;
    }

    /**
     * 短信接口
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Runs for 60000 ms with 1000 ms ticks; integer division turns 59400 ms remaining into
        // "59s". Only the handler starts it, after a successful SMS request.
        @Override
        public void onTick(long l) {
            getCodeButton.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
        }
    };

    UserGetSmsProtocol smsProtocol;
    UpUserGetSmsData smsData;

    public void requestSmsCode() // 短信接口
    {
        // nextInt(999999) gives 0 to 999998, so the code lies in 1 to 999999 and is never 0; each
        // request replaces the previous code, so an older SMS no longer matches.
        verifyCode = new SecureRandom().nextInt(999999) + 1;
        if (smsProtocol == null) {
            smsData = new UpUserGetSmsData();
            smsData.phone = phone;
            smsData.setCnt(verifyCode);
            smsProtocol = new UserGetSmsProtocol(null, smsData, messageHandler, this);
            smsProtocol.setShowWaitDialogState(true);

        } else {
            smsData.phone = phone;
            smsData.setCnt(verifyCode);
        }
        showWaitDialog("发送中...");
        smsProtocol.refresh(smsData);
        // The button stays disabled while the request is pending; it becomes clickable again on a
        // failure, on a "-1" result, or when the countdown ends.
        getCodeButton.setClickable(false);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // One handler serves the SMS, bind and user-info requests; Java requires distinct case
            // constants, so each msg.what value reaches exactly one branch.
            switch (msg.what) {
                case UserGetSmsProtocol.MSG_WHAT_OK: {
                    // A "-1" result is treated as a busy server: the toast is shown, and returning
                    // early skips the countdown and super.handleMessage.
                    if (smsProtocol.mData.result != null && smsProtocol.mData.result.equals("-1")) {
                        showToast("系统繁忙,请稍后重试!");
                        getCodeButton.setClickable(true);
                        return;
                    }
                    countDownTimer.start();
                    getCodeButton.setClickable(false);
                    hideWaitDialog();
                }
                break;
                case UserGetSmsProtocol.MSG_WHAT_FAIL: {
                    hideWaitDialog();
                    getCodeButton.setClickable(true);
                }
                break;
                case UserGetSmsProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
                    hideWaitDialog();
                }
                break;
                // With a non-empty list, the first entry becomes the login info under the current
                // login mode; an empty or missing list falls through to the failure toast.
                case UserInfoPage.MSG_WHAT_OK:
                    if (userInfoPage != null
                            && userInfoPage.mData != null
                            && userInfoPage.mData.size() > 0) {

                        UserManager.getInstance().setLoginInfo(true, UserManager.getInstance().getLoginMode(), userInfoPage.mData.get(0));
                        showToast("登录成功");
                        break;
                    }
                    // 没有取到用户信息时按登录失败处理
                case UserInfoPage.MSG_WHAT_FAIL:
                case UserInfoPage.MSG_WHAT_DATA_NOT_CHANGE: {
                    showToast("登录失败");
                }
                break;
                // Rebuilds the session after binding: clear the state, log in with the stored
                // parameters, then reload the account by register name.
                case BindUserMobilePhonePage.MSG_WHAT_OK:
                    showToast("绑定成功，登录中...");
                    UserManager.getInstance().clearLoginState();
                    UserManager.getInstance().login(UserManager.getInstance().getLoginParams());
                    loadUserInfo();
                    break;
                case BindUserMobilePhonePage.MSG_WHAT_FAIL:
                    showToast("绑定失败");
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

}
