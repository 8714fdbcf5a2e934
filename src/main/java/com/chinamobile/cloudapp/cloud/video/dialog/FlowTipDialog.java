package com.chinamobile.cloudapp.cloud.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 移动网络流量提示: type FlowTipManager.TIP_ORDER offers 开通会员 beside 取消 and 继续播放, type
 * FlowTipManager.TIP_FLOW only 取消 and 继续播放. Once the user has chosen to go on
 * (setTipEnabled(false)), the tip is not offered again on this screen.
 */
public class FlowTipDialog extends Dialog implements View.OnClickListener {

    private FlowTipCallbacks.FlowTipListener listener;
    private boolean tipEnabled = true;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button orderButton;
    private final Button continueButton;

    public FlowTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText("流量提示");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.RIGHT);
        cancelButton = addButton(buttons, "取消");
        orderButton = addButton(buttons, "开通会员");
        continueButton = addButton(buttons, "继续播放");
        root.addView(buttons);

        setContentView(root);
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    public void setListener(FlowTipCallbacks.FlowTipListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the text and buttons for the tip type.
     */
    public void setTipType(int tipType) {
        if (tipType == FlowTipManager.TIP_ORDER) {
            messageView.setText("您正在使用移动网络，继续播放将消耗流量。开通会员可观看更多内容。");
            orderButton.setVisibility(View.VISIBLE);
        } else {
            messageView.setText("您正在使用移动网络，继续播放将消耗流量。");
            orderButton.setVisibility(View.GONE);
        }
    }

    public void setTipEnabled(boolean enabled) {
        tipEnabled = enabled;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        if (v == cancelButton) {
            listener.onCancel(this);
        } else if (v == orderButton) {
            listener.onOrder(this);
        } else if (v == continueButton) {
            listener.onContinue(this);
        }
    }
}
