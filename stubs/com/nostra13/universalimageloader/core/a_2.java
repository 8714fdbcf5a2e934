// Stand-in for an obfuscated class of the app's build of Universal Image Loader (core.a_2, as the
// app names it): a global display configuration the app hands to ImageLoader.a(a_2). The app's only
// implementation (DefaultDisplayConfig) answers constants; the loader keeps it and reads nothing from it.
package com.nostra13.universalimageloader.core;

public abstract class a_2 {

	public abstract boolean a();

	public abstract String b();

	public abstract String c();

	public abstract int d();
}
