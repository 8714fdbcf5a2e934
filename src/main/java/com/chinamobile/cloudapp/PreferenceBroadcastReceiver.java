/*
 * Calls the listener's onRefresh when the "action.preference.change" broadcast arrives; other
 * actions, or a missing listener, are ignored.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PreferenceBroadcastReceiver extends BroadcastReceiver {
	private OnRefreshListener listener;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("action.preference.change")){
			if(listener != null){
				listener.onRefresh();
			}
		}
	}
	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setListener(OnRefreshListener listener){
		this.listener = listener;
	}

}
