/*
 * Dialog with a title, a message, up to three buttons and an optional checkbox, all configured
 * through the constructor. The constructor only stores the values. Views are found and filled in
 * onCreate, which Dialog runs when the dialog is first shown. Each wired button runs its callback
 * and then dismisses the dialog, and checkbox changes are forwarded to the CheckListener.
 */
package com.chinamobile.cloudapp.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

// 对话框；三个按钮
public class MessageDialog extends Dialog {
    TextView titleText;
    TextView messageText;
    Button button1, button2, button3;
    View line1, line2;
    CheckBox checkBox;

    String title, message, button1Text, button2Text, button3Text;
    Boolean checked;
    CheckListener checkListener;
    ClickCallback callback1, callback2, callback3;
    Boolean largeText;

    public MessageDialog(Context context, String title, String message, String button1Text, String button2Text, String button3Text, Boolean checked
            ,  ClickCallback mCallback1, ClickCallback mCallback2, ClickCallback mCallback3, CheckListener checkListener,Boolean largeText
    ) {
        super(context,  R.style._dialog_bg);
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.button3Text = button3Text;
        this.callback1 = mCallback1;
        this.callback2 = mCallback2;
        this.callback3 = mCallback3;
        this.checkListener = checkListener;
        this.checked = checked;
        this.largeText = largeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show);
        titleText = (TextView) this.findViewById(R.id.dialog_show_tittle);
        messageText = (TextView) this.findViewById(R.id.dialog_show_text);
        button1 = (Button) this.findViewById(R.id.dialog_show_button1);
        button2 = (Button) this.findViewById(R.id.dialog_show_button2);
        button3 = (Button) this.findViewById(R.id.dialog_show_button3);
        line1 = this.findViewById(R.id.dialog_show_line1);
        line2 = this.findViewById(R.id.dialog_show_line2);
        checkBox = (CheckBox) this.findViewById(R.id.dialog_show_check);
        // A null or empty title or message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        // Button1 is never hidden. With empty text it keeps the layout's text and gets no
        // listener, so tapping it neither runs a callback nor dismisses the dialog.
        if (!TextUtils.isEmpty(button1Text)) {
            button1.setText(button1Text);
            button1.setOnClickListener(button1Listener);
        }
        if (!TextUtils.isEmpty(button2Text)) {
            button2.setText(button2Text);
            button2.setOnClickListener(button2Listener);
        } else {
            button2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(button3Text)) {
            button3.setText(button3Text);
            button3.setOnClickListener(button3Listener);
        } else {
            button3.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        // A null checked means no checkbox is shown. True or false sets its starting state and
        // turns on forwarding of every later toggle.
        if (checked == null) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkListener.onChecked(isChecked);
                }
            });
        }
        // When largeText is true the message is set to 15sp; otherwise the size from the layout is
        // kept.
        if(largeText){
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    /**
     * The listeners are fields, so they exist before onCreate attaches them. Each callback runs
     * before dismiss, so it sees the dialog still showing.
     */
    private View.OnClickListener button1Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (callback1 != null) {
                callback1.onClick3(v);
            }
            dismiss();
        }
    };

    private View.OnClickListener button2Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            callback2.onClick3(v);
            dismiss();
        }
    };

    private View.OnClickListener button3Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            callback3.onClick3(v);
            dismiss();
        }
    };

    /**
     * Receives the new state each time the user toggles the checkbox.
     */
    public interface CheckListener {
        void onChecked(Boolean checked);
    }

    /**
     * Called with the tapped button before the dialog closes.
     */
    public interface ClickCallback {
        void onClick3(View v);
    }
}
