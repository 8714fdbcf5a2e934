package cn.soltetro.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question with a cancel and a confirm button; confirm closes the dialog and runs its listener. */
public class ConfirmDialog extends Dialog {

	private final TextView messageView;
	private final Button cancelButton;
	private final Button confirmButton;

	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		root.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancelButton, lp);
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(lp));
		root.addView(buttons);
		setContentView(root);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setConfirmButton(String text, final DialogButtons.ButtonClickListener listener) {
		confirmButton.setText(text);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
