// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). WeChat is not part of
// this build: the handle it makes cannot register (registerApp answers false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}
