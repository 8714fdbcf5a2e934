/*
 * Completion callback installed on the expand web view. Once that view has loaded its content, it
 * marks the MRAID state as expanded, then shows or updates the ExpandDialog and refreshes the
 * orientation.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;

import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.mraid2.ViewState;
import cn.com.qualezo.sdk.util.Logger;

final class ExpandCallback implements ClickListener {

	final ExpandLoadRunnable loadTask;

	ExpandCallback(ExpandLoadRunnable taskRunnable) {
		loadTask = taskRunnable;
	}

	@Override
	public final void onComplete() {
		try {
			// Showing a dialog needs a live Activity. Both failures throw, so the catch below
			// skips every state change that follows.
			if (!(loadTask.task.outer.mcontext instanceof Activity)) {
				Logger.error("context must instanceof Activity");
				throw new Exception("context must instanceof Activity");
			}
			Activity at = (Activity) loadTask.task.outer.mcontext;
			if (at.isFinishing()) {
				Logger.error("mcontext instanceof Activity is finishing");
				throw new Exception("mcontext instanceof Activity is finishing");
			}
			// The state is set before the event fires, so listeners that read it already see
			// expanded.
			loadTask.task.outer.expandPlaceholder.getMraidController().setState(
					ViewState.expanded);
			loadTask.task.outer.expandPlaceholder.getMraidController().fireStateChangeEvent(
					ViewState.expanded);
			// A dialog already on screen is reused with the new spec instead of opening a second
			// one.
			if (loadTask.task.outer.expandDialog != null
					&& loadTask.task.outer.expandDialog.isShowing()) {
				loadTask.task.outer.expandDialog.setConfig(loadTask.task.spec);
			} else {
				loadTask.task.outer.expandDialog = new ExpandDialog(
						loadTask.task.outer.mcontext,
						loadTask.task.outer.expandPlaceholder, loadTask.task.spec,
						loadTask.task.outer.tracker);
				loadTask.task.outer.expandDialog.setConfig(loadTask.task.spec);
				loadTask.task.outer.expandDialog.show();
			}
			loadTask.task.outer.updateOrientation();
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}

}
