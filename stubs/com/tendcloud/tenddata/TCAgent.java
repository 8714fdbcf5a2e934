// Stand-in for the TalkingData analytics SDK's TCAgent. No analytics service is part of this build:
// events are not recorded or sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

	public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
	}
}
