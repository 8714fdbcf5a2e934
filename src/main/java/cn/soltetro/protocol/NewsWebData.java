/*
 * Carries the GeneralBaseData fields plus a public WebViewClient field, with no parse override and
 * a null key.
 */
package cn.soltetro.protocol;

import android.webkit.WebViewClient;

public class NewsWebData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1;
	
	public WebViewClient webViewClient;
	
	@Override
	public String getKey() {
		return null;
	}
}
