/*
 * Callbacks for a banner's show, attach, refresh, click and close events, with onAttach receiving
 * the view.
 */
package cn.com.qualezo.sdk.show.listener;

import android.view.View;

public interface BannerListener {
  void onShow();
  void onAttach(View view);
  void onRefresh();
  void onClick();
  void onClose();
}
