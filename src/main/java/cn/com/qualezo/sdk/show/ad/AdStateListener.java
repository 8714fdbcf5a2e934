/*
 * Ties an MraidListener, an interface with no methods, to one ad controller.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.show.mraid.MraidListener;

final class AdStateListener implements MraidListener {
    final ItstAdController controller;

    AdStateListener(ItstAdController controller) {
        this.controller = controller;
    }
}
