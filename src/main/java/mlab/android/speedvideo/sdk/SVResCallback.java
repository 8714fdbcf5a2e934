package mlab.android.speedvideo.sdk;

import java.util.Map;

/**
 * The app's callback for one session's result: ResultDispatcher posts onSuccess (code 0) with the
 * filled result, or onError (code 2) with the reason, on the main thread.
 */
public interface SVResCallback {
	void onSuccess(SVVideoResult testResult, int RESULT_CODE, Map description);

	void onError(SVVideoResult testResult, int ERROR_CODE, Throwable throwable);
}
