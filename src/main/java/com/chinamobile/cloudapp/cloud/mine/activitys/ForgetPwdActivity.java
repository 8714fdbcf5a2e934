/*
 * Runs the password-recovery screen. The user enters a phone number; it is format-checked and
 * looked up, and only if the lookup returns at least one record is a random code generated and
 * sent by SMS. The lookup result and the SMS result both arrive on one handler. A successful send
 * starts a 60-second countdown that keeps the SMS button unclickable. The next button compares the
 * typed text with the stored code and, on a match, opens the reset-password screen for that phone.
 * A login-state listener, registered in onCreate and removed in onDestroy, closes the screen when
 * it reports true.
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
 * 忘记密码页
 */
public class ForgetPwdActivity extends CloudBaseFragmentActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button nextButton;
    private BooleanListener stateListener;
    private Button smsButton;

    UserGetSmsProtocol smsProtocol;
    UpUserGetSmsData smsData;
    /**
     * Holds the most recently generated code. It is 0 until a code is generated, and checkCode
     * rejects any input while it is 0. Each new send overwrites it, so only the latest code is
     * accepted.
     */
    int verifyCode;
    String phone;
    boolean codeSent;
    public UserInfoPage userInfoPage;

    /**
     * Receives messages from both UserGetSmsProtocol and UserInfoPage, because both are built with
     * this handler. The what code tells the two sources apart.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UserGetSmsProtocol.MSG_WHAT_OK: //短信发送结果
                    // A result of "-1" from the SMS service means the daily limit has been
                    // reached. Returning early skips the countdown, so the button stays clickable.
                    if(smsProtocol.mData.result != null && smsProtocol.mData.result.equals("-1")) {
                        showToast("短信发送已达上限，请明日再试!");
                        hideWaitDialog();
                        return;
                    }
                    // The countdown starts only after a successful send, so a failed or unchanged
                    // result leaves the button usable for an immediate retry.
                    countDownTimer.start();
                    codeSent = true;
                    smsButton.setClickable(false);
                    hideWaitDialog();
                    break;
                case UserGetSmsProtocol.MSG_WHAT_FAIL:
                    hideWaitDialog();
                    break;
                case UserGetSmsProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    hideWaitDialog();
                    break;
                case UserInfoPage.MSG_WHAT_OK: //用户信息查询结果
                    // An account counts as registered only when the lookup returns a non-empty
                    // list. A null or empty list gets the same not-registered toast as a failed
                    // query.
                    if(userInfoPage != null && userInfoPage.mData != null && userInfoPage.mData.size() > 0) {
                        sendSmsCode();
                    }else{
                        showToast("该手机号未注册和我看帐户，请注册");
                    }
                    break;
                case UserInfoPage.MSG_WHAT_FAIL:
                    showToast("该手机号未注册和我看帐户，请注册");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Counts down 60 000 ms in 1 000 ms ticks. With 59 400 ms left, integer division shows "59s".
     * onFinish restores the label and makes the button clickable again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            smsButton.setText(millisUntilFinished / 1000 + "s"); //剩余秒数
        }

        @Override
        public void onFinish() {
            smsButton.setText("获取验证码");
            smsButton.setClickable(true);
            codeSent = false;
        }
    };

    /**
     * Builds a new UserInfoPage for each query, wired to this activity's handler. It uses the
     * phone field, which checkPhone must already have set.
     */
    private void queryUserInfo() {
        userInfoPage = new UserInfoPage(null, handler,this);
        userInfoPage.setShowWaitDialogState(false);
        userInfoPage.refresh(phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initViews();
        stateListener = new BooleanListener() {
            @Override
            public void onToggled(boolean result) {
                if (result) {
                    ActivityNavigator.finishActivity(ForgetPwdActivity.this);
                }
            }
        };
        // Paired with removeListener in onDestroy, so the callback does not outlive this activity.
        UserManager.getInstance().addListener(stateListener);
    }

    private void initViews() {
        initCloudTitleBar(1);
        setCloudTitle("找回密码");
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        codeEdit = (EditText)findViewById(R.id.et_code);
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        smsButton = (Button)findViewById(R.id.button_get_sms);
        smsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateListener != null) {
            UserManager.getInstance().removeListener(stateListener);
            stateListener = null;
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
            case R.id.button_get_sms:
                // The SMS button never sends directly. It validates the number, then queries the
                // account, and the handler sends the code only after that lookup succeeds.
                if (checkPhone()) {
                    queryUserInfo();
                }
                break;
            case R.id.btn_next:
                checkCode();
                break;
        }
    }

    private boolean checkPhone() {
        boolean result = true;
        String p = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(p) || !PhoneValidator.isPhoneNumber(p)) {
            showToast("请输入格式正确的手机号码");
            result = false;
        } else {
            // The number is stored only when it is valid, so a failed check leaves the previously
            // validated number in phone.
            phone = p;
        }
        return result;
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode() {
        // nextInt(999999) returns 0 to 999998, so the code falls in 1 to 999999 and is never 0.
        // This keeps 0 free as the no-code marker checked in checkCode.
        verifyCode = new SecureRandom().nextInt(999999) + 1;
        // The protocol and its request data are created on the first send and reused afterwards.
        // Later sends only update the phone and code on the same smsData.
        if (smsProtocol == null) {
            smsData = new UpUserGetSmsData();
            smsData.phone = phone;
            smsData.setCnt(verifyCode);
            smsProtocol = new UserGetSmsProtocol(null, smsData, handler, this);
            smsProtocol.setShowWaitDialogState(true);
        } else {
            smsData.phone = phone;
            smsData.setCnt(verifyCode);
        }
        showWaitDialog("发送中...");
        smsProtocol.refresh(smsData);
    }

    /**
     * 验证码校验
     */
    private void checkCode() {
        // The code is compared as its unpadded decimal string, so a code of 42 must be typed as
        // "42", not "000042".
        if (verifyCode != 0 && codeEdit.getText().toString() != null && codeEdit.getText().toString().equals(verifyCode + "")) {
            ActivityNavigator.openResetPwd(this, phone,1);
        } else {
            showToast("验证码错误");
        }
    }
}
