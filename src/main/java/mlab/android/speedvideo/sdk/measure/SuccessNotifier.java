/*
 * Runnable that hands a result, its code and an extras map to the dispatcher's callback onSuccess.
 * It reads the callback only when run executes and does nothing if the callback is null then.
 */
package mlab.android.speedvideo.sdk.measure;

import java.util.Map;

import mlab.android.speedvideo.sdk.SVVideoResult;

final class SuccessNotifier implements Runnable {
  private ResultDispatcher dispatcher;

  private SVVideoResult result;

  private int resultCode;

  private Map extras;

  SuccessNotifier(ResultDispatcher dispatcher, SVVideoResult result, int resultCode, Map extras) {
    this.dispatcher = dispatcher;
    this.result = result;
    this.resultCode = resultCode;
    this.extras = extras;
  }

  public final void run() {
    if (dispatcher.callback != null)
      dispatcher.callback.onSuccess(result, resultCode, extras);
  }
}
