// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: the app's handle on the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	/** Hands a share answer in the intent to the receiver; false when the intent holds none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
