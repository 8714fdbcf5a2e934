// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Registers the app id with WeChat; false when WeChat cannot be reached. */
	boolean registerApp(String appId);

	/** Whether the WeChat client is on the device. */
	boolean isWXAppInstalled();

	/** Hands a request to WeChat; false when it was not sent. WeChat answers by starting the app's wxapi.WXEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent it started the app with and hands it to handler; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
