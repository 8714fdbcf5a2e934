// Stand-in for Universal Image Loader's FadeInBitmapDisplayer: the fade-in animation of a view.
package com.nostra13.universalimageloader.core.display;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public class FadeInBitmapDisplayer {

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
