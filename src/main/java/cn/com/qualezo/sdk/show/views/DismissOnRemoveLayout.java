/*
 * Root layout for ModalDialog that watches its own child removals. Taking the dialog's contentView
 * out of it is enough to close the dialog, while removing any other child leaves the dialog open.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

// Dismisses the owning dialog once its content view is removed.
final class DismissOnRemoveLayout extends RelativeLayout
{
  final ModalDialog dialog;

  DismissOnRemoveLayout(ModalDialog paramModalDialog, Context paramContext)
  {
    super(paramContext);
    this.dialog = paramModalDialog;
  }

  @Override
  public final void onViewRemoved(View paramView)
  {
    super.onViewRemoved(paramView);
    if (paramView.equals(this.dialog.contentView))
      this.dialog.dismiss();
  }
}
