/*
 * Close-button click handler for ExpandDialog: it runs the current ViewState's onFinish, and
 * ignores the click when the state or its callback is null.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;

final class ExpandCloseListener
  implements View.OnClickListener
{
  final ExpandDialog dialog;

  ExpandCloseListener(ExpandDialog paramExpandDialog)
  {
    this.dialog = paramExpandDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.dialog.config != null) && (this.dialog.config.onFinish != null))
      this.dialog.config.onFinish.run();
  }
}
