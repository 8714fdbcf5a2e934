// Stand-in for the Alipay SDK's H5PayResultModel: the result of an intercepted H5 payment; a() is
// the URL the page should go on to (the obfuscated name the app calls).
package com.alipay.sdk.util;

public class H5PayResultModel {

	private final String returnUrl;

	public H5PayResultModel(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String a() {
		return returnUrl;
	}
}
