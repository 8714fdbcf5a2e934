// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app id with WeChat; false when WeChat cannot be reached. */
	boolean registerApp(String appId);
}
