/*
 * Player error handler for VideoAdView: it notifies the play listener through onStart and then
 * skips to the next ad.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.util.Logger;

final class ErrorListener
  implements MediaPlayer.OnErrorListener
{
  final VideoAdView owner;

  ErrorListener(VideoAdView paramVideoAdView)
  {
    this.owner = paramVideoAdView;
  }

  @Override
  public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    Logger.log("onError");
    if (this.owner.playListener != null)
      this.owner.playListener.onStart();
    this.owner.showNextAd();
    // True marks the error as handled, so MediaPlayer does not also invoke the completion
    // listener.
    return true;
  }
}
