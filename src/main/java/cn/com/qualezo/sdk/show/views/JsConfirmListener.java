/*
 * Dialog button listener that confirms the stored JsResult, which releases the page's pending
 * alert call.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
	final JsResult result;
	final BrowserChromeClient2 chromeClient;

	JsConfirmListener(final BrowserChromeClient2 client, final JsResult result) {
		this.chromeClient = client;
		this.result = result;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Without confirm, the alert call never returns to the page.
		result.confirm();
	}

}
