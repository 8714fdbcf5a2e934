package cn.soltetro.utils;

import android.content.Context;

/**
 * Wired headset keys: what a listener is told.
 */
public class WiredControler {

	public interface WiredKeyListener {
		/** The play/pause key was pressed. */
		void onPlayPause(Context context);

		/** The headset asks playback to stop (unplugged or stop key). */
		void onStop(Context context);
	}
}
