/*
 * Implements SVResCallback with empty onError and onSuccess bodies, so any result handed to it is
 * dropped.
 */
package mlab.android.speedvideo.sdk;

import java.util.Map;

final class EmptyResCallback implements SVResCallback{

	@Override
	public final void onError(SVVideoResult testResult, int ERROR_CODE ,Throwable throwable) {
	}

	@Override
	public final void onSuccess(SVVideoResult testResult,int RESULT_CODE,
			Map description) {
	}

}
