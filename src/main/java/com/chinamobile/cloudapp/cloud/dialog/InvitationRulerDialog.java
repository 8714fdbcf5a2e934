package com.chinamobile.cloudapp.cloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 邀请有奖活动规则: shows the rules text of the invitation info.
 */
public class InvitationRulerDialog extends AlertDialog {

    public InvitationRulerDialog(Context context, String rules) {
        super(context);
        setTitle("活动规则");
        setMessage(rules);
        setButton(BUTTON_POSITIVE, "知道了", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
