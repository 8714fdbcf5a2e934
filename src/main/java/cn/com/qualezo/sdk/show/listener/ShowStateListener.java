/*
 * Serializable callbacks for start, a result code with its content, duration with position, pause
 * and resume.
 */
package cn.com.qualezo.sdk.show.listener;

import java.io.Serializable;

import cn.com.qualezo.sdk.ad.model.AdContent;

public interface ShowStateListener extends Serializable {
  void onStart();

  void onResult(int resultCode, AdContent content);

  void onDuration(long duration, int position);

  void onPause();

  void onResume();
}
