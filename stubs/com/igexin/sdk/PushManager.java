// Stand-in for the GeTui push SDK's PushManager. The push service is not part of this build: it
// never registers, so there is no client id (null), tags are not accepted and no feedback is sent.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	/** setTag's answer when the push service is not running (not initialised here). */
	public static final int SET_TAG_SERVICE_NOT_RUNNING = 20002;

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Would start the push service; there is none here, so nothing registers. */
	public void initialize(Context context) {
	}

	public int setTag(Context context, Tag[] tags) {
		return SET_TAG_SERVICE_NOT_RUNNING;
	}

	/** null: the app is not registered with the push service. */
	public String getClientid(Context context) {
		return null;
	}

	/** false: there is no push service to send the feedback to. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
