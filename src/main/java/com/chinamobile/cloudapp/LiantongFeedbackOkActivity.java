/*
 * Confirms that feedback was sent: the message text carries a clickable, underlined, blue span
 * that reopens the feedback form and closes this screen, and a call button dials the service
 * number directly.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class LiantongFeedbackOkActivity extends BaseFragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liantongfeedbackok);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        mRight2Btn.setVisibility(View.GONE); // 隐藏右侧按钮
        setTitle("流量包问题反馈");
        TextView contentText = (TextView) findViewById(R.id.textView2);

        String text = "技术人员会玩命处理，期间可能会给您电话联系，请保持通话正常。您也可以再次反馈问题。";

        // The span bounds 34 to 38 cover the four characters 再次反馈 in the text above, with the end
        // exclusive; any edit to the text before them shifts what the span covers.
        SpannableString spannableString = new SpannableString(text);
        // 给“再次反馈”设置点击事件
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // The form is reopened with an empty error string, so the new report carries none
                // of the earlier error.
                ActivityNavigator.openFeedback(getApplicationContext(), "");
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#319ce1"));
                ds.setUnderlineText(true);
            }

        }, 34, 38, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void xmlClick(View v) {
        switch (v.getId()) {
            case R.id.call_lt:
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:10010")));
                break;
            default:
                break;
        }
    }
}
