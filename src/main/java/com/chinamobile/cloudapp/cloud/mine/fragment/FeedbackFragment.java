/*
 * Collects feedback text and a contact string, keeps the submit button enabled only while the text
 * has at least minLength characters, and sends both through UpUserFeedbackPage. Results come back
 * to the handler, which shows a toast and, on success, closes the hosting activity half a second
 * later.
 */
package com.chinamobile.cloudapp.cloud.mine.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.UpUserFeedbackPage;
import cn.soltetro.protocol.UploadUserFeedBackData;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;

public class FeedbackFragment extends BaseInitFragment {
    private EditText contentInput;
    private EditText contactInput;
    private TextView countText;
    private Button submitButton;
    private UpUserFeedbackPage feedbackPage;
    /**
     * Receives the page's result codes; success posts message 100 with a 500 ms delay so the toast
     * is visible before the activity finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case UpUserFeedbackPage.MSG_WHAT_OK:
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    sendEmptyMessageDelayed(100,500);
                    break;
                case UpUserFeedbackPage.MSG_WHAT_FAIL:
                    Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                    break;
                // Local code, sent only by the success branch above.
                case 100:
                    ActivityNavigator.finishActivity(getActivity());
                    break;
            }
        }
    };
    /**
     * With the value 3, typing "ab" leaves the button disabled and "abc" enables it; deleting back
     * below 3 disables it again.
     */
    private int minLength = 3;

    @Override
    public void initViews() {
        contentInput = (EditText) contentView.findViewById(R.id.editText);
        contactInput = (EditText) contentView.findViewById(R.id.editText2);
        countText = (TextView) contentView.findViewById(R.id.tv_tip_count);
        submitButton = (Button) contentView.findViewById(R.id.button);
        submitButton.setOnClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(s.length()>=minLength);
                // Shows the current length against 200, so 45 characters gives "45/200".
                countText.setText(s.length()+"/200");
            }
        });
        contentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    submitFeedback();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    public void loadData() {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button:
                submitFeedback();
                break;

        }
    }

    private void submitFeedback() {
        // A new page object is made on each submit, with the handler as its result target.
        feedbackPage = new UpUserFeedbackPage(null, null, handler, null);
        UploadUserFeedBackData uploadUserFeedBackData = new UploadUserFeedBackData();
        uploadUserFeedBackData.cnt = contentInput.getText().toString();
        // cnq is always sent as "0"; cnt and cta take the raw text of the two inputs.
        uploadUserFeedBackData.cnq = "0";
        uploadUserFeedBackData.cta = contactInput.getText().toString();
        // Asks the page not to show its wait dialog for this request.
        feedbackPage.setShowWaitDialogState(false);
        feedbackPage.refresh(uploadUserFeedBackData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }
}
