package com.chinamobile.cloudapp.cloud.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 云客户端提示框: a title, a message and two buttons. The first button (positiveText) reports
 * onPositiveClick, the second (negativeText) onNegativeClick; either closes the dialog.
 */
public class CloudAlertDialog extends AlertDialog {

    public interface ButtonClickListener {
        void onPositiveClick(View widght);

        void onNegativeClick(View widght);
    }

    public CloudAlertDialog(Context context, String title, String content, String positiveText, String negativeText,
                            final ButtonClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositiveClick(getButton(BUTTON_POSITIVE));
                }
            }
        });
        setButton(BUTTON_NEGATIVE, negativeText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeClick(getButton(BUTTON_NEGATIVE));
                }
            }
        });
    }
}
