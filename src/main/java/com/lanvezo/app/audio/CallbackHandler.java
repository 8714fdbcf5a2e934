/*
 * Relays messages on the given looper's thread to the owner's callback: what 1 calls play, 2
 * passes arg1 to setBitrate, 3 calls pause, and any other code is ignored.
 */
package com.lanvezo.app.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallbackHandler extends Handler {
	final LiveAudioPlayer owner;

	CallbackHandler(LiveAudioPlayer owner, Looper paramLooper) {
		super(paramLooper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1:
			owner.callback.play();
			return;
		case 2:
			int i = paramMessage.arg1;
			owner.callback.setBitrate(i);
			return;
		case 3:
			owner.callback.pause();
			break;
		default:
			break;
		}
	}
}
