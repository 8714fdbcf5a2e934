package com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in for the old Weibo client library's sign-in listener.
 */
public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
