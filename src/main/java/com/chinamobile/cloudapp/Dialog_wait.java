/*
 * Wraps a ProgressDialog that starts as a spinner with a default loading message and can close
 * itself after one minute. showWithTimeout posts a delayed MSG_TIMEOUT to the caller's handler, or
 * to the internal handler when none is given, then shows the dialog. Only the internal handler
 * reacts to MSG_TIMEOUT by calling dismiss, so a caller passing its own handler must handle that
 * message itself. dismiss cancels any pending timeout on the chosen handler and hides the dialog
 * if it is showing.
 */
package com.chinamobile.cloudapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class Dialog_wait {
    private ProgressDialog progressDialog;
    private Context context;
    
    private Handler targetHandler;
    
    public static final int MSG_TIMEOUT = 123;
    /**
     * Receives MSG_TIMEOUT only when showWithTimeout was called with null, and then closes the
     * dialog.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
    		
    		switch (msg.what) {
			case MSG_TIMEOUT:
				Dialog_wait.this.dismiss();
				break;

			default:
				break;
			}
    	}
    };

    public Dialog_wait(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        setMessage("正在加载");
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    public void setMessage(String msg) {
        progressDialog.setMessage(msg);
    }

    /**
     * 设置progressDialog的风格，其中STYLE_SPINNER（旋转类型）与STYLE_HORIZONTAL（水平进度条）
     * @param style
     */
    public void setProgressStyle(int style) {
        progressDialog.setProgressStyle(style);
    }

    /**
     * 给targetHandler传递msg，则可以在handler里接收到
     * @param targetHandler
     */
    public void showWithTimeout(Handler targetHandler) {
    	if (targetHandler == null) {
    		this.targetHandler = handler;
    	} else {
    		this.targetHandler = targetHandler;
    	}
    	
        // 60 * 1000 ms is one minute; calling dismiss first removes this pending message so it
        // cannot close a later showing.
        this.targetHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 60 * 1000);
        progressDialog.show();
    }

    public void dismiss() {
    	if (targetHandler != null) {
    		targetHandler.removeMessages(MSG_TIMEOUT);
    	}
    	if (progressDialog.isShowing()) {
    		progressDialog.hide();
    	}
    }
}
