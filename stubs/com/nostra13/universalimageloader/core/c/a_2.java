// Stand-in for Universal Image Loader's obfuscated image-aware class (core.c.a_2, as the app names
// it): the view a bitmap is displayed on.
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class a_2 {

	private final ImageView imageView;

	public a_2(ImageView imageView) {
		this.imageView = imageView;
	}

	public ImageView getWrappedView() {
		return imageView;
	}

	public void setImageBitmap(Bitmap bitmap) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
