package com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in for the old Weibo client library's sign-in listener under its short name: a(Bundle)
 * complete, a(DialogError) error, a() cancel, a(WeiboException) API error.
 */
public interface n {
	void a(Bundle values);

	void a(DialogError e);

	void a();

	void a(WeiboException e);
}
