// Stand-in for Universal Image Loader's ImageLoadingListener: the callbacks of one load, on the main
// thread.
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/** loadedImage is null when the URI was empty (the "empty URI" image is shown). */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** The view was given another URI before this load finished. */
	void onLoadingCancelled(String imageUri, View view);
}
