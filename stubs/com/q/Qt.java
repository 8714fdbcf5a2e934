// Stand-in for com.q.Qt, an outside SDK the player login code initialises. It is not part of this
// build: init registers nothing.
package com.q;

import android.content.Context;

public class Qt {

	public static void init(Context context, String appName) {
	}
}
