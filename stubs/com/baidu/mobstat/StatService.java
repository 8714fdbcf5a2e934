// Stand-in for the Baidu Mobile Statistics SDK's StatService. No analytics service is part of this
// build: events, page timings and the channel are not recorded or sent anywhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}

	public static void setAppChannel(String channel) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
