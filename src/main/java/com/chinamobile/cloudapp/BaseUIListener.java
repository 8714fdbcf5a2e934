package com.chinamobile.cloudapp;

import android.content.Context;
import android.widget.Toast;

import cn.soltetro.utils.AppLog;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Listener for Tencent open-platform calls that only reports the outcome: the response is logged,
 * an error or a cancel is shown as a toast. Subclasses handle the response themselves.
 */
public class BaseUIListener implements IUiListener {
	private Context context;

	public BaseUIListener(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Object response) {
		AppLog.logDebug("BaseUIListener onComplete " + response);
	}

	@Override
	public void onError(UiError e) {
		AppLog.logDebug("BaseUIListener onError " + e);
		Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, "操作取消", Toast.LENGTH_SHORT).show();
	}
}
