package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitReceiver extends BroadcastReceiver{
	
	public final String actionExit = "Soltetro.all.action.exit";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// The player is released before CommUtils.exitApp closes the app.
		if (intent.getAction().equals(actionExit)) {
			PlayerManager.release();
			CommUtils.exitApp(context);
		}
	}

}
