/*
 * Callback that a fragment uses to ask its host screen to leave edit mode.
 */
package com.chinamobile.cloudapp.cloud.coll;

public interface EditModeCallback {
	void exitEditMode();
}
