/*
 * Handles messages posted to a controller's event handler, reading the message type from an
 * Integer in message.obj. Parse messages adjust the owner's loadCount by the +1 or -1 in
 * message.what and fire its load-start or load-finish hook. Track messages resolve an ad and a
 * material from the owner's list and current selection, then pass them to TrackManager with the
 * owner's context and touch info.
 */
package cn.com.qualezo.sdk.show.ad;

import android.os.Message;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.track.core.TrackManager;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.events.MessageType;

final class AdHandler extends AdEventHandler {

	final BaseAdController owner;

	AdHandler(BaseAdController adController) {
		this.owner = adController;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		// message.obj must hold an Integer; any other type makes this cast throw.
		MessageType type = MessageType.fromCode((Integer) message.obj);
		switch (type) {
			case Parse: {
				int loadChange = message.what;
				if (loadChange == 1) {
					owner.loadCount++;
					if (owner.loadCount > 0)
						this.owner.onLoadStart();
				} else if (loadChange == -1) {
					owner.loadCount--;
					if (owner.loadCount <= 0)
						this.owner.onLoadFinish();
				}
			}
				break;
			case Track: {
				int eventCode = message.what;
				int adIndex = message.arg1;
				int materialIndex = message.arg2;
				// Show events stamp lastShowTime whether or not a track is sent below.
				if (eventCode == EventType.Show.getCode()) {
					owner.lastShowTime = System.currentTimeMillis();
				}

				if (eventCode > 0) {
					if (owner.adList != null && !StringUtil.isEmpty(owner.adList.getAds())) {
						AdData ad = null;
						AdContent material = null;
						if (adIndex >= 0)
							ad = owner.adList.getAds().get(adIndex);
						if (ad == null)
							ad = owner.currentAd;
						if (materialIndex >= 0 && ad != null && !StringUtil.isEmpty(ad.getMaterials())) {
							material = ad.getMaterials().get(materialIndex);
						}
						if (material == null)
							material = owner.currentMaterial;

						// With materialIndex -1 the track goes out with whatever currentMaterial
						// holds, even null; e.g. arg1=2, arg2=-1 sends the third ad and logs it as
						// number 3.
						if (ad != null && (material != null || materialIndex == -1)) {
							Logger.info("第 " + (adIndex + 1) + " 条广告 SendTrack type==" + eventCode);
							TrackManager.sendTrack(owner.context, eventCode, ad, material, owner.touchInfo);
						}
					}
				}
			}
		}
	}
}
