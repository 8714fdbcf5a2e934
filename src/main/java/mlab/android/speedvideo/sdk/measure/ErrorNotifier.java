/*
 * Runnable that forwards a failed result, its code and its cause to the dispatcher's callback
 * onError. The callback is read only when run executes, so if it is null at that moment the run
 * does nothing.
 */
package mlab.android.speedvideo.sdk.measure;

import mlab.android.speedvideo.sdk.SVVideoResult;

final class ErrorNotifier implements Runnable {
  private ResultDispatcher dispatcher;

  private SVVideoResult result;

  private int resultCode;

  private Throwable error;

  ErrorNotifier(ResultDispatcher dispatcher, SVVideoResult result, int resultCode, Throwable e) {
    this.dispatcher = dispatcher;
    this.result = result;
    this.resultCode = resultCode;
    this.error = e;
  }

  public final void run() {
    if (dispatcher.callback != null)
      dispatcher.callback.onError(result, resultCode, error);
  }
}
