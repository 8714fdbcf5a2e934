/*
 * Reacts to load messages for VideoAdController. Code 1 builds a new video view, binds the shared
 * listeners to it and passes it to the lifecycle listener's onAttach. Code 2 calls the lifecycle
 * listener's onLoad. Other codes and a null message are ignored.
 */
package cn.com.qualezo.sdk.show.ad;

import android.os.Handler;
import android.os.Message;

import cn.com.qualezo.sdk.show.listener.ShowLifecycleListener;
import cn.com.qualezo.sdk.show.views.VideoAdView;

final class VideoLoadHandler extends Handler {
	final VideoAdController controller;

	VideoLoadHandler(VideoAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		if(message != null) {
			if(message.what == 1) {
				// The new view takes the field's place; this handler does not detach the earlier
				// one.
				controller.videoView = new VideoAdView(controller.context, controller.eventHandler);
				controller.bindView(controller.videoView);
				if(controller.lifecycleListener != null)
					controller.lifecycleListener.onAttach(controller.videoView);
			} else if(message.what == 2) {
				if(controller.lifecycleListener != null) {
					ShowLifecycleListener lifecycleListener = controller.lifecycleListener;
					VideoAdView view = controller.videoView;
					lifecycleListener.onLoad();
				}
			}
		}
	}
}
