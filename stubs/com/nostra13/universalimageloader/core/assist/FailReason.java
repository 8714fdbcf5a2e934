// Stand-in for Universal Image Loader's FailReason (the app's build of the library is obfuscated and
// no served artifact has its names): why a load failed.
package com.nostra13.universalimageloader.core.assist;

public class FailReason {

	private final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}
}
