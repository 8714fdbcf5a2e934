/*
 * Full-screen, title-less dialog that shows one caller-supplied view and cannot be left with the
 * back key. onCreate wraps contentView in a DismissOnRemoveLayout, so the dialog closes itself
 * when that view is removed from its parent. dismiss puts back the window attributes saved during
 * onCreate.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public final class ModalDialog extends Dialog
{
  /**
   * Must be set before the dialog is first shown: onCreate adds it only if non-null, and
   * DismissOnRemoveLayout compares removed children against it.
   */
  View contentView;
  private Context context;
  private RelativeLayout contentLayout;
  private WindowManager.LayoutParams savedAttributes;

  protected ModalDialog(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
  }

  @Override
  public final void dismiss()
  {
    if (this.savedAttributes != null)
      getWindow().setAttributes(this.savedAttributes);
    super.dismiss();
  }

  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Back is consumed here, so the only ways out are removing contentView or calling dismiss.
    if (paramInt == KeyEvent.KEYCODE_BACK)
      return true;
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    ColorDrawable localColorDrawable = new ColorDrawable(Color.BLACK);
    getWindow().setBackgroundDrawable(localColorDrawable);
    this.contentLayout = new DismissOnRemoveLayout(this, this.context);
    this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setContentView(this.contentLayout);
    if (this.contentView != null)
    {
      this.contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.contentLayout.addView(this.contentView);
    }
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    // Kept for dismiss; dimAmount 0 then stops the screen behind from darkening.
    this.savedAttributes = localWindow.getAttributes();
    localLayoutParams.dimAmount = 0.0F;
    localWindow.setAttributes(localLayoutParams);
  }

  @Override
  public final void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  @Override
  public final void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }
}
