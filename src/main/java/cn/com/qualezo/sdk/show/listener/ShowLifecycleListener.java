/*
 * Callbacks for a shown ad's load, attach, progress with an int time, hide, tap, error and finish.
 */
package cn.com.qualezo.sdk.show.listener;

import android.view.View;

public interface ShowLifecycleListener {
  void onLoad();

  void onAttach(View view);

  void onProgress(int time);

  void onHide();

  void onTap();

  void onError();

  void onFinish();
}
