// Stand-in for the Alipay SDK's PayTask. Alipay is not part of this build: no URL is taken as a
// payment (payInterceptorWithUrl answers false, so the page loads it as usual) and nothing is ever
// paid. Only a test's own call to setTestPayResult makes URLs be intercepted and answered with the
// result it gives.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

	private static volatile H5PayResultModel testPayResult;

	public PayTask(Activity activity) {
	}

	/** For tests: the result intercepted URLs are answered with; null (default): none is intercepted. */
	public static void setTestPayResult(H5PayResultModel result) {
		testPayResult = result;
	}

	/** Whether the URL was taken as a payment; the callback then hears its result on a worker thread. */
	public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
		final H5PayResultModel result = testPayResult;
		if (result == null || callback == null) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(result);
			}
		}, "alipay-h5").start();
		return true;
	}
}
