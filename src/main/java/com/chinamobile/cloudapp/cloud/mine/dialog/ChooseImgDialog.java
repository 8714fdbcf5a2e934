/*
 * Bottom-anchored, screen-wide dialog with three rows: tapping the first or second reports index 0
 * or 1 to the listener and then closes, and tapping the third only closes.
 */
package com.chinamobile.cloudapp.cloud.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;

public class ChooseImgDialog extends Dialog implements View.OnClickListener {

	public interface OnChooseListener{
		void onChoose(int which);
	}
	/**
	 * May stay null; each click checks it before calling, so the dialog still closes without one.
	 */
	private OnChooseListener listener;

	public ChooseImgDialog(Context context) {
		super(context, R.style._dialog_bg);
		initViews();
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		// Gravity, animation and width are set on every show, so the width follows the screen
		// width at that moment.
		getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		getWindow().setWindowAnimations(R.style._dialog_animation);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = CommUtils.getScreenWidth();
		getWindow().setAttributes(lp);
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void initViews() {
		setContentView(R.layout.dialog_choose_img);
		findViewById(R.id.textView1).setOnClickListener(this);
		findViewById(R.id.textView2).setOnClickListener(this);
		findViewById(R.id.textView3).setOnClickListener(this);
	}

	public void setListener(OnChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case  R.id.textView1:
				if (listener != null)
					listener.onChoose(0);
				dismiss();
				break;
			case  R.id.textView2:
				if (listener != null)
					listener.onChoose(1);
				dismiss();
				break;
			case  R.id.textView3:
				dismiss();
				break;

		}
	}
}
