/*
 * Dialog that shows a horizontal progress bar with a percentage label.
 */
package com.chinamobile.cloudapp.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

public class MyProgressDialog extends Dialog {
	
	
	ProgressBar progressBar;
	TextView percentText;

	public MyProgressDialog(Context context) {
		super(context, R.style._dialog_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_show);
		percentText = (TextView) this.findViewById(R.id.dialog_show_text);
		progressBar = (ProgressBar) this.findViewById(R.id.progress_horizontal);
	}

	/**
	 * Call this only after onCreate has run, that is after show, because the views are looked up
	 * there. For example, 42 sets the label to "42%" and the bar to 42 of its maximum.
	 */
	public void updateProgress(int percent) {
		percentText.setText(percent + "%");
		progressBar.setProgress(percent);
	}
}
