// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: the app's handle on the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	/** Whether the Weibo client is on the device. */
	boolean isWeiboAppInstalled();

	/**
	 * Hands a share to the Weibo client; false when it was not sent. The client answers with the
	 * intent action com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY in the app's package.
	 */
	boolean sendRequest(Activity activity, BaseRequest request);

	/** Hands a share answer in the intent to the receiver; false when the intent holds none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
