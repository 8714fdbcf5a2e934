/*
 * Dismisses the owning video dialog when the close view is tapped, but only while it is showing.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {

    final VideoAdDialog dialog;

    CloseClickListener2(VideoAdDialog videoAdDialog) {
        dialog = videoAdDialog;
    }

    public final void onClick(View view) {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
