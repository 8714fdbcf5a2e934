// Stand-in for Universal Image Loader's FadeInBitmapDisplayer: shows the bitmap on the view and fades
// it in over the given time unless it came from the memory cache; animate(...) is the fade-in
// animation of a view. Subclasses override display(...) to change the bitmap first.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInBitmapDisplayer {

	private final int durationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
			animate(imageAware.getWrappedView(), durationMillis);
		}
	}

	/** Fades the view in from transparent over durationMillis. */
	public static void animate(View imageView, int durationMillis) {
		if (imageView != null) {
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(fadeImage);
		}
	}
}
