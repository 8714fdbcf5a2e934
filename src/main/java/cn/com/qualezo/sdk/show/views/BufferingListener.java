/*
 * Buffering listener for VideoAdView's player; buffering progress updates are accepted and
 * ignored.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

final class BufferingListener
  implements MediaPlayer.OnBufferingUpdateListener
{
  final VideoAdView owner;

  BufferingListener(VideoAdView paramVideoAdView)
  {
    this.owner = paramVideoAdView;
  }

  @Override
  public final void onBufferingUpdate(MediaPlayer paramMediaPlayer, int paramInt)
  {
  }
}
