// Stand-in for the Umeng analytics SDK's MobclickAgent. No analytics service is part of this
// build: page timings are not recorded or sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
