/*
 * First step of password recovery: it sends an SMS code to the entered number and, once the user
 * types the same code, opens ResetPwdActivity with that number. requestSmsCode creates the code
 * and sends it through UserGetSmsProtocol. On success, messageHandler starts a 60-second
 * countdown, and counting records that it is running. goNext compares the typed text with
 * verifyCode on the device.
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

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.protocol.UpUserGetSmsData;
import com.chinamobile.cloudapp.cloud.mine.protocol.UserGetSmsProtocol;

import java.security.SecureRandom;

/**
 * Description: 忘记密码功能
 */

public class FindPasswordActivity extends CloudBaseFragmentActivity {
    /**
     * 获取验证码按钮
     */
    Button getSmsButton;
    /**
     * 下一步
     */
    Button nextButton;
    /**
     * 验证码
     */
    EditText codeEdit;
    /**
     * 手机号码
     */
    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * counting is true only between a successful send and onFinish, so the timer is cancelled only
     * while it runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counting)
            countDownTimer.cancel();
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
        // initTitleBar fills cloudTitleView and the optional title buttons, so it must run before
        // they are used; the mine and search buttons are hidden when present.
        super.initTitleBar();
        cloudTitleView.setText("找回密码");
        if (null != cloudMineBtn) {
            cloudMineBtn.setVisibility(View.GONE);
        }
        if (null != cloudSearchBtn) {
            cloudSearchBtn.setVisibility(View.GONE);
        }
        getSmsButton = (Button) findViewById(R.id.button_get_sms);
        nextButton = (Button) findViewById(R.id.button_find_next);
        codeEdit = (EditText) findViewById(R.id.editext_yanzhengma);
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        getSmsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No format check is made before sending; requestSmsCode reads the number from the field
        // again itself.
        if (v.getId() == R.id.button_get_sms) {
            String phone = phoneEdit.getText().toString();
            if (phone != null)
                requestSmsCode();
        } else if (v.getId() == R.id.button_find_next) {
            goNext();
        } else if (v.getId() == R.id.tv_get_pwd) {
        }
    }

    /**** 短信接口 ******/
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UserGetSmsProtocol.MSG_WHAT_OK:
                    // A "-1" result is shown as the daily sending limit; returning early leaves
                    // the button clickable, starts no countdown and skips super.handleMessage.
                    if (smsProtocol.mData.result != null && smsProtocol.mData.result.equals("-1")) {
                        showToast("短信发送已达上限，请明日再试!");
                        smsProtocol.setShowWaitDialogState(false);
                        return;
                    }
                    countDownTimer.start();
                    counting = true;
                    getSmsButton.setClickable(false);
                    break;
                case UserGetSmsProtocol.MSG_WHAT_FAIL:
                    smsProtocol.setShowWaitDialogState(false);
                    break;
                case UserGetSmsProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    smsProtocol.setShowWaitDialogState(false);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * The handler reads these fields only when a message arrives, so their place after it does not
     * matter; verifyCode is 0 until the first request.
     */
    int verifyCode;
    String phone;
    UserGetSmsProtocol smsProtocol;
    UpUserGetSmsData smsData;
    boolean counting;
    // 60s倒计时
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            getSmsButton.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getSmsButton.setText("获取验证码");
            getSmsButton.setClickable(true);
            counting = false;
        }
    };

    public void requestSmsCode() // 短信接口
    {
        // nextInt(999999) plus one gives a code from 1 to 999999; every request replaces the
        // previous code.
        verifyCode = new SecureRandom().nextInt(999999) + 1;
        // The number is captured when the code is sent, so goNext forwards the number the code
        // went to even if the field is edited later.
        phone = phoneEdit.getText().toString();
        // The protocol and data objects are created once and reused; later requests only overwrite
        // phone and the code before refresh.
        if (smsProtocol == null) {
            smsData = new UpUserGetSmsData();
            smsData.phone = phone;
            smsData.setCnt(verifyCode);
            smsProtocol = new UserGetSmsProtocol(null, smsData, messageHandler, this);
            smsProtocol.setShowWaitDialogState(true);
            smsProtocol.refresh(smsData);
        } else {
            smsData.phone = phone;
            smsData.setCnt(verifyCode);
            smsProtocol.refresh(smsData);
        }
    }

    public void goNext() // 比较验证码是否准确
    {
        // Compared as text: with verifyCode 305 the field must read "305". On a mismatch nothing
        // happens and no message is shown.
        if ((codeEdit.getText().toString() != null && codeEdit.getText().toString().equals("" + verifyCode))) {
            // 跳到 重置密码 的框 给phone变量传值
            Intent intent = new Intent(FindPasswordActivity.this, ResetPwdActivity.class);
            intent.putExtra("phone", phone);
            // The phone number travels in the "phone" extra; this screen is not finished here.
            ActivityNavigator.startActivityNewTask(FindPasswordActivity.this, intent);
        }
    }
}
