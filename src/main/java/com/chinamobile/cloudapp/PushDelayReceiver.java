/*
 * On the delayed-push broadcast, starts YtService twice: first with action start_simulate and the
 * extra tig set to push, then with action start_push.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soltetro.utils.YtService;

/**
 * 收到延时推送广播后，启动模拟服务和推送服务
 * 
 * */
public class PushDelayReceiver extends BroadcastReceiver {
	/**
	 * Broadcasts with any other action are ignored.
	 */
	public static final String DELAY_PUSH_ACTION = "android.intent.action.soltetro.Delay_PUSH";

	@Override
	public void onReceive(Context context, Intent msg) {
		if ((msg != null)
				&& msg.getAction().equals(
						DELAY_PUSH_ACTION)) {
			// The two intents go to the same service one after the other, the simulate request
			// first.
			Intent simulateIntent = new Intent(context, YtService.class);
			simulateIntent
					.setAction("start_simulate");
			simulateIntent.putExtra("tig", "push");
			context.startService(simulateIntent);

			Intent i = new Intent(context, YtService.class);
			i.setAction("start_push");
			context.startService(i);
		}
	}
}
