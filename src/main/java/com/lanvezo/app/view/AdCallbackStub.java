/*
 * Keeps a reference to the owning VideoViewShell as an InterstitialCloseListener and declares no
 * methods of its own.
 */
package com.lanvezo.app.view;

import cn.com.qualezo.sdk.show.api.InterstitialCloseListener;

final class AdCallbackStub implements InterstitialCloseListener {
    final VideoViewShell owner;

    AdCallbackStub(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

}
