// Stand-in for the QQ / Tencent open SDK's UiError (com.tencent.tauth): the error a QQ call reports.
package com.tencent.tauth;

public class UiError {

	/** The QQ service is not in this build: sign-in, share and user info are unavailable. */
	public static final int CODE_UNAVAILABLE = -6;

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	static UiError unavailable(String what) {
		return new UiError(CODE_UNAVAILABLE, "QQ " + what + " is not available", "the QQ service is not part of this build");
	}
}
