/*
 * A form for reporting a data-package problem: the user gives a phone number, picks a card slot
 * and a problem type, and writes a description for the last type. submitFeedback checks these in
 * order and stops at the first failing field with a toast, then reportError sends them together
 * with an error string passed in by the starting intent. The result comes back to the handler,
 * which opens the success screen and finishes on success or shows a toast on failure.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.soltetro.protocol.UpErrorReportData_lt;
import cn.soltetro.protocol.UpErrorReportPage_lt;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class LiantongFeedbackActivity extends BaseFragmentActivity {

    RadioGroup cardGroup; // 卡槽单选按钮组
    RadioGroup questionGroup; // 问题类型单选按钮组
    EditText phoneEdit; // 手机号码编辑框
    EditText otherMsgEdit; // 详细问题描述编辑框
    
    /**
     * Read from the "errString" extra in onCreate; stays null if the extra is absent.
     */
    String errorText; //之前的错误信息

    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liantongfeedback);
        initViews();
        
        Intent intent = getIntent();
        if(intent != null){
            errorText = intent.getStringExtra("errString");
        }
    }

    private void initViews() {
        initTitleBar();
        mRight2Btn.setVisibility(View.GONE); // 隐藏右侧按钮
        setTitle("流量包问题反馈");
        cardGroup = (RadioGroup) findViewById(R.id.card);
        questionGroup = (RadioGroup) findViewById(R.id.question);
        phoneEdit = (EditText) findViewById(R.id.phone);
        otherMsgEdit = (EditText) findViewById(R.id.otherMsg);
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Dispatches clicks by view id: submit runs the form checks, and the call button dials the
     * service number directly with ACTION_CALL, which needs the CALL_PHONE permission.
     */
    public void xmlClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitFeedback();
                break;
            case R.id.call_lt:
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:10010")));
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {
        String phone = phoneEdit.getText().toString(); // 手机号
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(LiantongFeedbackActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isValidPhone(phone)) {
            Toast.makeText(LiantongFeedbackActivity.this, "手机号码无效", Toast.LENGTH_SHORT).show();
            return;
        }

        int cardSelectId = cardGroup.getCheckedRadioButtonId(); // 卡槽所选id
        // Turns the checked id into a slot index by its offset from R.id.radio0, so this relies on
        // the slot buttons having consecutive ids. When nothing is checked the group returns -1,
        // which gives an index outside 0 to 1.
        int realCardSelectId = cardSelectId - R.id.radio0; // 卡槽所选编号
        if (realCardSelectId < 0 || realCardSelectId > 1) { // 判断所选卡号是否合法
            realCardSelectId = -1; // 无效，让该编号为-1，在后续处理当中会做反馈
        }
        if (realCardSelectId == -1) {
            Toast.makeText(LiantongFeedbackActivity.this, "请选择卡槽", Toast.LENGTH_SHORT).show();
            return;
        }

        int questionSelectId = questionGroup.getCheckedRadioButtonId(); // 问题类型所选id
        // Same offset rule from R.id.question0: indexes 0 to 4 are the five problem types listed
        // in getQuestionText.
        int realQuestionSelectId = questionSelectId - R.id.question0; // 问题所选编号
        if (realQuestionSelectId < 0 || realQuestionSelectId > 4) { // 判断所选问题类型编号是否合法
            realQuestionSelectId = -1; // 无效，让该编号为-1，在后续处理当中会做反馈
        }
        if (realQuestionSelectId == -1) {
            Toast.makeText(LiantongFeedbackActivity.this, "请选择问题类型", Toast.LENGTH_SHORT).show();
            return;
        }

        String otherMsg = ""; // 详细问题
        if (realQuestionSelectId == 4) { // 如果所选问题类型是其他，那么下方的详细问题描述有效
            otherMsg = otherMsgEdit.getText().toString();
            if (TextUtils.isEmpty(otherMsg)) {
                Toast.makeText(LiantongFeedbackActivity.this, "请填写问题描述", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String questionText = getQuestionText(realQuestionSelectId); // 获取问题类型文本信息
        // The slot goes out 1-based: the int sum happens before the string concatenation, so index
        // 0 is sent as "1".
        reportError(phone, realCardSelectId + 1 + "", questionText, otherMsg);
    }
    
    /**
     * Prefixes the label with its index and a bar, so 2 gives "2|开通后显示未开通"; an index outside 0 to
     * 4 yields an empty string.
     */
    private String getQuestionText(int questionId){
        String feedbackText = "";
        switch(questionId){
            case 0:
                feedbackText = questionId + "|开通失败";
                break;
            case 1:
                feedbackText = questionId + "|退订失败";
                break;
            case 2:
                feedbackText = questionId + "|开通后显示未开通";
                break;
            case 3:
                feedbackText = questionId + "|开通后仍产生流量费用";
                break;
            case 4:
                feedbackText = questionId + "|其他";
                break;
        }
        
        return feedbackText;
    }

    /**
     * Receives the result posted by UpErrorReportPage_lt; other message codes are ignored.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case UpErrorReportPage_lt.MSG_WHAT_OK:
                    
                    // 跳转到 反馈成功页面 
                    ActivityNavigator.openFeedbackOk(LiantongFeedbackActivity.this);
                    
                    LiantongFeedbackActivity.this.finish();
                    
                    break;
                case UpErrorReportPage_lt.MSG_WHAT_FAIL:
                    Toast.makeText(LiantongFeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Maps the arguments onto the request fields: cta is the phone number, cnt the 1-based slot,
     * fbt the problem text and cnq the description, which is empty unless the type is the last
     * one. The wait dialog is turned off before refresh sends the request.
     */
    private void reportError(String cta, String cnt, String fbt, String cnq) {

        UpErrorReportPage_lt page = new UpErrorReportPage_lt(handler);
        page.setShowWaitDialogState(false);
        UpErrorReportData_lt data = new UpErrorReportData_lt();

        data.cta = cta; // 手机号
        data.cnt = cnt; // 卡槽
        data.cnq = cnq; // 详细问题描述
        data.fbt = fbt; // 反馈类型
        data.ect = errorText;  //之前的错误信息
        
        page.refresh(data);
    }
    
    /**
     * Checks only length and prefix, not digits: it accepts an 11-character string starting with
     * 1, or a 14-character one starting with +861, which is the same kind of number behind the +86
     * prefix. Any other length, such as 12, fails.
     */
    private boolean isValidPhone(String phone){
        boolean result = false;
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() >= 11) {

                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        result = true;
                    }
                } else if (phone.length() == 14) {
                    if (phone.startsWith("+861")) {
                        result = true;
                    }
                }
            }
        }
        
        return result;
    }
}
