/*
 * Timer tick for MplusGifImageView: from the Timer thread it only posts a message with what = 1 to
 * the view's handler.
 */
package cn.com.qualezo.sdk.show.views;

import android.os.Message;

import java.util.TimerTask;

final class GifRefreshTask extends TimerTask
{
  final MplusGifImageView gifView;

  GifRefreshTask(MplusGifImageView paramMplusGifImageView)
  {
    this.gifView = paramMplusGifImageView;
  }

  @Override
  public final void run()
  {
    Message localMessage = new Message();
    localMessage.what = 1;
    this.gifView.handler.sendMessage(localMessage);
  }
}
