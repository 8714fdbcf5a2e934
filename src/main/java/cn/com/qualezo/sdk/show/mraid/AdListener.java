/*
 * Callback that receives an ad after parsing; VideoParseListener implements it.
 */
package cn.com.qualezo.sdk.show.mraid;

import cn.com.qualezo.sdk.ad.model.AdData;

public interface AdListener {
    void onAdParsed(AdData addata);
}
