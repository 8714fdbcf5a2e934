/*
 * OrientationEventListener that ignores the sensor angle. It compares the configuration
 * orientation with the value stored on the AdWebView and notifies the ActionListener only when
 * they differ.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener {

	final AdWebView owner;

	OrientationListener(final AdWebView owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onOrientationChanged(final int orientation) {
		Configuration configuration = this.owner.context.getResources()
				.getConfiguration();
		int ori = configuration.orientation;

		// Example: the stored value is portrait and the configuration is now landscape, so the new
		// value is stored and one notification is sent; later callbacks with the same
		// configuration do nothing.
		if (ori != this.owner.orientation) {
			synchronized (this) {
				this.owner.orientation = ori;
				this.owner.notifyViewListener();
			}
		}
	}

}
