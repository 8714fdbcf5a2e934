/*
 * Countdown that reveals the video close button: it logs the remaining whole seconds on each tick
 * and, when time is up, raises the button above other views and shows it.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;
import cn.com.qualezo.sdk.util.BaseTimer;
import cn.com.qualezo.sdk.util.Logger;

final class CloseButtonTimer extends BaseTimer
{
  final VideoAdView owner;

  public CloseButtonTimer(VideoAdView paramVideoAdView, long paramLong)
  {
    super(paramLong);
    this.owner = paramVideoAdView;
  }

  @Override
  public final void onTimerFinish()
  {
    this.owner.closeButton.bringToFront();
    this.owner.closeButton.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onTimerTick(long paramLong, int paramInt)
  {
    // Milliseconds are truncated to seconds, so 4999 ms logs as 4.
    Logger.log("关闭按钮显示倒计时 onTick = " + (int)(paramLong / 1000L));
  }
}
