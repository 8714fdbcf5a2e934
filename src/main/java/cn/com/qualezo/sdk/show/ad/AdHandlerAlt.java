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

/**
 * Same logic as AdHandler, used by controllers built without a token.
 */
final class AdHandlerAlt extends AdEventHandler {

    final BaseAdController owner;

    AdHandlerAlt(BaseAdController adController) {
        this.owner = adController;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        // message.obj must hold an Integer MessageType code, or the cast fails.
        MessageType type = MessageType.fromCode((Integer) message.obj);
        switch (type) {
            case Parse: {
                // what 1 increments loadCount and -1 decrements it. onLoadStart runs on each
                // increment, onLoadFinish when the count is zero or below.
                int material = message.what;
                if (material == 1) {
                    owner.loadCount++;
                    if (owner.loadCount > 0)
                        this.owner.onLoadStart();
                } else if (material == -1) {
                    owner.loadCount--;
                    if (owner.loadCount <= 0)
                        this.owner.onLoadFinish();
                }
            }
            break;
            case Track: {
                // what is the event code, arg1 the ad index, arg2 the material index. A Show event
                // stamps lastShowTime even when nothing is sent.
                int material = message.what;
                int ad = message.arg1;
                int order = message.arg2;
                if (material == EventType.Show.getCode()) {
                    owner.lastShowTime = System.currentTimeMillis();
                }

                if (material > 0) {
                    if (owner.adList != null && !StringUtil.isEmpty(owner.adList.getAds())) {
                        AdData d = null;
                        AdContent m = null;
                        if (ad >= 0)
                            d = owner.adList.getAds().get(ad);
                        if (d == null)
                            d = owner.currentAd;
                        if (order >= 0 && d != null && !StringUtil.isEmpty(d.getMaterials())) {
                            m = d.getMaterials().get(order);
                        }
                        if (m == null)
                            m = owner.currentMaterial;

                        if (d != null && (m != null || order == -1)) {
                            Logger.info("第 " + (ad + 1) + " 条广告 SendTrack type==" + material);
                            TrackManager.sendTrack(owner.context, material, d, m, owner.touchInfo);
                        }
                    }
                }
            }
        }
    }
}
