/*
 * Watches device rotation for a video dialog and re-lays it out only when the configuration
 * orientation differs from the value the dialog last stored.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationChangeListener extends OrientationEventListener {

    final VideoAdDialog dialog;

    OrientationChangeListener(VideoAdDialog videoAdDialog, Context context) {
        super(context);
        dialog = videoAdDialog;
    }

    public final void onOrientationChanged(int i) {
        // The sensor angle is ignored and the configuration orientation decides, so tilts within
        // one orientation cause no relayout.
        int orientation = dialog.context.getResources().getConfiguration().orientation;
        if (orientation != dialog.orientation) {
            synchronized (this) {
                dialog.orientation = orientation;
                dialog.updateLayout();
            }
        }
    }
}
