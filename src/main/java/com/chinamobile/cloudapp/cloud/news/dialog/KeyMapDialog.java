/*
 * Bottom sheet for typing a comment, hosted as a support DialogFragment. onCreateDialog builds a
 * full-width dimmed dialog, focuses the input and shows a length tip once the text passes a limit.
 * On send, it hands the text to the registered OnCommentSubmitListener while a progress dialog
 * spins, and the caller ends that spinner with dismissProgress. Closing the dialog, by its cancel
 * button or otherwise, hides the soft keyboard.
 */
package com.chinamobile.cloudapp.cloud.news.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.chinamobile.cloudapp.R;

public class KeyMapDialog extends DialogFragment {

	private EditText inputEdit;
	private Dialog dialog;
	private int maxLength = 300;
	private ProgressDialog progressDialog;
	private String hint = null;
    private String pendingText;

	/**
	 * inputEdit is assigned only in onCreateDialog, so this works only after the dialog has been
	 * created.
	 */
	public void setHint(String hint) {

		inputEdit.setHint(hint);
	}

	public interface OnCommentSubmitListener {
		void onCommentSubmit(String content);
	}

	public OnCommentSubmitListener commentListener;

	public void setCommentListener(OnCommentSubmitListener commentListener) {
		this.commentListener = commentListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialog = new Dialog(getActivity(), R.style.BottomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View contentView = View.inflate(getActivity(), R.layout.dialog_edit, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.alpha = 1f;
		params.dimAmount = 0.5f;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		inputEdit = (EditText) contentView.findViewById(R.id.dialog_comment_content);
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The tip appears only beyond three times maxLength. With 300 that is 900
				// characters, so 900 characters keep it hidden and 901 show it.
				contentView.findViewById(R.id.tv_tip).setVisibility(s.length() <= maxLength * 3 ? View.GONE : View.VISIBLE);
			}
		});
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				hideKeyboard();
				KeyMapDialog.this.dismiss();
			}
		});
		contentView.findViewById(R.id.dialog_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Empty text only shows a toast; the listener is not called and no progress dialog
				// appears.
				if (TextUtils.isEmpty(inputEdit.getText().toString())) {

					Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
				} else {
					// Every send creates a new progress dialog that outside touches cannot close.
					// It stays up until dismissProgress cancels the most recent one.
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					if (commentListener != null) {

						commentListener.onCommentSubmit(inputEdit.getText().toString());
					}
				}
			}
		});

		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();

		final Handler handler = new Handler();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public InputMethodManager inputMethodManager;

			@Override
			public void onDismiss(DialogInterface dialog) {

				// Hiding runs 200 ms after dismissal, through the handler created on the thread
				// that ran onCreateDialog.
				handler.postDelayed(new Runnable() {
					public void run() {

						hideKeyboard();
					}
				}, 200);
			}
		});
		return dialog;
	}

	public void dismissProgress() {
		progressDialog.cancel();
	}

	/**
	 * Hides the keyboard for whichever view in the activity has focus. With no activity or no
	 * focused view, the NullPointerException is caught and nothing happens.
	 */
	public void hideKeyboard() {

		try{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch ( NullPointerException e){

		}
	}

}
