// Stand-in for Universal Image Loader's obfuscated fade-in displayer (core.b.c_2, as the app names
// it): shows the bitmap on the view and fades it in over the given time unless it came from the
// memory cache. Subclasses override a(...) to change the bitmap first.
package com.nostra13.universalimageloader.core.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class c_2 {

	private final int durationMillis;

	public c_2(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	public void a(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
			FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), durationMillis);
		}
	}
}
