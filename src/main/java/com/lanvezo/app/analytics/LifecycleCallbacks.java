package com.lanvezo.app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the tracker when an activity comes to the front (a session record opens) and when it
 * leaves it (the record is closed and sent).
 */
final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityResumed(Activity activity) {
		Tracker.trackSession(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Tracker.trackActivity(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
