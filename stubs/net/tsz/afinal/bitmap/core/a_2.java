// Stand-in for afinal's obfuscated bitmap helper (net.tsz.afinal.bitmap.core.a_2, as the app names it).
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public class a_2 {

	/** The bytes a bitmap's pixels take. */
	public static int a(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
